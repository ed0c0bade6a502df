/*
 * Lets the user pick images from the device albums, up to a cap, or take one with the camera, then
 * passes the picks on, either as an activity result or by starting a post screen directly. Albums
 * come from AlbumHelper into bucketList. The chosen album's images are copied into imageItemList
 * and then into gridPicList, behind a null take-photo entry, and SelectImageGridViewAdapter shows
 * them in a three-column grid. Picks live in selectItemMap, keyed by image id in pick order, and
 * change through grid checkboxes, the preview screen's result and camera captures. A camera
 * capture goes through a runtime permission check, TakePhoto, and onActivityResult, which ends in
 * goBackToPub.
 */
package com.cs090.android.activity.chooseimage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.forums.PostThreadActivity;
import com.cs090.android.activity.local.PubWeiboActivity;
import com.cs090.android.baseactivities.UIActivity;
import com.cs090.android.util.CameraUtils;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own button clicks in onClick, while the inner listeners and adapters read and change
 * its fields directly.
 */
public class SelectImageActivity extends UIActivity implements View.OnClickListener {
    /**
     * Request code for every camera and storage permission request made here, so
     * onRequestPermissionsResult treats both alike.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int PHOTOGRAPH = 3;
    private static final int PREVIEWIMAGE = 10;
    private static final int RESET_SELECT_IMG_COUNT = 1;
    public static final String REQUEST_TO = "request_to";
    public static final String REQUEST_TO_FORUMS = "forums";
    public static final String REQUEST_TO_LOCAL = "local";
    private TextView back;
    private ImageBucket bucket;
    private Button bucketBtn;
    private Dialog bucketDialog;
    private List<ImageBucket> bucketList;
    /**
     * Side of each square grid cell in pixels, set in initView before the adapter inflates any
     * cell.
     */
    private int columnWidth;
    /**
     * Index into bucketList of the album on screen; it is read from and sent back in the
     * "currentBucketIndex" extra so the caller can reopen the same album.
     */
    private int currentBucketIndex;
    private SelectImageGridViewAdapter gridAdapter;
    private GridView gridView;
    /**
     * -1 returns the picks to the caller as a result, 0 starts PubWeiboActivity and 1 starts
     * PostThreadActivity, as set in onCreate.
     */
    private int gotoWhere = -1;
    @SuppressLint({"HandlerLeak"})
    private Handler mHandler = new SelectCountHandler();
    private MyBucketAdapter mBucketAdapter;
    /**
     * Most entries selectItemMap may hold; onCreate replaces this default with the "remain" extra,
     * or 9 when that extra is absent.
     */
    private int maxNum = 10;
    private Button skipBtn;
    private LinearLayout skipLay;
    private TextView submitBtn;
    private TextView selectNum;
    private Bitmap tkphoto;
    /**
     * Item for a camera capture, set from TakePhoto on; whether it is non-null decides if
     * onSaveInstanceState keeps tempFile and if goBackToPub adds a capture to the picks.
     */
    private ImageItem takePhoto;
    private String tempPhotoPath;
    /**
     * File the camera writes into; TakePhoto replaces it with a time-stamped name, and it is
     * restored after recreation from the saved state.
     */
    private File tempFile;
    /**
     * Backing list of the grid: a null take-photo entry at index 0, then imageItemList, so grid
     * position p shows imageItemList item p-1.
     */
    private ArrayList<ImageItem> gridPicList = new ArrayList();
    /**
     * Images of the current album only, without the take-photo entry; sent whole to the preview
     * screen.
     */
    private ArrayList<ImageItem> imageItemList = new ArrayList();
    private boolean isUpload;
    /**
     * Picks keyed by image id as a string; LinkedHashMap keeps pick order, and that order is what
     * callers receive.
     */
    private Map<String, ImageItem> selectItemMap = new LinkedHashMap();

