/*
 * Shows the signed-in user's friends, loaded from the "bbs"/"friend_list" request and sorted by
 * pinyin, with a search box that filters them, a letter side bar for jumping, and a header row
 * whose badge counts pending friend requests. onCreate runs init, initView, setUpWatcher and then
 * getData. The reply reaches parsejson through onSuccess, which fills friendList, adds the header,
 * creates the adapter and only then wires the list listeners. A tapped friend opens a profile
 * screen for a result, and RESULT_OK removes that friend. The header opens NewFriendListActivity,
 * whose reply lowers the badge and adds accepted friends; goback returns deleteNum and the badge
 * text to the caller.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.FriendListAdapter;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.CharacterParser;
import com.cs090.android.util.PinyinComparator;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.BadgeView;
import com.cs090.android.view.SideBar;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListNotForChooseActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;
	private SideBar sidebar;

	/**
	 * Full sorted list; the adapter is built over this same object, so in-place adds and removes
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<Friend> friendList;

	/** The list currently handed to the adapter, either friendList or a filtered copy. */
	private List<Friend> filteredList;

	private PinyinComparator pinyinComparator;

	private FriendListAdapter mFriendListAdapter;

	private CharacterParser characterParser;

	private EditText editText;

	private User user;

	private DbUtils dbUtils;

	/** 跳转人员中心 */
	private static final int GOTOPERSONNAELCENTER = 999;

	private static final int REQUESTCODEUSERMSG = 1;

	public static final int REQUESTCODEAT = 2;

	public static final int REQUESTCODECHOOSE = 3;
	public static final int REQUESTCODEGOTONEWFRIENDLIST = 4;

	/** 好友请求数量角标 */
	private BadgeView badgeNum;

	/**
	 * Counts friends removed through the profile screen; returned as "deleteNum" by goback.
	 */
	private int deleteNum = 0;

	private int code;

	private Gson gson;

	/**
	 * Lets only one profile screen open at a time: cleared when one is started, set again in
	 * onActivityResult.
	 */
	private boolean cangotopersoncenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendlist);
		init();
		initView();
		setUpWatcher();
		getData();
	}

	public String setActivtyTag() {
		return "选择好友界面";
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

	/**
	 * Registered in init and unregistered in onDestroy, so onEventAsync can receive events only
	 * while the activity exists.
	 */
	private EventBus eventBus = EventBus.getDefault();

	private void init() {
		eventBus.register(this);
		cangotopersoncenter = true;
		user = Cs090Application.getInstance().getUser_2();
		dbUtils = Cs090Application.getInstance().getDbUtils();
		friendList = new ArrayList<Friend>();
		gson = new Gson();
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		// Falls back to 2, the value of REQUESTCODEAT, when the caller sends no "REQUESTCODE"
		// extra.
		code = getIntent().getIntExtra("REQUESTCODE", 2);

	}

	private void initView() {
		Typeface typeface = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		TextView right = (TextView) findViewById(R.id.menu);
		TextView searchIcon = (TextView) findViewById(R.id.searchicon);
		editText = (EditText) findViewById(R.id.edittext);
		back.setTypeface(typeface);
		right.setTypeface(typeface);
		right.setTextSize(20);
		searchIcon.setTypeface(typeface);
		titleName = "我的好友";
		title.setText(titleName);
		back.setOnClickListener(this);
		right.setText(getString(R.string.system_icon_add));
		right.setTextColor(Color.parseColor("#666666"));
		listview = (ListView) findViewById(R.id.listview);
		sidebar = (SideBar) findViewById(R.id.sidrbar);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToAddSearchFriendList();
			}
		});
	}

	private void setUpWatcher() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterData(s.toString());
			}
		});
	}

	protected void goToAddSearchFriendList() {
		Intent i = new Intent(this, SearchFriendActivity.class);
		startActivity(i);
	}

	/**
	 * A friend matches when the key appears anywhere in the name, or when the string
	 * characterParser.getSelling returns for the name starts with the key.
	 */
	private void filterData(String key) {
		List<Friend> filterFriendList = new ArrayList<Friend>();
		// A filter typed before the first successful load is skipped, because mFriendListAdapter
		// is created only in parsejson.
		if (TextUtils.isEmpty(key)) {
			// An empty key hands the adapter friendList itself, not a copy.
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
		if (mFriendListAdapter != null) {
			filteredList = filterFriendList;
			mFriendListAdapter.setFriends(filterFriendList);
		}
	}

	private void getData() {
		getFromOnline();
	}

	/**
	 * Called from parsejson only after mFriendListAdapter exists, since both listeners use it.
	 */
	private void setUpListtenner() {
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Uses the first letter touched; -1 means no friend has that section, so the list
				// stays where it is.
				int position = mFriendListAdapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (cangotopersoncenter) {
					List<Friend> shown = filteredList != null ? filteredList : friendList;
					// The header view sits at position 0, so the first friend arrives as position
					// 1 and maps to index 0 of the list now shown (filtered or full).
					Friend f = shown.get(position - 1);
					Intent i = new Intent(FriendListNotForChooseActivity.this,
							OtherPersonActivity.class);
					// The index is taken in friendList, not the filtered list, because
					// onActivityResult removes from friendList.
					currentFIndex = friendList.indexOf(f);
					i.putExtra("uid", f.getFuid());
					startActivityForResult(i, GOTOPERSONNAELCENTER);
					cangotopersoncenter = false;
				}
			}
		});
	}

	/**
	 * The progress dialog opened here is closed at the start of parsejson.
	 */
	private void getFromOnline() {
		showProgressDialog();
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
	 * State 200 builds the list, 300 calls baseLogin, 301 does nothing, and any other state shows
	 * the server message or the neterr string.
	 */
	protected void parsejson(JsonResponse json) {
		dissMissProgressDialog();
		int state = json.getState();
		String data = null;

		switch (state) {
		case 200:
			data = json.getData();
			ArrayList<Friend> rawdata = new ArrayList<Friend>();
			String tempnumStr = "0";
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.has("friendlist")) {
					List<String> keyListstr = new ArrayList<String>();
					String mid = user.getMid();
					JSONArray array = obj.getJSONArray("friendlist");
					int length = array.length();
					// Each group's "tag" becomes the sort letter of every friend in its "data"; a
					// group without a tag reuses the previous group's key.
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
				}
				if (obj.has("new")) {
					// "new" carries the pending-request count as a string; it stays "0" when
					// absent.
					tempnumStr = obj.getString("new");
				}
			} catch (JSONException e) {
				// On a JSON error, the friends parsed so far are still sorted and shown.
				e.printStackTrace();
			}
			// 根据拼音排序
			Collections.sort(rawdata, pinyinComparator);
			friendList.addAll(rawdata);
			int num = 0;
			try {
				num = Integer.valueOf(tempnumStr);
			} catch (NumberFormatException e) {
				Log.e("TAG", "===NumberFormatException===格式化异常");
			}
			// The header must be added before setAdapter so it takes position 0, which the item
			// click listener relies on.
			addHeader(num);
			mFriendListAdapter = new FriendListAdapter(
					FriendListNotForChooseActivity.this, friendList);
			listview.setAdapter(mFriendListAdapter);
			setUpListtenner();
			break;
		case 300:
			baseLogin();
			break;
		case 301:
			break;
		default:
			String msg = json.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * The badge keeps the text "0" even when hidden, because goback and onActivityResult read its
	 * text back as the count.
	 */
	private void addHeader(int num) {
		View headerView = LayoutInflater
				.from(FriendListNotForChooseActivity.this).inflate(
						R.layout.item_friend_head, null);
		badgeNum = ((BadgeView) headerView.findViewById(R.id.newnum));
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
				Intent intent = new Intent(FriendListNotForChooseActivity.this,
						NewFriendListActivity.class);
				startActivityForResult(intent, REQUESTCODEGOTONEWFRIENDLIST);
			}
		});
	}

	/**
	 * Wraps a friend list for onEventAsync.
	 */
	private class SaveFriendEvent {
		ArrayList<Friend> rawData;

		public SaveFriendEvent(ArrayList<Friend> rawData) {

			this.rawData = rawData;
		}
	}

	/**
	 * With greenrobot EventBus this runs on a background thread; a null list is ignored and a
	 * DbException is only printed.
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
			goback();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the launching intent as the result; "num" is the badge text as a String, or "0" when
	 * no load succeeded and no header exists.
	 */
	private void goback() {
		Intent i = getIntent();
		i.putExtra("deleteNum", deleteNum);
		if (badgeNum != null) {
			String newAdd = badgeNum.getText().toString();
			i.putExtra("num", newAdd);
		} else {
			i.putExtra("num", "0");
		}
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onBackPressed() {
		goback();
	}

	private int currentFIndex;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GOTOPERSONNAELCENTER:
			// Cleared on any result, so another friend can be opened even when the profile screen
			// was cancelled.
			cangotopersoncenter = true;
			if (resultCode == RESULT_OK) {
				// 删除好友成功
				friendList.remove(currentFIndex);
				currentFIndex = 0;
				mFriendListAdapter.notifyDataSetChanged();
				filterData(editText.getText().toString());
				deleteNum++;
			}
			break;
		case REQUESTCODEGOTONEWFRIENDLIST:
			if (resultCode == RESULT_OK) {
				// "num" is how many requests were handled there; it is subtracted from the badge,
				// so a badge of 5 with num 2 shows 3, and num of 5 or more hides the badge and
				// stores "0".
				int num = data.getIntExtra("num", 0);
				int old = Integer.valueOf(badgeNum.getText().toString());
				int result = old - num;
				if (result <= 0) {
					badgeNum.hide();
					badgeNum.setText("0");
				} else {
					badgeNum.setText(result + "");
					if (!badgeNum.isShown()) {
						badgeNum.show();
					}
				}
				ArrayList<Friend> temp = data
						.getParcelableArrayListExtra("list");
				int size = temp.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Friend f = temp.get(i);
						// Each accepted friend gets the first character of getSelling2 on the
						// upper-cased name as its sort letter; anything outside A to Z becomes
						// '#'.
						String name = f.getFusername().toUpperCase(Locale.CHINA);
						char sort = CharacterParser.getInstance()
								.getSelling2(name).charAt(0);
						if (sort > 'Z' || sort < 'A') {
							sort = '#';
						}
						f.setSortLetters(sort + "");
						friendList.add(f);
					}
					// 根据拼音排序
					PinyinComparator comparator = new PinyinComparator();
					// The full list is resorted so new friends land in their letter group.
					Collections.sort(friendList, comparator);
					mFriendListAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}
}
