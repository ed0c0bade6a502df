/*
 * Composes and publishes a post made of text with coloured topic spans and emoji, up to nine
 * photos, a visibility range, friends to mention and an optional location. The photo grid is
 * backed by images, whose last entry is normally a "temp_null_add" tile that opens the picker,
 * while the other tiles open a viewer that can return deleted ids. Sub-screens are started for
 * results (1 photos, 2 mentions, 3 range, 4 topic, 100 deletions), and onActivityResult folds
 * their answers into images, atIds, limitIds, status and the text. Submitting posts a
 * PostImageEvent, which starts the upload on an EventBus background thread. The upload callback
 * posts GetImgUrls, and the main-thread handler builds the JSON body and sends it through
 * postRequest, whose onSuccess or onFail closes the progress dialog.
 */
package com.cs090.android.activity.local;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.TakePhotoGridAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.chooseimage.ViewBigPicWithEditActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.friend.FriendListActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Topic;
import com.cs090.android.entity.User;
import com.cs090.android.event.DeleteTopicAndFriends;
import com.cs090.android.event.PubWeiboSuccessEvent;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.listenner.MyLoactionChangeListenner;
import com.cs090.android.listenner.OnLocatedSuccess;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.util.CameraUtils;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.ConfirmDialog.OnOkClick;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MyLocalColorSpan;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOnUploadImageBack so that uploadImageTask reports finished uploads back here. The
 * activity must stay registered with EventBus for onEventAsync and onEventMainThread to be called.
 */
public class PubWeiboActivity extends BaseActivity implements OnClickListener, IOnUploadImageBack {
    /**
     * When the launching Intent carries this category and no "topicName" extra, init seeds images
     * from its "selectItemMap" parcelable list.
     */
    public static final String ATTACHMENT = "attachment";
    private EventBus eventBus = EventBus.getDefault();
    private EditText editText;
    private TextView right;
    private ImageView img_pick_pic, img_expression;// 选择图片，插入表情
    private ImageView img_topic;
    private ArrayList<View> gridviews;
    private ViewPager pager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Request code for the image picker, matched by case 1 in onActivityResult.
     */
    public final static int SELECTIMAGE = 1;
    private ArrayList<ImageItem> selectPicList;
    /**
     * Data list shared with mTakePhotoGridAdapter. initData appends the add tile only when fewer
     * than nine images came in, while case 1 of onActivityResult always appends it.
     */
    private ArrayList<ImageItem> images;
    private TakePhotoGridAdapter mTakePhotoGridAdapter;
    private NoScrollGridView mNoScrollGridView;
    private InputMethodManager imm;
    /**
     * Index from 0 to 3 into strRanges and rangeIconIds. A value of 2 disables the mention button,
     * and a value of 3 shows the number of entries in limitIds instead of a fixed label.
     */
    private int status;// 可见范围
    private TextView tv_range;// 那些人可以看。text
    private ImageView img_range;// 显示可选择图标
    /**
     * Indexed by status, so it must keep four entries; indexes 1 and 3 use the same icon.
     */
    private int[] rangeIconIds = {R.mipmap.gongkai, R.mipmap.gongkaiquanhaoyou, R.mipmap.gongkaino, R.mipmap.gongkaiquanhaoyou};
    private String[] strRanges;
    /**
     * Friend id to name. Only the keys are sent, under "limit". Cleared whenever the text holds a
     * topic span.
     */
    private Map<String, String> limitIds;
    /**
     * Friend id to name for mentions. Only the keys are sent, under "send". Duplicate ids collapse
     * into one entry.
     */
    private Map<String, String> atIds;
    private ImageView img_tixing;
    private TextView tv_at_list;
    private TextView tv_address;
    private LocationClient mLocationClient;
    private LinearLayout line_location;
    private LinearLayout line_range;
    private User user;
    private Topic choosedTopic;
    private boolean isUpload;// 标记是否正在上传
    private ConfirmDialog confirmDialog;// 点击return键
    private double latitude;
    private double lontitude;
    private String address;
    /**
     * Handed to the picker and read back from its result, so the next addPhoto call reopens the
     * same bucket.
     */
    private int currentBucketIndex;
    private UploadImageTask uploadImageTask;
    private String tempTopicName;
    private File tempFile;
    private Typeface t;
    private int tempStatus;
    private MyLoactionChangeListenner myLoactionChangeListenner;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    /**
     * 定位权限请求码
     */
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 101;

