/*
 * Lets the user write a new forum thread, a reply or an edit of an existing post, with the mode
 * chosen by the intent's "action" extra. onCreate reads the intent in init, builds the screen in
 * initView, loads the forum list for new threads only, and then wires the listeners. Sending is a
 * chain of EventBus events: sendPics posts PostImageEvent, a background handler uploads the picked
 * images, the upload callback posts GetImgUrls, and the main-thread handler builds the JSON body
 * and calls postRequest. onSuccess routes each response by its request id to parseResult,
 * parseResultEdit or the forum parsing handlers. Those handlers fill mDatas, which feeds the forum
 * drop-down, from either a cached JSON string or a server request. The handlers share images,
 * editimageInfos, upurl and mDatas, and the bus is registered in onCreate before any event is
 * posted.
 */
package com.cs090.android.activity.forums;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.PopGridViewAdapter;
import com.cs090.android.activity.adapter.TakePhotoGridAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.chooseimage.ViewBigPicWithEditActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.local_new.entiy.EditImageInfo;
import com.cs090.android.activity.user.BindUserPhone;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.listenner.OnPopListFormClick;
import com.cs090.android.netcore.SendPushMessageRequest;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.GsonUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//处理发帖，回复，编辑操作的Activity
public class PostThreadActivity extends BaseActivity implements View.OnClickListener, IOnUploadImageBack {
    /**
     * Values of the "action" extra. init compares against them to pick the mode, and only
     * ACTION_NEWTHREAD gets the forum drop-down on the title.
     */
    public static final String ACTION_NEWTHREAD = "newthread";
    public static final String ACTION_REPLY = "reply";
    public static final String ACTION_EDIT = "edit";
    public static final String ATTACHMENT = "attachment";
    /**
     * Request code for the image picker. addPhoto passes the literal 1 and onActivityResult
     * matches it through this constant.
     */
    public static final int SELECTIMAGE = 1;//选择图片的回调
    /**
     * 请求访问外部存储
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    /**
     * Request ids passed to postRequest and switched on in onSuccess. The edit request uses the
     * literal 3 instead of a constant.
     */
    private static final int REQUEST_GETTHREADLIST = 1;//发帖、回复请求
    private static final int REQUEST_GETFORMDATA = 2;//获取版块请求
    /**
     * One keep flag per old-image slot, eight to match imageolds. A slot's delete button sets its
     * flag to 0, and the edit request only includes old attachment i while upurl[i] is 1.
     */
    final int[] upurl = {1, 1, 1, 1, 1, 1, 1, 1};

    private EventBus eventBus = EventBus.getDefault();
    private ImageView pickphoto;//添加照片按钮
    private TextView menu;//发送按钮
    private EditText ed_content;//输入框
    private TextView title;//板块标题
    private ImageView expression;//表情按钮
    private NoScrollGridView photos;//照片的gridview
    private ViewPager pager;//表情的viewpager
    private ArrayList<View> gridviews;//表情gridiviews
    /**
     * message, attach and subject are only filled in edit mode. attach holds the JSON array of the
     * post's existing images.
     */
    private String message, attach, subject;
    /**
     * Parsed from attach in edit mode only; the edit branch of the GetImgUrls handler reads it
     * again to re-send kept attachments.
     */
    private List<EditImageInfo> editimageInfos;
    //旧的图片，重选的图片，把它写成注解的方式
    @BindViews({R.id.imageold1, R.id.imageold2, R.id.imageold3, R.id.imageold4, R.id.imageold5, R.id.imageold6, R.id.imageold7, R.id.imageold8})
    List<ImageView> imageolds;
    //旧图片部分，点击删除的时候要用到的
    @BindViews({R.id.img_del1, R.id.img_del2, R.id.img_del3, R.id.img_del4, R.id.img_del5, R.id.img_del6, R.id.img_del7, R.id.img_del8})
    List<ImageView> img_dels;
    /**
     * Backs the photo grid adapter, which holds this same list, and supplies the disk paths to
     * upload when sending.
     */
    private ArrayList<ImageItem> images; //已选择的图片
    private TakePhotoGridAdapter mTakePhotoGridAdapter;//九宫格gridview的adapter
    /**
     * Copy of images handed to SelectImageActivity so the picker opens with the current selection.
     */
    private ArrayList<ImageItem> selectPicList;
    private Bitmap add_bitmap;
    private ImageItem takePhoto;//拍照的image
    /**
     * Round-tripped with SelectImageActivity so the picker reopens on the album last used.
     */
    private int currentBucketIndex;
    private UploadImageTask uploadImageTask;
    private int state;
    private InputMethodManager imm;//输入法
    private ViewPagerAdapter viewPagerAdapter;
    private User user;
    //用于判断发帖还是回复，默认是发帖
    private boolean isReply;
    private String fid = "";//板块ID
    private String action;//发送数据的用的action,发帖或回复
    /**
     * Stays empty for a new thread. The send handlers only add "tid" to the request when it is
     * non-empty.
     */
    private String tid = "";//主题的id，值存在表示为回复
    private String tname = "";//主题的名称
    private String pid = "";
    private String replyname;
    private String fname;
    private EditText formtitle;//帖子标题
    private ListView poplistview;
    //数据部分
    private List<Forums> mDatas;

