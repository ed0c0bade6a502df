/*
 * Holds app-wide state for the process: a static instance set in onCreate, the logged-in user
 * cached from the local database, the login flag in its own preferences file, the device id, and
 * the share, location and messaging clients made at start-up. onCreate must run before anything
 * uses getInstance, the static SDK fields or saveLogin, because all of them are filled there.
 * Every HTTP call sent through OkHttpUtils goes through the client built here, and that client's
 * interceptor can redirect the call to another server root. Open activities are tracked in a list
 * so that exit can finish them together.
 */
package com.cs090.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.cs090.android.activity.conversation.listenner.RongIMReceiveMessageListener;
import com.cs090.android.activity.conversation.listenner.RongIMSendMessageListener;
import com.cs090.android.activity.conversation.module.CS090ExtensionModule;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.entity.User;
import com.cs090.android.util.DrawableTool;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用：当前用户与登录状态、设备号、Gson、本地数据库、各 SDK 的客户端，以及网络请求的 OkHttpClient。
 * 系统属性 cs090.api.root（如 http://127.0.0.1:8080/）有值时，所有请求改发到这个接口根地址，
 * 路径与参数不变；为空时请求按原地址发送。
 */
public class Cs090Application extends Application {

	/** 接口根地址的设置名 */
	public static final String API_ROOT_PROPERTY = "cs090.api.root";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	/**
	 * The login flag is kept in this preferences file, separate from the User row in the database;
	 * isLogin reads only this flag.
	 */
	private static final String LOGIN_PREFS = "cs090_login";

	/**
	 * Set once in onCreate and null before that, so static helpers such as saveLogin need the
	 * application to have started.
	 */
	private static Cs090Application instance;

	public static IWXAPI wxapi;
	public static Tencent mTencent;
	public static IWeiboShareAPI mWeiboShareAPI;
	/** 表情图片的边长(px) */
	public static int emoji_text_size = 30;

	public LocationClient mLocationClient;

	private Gson gson = new Gson();
	private DbUtils dbUtils;
	private User user;
	private BaiduInfo baiduInfo;
	private String deviceId;
	/**
	 * Filled by addActivity; only exit removes entries, so finished activities stay listed until
	 * then.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static Cs090Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Installed before anything else so that every request sent through OkHttpUtils uses this
		// client and its root-rewriting interceptor.
		OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new ApiRootInterceptor()).build());
		// Replaces the default of 30 with sEmojiNormal converted from dp to px for this screen;
		// code that reads emoji_text_size before onCreate sees 30.
		emoji_text_size = ScreenUtil.dip2px(this, DrawableTool.sEmojiNormal);
		wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxapi.registerApp(WX_APP_ID);
		mTencent = Tencent.createInstance(QQ_APP_ID, this);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);
		mLocationClient = new LocationClient(this);
		RongIM.init(this);
		RongExtensionManager.getInstance().registerExtensionModule(new CS090ExtensionModule());
		RongIM.setOnReceiveMessageListener(new RongIMReceiveMessageListener());
		RongIM.getInstance().setSendMessageListener(new RongIMSendMessageListener());
	}

	/** 把请求改发到 cs090.api.root 指定的地址（协议、主机与端口），路径与参数保持不变 */
	static class ApiRootInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			// Read on every request, so a change to the property takes effect on the next call; an
			// empty or unparsable value gives null and leaves the request unchanged.
			HttpUrl root = HttpUrl.parse(System.getProperty(API_ROOT_PROPERTY, ""));
			if (root != null) {
				// Only scheme, host and port come from the root, and any path in the root is
				// ignored. For example, a request over https on port 443 with path a/b and query
				// x=1, under an http root on port 8080, goes out over http to the root's host on
				// port 8080 with the same path a/b and query x=1.
				HttpUrl url = request.url().newBuilder().scheme(root.scheme()).host(root.host()).port(root.port())
						.build();
				request = request.newBuilder().url(url).build();
			}
			return chain.proceed(request);
		}
	}

	public Gson getGson() {
		return gson;
	}

	/**
	 * synchronized so that two threads asking at the same moment still create only one DbUtils for
	 * cs090_data.db.
	 */
	public synchronized DbUtils getDbUtils() {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(this, "cs090_data.db");
		}
		return dbUtils;
	}

	/** 当前登录的用户：内存中没有时取数据库里保存的用户，都没有时为 null */
	public User getUser_2() {
		if (user == null) {
			try {
				// Takes the first stored User row; if there is none the field stays null, so the
				// next call queries the database again.
				user = getDbUtils().findFirst(User.class);
			} catch (DbException e) {
				// A database failure is only logged, and the caller gets null, the same as when no
				// user is stored.
				e.printStackTrace();
			}
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** 换上新的 token */
	public void updateUser(String token) {
		User u = getUser_2();
		if (u != null) {
			// Sets the token on the cached object only; nothing here writes it back to the
			// database.
			u.setToken(token);
		}
	}

	public boolean isLogin() {
		return getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).getBoolean("islogin", false);
	}

	public static void saveLogin(boolean login) {
		SharedPreferences sp = instance.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
		// commit saves before it returns, so a call to isLogin right after sees the new value.
		sp.edit().putBoolean("islogin", login).commit();
	}

	public BaiduInfo getBaiduInfo() {
		return baiduInfo;
	}

	public void setBaiduInfo(BaiduInfo baiduInfo) {
		this.baiduInfo = baiduInfo;
	}

	/** 设备号（请求头用），与 getDeviceId_2 相同 */
	public String geiIMEI() {
		return getDeviceId_2();
	}

	/** 启动时确定并保存的设备号，没有时为空串 */
	public String getDeviceId_2() {
		// While the field is empty it is reread from preferences, under key devicId with an empty
		// default, on every call.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = SharedprefUtil.getString(this, "devicId", "");
		}
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/** 当天第一次打开：记下时间并上报日活 */
	public void dodau() {
		// Stores the current time in milliseconds under check_in_dautime before the dau event is
		// sent.
		SharedprefUtil.saveLong(this, "check_in_dautime", System.currentTimeMillis());
		StatService.onEvent(this, "dau", "dau");
	}

	/** 当天再次打开：上报访问 */
	public void dopv() {
		StatService.onEvent(this, "pv", "pv");
	}

	/** 打开帖子：上报帖子访问 */
	public void dothread() {
		StatService.onEvent(this, "thread", "thread");
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 还开着的同类界面是否存在 */
	public boolean hasActivity(Class<?> cls) {
		for (Activity a : activities) {
			// The class must match exactly, so a subclass of cls does not count; finishing or
			// destroyed entries are skipped because the list still holds them.
			if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
				return true;
			}
		}
		return false;
	}

	/** 退出：关闭所有界面 */
	public void exit() {
		for (Activity a : activities) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		// Cleared after the loop so the list is not changed while it is being iterated.
		activities.clear();
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 弹出（show 为 false 时收起）输入法，输入焦点给 editText */
	public static void popSoftkeyboard(Activity activity, EditText editText, boolean show) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// Focus comes first so that the input method has this field as its target when asked
			// to show.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
