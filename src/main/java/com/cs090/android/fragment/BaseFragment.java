/*
 * Base class for the app's tab fragments. It logs each lifecycle step and reports page start and
 * end to Baidu statistics under the name a subclass returns from setFragmentName. It also listens
 * for a local login/logout broadcast that calls the overridable updateWhenUserLoginOrLogOut. The
 * postRequest overloads check connectivity, build apiname/method/endata form params and post them
 * with OkHttpUtils. Replies are parsed into JsonResponse and routed by state to onSuccess,
 * onReLogin or onFail, while transport errors go to onNetWorkError. Toasts, stats, network checks
 * and intents all use the activity captured in onAttach, so they rely on onAttach having run
 * first.
 */
package com.cs090.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.gq.newgq.GqhomeFragment;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.NetWorkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class  BaseFragment  extends Fragment {
	private Activity activity;
	/**
	 * The log tag is always "BaseFragment", even in subclasses, because it is taken from
	 * BaseFragment.class rather than getClass().
	 */
	private String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Copied from MainActivity.currentTag once, when this class is initialized; later
	 * reassignments of MainActivity.currentTag do not update it.
	 */
	public static String curFragmentTag = MainActivity.currentTag;

	public FragmentManager mFragmentManager;

	public FragmentTransaction mFragmentTransaction;

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
						  Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		Log.d(TAG, "onInflate------");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for toasts, statistics and intents. Nothing in this class clears it, so it stays
		// set after onDetach.
		this.activity = activity;
		Log.d(TAG, "onAttach------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate------");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable
							 ViewGroup container, @Nullable
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Maps a tab tag to a new fragment by comparing it with string resources, so the tag must
	 * equal the resolved text of R.string.index, social, local, find or gqsy. An unmatched or null
	 * tag returns null. Example: a tag equal to getString(R.string.find) yields a FindFragment.
	 */
	public static BaseFragment newInstance(Context context, String tag) {
		BaseFragment fragment = null;
		if (TextUtils.equals(tag, context.getString(R.string.index))) {
			fragment = new CopyOfIndexFragment();
		} else if (TextUtils.equals(tag, context.getString(R.string.social))) {
			fragment = new SocialFragmentNewStyle_Simple_List_Fragment();
		} else if (TextUtils.equals(tag, context.getString(R.string.local))) {
			fragment = new LocalFragment();
		} else if (TextUtils.equals(tag, context.getString(R.string.find))) {
			fragment = new FindFragment();
		} else if (TextUtils.equals(tag, context.getString(R.string.gqsy))) {
			fragment = new GqhomeFragment();
		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated------");
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Senders must broadcast exactly this action through LocalBroadcastManager for subclasses
        // to refresh on login or logout.
        intentFilter.addAction("com.cs090.android.loginorout");
        // Any earlier receiver is removed before a fresh one is registered. If onActivityCreated
        // runs again, only one registration remains and each broadcast triggers the hook once.
        if (mItemViewListClickReceiver != null) broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        mItemViewListClickReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateWhenUserLoginOrLogOut();
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;
    /**
     * 登录或注销成功执行该动作
     */
    protected void updateWhenUserLoginOrLogOut() {
        // Default only logs; subclasses override it to reload content that depends on the
        // signed-in user.
        Log.i("TAG", "======F====HAS====RECEIVED=====BroadcastReceiver=========");
    }

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart------");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume------");
		// Paired with onPageEnd in onPause using the same name, so setFragmentName should return
		// the same value on both calls.
		StatService.onPageStart(activity, setFragmentName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause------");
		StatService.onPageEnd(activity, setFragmentName());
	}


	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop------");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView------");
	}

	@Override
	public void onDestroy() {
        // Runs before super.onDestroy; if onActivityCreated never ran, broadcastManager is still
        // null and there is nothing to unregister.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
		super.onDestroy();
		Log.d(TAG, "onDestroy------");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}

	/**
	 * 返回fragmentName用于百度统计
	 */
	public abstract String setFragmentName();

	/**
	 * @param apiname 接口
	 * @param method  方法
	 * @param data    data中的参数
	 */
	public boolean postRequest(String apiname, String method, JSONObject data) {
		// Without a connection nothing is sent, a toast is shown and false is returned. A true
		// result means only that the request was handed to OkHttpUtils, not that it succeeded.
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("apiname", apiname);
			params.put("method", method);
			// The data object goes through BaseRequest.getEnData and is sent as the endata field.
			// The overloads differ only in whether endata and a request id are included.
			params.put("endata", BaseRequest.getEnData(data));
			// Passing -1 makes doPost skip setting an id on the request.
			doPost(params, -1);
			return true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	/**
	 * @param apiname 接口
	 * @param method  方法
	 */
	public boolean postRequest(String apiname, String method) {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("apiname", apiname);
			params.put("method", method);
			doPost(params, -1);
			return true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	/**
	 * @param apiname 接口
	 * @param method  方法
	 * @param data    data中的参数
	 */
	public boolean postRequest(String apiname, String method,
							   JSONObject data, int id) {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("apiname", apiname);
			params.put("method", method);
			params.put("endata", BaseRequest.getEnData(data));
			// Pass a positive id to tell replies apart in onSuccess and the other hooks; 0 or a
			// negative value is not attached.
			doPost(params, id);
			return true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	/**
	 * @param apiname 接口
	 * @param method  方法
	 */
	public boolean postRequest(String apiname, String method, int id) {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("apiname", apiname);
			params.put("method", method);
			doPost(params, id);
			return true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	/**
	 * 请求入口
	 */
	private void doPost(LinkedHashMap<String, String> params, int id) {
		// The callback turns each outcome into one hook call. Transport errors go to
		// onNetWorkError, and any body is parsed into JsonResponse and dispatched by
		// dealWithResponse.
		JsonResponseCallBack callBack = new JsonResponseCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				onNetWorkError(call, e, id);
			}

			@Override
			public void onResponse(String content, int id) {
				super.onResponse(content, id);
				JsonResponse jsonResponse = ParseBaseResponse
						.parseJsonResponse(content);
				dealWithResponse(jsonResponse, id);
			}

			@Override
			public String parseNetworkResponse(Response response, int id)
					throws IOException {
				return super.parseNetworkResponse(response, id);
			}

		};
		// Only positive ids are set on the builder. For id <= 0 the request carries none, and the
		// callback receives whatever id the library supplies.
		if (id > 0) {
			OkHttpUtils.post().url("https://api.host.example/").id(id).headers(BaseRequest.getRequestHeaders()).params(params)
					.build().execute(callBack);
		} else {
			OkHttpUtils.post().url("https://api.host.example/").headers(BaseRequest.getRequestHeaders()).params(params)
					.build().execute(callBack);
		}

	}

	/**
	 * 服务器返回结果
	 */
	private void dealWithResponse(JsonResponse response, int id) {
		// State 200 goes to onSuccess, 300 to onReLogin, and any other state to onFail. For
		// example, state 500 with msg "x" toasts "x", while state 500 with an empty msg toasts the
		// default text.
		if (response != null) {
			int status = response.getState();
			if (status == 200) {
				onSuccess(response, id);
			} else if (status == 300) {
				onReLogin(response, id);
			} else {
				onFail(response, id);
			}
		} else {
			// A null parse result counts as a failure. onFail then shows its default message
			// because there is no msg to read.
			onFail(response, id);
		}
	}

	/**
	 * 请求失败，默认是给以提示
	 */
	protected void onFail(JsonResponse response, int id) {
		// Used unless the response carries a non-empty msg. Both a null response and a blank msg
		// leave this text in place.
		String message = "网络异常,请稍候尝试";
		if (response != null) {
			String responseMessage = response.getMsg();
			if (!TextUtils.isEmpty(responseMessage)) {
				message = responseMessage;
			}
		}

		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 重新登录，默认是跳转到登录页
	 */
	protected void onReLogin(JsonResponse response, int id) {
		// Opens LoginActivity with no extras and does not retry the request; subclasses override
		// this to keep state or resend after login.
		Intent loginintent = new Intent(activity, LoginActivity.class);
		startActivity(loginintent);
	}

	/**
	 * 请求成功
	 */
	protected void onSuccess(JsonResponse response, int id) {
	}

	/**
	 * 网络异常
	 */
	protected void onNetWorkError(Call call, Exception exception, int id) {
		// Default reaction to a transport error, showing the same text as onFail's fallback;
		// subclasses override it to retry or show their own view.
		Toast.makeText(activity, "网络异常,请稍候尝试", Toast.LENGTH_SHORT).show();
	}

}
