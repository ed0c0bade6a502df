/*
 * Shows a settings screen with eight toggle rows: only-friends messages, a local wifi flag and six
 * push categories. It also offers cache clearing, feedback, update checking, an about page and
 * logout. On creation it first draws the toggles from shared preferences. It then runs a chain of
 * two requests, user_file followed by get_refuse_list, and each result updates both the
 * preferences and the icons. Every network result arrives in onSuccess, onFail or onNetWorkError
 * and is routed by its REQUEST_* id. A push toggle stores its row index in currentSwitchIndex, so
 * the set_push_switch response knows which icon to redraw.
 */
package com.cs090.android.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Advertisement;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.TodayHot;
import com.cs090.android.entity.TodayHotList;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.Topic;
import com.cs090.android.entity.UpdateConfig;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.LogoutRequest;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.UpdateDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_logout;
	/**
	 * Row containers, indexed the same way as texts; the order of lineIds fixes which row goes
	 * with which icon.
	 */
	private LinearLayout[] lines;
	private int[] lineIds = new int[] { R.id.line1, R.id.line2, R.id.line3, R.id.line4,
			R.id.line5, R.id.line6, R.id.line7, R.id.line8, };
	/**
	 * Check icons for the eight rows: index 0 is only-friends, 1 is wifi, and 2 to 7 are push
	 * types 6 to 11.
	 */
	private ImageView[] texts;
	private int[] iconIds;
	/**
	 * Only-friends state as last set by parseUserFile; it flips on each successful
	 * onlyacceptfriendpm response.
	 */
	private boolean isOnlyAccept;
	/**
	 * Push switch entries parsed from the get_refuse_list response; only types above 5 are added.
	 */
	private List<Switch> swList;
	/**
	 * Request ids are passed to postRequest and come back in the callbacks, where they pick the
	 * branch that handles the result.
	 */
	private static final int REQUEST_USER_FILE = 1;
	private static final int REQUEST_REFUSE_LIST = 2;
	private static final int REQUEST_SET_PUSH_SWITCH = 3;
	private static final int REQUEST_onlyacceptfriendpm = 4;
	private static final int REQUEST_CHECK_UPDATE = 5;
	/**
	 * Static application reference, assigned in onCreate and used by the handler toasts and by
	 * logout.
	 */
	private static Cs090Application app;
	private User user;

	private UpdateDialog updateDialog;

	/**
	 * Index into texts of the push row whose set_push_switch request is in flight; it is -1 until
	 * the first tap.
	 */
	private int currentSwitchIndex = -1;
	private Typeface type;
	private DbUtils db;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_setting);
		// The icon font must be loaded before init and initView, because both apply it to views.
		app = Cs090Application.getInstance();
		type = StrUtils.getIconTypeface(this);
		iconIds = new int[] { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4,
				R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8, };
		// The arrays are sized from the id arrays, so they must be built before initView fills
		// them.
		texts = new ImageView[iconIds.length];
		lines = new LinearLayout[lineIds.length];
		swList = new ArrayList<Switch>();
		// initView fills texts and lines, so it must run before setUpListenner and
		// getSwitchStatusFromSP, which dereference them.
		init();
		initView();
		setUpListenner();
		getSwitchStatusFromSP();
	}

	/**
	 * Opens a progress dialog the user cannot cancel. The dialog stays until parseSwitchStatus or
	 * a startup failure callback dismisses it. Cached values are painted first so the rows show
	 * something before the network answers.
	 */
	private void getSwitchStatusFromSP() {
		showProgressDialog();
		setProgressDialogCannotCancle();
		String status = SharedprefUtil.get(this,
				"com.cs090.settings.onlyacceptfriendpm", "2");
		// For the only-friends key, "1" means on; setAcceptStatus stores "2" for off, while the
		// push keys use "1" and "0".
		if (status.equals("1")) {
			texts[0].setImageResource(R.drawable.bucket_select_btn);
		}
		String status1 = SharedprefUtil.get(this, "com.cs090.settings.wifi", "0");
		if (status1.equals("1")) {
			texts[1].setImageResource(R.drawable.bucket_select_btn);
		}

		String status2 = SharedprefUtil.get(this,
				"com.cs090.settings.acceptpushbbsmsg", "0");
		String status3 = SharedprefUtil.get(this,
				"com.cs090.settings.acceptpushtuanmsg", "0");
		String status4 = SharedprefUtil.get(this,
				"com.cs090.settings.acceptpushshopmsg", "0");
		String status5 = SharedprefUtil.get(this,
				"com.cs090.settings.acceptpushgongqiumsg", "0");
		String status6 = SharedprefUtil.get(this,
				"com.cs090.settings.acceptpushactivitymsg", "0");
		String status7 = SharedprefUtil.get(this,
				"com.cs090.settings.acceptpushweathermsg", "0");

		if (status2.equals("1")) {
			texts[2].setImageResource(R.drawable.bucket_select_btn);
		}
		if (status3.equals("1")) {
			texts[3].setImageResource(R.drawable.bucket_select_btn);
		}
		if (status4.equals("1")) {
			texts[4].setImageResource(R.drawable.bucket_select_btn);
		}
		if (status5.equals("1")) {
			texts[5].setImageResource(R.drawable.bucket_select_btn);
		}
		if (status6.equals("1")) {
			texts[6].setImageResource(R.drawable.bucket_select_btn);
		}
		if (status7.equals("1")) {
			texts[7].setImageResource(R.drawable.bucket_select_btn);
		}

		// This read sets row 0 in both directions, so it decides that icon whatever the earlier
		// check drew.
		String str = SharedprefUtil.getString(this,
				"com.cs090.settings.onlyacceptfriendpm", "0");
		if (str.equals("1")) {
			texts[0].setImageResource(R.drawable.bucket_select_btn);
		} else {
			texts[0].setImageResource(R.drawable.pic_check_default);
		}
		// Starts the request chain: user_file, then get_refuse_list from parseUserFile.
		getDataFromOnline();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView back = (TextView) findViewById(R.id.back);
		View view = findViewById(R.id.menu);
		title.setText("示例社区");
		back.setTypeface(type);
		view.setVisibility(View.INVISIBLE);

		// The database handle is shared with the worker thread in deleteAllCache.
		db = Cs090Application.getInstance().getDbUtils();
		// user may be null. getDataFromOnline, setAcceptStatus and setSwitchStatus check it
		// before calling user.getToken().
		user = Cs090Application.getInstance().getUser_2();

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
	}

	private void initView() {
		btn_logout = (TextView) findViewById(R.id.btn_logout);
		// Both id arrays hold eight entries. Every icon starts unchecked; later reads mostly only
		// switch rows to checked, while row 0 and refreshState set both states.
		for (int i = 0; i < iconIds.length; i++) {
			texts[i] = (ImageView) findViewById(iconIds[i]);
			texts[i].setImageResource(R.drawable.pic_check_default);
			lines[i] = (LinearLayout) findViewById(lineIds[i]);
		}
		// Five arrow labels use the icon font loaded in onCreate.
		int[] arrawIds = new int[] { R.id.arraw1, R.id.arraw2, R.id.arraw3,
				R.id.arraw4, R.id.arraw5 };
		for (int i = 0; i < arrawIds.length; i++) {
			TextView arrawView = (TextView) findViewById(arrawIds[i]);
			arrawView.setTypeface(type);
		}
		TextView tv = (TextView) findViewById(R.id.title);
		// Replaces the title text that init set.
		tv.setText("系统设置");
		View feed_back = findViewById(R.id.line_feedback);
		View ckupdate = findViewById(R.id.line_ckupdate);
		View aboutus = findViewById(R.id.line_aboutus);
		feed_back.setOnClickListener(this);
		ckupdate.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		
		View linedelImg = findViewById(R.id.line_delimgcache);
		View linedelallCache = findViewById(R.id.line_delallcache);
		linedelImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteImagCache();
			}
		});
		
		linedelallCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteAllCache();
			}
		});
	}

	/**
	 * Message 1 shows the dialog through the handler, and the preferences are cleared on the
	 * calling thread. The tables are dropped and recreated on a new thread, which then sends
	 * message 0 so the main thread dismisses the dialog and shows the toast. Message 0 comes after
	 * the catch, so it is sent even when a DbException skips the remaining table steps.
	 */
	protected void deleteAllCache() {
		handler.sendEmptyMessage(1);
		SharedprefUtil.clearCache(app);
		Thread delthread = new Thread(){
			public void run() {
				super.run();
				try {
					db.dropTable(Advertisement.class);
					db.dropTable(TodayHotList.class);
					db.dropTable(TodayHot.class);
					db.dropTable(Friend.class);
					db.dropTable(Topic.class);
					db.dropTable(Forums.class);
					db.dropTable(TopAd.class);
					db.dropTable(FindIndexItem.class);
					
					// Every dropped table is created again, so afterwards each one exists but is
					// empty.
					db.createTableIfNotExist(Advertisement.class);
					db.createTableIfNotExist(TodayHotList.class);
					db.createTableIfNotExist(TodayHot.class);
					db.createTableIfNotExist(Friend.class);
					db.createTableIfNotExist(Topic.class);
					db.createTableIfNotExist(Forums.class);
					db.createTableIfNotExist(TopAd.class);
					db.createTableIfNotExist(FindIndexItem.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		};
		delthread.start();
	}

	protected void deleteImagCache() {
		ImageLoader.clearImgeCache(this);
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(app, "图片缓存已清除", 0).show();
	}

	private void setUpListenner() {
		btn_logout.setOnClickListener(this);
		// All eight rows share onClick, which dispatches by view id.
		for (int i = 0; i < lineIds.length; i++) {
			lines[i].setOnClickListener(this);
		}
	}

	/**
	 * Handler codes: 1 shows the progress dialog, 0 dismisses it and reports that the cache is
	 * cleared, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				showProgressDialog();
				break;
			case 0:
				dissMissProgressDialog();
				Toast.makeText(app, "缓存已清除", 0).show();
				break;
			default:
				break;
			}
		};
	};

	private void getDataFromOnline() {
		JSONObject obj = new JSONObject();
		try {
			// With no user the request carries an empty object.
			if (user != null) {
				obj.put("token", user.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("user", "user_file", obj, REQUEST_USER_FILE);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Routes each response by the id it was sent with. Ids without a case are ignored.
		switch (id) {
		case REQUEST_USER_FILE:
			parseUserFile(json);
			break;
		case REQUEST_REFUSE_LIST:
			parseSwitchStatus(json);
			break;
		case REQUEST_SET_PUSH_SWITCH: {
			String data = json.getData();
			JSONObject obj;
			try {
				obj = new JSONObject(data);
				if (obj.has("status")) {
					String status = obj.getString("status");
					// The server status is the new value. currentSwitchIndex was set by
					// setSwitchStatus; for example, tapping line5 sets index 4, so texts[4] and
					// the shop key are updated.
					refreshState(currentSwitchIndex, status);
				} else {
					dissMissProgressDialog();
				}
			} catch (JSONException e) {
				dissMissProgressDialog();
				e.printStackTrace();
			}
			break;
		}
		case REQUEST_onlyacceptfriendpm: {
			dissMissProgressDialog();
			// setAcceptStatus asked for the opposite of isOnlyAccept, so flipping it here matches
			// what was sent. The saved value is "1" for on and "2" for off.
			isOnlyAccept = !isOnlyAccept;
			if (isOnlyAccept) {
				texts[0].setImageResource(R.drawable.bucket_select_btn);

				Toast.makeText(this, "您已开启只接收好友消息功能!^_^", Toast.LENGTH_SHORT)
						.show();
			} else {
				texts[0].setImageResource(R.drawable.pic_check_default);
				Toast.makeText(this, "只接收好友消息功能已关闭!^_^", Toast.LENGTH_SHORT)
						.show();
			}
			SharedprefUtil.save(this, "com.cs090.settings.onlyacceptfriendpm",
					isOnlyAccept ? "1" : "2");
			break;
		}
		case REQUEST_CHECK_UPDATE: {
			dissMissProgressDialog();
			String updata = json.getData();
			try {
				JSONObject obj = new JSONObject(updata);
				UpdateConfig uc = UpdateConfig.toBean(obj);
				// The isupdate flag picks between the update dialog and the up-to-date toast.
				if (uc.isupdate) {
					showUpdialog(uc);
				} else {
					Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		switch (id) {
		// If either startup request fails, the blocking dialog is dismissed and the screen closes.
		// The other ids only dismiss the dialog.
		case REQUEST_USER_FILE:
			dissMissProgressDialog();
			finish();
			break;
		case REQUEST_REFUSE_LIST:
			dissMissProgressDialog();
			finish();
			break;
		case REQUEST_CHECK_UPDATE:
			dissMissProgressDialog();
			break;
		case REQUEST_onlyacceptfriendpm:
			dissMissProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		switch (id) {
		// A network error on the startup chain also closes the screen; for the toggle and update
		// requests it only removes the dialog.
		case REQUEST_USER_FILE:
			dissMissProgressDialog();
			finish();
			break;
		case REQUEST_REFUSE_LIST:
			dissMissProgressDialog();
			finish();
			break;
		case REQUEST_SET_PUSH_SWITCH:
		case REQUEST_onlyacceptfriendpm:
			dissMissProgressDialog();
			break;
		case REQUEST_CHECK_UPDATE:
			dissMissProgressDialog();
			break;
		default:
			break;
		}
	}

	protected void parseUserFile(JsonResponse jsonResponse) {
		// On any state other than 200, the server message is shown, or R.string.neterr when that
		// message is null or empty, and the screen closes.
		if (jsonResponse.getState() != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null || TextUtils.isEmpty(msg)) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, 0).show();
			dissMissProgressDialog();
			finish();
		} else {
			String data = jsonResponse.getData();
			JSONObject obj;
			try {
				obj = new JSONObject(data);
				// The stored flag is overwritten only when the key is present. Reading it back
				// means a missing key keeps the cached value; for example, a cached "1" leaves row
				// 0 checked and isOnlyAccept true.
				if (obj.has("onlyfriendpm")) {
					String onlyfriendpm = obj.getString("onlyfriendpm");
					SharedprefUtil.save(this,
							"com.cs090.settings.onlyacceptfriendpm",
							onlyfriendpm);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = SharedprefUtil.getString(this,
					"com.cs090.settings.onlyacceptfriendpm", "0");
			if (str.equals("1")) {
				texts[0].setImageResource(R.drawable.bucket_select_btn);
				isOnlyAccept = true;
			} else {
				texts[0].setImageResource(R.drawable.pic_check_default);
				isOnlyAccept = false;
			}

			// Second step of the chain; the progress dialog stays open until parseSwitchStatus
			// runs.
			getSwitchStatus();
		}
	}

	private void getSwitchStatus() {
		// The device is identified by two ids held in preferences, with fixed defaults when they
		// are unset.
		String baidu_user_id = SharedprefUtil.getString(this,
				"com.cs090.baidu_user_id", "tempappid0000001");
		String baidu_channel_id = SharedprefUtil.getString(this,
				"com.cs090.baidu_channel_id", "tempchannelId0000001");
		JSONObject obj = new JSONObject();
		try {
			obj.put("baidu_user_id", baidu_user_id);
			obj.put("baidu_channel_id", baidu_channel_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("user", "get_refuse_list", obj, REQUEST_REFUSE_LIST);
	}

	protected void parseSwitchStatus(JsonResponse result) {
		// Dismissing first ends the startup chain whether or not the state is 200.
		dissMissProgressDialog();
		if (result.getState() == 200) {
			String data = result.getData();
			JSONObject obj;
			try {
				obj = new JSONObject(data);
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject swobj = (JSONObject) array.get(i);
						String type = swobj.getString("type");
						// Types are compared as numbers, and entries of type 5 or below are
						// skipped.
						if (Integer.valueOf(type) > 5) {
							/*
							 * 6 论坛 7 团购 8 商家 9 供求 10 活动 11 天气
							 */
							String status = swobj.getString("status");
							Switch sw = new Switch();
							sw.setType(type);
							sw.setStatus(status);
							swList.add(sw);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Type maps to icon index as type minus 4: 6 goes to texts[2], and 11 goes to
			// texts[7]. Each entry saves "1" or "0" under its key, but the icon is only ever set
			// to checked here. For example, type "8" with status "1" checks texts[4] and saves
			// acceptpushshopmsg as "1".
			for (int i = 0; i < swList.size(); i++) {
				Switch sw = swList.get(i);
				String type = sw.getType();
				String status = sw.getStatus();
				if (type.equals("6")) {
					if (status.equals("1")) {
						texts[2].setImageResource(R.drawable.bucket_select_btn);
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushbbsmsg", "1");
					} else {
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushbbsmsg", "0");
					}
				} else if (type.equals("7")) {
					if (status.equals("1")) {
						texts[3].setImageResource(R.drawable.bucket_select_btn);
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushtuanmsg", "1");
					} else {
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushtuanmsg", "0");
					}
				} else if (type.equals("8")) {
					if (status.equals("1")) {
						texts[4].setImageResource(R.drawable.bucket_select_btn);
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushshopmsg", "1");
					} else {
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushshopmsg", "0");
					}
				} else if (type.equals("9")) {
					if (status.equals("1")) {
						texts[5].setImageResource(R.drawable.bucket_select_btn);
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushgongqiumsg", "1");
					} else {
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushgongqiumsg", "0");
					}
				} else if (type.equals("10")) {
					if (status.equals("1")) {
						texts[6].setImageResource(R.drawable.bucket_select_btn);
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushactivitymsg", "1");
					} else {
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushactivitymsg", "0");
					}
				} else if (type.equals("11")) {
					if (status.equals("1")) {
						texts[7].setImageResource(R.drawable.bucket_select_btn);
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushweathermsg", "1");
					} else {
						SharedprefUtil.save(this,
								"com.cs090.settings.acceptpushweathermsg", "0");
					}
				}
			}
		}
	}

	/**
	 * Sends the opposite of the stored status: a stored "1" sends switch "0", and any other value
	 * sends "1". The index is kept for refreshState when the response arrives.
	 */
	private void setSwitchStatus(String type, String status, int index) {
		this.currentSwitchIndex = index;
		showProgressDialog();
		String baidu_user_id = SharedprefUtil.getString(this,
				"com.cs090.baidu_user_id", "tempappid0000001");
		String baidu_channel_id = SharedprefUtil.getString(this,
				"com.cs090.baidu_channel_id", "tempchannelId0000001");
		JSONObject obj = new JSONObject();
		String s = status.equals("1") ? "0" : "1";
		try {
			obj.put("baidu_user_id", baidu_user_id);
			obj.put("baidu_channel_id", baidu_channel_id);
			obj.put("switch", s);
			obj.put("type", type);
			if (user != null) {
				obj.put("token", user.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("user", "set_push_switch", obj, REQUEST_SET_PUSH_SWITCH);
	}

	/**
	 * Draws both icon states, then saves the status under the same key parseSwitchStatus uses for
	 * that row. For an index outside 2 to 7, only the icon changes.
	 */
	protected void refreshState(int index, String status) {
		dissMissProgressDialog();
		if (status.equals("1")) {
			texts[index].setImageResource(R.drawable.bucket_select_btn);
		} else {
			texts[index].setImageResource(R.drawable.pic_check_default);
		}

		if (index == 2) {
			if (status.equals("1")) {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushbbsmsg", "1");
			} else {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushbbsmsg", "0");
			}
		} else if (index == 3) {
			if (status.equals("1")) {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushtuanmsg", "1");
			} else {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushtuanmsg", "0");
			}
		} else if (index == 4) {
			if (status.equals("1")) {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushshopmsg", "1");
			} else {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushshopmsg", "0");
			}
		} else if (index == 5) {
			if (status.equals("1")) {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushgongqiumsg", "1");
			} else {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushgongqiumsg", "0");
			}
		} else if (index == 6) {
			if (status.equals("1")) {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushactivitymsg", "1");
			} else {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushactivitymsg", "0");
			}
		} else if (index == 7) {
			if (status.equals("1")) {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushweathermsg", "1");
			} else {
				SharedprefUtil.save(this,
						"com.cs090.settings.acceptpushweathermsg", "0");
			}
		}
	}

	private void setAcceptStatus() {
		// Requests the inverse of isOnlyAccept, encoded as "1" for on and "2" for off. Local state
		// only changes once the success callback runs.
		boolean tempStatus = !isOnlyAccept ? true : false;
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			if (user != null) {
				obj.put("token", user.getToken());
			}
			obj.put("onlyacceptfriendpm", tempStatus ? "1" : "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("user", "onlyacceptfriendpm", obj,
				REQUEST_onlyacceptfriendpm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// line1 sends a server request; line2 toggles the wifi flag locally; line3 to line8 send
		// push switches for types 6 to 11 at icon indexes 2 to 7.
		switch (v.getId()) {
		case R.id.line1:
			setAcceptStatus();
			break;
		case R.id.line2:
			String state = SharedprefUtil.get(this, "com.cs090.settings.wifi",
					"0");
			String readyToSave = "0";
			// Only "0" counts as off, so any other stored value is saved back as "0".
			if (state.equals("0")) {
				readyToSave = "1";
				texts[1].setImageResource(R.drawable.bucket_select_btn);
			} else {
				texts[1].setImageResource(R.drawable.pic_check_default);
			}
			SharedprefUtil.save(this, "com.cs090.settings.wifi", readyToSave);
			break;
		case R.id.line3:
			String status = SharedprefUtil.get(this,
					"com.cs090.settings.acceptpushbbsmsg", "0");
			setSwitchStatus("6", status, 2);
			break;
		case R.id.line4:
			String status1 = SharedprefUtil.get(this,
					"com.cs090.settings.acceptpushtuanmsg", "0");
			setSwitchStatus("7", status1, 3);
			break;
		case R.id.line5:
			String status2 = SharedprefUtil.get(this,
					"com.cs090.settings.acceptpushshopmsg", "0");
			setSwitchStatus("8", status2, 4);
			break;
		case R.id.line6:
			String status3 = SharedprefUtil.get(this,
					"com.cs090.settings.acceptpushgongqiumsg", "0");
			setSwitchStatus("9", status3, 5);
			break;
		case R.id.line7:
			String status4 = SharedprefUtil.get(this,
					"com.cs090.settings.acceptpushactivitymsg", "0");
			setSwitchStatus("10", status4, 6);
			break;
		case R.id.line8:
			String status5 = SharedprefUtil.get(this,
					"com.cs090.settings.acceptpushweathermsg", "0");
			setSwitchStatus("11", status5, 7);
			break;
		case R.id.line_feedback:
			feedback();
			break;
		case R.id.line_ckupdate:
			checkOnline();
			break;
		case R.id.line_aboutus:
			aboutUs();
			break;
		case R.id.btn_logout:
			logout();
			break;

		default:
			break;
		}
	}

	private void aboutUs() {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	private void feedback() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * Holds the raw type and status strings of one get_refuse_list entry.
	 */
	private class Switch {
		String type;
		String status;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}

	// 登出
	private void logout() {
		// The callback runs whatever isSuccess is. It clears the User table, drops the app's user,
		// broadcasts com.cs090.android.loginorout locally, sets result -1 (RESULT_OK) and closes
		// the screen.
		showProgressDialog();
		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest
				.setLogOutSuccessListenner(new LogoutRequest.LogOutSuccessListenner() {

					@Override
					public void onLogOutSF(boolean isSuccess) {
						dissMissProgressDialog();
						DbUtils dbUtils = app.getDbUtils();
						try {
							dbUtils.dropTable(User.class);
							dbUtils.createTableIfNotExist(User.class);
							app.setUser(null);
							Intent intent = new Intent(
									"com.cs090.android.loginorout");
							LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
									.getInstance(SettingActivity.this);
							localBroadcastManager.sendBroadcast(intent);
						} catch (DbException e) {
							e.printStackTrace();
						}

						SettingActivity.this.setResult(-1);
						SettingActivity.this.finish();
					}
				});
		logoutRequest.logout(this);
		// This runs right after the request starts, without waiting for the callback.
		SharedprefUtil.saveString(this, "wap_spaceurl", "");
	}

	private void checkOnline() {
		showProgressDialog();
		// The version check sends no body; its result is handled under REQUEST_CHECK_UPDATE.
		postRequest("misc", "app_version", REQUEST_CHECK_UPDATE);
	}

	private void showUpdialog(UpdateConfig uc) {
		// The dialog is built once from the first UpdateConfig, and later calls show that same
		// dialog.
		if (updateDialog == null) {
			updateDialog = new UpdateDialog(this, uc);
			updateDialog.init();
		}
		updateDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are started on resume and ended on pause under the same page name, so
		// every start has a matching end.
		startPageToji();
	}

	@Override
	protected void onPause() {
		super.onPause();
		endPageToji();
	}

	public void startPageToji() {
		StatService.onPageStart(this, "设置界面");
	}

	public void endPageToji() {
		StatService.onPageEnd(this, "设置界面");
	}
}