    /**
     * Returning early matters: init leaves images, gridviews and the other fields unset when no
     * user is logged in, and initView and initData would dereference them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_weibo);
        init();
        if (user == null) {
            return;
        }
        initView();
        initData();
    }

    /**
     * Registers with EventBus before the user check, so the unregister in onDestroy always has a
     * matching registration, even when the activity finishes at once.
     */
    private void init() {
        eventBus.register(this);
        user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
            finish();
        } else {
            images = new ArrayList<ImageItem>();
            status = 0;
            t = StrUtils.getIconTypeface(this);
            limitIds = new HashMap<String, String>();
            atIds = new HashMap<String, String>();
            strRanges = new String[4];
            int[] rangStringids = new int[]{R.string.range1, R.string.range2, R.string.range3, R.string.range4};
            for (int i = 0; i < 4; i++) {
                strRanges[i] = getResources().getString(rangStringids[i]);
            }
            gridviews = EmojiUtil.getEmojiviews(this);
            viewPagerAdapter = new ViewPagerAdapter(gridviews);
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The location client is owned by the application object and outlives this screen.
            // That is why the listener registered below is removed again in onDestroy.
            mLocationClient = Cs090Application.getInstance().mLocationClient;
            tv_address = (TextView) findViewById(R.id.tv_address);
            Intent i = getIntent();
            // A topic name takes precedence. Attached images are read only when there is no
            // "topicName" extra.
            if (i.hasExtra("topicName")) {
                tempTopicName = i.getStringExtra("topicName");
            } else if (i.hasCategory(ATTACHMENT)) {
                List<ImageItem> selectedImages = i.getParcelableArrayListExtra("selectItemMap");
                // initData later appends the add tile when fewer than nine images were attached.
                images.addAll(selectedImages);
            }
            uploadImageTask = new UploadImageTask();
            uploadImageTask.setiOnUploadImageBack(this);
            //设置定位回调函数
            myLoactionChangeListenner = new MyLoactionChangeListenner(new OnLocatedSuccess() {

                @Override
                public void locatedSuccess(double latitude, double lontitude, String address) {
                    PubWeiboActivity.this.latitude = latitude;
                    PubWeiboActivity.this.lontitude = lontitude;
                    // The client is stopped after the first fix even though initLocation asks for
                    // a 1000 ms scan interval, so each start yields a single update.
                    mLocationClient.stop();
                    PubWeiboActivity.this.address = address;
                    // Coordinates are kept whatever the address; the label changes only for a
                    // non-empty address.
                    if (!TextUtils.isEmpty(address)) {
                        tv_address.setText(address);
                    }
                }
            });
            mLocationClient.registerLocationListener(myLoactionChangeListenner);
            // Only sets the options. The client is started later, by requestGPSPermission or by
            // the location branch of onRequestPermissionsResult.
            initLocation();
        }
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.back);
        right = (TextView) findViewById(R.id.menu);
        editText = (EditText) findViewById(R.id.content);
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_range = (TextView) findViewById(R.id.tv_range);
        img_range = (ImageView) findViewById(R.id.img_range);
        tv_at_list = (TextView) findViewById(R.id.tv_at_list);
        line_location = (LinearLayout) findViewById(R.id.line_location);
        line_range = (LinearLayout) findViewById(R.id.line_range);
        img_pick_pic = (ImageView) findViewById(R.id.img_choose_pic);
        img_expression = (ImageView) findViewById(R.id.img_expression);
        img_topic = (ImageView) findViewById(R.id.img_choose_topic);
        img_tixing = (ImageView) findViewById(R.id.img_tixing);
        pager = (ViewPager) findViewById(R.id.pager);
        back.setTypeface(t);
        mNoScrollGridView = (NoScrollGridView) findViewById(R.id.photos);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow goes through the same empty-check and confirmation as the back
                // key.
                showConfirmDialog();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        line_range.setOnClickListener(this);
        img_tixing.setOnClickListener(this);
        img_topic.setOnClickListener(this);
        img_expression.setOnClickListener(this);
        line_location.setOnClickListener(this);
        pager.setAdapter(viewPagerAdapter);
        // Needs gridviews from init, because it wires a click listener onto every emoji page.
        addWatcher();

        /**
         * 参数传回话题
         */
        if (!TextUtils.isEmpty(tempTopicName)) {
            // Inserts the passed topic as a MyLocalColorSpan at the cursor, which is 0 because the
            // box is still empty. setText then fires the watcher, which resets the range to public
            // because a span now exists.
            SpannableStringBuilder ssb = new SpannableStringBuilder(editText.getText());// 原有的文字
            int selectionStart = editText.getSelectionStart();// 光标所处位置
            Spannable spanText = new SpannableString(tempTopicName);
            MyLocalColorSpan s = new MyLocalColorSpan(MyLocalColorSpan.DEFAULTCOLOR, tempTopicName);
            spanText.setSpan(s, 0, tempTopicName.length(), 0);
            ssb.insert(selectionStart, spanText);
            editText.setText(ssb);
            // 控制光标始终在最后
            editText.setSelection(editText.getText().length());
        }
    }

    private void initData() {
        tempFile = CameraUtils.getCameraFile();
        // Nine incoming pictures leave no room, so no add tile is appended.
        if (images.size() < 9) {
            ImageItem i = new ImageItem();
            i.setImageId("temp_null_add");
            i.setImagePath("null");
            images.add(i);
        }
        // Must run after the tile is added, because setBtnStatus treats "only one entry in images"
        // as having no photos.
        setBtnStatus(editText.getText());
        selectPicList = new ArrayList<ImageItem>();
        // 九图网格宽度
        int screenWidth = ScreenUtil.GetScreenWidth(PubWeiboActivity.this);// 获取屏幕宽度
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mNoScrollGridView.getLayoutParams();
        int margenLeft = ScreenUtil.dip2px(this, 10);
        // For example, a 1080 px wide screen at density 3 gives a margin of 30 px, so the width is
        // 1080*5/6 + 30 = 930 px.
        p.width = (screenWidth * 5) / 6 + margenLeft;
        mNoScrollGridView.setLayoutParams(p);
        mTakePhotoGridAdapter = new TakePhotoGridAdapter(images, p.width, this);
        mNoScrollGridView.setAdapter(mTakePhotoGridAdapter);
        mNoScrollGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = images.size();
                // The last cell is taken to be the add tile, which starts the permission check and
                // then the picker; any other cell opens the viewer at that position.
                if (position == size - 1) {
                    requestSdCardPermission();
                } else {
                    viewBigImage(position);
                }
            }
        });
        currentBucketIndex = 0;
    }

    /**
     * Sends the whole list, add tile included, with request code 100. The viewer answers with
     * "delIds", which case 100 applies.
     */
    protected void viewBigImage(int position) {
        Intent intent = new Intent(PubWeiboActivity.this, ViewBigPicWithEditActivity.class);
        intent.addCategory("ImageItem");
        intent.putParcelableArrayListExtra("ImageItem", images);
        intent.putExtra("CurrentPostion", position);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * 请求sd卡权限
     */
    private void requestSdCardPermission() {
        //要申请的权限
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //没有获得权限,申请权限
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls addPhoto once access
            // is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            addPhoto();
        }
    }

    /**
     * 请求获取定位权限
     */
    private void requestGPSPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_REQUEST_CODE);
        } else {
            // The isStarted guard avoids a second start. Because the listener stops the client
            // after a fix, a later tap starts it again and fetches a fresh position.
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                mLocationClient.requestLocation();// 获取位置
            }
        }
    }

    /**
     * 打开相册取图片
     */
    protected void addPhoto() {
        // selectPicList becomes a copy of images without its last entry, so the picker sees only
        // real pictures. images must not be empty here.
        Intent i = new Intent(PubWeiboActivity.this, SelectImageActivity.class);
        selectPicList.clear();
        selectPicList.addAll(images);
        selectPicList.remove(selectPicList.size() - 1);
        int i1 = 9 - selectPicList.size();
        i.putExtra("remain", 9);
        i.putParcelableArrayListExtra("selectPicList", selectPicList);
        i.putExtra("currentBucketIndex", currentBucketIndex);
        startActivityForResult(i, SELECTIMAGE);
    }

    private void addWatcher() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检测文字中自定义的对象是否被删除 ，如果存在对象的一部分被删除。就全部删除
                MyLocalColorSpan[] a = s.getSpans(0, s.length(), MyLocalColorSpan.class);
                int length = a.length;
                // Any topic span forces the range back to public and drops limitIds. This runs on
                // every edit for as long as a topic remains in the text.
                if (length > 0) {
                    // 含话题时重置可见范围
                    status = 0;
                    limitIds.clear();
                    tv_range.setText(strRanges[status]);
                    ImageLoader.setResourceImage(PubWeiboActivity.this, img_range, rangeIconIds[status]);
                    // status is 0 here, so this always re-enables the mention button.
                    setAtLineStatus(status == 2);
                }
                for (int i = 0; i < length; i++) {
                    int start = s.getSpanStart(a[i]);
                    int end = s.getSpanEnd(a[i]);
                    String sub = s.toString().substring(start, end);
                    String key = a[i].keyWords().trim();
                    // A partly deleted topic is removed whole. For example, if a span covers
                    // "news" and backspace leaves "new", the text no longer equals the keyword, so
                    // both the span and "new" are deleted. The replace call fires this watcher
                    // again with the shortened text.
                    if (!sub.equals(key)) {
                        s.removeSpan(a[i]);// 完全去掉被我替换掉的对象
                        s.replace(start, end, "");
                    }
                }
                setBtnStatus(s);
            }
        });
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the text hides the emoji pager so the keyboard can take its place.
                if (pager.isShown()) {
                    pager.setVisibility(View.GONE);
                }
                int selectionStart = ((EditText) v).getSelectionStart();
                int lastPos = 0;
                Editable s = editText.getText();
                MyLocalColorSpan[] a = s.getSpans(0, s.length(), MyLocalColorSpan.class);
                for (int i = 0; i < a.length; i++) {
                    lastPos = editText.getText().toString().indexOf(a[i].mKeyWords, lastPos);
                    if (lastPos != -1) {
                        // Moves a cursor that lands inside or at either edge of a topic to the
                        // topic's end. For example, with "hi news ok" and keyword "news" at index
                        // 3, a tap at 5 satisfies 3 <= 5 <= 7, so the cursor goes to 7.
                        if (selectionStart >= lastPos && selectionStart <= lastPos + a[i].mKeyWords.length()) {
                            editText.setSelection(lastPos + a[i].mKeyWords.length());
                        }
                    } else {
                        lastPos += a[i].mKeyWords.length();
                    }
                }
            }
        });
        // A typed "#" is swallowed and opens the topic chooser instead, so topics enter the text
        // only as chosen spans.
        editText.setFilters(new InputFilter[]{new PoundSingFilter()});
        int girdViewSize = gridviews.size();
        for (int i = 0; i < girdViewSize; i++) {
            GridView view = (GridView) gridviews.get(i).findViewById(R.id.gridView1);
            EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
            // Each emoji page's adapter supplies the spans its grid shows; a clicked position
            // indexes this list directly.
            final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
            view.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EmojiSpan orgin = emojiSpans.get(position);
                    String emName = orgin.getResName();
                    // The "delete" cell sends a DEL key down event, so deletion behaves like
                    // keyboard backspace and also passes through the span-integrity watcher.
                    if ("delete".equals(emName)) {
                        // 删除键
                        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                KeyEvent.KEYCODE_ENDCALL);
                        editText.dispatchKeyEvent(event);
                    } else {
                        EmojiSpan emoji;
                        // Reuses the cached drawable for this emoji name when there is one;
                        // otherwise a span is built from the resource id alone.
                        if (EmojiUtil.emojicache.get(emName) == null) {
                            emoji = new EmojiSpan(PubWeiboActivity.this, orgin.getResId(), orgin.getResName());
                        } else {
                            emoji = new EmojiSpan(PubWeiboActivity.this, orgin.getResId(), orgin.getResName(),
                                    EmojiUtil.emojicache.get(orgin.getResName()));
                        }
                        // The emoji is stored in the text as its resource name covered by an
                        // EmojiSpan, and that name is what gets submitted as content. The cursor
                        // then jumps to the end even if the emoji was inserted mid-text.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(editText.getText());// 原有的文字
                        String resName = emoji.getResName();
                        Spannable spanText = new SpannableString(resName);
                        int selectionStart = editText.getSelectionStart();// 光标所处位置
                        spanText.setSpan(emoji, 0, resName.length(), 0);
                        ssb.insert(selectionStart, spanText);
                        editText.setText(ssb);
                        // 控制光标始终在最后
                        editText.setSelection(editText.getText().length());
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // With the window's soft input mode unspecified, back only hides the keyboard; in every
        // other mode it asks before leaving.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        String text = editText.getText().toString();
        // "Empty" means no text and images holding only the add tile, so the screen closes without
        // asking.
        if (text.length() == 0 && images.size() == 1) {
            finish();
        } else {
            // The dialog is built once on first use and reshown afterwards; on creation showDialog
            // runs before the content and OK handler are set.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(this);
                confirmDialog.showDialog();
                confirmDialog.setContent("退出此次编辑?");
                confirmDialog.setOnOkClick(new OnOkClick() {
                    @Override
                    public void onOkClick() {
                        finish();
                    }
                });
            } else {
                confirmDialog.show();
            }
        }
    }

    /**
     * Uses the same empty test as submit and showConfirmDialog. It only changes the background;
     * submit still repeats the check itself.
     */
    protected void setBtnStatus(Editable s) {
        if (images.size() == 1 && s.toString().length() == 0) {
            right.setBackgroundResource(R.drawable.bg_btn_focused);
        } else {
            right.setBackgroundResource(R.drawable.bg_btn);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared click handler for the views that initView wires to this; any other id is ignored.
        int clkId = v.getId();
        switch (clkId) {
            case R.id.line_location:
                requestGPSPermission();
                break;
            case R.id.line_range:
                goToChooseRANGE();
                break;
            case R.id.img_expression:
                showExpression();
                break;
            case R.id.img_choose_topic:
                goToChooseTopic();
                break;
            case R.id.img_tixing:
                goToFriendList();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, such as a cancelled request, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPhoto();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
            } else {
                // Any result other than granted or denied shows a dialog that asks again.
                showSDCardPermissionDialog();
            }
        } else if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!mLocationClient.isStarted()) {
                    mLocationClient.start();
                    mLocationClient.requestLocation();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请在应用权限管理中定位权限", Toast.LENGTH_LONG).show();
            } else {
                showGPSPermissionDialog();
            }
        }
    }

    /**
     * The positive button simply calls requestSdCardPermission again, so the system prompt can
     * reappear.
     */
    private void showSDCardPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("访问相册需要sd卡读写权限，请赋予").setPositiveButton("赋予",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestSdCardPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showGPSPermissionDialog() {
        // The positive button calls requestGPSPermission again.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("访问相册需要定位权限，请赋予").setPositiveButton("赋予",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestGPSPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showExpression() {
        // Hides the keyboard first, then toggles the emoji pager.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        boolean isShown = pager.isShown();
        if (isShown) {
            pager.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.VISIBLE);
        }
    }

    private void goToChooseTopic() {
        Intent i = new Intent(this, ChooseTopicActivity.class);
        // Request code 4. Also called from PoundSingFilter whenever "#" is typed.
        startActivityForResult(i, 4);
    }

    private void goToChooseRANGE() {
        Intent i = new Intent(this, ChooseRangeActivty.class);
        // Passes the current status so the chooser can show it; the answer comes back under
        // request code 3.
        i.putExtra("curRange", status);
        startActivityForResult(i, 3);
    }

    private void goToFriendList() {
        Intent i = new Intent(this, FriendListActivity.class);
        i.putExtra("REQUESTCODE", 2);
        // The same value 2 is sent as an extra and used as the request code that case 2 matches.
        startActivityForResult(i, 2);
    }

    /**
     * 提交发表
     */
    private void submit() {
        Iterator<String> iterator = atIds.values().iterator();
        String temp = "";
        while (iterator.hasNext()) {
            temp += iterator.next();
        }
        String text = editText.getText().toString();
        // The same empty rule as showConfirmDialog: no text and only the add tile.
        if (text.length() == 0 && images.size() == 1) {
            Toast.makeText(this, "不能发布空内容", Toast.LENGTH_SHORT).show();
        } else {
            // The progress dialog stays up until parsePubResult or onFail dismisses it.
            showProgressDialog();
            // Posting hands the upload to onEventAsync on a background thread.
            eventBus.post(new PostImageEvent());
        }
    }

    /**
     * Runs on an EventBus background thread, so uploading the images does not block the UI. The
     * last entry of images is left out when it is the "temp_null_add" tile rather than a real
     * picture. With three photos plus the tile, size is 3 and three paths are uploaded.
     */
    public void onEventAsync(PostImageEvent event) {
        int size = images.size();
        if (size > 0 && "temp_null_add".equals(images.get(size - 1).getImageId())) {
            size--;
        }
        String[] diskPath = new String[size];
        for (int i = 0; i < size; i++) {
            diskPath[i] = images.get(i).getImagePath();
        }
        uploadImageTask.setImgPaths(diskPath);
        // When all uploads are done, uploadImageTask calls back onUploadImagesFinish with their
        // URLs.
        uploadImageTask.uploadImages();
    }

    @Override
    public void onUploadImageFinish(String url) {

    }

    @Override
    public void onUploadImagesFinish(String[] url) {
        // Reposting the URLs routes them to onEventMainThread, which reads the EditText on the
        // main thread whatever thread this callback ran on.
        eventBus.post(new GetImgUrls(url));
    }

    /**
     * Builds the publish body from state gathered across the screen: the token, "pics" only when
     * URLs exist, and status as a string. Content is the raw text, including emoji resource names
     * and topic text. "send" and "limit" are added only when non-empty, lat and lng always, and
     * the address only when present.
     */
    public void onEventMainThread(GetImgUrls event) {
        String[] pics = event.pics;
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", user.getToken());
            if (pics.length > 0) {
                JSONArray picUrls = new JSONArray();
                for (int i = 0; i < pics.length; i++) {
                    picUrls.put(pics[i]);
                }
                obj.put("pics", picUrls);
            }
            // For example, status 3 is sent as "3".
            obj.put("status", status + "");
            obj.put("content", editText.getText().toString());
            if (atIds.size() > 0) {
                JSONArray atlist = new JSONArray();
                Iterator<String> iterator = atIds.keySet().iterator();
                while (iterator.hasNext()) {
                    atlist.put(iterator.next());
                }
                obj.put("send", atlist);
            }
            if (limitIds.size() > 0) {
                JSONArray limit = new JSONArray();
                Iterator<String> iterator = limitIds.keySet().iterator();
                while (iterator.hasNext()) {
                    limit.put(iterator.next());
                }
                obj.put("limit", limit);
            }
            // Without a fix both values are still sent, as the double default of 0.0.
            obj.put("lat", latitude);
            obj.put("lng", lontitude);
            if (!TextUtils.isEmpty(address)) {
                obj.put("address", address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through the BaseActivity request helper, whose results arrive in onSuccess or
        // onFail.
        postRequest("weibo", "pub_weibo", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        parsePubResult(json);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        dissMissProgressDialog();
    }

    /**
     * State 200 shows the server message or a default text, returns RESULT_OK, broadcasts
     * PubWeiboSuccessEvent and closes. Any other state shows the message, or the network-error
     * string when it is null, and keeps the screen open for another try.
     */
    protected void parsePubResult(JsonResponse josnResponse) {
        dissMissProgressDialog();
        if (josnResponse.getState() == 200) {
            if (!TextUtils.isEmpty(josnResponse.getMsg())) {
                Toast.makeText(this, josnResponse.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_OK);
            eventBus.post(new PubWeiboSuccessEvent());
            finish();
        } else {
            String msg = josnResponse.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A true argument disables the mention button and clears its label; false re-enables it. atIds
     * is left untouched either way.
     */
    private void setAtLineStatus(boolean isEnable) {
        img_tixing.setEnabled(!isEnable);
        img_tixing.setClickable(!isEnable);
        if (isEnable) {
            tv_at_list.setText("");
            img_tixing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_square_grey));
        } else {
            img_tixing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_square_white_to_grey));
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Replaces the whole selection. A "list" category brings picked images, and a
                    // "sigle" category brings one camera photo; both can be present in one result.
                    images.clear();
                    if (data.hasCategory("list")) {
                        List<ImageItem> imagelist = data.getParcelableArrayListExtra("selectItemMap");
                        System.out.println("SELECTIMAGEimagelist" + imagelist.size());
                        images.addAll(imagelist);
                    }
                    if (data.hasCategory("sigle")) {
                        ImageItem image = (ImageItem) data.getParcelableExtra("takephoto");
                        images.add(image);
                        System.out.println("SELECTIMAGEimages" + images.size());
                    }
                    currentBucketIndex = data.getIntExtra("currentBucketIndex", 0);
                    // 添加最后一张+
                    ImageItem i = new ImageItem();
                    i.setImageId("temp_null_add");
                    i.setImagePath("null");
                    images.add(i);
                    mTakePhotoGridAdapter.notifyDataSetChanged();
                    setBtnStatus(editText.getText());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data.hasCategory("atlist")) {
                        List<Friend> atlistFriends = data.getParcelableArrayListExtra("atlist");
                        int size = atlistFriends.size();
                        // Only the first four names are written. For example, six friends A to F
                        // give "A，B，C，D" plus a suffix with the total of 6.
                        int maxlength = size > 4 ? 4 : size;
                        String str_atNames = "";
                        atIds.clear();
                        for (int i = 0; i < size; i++) {
                            Friend f = atlistFriends.get(i);
                            String fid = f.getFuid();
                            String fname = f.getFusername();
                            atIds.put(fid, fname);
                            if (i < maxlength) {
                                // 最后一个名字结尾不加，号
                                if (i == maxlength - 1) {
                                    str_atNames = str_atNames + fname;
                                } else {
                                    str_atNames = str_atNames + fname + "，";
                                }
                            }
                        }
                        // 不超过4个时不显示 "等N人"
                        if (size <= 4) {
                            tv_at_list.setText("已提醒" + str_atNames);
                        } else {
                            // The total comes from atIds, so friends sharing an id count once and
                            // the total can be lower than the list size.
                            tv_at_list.setText("已提醒" + str_atNames + "等" + (atIds.size()) + "人");
                        }
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // Defaults to public when no range is returned.
                    status = data.getIntExtra("curRange", 0);
                    // limitIds is rebuilt only when the result carries the "limit" category.
                    if (data.hasCategory("limit")) {
                        List<Friend> limitFriends = data.getParcelableArrayListExtra("limit");
                        int size = limitFriends.size();
                        limitIds.clear();
                        for (int i = 0; i < size; i++) {
                            Friend f = limitFriends.get(i);
                            String fid = f.getFuid();
                            String fname = f.getFusername();
                            limitIds.put(fid, fname);
                        }
                    }
                    if (status != 3) {
                        tv_range.setText(strRanges[status]);
                    } else {
                        // For example, five limited friends give a label starting with "5".
                        tv_range.setText(limitIds.size() + "位好友可以查看");
                    }
                    ImageLoader.setResourceImage(this, img_range, rangeIconIds[status]);
                    // Range 2 disables mentions and clears their label.
                    setAtLineStatus(status == 2);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    // Same span insertion as in initView. The resulting setText fires the watcher,
                    // which resets the range to public.
                    choosedTopic = (Topic) b.getSerializable("choosedtopic");
                    String topicName = choosedTopic.getTitle();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(editText.getText());// 原有的文字
                    int selectionStart = editText.getSelectionStart();// 光标所处位置
                    Spannable spanText = new SpannableString(topicName);
                    MyLocalColorSpan s = new MyLocalColorSpan(MyLocalColorSpan.DEFAULTCOLOR, topicName);
                    spanText.setSpan(s, 0, topicName.length(), 0);
                    ssb.insert(selectionStart, spanText);
                    editText.setText(ssb);
                    // 控制光标始终在最后
                    editText.setSelection(editText.getText().length());
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    String strdelIds = data.getStringExtra("delIds");
                    // Ids arrive joined by ";". For example, "a;b" removes the first item with id
                    // a and then the first with id b. An id matching nothing is skipped.
                    String[] delIds = strdelIds.split(";");
                    int length = delIds.length;
                    for (int i = 0; i < length; i++) {
                        String id = delIds[i];
                        for (int j = 0; j < images.size(); j++) {
                            if (images.get(j).getImageId().equals(id)) {
                                images.remove(j);
                                break;
                            }
                        }
                    }
                    // Hands the updated list to the adapter.
                    mTakePhotoGridAdapter.setDatas(images);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters here to match the register call at the start of init.
        eventBus.unregister(this);
        if (mLocationClient != null && myLoactionChangeListenner != null) {
            // The shared client outlives this activity, so its listener must be removed to stop
            // callbacks into a closed screen.
            mLocationClient.unRegisterLocationListener(myLoactionChangeListenner);
        }
        DeleteTopicAndFriends dtathread = new DeleteTopicAndFriends();
        // Starts a DeleteTopicAndFriends thread as the screen closes.
        dtathread.start();

    }

    private void initLocation() {
        // High-accuracy mode with address lookup. The 1000 ms scan interval matters little,
        // because the listener stops the client after its first fix.
        LocationMode tempMode = LocationMode.Hight_Accuracy;
        String tempcoor = "bd09ll";
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度
        int span = 1000;
        // 设置发起定位请求的间隔时间为1000ms
        option.setScanSpan(span);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开GPS
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Reacts only when the inserted text is exactly "#", which is a single typed character. Pasted
     * text that merely contains "#" passes unchanged.
     */
    private class PoundSingFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equals("#")) {
                goToChooseTopic();
                // Returning an empty string drops the "#" from the text.
                source = "";
            }
            return source;
        }

    }

    /**
     * Marker event: EventBus matches it by type to onEventAsync.
     */
    private class PostImageEvent {
    }

    /**
     * Carries the uploaded URLs from the upload callback to onEventMainThread.
     */
    private class GetImgUrls {
        String[] pics;

        public GetImgUrls(String[] pics) {
            this.pics = pics;
        }
    }

    /**
     * Page name passed to StatService in onResume and onPause.
     */
    public String setActivtyTag() {
        return "发布本地圈界面";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page is timed while the screen is in
        // the foreground.
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());
    }
}
