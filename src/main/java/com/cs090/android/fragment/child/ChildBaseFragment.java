/*
 * Base class for child fragments that share four jobs: timing each page for StatService under the
 * name from setFragmentName, listening for a local login/logout broadcast, swapping loading, empty
 * and network-error views on a PullToRefreshListView, and sending form POST requests. A request
 * goes from postRequest to doPost. The parsed reply goes to dealWithResponse, which hands it by
 * state to onSuccess, onReLogin or onFail; transport errors go to onNetWorkError. Subclasses
 * override these hooks, plus reload and updateWhenUserLoginOrLogOut. Nearly every method uses the
 * activity stored in onAttach, so the fragment must be attached first.
 */
package com.cs090.android.fragment.child;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.dialog.ProgressDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.StrUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ChildBaseFragment extends Fragment {
	/**
	 * Set in onAttach and used for every toast, inflation, stats call and network check below.
	 */
	public Activity activity;
	/**
	 * Read only by the log in updateWhenUserLoginOrLogOut; subclasses can reassign it to tag their
	 * own logs.
	 */
	public String TAG = ChildBaseFragment.class.getSimpleName();
	private ProgressDialog progressDialog;
	private View loadingView;// 加载view
	private View emptyView1;// 网络异常页
	private LocalBroadcastManager broadcastManager;
	private AnimationDrawable animationDrawable;// 加载动画
	private BroadcastReceiver mItemViewListClickReceiver;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	/**
	 * Passed to both onPageStart and onPageEnd, so it should return the same name each time for
	 * the two calls to pair up.
	 */
	public abstract String setFragmentName();
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.cs090.android.loginorout");
		// If onActivityCreated runs again on this instance, the old receiver is removed first, so
		// only one stays registered and the hook fires once per broadcast.
		if (mItemViewListClickReceiver != null) broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		mItemViewListClickReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateWhenUserLoginOrLogOut();
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}
	
	/**
	 * The default only logs; subclasses override it to refresh content that depends on the
	 * signed-in user.
	 */
	protected void updateWhenUserLoginOrLogOut(){
		Log.i("TAG", "=====updateWhenUserLoginOrLogOut==="+TAG);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// If onActivityCreated never ran, broadcastManager is still null and there is nothing to
		// unregister.
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i("ChildBaseFragment", "=====onPause=====");
		StatService.onPageEnd(activity, setFragmentName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("ChildBaseFragment", "=====onResume=====");
		StatService.onPageStart(activity, setFragmentName());
	}

	/**
	 * 设置加载动画
	 * 
	 * @param listview
	 *            设置加载页面的listView
	 */
	public void setLoadingView(PullToRefreshListView listview) {

		// Inflated without a parent and installed as the list's empty view, so it shows only while
		// the adapter has no rows.
		loadingView = LayoutInflater.from(activity).inflate(R.layout.activity_loading_anim, null);
		ImageView loadingimg = (ImageView) loadingView.findViewById(R.id.imgLoad);
		// The cast requires the imgLoad image in activity_loading_anim to be an AnimationDrawable;
		// any other drawable throws ClassCastException.
		animationDrawable = (AnimationDrawable) loadingimg.getDrawable();
		animationDrawable.start();
		listview.setEmptyView(loadingView);
	}

	/**
	 * 移除加载动画
	 * 
	 * @param listview
	 *            设置加载页面的listView
	 */
	public void removeLoadingView(PullToRefreshListView listview) {
		if (loadingView != null) {
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			// The view is only hidden; the list keeps it as its empty view until another one is
			// set.
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏网络异常页
	 * 
	 * @param listview
	 *            设置加载页面的listView
	 */
	public void removeEmptyView(PullToRefreshListView listview) {
		if (emptyView1 != null) {
			emptyView1.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置空值页
	 * 
	 * @param listview
	 */
	public void setEmptyView(PullToRefreshListView listview) {
		// Stops the animation started by setLoadingView before the empty page replaces it.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		StrUtils.getIconTypeface(activity);
		View emptyView1 = LayoutInflater.from(activity).inflate(R.layout.empty_view, null);
		listview.setEmptyView(emptyView1);
	}

	public void setNetErrView(PullToRefreshListView listview) {
		if (listview != null) {
			StrUtils.getIconTypeface(activity);
			// Kept in the field so removeEmptyView can hide this error page later.
			emptyView1 = LayoutInflater.from(activity).inflate(R.layout.neterr_view, null);
			ImageView img = (ImageView) emptyView1.findViewById(R.id.textView1);
			TextView reload = (TextView) emptyView1.findViewById(R.id.reload);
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
	 * Empty default, run by the error page's reload button; subclasses override it to resend their
	 * request.
	 */
	protected void reload() {

	}

	protected void showProgressDialog() {
		// Created and initialised once, then reused by later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.init();
		}
		progressDialog.showDialog();
	}

	protected void dissMissProgressDialog() {
		// Dismisses only while showing, so calling it with no dialog open does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismissDialog(progressDialog);
		}
	}
	
	/**
	 * Returns true once the request is queued, not when it succeeds; offline it returns false
	 * after a toast. Example: postRequest("user", "info", data) posts apiname=user, method=info
	 * and endata, and the reply arrives later through the hooks.
	 */
	public boolean postRequest(String apiname,String method, JSONObject data)
	{
		boolean result=false;
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
			map.put("apiname", apiname);
			map.put("method", method);
			// The JSON payload is sent as the endata field produced by BaseRequest.getEnData.
			map.put("endata", BaseRequest. getEnData(data));
			doPost(map,-1);
			result=true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	/**
	 * Without a payload, the form holds only apiname and method.
	 */
	public boolean postRequest(String apiname,String method)
	{
		boolean result=false;
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
			map.put("apiname", apiname);
			map.put("method", method);
			doPost(map,-1);
			result=true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	/**
	 * The id comes back to the hooks, so a fragment with several requests can tell the replies
	 * apart.
	 */
	public boolean postRequest(String apiname,String method, JSONObject data
			,int id)
	{
		boolean result=false;
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
			map.put("apiname", apiname);
			map.put("method", method);
			map.put("endata", BaseRequest. getEnData(data));
			doPost(map,id);
			result=true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	public boolean postRequest(String apiname,String method,int id)
	{
		boolean result=false;
		if (NetWorkUtil.isNetworkConnected(activity)) {
			LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
			map.put("apiname", apiname);
			map.put("method", method);
			doPost(map,id);
			result=true;
		} else {
			Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * The two branches build the same POST except for the id; the LinkedHashMap keeps the fields
	 * in insertion order.
	 */
	private void doPost(LinkedHashMap<String, String> map,int id){
		JsonResponseCallBack response=new JsonResponseCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				onNetWorkError(call, e, id);
			}
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				// The parsed result may be null; dealWithResponse treats that as a failure.
				JsonResponse json=ParseBaseResponse.parseJsonResponse(response);
				dealWithResponse(json,id);
			}
			@Override
			public String parseNetworkResponse(Response response, int id) throws IOException {
				return super.parseNetworkResponse(response, id);
			}
		};
		// 只有正数 id 才随请求传递
		if(id>0){
			((PostFormBuilder)((PostFormBuilder)OkHttpUtils.post()
						.url("https://api.sample.example/")
						.id(id))
						.headers(BaseRequest.getRequestHeaders()))
						.params(map)
						.build().execute(response);
		}else{
			((PostFormBuilder)((PostFormBuilder)OkHttpUtils.post()
					.url("https://api.sample.example/"))
					.headers(BaseRequest.getRequestHeaders()))
			.params(map)
			.build().execute(response);
		}
	}
	
	/**
	 * Routing: state 200 goes to onSuccess, 300 to onReLogin, and any other state to onFail. A
	 * null response reaches onFail as null, e.g. an unparseable reply shows the default message.
	 */
	private void dealWithResponse(JsonResponse json,int id) {
		if (json != null) {
			int state = json.getState();
			if (state == 200) {		
				onSuccess(json,id);
			}else if(state==300)
			{
				onReLogin(json,id);
			} else {
					onFail(json,id);
				}
			} else {
				onFail(json,id);
			}
		}

	protected void onFail(JsonResponse json,int id) {
		// Fallback text, used when json is null or its msg is empty.
		String msg="网络异常,请稍候尝试";
		if(json!=null){
		msg=json.getMsg();
		if(TextUtils.isEmpty(msg))
		{
			msg="网络异常,请稍候尝试";
		}
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * By default this only opens LoginActivity for a state-300 reply; subclasses may override it.
	 */
	protected void onReLogin(JsonResponse json,int id) {
		Intent loginintent = new Intent(activity, LoginActivity.class);
		startActivity(loginintent);
	}
	/**
	 * Empty default; subclasses override it to read the data of a state-200 reply.
	 */
	protected void onSuccess(JsonResponse json,int id) {}
	
	/**
	 * Called for transport failures reported by the HTTP callback, apart from server-reported
	 * failures, which go to onFail.
	 */
	protected void onNetWorkError(Call call,Exception e,int id){
		Toast.makeText(activity, "网络异常,请稍候尝试", Toast.LENGTH_SHORT).show();
	}
}