    /**
     * Result of FormHelper.dealData on the cached forum string. getFup searches all of its value
     * lists for the current fid.
     */
    private HashMap<String, List<Forums>> viewMaps;
    private PopupWindow popForms;
    private PopGridViewAdapter mpopGridViewAdapter;
    private ConfirmDialog confirmDialog;

    /**
     * Cleared after a send is started and set again on failure. It only decides whether the
     * progress dialog is shown.
     */
    private boolean canpost = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_thread);
        // Binding has to happen before init, because edit mode fills the bound imageolds and
        // img_dels lists there.
        ButterKnife.bind(this);
        // Registers before init and getFourms, which post events that need this subscriber.
        eventBus.register(this);
        init();
        initView();
        // Replies and edits stay in their current forum, so the forum list is only needed for new
        // threads.
        if (!isReply) {//如果为发帖，则获取版块数据
            getFourms();
        }
        setUpListener();

    }

    private void init() {
        selectPicList = new ArrayList<>();
        images = new ArrayList<>();
        takePhoto = new ImageItem();
        user = Cs090Application.getInstance().getUser_2();
        Intent intent = getIntent();
        fname = intent.getStringExtra("fname");
        fid = intent.getStringExtra("fid");
        action = intent.getStringExtra("action");
        // The caller must supply the "action" extra; a null action would throw here.
        if (action.equals(ACTION_REPLY)) {
            tname = intent.getStringExtra("title");
            tid = intent.getStringExtra("tid");
            pid = intent.getStringExtra("pid");
            replyname = intent.getStringExtra("replyname");
            isReply = true;
        } else if (action.equals(ACTION_EDIT)) {
            tid = intent.getStringExtra("tid");
            pid = intent.getStringExtra("pid");
            fid = intent.getStringExtra("fid");
            message = intent.getStringExtra("message");
            attach = intent.getStringExtra("attach");
            if (intent.getStringExtra("subject") != null) {
                subject = intent.getStringExtra("subject");
            }
            //解析旧的图片json
            editimageInfos = GsonUtil.parseJsonArrayWithGson(attach, EditImageInfo.class);
            //显示所有已有的图片
            for (int i = 0; i < editimageInfos.size(); i++) {
                if (i == 8) {
                    break;
                }
                // A null entry leaves its slot empty with no delete button.
                if (editimageInfos.get(i) != null) {
                    Picasso.with(this).load(editimageInfos.get(i).getUrl()).
                            error(R.color.colorPrimary).placeholder(R.color.colorAccent).fit().config(Bitmap.Config.RGB_565).into(imageolds.get(i));
                    img_dels.get(i).setVisibility(View.VISIBLE);
                    // Copies the loop index for the anonymous listener, which needs an effectively
                    // final value.
                    int finalI = i;
                    img_dels.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting only hides the slot and zeroes its flag. editimageInfos is
                            // left unchanged, so slot indexes stay aligned with upurl.
                            imageolds.get(finalI).setImageBitmap(null);
                            img_dels.get(finalI).setVisibility(View.GONE);
                            //避免图片错位的处理
                            upurl[finalI] = 0;
                        }
                    });
                }
            }
            //根据图片数量让图片所在的layout显示
            if (editimageInfos.size() > 0) {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_images1);
                linearLayout.setVisibility(View.VISIBLE);
                if (editimageInfos.size() > 4) {
                    LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.ll_images2);
                    linearLayout2.setVisibility(View.VISIBLE);
                }
            }
            // Edit reuses the reply flag, which skips forum loading and the title check in
            // sendPics.
            isReply = true;
        } else {
            isReply = false;
        }
        //初始化列表
        mDatas = new ArrayList<>();

        //表情部分
        gridviews = EmojiUtil.getEmojiviews(this);
        viewPagerAdapter = new ViewPagerAdapter(gridviews);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //用于处理上传图片的工具类
        uploadImageTask = new UploadImageTask();
        // Registers this activity so onUploadImagesFinish receives the uploaded URLs.
        uploadImageTask.setiOnUploadImageBack(this);//设置上传图片的回调监听器
    }

    private void initView() {
        Typeface typeface = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        menu = (TextView) findViewById(R.id.menu);
        expression = (ImageView) findViewById(R.id.biaoqing);
        pickphoto = (ImageView) findViewById(R.id.tupian);
        ed_content = (EditText) findViewById(R.id.content);
        photos = (NoScrollGridView) findViewById(R.id.photos);
        formtitle = (EditText) findViewById(R.id.formtitle);

        //表情部分
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(viewPagerAdapter);

        if (isReply) {
            if (action.equals(ACTION_EDIT)) {
                View view = findViewById(R.id.linetitle);
                if (subject != null) {
                    view.setVisibility(View.VISIBLE);
                    formtitle.setText(subject);
                } else {
                    view.setVisibility(View.GONE);
                }
                back.setText("取消");
                menu.setText("确认");
                // A message starting with the twelve-character marker has that prefix cut off, and
                // each remaining "#&#&#&" becomes a newline. The next line repeats the replacement
                // for messages without the prefix. For example, "#&#&#&#&#&#&a#&#&#&b" is shown as
                // "a", a newline, then "b".
                if (message.startsWith("#&#&#&#&#&#&")) {
                    message = message.substring(12).replace("#&#&#&", "\n");
                }
                ed_content.setText(message.replace("#&#&#&", "\n"));
                title.setText("编辑");
            } else {
                View view = findViewById(R.id.linetitle);
                view.setVisibility(View.GONE);
                back.setText("取消");
                menu.setText("发送");
                ed_content.setHint("写评论......");
                title.setText("发评论");
                TextView tv_topname = (TextView) findViewById(R.id.huifu_head);
                tv_topname.setVisibility(View.VISIBLE);
                // With no reply name the header reads just "回复 :".
                if (TextUtils.isEmpty(replyname)) {
                    tv_topname.setText("回复 :");
                } else {
                    tv_topname.setText("回复 " + replyname + ":");
                }
            }
        } else {
            // New thread: the back label is drawn with the icon typeface, and the title shows the
            // forum name from the intent.
            back.setTypeface(typeface);
            title.setText(fname);
        }

        if (action.equals(ACTION_NEWTHREAD)) {//如果为发新帖，则有下拉框
            // setCompoundDrawables uses the drawable's bounds as given, so the arrow is sized to a
            // 20dp square first.
            Drawable drawable = getResources().getDrawable(R.mipmap.zhankai_slim);
            int hw = ScreenUtil.dip2px(this, 20);
            drawable.setBounds(0, 0, hw, hw);
            title.setCompoundDrawables(null, null, drawable, null);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showpopForms();
                }
            });
        }
        //左上角的返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        //发送按钮
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPics();
            }
        });
        //initGrid
        int screenWidth = ScreenUtil.GetScreenWidth(this);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) photos.getLayoutParams();
        int margenLeft = ScreenUtil.dip2px(this, 10);
        p.width = screenWidth * 5 / 6 + margenLeft;
        photos.setLayoutParams(p);
        // The adapter gets the same images list, so changes to it show up after
        // notifyDataSetChanged.
        mTakePhotoGridAdapter = new TakePhotoGridAdapter(images, p.width, this);
        photos.setAdapter(mTakePhotoGridAdapter);
        photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewBigImage(position);
            }
        });

        addWatcher();
    }

    @Override
    public void onBackPressed() {
        // In SOFT_INPUT_STATE_UNCHANGED mode, back only closes the keyboard. In any other mode it
        // asks whether to leave.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
            imm.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        String subject = formtitle.getText().toString();
        String content = ed_content.getText().toString();

        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
            imm.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
        }

        // With nothing typed in either field the screen closes without asking.
        if (TextUtils.isEmpty(subject) && TextUtils.isEmpty(content)) {
            finish();
            Cs090Application.hideSoftKeyboard(this);
        } else {
            // The dialog is built once on first use and then only re-shown, keeping its OK action
            // that finishes the activity.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(PostThreadActivity.this);
                confirmDialog.showDialog();
                confirmDialog.setContent("退出此次编辑？");
                confirmDialog.setOnOkClick(new ConfirmDialog.OnOkClick() {
                    @Override
                    public void onOkClick() {
                        finish();
                        Cs090Application.hideSoftKeyboard(PostThreadActivity.this);
                    }
                });
            } else {
                confirmDialog.show();
            }
        }
    }

    private void addWatcher() {
        formtitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText handle the touch normally after it is made
                // focusable in touch mode.
                formtitle.setFocusableInTouchMode(true);
                return false;
            }
        });
        formtitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the title hides the emoji pager so it does not cover the keyboard.
                if (hasFocus && pager.getVisibility() == View.VISIBLE) {
                    pager.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void viewBigImage(int position) {
        Intent intent = new Intent(PostThreadActivity.this, ViewBigPicWithEditActivity.class);
        intent.addCategory("ImageItem");
        // The viewer gets a copy of the selection with one blank ImageItem appended; images itself
        // is not changed here.
        ArrayList<ImageItem> tempArray = new ArrayList<>();
        tempArray.addAll(images);
        tempArray.add(new ImageItem());
        intent.putParcelableArrayListExtra("ImageItem", tempArray);
        intent.putExtra("CurrentPostion", position);
        intent.putExtra("type", 2);
        // Request code 100 equals WRITE_EXTERNAL_STORAGE_REQUEST_CODE, so the viewer's "delIds"
        // result is handled by that branch of onActivityResult.
        startActivityForResult(intent, 100);
    }

    protected void showpopForms() {
        View view;
        // The popup is built lazily the first time forum rows exist. While mDatas is empty a tap
        // on the title does nothing.
        if (popForms == null && mDatas.size() > 0) {//当点击的时候，若列表为空，不弹出对话框
            view = getLayoutInflater().inflate(R.layout.popupwindow_forums_choose, null);
            popForms = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popForms.setAnimationStyle(R.style.popwin_anim_style);
            popForms.setBackgroundDrawable(new BitmapDrawable());
            popForms.setOutsideTouchable(true);
            popForms.setFocusable(true);
            poplistview = (ListView) view.findViewById(R.id.poplist);
            initPopData();
        }
        if (mDatas.size() > 0) {//当点击的时候，若列表为空，不弹出对话框
            popForms.showAsDropDown(title);
        }
    }

    //选择版块后的回调
    private OnPopListFormClick onPopListFormClick = new OnPopListFormClick() {

        @Override
        public void onFormClik(String fid, String name) {
            fname = name;
            title.setText(fname);
            PostThreadActivity.this.fid = fid;
            popForms.dismiss();
        }
    };

    //初始化版块数据
    private void initPopData() {
        // The adapter is created once. The empty BitmapDrawable selector removes the list's press
        // highlight.
        if (mpopGridViewAdapter == null && mDatas != null && mDatas.size() > 0) {
            mpopGridViewAdapter = new PopGridViewAdapter(this, mDatas);
            poplistview.setAdapter(mpopGridViewAdapter);
            poplistview.setSelector(new BitmapDrawable());
            mpopGridViewAdapter.setOnPopListFormClick(onPopListFormClick);
        }
    }

    //发送照片
    protected void sendPics() {
        String content = ed_content.getText().toString();
        String subject = formtitle.getText().toString();
        // A title is required only for a new thread, since replies and edits set isReply.
        if (subject.length() == 0 && !isReply) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Content is required in every mode.
        if (content.length() == 0) {
            Toast.makeText(this, "帖子内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // canpost only controls the progress dialog. The upload event is posted on every tap
            // that passes the checks.
            if (canpost) {
                showProgressDialog();
            }
            eventBus.post(new PostImageEvent());
            canpost = false;
        }
    }

    /**
     * Runs on a background thread, as EventBus does for onEventAsync methods. With no images
     * picked, the path array is empty.
     */
    public void onEventAsync(PostImageEvent event) {
        int size = images.size();
        String[] diskPath = new String[size];
        for (int i = 0; i < size; i++) {
            diskPath[i] = images.get(i).getImagePath();
        }
        uploadImageTask.setImgPaths(diskPath);
        // The result comes back through onUploadImagesFinish as an array of URLs.
        uploadImageTask.uploadImages();
    }

    @Override
    public void onUploadImageFinish(String url) {

    }

    @Override
    public void onUploadImagesFinish(String[] url) {
        // Hands the URLs to the onEventMainThread handler, which builds and sends the request on
        // the main thread.
        eventBus.post(new GetImgUrls(url));
    }

    public void onEventMainThread(GetImgUrls event) {
        // In edit mode, pics is an array of {aid, url} objects. New uploads get aid 0 and come
        // first, followed by each kept old attachment with its own aid. For example, two uploads
        // plus three old images with the second deleted gives four entries: the two uploads, then
        // old images 1 and 3.
        if (action.equals(ACTION_EDIT)) {
            String[] pics = event.pics;
            JSONObject obj = new JSONObject();
            try {
                int length = pics.length;
                JSONArray array = new JSONArray();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject objimage = new JSONObject();
                        objimage.put("aid", 0);
                        objimage.put("url", pics[i]);
                        array.put(objimage);
                    }
                }
                //遍历本地资源，添加资源
                for (int i = 0; i < (editimageInfos.size() < 8 ? editimageInfos.size() : 8); i++) {
                    if (editimageInfos.get(i).getAid() != null && upurl[i] == 1) {
                        JSONObject objimage = new JSONObject();
                        objimage.put("aid", editimageInfos.get(i).getAid());
                        objimage.put("url", editimageInfos.get(i).getUrl());
                        array.put(objimage);
                    }
                }
                obj.put("pics", array);

                String token = user.getToken();
                // For edits, message and subject are only sent when they are non-blank after
                // trimming. The subject is sent trimmed; the message is sent as typed.
                if (ed_content.getText().toString().trim().length() > 0) {
                    obj.put("message", ed_content.getText().toString());
                }
                if (formtitle.getText().toString().trim().length() > 0) {
                    obj.put("subject", formtitle.getText().toString().trim());
                }
                if (!tid.equals("")) {
                    obj.put("tid", tid);
                }
                if (pid != null && !pid.equals("")) {
                    obj.put("pid", pid);
                }

                obj.put("token", token);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Id 3 routes the response to parseResultEdit.
            postRequest("bbs", "thread_edit", obj, 3);
        } else {
            String[] pics = event.pics;
            JSONObject obj = new JSONObject();
            try {
                int length = pics.length;
                // For new threads and replies, pics is an array of plain URL strings and is
                // omitted when nothing was uploaded.
                if (length > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < length; i++) {
                        array.put(pics[i]);
                    }
                    obj.put("pics", array);
                }
                String subject = formtitle.getText().toString();
                String token = user.getToken();
                obj.put("action", action);
                obj.put("message", ed_content.getText().toString());
                obj.put("fid", fid);
                if (!tid.equals("")) {
                    obj.put("tid", tid);

                }
                if (pid != null && !pid.equals("")) {
                    obj.put("pid", pid);
                }
                // The subject is always included here, even when empty, as it can be for a reply.
                obj.put("subject", subject);
                obj.put("token", token);
                obj.put("clientname", "264");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Id 1 (REQUEST_GETTHREADLIST) routes the response to parseResult.
            postRequest("bbs", "thread_post", obj, 1);
        }

    }

    //发帖回复数据解析

    protected void parseResult(JsonResponse json) {
        dissMissProgressDialog();
        state = json.getState();
        // Only state 200 counts as success; any other state shows the server message or the
        // generic network error.
        if (state == 200) {
            String data = json.getData();
            // For a new thread, if the response carries "url", the new thread is opened using the
            // tid returned by the server and the current fid and title.
            if (action.equals(ACTION_NEWTHREAD)) {
                Toast.makeText(PostThreadActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();

                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("url")) {
                        String url = obj.getString("url");
                        String tid = obj.getString("tid");
                        String title = formtitle.getText().toString();
                        String authorId = user.getUid();
                        Intent intent = new Intent(this, FormDetailViewpageActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("tid", tid);
                        intent.putExtra("fid", fid);
                        intent.putExtra("title", title);
                        intent.putExtra("authorId", authorId);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // For a reply, RESULT_OK tells the caller to refresh, and a "push_msg" in the
                // response is forwarded through SendPushMessageRequest.
                Toast.makeText(PostThreadActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("push_msg")) {
                        String push_msg = obj.getString("push_msg");
                        SendPushMessageRequest pushMessageRequest = new SendPushMessageRequest();
                        pushMessageRequest.sendPushRequest(push_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // After any success the screen closes, including after opening the new thread.
            finish();
        } else {
            String msg = json.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(PostThreadActivity.this, msg, Toast.LENGTH_SHORT).show();
            // Re-enables the progress dialog for the next send attempt.
            canpost = true;
        }
    }

    //编辑完成后，返回的数据
    protected void parseResultEdit(JsonResponse json) {
        dissMissProgressDialog();
        state = json.getState();
        // Mirrors the reply path of parseResult: show a toast, return RESULT_OK, forward any
        // "push_msg", then close.
        if (state == 200) {
            String data = json.getData();
            Toast.makeText(PostThreadActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("push_msg")) {
                    String push_msg = obj.getString("push_msg");
                    SendPushMessageRequest pushMessageRequest = new SendPushMessageRequest();
                    pushMessageRequest.sendPushRequest(push_msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            String msg = json.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(PostThreadActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    private void setUpListener() {
        expression.setOnClickListener(this);
        pickphoto.setOnClickListener(this);

        ed_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping either input hides the emoji pager if it is showing.
                if (pager.isShown()) {
                    pager.setVisibility(View.GONE);
                }
            }
        });
        formtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pager.isShown()) {
                    pager.setVisibility(View.GONE);
                }
            }
        });


        // Each emoji page holds a GridView with id gridView1 backed by an EmojiAdapter. Its span
        // list is captured so that a click position maps to an EmojiSpan.
        int girdViewSize = gridviews.size();
        for (int i = 0; i < girdViewSize; i++) {
            GridView view = (GridView) gridviews.get(i).findViewById(R.id.gridView1);
            EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
            final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    EmojiSpan orgin = emojiSpans.get(position);
                    String emName = orgin.getResName();
                    // The "delete" item sends a KEYCODE_DEL key event, so the EditText deletes at
                    // the cursor as the backspace key would.
                    if ("delete".equals(emName)) {
                        // 发送删除动作
                        KeyEvent event = new KeyEvent(0, 0, 0,
                                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                KeyEvent.KEYCODE_ENDCALL);
                        ed_content.dispatchKeyEvent(event);
                    } else {
                        // 增加显示

                        EmojiSpan emoji;
                        // A cached value for this emoji name is passed to the span when one
                        // exists; otherwise the span is built from the resource id alone.
                        if (EmojiUtil.emojicache.get(emName) == null) {
                            emoji = new EmojiSpan(PostThreadActivity.this, orgin.getResId(), orgin.getResName());
                        } else {
                            emoji = new EmojiSpan(PostThreadActivity.this, orgin.getResId(), orgin.getResName(), EmojiUtil.emojicache.get(orgin.getResName()));
                        }
                        // The emoji's name text, with the span over its full length, is inserted
                        // at the cursor, and then the cursor moves to the end. For example,
                        // inserting a name of length n at position 1 of "ab" gives a text of
                        // length 2 + n with the cursor after "b".
                        SpannableStringBuilder ssb = new SpannableStringBuilder(ed_content.getText());
                        String resName = emoji.getResName();
                        Spannable spanText = new SpannableString(resName);
                        int selectionStart = ed_content.getSelectionStart();
                        spanText.setSpan(emoji, 0, resName.length(), 0);
                        ssb.insert(selectionStart, spanText);
                        ed_content.setText(ssb);
                        ed_content.setSelection(ed_content.getText()
                                .length());
                    }
                }
            });
        }

        // Initial focus goes to the title field rather than the content field.
        ed_content.clearFocus();
        formtitle.setFocusable(true);
        formtitle.setFocusableInTouchMode(true);
        formtitle.requestFocus();
        formtitle.requestFocusFromTouch();
        formtitle.findFocus();
    }


    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_GETTHREADLIST:
                parseResult(json);
                break;
            case REQUEST_GETFORMDATA:
                // Forum data is parsed off the main thread by the ParseResponse handler.
                eventBus.post(new ParseResponse(json));
                break;
            case 3:
                parseResultEdit(json);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // Any failure closes the progress dialog and re-enables it for the next attempt.
        dissMissProgressDialog();
        canpost = true;
        // State 439 also opens BindUserPhone.
        if (json.getState() == 439) {
            Intent in = new Intent(this, BindUserPhone.class);
            startActivity(in);
        }
        int backcode = json.getState();
        // For any of these listed states the screen closes after the failure.
        if (backcode == 31017 || backcode == 34004 || backcode == 34006 || backcode == 34009 || backcode == 31010 || backcode == 31012) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this activity once it is destroyed, including events from
        // uploads still running.
        eventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            // The emoji button toggles the pager, and the photo button first checks the storage
            // permission.
            case R.id.biaoqing:
                showExpression();
                break;
            case R.id.tupian:
                requestSDCardPermission();
                break;

            default:
                break;
        }
    }

    /**
     * 请求读写sd卡权限
     */
    private void requestSDCardPermission() {
        // If the permission is missing, the system dialog is shown and the outcome arrives in
        // onRequestPermissionsResult. Otherwise the picker opens at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            addPhoto();
        }
    }

    private void showSDCardPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("访问相册需要sd卡读写权限，请赋予")
                .setPositiveButton("赋予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pressing the grant button repeats the permission request.
                        requestSDCardPermission();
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0) {
            // This reads only the first result, since one permission was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPhoto();
            } else {
                //缺乏存储权限
                if (grantResults[0] == -1) {
                    Toast.makeText(this,
                            "请在应用权限管理中打开存储权限"
                            , Toast.LENGTH_LONG)
                            .show();
                } else {
                    showSDCardPermissionDialog();
                }
            }
        }
    }

    /**
     * Page name reported to StatService. onResume and onPause use it to open and close the page
     * record.
     */
    public String setActivtyTag() {
        return "发帖界面";
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());
    }

    private void showExpression() {
        // The keyboard is hidden first so the pager and the keyboard are not shown together.
        imm.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
        boolean isShown = pager.isShown();
        if (isShown) {
            pager.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.VISIBLE);
        }
    }

    private void hideExpressionAndKeyBoard() {
        // The keyboard is only closed in SOFT_INPUT_STATE_UNCHANGED mode, the same check used by
        // onBackPressed.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
            imm.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
        }
        if (pager.isShown()) {
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * 打开选图界面，添加照片
     */
    protected void addPhoto() {
        hideExpressionAndKeyBoard();
        // Sends the current selection so the picker starts from it, with "remain" set to 9.
        selectPicList.clear();
        selectPicList.addAll(images);
        Intent i = new Intent(PostThreadActivity.this, SelectImageActivity.class);
        i.putExtra("remain", 9);
        i.putExtra("currentBucketIndex", currentBucketIndex);
        i.putParcelableArrayListExtra("selectPicList", selectPicList);
        // Request code 1 equals SELECTIMAGE, so the picked images are handled in that branch of
        // onActivityResult.
        startActivityForResult(i, 1);
    }

    /**
     * 获取板块
     */
    private void getFourms() {
        showProgressDialog();
        // The dialog cannot be cancelled until forums load. One of the two onEventMainThread forum
        // handlers closes it.
        setProgressDialogCannotCancle();
        String fourmsJsonStr = SharedprefUtil.getString(this, "allforumsdata", "");
        // A non-empty cached string under "allforumsdata" is parsed in the background. Otherwise
        // the forums are fetched with the user's token.
        if (!TextUtils.isEmpty(fourmsJsonStr)) {
            eventBus.post(new ParseLocalJsonStr(fourmsJsonStr));
        } else {
            User user = Cs090Application.getInstance().getUser_2();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", user.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postRequest("bbs", "forums", obj, REQUEST_GETFORMDATA);
        }
    }


    /*=============数据的解析==========*/
    public void onEventAsync(ParseResponse event) {
        JsonResponse jsonResponse = event.json;
        boolean status;
        String msg;
        List<Forums> data = null;
        int state = jsonResponse.getState();
        // On a non-200 state a failure result carrying no data goes straight to the main thread. A
        // null or empty message falls back to the network error string.
        if (state != 200) {
            status = false;
            msg = jsonResponse.getMsg();
            if (msg == null || TextUtils.isEmpty(msg)) {
                msg = getString(R.string.neterr);
            }
            eventBus.post(new ReturnResultToMain(status, data, msg));
        } else {
            String jsonStr = jsonResponse.getData();
            // On success the data string takes one more background hop to the ParseForumsJsonStr
            // handler.
            eventBus.post(new ParseForumsJsonStr(jsonStr));
        }

    }

    public void onEventMainThread(ReturnResultToMain event) {
        // The dialog is closed for every result, including failures and empty data.
        dissMissProgressDialog();
        boolean status = event.status;
        // Rows are built only on success, with data present, and while mDatas is still empty, so
        // the list is filled at most once.
        if (status && event.data != null && mDatas.size() == 0) {
            List<Forums> temp_trans_forums = new ArrayList<>();
            temp_trans_forums.addAll(event.data);
            int eachLineSize = 3;// 每行个数
            int sizeLine;// 行数
            int subListSize;//子版块数目
            int totalSize = temp_trans_forums.size();
            for (int i = 0; i < totalSize; i++) {
                Forums root = temp_trans_forums.get(i);
                List<Forums> sublist = root.getSub();
                // Forums without sub-forums get no rows. Each other forum adds a header row of
                // type 0 and then ceil(n/3) rows of type 1. For example, seven sub-forums give
                // three rows covering indexes [0,3), [3,6) and [6,7).
                if (sublist != null && sublist.size() > 0) {
                    //一级板块
                    Forums f = new Forums();
                    f.setName(root.getName());
                    f.setPic(root.getPic());
                    f.setFid(root.getFid());
                    f.setType(0);
                    mDatas.add(f);
                    subListSize = sublist.size();
                    if (subListSize % eachLineSize == 0) {
                        sizeLine = subListSize / eachLineSize;
                    } else {
                        sizeLine = subListSize / eachLineSize + 1;
                    }
                    //二级板块
                    for (int j = 0; j < sizeLine; j++) {
                        Forums sub = new Forums();
                        sub.setFid(root.getFid());
                        sub.setName(root.getName());
                        sub.setPic(root.getPic());
                        sub.setType(1);
                        sub.setColor(root.getColor());
                        if (j == sizeLine - 1) {
                            // The last row takes whatever is left, which is one to three items.
                            // The rows are subList views over the parsed sub-forum list.
                            sub.setSub(sublist.subList(j * eachLineSize, subListSize));
                        } else {
                            sub.setSub(sublist.subList(j * eachLineSize, (j + 1) * eachLineSize));
                        }
                        mDatas.add(sub);
                    }
                }
            }
        }
    }

    /*=============数据的解析==========*/
    public void onEventAsync(ParseForumsJsonStr event) {
        boolean status = true;
        String msg = "";
        List<Forums> data = null;
        Type t = new TypeToken<List<Forums>>() {
        }.getType();
        Gson gson = Cs090Application.getInstance().getGson();
        try {
            JSONObject obj = new JSONObject(event.jsonStr);
            // The "all" array is parsed with Gson into List<Forums> only while mDatas is empty. If
            // "all" is missing, data stays null and the main handler only closes the dialog.
            if (obj.has("all") && mDatas.size() == 0) {
                data = new ArrayList<>();
                data = gson.fromJson(obj.getJSONArray("all").toString(), t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed JSON string reports failure with the network error message and no data.
            status = false;
            msg = getString(R.string.neterr);
            data = null;
        }
        eventBus.post(new ReturnResultToMain(status, data, msg));
    }

    public void onEventAsync(ParseLocalJsonStr event) {
        // The cached string is handled by dealData on this background thread.
        dealData(event.jsonStr);
    }

    /**
     * Carries the cached forum JSON to the background handler.
     */
    private class ParseLocalJsonStr {
        String jsonStr;

        public ParseLocalJsonStr(String jsonStr) {
            this.jsonStr = jsonStr;
        }
    }

    /**
     * Carries the server's "data" string to the Gson parsing handler.
     */
    private class ParseForumsJsonStr {
        String jsonStr;

        public ParseForumsJsonStr(String jsonStr) {
            this.jsonStr = jsonStr;
        }
    }

    /**
     * Wraps the raw forums response so its state can be checked off the main thread.
     */
    private class ParseResponse {
        JsonResponse json;

        public ParseResponse(JsonResponse json) {
            this.json = json;
        }
    }

    /**
     * Result delivered to the main thread. data is null when there is nothing to add.
     */
    private class ReturnResultToMain {
        boolean status;
        List<Forums> data;
        String msg;

        public ReturnResultToMain(boolean status, List<Forums> data, String msg) {
            this.status = status;
            this.data = data;
            this.msg = msg;
        }
    }


    /**
     * 处理本地缓存的版块数据
     */
    private void dealData(String formsStr) {

        viewMaps = FormHelper.dealData(formsStr);
        // getFup returns null when the current fid is not found. Then nothing is built and the
        // progress dialog is closed on the main thread.
        Forums root = getFup();
        if (root == null) {
            eventBus.post(new ReturnResultToMain(false, null, ""));
            return;
        }
        // The sub-forum list is looked up in viewMaps by the parent's fid.
        List<Forums> sublist = viewMaps.get(root.getFid());
        //下面开始数据的拼装
        eventBus.post(new SetDataFromLocalFormData(root,sublist));
    }

    public void onEventMainThread(SetDataFromLocalFormData event) {
        //由于用的是嵌套的的listView，所以需要在这个地方对返回来的数据进行特殊处理
        dissMissProgressDialog();
        int eachLineSize = 3;// 每行个数
        int sizeLine;// 行数
        int subListSize;//子版块数目
        mDatas.add(event.root);
        subListSize = event.sublist.size();
        if (subListSize % eachLineSize == 0) {
            sizeLine = subListSize / eachLineSize;
        } else {
            sizeLine = subListSize / eachLineSize + 1;
        }
        for (int j = 0; j < sizeLine; j++) {
            Forums sub = new Forums();
            sub.setFid(event.root.getFid());
            sub.setName(event.root.getName());
            sub.setType(1);
            if (j == sizeLine - 1) {
                sub.setSub(event.sublist.subList(j * eachLineSize, subListSize));
            } else {
                sub.setSub(event.sublist.subList(j * eachLineSize, (j + 1) * eachLineSize));
            }
            mDatas.add(sub);
        }
    }

    /**
     * Carries the parent forum and its sub-forums from dealData to the main thread.
     */
    private class  SetDataFromLocalFormData{
        Forums root;
        List<Forums> sublist;

        public SetDataFromLocalFormData(Forums root, List<Forums> sublist) {
            this.root = root;
            this.sublist = sublist;
        }
    }

    /**
     * 获取当前id所在板块的父版块
     */
    private Forums getFup() {
        Forums fs = null;
        List<Forums> allforums = new ArrayList<Forums>();
        // Merges every value list of viewMaps into one list. The search order follows the map's
        // key iteration order.
        Iterator iterator = viewMaps.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            List<Forums> values = viewMaps.get(key);
            allforums.addAll(values);
        }

        for (int i = 0, size = allforums.size(); i < size; i++) {
            Forums f = allforums.get(i);
            String tempfid = f.getFid();
            // The first forum whose fid matches the current fid wins. The result is a new Forums
            // built from its fup and fupname, or null if nothing matches.
            if (tempfid.equals(fid)) {
                String fupId = f.getFup();
                String fupname = f.getFupname();
                fs = new Forums();
                fs.setFid(fupId);
                fs.setName(fupname);
                Log.e("TAG", "======已找到当前板块=====" + fupId + fupname);
                break;
            }
        }
        return fs;
    }

    /**
     * 添加、查看照片时的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECTIMAGE:
                if (resultCode == RESULT_OK) {
                    // A picker result replaces the whole selection. "list" carries the picked
                    // images and "sigle" carries a camera photo, and both can apply to one result.
                    images.clear();
                    if (data.hasCategory("list")) {
                        List<ImageItem> imagelist = data.getParcelableArrayListExtra("selectItemMap");
                        images.addAll(imagelist);
                    }
                    if (data.hasCategory("sigle")) {
                        ImageItem image = (ImageItem) data
                                .getParcelableExtra("takephoto");
                        takePhoto.setImagePath(image.getImagePath());
                        images.add(image);
                    }
                    // The album index defaults to 0 when the picker does not return one.
                    currentBucketIndex = data.getIntExtra("currentBucketIndex", 0);
                    mTakePhotoGridAdapter.notifyDataSetChanged();
                }
                break;
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // "delIds" is a semicolon-separated list of image ids. For each id, the first
                    // image with that id is removed. For example, "a;c" on images [a, b, c] leaves
                    // [b].
                    String delIds = data.getStringExtra("delIds");
                    String[] delIdsList = delIds.split(";");
                    for (String id : delIdsList) {
                        for (int i = 0; i < images.size(); i++) {
                            ImageItem imageItem = images.get(i);
                            String imageid = imageItem.getImageId();
                            if (imageid.equals(id)) {
                                images.remove(i);
                                break;
                            }
                        }
                    }
                    mTakePhotoGridAdapter.setDatas(images);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Marker event with no data. It moves the upload onto a background thread.
     */
    private class PostImageEvent {
    }

    /**
     * Carries the uploaded image URLs from the upload callback to the main-thread request builder.
     */
    private class GetImgUrls {
        String[] pics;

        public GetImgUrls(String[] pics) {
            this.pics = pics;
        }
    }

}