    /**
     * Only the take-photo cell reacts to a plain cell click; photo cells react through the
     * checkbox and image listeners set in the grid adapter.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        GridItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 0 && SelectImageActivity.this.gridPicList.get(0) == null) {
                // A full selection blocks the camera, since a capture adds one more pick. Example:
                // with maxNum 9 and nine picks, the toast shows and no camera opens.
                if (SelectImageActivity.this.selectItemMap.size() >= SelectImageActivity.this.maxNum) {
                    Toast.makeText(SelectImageActivity.this, "最多只能选择 " + SelectImageActivity.this.maxNum + " 张图", 0).show();
                } else if (Environment.getExternalStorageState().equals("mounted")) {
                    SelectImageActivity.this.requestCameraPermission();
                } else {
                    Toast.makeText(SelectImageActivity.this, "请插入存储卡", 0).show();
                }
            }
        }
    }

    class BucketItemClickListener implements AdapterView.OnItemClickListener {
        BucketItemClickListener() {
        }

        /**
         * Marks the chosen album in the dialog list, swaps the grid to that album's images and
         * closes the dialog.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SelectImageActivity.this.mBucketAdapter.setSelectedIndex(position);
            SelectImageActivity.this.mBucketAdapter.notifyDataSetChanged();
            SelectImageActivity.this.refreshGridView(position);
            SelectImageActivity.this.bucketDialog.dismiss();
        }
    }

    class GrantPermissionListener implements DialogInterface.OnClickListener {
        GrantPermissionListener() {
        }

        /**
         * Asking again shows the system prompt, whose answer returns to
         * onRequestPermissionsResult.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            SelectImageActivity.this.requestCameraPermission();
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        CancelDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Created as an activity field, so it handles messages on the main thread; message 1, sent
     * after each checkbox change, writes the pick count into selectNum.
     */
    class SelectCountHandler extends Handler {
        SelectCountHandler() {
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SelectImageActivity.this.selectNum.setText(SelectImageActivity.this.selectItemMap.size() + "");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Rows of the album dialog, read straight from bucketList; selectedIndex decides which row's
     * radio button is checked.
     */
    private class MyBucketAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedIndex = -1;

        public MyBucketAdapter(int index) {
            this.selectedIndex = index;
            this.inflater = SelectImageActivity.this.getLayoutInflater();
        }

        public void setSelectedIndex(int position) {
            this.selectedIndex = position;
        }

        public int getCount() {
            return SelectImageActivity.this.bucketList.size();
        }

        public ImageBucket getItem(int position) {
            return (ImageBucket) SelectImageActivity.this.bucketList.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ImageBucket item = getItem(position);
            // On first use a row is inflated and its child views cached in a ViewHolder tag; a
            // recycled row reuses the tag instead of looking the views up again.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.pop_item_select_bucket, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.name = (TextView) convertView.findViewById(R.id.name_textview);
                holder.count = (TextView) convertView.findViewById(R.id.count_textview);
                holder.checkedRadioBtn = (RadioButton) convertView.findViewById(R.id.checked_radio_btn);
                holder.line = (View) convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first image of a bucket, when it has one, is used as its cover.
            if (!item.getImageList().isEmpty()) {
                ImageLoader.setImage(SelectImageActivity.this, holder.imageView, StrUtils.getLocalUrl(((ImageItem) item.getImageList().get(0)).getImagePath()));
            }
            holder.name.setText(item.getBucketName());
            holder.count.setText(item.getCount() + "张照片");
            // The radio state is set in both branches because a recycled row may still show the
            // previous row's check.
            if (this.selectedIndex == position) {
                holder.checkedRadioBtn.setChecked(true);
            } else {
                holder.checkedRadioBtn.setChecked(false);
            }
            // The divider is hidden under the last row only, and shown again when a recycled row
            // lands anywhere else.
            if (position == getCount() - 1) {
                holder.line.setVisibility(8);
            } else {
                holder.line.setVisibility(0);
            }
            return convertView;
        }
    }

    private class PhotoHolder {
        LinearLayout line_take;

        private PhotoHolder() {
        }
    }

    /**
     * Grid cells over gridPicList: a take-photo cell at position 0, photo cells after it. The list
     * passed to the constructor is not kept, because getCount and getItem read gridPicList
     * directly.
     */
    private class SelectImageGridViewAdapter extends BaseAdapter {
        private static final int TYPE_COUNT = 2;
        private static final int TYPE_MAIN = 0;
        private static final int TYPE_PHOTOGRAPH = 1;
        /**
         * Holder of the photo cell being bound; it is reassigned on each getView call, so the
         * click listeners capture imageItem and position rather than this field.
         */
        GridHolder gridHolder = null;
        private LayoutInflater inflater = SelectImageActivity.this.getLayoutInflater();

