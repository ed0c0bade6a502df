/*
 * Shows a forum thread as a vertical pager of three recycled WebViews, with one WebView per thread
 * page, loaded from a base URL plus "&page=N". init builds the base URL, generateView wraps the
 * three WebViews between empty head and tail pages, and CustomPagerChangeListenner turns swipes
 * into page numbers and calls loadUrl. Page script calls callFunction through the "wapapp" bridge,
 * which reflectively runs a public method of this class taking a JSONObject. Through that bridge,
 * setInitParams reports the page count, share data, collect state and ids. It also feeds the
 * reply, edit, collect, share, report and author-only actions.
 */
package com.cs090.android.activity.forums;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.fragment.view.SingleWheelViewDialog;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.DialogThreadDetailMenu;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.AppUtils;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.vertical.ExtendedWebView;
import com.cs090.android.view.vertical.FormViewpager;
import com.cs090.android.view.vertical.PagerAdapter;
import com.cs090.android.view.vertical.VerticalViewPager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDetailViewpageActivity extends BaseActivity implements
		View.OnClickListener {

	private String url;
	private ProgressBar bar;
	private ImageView btnleft;

	private ImageView btnmenu, iv_collect, iv_share;
	private List<View> views;
	private FormViewpager pager;// 垂直滚动
	private TextView tilte, fanye, huifu;
	private ExtendedWebView[] webviews;
	/**
	 * Pager position of the WebView showing the current page; positions 1 to 3 hold
	 * webviews[0..2], so the WebView is always webviews[currentPos - 1] and 0 or 4 must not be
	 * left here.
	 */
	private int currentPos;
	private String adcoin;
	private SingleWheelViewDialog singleWheelViewDialog;
	private int maxPage;
	private boolean isEnabled;
	private String fid;
	private String tid, message, attach, subject;
	private String titleStr;
	private String originurl;
	private String authorid;
	private String replyname;
	/**
	 * One-based page being shown; it starts at 0 so the first forward page selection raises it to
	 * 1.
	 */
	private int currentPage;
	private String pid;
	private DialogThreadDetailMenu mDialogThreadDetailMenu;
	private ShareData shareData;
	/**
	 * isCollected mirrors the server's collect flag and picks fav or unfav in doCollect;
	 * isZhikanlouzhu tells whether the author-only filter is on.
	 */
	private boolean isCollected, isZhikanlouzhu;
	/**
	 * Set once the first setInitParams report has been parsed, so author and subject are taken
	 * only from the first report.
	 */
	private boolean isInit;
	private String tongjiTag;
	private String authorName;
	private Typeface typeface;
	/**
	 * Raised only while a wheel-chosen page loads, so the resulting page selection does not move
	 * currentPage again.
	 */
	private boolean isSelectPage;// 是否跳页
	private WebSettings.RenderPriority IMAGEQUALITY;
	private final int REQUESTCODE_GOTOLOGIN = 100;
	private final int REQUESTCODE_GOTOREPLYBBS = 101;
	private final int REQUESTCODE_GOTOEDIT = 102;

	/**
	 * The steps run in a fixed order: the URL and fields come first, then the views, then the
	 * WebViews and adapter. The listener is attached before setCurrentItem(1) so that selecting
	 * the first WebView page goes through CustomPagerChangeListenner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_detail_viewpager);
		setSwipeBackEnable(false);
		getCurrentTencent();
		isInit = false;
		init();
		initView();
		setUpListenner();
		generateView();
		pager.setOnPageChangeListener(new CustomPagerChangeListenner());
		currentPos = pager.getCurrentItem();
		pager.setCurrentItem(1);
	}

	private void initView() {
		typeface = StrUtils.getIconTypeface(this);
		btnleft = (ImageView) findViewById(R.id.back);
		btnmenu = (ImageView) findViewById(R.id.menu);
		iv_collect = ((ImageView) findViewById(R.id.iv_collect));
		iv_share = ((ImageView) findViewById(R.id.iv_share));
		tilte = (TextView) findViewById(R.id.title);
		fanye = (TextView) findViewById(R.id.fanye);
		huifu = (TextView) findViewById(R.id.huifu);
		bar = (ProgressBar) findViewById(R.id.pb);
		pager = (FormViewpager) findViewById(R.id.pager);
		tilte.setText("详情");
	}

	private void setUpListenner() {
		btnleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isFinish();
			}
		});
		btnmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMenu();
			}
		});
		huifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pid = "";
				jumpToPostThreadActivity();
			}
		});
		fanye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoosePageWheelView();
			}
		});
		iv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCollect();
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doivShare();
			}

		});
	}

	protected void isFinish() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < webviews.length; i++) {
			pager.removeView(webviews[i]);
			webviews[i].clearCache(true);
			webviews[i].removeAllViews();
			webviews[i].freeMemory();
			webviews[i].stopLoading();
			webviews[i].destroy();
		}
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing all cookies on exit drops the session cookies the WebViews gathered with the
		// token URL.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().startSync();
	}

	private void loadUrl() {
		// Blanking all three WebViews first means that only the WebView at currentPos shows
		// content, and the other two show nothing while they sit off screen.
		for (int i = 0; i < webviews.length; i++) {
			webviews[i].loadUrl("about:blank");
		}
		if (url != null) {
			((WebView) webviews[currentPos - 1]).loadUrl(url + "&page="
					+ currentPage);
			pager.setCurrentItem(currentPos, true);
			fanye.setText(currentPage + "/" + maxPage + "页");
		}
		Log.i("TAG", "currentPage" + currentPage);
	}

	/**
	 * Takes the URL from one of two sources. A plugin launch carries a params string whose tid
	 * builds the view URL and whose tid_data is appended to it. Any other launch takes the plain
	 * "url" extra.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			// 判断是否是需要传参的插件
			if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				// 取出插件参数
				String mapString = intent
						.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("tid")) {
					tid = map.get("tid");
					url = "http://bbs.forum.example/plugin.php?id=appwap:view&tid="
							+ tid;
				}
				if (map.containsKey("tid_data")) {
					adcoin = map.get("tid_data");
					url += "&tid_data=" + adcoin;
				}
			}
		} else {
			url = intent.getStringExtra("url");
		}
		// 图片质量设置
		if (SharedprefUtil.get(this, "com.cs090.settings.wifi", "0")
				.equals("0")) {
			IMAGEQUALITY = WebSettings.RenderPriority.LOW;
		} else {
			IMAGEQUALITY = WebSettings.RenderPriority.HIGH;
		}
		if (url == null) {
			url = "http://m.forum.example/";// 如果没有传入url,打开wap版本首页
		} else {
			if (url.contains("?")) {
				url += "&fromapp=2";
			} else {
				url += "?fromapp=2";
			}
		}
		// originurl keeps the token-free URL; refresh, author-only mode and the report screen
		// rebuild from it.
		originurl = url;
		User user = Cs090Application.getInstance().getUser_2();
		// The token is appended, URL-encoded, only when the user is logged in and the link passes
		// isForumHost.
		if (user != null && isForumHost(url)) {
			String token = user.getToken();
			try {
				token = URLEncoder.encode(token, "utf-8");
				url += "&token=" + token;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		views = new ArrayList<View>();
		currentPage = 0;
		maxPage = 1;// 默认最大页
	}

	private void generateView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Exactly three WebViews are used; paging reuses them, and the wheel's modulo mapping
		// depends on this length.
		webviews = new ExtendedWebView[3];
		for (int i = 0; i < 3; i++) {
			View view = inflater.inflate(R.layout.form_detail_webview, null);
			ExtendedWebView webview = (ExtendedWebView) view
					.findViewById(R.id.web_content);
			initWebView(webview);
			views.add(view);
			webviews[i] = webview;
		}
		// AdapterCycle adds an empty view before and after these three, so the pager has five
		// positions, 0 to 4.
		pager.setAdapter(new AdapterCycle(this, views));
	}

	/**
	 * Returns the installed version name, or an empty string when the package lookup fails;
	 * initWebView appends it to the user agent.
	 */
	public static String getVerNamecode(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView(final ExtendedWebView webview) {

		WebSettings settings = webview.getSettings();
		// Appends " cs090:and_" plus the version name to the default user agent, so pages can tell
		// they are inside the app.
		settings.setUserAgentString(settings.getUserAgentString()
				+ " cs090:and_" + getVerNamecode(this));
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8"); // 设置默认为utf-8
		settings.setDomStorageEnabled(true); // 设置js可从dom读取缓存
		// 拦截超链接，按类型分发到对应页面
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("id=appwap:view")) {
					Intent intent = new Intent(FormDetailViewpageActivity.this,
							FormDetailViewpageActivity.class);// 帖子webview页交给自己加载
					intent.putExtra("url", url);
					startActivity(intent);
					finish();
				} else if (!url.contains("http://wpa.qq.com/msgrd?")
						&& (url.startsWith("http") || url.startsWith("https"))) {
					Intent intent = new Intent(FormDetailViewpageActivity.this,
							AppWebView.class);
					if (url.contains("bbs_ad_id")) {
						// For "...?a=1&bbs_ad_id=42", substring(index + 1) logs "bbs_ad_id=42",
						// and the link passed on becomes "...?a=1".
						int index = url.indexOf("&bbs_ad_id");
						String adid = url.substring(index + 1);
						url = url.substring(0, url.indexOf("&bbs_ad_id="));
						AdLogRequest.doAdLog(adid + "");
					}
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					if (url.contains("&bbs_ad_id")) {
						int index = url.indexOf("&bbs_ad_id");
						// The offset of 11 skips the whole "&bbs_ad_id=" prefix, so for
						// "...&bbs_ad_id=42" only "42" is logged.
						String adid = url.substring(index + 11);
						url = url.substring(0, url.indexOf("&bbs_ad_id="));
						AdLogRequest.doAdLog(adid + "");
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					try {
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(FormDetailViewpageActivity.this,
								"当前版本不支持此功能，请升级到最新版本", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				isEnabled = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isEnabled = false;
			}
		});
		webview.setOnCustomScroolChangeListener(new ExtendedWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt,
					float direction) {
				float webcontent = webview.getContentHeight()
						* webview.getScale();
				float webnow = webview.getHeight() + webview.getScrollY();
				pager.setCanScroll(true);
				if (webcontent - webnow == 1) {
					webview.setCanScrollVertical(false);
					if (currentPage == maxPage)
						pager.setCanScrollUp(false);
				} else {
					webview.setCanScrollVertical(true);
				}
				if (webview.getScrollY() == 0) {
					webview.setCanScrollVertical(false);
					if (currentPage == 1) {
						pager.setCanScrollDown(false);
						if (maxPage == 1)
							pager.setCanScroll(false);
					}
				}
				// A negative direction is handled like the top edge and a positive one like the
				// bottom edge, repeating the same first-page and last-page limits.
				if (direction < 0) {
					if (currentPage == 1) {
						pager.setCanScrollDown(false);
						if (maxPage == 1)
							pager.setCanScroll(false);
					}
				} else {
					if (currentPage == maxPage) {
						pager.setCanScrollUp(false);
					}
				}
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			// The single progress bar is shared by all three WebViews, so it reflects whichever
			// one reported last; it hides at 100 and reappears on the next lower value.
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.GONE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Exposes this activity to page script as "wapapp"; only methods annotated
		// @JavascriptInterface, such as callFunction, are reachable directly.
		webview.addJavascriptInterface(this, "wapapp");
	}

	/**
	 * 处理回调
	 */
	@JavascriptInterface
	public void callFunction(final String data) {
		// Expects JSON such as {"method":"goToLogin","msg":"..."}. An empty string or unparsable
		// JSON leaves methodName null and returns without doing anything. A non-empty msg is shown
		// as a toast before the method runs.
		String methodName = null;
		String msg = "";
		JSONObject obj = null;
		if (!data.equals("")) {
			try {
				obj = new JSONObject(data);
				if (obj.has("method")) {
					methodName = obj.getString("method");
				}
				if (obj.has("msg")) {
					msg = obj.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.d("callFunction", methodName);
		if (methodName == null || TextUtils.isEmpty(methodName))
			return;
		if (msg.equals("")) {
			goToMethod(methodName, obj);// 没有弹出提示  就直接走方法
		} else {
			displayDialog(msg, methodName, obj);
		}
	}

	private void displayDialog(String msg, String methodName, JSONObject obj) {
		goToAlert(msg);
		goToMethod(methodName, obj);
	}

	private void goToAlert(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 使用反射调用方法
	 * 
	 * @param methodName
	 *            方法名
	 * @param obj
	 *            传递参数
	 */
	private void goToMethod(String methodName, JSONObject obj) {
		try {
			// getMethod finds only public methods with a single JSONObject parameter, such as
			// goToReplyBbs or setInitParams. An unknown name only prints a stack trace. Exceptions
			// thrown inside the called method arrive wrapped in InvocationTargetException.
			Method method = this.getClass().getMethod(methodName,
					new Class[] { JSONObject.class });
			method.invoke(this, obj);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the object's top-level keys into a string map. A JSONException stops the copy, and
	 * the map then holds only the keys read so far.
	 */
	private Map<String, String> dealDataToMap(JSONObject obj) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = obj.getString(key);
				map.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Needs a "uid" key. A logged-in user whose own uid matches opens PersonalActivity. Every
	 * other case opens OtherPersonActivity with the uid. Each launch is skipped when
	 * AppUtils.isActivityExist reports that activity.
	 */
	public void goToPersonalCenter(JSONObject obj) {
		User user = Cs090Application.getInstance().getUser_2();
		Map<String, String> map = dealDataToMap(obj);
		if (map.size() > 0 && map.containsKey("uid")) {
			String uid = map.get("uid");
			if (user == null) {
				if (!AppUtils.isActivityExist(this, OtherPersonActivity.class)) {
					Intent intent = new Intent(this, OtherPersonActivity.class);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			} else {
				String currentuid = user.getUid();
				if (currentuid != null && TextUtils.equals(uid, currentuid)
						&& !AppUtils.isActivityExist(this, PersonalActivity.class)) {
					Intent intent = new Intent(this, PersonalActivity.class);
					startActivity(intent);
				} else {
					if (!AppUtils.isActivityExist(this, OtherPersonActivity.class)) {
						Intent intent = new Intent(this, OtherPersonActivity.class);
						intent.putExtra("uid", uid);
						startActivity(intent);
					}
				}
			}
		}
	}

	public void goToLogin(JSONObject obj) {
		if (!AppUtils.isActivityExist(this, LoginActivity.class)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUESTCODE_GOTOLOGIN);
		}
	}

	/**
	 * pid and replyname stay in fields, so a later reply from the bottom button clears pid but
	 * still carries the last replyname.
	 */
	public void goToReplyBbs(JSONObject obj) {
		Map<String, String> map = dealDataToMap(obj);
		if (map.size() > 0) {
			if (map.containsKey("pid")) {
				Log.i("TAG", "===goToReplyBbs===pid" + map.toString());
				pid = map.get("pid");
			}
			if (map.containsKey("author")) {
				replyname = map.get("author");
			}
			jumpToPostThreadActivity();
		}
	}

	public void goToEditBbs(JSONObject obj) {
		Map<String, String> map = dealDataToMap(obj);
		if (map.size() > 0) {
			if (map.containsKey("pid")) {
				Log.i("TAG", "===goToReplyBbs===pid" + map.toString());
				pid = map.get("pid");
			}
			if (map.containsKey("message")) {
				message = map.get("message");
			}
			if (map.containsKey("attach")) {
				attach = map.get("attach");
			}
			if (map.containsKey("subject")) {
				subject = map.get("subject");
			}
			// 判断登录
			User user = Cs090Application.getInstance().getUser_2();
			// Logged-out users go to login with request code 404; any result then reaches
			// onActivityResult and triggers reFresh.
			if (user == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 404);
			} else {
				Intent intent = new Intent(this, PostThreadActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("tid", tid);
				intent.putExtra("fid", fid);
				intent.putExtra("message", message);
				intent.putExtra("attach", attach);
				intent.putExtra("title", titleStr);
				if(subject != null && subject.length()>0){
					intent.putExtra("subject", subject);
				}
				intent.putExtra("action", "edit");
				startActivityForResult(intent, REQUESTCODE_GOTOEDIT);
			}
		}
	}

	/**
	 * 图片点击预览
	 * @param obj
	 */
	public void imagesView(JSONObject obj) {
		// Builds the gallery list from "list", prefixing the forum root to relative URLs. keys
		// maps each image key to its index among entries that have both url and key. Entries
		// missing either leave trailing null slots: [{url:"a.jpg",key:"k1"},{url:"b"}] gives two
		// slots, the prefixed a.jpg and null, with k1 mapped to 0.
		String[] oriPics = null;
		Map<String, Integer> keys = new HashMap<String, Integer>();
		try {
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				int size = array.length();
				oriPics = new String[size];
				int j = 0;
				for (int i = 0; i < size; i++) {
					JSONObject imgobj = array.getJSONObject(i);
					if (imgobj.has("url") && imgobj.has("key")) {
						if (imgobj.getString("url").contains("http://bbs.forum.example/")) {
							oriPics[j] = imgobj.getString("url");
						} else {
							oriPics[j] = "http://bbs.forum.example/"+imgobj.getString("url");
						}
						keys.put(imgobj.getString("key"),j);
						j++;
					}
				}
			}
			int position = 0;
			if (obj.has("selected")) {
				JSONObject selectedobj = obj.getJSONObject("selected");
				if (selectedobj.has("key")){
					String curKey = selectedobj.getString("key");
					// Without a usable list, the selected image's own url becomes a one-item
					// gallery at position 0.
					if(oriPics != null && oriPics.length>0){
						position = keys.get(curKey);
					}else {
						if (selectedobj.has("url")) {
							oriPics = new String[]{selectedobj.getString("url")};
						}
					}
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, ViewBigPicActivity.class);
			intent.putExtra("CurrentPostion", position);
			intent.putExtra("Attachment", oriPics);
			intent.addCategory("Attachment");
			intent.putExtra("type", 4);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread through mHandler. A "maxpages" value that fails to parse falls back
	 * to 1. fid, tid, share fields and the collect flag are taken from every report. author and
	 * subject are taken only from the first.
	 */
	private void pareseMap(Message msg) {
		Map<String, String> map = (HashMap<String, String>) msg.getData()
				.getSerializable("map");
		if (map.containsKey("maxpages")) {
			try {
				maxPage = Integer.valueOf(map.get("maxpages"));
			} catch (Exception e) {
				Log.i("TAG", "转换异常");
				maxPage = 1;
			}
		}
		if (!isInit) {
			if (map.containsKey("authorid")) {
				authorid = map.get("authorid");
			}
			if (map.containsKey("subject")) {
				titleStr = map.get("subject");
			}
			if (map.containsKey("author")) {
				authorName = map.get("author");
			}
			isInit = true;
		}
		fanye.setText(currentPage + "/" + maxPage + "页");
		// shareData is created only here, so the share and menu buttons do nothing until the page
		// has reported once.
		if (shareData == null) {
			shareData = new ShareData();
		}
		if (map.size() > 0) {
			if (map.containsKey("share_title")) {
				shareData.setShop_name(map.get("share_title"));
			}
			if (map.containsKey("share_img")) {
				shareData.setImg_url(map.get("share_img"));
			}
			if (map.containsKey("share_description")) {
				shareData.setShop_info(map.get("share_description"));
			}
			if (map.containsKey("share_url")) {
				shareData.setShare_url(map.get("share_url"));
			}
			if (map.containsKey("share_type")) {
				shareData.setShare_type(map.get("share_type"));
			}
			if (map.containsKey("not_share")) {
			}
			if (map.containsKey("share_callback")) {
				shareData.setShare_callback(map.get("share_callback"));
			}
			if (map.containsKey("share_litpic")) {
				shareData.setShare_litpic(map.get("share_litpic"));
			}
		}
		if (map.containsKey("isCollected")) {
			if (map.get("isCollected").equals("0")) {
				isCollected = false;
			} else {
				isCollected = true;
				// Only the collected state sets the icon here; a "0" leaves the icon as it was.
				iv_collect.setImageResource(R.mipmap.collectedthread);
			}
		}
		if (map.containsKey("fid")) {
			fid = map.get("fid");
		}
		if (map.containsKey("tid")) {
			tid = map.get("tid");
		}
	}

	/**
	 * 传递参数到native
	 * 
	 * @param obj
	 */
	public void setInitParams(JSONObject obj) {
		// Called from the JavaScript bridge thread, so the map is posted to mHandler, and the view
		// updates in pareseMap then happen on the thread that created the activity.
		Map<String, String> map = dealDataToMap(obj);
		if (map.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", (HashMap<String, String>) map);
			Message message = new Message();
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created as a field while the activity is constructed, so it handles messages on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pareseMap(msg);
		};
	};

	/**
	 * Opens the reply editor with the current pid, tid, fid and title. Logged-out users are sent
	 * to login with request code 404 instead.
	 */
	private void jumpToPostThreadActivity() {
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 404);
		} else {
			Intent intent = new Intent(this, PostThreadActivity.class);
			intent.putExtra("pid", pid);
			intent.putExtra("tid", tid);
			intent.putExtra("fid", fid);
			intent.putExtra("title", titleStr);
			intent.putExtra("replyname", replyname);
			intent.putExtra("action", "reply");
			startActivityForResult(intent, REQUESTCODE_GOTOREPLYBBS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reFresh();
	}

	protected void showMenu() {
		doShare();
	}

	/**
	 * The menu dialog is dismissed first. Indexes 4 to 7 run collect, author-only, refresh and
	 * report, and other indexes only close the menu.
	 */
	private void doSomething(int index) {
		mDialogThreadDetailMenu.dismiss();
		switch (index) {

		case 4:
			doCollect();
			break;
		case 5:
			doZhiKanLouZhu();
			break;
		case 6:
			reFresh();
			break;
		case 7:
			jubao();
			break;

		default:
			break;
		}
	}

	/**
	 * 手动跳页
	 */
	protected void showChoosePageWheelView() {
		// The dialog is built once with the maxPage known at first open and is only reshown
		// afterwards.
		if (singleWheelViewDialog == null) {
			singleWheelViewDialog = new SingleWheelViewDialog(this, maxPage);
			singleWheelViewDialog.showSingleWheelViewDialog();
			singleWheelViewDialog
					.setOnSingleWVClickListenner(new SingleWheelViewDialog.OnSingleWVClickListenner() {

						@Override
						public void onSingleWVClickListenner(int position,
								String currentValue) {
							// Maps the page to a pager position by page % 3: 0 goes to position 3,
							// 1 to position 2, and 2 to position 1. For example, page 4 gives 1
							// and loads into webviews[1], and page 3 gives 0 and loads into
							// webviews[2].
							currentPage = Integer.valueOf(currentValue);
							int mod = currentPage % webviews.length;
							if (mod == 0) {
								currentPos = 3;
							} else if (mod == 1) {
								currentPos = 2;
							} else {
								currentPos = 1;
							}
							isSelectPage = true; // 手动选中
							loadUrl();
							isSelectPage = false;
						}
					});
		} else {
			singleWheelViewDialog.show();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the current WebView's history and closes the activity only when
			// none is left; super still receives the key.
			if (webviews[currentPos - 1].canGoBack()) {
				webviews[currentPos - 1].goBack();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void jubao() {
		Intent intent = new Intent(this, ReportFormActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("url", originurl);
		intent.putExtra("title", titleStr);
		intent.putExtra("author", authorName);
		startActivity(intent);
	}

	/**
	 * 收藏
	 */
	private void doCollect() {
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {

			// Logged-out users get the login screen, with an empty object because goToLogin
			// ignores its argument.
			goToLogin(new JSONObject());
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("token", user.getToken());
				obj.put("tid", tid);

				// The action follows the current flag, and the flag flips only in onSuccess once
				// the request succeeds.
				if (isCollected) {
					obj.put("action", "unfav");
				} else {
					obj.put("action", "fav");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postRequest("bbs", "is_favorites", obj);
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		String msg = "收藏成功";
		if (isCollected) {
			msg = "取消收藏成功";
			iv_collect.setImageResource(R.mipmap.collectthread);
		} else {
			iv_collect.setImageResource(R.mipmap.collectedthread);
		}
		isCollected = !isCollected;
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void doShare() {
		if (shareData != null) {
			// doShare and doivShare share one menu dialog. doShare calls showbottomll and
			// refreshes the collect and author-only labels, while doivShare calls misbottomll.
			if (mDialogThreadDetailMenu == null) {
				mDialogThreadDetailMenu = new DialogThreadDetailMenu(this);
				mDialogThreadDetailMenu.init();
				mDialogThreadDetailMenu
						.setiMenuClick(new DialogThreadDetailMenu.IMenuClick() {

							@Override
							public void onMenuClick(int index) {
								doSomething(index);
							}
						});
			} else {
				mDialogThreadDetailMenu.showbottomll();
			}
			mDialogThreadDetailMenu.setShareData(shareData);
			mDialogThreadDetailMenu.show();
			mDialogThreadDetailMenu.refreshShouCangLable(isCollected);
			mDialogThreadDetailMenu.refreshZhiKanLouZhuLable(isZhikanlouzhu);
		}
	}

	/**
	 * 查看分享
	 */
	private void doivShare() {
		if (shareData != null) {
			if (mDialogThreadDetailMenu == null) {
				mDialogThreadDetailMenu = new DialogThreadDetailMenu(this);
				mDialogThreadDetailMenu.init();
				mDialogThreadDetailMenu.misbottomll();
				mDialogThreadDetailMenu
						.setiMenuClick(new DialogThreadDetailMenu.IMenuClick() {

							@Override
							public void onMenuClick(int index) {
								doSomething(index);
							}
						});
			} else {
				mDialogThreadDetailMenu.misbottomll();
			}
			mDialogThreadDetailMenu.setShareData(shareData);
			mDialogThreadDetailMenu.show();
		}
	}

	/**
	 * 只看楼主
	 */
	private void doZhiKanLouZhu() {
		pager.setCurrentItem(1);
		// Rebuilds from the token-free originurl and re-adds the token. authorid is appended only
		// when switching the filter on, so a second call reloads the unfiltered thread.
		url = originurl;
		User user = Cs090Application.getInstance().getUser_2();
		if (user != null && isForumHost(url)) {
			String token = user.getToken();
			try {
				token = URLEncoder.encode(token, "utf-8");
				url += "&token=" + token;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (isZhikanlouzhu) {
		} else {
			url += "&authorid=" + authorid;
		}
		currentPage = 1;
		currentPos = 1;
		loadUrl();
		isZhikanlouzhu = !isZhikanlouzhu;
	}

	/**
	 * refresh
	 */
	private void reFresh() {
		// Drops the author-only filter and any chosen page, then reloads page 1 into webviews[0]
		// with a freshly encoded token.
		User user = Cs090Application.getInstance().getUser_2();
		url = originurl;
		currentPage = 1;
		isZhikanlouzhu = false;
		currentPos = 1;
		if (user != null && isForumHost(url)) {
			String token = user.getToken();
			url += "&token=" + Uri.encode(token);
		}
		pager.setCurrentItem(1);
		loadUrl();
	}

	/**
	 * True for forum.example, any of its subdomains, or the host of the API root system property.
	 * The user's token is appended only to URLs that pass this check.
	 */
	private boolean isForumHost(String link) {
		String host = Uri.parse(link).getHost();
		// With the API root setting, the forum's pages are served from that host.
		String root = Uri.parse(System.getProperty(Cs090Application.API_ROOT_PROPERTY, "")).getHost();
		return host != null
				&& (host.equals("forum.example") || host.endsWith(".forum.example") || host.equals(root));
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		reFresh();
	}

	/**
	 * Builds the page-statistics tag from the share title when it is known, and from originurl
	 * otherwise.
	 */
	public String setActivtyTag() {
		if (shareData != null) {
			tongjiTag = "帖子详情：" + shareData.getShop_name();
		} else {
			tongjiTag = "帖子详情：" + originurl;
		}
		return tongjiTag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tag is fixed on first use, so onPageStart and onPageEnd always report the same name.
		if (TextUtils.isEmpty(tongjiTag)) {
			setActivtyTag();
		}
		StatService.onPageStart(this, tongjiTag);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (TextUtils.isEmpty(tongjiTag)) {
			setActivtyTag();
		}
		StatService.onPageEnd(this, tongjiTag);
	}

	private class AdapterCycle extends PagerAdapter {

		private LinkedList<View> mViews;

		/**
		 * With more than one view, the list becomes head, views, tail, which is five items for
		 * three WebViews. With one view or none, only the empty head remains.
		 */
		public AdapterCycle(Context context, List<View> list) {
			LayoutInflater mInflater;

			mInflater = LayoutInflater.from(context);
			StrUtils.getIconTypeface(context);
			if (list != null) {
				mViews = new LinkedList<View>();
				View viewhead = mInflater.inflate(R.layout.empty_view, null);
				mViews.add(viewhead);
				if (list.size() > 1) {
					mViews.addAll(list);
					View viewtail = mInflater.inflate(R.layout.empty_view, null);
					mViews.add(viewtail);
				}
			}
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(this.mViews.get(position % this.mViews.size()));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Positions are taken modulo the list size, so any index the pager asks for resolves
			// to one of the stored views.
			container.addView(this.mViews.get(position % this.mViews.size()));
			return mViews.get(position % this.mViews.size());

		}

	}

	private class CustomPagerChangeListenner implements VerticalViewPager.OnPageChangeListener {
		private int lastOffSet = -1;
		private boolean isScrolling = false;
		/**
		 * Swipe direction decided in onPageScrolled: 0 is treated as moving to the next page, 1 as
		 * moving to the previous page, and 2 as no movement.
		 */
		private int isUp = 0; // 0是滑上去，1是滚下来，2是不动不滚

		public void onPageScrollStateChanged(int state) {
			// State 1 is treated as dragging; direction is only tracked while dragging, and the
			// last offset is recorded on every callback.
			if (state == 1) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (isScrolling) {
				if (lastOffSet < positionOffsetPixels) {
					isUp = 0;
				} else if (lastOffSet > positionOffsetPixels) {
					isUp = 1;
				} else {
					isUp = 2;
				}
			}

			lastOffSet = positionOffsetPixels;
		

		}

		/**
		 * Ignored while a wheel jump is loading. Otherwise the page number is stepped by the swipe
		 * direction and clamped to 1..maxPage. Landing on the empty head or tail wraps without
		 * animation: position 0 goes to 3 and position 4 goes to 1. The page then loads into the
		 * WebView at the new position.
		 */
		public void onPageSelected(int position) {
			Log.i("Page", "onPageSelected" + position);
			Log.i("Page", "currentPos" + currentPos);
			Log.i("isUp", "isUp" + isUp);
			if (!isSelectPage) {
				if (isUp == 0 && position != 4) {
					if (currentPage < maxPage) {
						Log.i("TAG", "page + 1");
						currentPage += 1;
					}
				} else if (isUp == 1 && position != 0) {
					if (currentPage > 1) {
						Log.i("TAG", "page - 1");
						currentPage -= 1;
					}
				}
				if (currentPage > 0 && currentPage <= maxPage
						&& (position != 4 || position != 0)) {
					if (position < 1 && currentPage >= 1) {
						position = views.size();
						pager.setCurrentItem(position, false);
					} else if (position > views
							.size()) {
						position = 1;
						pager.setCurrentItem(position, false);
					}
					currentPos = position;
					loadUrl();
				}
			}
		}
	}
}
