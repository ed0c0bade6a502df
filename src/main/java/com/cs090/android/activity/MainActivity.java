package com.cs090.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushNotificationBuilder;
import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.PubChooseFormActivity;
import com.cs090.android.activity.gq.newgq.GQpostActivity;
import com.cs090.android.activity.local_new.netsyntask.NetServiceTask;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baidu.push.BaiduUtils;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.BurstDialog;
import com.cs090.android.dialog.DialogChooseFromPub;
import com.cs090.android.dialog.Indexpopupmenu;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.UpdateConfig;
import com.cs090.android.entity.User;
import com.cs090.android.event.PubWeiboSuccessEvent;
import com.cs090.android.event.SendBroadCastContent;
import com.cs090.android.event.TabDoubleClickEvent;
import com.cs090.android.fragment.BaseFragment;
import com.cs090.android.fragment.CopyOfIndexFragment;
import com.cs090.android.fragment.FindFragment;
import com.cs090.android.fragment.LocalFragment;
import com.cs090.android.fragment.SocialFragmentNewStyle_Simple_List_Fragment;
import com.cs090.android.listenner.IDoComment;
import com.cs090.android.listenner.InputOperate;
import com.cs090.android.project.contract.ConnectToRongyunContractor;
import com.cs090.android.project.presenter.ConnectToRongyunPresenterImpl;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.UpdateDialog;
import com.cs090.android.util.Utils;
import com.cs090.android.zxing.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, CopyOfIndexFragment.NoticeCallBack, InputOperate, View.OnLayoutChangeListener,
        IUnReadMessageObserver, ConnectToRongyunContractor.View {

    public static String currentTag;
    private static boolean isExit = false;
    private static boolean isDoubleClick = false;
    private static final int BURSTSCREENREQUEST_ID = 101;
    private static final int VERSIONREQUEST_ID = 100;
    public static MainActivity activity;
    private View indexLayout, socialLayout, localLayout, findLayout, indexLayoutc, socialLayoutc, localLayoutc, findLayoutc;
    private Intent intent;
    private InputMethodManager imm;
    private IDoComment iDoComment;
    private UpdateDialog updateDialog;
    private String tempTag;
    private RotateAnimation myAnimation_Rotate;
    private ImageView img_index, img_social, img_local, img_find, img_indexc, img_socialc, img_localc, img_findc, img_post, img_postc;
    private TextView tv_index, tv_social, tv_local, tv_find, tv_indexc, tv_socialc, tv_localc, tv_findc;
    private TextView unFind;
    private DialogChooseFromPub mDialogChooseFromPub;
    private CopyOfIndexFragment indexFragment;
    private SocialFragmentNewStyle_Simple_List_Fragment socialFragment;
    private LocalFragment localFragment;
    private FindFragment findFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Indexpopupmenu mIndexpopupmenu;
    private LinearLayout ll_bottomtabs;
    private ConnectToRongyunContractor.Presenter connectToIMpresenter;
    private EditText editText;
    private EventBus eventBus = EventBus.getDefault();
    private String wid, toMid, toName;
    private int index;
    private View rootView;
    private View bottomLayout;
    private ArrayList<TopAd> gallaryADs;
    private ImageView biaoqing;
    private ViewPager emojiContainer;
    private ArrayList<View> views;
    private TextView btn_send;
    private View inputView;
    private int keyboardHeight;
    private Type topAdtype;
    private Bitmap bitmap1;
    private String checkpic1;
    private Gson gson;
    private String qz;
    private String gq;
    private boolean isNeedToJump;

    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    Handler doubleClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isDoubleClick = false;
        }
    };

    public static String getCurrentTag() {
        return currentTag;
    }

    public static void setCurrentTag(String currentTag) {
        MainActivity.currentTag = currentTag;
    }

    public FragmentManager getMyFragmentManager() {
        return fragmentManager;
    }

    public void setiDoComment(IDoComment iDoComment) {
        this.iDoComment = iDoComment;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        activity = this;
        translucentStatusBar(this, true);
        setImmersiveStatusBar(this, true);
        float xdpi = getResources().getDisplayMetrics().xdpi;
        float ydpi = getResources().getDisplayMetrics().ydpi;
        long oldMilltimes = SharedprefUtil.getLong(this, "check_in_dautime", 0L);
        if (!CalendarUtil.isToday(oldMilltimes)) {
            Cs090Application.getInstance().dodau();
        } else {
            Cs090Application.getInstance().dopv();
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String modulekey = uri.getQueryParameter("module");
            String queryString = uri.getQuery();
            if (!TextUtils.isEmpty(modulekey)) {
                MoudleHelper moudleHelper = new MoudleHelper(this);
                Map<String, String> map = Utils.getUrlParams(queryString.replace("params.", ""));
                Intent moduleintent = moudleHelper.packingIntent(modulekey, map);
                if (modulekey.equals("main_mini")) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = map.get("ghid");
                    req.path = map.get("pages");
                    req.miniprogramType = 0;
                    Cs090Application.wxapi.sendReq(req);
                    return;
                }
                if (moduleintent == null) {
                    Toast.makeText(MainActivity.this, "当前客户端不支持此功能，请升级到最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(moduleintent);
                }
            } else {
                String url = uri.toString();
                url = "http" + url.substring(5);
                startActivity(new Intent(MainActivity.this, AppWebView.class).putExtra("url", url));
            }
        }
        if (!SharedprefUtil.getString(this, "miniurl", "").equals("")) {
            startActivity(new Intent(MainActivity.this, AppWebView.class).putExtra("url", SharedprefUtil.getString(this, "miniurl", "")));
            SharedprefUtil.saveString(this, "miniurl", "");
        }
        topAdtype = new TypeToken<List<TopAd>>() {}.getType();
        getBottomicon();
        getbitmaps();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setContentView(R.layout.activity_main_new);
        setBaiduPush();
        eventBus.register(this);
        gson = Cs090Application.getInstance().getGson();
        myAnimation_Rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Rotate.setFillAfter(true);
        myAnimation_Rotate.setDuration(500);
        keyboardHeight = ScreenUtil.GetScreenHeight(this) / 3;
        loadAllinfo();
        setSwipeBackEnable(false);
        initView();
        setUpListenner();
        setCurrentFragment();
        connectToIMServer();
    }

    private void getBottomicon() {
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            if (user != null) {
                obj.put("token", user.getToken());
            }
            obj.put("adtype", "main_icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", obj, 111);
    }

    private void getbitmaps() {
    }

    private void parseGallery(JsonResponse json) {
        String data = json.getData();
        gallaryADs = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    gallaryADs = gson.fromJson(array.toString(), topAdtype);
                } else {
                    Log.d("parseGallery", "没有数据！！！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (gallaryADs == null || gallaryADs.size() == 0) {
            bottomdefault();
        } else {
            for (int i = 0; i < gallaryADs.size(); i++) {
                if (gallaryADs.get(i).getPosition().equals("1")) {
                    if (gallaryADs.get(i).getIcon_type().equals("uncheck")) {
                        ImageLoader.setImagenoload(this, img_index, gallaryADs.get(i).getPic());
                        tv_index.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    } else if (gallaryADs.get(i).getIcon_type().equals("checked")) {
                        checkpic1 = gallaryADs.get(i).getPic();
                        ImageLoader.setImagenoload(this, img_indexc, checkpic1);
                        tv_indexc.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));

                    }
                } else if (gallaryADs.get(i).getPosition().equals("2")) {
                    if (gallaryADs.get(i).getIcon_type().equals("uncheck")) {
                        ImageLoader.setImagenoload(this, img_social, gallaryADs.get(i).getPic());
                        tv_social.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    } else if (gallaryADs.get(i).getIcon_type().equals("checked")) {
                        ImageLoader.setImagenoload(this, img_socialc, gallaryADs.get(i).getPic());
                        tv_socialc.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    }
                } else if (gallaryADs.get(i).getPosition().equals("3")) {
                    if (gallaryADs.get(i).getIcon_type().equals("uncheck")) {
                        ImageLoader.setImagenoload(this, img_local, gallaryADs.get(i).getPic());
                        tv_local.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    } else if (gallaryADs.get(i).getIcon_type().equals("checked")) {
                        ImageLoader.setImagenoload(this, img_localc, gallaryADs.get(i).getPic());
                        tv_localc.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    }
                } else if (gallaryADs.get(i).getPosition().equals("4")) {
                    if (gallaryADs.get(i).getIcon_type().equals("uncheck")) {
                        ImageLoader.setImagenoload(this, img_find, gallaryADs.get(i).getPic());
                        tv_find.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    } else if (gallaryADs.get(i).getIcon_type().equals("checked")) {
                        ImageLoader.setImagenoload(this, img_findc, gallaryADs.get(i).getPic());
                        tv_findc.setTextColor(Color.parseColor(gallaryADs.get(i).getColor()));
                    }
                } else if (gallaryADs.get(i).getPosition().equals("5")) {
                    ImageLoader.setImagenoload(this, img_post, gallaryADs.get(i).getPic());
                } else if (gallaryADs.get(i).getPosition().equals("6")) {
                    ImageLoader.setImagenoload(this, img_postc, gallaryADs.get(i).getPic());
                } else if (gallaryADs.get(i).getPosition().equals("7")) {
                    qz = gallaryADs.get(i).getPic();
                } else if (gallaryADs.get(i).getPosition().equals("8")) {
                    gq = gallaryADs.get(i).getPic();
                } else if (gallaryADs.get(i).getIcon_type().equals("background")) {
                    final String bg = gallaryADs.get(i).getPic();
                    if (bg != null) {
                        NetServiceTask netServerTask = new NetServiceTask(bg, new NetServiceTask.URLPostHandler() {
                            @Override
                            public void PostHandler(Bitmap bitmap) {
                                ll_bottomtabs.setBackground(new BitmapDrawable(getResources(), bitmap));
                            }
                        });
                        Thread thread = new Thread(netServerTask);
                        thread.start();
                    }
                }
            }
        }
    }

    private void loadAllinfo() {
        Intent i = getIntent();
        if (i.hasCategory("jump")) {
            isNeedToJump = true;
            final FindIndexItem fii = i.getParcelableExtra("ad");
            dealAd(fii);
        } else {
            isNeedToJump = false;
            checkOnline();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean isPushEnable = PushManager.isPushEnabled(this);
        if (!isPushEnable) {
            PushManager.resumeWork(getApplicationContext());
        }
        if (isNeedToJump) {
            checkOnline();
        }
    }

    private void setBaiduPush() {
        PushNotificationBuilder baiduPB = new BasicPushNotificationBuilder();
        PushManager.setDefaultNotificationBuilder(this, baiduPB);
        PushManager.startWork(getApplicationContext(), 0, BaiduUtils.getMetaValue(this, "api_key"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void dealAd(final FindIndexItem fii) {
        exitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jump();
            }

            private void jump() {
                String type = fii.getJumptype();
                //moudle
                if (TextUtils.equals("1", type)) {
                    MoudleHelper helper = new MoudleHelper(MainActivity.this);
                    String strmou = fii.getModule();
                    try {
                        Moudle moudle = Moudle.toBean(new JSONObject(strmou));
                        String moudlekey = moudle.getModulekey();
                        Intent intent = helper.packingIntent(moudlekey, moudle.getMap());
                        if (moudlekey.equals("main_mini")) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = moudle.getMap().get("ghid");
                            req.path = moudle.getMap().get("pages");
                            req.miniprogramType = 0;
                            Cs090Application.wxapi.sendReq(req);
                        } else if (intent == null) {
                            Toast.makeText(MainActivity.this, "当前客户端不支持此功能，请升级到最新版本", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //h5
                else if (TextUtils.equals("2", type)) {
                    String weburl = fii.getUrl();
                    Intent intent = new Intent(MainActivity.this, AppWebView.class);
                    intent.putExtra("url", weburl);
                    startActivity(intent);
                }
            }
        }, 200);
    }

    private void initView() {
        indexLayout = findViewById(R.id.index);
        socialLayout = findViewById(R.id.social);
        localLayout = findViewById(R.id.local);
        findLayout = findViewById(R.id.find);
        indexLayoutc = findViewById(R.id.indexc);
        socialLayoutc = findViewById(R.id.socialc);
        localLayoutc = findViewById(R.id.localc);
        findLayoutc = findViewById(R.id.findc);
        ll_bottomtabs = (LinearLayout) findViewById(R.id.ll_bottomtabs);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_social = (TextView) findViewById(R.id.tv_social);
        tv_local = (TextView) findViewById(R.id.tv_local);
        tv_find = (TextView) findViewById(R.id.tv_find);
        tv_indexc = (TextView) findViewById(R.id.tv_indexc);
        tv_socialc = (TextView) findViewById(R.id.tv_socialc);
        tv_localc = (TextView) findViewById(R.id.tv_localc);
        tv_findc = (TextView) findViewById(R.id.tv_findc);
        img_post = (ImageView) findViewById(R.id.img_post);
        img_index = (ImageView) findViewById(R.id.img_index);
        img_social = (ImageView) findViewById(R.id.img_social);
        img_local = (ImageView) findViewById(R.id.img_local);
        img_find = (ImageView) findViewById(R.id.img_find);
        img_indexc = (ImageView) findViewById(R.id.img_indexc);
        img_socialc = (ImageView) findViewById(R.id.img_socialc);
        img_localc = (ImageView) findViewById(R.id.img_localc);
        img_findc = (ImageView) findViewById(R.id.img_findc);
        img_postc = (ImageView) findViewById(R.id.img_postc);
        unFind = (TextView) findViewById(R.id.unfind);
        rootView = findViewById(R.id.my_content_view);
        bottomLayout = findViewById(R.id.rel_bottom);

        biaoqing = (ImageView) findViewById(R.id.biaoqing);
        btn_send = (TextView) findViewById(R.id.btn_send);
        editText = (EditText) findViewById(R.id.commenttext);
        inputView = findViewById(R.id.input_view);
        emojiContainer = (ViewPager) findViewById(R.id.vPager);
        views = EmojiUtil.getEmojiviews(this);
        emojiContainer.setAdapter(new ViewPagerAdapter(views));
        int size = views.size();
        for (int i = 0; i < size; i++) {
            GridView view = (GridView) views.get(i).findViewById(R.id.gridView1);
            EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
            final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EmojiSpan orgin = emojiSpans.get(position);
                    String emName = orgin.getResName();
                    if ("delete".equals(emName)) {
                        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                        editText.dispatchKeyEvent(event);
                    } else {
                        EmojiSpan emoji;
                        if (EmojiUtil.emojicache.get(emName) == null) {
                            emoji = new EmojiSpan(MainActivity.this, orgin.getResId(), orgin.getResName());
                        } else {
                            emoji = new EmojiSpan(MainActivity.this, orgin.getResId(), orgin.getResName(), EmojiUtil.emojicache.get(orgin.getResName()));
                        }
                        SpannableStringBuilder ssb = new SpannableStringBuilder(editText.getText());
                        String resName = emoji.getResName();
                        Spannable spanText = new SpannableString(resName);
                        int selectionStart = editText.getSelectionStart();
                        spanText.setSpan(emoji, 0, resName.length(), 0);
                        ssb.insert(selectionStart, spanText);
                        editText.setText(ssb);
                        editText.setSelection(editText.getText().length());
                    }
                }
            });
        }
    }

    private void setUpListenner() {
        indexLayout.setOnClickListener(this);
        socialLayout.setOnClickListener(this);
        img_post.setOnClickListener(this);
        img_postc.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        biaoqing.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void setCurrentFragment() {
        clearSelection();
        fragmentManager = getSupportFragmentManager();
        mFragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(mFragmentTransaction);
        if (indexFragment == null) {
            indexFragment = (CopyOfIndexFragment) (BaseFragment.newInstance(this, getString(R.string.index)));
            mFragmentTransaction.add(R.id.content, indexFragment, getString(R.string.index));
            commitTransactions();
        }
        currentTag = getString(R.string.index);
        indexLayoutc.setVisibility(View.VISIBLE);
        indexLayout.setVisibility(View.INVISIBLE);
    }

    private void clearSelection() {
        indexLayoutc.setVisibility(View.GONE);
        socialLayoutc.setVisibility(View.GONE);
        localLayoutc.setVisibility(View.GONE);
        findLayoutc.setVisibility(View.GONE);
        indexLayout.setVisibility(View.VISIBLE);
        socialLayout.setVisibility(View.VISIBLE);
        localLayout.setVisibility(View.VISIBLE);
        findLayout.setVisibility(View.VISIBLE);
    }

    private void setSelection(String tempTag) {
        if (TextUtils.equals(tempTag, getString(R.string.index))) {
            indexLayoutc.setVisibility(View.VISIBLE);
            indexLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(tempTag, getString(R.string.social))) {
            socialLayoutc.setVisibility(View.VISIBLE);
            socialLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(tempTag, getString(R.string.local))) {
            localLayoutc.setVisibility(View.VISIBLE);
            localLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(tempTag, getString(R.string.find))) {
            if (unFind.isShown()) {
                unFind.setVisibility(View.INVISIBLE);
            }
            findLayoutc.setVisibility(View.VISIBLE);
            findLayout.setVisibility(View.GONE);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (socialFragment != null) {
            transaction.hide(socialFragment);
        }
        if (localFragment != null) {
            transaction.hide(localFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
    }

    private void commitTransactions() {
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commitAllowingStateLoss();
            mFragmentTransaction = null;
        }
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        tempTag = "";
        switch (clkId) {
            case R.id.left:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.right:
                goTo();
                break;
            case R.id.commenttext:
                if (emojiContainer.isShown()) {
                    emojiContainer.setVisibility(View.GONE);
                }
                break;

            case R.id.index:
                tempTag = getString(R.string.index);
                img_post.setVisibility(View.VISIBLE);
                img_postc.setVisibility(View.GONE);
                setTabSelection(tempTag);
                break;

            case R.id.social:
                tempTag = getString(R.string.social);
                img_post.setVisibility(View.GONE);
                img_postc.setVisibility(View.VISIBLE);
                setTabSelection(tempTag);
                break;

            case R.id.img_post:
                tempTag = getString(R.string.post);
                showDialog(v);
                break;

            case R.id.local:
                tempTag = getString(R.string.local);
                img_post.setVisibility(View.VISIBLE);
                img_postc.setVisibility(View.GONE);
                setTabSelection(tempTag);
                break;

            case R.id.find:
                tempTag = getString(R.string.find);
                img_post.setVisibility(View.VISIBLE);
                img_postc.setVisibility(View.GONE);
                setTabSelection(tempTag);
                break;
            case R.id.img_postc:
                tempTag = getString(R.string.post);
                showDialog(v);
                break;
        }
    }

    private void sendComment() {
        if (iDoComment != null) {
            String content = editText.getText().toString();
            editText.getText().clear();
            iDoComment.doComment(content, wid, toMid, toName, index);
        }
        emojiContainer.setVisibility(View.GONE);
        shouldShowBottomLayout(true);
    }

    private void showExpression() {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        boolean isShown = emojiContainer.isShown();
        if (isShown) {
            emojiContainer.setVisibility(View.GONE);
            Cs090Application.hideSoftKeyboard(this);
            shouldShowBottomLayout(true);
        } else {
            emojiContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showbottomPop(final View view) {
        if (mDialogChooseFromPub == null) {
            mDialogChooseFromPub = new DialogChooseFromPub(this);
            mDialogChooseFromPub.init();
            mDialogChooseFromPub.setimage(qz, gq);
            mDialogChooseFromPub.setiButtonClick(new DialogChooseFromPub.IButtonClick() {
                @Override
                public void onButtonClick(int index) {
                    if (index == 0) {
                        Intent i = new Intent(MainActivity.this, PubChooseFormActivity.class);
                        startActivity(i);
                    } else if (index == 1) {
                        Intent i = new Intent(MainActivity.this, SelectImageActivity.class);
                        i.putExtra("remain", 9);
                        i.addCategory("request_to");
                        i.putExtra("request_to", "local");
                        startActivity(i);
                    } else {
                        Intent i = new Intent(MainActivity.this, GQpostActivity.class);
                        startActivity(i);
                    }


                    mDialogChooseFromPub.dismiss();
                }
            });
        }
        if (mDialogChooseFromPub.isShowing()) {
            mDialogChooseFromPub.dismiss();
        } else {
            mDialogChooseFromPub.show();
        }
    }

    private void goTo() {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, PersonalActivity.class));
        }
    }

    private void setTabSelection(String tempTag) {
        clearSelection();
        setSelection(tempTag);
        mFragmentTransaction = fragmentManager.beginTransaction();
        if (TextUtils.equals(tempTag, getString(R.string.index))) {
            if (indexFragment == null) {
                indexFragment = new CopyOfIndexFragment();
            } else if (!isDoubleClick) {

                isDoubleClick = true;
                doubleClickHandler.sendEmptyMessageDelayed(0, 300);
            } else {
                isDoubleClick = false;
                eventBus.post(new TabDoubleClickEvent());
            }
        } else if (TextUtils.equals(tempTag, getString(R.string.social))) {

            if (socialFragment == null) {
                socialFragment = new SocialFragmentNewStyle_Simple_List_Fragment();
            }
        } else if (TextUtils.equals(tempTag, getString(R.string.post))) {

        } else if (TextUtils.equals(tempTag, getString(R.string.local))) {

            if (localFragment == null) {
                localFragment = new LocalFragment();
            }
        } else if (TextUtils.equals(tempTag, getString(R.string.find))) {

            if (findFragment == null) {
                findFragment = new FindFragment();
            }
        }
        switchFragment(tempTag);
    }

    private void showDialog(View view) {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            Toast.makeText(this, "请先登录。", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 404);
        } else {
            if (currentTag.equals(getString(R.string.index)) || currentTag.equals(getString(R.string.find)) || currentTag.equals(getString(R.string.local))) {
                showbottomPop(view);
            } else if (currentTag.equals(getString(R.string.social))) {
                Intent i = new Intent(this, PubChooseFormActivity.class);
                startActivity(i);
            }
        }
    }

    private void switchFragment(String tag) {
        if (!tag.equals(currentTag)) {
            if (currentTag != null) {
                hideFragment(getFragment(currentTag));
            }
            attachFragment(R.id.content, getFragment(tag), tag);
            currentTag = tag;
            commitTransactions();
        }
    }

    private Fragment getFragment(String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f == null) {
            f = BaseFragment.newInstance(this, tag);
        }
        return f;
    }

    private void hideFragment(Fragment f) {
        if (f != null && f.isVisible()) {
            ensureTransaction();
            mFragmentTransaction.hide(f);
            Log.i("TAG", "====hide====");
        }
    }

    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            } else if (f.isHidden()) {
                ensureTransaction();
                mFragmentTransaction.show(f);
            }
        }
    }

    private FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
        return mFragmentTransaction;
    }

    public void onEventMainThread(PubWeiboSuccessEvent event) {

        final String tempTag = getString(R.string.local);

        if (tempTag.equals(currentTag)) {
            final Fragment f = getFragment(currentTag);
            LocalFragment fragment = (LocalFragment) f;
        } else {

            clearSelection();
            setSelection(tempTag);

            if (localFragment == null) {
                localFragment = new LocalFragment();
            }

            if (currentTag != null) {
                hideFragment(getFragment(currentTag));
            }

            final Fragment f = getFragment(tempTag);
            attachFragment(R.id.content, f, tempTag);
            currentTag = tempTag;
            commitTransactions();
            LocalFragment fragment = (LocalFragment) f;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        Intent intent = getIntent();
        Uri uri = intent.getData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            Fragment fragment = fragmentManager.findFragmentByTag(currentTag);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    public void onEventMainThread(SendBroadCastContent event) {
        String msg = event.getData();

        reDirect(msg);
    }

    public void reDirect(String msg) {
        sendLocalBroadCast(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            Cs090Application.getInstance().exit();
        }
    }

    private void checkOnline() {
        long last_check_time = SharedprefUtil.getLong(this, "last_check_time", 0L);
        postRequest("misc", "app_version", VERSIONREQUEST_ID);
        SharedprefUtil.saveLong(this, "last_check_time", System.currentTimeMillis());
    }

    private void showUpdialog(UpdateConfig uc) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this, uc);
            updateDialog.init();
        }
        updateDialog.show();
    }

    @Override
    public void onNoticeback(boolean hasNew1, boolean hasNew2) {
        if (hasNew2) {
            unFind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void getBurstScreenInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("adtype", "burstscreen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", obj, BURSTSCREENREQUEST_ID);
    }

    protected void parseBurstScreenData(JsonResponse json) {
        if (json.getState() == 200) {
            String data = json.getData();
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    int length = array.length();
                    if (length > 0) {
                        JSONObject fiiObj = array.getJSONObject(0);
                        FindIndexItem fii = gson.fromJson(fiiObj.toString(), FindIndexItem.class);
                        String id = fii.getId();
                        String lastId = SharedprefUtil.getString(this, "last_burst_id", "-1");
                        if (!TextUtils.equals(id, lastId)) {
                            SharedprefUtil.saveString(this, "last_burst_id", id);
                            BurstDialog b = new BurstDialog(this);
                            b.setCancelable(true);
                            b.setCanceledOnTouchOutside(true);
                            b.setFii(fii);
                            b.showDialog();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            SharedprefUtil.saveString(this, "rongtoken", "");
            SharedprefUtil.saveInt(this, "unreadmessagenumber", 0);
        } else {
            connectToIMServer();
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case VERSIONREQUEST_ID:
                final String data = json.getData();
                JSONObject obj = null;
                UpdateConfig uc;
                try {
                    obj = new JSONObject(data);
                    uc = UpdateConfig.toBean(obj);
                    if (uc.isupdate) {
                        showUpdialog(uc);
                    } else {
                        getBurstScreenInfo();
                    }
                    if (SharedprefUtil.getInt(this, "forumsVersion", -1) != uc.forumsVersion) {
                        SharedprefUtil.resetByKey(this, "allforumsdata");
                        SharedprefUtil.saveInt(this, "forumsVersion", uc.forumsVersion);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case BURSTSCREENREQUEST_ID:
                parseBurstScreenData(json);

                break;
            // bottom tab icons
            case 111:
                parseGallery(json);
                break;
        }
    }

    @Override
    protected void onReLogin(JsonResponse json, int id) {
        super.onReLogin(json, id);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        if (id == VERSIONREQUEST_ID) {
            getBurstScreenInfo();
        } else if (id == BURSTSCREENREQUEST_ID) {
        } else if (id == 111) {
            bottomdefault();
        }
    }

    private void bottomdefault() {
        img_index.setImageResource(R.mipmap.shouye);
        img_indexc.setImageResource(R.mipmap.shouye_s);
        tv_index.setTextColor(Color.parseColor("#cccccc"));
        tv_indexc.setTextColor(Color.parseColor("#33cc99"));

        img_social.setImageResource(R.mipmap.luntan);
        img_socialc.setImageResource(R.mipmap.luntan_s);
        tv_social.setTextColor(Color.parseColor("#cccccc"));
        tv_socialc.setTextColor(Color.parseColor("#33cc99"));

        img_local.setImageResource(R.mipmap.main_tab_dui_unselect3x);
        img_localc.setImageResource(R.mipmap.main_tab_dui_select3x);
        tv_local.setTextColor(Color.parseColor("#cccccc"));
        tv_localc.setTextColor(Color.parseColor("#33cc99"));

        img_find.setImageResource(R.mipmap.faxian);
        img_findc.setImageResource(R.mipmap.faxian_s);
        tv_find.setTextColor(Color.parseColor("#cccccc"));
        tv_findc.setTextColor(Color.parseColor("#33cc99"));

        img_post.setImageResource(R.mipmap.middle_button);
        img_postc.setImageResource(R.mipmap.bg_fabu_tiezi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootView.addOnLayoutChangeListener(this);
        startPageToji();
        if (SharedprefUtil.getString(this, "main_bbs", "") != null && SharedprefUtil.getString(this, "main_bbs", "").equals("main_bbs")) {
            tempTag = getString(R.string.social);
            setTabSelection(tempTag);
            SharedprefUtil.saveString(this, "main_bbs", "");
        }
        if (SharedprefUtil.getString(this, "main_main", "") != null && SharedprefUtil.getString(this, "main_main", "").equals("main_main")) {
            tempTag = getString(R.string.index);
            setTabSelection(tempTag);
            SharedprefUtil.saveString(this, "main_main", "");
        }
        if (SharedprefUtil.getString(this, "main_shop", "") != null && SharedprefUtil.getString(this, "main_shop", "").equals("main_shop")) {
            tempTag = getString(R.string.local);
            setTabSelection(tempTag);
            SharedprefUtil.saveString(this, "main_shop", "");
        }
        if (SharedprefUtil.getString(this, "main_find", "") != null && SharedprefUtil.getString(this, "main_find", "").equals("main_find")) {
            tempTag = getString(R.string.find);
            setTabSelection(tempTag);
            SharedprefUtil.saveString(this, "main_find", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        endPageToji();
    }

    @Override
    public void showInputView(String wid, String toMid, String toName, int index) {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editText.requestFocus();
        this.wid = wid;
        this.toMid = toMid;
        this.toName = toName;
        this.index = index;
        if (!TextUtils.isEmpty(toName)) {
            editText.setHint("回复：" + toName);
        } else {
            editText.setHint("回复：");
        }
        Cs090Application.popSoftkeyboard(this, editText, true);
    }

    @Override
    public void hideInputView() {
        Cs090Application.hideSoftKeyboard(this);
    }

    public void startPageToji() {
        StatService.onPageStart(this, "程序主Activity（主界面）");
    }

    public void endPageToji() {
        StatService.onPageEnd(this, "程序主Activity（主界面）");
    }

    public void setbackgroundAlpha(float bgalpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgalpha;// 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            shouldShowBottomLayout(false);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            hideBottomAll(); // softKeyboardHide
            rootView.invalidate();
        }
    }

    private void shouldShowBottomLayout(boolean shouldShow) {
        boolean isExpressionShowing = emojiContainer.isShown();
        if (isExpressionShowing) {
            bottomLayout.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
        } else {
            if (shouldShow) {
                Cs090Application.hideSoftKeyboard(this);
                bottomLayout.setVisibility(View.VISIBLE);
                inputView.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBottomAll() {
        editText.getText().clear();
        Cs090Application.hideSoftKeyboard(this);
        shouldShowBottomLayout(true);
    }

    private void connectToIMServer() {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            return;
        }
        connectToIMpresenter = new ConnectToRongyunPresenterImpl(this);
        String rongToken = SharedprefUtil.getString(this, "rongtoken", "");
        if (TextUtils.isEmpty(rongToken)) {
            Log.i("TAG", "connectToIMServer");
            connectToIMpresenter.getIMToken(112, user.getToken(), false);
        } else {
            connectToIMpresenter.connetToRongyun(rongToken);
        }
    }

    @Override
    public void onGetIMtokenSuccess(String rToken) {
        SharedprefUtil.saveString(this, "rongtoken", rToken);
        connectToIMpresenter.connetToRongyun(rToken);
    }

    @Override
    public void onGetIMtokenFail(String reason, String errorCode) {
    }

    @Override
    public void onLoginToRongIMSuccess(String s) {
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE);
    }

    @Override
    public void onLoginToRongIMFail() {
    }

    @Override
    public void onCountChanged(int i) {
        SharedprefUtil.saveInt(this, "unreadmessagenumber", i);
        SharedprefUtil.saveBoolean(this, "showperred", i > 0 ? true : false);
        if (!currentTag.equals(getString(R.string.post))) {
            final Fragment currentFragment = getFragment(currentTag);
            if (currentFragment instanceof SocialFragmentNewStyle_Simple_List_Fragment) {
                ((SocialFragmentNewStyle_Simple_List_Fragment) currentFragment).showRedIcon(i > 0 ? true : false);
            } else if (currentFragment instanceof LocalFragment) {
                ((LocalFragment) currentFragment).showRedIcon(i > 0 ? true : false);
            } else if (currentFragment instanceof FindFragment) {
                ((FindFragment) currentFragment).showRedIcon(i > 0 ? true : false);
            } else if (currentFragment instanceof CopyOfIndexFragment) {
                ((CopyOfIndexFragment) currentFragment).showRedIcon(i > 0 ? true : false);
            }
        }
    }
}
