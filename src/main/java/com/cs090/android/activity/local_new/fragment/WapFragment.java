/*
 * Hosts a job-site mobile page in a WebView and bridges it to native screens. onCreateView binds
 * the view, builds the start URL in initData (adding an app marker and the signed-in user's
 * token), then configures and loads the WebView in initWebView. The WebViewClient keeps http(s)
 * navigation inside the WebView, sends other schemes to the system, calls the page's
 * setShareData() after each load, and swaps in a bundled error page on failure. The page calls
 * back into native code through the "wapapp" JavaScript object, whose callModule can open the
 * resume screen.
 */
package com.cs090.android.activity.local_new.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.ResumeActivity;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.BaseFragment;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WapFragment extends BaseFragment {
    @BindView(R.id.webview_pne)
    WebView mWebView;
    private String url;
    /**
     * When true, the next link click resets orientation to portrait and clears this flag.
     */
    private boolean islandport;
    private boolean hasInputBarshowed;
    /**
     * Initial URL is appended at the end, while each later in-WebView navigation is inserted at
     * index 0, so the newest visited URL is first.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList();
    private MyChormCliet wcci;
    Unbinder unbinder;

    private MoudleHelper moudleHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wap, container, false);
        // Binding must come first because initWebView uses the injected mWebView, and initData
        // must run before it so url is set when loading starts.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initWebView();
        return view;
    }

    @Override
    public String setFragmentName() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings once the view hierarchy is gone.
        unbinder.unbind();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Only 120, 160 and 240 dpi are mapped; any other density keeps MEDIUM, e.g. 480 dpi stays
        // MEDIUM.
        int screenDensity = this.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case 120:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case 160:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 240:
                zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        settings.setDefaultZoom(zoomDensity);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is MIXED_CONTENT_ALWAYS_ALLOW, so https pages may load http resources.
            settings.setMixedContentMode(0);
        }
        // 2 is LOAD_NO_CACHE, so every load goes to the network.
        settings.setCacheMode(2);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The lowercase copy is used only for the scheme test; the original url is what
                // gets loaded or launched.
                String temp_url = url.toLowerCase(Locale.getDefault());
                LogUtil.d("shouldOverrideUrlLoading",temp_url);
                // Each navigation resets the input-bar flag.
                hasInputBarshowed = false;
                if (islandport) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((TextView) null).setText("全屏");
                    islandport = false;
                }
                if (temp_url.startsWith("http") || temp_url.startsWith("https")) {
                    loadHistoryUrls.add(0, url);
                    view.loadUrl(url);
                } else {
                    // Non-web schemes are handed to the system
                    Intent intent = new Intent("android.intent.action.VIEW");

                    try {
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "当前版本不支持此功能，请升级到最新版本", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches stops the WebView's default handling, since the
                // URL was already loaded or dispatched above.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer platforms call this overload; it delegates so both paths share one policy.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish; the setShareData function has to be defined by the
                // loaded page itself.
                view.loadUrl("javascript:setShareData()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the current content with the bundled error page.
                loadHtmlFromAssets();
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        mWebView.setWebChromeClient(wcci);
        mWebView.loadUrl(url);
        if (url != null) {
            loadHistoryUrls.add(url);
            mWebView.loadUrl(url);
        }
        // Exposes this fragment to page scripts as window.wapapp; only methods annotated with
        // @JavascriptInterface, here callModule, are callable.
        mWebView.addJavascriptInterface(this, "wapapp");
    }

    public void initData() {
        // Builds the URL only once; a url that is already set is left untouched.
        if (url == null) {
            url = "https://m.jobsite.example/?mod=job&action=user";
            // The base URL already holds "?", so the marker is joined with "&", giving
            // "...action=user&fromapp=2".
            if (!this.url.contains("?")) {
                this.url = this.url + "?fromapp=2";
            } else {
                this.url = this.url + "&fromapp=2";
            }

            User user = Cs090Application.getInstance().getUser_2();
            if (user != null) {
                String token = user.getToken();

                try {
                    // The token is URL-encoded before it is appended, e.g. "a b/c" becomes
                    // "a+b%2Fc"; with no user the URL carries no token parameter.
                    String token1 = URLEncoder.encode(token, "utf-8");
                    this.url = this.url + "&token=" + token1;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void loadHtmlFromAssets() {
        String html = FileUtils.readAssest(getActivity(), "error.html");
        html = html.replace("@fontPath0", "../fonts/iconfont.ttf");
        String baseurl = "file:///android_asset/html/";
        mWebView.loadDataWithBaseURL(baseurl, html, "text/html", "UTF-8", null);
    }

    @JavascriptInterface
    public void callModule(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            Moudle m = Moudle.toBean(obj);
            if (m.getModulekey().equals("job_edit")) {
                Intent intent = new Intent(getActivity(), ResumeActivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps a title passed at construction and a public upload-callback field.
     */
    private class MyChormCliet extends WebChromeClient {
        private String strTitle;
        public ValueCallback<Uri> mUploadmsg;

        public MyChormCliet(String strTitle) {
            this.strTitle = strTitle;
        }
    }
}
