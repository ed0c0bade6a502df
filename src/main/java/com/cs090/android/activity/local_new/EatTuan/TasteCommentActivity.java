/*
 * Collects a text comment, one to nine chosen photos and an optional recorded video, then uploads
 * them in stages and posts the result to the foretaste comment endpoint with request id 3. The
 * chain runs through the default EventBus. Posting starts the photo upload off the main thread.
 * The photo-batch callback stores the returned URLs and then either moves on to the video or goes
 * straight to the final request. With a video, the video upload is followed by an upload of its
 * saved cover frame. imgrul, tempvideo and videocover carry results between stages, and candopost
 * blocks a second chain while one runs.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.local_new.EatTuan.listener.IOnUploadVideoBack;
import com.cs090.android.activity.local_new.utils.UploadVideoTask;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.listenner.IOnuploadingListener;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.ImageLoader;
import com.yxp.permission.util.lib.PermissionInfo;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionOriginResultCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasteCommentActivity extends BaseActivity implements IOnUploadImageBack, IOnUploadVideoBack,IOnuploadingListener {
private UploadVideoTask uploadVideoTask;
    /**
     * onCreate registers this activity for both callbacks of this one task, so the photo batch
     * reports to onUploadImagesFinish and the single cover upload reports to onUploadImageFinish.
     */
    private UploadImageTask uploadImageTask;
    @BindView(R.id.ed_comment)
    EditText ed_comment;

    @BindView(R.id.videoclose)
    ImageView videoclose;

    @BindView(R.id.gotovideo)
    ImageView gotovideo;

    @BindView(R.id.bofang)
    ImageView bofang;

    private EventBus eventBus = EventBus.getDefault();
    private String tasteid;

    /**
     * Nine thumbnail slots in imgcomment1 to imgcomment9 order; index i shows imgs item i, so a
     * selection longer than nine has no slot to go in.
     */
    @BindViews({R.id.imgcomment1, R.id.imgcomment2, R.id.imgcomment3, R.id.imgcomment4, R.id.imgcomment5, R.id.imgcomment6, R.id.imgcomment7, R.id.imgcomment8, R.id.imgcomment9})
    List<ImageView> imgviews;

    private ArrayList<ImageItem> imgs;

    /**
     * Server URLs for the photos, set by onUploadImagesFinish and read by both final request
     * builders; it is null until the first batch upload reports back.
     */
    private String[] imgrul;

    @OnClick(R.id.videoclose)
    public void delvideo() {
        videoclose.setVisibility(View.GONE);
        bofang.setVisibility(View.GONE);
        gotovideo.setImageBitmap(null);
        // Emptying videopath sends the next post down the photo-only path, since
        // onUploadImagesFinish checks videopath.length() > 1.
        videopath = "";
        videocover="";
    }

    @OnClick(R.id.video_eat)
    public void onclickvideo() {


        // With camera permission already held, the recorder opens at once; otherwise permission is
        // requested and the recorder opens only if the accepted list is non-empty. The recorder's
        // result returns as request code 222.
        if (DeviceUtil.checkpermission(this, android.Manifest.permission.CAMERA)) {
            Intent intent=new Intent(this,RecordVideoActivity.class);

            startActivityForResult(intent, 222);
        } else {
            PermissionUtil.getInstance().request(this,
                    new String[]{Manifest.permission.CAMERA},
                    new PermissionOriginResultCallBack() {
                        @Override
                        public void onResult(List<PermissionInfo> acceptList,
                                             List<PermissionInfo> rationalList,
                                             List<PermissionInfo> deniedList) {
                            if (!acceptList.isEmpty()) {

                                Intent intent=new Intent(TasteCommentActivity.this,RecordVideoActivity.class);

                                startActivityForResult(intent, 222);

                            } else {
                                Toast.makeText(TasteCommentActivity.this, "请在应用权限管理中，打开相机 权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }





    }

    /**
     * Local path of the recorded video; empty means no video. It is set from request 222's result
     * and reset to empty when no frame can be read or the video is removed.
     */
    private String videopath = "";

    @OnClick(R.id.gotovideo)
    public void onclickgptpvideo() {
        startActivity(new Intent(this, VideoViewActivity.class).putExtra("videopath", videopath));
    }

    @OnClick(R.id.back)
    public void onclickback() {
        finish();
    }


    /**
     * Guards against starting a second upload chain; it is set false when posting starts and set
     * back to true only in onFail and on a photo-count mismatch, while success closes the screen.
     */
    boolean candopost = true;

    @OnClick(R.id.tv_post)
    public void onclickpost() {
        // Both checks return before the progress dialog is shown, so an empty comment or zero
        // photos never starts the chain.
        if (ed_comment.getText().toString().length() == 0) {
            Toast.makeText(this, "请填写评论", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imgs.size() <= 0) {
            Toast.makeText(this, "至少添加一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();

        if (candopost) {
            candopost = false;
            // Progress starts at zero of the photo count, for example 0/3, and loadingnum moves it
            // forward as photos finish.
            setwenzi("正在上传图片0/" + imgs.size());
            eventBus.post(new PostImageEvent());
        }


    }

    /**
     * Empty marker classes: each type only selects which onEvent handler EventBus calls.
     */
    private class PostVideoEvent {


    }

    private class PostImageEvent {


    }

    /**
     * Carries the uploaded cover URL from the upload callback to the main-thread request builder.
     */
    private class GetImgUrl {
        String pics;

        public GetImgUrl(String pics) {
            this.pics = pics;
        }
    }

    /**
     * The single-image upload started by the PostvimgEvent handler reports here, so this URL is
     * the video cover; posting GetImgUrl moves request building onto the main thread.
     */
    @Override
    public void onUploadImageFinish(String url) {
        Log.e("sssss", "封面上传完成");
        eventBus.post(new GetImgUrl(url));

    }

    @Override
    public void onUploadImagesFinish(String[] url) {
        Log.e("sssss", "上传多张图完成");
        imgrul = url;
        // With a video, the URL count must match the photo count before the video upload starts;
        // for example, 3 photos returning 2 URLs closes the dialog, shows an error and re-enables
        // posting. Without a video, the request is built right away with no count check.
        if (videopath.length() > 1) {
            if (url.length == imgs.size()) {
                eventBus.post(new PostVideoEvent());
            } else {
                dissMissProgressDialog();
                Toast.makeText(this, "图片丢失，请重新提交", Toast.LENGTH_SHORT).show();
                candopost = true;
            }
        } else {
            eventBus.post(new GetVideoUrl(""));
        }


    }

    @Override
    public void onUploadVideoFinish(String url) {
        Log.e("sssss", "视频上传完成");
        // tempvideo keeps the video URL for the GetImgUrl request. When videopath is set the cover
        // upload comes next; an empty videopath skips the cover and posts GetVideoUrl instead.
        tempvideo = url;
        if (videopath.equals("")) {
            eventBus.post(new GetVideoUrl(url));
        } else {
            eventBus.post(new PostvimgEvent());
        }


    }

    private class GetVideoUrl {
        String videourl;

        public GetVideoUrl(String videourl) {
            this.videourl = videourl;
        }
    }

    private class PostvimgEvent {


    }

    private String tempvideo;

    private String videocover = "";

    @Override
    public void loadingnum(int num) {
        setwenzi("正在上传图片" + num + "/" + imgs.size());
        temnum = num;
    }

    private int temnum;
    /**
     * Runs on the main thread, where ed_comment is read and the request is sent. Builds the
     * photo-only body: the event's videourl is not read, and video and videoCover go out as empty
     * strings. A JSONException is only printed, and the request is still sent with the fields set
     * so far.
     */
    public void onEventMainThread(GetVideoUrl event) {

        JSONObject obj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < imgrul.length; i++) {
                array.put(imgrul[i]);
            }
            obj.put("pics", array);
            obj.put("video", "");
            obj.put("videoCover", "");
            obj.put("tasteid", tasteid);
            obj.put("content", ed_comment.getText().toString());
            obj.put("token", Cs090Application.getInstance().getUser_2().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("foretaste", "comment", obj, 3);
    }


    /**
     * Builds the same body as the photo-only request, but with tempvideo from the video upload and
     * the cover URL carried by the event. Both builders use request id 3, so onSuccess and onFail
     * treat them alike.
     */
    public void onEventMainThread(GetImgUrl event) {

        JSONObject obj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < imgrul.length; i++) {
                array.put(imgrul[i]);
            }
            obj.put("pics", array);
            obj.put("video", tempvideo);
            obj.put("videoCover", event.pics);
            obj.put("tasteid", tasteid);
            obj.put("content", ed_comment.getText().toString());
            obj.put("token", Cs090Application.getInstance().getUser_2().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("foretaste", "comment", obj, 3);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taste_comment);
        // Binding must come before any view is used, and registering here, paired with the
        // unregister in onDestroy, is what lets the onEvent handlers receive the posted events.
        ButterKnife.bind(this);
        imgs = new ArrayList<>();
        eventBus.register(this);
        uploadImageTask=new UploadImageTask();
        uploadVideoTask=new UploadVideoTask();
        uploadImageTask.setiOnUploadImageBack(this);
        uploadVideoTask.setiOnUploadVideoBack(this);
        uploadImageTask.setiOnuploadingListener(this);
        tasteid = getIntent().getStringExtra("tasteid");
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Async handlers run on an EventBus background thread, so uploads start off the UI thread and
     * progress text goes through runOnUiThread. This one uploads the local cover file saved from
     * the video frame, and its finish arrives in onUploadImageFinish.
     */
    public void onEventAsync(final PostvimgEvent event) {
        uploadImageTask.setImgPath(videocover);
        uploadImageTask.uploadImage();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TasteCommentActivity.this.setwenzi("正在上传视频封面");
            }
        });

    }

    public void onEventAsync(final PostVideoEvent event) {
        // Posted from onUploadImagesFinish only after videopath.length() > 1 was checked;
        // otherwise a fixed Video.mp4 on external storage is used as the path.
        if (videopath.length() > 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TasteCommentActivity.this.setwenzi("正在上传视频文件");
                }
            });
        } else {
            videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Video.mp4";
        }
        uploadVideoTask.uploadVideo(videopath);




    }


    /**
     * Copies each selected item's local path in list order and hands the array to the shared
     * upload task; progress comes back through loadingnum and the result through
     * onUploadImagesFinish.
     */
    public void onEventAsync(final PostImageEvent event) {
        int size = imgs.size();

        String[] diskPath = new String[size];
        for (int i = 0; i < size; i++) {
            diskPath[i] = imgs.get(i).getImagePath();
        }

        uploadImageTask.setImgPaths(diskPath);
        uploadImageTask.uploadImages();


    }
    
    @OnClick(R.id.img_eat)
    public void onclickphoto() {
        if (DeviceUtil.checkpermission(this, Manifest.permission.CAMERA)) {
            addPhoto();
        } else {
            PermissionUtil.getInstance().request(this,
                    new String[]{Manifest.permission.CAMERA},
                    new PermissionOriginResultCallBack() {
                        @Override
                        public void onResult(List<PermissionInfo> acceptList,
                                             List<PermissionInfo> rationalList,
                                             List<PermissionInfo> deniedList) {
                            if (!acceptList.isEmpty()) {
                                addPhoto();

                            } else {
                                Toast.makeText(TasteCommentActivity.this, "请在应用权限管理中，打开相机 权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }


    }

    protected void addPhoto() {


        Intent i = new Intent(this, SelectImageActivity.class);

        // Passes a limit of 9 and the current selection under selectPicList; the picker's answer
        // arrives as request 111.
        i.putExtra("remain", 9);
        i.putParcelableArrayListExtra("selectPicList", imgs);

        startActivityForResult(i, 111);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 222:
                // The recorder returns the file under videopath. A null frame drops the video;
                // otherwise the frame is shown, the play and remove icons appear, and the frame is
                // saved as the local cover for the later upload.
                if (resultCode == RESULT_OK) {
                    videopath = data.getExtras().getString("videopath");
                    android.graphics.Bitmap bitmap = getLocalVideoThumbnail(videopath);
                    if (bitmap == null) {
                        videopath = "";
                        break;
                    }
                    gotovideo.setImageBitmap(bitmap);
                    bofang.setVisibility(View.VISIBLE);
                    videocover = saveBitmap(this, bitmap);
                    videoclose.setVisibility(View.VISIBLE);
                }
                break;
            case 111:

                if (resultCode == RESULT_OK) {

                    // The new result replaces the old selection: a list result under category
                    // list, a camera shot under sigle, or both.
                    imgs.clear();

                    if (data.hasCategory("list")) {
                        List<ImageItem> imagelist = data.getParcelableArrayListExtra("selectItemMap");
                        imgs.addAll(imagelist);
                    }
                    if (data.hasCategory("sigle")) {
                        ImageItem image = data.getParcelableExtra("takephoto");
                        imgs.add(image);
                    }
                    if (imgs.size() > 0) {
                        for (int i = 0; i < imgs.size(); i++) {
                            ImageLoader.setImage(this, imgviews.get(i), imgs.get(i).getImagePath());
                        }
                        // Clears the slots beyond the count; for example, 3 photos clears indexes
                        // 8 down to 3. With an empty result neither loop runs, so the earlier
                        // thumbnails stay on screen.
                        for (int j = 9; j > imgs.size(); j--) {
                            imgviews.get(j - 1).setImageBitmap(null);
                        }
                    }

                }

                break;
            case 333:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                                MediaStore.Video.Thumbnails.MICRO_KIND);

                        cursor.close();
                    }


                }

                break;
        }
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case 3:
                // Only state 200 finishes the screen; any other state is handled as a failure.
                if (json.getState() == 200) {
                    Toast.makeText(this, "评论成功,审核通过后可见", Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the screen that opened this one that the comment went
                    // through before it closes.
                    setResult(RESULT_OK);
                    finish();


                }
                break;
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        dissMissProgressDialog();
        // Re-enabling candopost lets the user tap post again; a null response or a blank server
        // message falls back to the default network-error text.
        candopost = true;
        String msg = "网络异常,请稍候尝试";
        if (json != null) {
            msg = json.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = "网络异常,请稍候尝试";
            }
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Reads a frame with MediaMetadataRetriever and releases it in finally. An unreadable path
     * raises IllegalArgumentException, which is caught and yields null, the value onActivityResult
     * uses to reject the video.
     */
    public static Bitmap getLocalVideoThumbnail(String filePath) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Writes the bitmap as JPEG at quality 100 to a fixed temimg.jpg in external storage, so each
     * call overwrites the last cover. An existing file is deleted and the stream recreates it; a
     * missing one gets its parent folders made first. Returns the absolute path, or null on
     * IOException.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap) {
        File filePic;
        String imgPath = "";
        try {
            filePic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "temimg.jpg");
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            } else {
                filePic.delete();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            imgPath = filePic.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return imgPath;
    }

}
