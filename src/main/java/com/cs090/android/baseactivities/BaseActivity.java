/*
 * Gives app screens shared plumbing: a login/logout receiver registered in onCreate and released
 * in onDestroy, a screenshot listener started on resume and stopped on pause, list
 * loading/empty/error views, a lazily built progress dialog, and status bar helpers. Network calls
 * go through the postRequest overloads into doPost, whose callback sends each parsed JsonResponse
 * by its state to the onSuccess, onReLogin or onFail hooks that subclasses override. On each
 * resume, judgeheziison asks the server whether the popup box is on; if it is and the screen is
 * still resumed, inithezi uses SharedPreferences counters to schedule a delayed HeziDialog.
 * onPause and onDestroy cancel a pending popup.
 */
package com.cs090.android.baseactivities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.WelcomeActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.dialog.HeziDialog;
import com.cs090.android.dialog.ProgressDialog;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UIActivity {

    /**
     * Frame animation of the loading view; kept so setEmptyView and removeLoadingView can stop it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Created on first use by showProgressDialog or setwenzi and reused after that.
     */
    private ProgressDialog progressDialog;
    String Tag = BaseActivity.class.getSimpleName();
    Context context;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver changeAvatorReceiver;

    private Tencent mTencent;
    private View loadingView;
    private View emptyView1;
    private Typeface typeface;
    /**
     * Both stay null until inithezi schedules a popup; onPause and onDestroy use them to cancel
     * it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Day of the month only, so day 5 of one month equals day 5 of the next when compared with
     * stored values.
     */
    private int curday;
    /**
     * True between onResume and onPause; the popup check reads it because its server reply can
     * arrive after the screen is paused.
     */
    private boolean heziResumed;
    /**
     * SharedPreferences key for the default popup branch, set to the runtime class's simple name
     * so each subclass keeps its own counter.
     */
    String curname = "";
    /**
     * URL prefixes that inithezi matches against url to choose which counter key a popup uses;
     * special5 matches but shows nothing.
     */
    String special1 = "http://auto.citysite.example/youxuan/list/?from=singlemessage";
    String special2 = "http://m.citysite.example/?mod=shop";
    String special3 = "http://m.citysite.example/?mod=house";
    String special4 = "http://club.citysite.example/wap.php?mod=task&action=viewad";
    String special5 = "http://mic.greetings.example/3491325/main.php?mod=main";
    /**
     * Taken from the "url" intent extra in onCreate; stays empty when there is none, so only the
     * default branch of inithezi can match.
     */
    private String url = "";

    protected String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 设置软键盘显示模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 注册登录广播接收器
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Any local broadcast with this action, with or without the changeAvator extra, triggers
        // updateWhenUserLoginOrLogOut.
        intentFilter.addAction("com.cs090.android.loginorout");

        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("changeAvator")) {
                    Log.i("TAG", "AvatorChanged------------->");
                }
                updateWhenUserLoginOrLogOut();
                Log.i("TAG", "action-----------" + ">" + intent.getAction());

            }
        };
        // Registered here for the whole lifetime of the activity; unRegisterBroadCast in onDestroy
        // removes it.
        broadcastManager.registerReceiver(loginReceiver, intentFilter);

        Intent intent = getIntent();
        if ((intent.getStringExtra("url")) != null) {
            this.url = intent.getStringExtra("url");
        }

        // Adds this screen to the application's activity registry.
        Cs090Application.getInstance().addActivity(this);

    }

    /**
     * 为了状态栏显示正常而进行的初始设置
     *
     * @param activity
     * @param hideStatusBarBackground
     */

    public void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        // Drawing system bar backgrounds must be allowed before setStatusBarColor has any effect.
        Window window = activity.getWindow();
        //允许显示系统栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent mode clears the translucent flag and lets content lay out under the status
        // bar; the other mode keeps a translucent bar and resets the UI flags to visible.
        if (hideStatusBarBackground) {
            //如果为全透明模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //如果为半透明模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        //使ChildView预留出系统view的位置
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // The first child of the content frame is the inflated layout root; it gets
        // fitsSystemWindows false and a fresh insets pass so it is laid out again.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //注意不是设置 ContentView 的 FitsSystemWindows, 而是 ContentView 的第一个子 View

            ViewCompat.setFitsSystemWindows(mChildView, false);
            //预留出系统view的空间
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * Runs only after judgeheziison sees status "1" while resumed. hezinum is read once at the
     * start, and that local value is both tested and incremented later. Example: stored hezinum 4
     * and today's day unlike the key's stored day: prefs hezinum becomes 0, 4 < 5 passes, and 10 s
     * later the runnable writes 5 and marks the key shown for today. With a local value of 5,
     * prefs are still reset to 0, yet nothing is scheduled.
     */
    private void inithezi() {
        int hezinum = SharedprefUtil.getInt(context, "hezinum", 0);
        curname = this.getClass().getSimpleName();
        Calendar cal = Calendar.getInstance();
        curday = cal.get(Calendar.DAY_OF_MONTH);
        // A new day re-enables the isshowhezi flag; with no stored flag the read below defaults to
        // true.
        if (curday != SharedprefUtil.getInt(context, "curday", 0)) {
            SharedprefUtil.saveBoolean(context, "isshowhezi", true);
        }
        if (SharedprefUtil.getBoolean(context, "isshowhezi", true)) {
            // Branches use contains, so the first prefix found anywhere in url wins, checked in
            // order special1 to special5.
            if (url.contains(special1)) {
                // Only when this key's popup was last marked on another day are the counters reset
                // and a popup considered.
                if (curday != SharedprefUtil.getInt(context, special1 + "curday", 0)) {
                    SharedprefUtil.saveInt(context, "hezinum", 0);
                    SharedprefUtil.saveInt(context, special1, 0);
                    // The key was just set to 0, so only hezinum < 5 decides whether the popup is
                    // scheduled.
                    if (SharedprefUtil.getInt(context, special1, 0) == 0 && hezinum < 5) {
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The key is marked shown and stamped with today only when the
                                // popup actually fires, so a runnable cancelled in onPause leaves
                                // the key unchanged.
                                SharedprefUtil.saveInt(context, special1, 1);
                                SharedprefUtil.saveInt(context, special1 + "curday", curday);
                                SharedprefUtil.saveInt(context, "hezinum", hezinum + 1);
                                // 在原界面弹出一个盒子
                                HeziDialog dialog = new HeziDialog(context);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                FindIndexItem fii = new FindIndexItem();
                                fii.setPic("");
                                dialog.setFii(fii);
                                dialog.showDialog();

                            }
                        };
                        // Posted on the main thread's Handler with a 10 000 ms delay; leaving the
                        // screen before then cancels it via onPause.
                        handler.postDelayed(runnable, 10000);//延时调用，时间毫秒
                    }

                }

            } else if (url.contains(special2)) {
                if (curday != SharedprefUtil.getInt(context, special2 + "curday", 0)) {
                    SharedprefUtil.saveInt(context, "hezinum", 0);
                    SharedprefUtil.saveInt(context, special2, 0);
                    if (SharedprefUtil.getInt(context, special2, 0) == 0 && hezinum < 5) {
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                SharedprefUtil.saveInt(context, special2, 1);
                                SharedprefUtil.saveInt(context, special2 + "curday", curday);
                                SharedprefUtil.saveInt(context, "hezinum", hezinum + 1);
                                // 在原界面弹出一个盒子
                                HeziDialog dialog = new HeziDialog(context);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                FindIndexItem fii = new FindIndexItem();
                                fii.setPic("");
                                dialog.setFii(fii);
                                dialog.showDialog();

                            }
                        };
                        handler.postDelayed(runnable, 10000);//延时调用，时间毫秒
                    }

                }

            } else if (url.contains(special3)) {
                if (curday != SharedprefUtil.getInt(context, special3 + "curday", 0)) {
                    SharedprefUtil.saveInt(context, "hezinum", 0);
                    SharedprefUtil.saveInt(context, special3, 0);
                    if (SharedprefUtil.getInt(context, special3, 0) == 0 && hezinum < 5) {
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                SharedprefUtil.saveInt(context, special3, 1);
                                SharedprefUtil.saveInt(context, special3 + "curday", curday);
                                SharedprefUtil.saveInt(context, "hezinum", hezinum + 1);
                                // 在原界面弹出一个盒子
                                HeziDialog dialog = new HeziDialog(context);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                FindIndexItem fii = new FindIndexItem();
                                fii.setPic("");
                                dialog.setFii(fii);
                                dialog.showDialog();

                            }
                        };
                        handler.postDelayed(runnable, 10000);//延时调用，时间毫秒
                    }

                }

            } else if (url.contains(special4)) {
                if (curday != SharedprefUtil.getInt(context, special4 + "curday", 0)) {
                    SharedprefUtil.saveInt(context, "hezinum", 0);
                    SharedprefUtil.saveInt(context, special4, 0);
                    if (SharedprefUtil.getInt(context, special4, 0) == 0 && hezinum < 5) {
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                SharedprefUtil.saveInt(context, special4, 1);
                                SharedprefUtil.saveInt(context, special4 + "curday", curday);
                                SharedprefUtil.saveInt(context, "hezinum", hezinum + 1);
                                // 在原界面弹出一个盒子
                                HeziDialog dialog = new HeziDialog(context);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                FindIndexItem fii = new FindIndexItem();
                                fii.setPic("");
                                dialog.setFii(fii);
                                dialog.showDialog();

                            }
                        };
                        handler.postDelayed(runnable, 10000);//延时调用，时间毫秒
                    }

                }

            } else if (url.contains(special5)) {

            } else {


                // Default branch for any other url, keyed by the activity's class name, with the
                // same reset, limit and delayed popup as the branches above.
                if (curday != SharedprefUtil.getInt(context, curname + "curday", 0)) {
                    SharedprefUtil.saveInt(context, "hezinum", 0);
                    SharedprefUtil.saveInt(context, curname, 0);
                    if (SharedprefUtil.getInt(context, curname, 0) == 0 && hezinum < 5) {
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                SharedprefUtil.saveInt(context, curname, 1);
                                SharedprefUtil.saveInt(context, curname + "curday", curday);
                                SharedprefUtil.saveInt(context, "hezinum", hezinum + 1);
                                // 在原界面弹出一个盒子
                                HeziDialog dialog = new HeziDialog(context);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                FindIndexItem fii = new FindIndexItem();
                                fii.setPic("");
                                dialog.setFii(fii);
                                dialog.showDialog();

                            }
                        };
                        handler.postDelayed(runnable, 10000);//延时调用，时间毫秒
                    }

                }
            }
        }

    }

    /**
     * Asks the misc/tjbxInfo endpoint whether the popup box is on; a null parsed response or data
     * without a "status" field ends the check with no popup.
     */
    private void judgeheziison() {
        JsonResponseCallBack response = new JsonResponseCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                if (jsonResponse == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse.getData());
                    String s = jsonObject.getString("status");
                    // heziResumed stops a reply that arrives after onPause from scheduling a popup
                    // on a screen that is no longer in front.
                    if (s.equals("1") && heziResumed) {
                        inithezi();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }
        };
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("apiname", "misc");
        map.put("method", "tjbxInfo");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.citysite.example/");
        postFormBuilder.headers(BaseRequest.getRequestHeaders());
        postFormBuilder.params(map).build().execute(response);
    }


    /**
     * onActivityResult forwards results to the SDK only once this has copied the application's
     * instance into mTencent.
     */
    public void getCurrentTencent() {
        mTencent = Cs090Application.mTencent;
    }

    /**
     * Hook that subclasses override; called on each login/logout broadcast.
     */
    protected void updateWhenUserLoginOrLogOut() {

    }

    @Override
    protected void onResume() {
        // The screenshot listener runs only while the activity is resumed; onPause stops it.
        ScreenShotListenManager manager = ScreenShotListenManager.getInstance();
        if (manager != null) {
            manager.startListen();
        }
        super.onResume();
        Log.i("TAG", Tag + "======onResume()======");
        heziResumed = true;
        // A fresh server check runs on every resume, so a popup can be scheduled again each time
        // the screen returns.
        judgeheziison();
    }

    @Override
    protected void onPause() {
        ScreenShotListenManager manager = ScreenShotListenManager.getInstance();
        if (manager != null) {
            manager.stopListen();
        }

        super.onPause();
        Log.i("TAG", Tag + "======onPause()======");
        heziResumed = false;
        try {
            // handler is null when inithezi never scheduled a popup; the catch covers that case.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers are unregistered and a showing dialog dismissed before the activity is
        // torn down.
        unRegisterBroadCast();
        dissMissProgressDialog();
        super.onDestroy();
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void baseLogin() {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void unRegisterBroadCast() {
        // loginReceiver always exists after onCreate; changeAvatorReceiver only after
        // registerUpdateUserHeadImgReceiver, hence the null check.
        broadcastManager.unregisterReceiver(loginReceiver);
        if (changeAvatorReceiver != null) {
            broadcastManager.unregisterReceiver(changeAvatorReceiver);
        }
    }

    public void sendLocalBroadCast(String msg) {
        Intent intent = new Intent("com.intent.localbroadcast");
        intent.putExtra("data", msg);
        // Sent through the activity's sendBroadcast, not broadcastManager, so receivers registered
        // with LocalBroadcastManager don't get it.
        sendBroadcast(intent);
    }

    /**
     * Shows an animated loading view as the list's empty view until setEmptyView, setNetErrView or
     * removeLoadingView replaces or hides it.
     */
    public void setLoadingView(PullToRefreshListView listview) {

        loadingView = LayoutInflater.from(this).inflate(
                R.layout.activity_loading_anim, null);
        ImageView loadingimg = (ImageView) loadingView.findViewById(R.id.imgLoad);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingimg.getDrawable();
        this.animationDrawable = animationDrawable;
        animationDrawable.start();
        listview.setEmptyView(loadingView);
    }

    public void setEmptyView(PullToRefreshListView listview) {

        // The loading animation is stopped before the empty layout replaces it as the list's empty
        // view.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (typeface == null) {
            typeface = StrUtils.getIconTypeface(this);
        }
        emptyView1 = LayoutInflater.from(this).inflate(
                R.layout.empty_view, null);
        listview.setEmptyView(emptyView1);

    }

    /**
     * Hides the loading view only if setLoadingView has created it; the list argument is not used.
     */
    public void removeLoadingView(PullToRefreshListView listview) {
        if (loadingView != null) {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the network error layout in as the empty view; tapping its reload text calls the reload
     * hook. Does nothing for a null list.
     */
    public void setNetErrView(PullToRefreshListView listview) {
        if (listview != null) {
            if (typeface == null) {
                typeface = StrUtils.getIconTypeface(this);
            }
            View emptyView1 = null;
            emptyView1 = LayoutInflater.from(this).inflate(
                    R.layout.neterr_view, null);
            TextView reload = (TextView) emptyView1.findViewById(R.id.reload);
            ScreenUtil.dip2px(this, 70.0f);
            listview.setEmptyView(emptyView1);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
    }

    /**
     * Hook that subclasses override to fetch again after the network error view's reload is
     * tapped.
     */
    protected void reload() {

    }

    /**
     * Builds the dialog on first use and shows it only if it is not already showing, so repeated
     * calls don't stack dialogs.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.init();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.showDialog();
        }

    }

    /**
     * Sets the dialog text, creating the dialog if needed, but does not show it; call
     * showProgressDialog to display it.
     */
    protected void setwenzi(String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.init();
            progressDialog.setTvcontent(content);
        } else {
            progressDialog.setTvcontent(content);
        }
    }

    /**
     * 注册接收用户头像更新通知的广播
     */
    public void registerUpdateUserHeadImgReceiver() {

        // Registers a second receiver that passes the avatorUrl extra to updateUserHeadimg;
        // onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cs090.changeheadimg");
        changeAvatorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String url = intent.getStringExtra("avatorUrl");
                updateUserHeadimg(url);
            }
        };
        broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);

    }

    /**
     * 用户修改头像成功后更新头像
     *
     * @param url
     */
    public void updateUserHeadimg(String url) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results reach the SDK's listener only when getCurrentTencent was called first;
        // otherwise only the superclass handles the result.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.i("TAG", "onComplete====");
                }

                @Override
                public void onError(UiError uiError) {
                    Log.i("TAG", "onError====");
                }

                @Override
                public void onCancel() {
                    Log.i("TAG", "onCancel====");
                }
            });
            Log.i("TAG", "requestCode" + requestCode + "resultCode" + resultCode);
            Log.i("TAG", "BaseActivity=========super.onActivityResult(requestCode, resultCode, data);");
        }
    }

    /**
     * 关闭窗口
     */
    @Override
    public void finish() {
        super.finish();
        if (this instanceof MainActivity) {

        } else if (this instanceof WelcomeActivity) {

        } else {

        }
        // The soft keyboard is hidden after finishing, whichever subclass is closing.
        Cs090Application.hideSoftKeyboard(this);
    }

    protected void dissMissProgressDialog() {
        // Safe to call before any dialog exists; onDestroy relies on that.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissDialog(progressDialog);
        }
    }

    /**
     * Requires a prior showProgressDialog or setwenzi call, since progressDialog is null until one
     * of them runs.
     */
    protected void setProgressDialogCannotCancle() {
        progressDialog.setCancelable(false);
    }


    /**
     * Returns true when the network is connected and the request has been sent, false after a
     * toast otherwise. This overload sends no id, so the response reaches the hooks with the
     * default id.
     */
    public boolean postRequest(String apiname, String method, JSONObject data) {
        boolean b = false;
        if (NetWorkUtil.isNetworkConnected(this)) {
            b = true;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("apiname", apiname);
            map.put("method", method);
            // The JSON payload goes out encoded by BaseRequest.getEnData under the endata field.
            map.put("endata", BaseRequest.getEnData(data));
            doPost(map, -1);
        } else {
            Toast.makeText(this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Same as above, without the endata field.
     */
    public boolean postRequest(String apiname, String method) {
        boolean b = false;
        if (NetWorkUtil.isNetworkConnected(this)) {
            b = true;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("apiname", apiname);
            map.put("method", method);
            doPost(map, -1);
        } else {
            Toast.makeText(this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * The id is returned to onSuccess, onFail or onReLogin so one screen can tell several requests
     * apart; ids of 0 or below are sent without an id.
     */
    public boolean postRequest(String apiname, String method, JSONObject data, int id) {
        boolean b = false;
        if (NetWorkUtil.isNetworkConnected(this)) {
            b = true;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("apiname", apiname);
            map.put("method", method);
            map.put("endata", BaseRequest.getEnData(data));
            doPost(map, id);
        } else {
            Toast.makeText(this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Takes an id like the overload above, but sends no endata field.
     */
    public boolean postRequest(String apiname, String method, int id) {
        boolean b = false;
        if (NetWorkUtil.isNetworkConnected(this)) {
            b = true;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("apiname", apiname);
            map.put("method", method);
            doPost(map, id);
        } else {
            Toast.makeText(this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Posts the form to the API with shared headers; network failures go to onNetWorkError, and
     * every response body goes through dealWithResponse.
     */
    private void doPost(LinkedHashMap<String, String> map, int id) {
        JsonResponseCallBack response = new JsonResponseCallBack() {
            @Override
            public void onError(Call call, Exception e, int id1) {
                super.onError(call, e, id1);
                onNetWorkError(call, e, id1);
            }

            @Override
            public void onResponse(String response, int id1) {
                super.onResponse(response, id1);
                JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                dealWithResponse(jsonResponse, id1);

            }

            @Override
            public String parseNetworkResponse(Response response, int id1) throws IOException {
                return super.parseNetworkResponse(response, id1);
            }

        };
        // Only a positive id is attached; the -1 from the id-less overloads and any other id of 0
        // or below leave the request builder's default.
        if (id > 0) {
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.citysite.example/").id(id);
            postFormBuilder.headers(BaseRequest.getRequestHeaders());
            postFormBuilder.params(map).build().execute(response);

        } else {
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.citysite.example/");
            postFormBuilder.headers(BaseRequest.getRequestHeaders());
            postFormBuilder.params(map).build().execute(response);

        }
    }

    /**
     * State 200 calls onSuccess and 300 calls onReLogin; any other state, or a response that could
     * not be parsed (null), calls onFail.
     */
    private void dealWithResponse(JsonResponse jsonResponse, int id) {
        if (jsonResponse != null) {
            int state = jsonResponse.getState();
            if (state == 200) {
                onSuccess(jsonResponse, id);
            } else if (state == 300) {
                onReLogin(jsonResponse, id);
            } else {
                onFail(jsonResponse, id);
            }
        } else {
            onFail(jsonResponse, id);
        }
    }


    /**
     * Dismisses the progress dialog and shows the server's message, or the default text when there
     * is no response or its message is empty. Requests made with id 222 fail without a toast.
     */
    protected void onFail(JsonResponse response, int id) {
        dissMissProgressDialog();
        String msg = "网络异常,请稍候尝试";
        if (response != null) {
            msg = response.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = "网络异常,请稍候尝试";
            }
        }
        if (id != 222) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the login screen on state 300; the progress dialog is left as it is.
     */
    protected void onReLogin(JsonResponse response, int id) {
        Intent loginintent = new Intent(this, LoginActivity.class);
        startActivity(loginintent);
    }

    protected void onSuccess(JsonResponse response, int id) {

    }

    /**
     * Called for transport errors from doPost; unlike onFail, it does not dismiss the progress
     * dialog.
     */
    protected void onNetWorkError(Call call, Exception e, int id) {
        Toast.makeText(this, "网络异常,请稍候尝试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 状态栏字体图标设为深色(6.0以上系统有效)
     */
    public static void setImmersiveStatusBar(Activity activity, boolean fontIconDark) {
        //修改字体颜色
        if (fontIconDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Does nothing unless dark icons are asked for on Android 6.0 or later.
            setStatusBarFontIconDark(activity, TYPE_M);
        }
    }


    /**
     * Only TYPE_M has a case in setStatusBarFontIconDark; TYPE_MIUI and TYPE_FLYME reach the
     * default branch and change nothing.
     */
    public static final int TYPE_MIUI = 0;
    public static final int TYPE_FLYME = 1;
    public static final int TYPE_M = 3;//6.0

    /**
     * 修改状态栏字体颜色
     */
    public static void setStatusBarFontIconDark(Activity activity, int type) {
        switch (type) {

            case TYPE_M:
                setCommonUI(activity);
                break;
            default:
                break;
        }
    }

    /**
     * android6.0以后可以把状态栏文字颜色和图标变色
     *
     * @param activity
     */
    public static void setCommonUI(Activity activity) {
        Window window = activity.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces all UI flags, so the flags set by
            // translucentStatusBar are overwritten with layout-fullscreen plus light status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

}
