/*
 * Drives the picture screens, the upload task and the in-app browsers under Robolectric, asserting
 * on views, toasts, started intents and activity results. Before each test, deviceHasThreePictures
 * refills the static DeviceMedia.rows and registers DeviceMedia under the MediaStore authority, so
 * every picker query sees the same three photos. Pictures for the viewers and uploads are encoded
 * in memory with png, then stored on the rule's server or written to the app's files directory.
 * Asynchronous work is waited for with ServerRule.await or by idling the main looper before
 * anything is asserted.
 */
package com.cs090.android.activity.chooseimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.commom.WapLoadUrlActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.local.PubWeiboActivity;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs M1–M5: picking, viewing, reviewing and uploading pictures, and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Gives each test the server that picture addresses come from (server().storeFile returns a
     * fetchable URL), plus the server's base URL.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** The device's media store under Robolectric: the pictures the camera took, by album. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so it is shared by the provider instance Robolectric creates and by the test
         * methods that fill or clear it. Each row holds id, "cam", "Camera" and a file path,
         * matched by position to the caller's projection. MatrixCursor.addRow throws
         * IllegalArgumentException if a row's length differs from the projection's column count.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        /**
         * Returning true marks the provider as ready, so Robolectric.setupContentProvider can
         * register it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with the caller's own projection. Selection, arguments and sort
         * order are ignored, so rows always come back in list order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only the external images URI gets rows; any other URI gets an empty cursor that
            // still has the requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] row : rows) {
                    c.addRow(row);
                }
            }
            return c;
        }

        /**
         * Writes are not supported: insert returns null and delete and update change nothing, so
         * the picker can only read rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Runs before every test. Clearing first matters because the list is static and some tests
     * empty it. Without the clear, rows would pile up across tests.
     */
    @Before
    public void deviceHasThreePictures() {
        DeviceMedia.rows.clear();
        for (String id : new String[] {"1", "2", "3"}) {
            DeviceMedia.rows.add(new Object[] {id, "cam", "Camera", "/sdcard/DCIM/" + id + ".jpg"});
        }
        // The provider must be registered before picker() builds an activity, or the picker's
        // media query would not reach DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /**
     * Encodes a blank w×h RGB image as PNG bytes. Distinct sizes let later checks tell files apart
     * after a round trip, for example width 40 against width 20.
     */
    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Written into the app's files directory; reusing a name overwrites the earlier file, as
        // m4 does with face.png.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }

    /**
     * Reads the whole response body in 4096-byte chunks until read reports end of stream.
     */
    private static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private SelectImageActivity picker(int remain) {
        // "remain" caps how many pictures may be chosen; the "request_to" category and extra set
        // to "local" make the picker hand its choice to PubWeiboActivity, which
        // forwardedToPubWeibo checks.
        Intent start = new Intent().putExtra("remain", remain).addCategory("request_to").putExtra("request_to", "local");
        SelectImageActivity screen = Robolectric.buildActivity(SelectImageActivity.class, start).setup().get();
        // Idling runs the work the activity posted to the main looper, so the grid holds the
        // queried pictures before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View cell(SelectImageActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        // Asks the adapter for a new view at the position, so a cell exists whether or not the
        // grid has laid out children. Clicks on it act on that adapter item.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static ArrayList<ImageItem> forwardedToPubWeibo(Activity screen) {
        // getNextStartedActivity consumes the intent, so each started activity can be checked only
        // once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PubWeiboActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasCategory("attachment"));
        return next.getParcelableArrayListExtra("selectItemMap");
    }

    @Test
    public void m1_picksPicturesUpToTheRemainLimit() {
        SelectImageActivity screen = picker(2);
        // Three pictures give four grid cells; position 0 is the camera cell (clicking it starts
        // ACTION_IMAGE_CAPTURE in the camera test), and positions 1 to 3 are pictures 1 to 3.
        assertEquals(4, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
        // With remain 2, the first two checks succeed and the third is refused with the limit
        // toast.
        for (int i = 1; i <= 3; i++) {
            cell(screen, i).findViewById(R.id.checkbox).performClick();
        }
        assertEquals("最多只能选择 2 张图", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.menu).performClick();
        ArrayList<ImageItem> picked = forwardedToPubWeibo(screen);
        assertEquals(2, picked.size());
        // Selection keeps click order: index 0 is picture 1 and index 1 is picture 2, while
        // picture 3 was refused.
        assertEquals("/sdcard/DCIM/2.jpg", picked.get(1).getImagePath());
    }

    @Test
    public void m1_withNoPicturesTheAlbumListShowsAllPhotos() {
        // Emptied after the @Before setup, so the picker queries zero rows.
        DeviceMedia.rows.clear();
        SelectImageActivity screen = picker(9);
        screen.findViewById(R.id.bucket_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the album chooser opened by bucket_btn. Even with no pictures, its
        // first row is the all-photos entry, and that row is checked.
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        View first = albums.getChildAt(0);
        assertEquals("所有照片", ((TextView) first.findViewById(R.id.name_textview)).getText().toString());
        assertTrue(((RadioButton) first.findViewById(R.id.checked_radio_btn)).isChecked());
    }

    @Test
    public void m1_cameraPhotoJoinsTheSelectionUnlessItIsFull() throws Exception {
        // With remain 1 and one picture checked, the selection is full, so clicking the camera
        // cell only shows the limit toast.
        SelectImageActivity full = picker(1);
        cell(full, 1).findViewById(R.id.checkbox).performClick();
        ((GridView) full.findViewById(R.id.gridview)).performItemClick(cell(full, 0), 0, 0);
        assertEquals("最多只能选择 1 张图", ShadowToast.getTextOfLatestToast());

        // Once camera and storage permissions are granted, the camera cell still refuses with the
        // storage-card toast until external storage is reported mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectImageActivity screen = picker(9);
        cell(screen, 1).findViewById(R.id.checkbox).performClick();
        ((GridView) screen.findViewById(R.id.gridview)).performItemClick(cell(screen, 0), 0, 0);
        assertEquals("请插入存储卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((GridView) screen.findViewById(R.id.gridview)).performItemClick(cell(screen, 0), 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content Uri from the app's FileProvider authority, not a raw
        // file path.
        assertEquals("com.cs090.android.FileProvider", output.getAuthority());
        // The result comes back with null data, so the photo must be found through the output Uri
        // the picker made. The photo joins the one checked picture, which makes two items, and the
        // selection is forwarded at once.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        ArrayList<ImageItem> picked = forwardedToPubWeibo(screen);
        assertEquals(2, picked.size());
        assertTrue(picked.get(1).getImagePath().endsWith(".jpg"));
        // For a camera photo the stored path and the ImageItem's file path must match.
        assertEquals(picked.get(1).getImagePath(), picked.get(1).getImagefile().getPath());
    }

    @Test
    public void m2_viewsFullSizePicturesAndSavesOne() throws Exception {
        // The second image is kept as bytes so the saved file can be compared with it exactly.
        byte[] second = png(20, 50);
        String[] urls = {rule.server().storeFile(png(40, 30), "png"), rule.server().storeFile(second, "png")};
        // CURRENTPOSTION 1 opens the second of two addresses, so the 1-based title reads "2/2".
        Intent start = new Intent().addCategory(ViewBigPicActivity.CATEGORY_ATTACHMENT)
                .putExtra(ViewBigPicActivity.CATEGORY_ATTACHMENT, urls).putExtra(ViewBigPicActivity.CURRENTPOSTION, 1);
        ViewBigPicActivity screen = Robolectric.buildActivity(ViewBigPicActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // Here btn_delete saves the current picture, and it needs write permission to do so.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_delete).performClick();
        // The save runs off the main thread, so the test polls for the toast. The toast is a
        // five-character prefix followed by the file path, which substring(5) leaves.
        ServerRule.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功:"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(5));
        // Byte equality shows that the current page's file was saved and that it was stored
        // unaltered.
        assertArrayEquals(second, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void m2_savingAPictureThatIsGoneSaysSo() throws Exception {
        // This address under files/ was never stored, so the download fails and the viewer shows
        // its failure toast.
        Intent start = new Intent().addCategory(ViewBigPicActivity.CATEGORY_ATTACHMENT).putExtra(
                ViewBigPicActivity.CATEGORY_ATTACHMENT, new String[] {rule.server().baseUrl() + "files/none.png"});
        ViewBigPicActivity screen = Robolectric.buildActivity(ViewBigPicActivity.class, start).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_delete).performClick();
        ServerRule.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m2_tappingThePictureClosesTheScreen() throws Exception {
        Intent start = new Intent().addCategory(ViewBigPicActivity.CATEGORY_ATTACHMENT).putExtra(
                ViewBigPicActivity.CATEGORY_ATTACHMENT, new String[] {rule.server().storeFile(png(40, 30), "png")});
        ViewBigPicActivity screen = Robolectric.buildActivity(ViewBigPicActivity.class, start).setup().get();
        ViewGroup pager = screen.findViewById(R.id.viewpager);
        // Pages load their images asynchronously; the test waits until the first ImageView has a
        // drawable before touching it.
        ServerRule.await(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        View picture = pager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 15, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 15, 0));
        // a single tap, once no second tap has come
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void m2_longPressReadsTheQrCodeInThePicture() throws Exception {
        // A 240×240 QR module matrix for the given text; each module set to true is painted black
        // below and every other pixel white.
        BitMatrix code = new QRCodeWriter().encode("http://m.example/qr?id=1", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                img.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        Intent start = new Intent().addCategory(ViewBigPicActivity.CATEGORY_ATTACHMENT).putExtra(
                ViewBigPicActivity.CATEGORY_ATTACHMENT, new String[] {rule.server().storeFile(png.toByteArray(), "png")});
        ViewBigPicActivity screen = Robolectric.buildActivity(ViewBigPicActivity.class, start).setup().get();
        ViewGroup pager = screen.findViewById(R.id.viewpager);
        ServerRule.await(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // A long press opens a popup window; its decode item scans the picture and opens
        // AppWebView with the decoded text and isFromQR set to true.
        pager.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_longclicked_decode_pop).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.example/qr?id=1", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("isFromQR", false));
    }

    @Test
    public void m3_removesChosenPicturesAndReturnsTheirIds() {
        ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
        // The fourth item has neither id nor path. The title "2/3" shows it is not counted as a
        // page.
        for (String id : new String[] {"1", "2", "3", null}) {
            ImageItem item = new ImageItem();
            item.setImageId(id);
            item.setImagePath(id == null ? null : "/sdcard/DCIM/" + id + ".jpg");
            chosen.add(item);
        }
        // CurrentPostion 1 starts on id "2"; type 2 selects the mode that reports deleted ids.
        Intent start = new Intent().addCategory("ImageItem").putParcelableArrayListExtra("ImageItem", chosen)
                .putExtra("CurrentPostion", 1).putExtra("type", 2);
        ViewBigPicWithEditActivity screen = Robolectric.buildActivity(ViewBigPicWithEditActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.title);
        assertEquals("2/3", title.getText().toString());
        // Deleting on page 2 removes id 2 and leaves two pages, still on page 2, which is now id
        // 3. The second delete removes id 3.
        screen.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", title.getText().toString());
        screen.findViewById(R.id.btn_delete).performClick();
        screen.findViewById(R.id.back_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.hasCategory("delIds"));
        // Each deleted id is followed by a semicolon, in deletion order: "2;" then "3;".
        assertEquals("2;3;", result.getStringExtra("delIds"));
    }

    @Test
    public void m3_previewFromThePickerChangesTheSelection() {
        SelectImageActivity picker = picker(9);
        // Checks picture 1, then taps the image of picture 2, which opens the preview for a result
        // rather than toggling the check.
        cell(picker, 1).findViewById(R.id.checkbox).performClick();
        cell(picker, 2).findViewById(R.id.grid_image).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        PreViewImageActivity screen = Robolectric.buildActivity(PreViewImageActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is the tapped picture's place among the three pictures, leaving out the camera
        // cell. The submit label shows the selected count over remain: 1 of 9.
        assertEquals("2/3", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        TextView submit = screen.findViewById(R.id.btn_submit);
        assertEquals("完成(1/9)", submit.getText().toString());
        // Checking in the preview adds picture 2, so the count becomes 2/9.
        screen.findViewById(R.id.checkbox).performClick();
        assertEquals("完成(2/9)", submit.getText().toString());
        submit.performClick();
        assertEquals(PreViewImageActivity.PREVIEW_FINISH, shadowOf(screen).getResultCode());
        // Feeding the preview's result back to the picker makes it forward the updated selection,
        // with picture 2 at index 1.
        shadowOf(picker).receiveResult(preview, PreViewImageActivity.PREVIEW_FINISH, shadowOf(screen).getResultIntent());
        ArrayList<ImageItem> picked = forwardedToPubWeibo(picker);
        assertEquals("/sdcard/DCIM/2.jpg", picked.get(1).getImagePath());
    }

    @Test
    public void m4_uploadsFilesInOrderAndServesThemBack() throws Exception {
        // A one-slot array lets the anonymous callback store the result in a local that must stay
        // effectively final.
        final String[][] urls = new String[1][];
        final List<Integer> progress = new ArrayList<Integer>();
        UploadImageTask task = new UploadImageTask();
        task.setImgPath(Arrays.asList(file("a.png", png(40, 30)).getPath(), file("b.png", png(20, 50)).getPath()));
        // The listener is called once per finished file with the running count, so two files give
        // [1, 2].
        task.setiOnuploadingListener(progress::add);
        task.setiOnUploadImageBack(new IOnUploadImageBack() {
            public void onUploadImageFinish(String url) {
            }

            public void onUploadImagesFinish(String[] infos) {
                urls[0] = infos;
            }
        });
        task.uploadImages();
        ServerRule.await(() -> urls[0] != null);
        // Widths 40 and 20 fetched back from the returned URLs show the files were uploaded and
        // reported in list order.
        assertEquals(Arrays.asList(1, 2), progress);
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(get(urls[0][0]))).getWidth());
        assertEquals(20, ImageIO.read(new ByteArrayInputStream(get(urls[0][1]))).getWidth());
    }

    @Test
    public void m4_singleUploadAnswersItsUrlOrEmptyWhenTheServerIsAway() throws Exception {
        final List<String> urls = new ArrayList<String>();
        UploadImageTask task = new UploadImageTask();
        task.setiOnUploadImageBack(new IOnUploadImageBack() {
            public void onUploadImageFinish(String url) {
                urls.add(url);
            }

            public void onUploadImagesFinish(String[] infos) {
            }
        });
        task.setImgPath(file("face.png", png(30, 30)).getPath());
        task.uploadImage();
        ServerRule.await(() -> urls.size() == 1);
        assertEquals(30, ImageIO.read(new ByteArrayInputStream(get(urls.get(0)))).getHeight());

        // Points the API root at port 1 on loopback, where connections fail; the single upload
        // then reports an empty string instead of a URL.
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, "http://127.0.0.1:1/");
        task.setImgPath(file("face.png", png(30, 30)).getPath());
        task.uploadImage();
        ServerRule.await(() -> urls.size() == 2);
        assertEquals("", urls.get(1));
    }

    @Test
    public void m5_browserLoadsTheAppPageSharesItAndGoesBackInItsHistory() {
        // The token contains a space, which shows up form-encoded in the loaded URL.
        User user = new Gson().fromJson("{\"uid\":\"5\",\"token\":\"t 5\"}", User.class);
        Cs090Application.getInstance().setUser(user);
        Intent start = new Intent().putExtra("url", "http://m.example/act?id=3").putExtra("title", "活动");
        AppWebView screen = Robolectric.buildActivity(AppWebView.class, start).setup().get();
        WebView web = screen.findViewById(R.id.wap_webview);
        // AppWebView appends fromapp=2 and the user's token to the given address, and the space in
        // "t 5" becomes "t+5".
        assertEquals("http://m.example/act?id=3&fromapp=2&token=t+5", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        TextView share = screen.findViewById(R.id.menu);
        assertEquals("分享", share.getText().toString());
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Two history entries make canGoBack true, so the back key steps back in the history
        // instead of closing the screen.
        shadowOf(web).pushEntryToHistory("http://m.example/act?id=3");
        shadowOf(web).pushEntryToHistory("http://m.example/act/next");
        // onKeyDown returns true because it consumed the key; goBack runs once and the activity
        // does not finish.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void m5_scannedTextThatIsNoAddressIsShownAsText() {
        // Scanned text that is not a web address is loaded as page data, not as a URL; the title
        // switches to the scan-result text and the bottom bar is hidden.
        Intent start = new Intent().putExtra("url", "WIFI:S:cs090;;").putExtra("isFromQR", true);
        AppWebView screen = Robolectric.buildActivity(AppWebView.class, start).setup().get();
        WebView web = screen.findViewById(R.id.wap_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("WIFI:S:cs090;;"));
        assertEquals("扫描结果", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.wap_bottom).getVisibility());
    }

    @Test
    public void m5_plainPageLoadsAsGiven() {
        Bundle bundle = new Bundle();
        // WapLoadUrlActivity loads the address exactly as given, with no fromapp or token added,
        // unlike AppWebView.
        bundle.putString(WapLoadUrlActivity.URL, "http://m.example/?mod=findpwd");
        Intent start = new Intent().putExtras(bundle);
        WapLoadUrlActivity screen = Robolectric.buildActivity(WapLoadUrlActivity.class, start).setup().get();
        assertEquals("http://m.example/?mod=findpwd", shadowOf((WebView) screen.findViewById(R.id.wap_webview)).getLastLoadedUrl());
    }
}
