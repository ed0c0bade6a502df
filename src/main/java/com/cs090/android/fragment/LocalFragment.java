/*
 * Hosts the "local circle" tab of the main screen: a WebView showing a community web page inside a
 * pull-to-refresh frame, a user avatar with a red-dot badge, and a set of child fragments. The
 * page URL is built once in initData with an app marker and the user's URL-encoded token, and the
 * pull-to-refresh and onResume paths reload it the same way. Clicks inside a fully loaded page
 * open a separate AppWebView activity, or the login screen when nobody is signed in. Reward and
 * comment results arrive through onSuccess and are passed on to list fragments as EventBus events.
 * It must be attached to a MainActivity, and onCreateView must run before onDestroy, which
 * releases what it registers.
 */
package com.cs090.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.MyStateFragmentPagerAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.commom.ItemLongClickedPopWindow;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.dialog.DialogBindPhone;
import com.cs090.android.dialog.LocalSceneShangDialog;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.RewardConfig;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.event.CommentEvent;
import com.cs090.android.event.ShowShangDialogEvent;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.fragment.child.LocalFragment1;
import com.cs090.android.fragment.child.LocalFragment2;
import com.cs090.android.fragment.child.LocalFragment3;
import com.cs090.android.fragment.child.LocalFragment4;
import com.cs090.android.fragment.child.LoginFragment;
import com.cs090.android.listenner.IDoComment;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.view.CircleImageView2;
import com.cs090.android.view.PagerSlidingTabStrip;
import com.cs090.android.zxing.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.tencent.mm.opensdk.utils.Log;
import com.yxp.permission.util.lib.PermissionInfo;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionOriginResultCallBack;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalFragment extends BaseFragment implements LocalSceneShangDialog.IOnTextViewOrSubmitClicked {

    /**
     * Intent extra key, public so other screens can read it.
     */
    public static final String IsFromQR = "isFromQR";
    /**
     * SharedPreferences key under which parseRewardConfig stores the raw reward config JSON.
     */
    public static final String REWARD_KEY = "REWARD_KEY";
    Unbinder unbinder;
    private String url;
    private boolean iscomeback = true;
    private User user;
    private WebView mWebView;
    private String originurl;
    private ImageView img_search;
    private TextView tv_fullscreen;
    private int downX;
    private int downY;
    private File tempFile;
    private String callbackUrl;
    private boolean hasInputBarshowed;
    private boolean islandport;

    private PtrFrameLayout mPtrFrame;
    private View view;
    private ViewPager viewpager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ArrayList<String> tabTitles;
    private ArrayList<Fragment> fragments;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver changeAvatorReceiver;
    private CircleImageView2 avator;
    private Result re;
    private ShareData shareData;

    private MainActivity parentActivity;

    /**
     * Request ids matched in onSuccess; REQUEST_DO_COMMENT and REQUEST_GET_REWARDCONFIG also serve
     * as message codes for the handler below.
     */
    private final int REQUEST_DO_COMMENT = 200;
    private final int REQUEST_GET_REWARDCONFIG = 201;
    private final int REQUEST_DO_REWARD = 202;
    //当前发表动的wid
    private String currentWid;
    private MyStateFragmentPagerAdapter mAdapter;
    private ItemLongClickedPopWindow itemLongClickedPopWindow;

    private View redicon;
    private EventBus eventBus = EventBus.getDefault();
    private LocalSceneShangDialog mLocalSceneShangDialog;
    private List<RewardConfig> rewardConfigs;
    private int rewardType;
    /**
     * Initialised here so it is never null before use.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Position of the list item being commented on or rewarded; set by the MainActivity comment
     * callback and by showShangDialog, then sent with each CommentEvent.
     */
    private int listItemIndex;
    private MyChormCliet wcci;

    private boolean isPositiveGetShareData = true;
    private String saveImgUrl = "";
    private DialogBindPhone mDialogBindPhone;
    private MainActivity mainActivity;

    @OnClick(R.id.scan_game)
    public void scango() {
        goToCapture();
    }

    private boolean isFromQRCode = false;
    private boolean cango = false;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hard cast: a host other than MainActivity throws ClassCastException here.
        parentActivity = (MainActivity) activity;
        // The callback registered with the activity only records the item index, so a later
        // CommentEvent refers to the right row.
        parentActivity.setiDoComment(new IDoComment() {

            @Override
            public void doComment(String content, String wid, String toMid, String toName, int index) {
                LogUtil.d("doComment", content);
                listItemIndex = index;
            }
        });
        // Same activity as parentActivity; goToCapture uses this reference for permission checks
        // and its toast.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public String setFragmentName() {
        return "本地圈";
    }

    //控件内容高度
    public static int contentHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        mFragmentManager = getActivity().getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Screen height minus 80dp, e.g. a 1920 px screen at density 3 gives 1920 - 240 = 1680 px.
        contentHeight = ScreenUtil.GetScreenHeight(parentActivity) - ScreenUtil.dip2px(getActivity(), 80);
        // Needed so onEventMainThread receives ShowShangDialogEvent; onDestroy removes this
        // registration.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Assumes onCreateView ran, since it creates broadcastManager, the receiver and unbinder.
        broadcastManager.unregisterReceiver(changeAvatorReceiver);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_local, null);
        unbinder = ButterKnife.bind(this, view);
        avator = (CircleImageView2) view.findViewById(R.id.avator);
        redicon = view.findViewById(R.id.redtip);
        mWebView = (WebView) view.findViewById(R.id.webView_local);
        // Signed-in users get their face image with a white border; everyone else gets the default
        // icon with a grey border.
        User user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            String url = user.getFace();
            LogUtil.d("头像地址", url);
            ImageLoader.setHeadImage(this, avator, url);
            avator.setBorderColor(Color.parseColor("#ffffff"));
        } else {
            avator.setImageResource(R.mipmap.main_usercenter2);
            avator.setBorderColor(Color.parseColor("#666666"));
        }
        LinearLayout rel_header = (LinearLayout) view.findViewById(R.id.line_header);
        rel_header.setBackgroundColor(Color.parseColor("#ffffff"));
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.load_refresh);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the page is scrolled to the very top, so
                // dragging down inside a scrolled page still scrolls it.
                return mWebView.getScrollY() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                User user = Cs090Application.getInstance().getUser_2();
                if (user != null) {
                    // Reloads the bare base address with the app marker and the Uri-encoded token,
                    // not the url built in initData.
                    mWebView.loadUrl(originurl + "?fromapp=2&token=" + Uri.encode(user.getToken()));
                } else {
                    mWebView.loadUrl("http://community.example/wap.php");
                }
            }
        });
        int dip2px = ScreenUtil.dip2px(getActivity(), 15);
        user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            String url = user.getFace();
            LogUtil.d("头像地址", url);
            ImageLoader.setHeadImage(this, avator, url);
        }
        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo();
                redicon.setVisibility(View.INVISIBLE);
                // Opening the user screen clears the red dot for the current session and for later
                // onResume checks.
                SharedprefUtil.saveBoolean(getActivity(), "showperred", false);
            }
        });

        // initData must run before initWebView, which loads url or originurl and needs originurl
        // for isOwnHost.
        initData();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initWebView();
        initTabs();
        initFragment();
        registerBroadCVastReceiver();
        return view;
    }

    private void goTo() {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), PersonalActivity.class));
        }
    }

    private void initTabs() {
        tabTitles.add("兑换商城");
    }

    @Override
    public void onResume() {
        Log.e("sssssssss", MainActivity.getCurrentTag() + "       s");
        super.onResume();
        // Work happens only when MainActivity reports this tab as the current one, so hidden tabs
        // don't reload.
        if (getString(R.string.local).equals(MainActivity.getCurrentTag())) {
            User user = Cs090Application.getInstance().getUser_2();
            boolean isclear = SharedprefUtil.getBoolean(getActivity(), "isclearcache", false);
            // A pending clear request, stored as a flag in preferences, is handled once and then
            // reset.
            if (isclear) {
                clearWebViewCache();
                SharedprefUtil.saveBoolean(getActivity(), "isclearcache", false);
            }
            if (user != null) {
                // Reloads with a fresh token on every resume of this tab; when nobody is signed in
                // the current page stays.
                mWebView.loadUrl(originurl + "?fromapp=2&token=" + Uri.encode(user.getToken()));
            }
            Log.e("ssssssssss", "nouser");
            // The red dot follows the stored "showperred" flag, which defaults to hidden.
            boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
            if (canshow) {
                redicon.setVisibility(View.VISIBLE);
            } else {
                redicon.setVisibility(View.INVISIBLE);
            }
        }
    }

    //接收头像更换的通知
    private void registerBroadCVastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cs090.changeheadimg");
        changeAvatorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The new image address arrives in the "avatorUrl" extra.
                String url = intent.getStringExtra("avatorUrl");
                updateUserHeadimg(url);
            }
        };
        broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);
    }

    protected void updateUserHeadimg(String url) {
        LogUtil.i("发现——updateUserHeadimg", url);
        ImageLoader.setHeadImage(this, avator, url);
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        User user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            String url = user.getFace();
            LogUtil.d("头像地址", url);
            ImageLoader.setHeadImage(this, avator, url);
            avator.setBorderColor(Color.parseColor("#ffffff"));
        } else {
            avator.setImageResource(R.mipmap.main_usercenter2);
            avator.setBorderColor(Color.parseColor("#666666"));
        }
    }

    private void initFragment() {
        // Builds four pages: index 0 is always LocalFragment2, index 1 depends on login state,
        // then LocalFragment3 and LocalFragment4.
        fragments.clear();
        int news = tabTitles.size();
        User user = Cs090Application.getInstance().getUser_2();
        fragments.add(new LocalFragment2());
        if (user == null) {
            fragments.add(new LoginFragment());
        } else {
            fragments.add(new LocalFragment1());
        }

        fragments.add(new LocalFragment3());
        fragments.add(new LocalFragment4());
    }

    /**
     * Brings slot 1 in line with the login state, and creates a new fragment only when the type is
     * wrong, so repeated calls leave a matching page in place.
     */
    private void notifyViewpager() {
        User user = Cs090Application.getInstance().getUser_2();
        int currentItemIndex = viewpager.getCurrentItem();
        if (user == null) {
            Fragment f = fragments.get(1);
            if (f instanceof LocalFragment1) {
                fragments.remove(1);
                fragments.add(1, new LoginFragment());
            }
        } else {
            Fragment f = fragments.get(1);
            if (f instanceof LoginFragment) {
                fragments.remove(1);
                fragments.add(1, new LocalFragment1());
            }
        }
        mAdapter.setFragments(fragments);
    }

    /**
     * Always refreshes the first page, switching the pager to it first when another tab is
     * showing; relies on initFragment putting LocalFragment2 at index 0.
     */
    public void refreshNewest() {
        if (viewpager == null) {
            // The pager is looked up lazily from the inflated view the first time it is needed.
            viewpager = (ViewPager) view.findViewById(R.id.pager);
        }
        int currentItemIndex = viewpager.getCurrentItem();
        if (currentItemIndex == 0) {
            ChildBaseFragment fragment = (ChildBaseFragment) fragments.get(currentItemIndex);
            LocalFragment2 f = (LocalFragment2) fragment;
            f.setListViewStartRefresh();
        } else {
            viewpager.setCurrentItem(0);
            ChildBaseFragment fragment = (ChildBaseFragment) fragments.get(0);
            LocalFragment2 f = (LocalFragment2) fragment;
            f.setListViewStartRefresh();
        }
    }


    private void sendRequest(String content, String wid, String toMid, String toName, int index) {
        JSONObject obj = new JSONObject();
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            Toast.makeText(parentActivity, "请先登录", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(parentActivity, LoginActivity.class);
            startActivity(i);
        } else {
            String token = user.getToken();
            try {
                // The reply target id is added only when present; without it the body has content,
                // token and wid.
                if (!TextUtils.isEmpty(toMid)) {
                    obj.put("tomid", toMid);
                }
                obj.put("content", content);
                obj.put("token", token);
                obj.put("wid", wid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.d("sendRequest", "content" + content);
        }
    }

    private void getRewardconfig() {
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_DO_COMMENT:
                parseJson(json, false);
                break;
            case REQUEST_GET_REWARDCONFIG:

                parseRewardConfig(json);
                break;
            case REQUEST_DO_REWARD:
                parseJson(json, true);
                break;
            default:
                break;
        }
    }

    private void judgeIsBinded(JsonResponse json) {
        // Only response state 29022 brings up the phone-binding dialog.
        if (json.getState() == 29022) {
            showBindDialog();
        }
    }

    private void showBindDialog() {
        // The dialog is created on first use and reused afterwards.
        if (mDialogBindPhone == null) {
            mDialogBindPhone = new DialogBindPhone(parentActivity);
        }
        mDialogBindPhone.show();
    }

    protected void parseJson(JsonResponse jsonResponse, boolean isDocomment) {
        LogUtil.d("parseJson", jsonResponse.getData().toString());
        // Only state 200 is handled; any other state shows nothing and posts no event.
        if (jsonResponse.getState() == 200) {
            String msg = jsonResponse.getMsg();
            // An empty or "ok" server message is replaced by a fixed success text.
            if (TextUtils.isEmpty(msg) || TextUtils.equals("ok", msg)) {
                msg = "评论成功";
            }
            Toast.makeText(parentActivity, msg, Toast.LENGTH_SHORT).show();
            Gson gson = new Gson();
            String data = jsonResponse.getData();
            try {
                // The data must be a JSON object; otherwise the exception is printed and no
                // CommentEvent is posted.
                JSONObject obj = new JSONObject(data);
                Commentary c = gson.fromJson(obj.toString(), Commentary.class);
                eventBus.post(new CommentEvent(c, listItemIndex, isDocomment));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * EventBus calls methods with this name on the main thread, so the dialog can be shown
     * directly.
     */
    public void onEventMainThread(ShowShangDialogEvent event) {
        LocalScene localScene = event.l;
        String wid = localScene.getId();
        String avator = localScene.getAvatar();
        String userName = localScene.getName();
        int index = event.index;
        showShangDialog(wid, index, avator, userName);
    }


    /**
     * Stores the raw data in preferences, then reads the reward type and the optional "list"
     * array.
     */
    private void parseRewardConfig(JsonResponse json) {
        String data = json.getData();
        //保存数据
        SharedprefUtil.saveString(parentActivity, REWARD_KEY, data);
        // Starts empty, so a response without "list" leaves an empty list rather than null.
        rewardConfigs = new ArrayList<RewardConfig>();
        try {
            JSONObject obj = new JSONObject(data);
            //得到类型
            rewardType = obj.getInt("type");
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                rewardConfigs = Cs090Application.getInstance().getGson().fromJson(array.toString(), new TypeToken<List<RewardConfig>>() {
                }.getType());
            }
            //第一项移到末尾
            if (rewardConfigs != null && !rewardConfigs.isEmpty()) {
                RewardConfig temp = rewardConfigs.get(0);
                rewardConfigs.remove(0);
                rewardConfigs.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Records the target item id and index for doComment and parseJson, then shows a single shared
     * dialog.
     */
    private void showShangDialog(String wid, int index, String avator, String userName) {
        currentWid = wid;
        listItemIndex = index;
        // Reward configs and type are passed only when the dialog is first built; later config
        // results don't reach an existing dialog.
        if (mLocalSceneShangDialog == null) {
            mLocalSceneShangDialog = new LocalSceneShangDialog(parentActivity);
            mLocalSceneShangDialog.setRewardConfigs(rewardConfigs);
            mLocalSceneShangDialog.setRewardType(rewardType);
            mLocalSceneShangDialog.setiOnTextViewOrSubmitClicked(this);
            mLocalSceneShangDialog.init();
        }
        mLocalSceneShangDialog.setUsername(userName);
        mLocalSceneShangDialog.setAvator_url(avator);
        mLocalSceneShangDialog.show();
    }

    @Override
    public void onTextViewClick(int index, String comment) {
    }

    @Override
    public void onSubmitClcik(String coin, String comment) {
        doComment(comment, coin);
    }


    protected void doComment(String commentContent, String coin) {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            Toast.makeText(parentActivity, "请先登录", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(parentActivity, LoginActivity.class);
            startActivity(loginIntent);
        } else if (commentContent.equals("") && TextUtils.isEmpty(coin)) {
            Toast.makeText(parentActivity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", user.getToken());
                obj.put("wid", currentWid);
                // The coin amount goes into the body only when one was entered.
                if (!TextUtils.isEmpty(coin)) {
                    obj.put("coin", coin);
                }
                obj.put("content", commentContent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void showRedIcon(boolean b) {
        // Guards calls made before onCreateView has found the badge view.
        if (redicon != null) {
            if (b) {
                redicon.setVisibility(View.VISIBLE);
            } else {
                redicon.setVisibility(View.INVISIBLE);
            }
        }
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        //获取webViewSettings
        WebSettings settings = mWebView.getSettings();
        // Page scripts need JavaScript enabled and may open windows on their own.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        //设置webView分辨率
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        // Maps screen density to zoom: low → CLOSE, medium → MEDIUM, high → FAR; any other
        // density, e.g. 320 dpi, keeps MEDIUM.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        settings.setDefaultZoom(zoomDensity);
        settings.setLoadWithOverviewMode(true);
        //启用扩展功能
        settings.setPluginState(WebSettings.PluginState.ON);
        // Mixed-content mode exists only from API 21; the page may then load http parts on an
        // https page.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebViewClient对象
        mWebView.setWebViewClient(new WebViewClient() {
            //页面加载完成后的点击在新页面打开，否则在当前WebView中跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The lowercase copy is only logged; the unchanged url is used below.
                String temp_url = url.toLowerCase(Locale.getDefault());
                LogUtil.d("shouldOverrideUrlLoading", temp_url);
                // Marks that a navigation happened during this load, so onPageFinished can tell a
                // redirect chain from a settled page.
                isRedirect = false;
                // isPageOk is true only after a load finished with no override in between, i.e.
                // this is a user click on a settled page rather than a redirect.
                if (isPageOk) {
                    user = Cs090Application.getInstance().getUser_2();
                    if (user == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("comeback", iscomeback);
                        // Request code 0; the "comeback" extra carries iscomeback to the login
                        // screen.
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(getActivity(), AppWebView.class);
                        String s;
                        // The app marker joins with "?" or "&" depending on whether the url
                        // already has a query, e.g. "x?a=1" becomes "x?a=1&fromapp=2".
                        if (!url.contains("?")) {
                            s = url + "?" + "fromapp=2";
                        } else {
                            s = url + "&" + "fromapp=2";
                        }
                        // The token is appended only for links on the same host as originurl, so
                        // other hosts never receive it in the url.
                        if (user != null && isOwnHost(url)) {
                            String token = user.getToken();
                            try {
                                token = URLEncoder.encode(token, "utf-8");
                                s += "&" + "token=" + token;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtra("url", s);
                        startActivity(intent);
                    }
                } else {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                url = view.getUrl();
                // A load that saw no override ends with isRedirect still true from onPageStarted,
                // so the page counts as settled.
                isPageOk = isRedirect;
                // Message code 200 makes the handler end the pull-to-refresh spinner 300 ms later.
                handler.sendEmptyMessage(REQUEST_DO_COMMENT);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled error page.
                loadHtmlFromAssets();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load starts as a possible redirect and unsettled until onPageFinished.
                isRedirect = true;
                isPageOk = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                isRedirect = false;
                if (isPageOk) {
                    user = Cs090Application.getInstance().getUser_2();
                    if (user == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("comeback", iscomeback);
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(getActivity(), AppWebView.class);
                        url = request.getUrl().toString();
                        if (!url.contains("?")) {
                            url = url + "?" + "fromapp=2";
                        } else {
                            url = url + "&" + "fromapp=2";
                        }
                        if (user != null && isOwnHost(url)) {
                            String token = user.getToken();
                            try {
                                token = URLEncoder.encode(token, "utf-8");
                                url += "&" + "token=" + token;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    mWebView.loadUrl(request.getUrl().toString());
                }
                return true;
            }
        });


        mWebView.setWebChromeClient(wcci);
        // url holds the address built by initData; originurl is used only if url is null.
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(originurl);
        }
        // Exposes this fragment to page JavaScript under the name "wapapp".
        mWebView.addJavascriptInterface(this, "wapapp");
    }


    public void clearWebViewCache() {
        // CookieSyncManager must exist before CookieManager on older API levels; only cookies are
        // removed here.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    private void loadHtmlFromAssets() {
        String html = FileUtils.readAssest(getActivity(), "error.html");
        // The placeholder in the asset HTML becomes a path relative to the base URL, so
        // "../fonts/iconfont.ttf" resolves to the fonts folder next to the html asset folder.
        html = html.replace("@fontPath0", "../fonts/" + "iconfont.ttf");
        String baseurl = "file:///android_asset/" + "html" + "/";
        mWebView.loadDataWithBaseURL(baseurl, html, "text/html", "UTF-8", null);
    }

    private boolean isOwnHost(String link) {
        // Returns false when either address is missing or the link has no host; otherwise hosts
        // are compared ignoring case.
        if (link == null || originurl == null) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        String ownHost = Uri.parse(originurl).getHost();
        return host != null && host.equalsIgnoreCase(ownHost);
    }


    public void initData() {

        url = "https://community.example/wap.php";
        // originurl keeps the bare address for isOwnHost, refresh and onResume, while url gets the
        // query parameters.
        originurl=url;
        if (!url.contains("?")) {
            url += "?" + "fromapp=2";
        } else {
            url += "&" + "fromapp=2";
        }
        User user = Cs090Application.getInstance().getUser_2();
        // With a signed-in user the result is base?fromapp=2&token=<encoded token>; without one it
        // stops after fromapp=2.
        if (user != null) {
            String token = user.getToken();
            try {
                token = URLEncoder.encode(token, "utf-8");
                url += "&" + "token=" + token;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A WebChromeClient holding a title string and a file-upload callback field.
     */
    private class MyChormCliet extends WebChromeClient {
        private String strTitle;
        public ValueCallback<Uri> mUploadmsg;


        public MyChormCliet(String strTitle) {
            this.strTitle = strTitle;
        }

    }

    private void goToCapture() {

        // With camera permission already granted, scanning starts at once; otherwise it starts
        // only if the runtime request grants it.
        if (DeviceUtil.checkpermission(mainActivity, Manifest.permission.CAMERA)) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        } else {
            PermissionUtil.getInstance().request(mainActivity, new String[]{Manifest.permission.CAMERA}, new PermissionOriginResultCallBack() {
                //权限结果
                @Override
                public void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> rationalList, List<PermissionInfo> deniedList) {
                    // Any accepted permission counts as success; otherwise the user is told to
                    // enable the camera in app settings.
                    if (!acceptList.isEmpty()) {
                        startActivity(new Intent(mainActivity, CaptureActivity.class));
                    } else {
                        Toast.makeText(mainActivity, "请在应用权限管理中，打开相机权限", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case REQUEST_DO_COMMENT:
                        // The 300 ms delay lets the spinner show briefly, and the isRefreshing
                        // check skips loads that didn't start from a pull.
                        mPtrFrame.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mPtrFrame.isRefreshing()) {
                                    mPtrFrame.refreshComplete();
                                }
                            }
                        }, 300);
                        break;
                    case REQUEST_GET_REWARDCONFIG:
                        // Starts a pull-to-refresh from code, which in turn triggers
                        // onRefreshBegin.
                        mPtrFrame.autoRefresh();

                    default:
                        break;
                }
            }
        }
    };


    /**
     * Navigation flags shared by the WebViewClient callbacks above: isRedirect is set in
     * onPageStarted and cleared by any override, and isPageOk copies it when a load finishes.
     */
    boolean isRedirect;
    boolean isPageOk;

}
