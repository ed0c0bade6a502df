/*
 * Lets the user pick friends from the current user's contact list and hands them back to the
 * caller. Friends for the user's mid are read from the local database; if there are none they are
 * fetched from "bbs"/"friend_list", parsed from tagged groups, sorted with PinyinComparator,
 * shown, and saved to the database on an EventBus background thread. The search box filters the
 * list, the SideBar jumps to a letter section, and the adapter's choose callback keeps
 * choosedFriendMap in sync. The confirm button writes the chosen friends into the launching Intent
 * and finishes with RESULT_OK; the "REQUESTCODE" extra selects the "@" mode, capped at 10 picks,
 * or the choose mode.
 */
package com.cs090.android.activity.friend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.FriendListChooseAtAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.FriendChoosedListenner;
import com.cs090.android.util.CharacterParser;
import com.cs090.android.util.PinyinComparator;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.BadgeView;
import com.cs090.android.view.SideBar;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 联系人界面<br>
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private SideBar sidebar;
	private FriendListChooseAtAdapter mFriendListChooseAdapter;
	/**
	 * Compared against the "REQUESTCODE" extra; a missing extra defaults to REQUESTCODEAT.
	 */
	public static final int REQUESTCODEAT = 2;
	public static final int REQUESTCODECHOOSE = 3;
	private User user;
	/**
	 * Full, unfiltered list; filterData builds subsets from it and the adapter is given either
	 * this list or a subset.
	 */
	private ArrayList<Friend> friendList;
	private ArrayList<Friend> choosedFriend;
	/**
	 * Keyed by uid, so choosing the same friend twice keeps one entry and unchoosing removes it.
	 */
	private Map<String, Friend> choosedFriendMap;
	private int code;
	private Gson gson;
	private HttpUtils http;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private EditText editText;
	public static final int REQUESTCODEGOTONEWFRIENDLIST = 4;
	private DbUtils dbUtils;
	/**
	 * Passed to the adapter as the selection cap; it stays 0 if code is neither 2 nor 3.
	 */
	private int MAXSIZE;
	/**
	 * Registered in init and unregistered in onDestroy; registration is what lets onEventAsync
	 * receive SaveFriendEvent.
	 */
	private EventBus eventBus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_friendlist);
		// Order matters: init reads the user and creates the collections, setUpWatcher needs
		// editText from initView, and getData needs listview.
		init();
		initView();
		setUpWatcher();
		getData();
	}

	public String setActivtyTag() {
		return "好友列表界面";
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

	private void init() {
		eventBus.register(this);
		user = Cs090Application.getInstance().getUser_2();
		dbUtils = Cs090Application.getInstance().getDbUtils();
		friendList = new ArrayList<Friend>();
		choosedFriend = new ArrayList<Friend>();
		choosedFriendMap = new HashMap<String, Friend>();
		gson = new Gson();
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		code = getIntent().getIntExtra("REQUESTCODE", REQUESTCODEAT);
		// maximum number of friends that can be chosen
		if (code == REQUESTCODEAT) {
			MAXSIZE = 10;
		} else if (code == REQUESTCODECHOOSE) {
			// A very large cap, so choose mode in practice has no limit.
			MAXSIZE = 1000000;
		}
	}

	private void initView() {
		Typeface typeface = StrUtils.getIconTypeface(FriendListActivity.this);
		TextView back = (TextView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		TextView right = (TextView) findViewById(R.id.menu);
		TextView searchIcon = (TextView) findViewById(R.id.searchicon);
		editText = (EditText) findViewById(R.id.edittext);
		back.setTypeface(typeface);
		right.setText("确定");
		right.setTextSize(16);
		searchIcon.setTypeface(typeface);
		titleName = "选择好友";
		title.setText(titleName);
		back.setOnClickListener(this);
		right.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);
		sidebar = (SideBar) findViewById(R.id.sidrbar);
	}

	private void setUpWatcher() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every keystroke; before the adapter exists (list still
				// loading) filterData returns without filtering.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * An empty key restores the whole list. Otherwise a friend matches when the key is a substring
	 * of the name or a prefix of characterParser.getSelling(name); no case folding is done, so
	 * "Zh" does not match a result starting with "zh".
	 */
	private void filterData(String key) {
		if (mFriendListChooseAdapter == null) {
			return;
		}
		List<Friend> filterFriendList = new ArrayList<Friend>();
		if (TextUtils.isEmpty(key)) {
			filterFriendList = friendList;
		} else {
			filterFriendList.clear();
			for (Friend f : friendList) {
				String name = f.getFusername();
				if (name.indexOf(key.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								key.toString())) {
					filterFriendList.add(f);
				}
			}
		}
		mFriendListChooseAdapter.setFriends(filterFriendList);
	}

	/**
	 * Reads the local cache for this mid first. A DbException leaves localDatas as the empty list,
	 * and a null or empty result also falls back to the network; local rows are used in the order
	 * findAll returns them.
	 */
	private void getData() {
		String mid = user.getMid();
		List<Friend> localDatas = new ArrayList<Friend>();
		try {
			localDatas = dbUtils.findAll(Selector.from(Friend.class).where(
					"mid", "=", mid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (localDatas == null || localDatas.size() == 0) {
			getFromOnline();
		} else {
			friendList.addAll(localDatas);
			mFriendListChooseAdapter = new FriendListChooseAtAdapter(this,
					friendList, MAXSIZE);
			listview.setAdapter(mFriendListChooseAdapter);
			setUpListtenner();
		}
	}

	/**
	 * Requires the adapter to exist, so it is called only after the adapter is created on either
	 * path.
	 */
	private void setUpListtenner() {
		sidebar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Jumps using the first character of the touched letter; -1 means no
						// section starts with it, and the list stays where it is.
						int position = mFriendListChooseAdapter
								.getPositionForSection(s.charAt(0));
						if (position != -1) {
							listview.setSelection(position);
						}
					}
				});
		mFriendListChooseAdapter
				.setmFriendChoosedListenner(new FriendChoosedListenner() {

					@Override
					public void onFriendChoosed(String uid, Friend f,
							boolean ischoosed) {
						if (ischoosed) {
							choosedFriendMap.put(uid, f);
						} else {
							choosedFriendMap.remove(uid);
						}
					}
				});
	}

	private void getFromOnline() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("bbs", "friend_list", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parsejson(json);
	}

	/**
	 * Expects data to hold a "friendlist" array of groups, each with an optional "tag" and a
	 * "data" array. A group's tag becomes the sort letter of every friend in it, and the last tag
	 * carries over to later untagged groups: [{"tag":"A","data":[f1,f2]},{"data":[f3]}] gives f1,
	 * f2 and f3 all "A". Each friend is also stamped with mid so getData's local query finds them
	 * next time.
	 */
	protected void parsejson(JsonResponse json) {
		String data = json.getData();
		ArrayList<Friend> rawdata = new ArrayList<Friend>();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("friendlist")) {
				List<String> keyListstr = new ArrayList<String>();
				String mid = user.getMid();
				JSONArray array = obj.getJSONArray("friendlist");
				int length = array.length();
				String key = "";
				for (int i = 0; i < length; i++) {
					JSONObject fobj = array.getJSONObject(i);
					if (fobj.has("tag")) {
						key = fobj.getString("tag");
						keyListstr.add(key);
					}
					if (fobj.has("data")) {
						JSONArray farray = fobj.getJSONArray("data");
						int flength = farray.length();
						for (int j = 0; j < flength; j++) {
							JSONObject fi = farray.getJSONObject(j);
							Friend temp = gson.fromJson(fi.toString(),
									Friend.class);
							temp.setSortLetters(key);
							temp.setMid(mid);
							rawdata.add(temp);
						}
					}
				}
				Log.i("TAG", "===keyLength===" + keyListstr.size());
			}
			if (obj.has("new")) {
				obj.getString("new");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Collections.sort(rawdata, pinyinComparator);
		friendList.addAll(rawdata);

		// The same list instance is handed to onEventAsync for saving.
		eventBus.post(new SaveFriendEvent(rawdata));

		// Until the adapter is set here, filterData ignores search input.
		mFriendListChooseAdapter = new FriendListChooseAtAdapter(this,
				friendList, MAXSIZE);
		listview.setAdapter(mFriendListChooseAdapter);
		setUpListtenner();
	}

	/**
	 * The event's type is what routes it to onEventAsync.
	 */
	private class SaveFriendEvent {
		ArrayList<Friend> rawData;

		public SaveFriendEvent(ArrayList<Friend> rawData) {
			this.rawData = rawData;
		}
	}

	/**
	 * Adds a header whose badge shows num, hidden at 0; tapping it opens NewFriendListActivity for
	 * a result.
	 */
	private void addHeader(int num) {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.item_friend_head, null);
		BadgeView badgeNum = (BadgeView) headerView.findViewById(R.id.newnum);
		int color = Color.parseColor("#FFFF00");
		badgeNum.setBadgeBackgroundColor(color);
		badgeNum.setText(num + "");
		listview.addHeaderView(headerView);
		if (num == 0) {
			badgeNum.setVisibility(View.INVISIBLE);
		}
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendListActivity.this,
						NewFriendListActivity.class);
				startActivityForResult(intent, REQUESTCODEGOTONEWFRIENDLIST);
			}
		});
	}

	/**
	 * The onEventAsync method name makes EventBus call it on a background thread, keeping the
	 * database write off the main thread; saveOrUpdateAll inserts new rows and updates existing
	 * ones.
	 */
	public void onEventAsync(SaveFriendEvent event) {
		if (event.rawData != null) {
			try {
				dbUtils.saveOrUpdateAll(event.rawData);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			finish();
			break;
		case R.id.menu:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the chosen friends into choosedFriend and attaches them to the launching Intent: "@"
	 * mode uses the "atlist" category and extra, and choose mode uses the "limit" category with
	 * the "chooselist" extra. With nothing chosen no extras are added, but RESULT_OK is still
	 * returned.
	 */
	private void submit() {
		String keys = "";
		for (String key : choosedFriendMap.keySet()) {
			keys += ";" + key;
		}
		for (Friend f : choosedFriendMap.values()) {
			choosedFriend.add(f);
		}
		Intent i = getIntent();
		if (code == REQUESTCODEAT) {
			if (choosedFriend.size() > 0) {
				i.addCategory("atlist");
				i.putParcelableArrayListExtra("atlist",
						choosedFriend);
			}
		} else {
			if (choosedFriend.size() > 0) {
				i.addCategory("limit");
				i.putParcelableArrayListExtra("chooselist",
						choosedFriend);
			}
		}
		// The launching Intent itself is returned as the result data.
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops EventBus from delivering events to this destroyed activity.
		eventBus.unregister(this);
	}
}
