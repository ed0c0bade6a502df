/*
 * Lists incoming friend requests from the "bbs"/"friend_request_list" request and lets the user
 * accept or refuse each one. onCreate builds the adapter over friends, sends the list request and
 * sets the head and name click listener; onSuccess routes REQUEST_GETREQUESTLIST replies through
 * parseJson to refresh. Each accept or refuse sends its own encrypted form POST and raises
 * totalRequest, and accepts confirmed with status 1 are collected in tempFriends. goback returns
 * both as "num" and "list" to the caller.
 */
package com.cs090.android.activity.friend;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.NewFriendAdapter;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int REQUEST_GETREQUESTLIST = 0x01;

	/** 跳转人员中心 */
	private static final int GOTOPERSONNAELCENTER = 999;

	private PullToRefreshListView listview;

	private List<Friend> friends;

	private NewFriendAdapter adapter;

	private Gson gson;

	private Type listType;

	/**
	 * Friends whose request was accepted and confirmed with status 1; returned as "list" by
	 * goback.
	 */
	private ArrayList<Friend> tempFriends;

	private User user;

	/**
	 * Raised once per accept or refuse sent, whatever the reply; returned as "num" by goback.
	 */
	private int totalRequest;

	/**
	 * Lets only one profile screen open at a time; reset in onActivityResult.
	 */
	private boolean cangotopersoncenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		init();
		initView();
		getData();
		setuplistenner();
	}

	private void init() {
		friends = new ArrayList<Friend>();
		tempFriends = new ArrayList<Friend>();
		adapter = new NewFriendAdapter(friends, this);
		gson = new Cs090Application().getGson();
		// The TypeToken keeps the generic element type, so Gson builds a List of Friend instead of
		// untyped maps.
		listType = new TypeToken<List<Friend>>() {
		}.getType();
		user = Cs090Application.getInstance().getUser_2();
		cangotopersoncenter = true;
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listView1);
		listview.setAdapter(adapter);
		setLoadingView(listview);
		Typeface typeface = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		TextView menu = (TextView) findViewById(R.id.menu);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("好友请求");
		back.setTypeface(typeface);
		menu.setTypeface(typeface);
		menu.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
	}

	private void setuplistenner() {
		adapter.setOnClickHeadNameListenner(new OnClickHeadNameListenner() {

			@Override
			public void gotoPersonalCenter(String uid) {
				if (cangotopersoncenter) {
					Intent i = new Intent(NewFriendListActivity.this,
							OtherPersonActivity.class);
					i.putExtra("uid", uid);
					startActivityForResult(i, GOTOPERSONNAELCENTER);
					cangotopersoncenter = false;
				}
			}
		});
	}

	private void getData() {
		JSONObject obj = new JSONObject();
		String token = user.getToken();
		try {
			obj.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("bbs", "friend_request_list", obj, REQUEST_GETREQUESTLIST);
	}

	/**
	 * A reply without "list" leaves an empty list and a JSON error gives null; refresh shows the
	 * empty view in both cases.
	 */
	protected void parseJson(JsonResponse jsonResponse) {
		if (jsonResponse.getState() == 200) {
			String data = jsonResponse.getData();
			List<Friend> temp = new ArrayList<Friend>();
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					temp = gson.fromJson(array.toString(), listType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				temp = null;
			}
			refresh(temp);
		} else {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the shown requests with the new ones; the agree and refuse listener is attached
	 * only when there is data.
	 */
	private void refresh(List<Friend> temp) {
		if (temp != null && temp.size() != 0) {
			// 刷新界面
			if (friends.size() > 0) {
				friends.clear();
			}
			friends.addAll(temp);
			adapter.setData(friends);
			adapter.setOnRefuseAgreeClickListenner(new NewFriendAdapter.onRefuseAgreeClickListenner() {

				@Override
				public void onClickListenner(String method, Friend f) {
					agreeOrRefuseRequest(method, f);
				}
			});
		} else {
			// 没有好友请求信息
			setEmptyView(listview);
		}
	}

	public String setActivtyTag() {
		return "好友请求";
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GETREQUESTLIST:
			parseJson(json);
			break;
		default:
			break;
		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GOTOPERSONNAELCENTER:
			cangotopersoncenter = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			goback();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goback();
	}

	/**
	 * Always returns RESULT_OK, even when nothing was handled, so the caller's badge code always
	 * runs.
	 */
	private void goback() {
		Intent i = getIntent();
		i.putExtra("num", totalRequest);
		i.putParcelableArrayListExtra("list", tempFriends);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * The token and the friend's user name are encrypted into "endata"; if JSON building or
	 * encryption fails, an empty "endata" is still sent.
	 */
	protected void agreeOrRefuseRequest(final String method, final Friend f) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiname", "bbs");
		params.put("method", method);
		JSONObject obj = new JSONObject();
		String s = "";
		try {
			String token = user.getToken();
			obj.put("token", token);
			obj.put("friend", f.getFusername());
			try {
				s = CipherUtils.encrypt("YOUR_KEY", obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("endata", s);
		OkHttpUtils.post().url("https://api.bbs-service.example/").headers(BaseRequest.getRequestHeaders()).params(params).build()
				.execute(new JsonResponseCallBack() {

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
						try {
							parseFriendRequest(json, method, f);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
					}
				});
		// Counted as soon as the request is queued, before any reply, so failed requests are
		// included.
		totalRequest++;
	}

	/**
	 * A non-200 state shows the message, or neterr when it is null or empty; only an "add_friend"
	 * reply whose data has status 1 records the friend, so refusals never reach tempFriends.
	 */
	private void parseFriendRequest(JsonResponse json, String method,
			final Friend f) throws JSONException {
		int status = json.getState();
		String msg = json.getMsg();
		if (msg == null || TextUtils.isEmpty(msg)) {
			msg = getString(R.string.neterr);
		}
		if (status != 200) {
			Toast.makeText(NewFriendListActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		} else {
			if ("add_friend".equals(method) && status == 200) {
				String data = json.getData();
				JSONObject obj = new JSONObject(data);
				if (obj.has("status") && obj.getInt("status") == 1) {
					tempFriends.add(f);
				}
			}
		}
	}
}
