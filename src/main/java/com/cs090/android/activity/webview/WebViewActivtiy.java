/*
 * Hosts a WebView that shows the URL from the launching intent's "url" extra, or a fixed fallback
 * address, and exposes this activity to page scripts under the name "wst". onCreate must run
 * initView, initData and the listener setup before initWebView, because initWebView reads the
 * mWebView and url fields those steps fill. Pages call callFunction with a method name and a JSON
 * string. It checks the current page's host against the starting host, turns the JSON into a
 * string map and invokes the public method of that name that takes a Map. onPageStarted feeds
 * pageurl, which callFunction reads from the script thread.
 */
package com.cs090.android.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.helper.JumpHelper;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.StrUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivtiy extends BaseActivity {

	public TextView tilte, btnleft, btnmenu;
	private WebView mWebView;
	private Typeface typeface;
	private String url;
	private String originurl;
	/**
	 * onPageStarted writes this on the UI thread and callFunction reads it on the JavaScript
	 * bridge thread, hence volatile. It stays null until the first page starts loading.
	 */
	private volatile String pageurl;

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		jumpHelper = new JumpHelper(this);

		initView();
		initData();
		setUplistenner();

		initWebView();

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {

		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setJavaScriptEnabled(true);
		mSettings.setDefaultTextEncodingName("UTF-8");
		mSettings.setBuiltInZoomControls(true);

		// Each link the page follows is loaded in this same WebView rather than another app, and
		// "wst" is registered again on every such load.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				view.addJavascriptInterface(WebViewActivtiy.this, "wst");
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recording the URL as loading begins lets callFunction judge calls by the page
				// actually shown, not by the address the screen opened with.
				pageurl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, "");
			}
		});

		// initData always leaves url non-null, so the starting page always loads.
		if (url != null) {
			mWebView.loadUrl(url);
		}
		mWebView.addJavascriptInterface(this, "wst");

	}

	public void initData() {

		url = getIntent().getStringExtra("url");

		if (url == null) {
			url = "http://www.baidu.com";
		}

		// Kept apart from pageurl, so callFunction's host check always compares against the site
		// the screen was opened on.
		originurl = url;

	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webView1);

		typeface = StrUtils.getIconTypeface(WebViewActivtiy.this);
		btnleft = (TextView) findViewById(R.id.back);
		btnmenu = (TextView) findViewById(R.id.menu);
		tilte = (TextView) findViewById(R.id.menu);
		btnleft.setTypeface(typeface);
		btnmenu.setTypeface(typeface);
	}

	private void setUplistenner() {
		// The on-screen back button closes the activity at once, unlike the hardware back key in
		// onKeyDown.
		btnleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFinish();
			}
		});

		btnmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	protected void showMenu() {

	}

	protected void isFinish() {
		this.finish();

	}

	@SuppressLint("JavascriptInterface")
	public void callFunction(String methodName, String data) {
		// Only a page of the site this screen was opened on may call in.
		String host = pageurl == null ? null : Uri.parse(pageurl).getHost();
		// Hosts compare ignoring case: a page on host "A" passes when the screen opened on "a". A
		// page on another host, or with no host at all, returns silently.
		if (host == null || !host.equalsIgnoreCase(Uri.parse(originurl).getHost())) {
			return;
		}

		Toast.makeText(this, "methodName" + methodName, Toast.LENGTH_SHORT).show();
		Map<String, String> maps = new HashMap<String, String>();

		// Empty data gives an empty map. Otherwise each top-level key is stored through getString,
		// so numbers and nested objects arrive as their string form. A malformed string leaves the
		// map empty, and the call still goes ahead.
		if (!data.equals("")) {
			try {
				JSONObject obj = new JSONObject(data);
				Iterator it = obj.keys();
				while (it.hasNext()) {
					String key = (String) it.next().toString();
					String value = obj.getString(key);
					maps.put(key, value);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// methodName就是函数名
		// data就是传送过来的数据,有可能是json
		try {
			// getMethod finds only public methods whose single parameter is declared exactly as
			// Map. An unknown name is caught and only logged.
			Method method = this.getClass().getMethod(methodName,
					Map.class);
			method.invoke(this, maps);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		Log.i("TAG", "SIZE" + maps.size());

	}

	/**
	 * Reached by name through callFunction. Data {"uid":"42"} starts OtherPersonActivity with
	 * extra "uid" set to "42". Without a "uid" key, nothing happens.
	 */
	public void goToPersonalCenter(Map<String, String> map) {
		if (map.size() > 0 && map.containsKey("uid")) {

			Intent intent = new Intent(this, OtherPersonActivity.class);
			String uid = map.get("uid");
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}

	/**
	 * The map is ignored. The login screen's result returns to onActivityResult under
	 * REQUESTCODE_GOTOLOGIN.
	 */
	public void goToLogin(Map<String, String> map) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, REQUESTCODE_GOTOLOGIN);
	}

	private final int REQUESTCODE_GOTOLOGIN = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUESTCODE_GOTOLOGIN:
			// Only a RESULT_OK login result leads to reFresh. A cancelled login does nothing.
			if (resultCode == Activity.RESULT_OK) {
				reFresh();
			}
			break;

		default:
			break;
		}

	}

	private void reFresh() {

	}

	public void goToReplyBbs(Map<String, String> map) {

		if (map.size() > 0 && map.containsKey("pid")) {
			String pid = map.get("pid");
			Log.i("TAG", "===goToReplyBbs===" + "pid" + pid);
		}
	}

	public TextView getTilte() {
		return tilte;
	}

	public void setTilte(TextView tilte) {
		this.tilte = tilte;
	}

	public WebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	/**
	 * Used as the tag in both StatService calls, so each page start is paired with an end under
	 * the same name.
	 */
	public String setActivtyTag() {
		return WebViewActivtiy.class.getSimpleName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and closes the activity only when no earlier page
		// remains.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回上一页面
			} else {
				finish();
			}
		}
		return false;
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

	private JumpHelper jumpHelper;

}