        private class GridHolder {
            CheckBox checkBox;
            ImageView imageView;

            private GridHolder() {
            }
        }

        public SelectImageGridViewAdapter(List<ImageItem> list) {
        }

        public int getCount() {
            return SelectImageActivity.this.gridPicList.size();
        }

        public ImageItem getItem(int position) {
            return (ImageItem) SelectImageActivity.this.gridPicList.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Two view types stop recycling from handing the take-photo layout to a photo position, or
         * the reverse; position 0 is type 1 and every other position is type 0.
         */
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 0;
        }

        public int getViewTypeCount() {
            return 2;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImageItem imageItem = getItem(position);
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    // Forces the image into a columnWidth square so the three columns line up
                    // whatever the bitmap's shape.
                    case 0:
                        convertView = this.inflater.inflate(R.layout.item_grid_photo, null);
                        this.gridHolder = new GridHolder();
                        this.gridHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_image);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.gridHolder.imageView.getLayoutParams();
                        param.height = SelectImageActivity.this.columnWidth;
                        param.width = SelectImageActivity.this.columnWidth;
                        this.gridHolder.imageView.setLayoutParams(param);
                        this.gridHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                        convertView.setTag(this.gridHolder);
                        break;
                    case 1:
                        convertView = this.inflater.inflate(R.layout.item_grid_take_photo, null);
                        PhotoHolder photoHodler = new PhotoHolder();
                        photoHodler.line_take = (LinearLayout) convertView.findViewById(R.id.line_take);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoHodler.line_take.getLayoutParams();
                        params.width = SelectImageActivity.this.columnWidth;
                        params.height = SelectImageActivity.this.columnWidth;
                        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_take);
                        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        p.width = SelectImageActivity.this.columnWidth;
                        p.height = SelectImageActivity.this.columnWidth;
                        convertView.setTag(photoHodler);
                        break;
                }
            }
            switch (type) {
                case 0:
                    this.gridHolder = (GridHolder) convertView.getTag();
                    break;
                case 1:
                    PhotoHolder photoHolder = (PhotoHolder) convertView.getTag();
                    break;
            }
            // Only photo cells are bound; the take-photo cell has no per-item content.
            if (type == 0) {
                ImageLoader.setImage(SelectImageActivity.this, this.gridHolder.imageView, StrUtils.getLocalUrl(imageItem.getImagePath()));
                this.gridHolder.checkBox.setEnabled(true);
                // The checked state is worked out from selectItemMap on every bind, since a
                // recycled cell's checkbox still shows its last item's state.
                if (SelectImageActivity.this.selectItemMap.get(imageItem.getImageId() + "") != null) {
                    this.gridHolder.checkBox.setChecked(true);
                } else {
                    this.gridHolder.checkBox.setChecked(false);
                }
                this.gridHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // When onClick runs, the checkbox has already toggled itself, so the map
                        // decides the outcome and the box is then set to match. Example: a picked
                        // image is removed and unchecked; an unpicked one at the cap is refused
                        // and unchecked; any other is added and checked.
                        if (SelectImageActivity.this.selectItemMap.get(imageItem.getImageId() + "") != null) {
                            ((CheckBox) v).setChecked(false);
                            SelectImageActivity.this.selectItemMap.remove(imageItem.getImageId() + "");
                        } else if (SelectImageActivity.this.selectItemMap.size() >= SelectImageActivity.this.maxNum) {
                            Toast.makeText(SelectImageActivity.this, "最多只能选择 " + SelectImageActivity.this.maxNum + " 张图", 0).show();
                            ((CheckBox) v).setChecked(false);
                        } else {
                            ((CheckBox) v).setChecked(true);
                            SelectImageActivity.this.selectItemMap.put(imageItem.getImageId() + "", imageItem);
                        }
                        // Sent in all three cases so the count text follows the map's size through
                        // SelectCountHandler.
                        SelectImageActivity.this.mHandler.sendEmptyMessage(1);
                    }
                });
                // Tapping the picture, not the checkbox, opens the preview screen at this cell.
                this.gridHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SelectImageGridViewAdapter.this.goToPreView(position);
                    }
                });
            }
            return convertView;
        }

        /**
         * Builds the PreViewImageActivity intent with the whole album as "images", the picks as
         * "selectimages", their ids in pick order as "keys", and the grid position, which counts
         * the take-photo cell as 0. The reply comes back in onActivityResult under request code
         * 10.
         */
        protected void goToPreView(int position) {
            int k = 0;
            Intent intent = new Intent(SelectImageActivity.this, PreViewImageActivity.class);
            intent.putParcelableArrayListExtra("images", SelectImageActivity.this.imageItemList);
            Collection<ImageItem> values = SelectImageActivity.this.selectItemMap.values();
            ArrayList<ImageItem> images = new ArrayList();
            // The array is sized to the map, and values() yields the picks in insertion order, so
            // key[k] and images.get(k) describe the same item.
            String[] key = new String[values.size()];
            for (ImageItem imageItem : values) {
                key[k] = imageItem.getImageId();
                images.add(imageItem);
                k++;
            }
            intent.putExtra("keys", key);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("selectimages", images);
            SelectImageActivity.this.startActivityForResult(intent, 10);
        }
    }

    private class ViewHolder {
        RadioButton checkedRadioBtn;
        TextView count;
        ImageView imageView;
        View line;
        TextView name;

        private ViewHolder() {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        Intent data = getIntent();
        // The cap comes from the "remain" extra, so the caller decides how many more images may be
        // picked.
        this.maxNum = data.getIntExtra("remain", 9);
        if (data.hasExtra("selectPicList")) {
            ArrayList<ImageItem> selectedPicList = getIntent().getParcelableArrayListExtra("selectPicList");
            // Drops null entries in place; the i-- after remove makes the loop check the index the
            // next item moved into. Example: [a, null, null, b] removes index 1 twice and leaves
            // [a, b].
            for (int i = 0; i < selectedPicList.size(); i++) {
                if (selectedPicList.get(i) == null) {
                    selectedPicList.remove(i--);
                }
            }
            initSelectedItemMap(selectedPicList);
        } else if (data.hasCategory("request_to")) {
            String where = data.getStringExtra("request_to");
            if (where.equals("forums")) {
                this.gotoWhere = 1;
            } else if (where.equals("local")) {
                this.gotoWhere = 0;
            }
        }
        this.currentBucketIndex = getIntent().getIntExtra("currentBucketIndex", 0);
        // initView must come before makeDir, which uses the grid view and the album button.
        // initData runs before the saved-state restore so a saved tempFile replaces the fresh one.
        initView();
        initData();
        // After recreation during a capture, the saved path and a new takePhoto let
        // onActivityResult fill in the capture.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            this.tempFile = new File(savedInstanceState.getString("tempFile"));
            this.takePhoto = new ImageItem();
        }
        makeDir();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tempFile is saved only once TakePhoto has run, which is when takePhoto becomes non-null.
        if (this.takePhoto != null) {
            outState.putString("tempFile", this.tempFile.getPath());
        }
    }

    /**
     * Ends the page-time count begun in onResume; both calls use the same page name so they pair
     * up.
     */
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "选择图片");
    }

    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "选择图片");
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA_REQUEST_CODE, used by requestCameraPermission, is handled here; an
        // interrupted request delivers no results.
        if (requestCode != CAMERA_REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // A grant calls TakePhoto, which checks camera and storage again and may ask for the other
        // permission, coming back here under the same code.
        if (grantResults[0] == 0) {
            TakePhoto();
        } else if (grantResults[0] == -1) {
            Toast.makeText(this, "请在应用权限管理中打开存储权限", 1).show();
        } else {
            showCameraPermissionDialog();
        }
    }

    /**
     * Offers to ask again or to dismiss; the grant button goes through requestCameraPermission
     * once more.
     */
    private void showCameraPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要访问您的相机").setPositiveButton("赋予", new GrantPermissionListener()).setNegativeButton("取消", new CancelDialogListener()).create();
        dialog.show();
    }

    /**
     * Seeds the picks from the caller's list, keyed by image id when present and by a generated
     * temp_ key when not. Example: if the clock reads T, the first item without an id gets key
     * "temp_" + (T+1) and the next "temp_" + (T+2); an item whose id repeats an earlier one
     * replaces that value but keeps its place in the order.
     */
    private void initSelectedItemMap(ArrayList<ImageItem> selectedPicList) {
        this.selectItemMap.clear();
        if (selectedPicList != null) {
            // Incremented before each use, so items without ids in one call never share a key.
            long tempImageId = System.currentTimeMillis();
            for (ImageItem item : selectedPicList) {
                tempImageId++;
                if (StrUtils.areNotEmpty(item.getImageId())) {
                    this.selectItemMap.put(item.getImageId(), item);
                } else {
                    this.selectItemMap.put("temp_" + tempImageId, item);
                }
            }
        }
    }

    /**
     * Gives tempFile a first value from CameraUtils; TakePhoto replaces it before any capture
     * starts.
     */
    private void initData() {
        this.tempFile = CameraUtils.getCameraFile();
    }

    private void initView() {
        this.bucketBtn = (Button) findViewById(R.id.bucket_btn);
        this.submitBtn = (TextView) findViewById(R.id.menu);
        this.skipLay = (LinearLayout) findViewById(R.id.skip_layout);
        this.skipBtn = (Button) findViewById(R.id.skip_btn);
        this.selectNum = (TextView) findViewById(R.id.select_count_textview);
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.back = (TextView) findViewById(R.id.back);
        Typeface typeface = StrUtils.getIconTypeface(this);
        this.back.setTypeface(typeface);
        this.bucketBtn.setOnClickListener(this);
        this.submitBtn.setOnClickListener(this);
        this.skipBtn.setOnClickListener(this);
        this.back.setOnClickListener(this);
        // The count text starts hidden, and SelectCountHandler changes only its text, not its
        // visibility.
        this.selectNum.setVisibility(4);
        int disWidth = ScreenUtil.GetScreenWidth(this);
        // Three columns share the screen width minus two fixed margins. Example: if the two dip2px
        // calls give 12 and 30 px on a 1080 px screen, each column is (1080 - 12 - 30) / 3 = 346
        // px, with integer division dropping any remainder.
        this.columnWidth = ((disWidth - ScreenUtil.dip2px(this, 4.0f)) - ScreenUtil.dip2px(this, 10.0f)) / 3;
        this.gridView.setColumnWidth(this.columnWidth);
        this.gridView.setOnItemClickListener(new GridItemClickListener());
    }

    /**
     * Opens the camera at once when the camera permission is held; otherwise asks for it, and the
     * answer returns to onRequestPermissionsResult under CAMERA_REQUEST_CODE.
     */
    private void requestCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (permission != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE);
        } else {
            TakePhoto();
        }
    }

    /**
     * Creates the capture item and a time-stamped file in a test folder on external storage, then
     * starts the system camera with that file as its output under request code 4.
     */
    private void TakePhoto() {
        Uri uri = null;
        // takePhoto is set before any permission check, so a call that stops to ask for permission
        // still leaves it non-null.
        this.takePhoto = new ImageItem();
        Intent mIntent = new Intent();
        mIntent.setAction("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test");
        if (!file.exists()) {
            file.mkdirs();
        }
        this.tempFile = new File(file, System.currentTimeMillis() + ".jpg");
        // From API 23, storage and camera permissions are both checked at run time; a missing one
        // is requested and the method returns, to be called again from onRequestPermissionsResult
        // once it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
                    mIntent.addFlags(1);
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(this, "com.cs090.android.FileProvider", this.tempFile);
                    } else {
                        uri = Uri.fromFile(this.tempFile);
                    }
                } else {
                    requestPermissions(new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE);
                    return;
                }
            } else {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, CAMERA_REQUEST_CODE);
                return;
            }
        } else {
            uri = Uri.fromFile(this.tempFile);
        }
        // "output" is the capture intent's extra naming where the full-size image is written;
        // without it the camera app returns only a small thumbnail.
        mIntent.putExtra("output", uri);
        startActivityForResult(mIntent, 4);
    }

    /**
     * Loads the albums and sets up both adapters; the album dialog starts with its first row
     * marked. setImgDir fills gridPicList before the grid adapter is attached, so the first layout
     * already has cells.
     */
    private void makeDir() {
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        this.bucketList = helper.getImagesBucketList(true);
        this.mBucketAdapter = new MyBucketAdapter(0);
        setImgDir(this.currentBucketIndex);
        this.gridAdapter = new SelectImageGridViewAdapter(this.gridPicList);
        this.gridView.setAdapter(this.gridAdapter);
    }

    private void setImgDir(int position) {
        // An empty album list gets one placeholder album, so the get(position) call below works
        // for position 0.
        if (this.bucketList.isEmpty()) {
            ImageBucket temp = new ImageBucket();
            temp.setBucketId("1");
            temp.setBucketName("所有照片");
            temp.setCount(1);
            this.bucketList.add(temp);
        }
        this.bucket = (ImageBucket) this.bucketList.get(position);
        LogUtil.i("TAG", "BucketId" + this.bucket.getBucketId());
        this.bucketBtn.setText(this.bucket.getBucketName());
        // Copies the album's images, so later changes to imageItemList leave the album's own list
        // untouched.
        this.imageItemList.clear();
        this.imageItemList.addAll(this.bucket.getImageList());
        resetGridViewList();
    }

    private void resetGridViewList() {
        this.gridPicList.clear();
        // The null first entry is the take-photo cell.
        this.gridPicList.add(null);
        this.gridPicList.addAll(this.imageItemList);
    }

    /**
     * The submit button sends the picks on through goBackToPub, the album button opens the album
     * dialog, and back finishes without setting a result.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                goBackToPub();
                return;
            case R.id.bucket_btn:
                showpopupWindow();
                return;
            case R.id.back:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * The album dialog is built on first use and reused after that, so its adapter and listener
     * are attached only once.
     */
    private void showpopupWindow() {
        if (this.bucketDialog == null) {
            this.bucketDialog = new Dialog(this, R.style.FullHeightDialog);
            this.bucketDialog.setCancelable(true);
            this.bucketDialog.setContentView(R.layout.popupwindow_bucket_list);
            ListView listView = (ListView) this.bucketDialog.findViewById(R.id.list_view);
            listView.setAdapter(this.mBucketAdapter);
            listView.setOnItemClickListener(new BucketItemClickListener());
            Window window = this.bucketDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(83);
            // The dialog spans the full width (-1 is MATCH_PARENT) and two thirds of the screen
            // height, for example 1280 px on a 1920 px screen.
            lp.width = -1;
            lp.height = (ScreenUtil.GetScreenHeight(this) * 2) / 3;
            window.setAttributes(lp);
        }
        this.bucketDialog.show();
    }

    /**
     * Rebuilds gridPicList for the chosen album and redraws it; picks from other albums stay in
     * selectItemMap.
     */
    private void refreshGridView(int position) {
        this.currentBucketIndex = position;
        setImgDir(this.currentBucketIndex);
        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the picks in pick order as "selectPicList" with RESULT_OK, then closes.
     */
    private void finishSelectImage() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectPicList", getSelectPicList(this.selectItemMap));
        setResult(-1, intent);
        finish();
    }

    /**
     * Copies the map's values into a new list in insertion order, the form that
     * putParcelableArrayListExtra takes.
     */
    private ArrayList<ImageItem> getSelectPicList(Map<String, ImageItem> map) {
        ArrayList<ImageItem> selectPicList = new ArrayList();
        for (ImageItem imageItem : map.values()) {
            selectPicList.add(imageItem);
        }
        return selectPicList;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo;
        Uri uri;
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled when it is RESULT_OK (-1), or always for preview request 10, whose
        // result codes 2 and 3 are not RESULT_OK.
        if (resultCode == -1 || requestCode == 10) {
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        photo = (Bitmap) data.getExtras().get("data");
                        if (photo != null) {
                            String date = String.valueOf(System.currentTimeMillis());
                            this.isUpload = true;
                            FileUtils.saveBitmap(photo, date);
                            this.takePhoto.setImagePath(FileUtils.getImagePath(date));
                            photo.recycle();
                            goBackToPub();
                            return;
                        }
                        return;
                    }
                    return;
                // Camera capture: the file named in TakePhoto now holds the photo, and it becomes
                // takePhoto, with its path, FileProvider URI and file, before the picks are sent
                // on.
                case 4:
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(this, "com.cs090.android.FileProvider", this.tempFile);
                        try {
                            this.tkphoto = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.tkphoto = CameraUtils.decodeUriAsBitmap(this, Uri.fromFile(this.tempFile));
                    }
                    if (this.tempFile != null) {
                        String date1 = String.valueOf(System.currentTimeMillis());
                        this.isUpload = true;
                        uri = FileProvider.getUriForFile(this, "com.cs090.android.FileProvider", this.tempFile);
                        this.takePhoto.setImagePath(this.tempFile.toString());
                        this.takePhoto.setIamgeuri(FileProvider.getUriForFile(this, "com.cs090.android.FileProvider", this.tempFile));
                        this.takePhoto.setImagefile(this.tempFile);
                        this.tkphoto = null;
                        goBackToPub();
                        return;
                    }
                    return;
                case 5:
                    if (data != null) {
                        CameraUtils.startPhotoZoom(this, data.getData());
                        return;
                    }
                    return;
                case 10:
                    // 2 means the preview changed the picks: the returned list replaces
                    // selectItemMap, keyed by id, and the grid redraws its checkboxes. 3 means the
                    // preview finished the selection: its intent goes on to the post screen or
                    // back to the caller with the album index.
                    if (resultCode == 2) {
                        ArrayList<ImageItem> tempImags = data.getParcelableArrayListExtra("selectItemMap");
                        int size = tempImags.size();
                        this.selectItemMap.clear();
                        for (int i = 0; i < size; i++) {
                            ImageItem tempImage = (ImageItem) tempImags.get(i);
                            this.selectItemMap.put(tempImage.getImageId(), tempImage);
                        }
                        this.gridAdapter.notifyDataSetChanged();
                        return;
                    } else if (resultCode == 3) {
                        if (this.gotoWhere >= 0) {
                            // The preview's own result intent is reused, so every extra it carries
                            // reaches the post screen.
                            Intent intent = data;
                            if (this.gotoWhere == 0) {
                                intent.setClass(this, PubWeiboActivity.class);
                                intent.addCategory("attachment");
                            } else if (this.gotoWhere == 1) {
                                intent.setClass(this, PostThreadActivity.class);
                                intent.addCategory("attachment");
                            }
                            startActivity(intent);
                            finish();
                            return;
                        }
                        data.addCategory("list");
                        data.putExtra("currentBucketIndex", this.currentBucketIndex);
                        setResult(-1, data);
                        finish();
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Delivers the picks, plus any camera capture, under "selectItemMap": either by starting the
     * post screen that gotoWhere chooses or by returning them to the caller, and then finishes.
     */
    private void goBackToPub() {
        if (this.gotoWhere >= 0) {
            Intent intent = new Intent();
            if (this.gotoWhere == 0) {
                intent.setClass(this, PubWeiboActivity.class);
                intent.addCategory("attachment");
            } else if (this.gotoWhere == 1) {
                intent.setClass(this, PostThreadActivity.class);
                intent.addCategory("attachment");
            }
            if (this.takePhoto != null) {
                // The capture is stored under a fixed key, so a new capture comes after the
                // earlier picks. Example: picks A and B plus a capture give [A, B, capture].
                this.selectItemMap.put("selectItemMap", this.takePhoto);
            }
            intent.putParcelableArrayListExtra("selectItemMap", getSelectPicList(this.selectItemMap));
            startActivity(intent);
            finish();
            return;
        }
        // Returning reuses the incoming intent, so its extras go back as well, with the "list"
        // category and the album index added.
        Intent i = getIntent();
        if (this.takePhoto != null) {
            this.selectItemMap.put("selectItemMap", this.takePhoto);
        }
        i.addCategory("list");
        i.putParcelableArrayListExtra("selectItemMap", getSelectPicList(this.selectItemMap));
        i.putExtra("currentBucketIndex", this.currentBucketIndex);
        setResult(-1, i);
        finish();
    }

    /**
     * Reads a bitmap from a content URI by decoding the stream and then closing it;
     * BitmapFactory.decodeStream returns null when the data cannot be decoded.
     */
    public static final Bitmap getBitmap(ContentResolver resolver, Uri uri) throws FileNotFoundException, IOException {
        InputStream input = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
}
