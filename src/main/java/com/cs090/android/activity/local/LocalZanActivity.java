/*
 * Shows the users who liked an item, taken from a parcelable list that the caller passes in the
 * intent extras. Tapping a user opens either the current user's own page or another user's page.
 * The add-friend action first asks the server for that user's info, and `onSuccess` sends the
 * reply to `parseIsFriendInfo`. That method opens a chat if the two are already friends and shows
 * the add-friend dialog if not. `currentFriendUid` and `currentFriendName` are stored before the
 * request, so that the reply handler knows which user the answer is about.
 */
package com.cs090.android.activity.local;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ZanListAdapter;
import com.cs090.android.activity.user.MessageDetailActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.DialogAddFriend;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.User;
import com.cs090.android.util.StrUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalZanActivity extends BaseActivity {

	/**
	 * Request id passed to `postRequest` and matched in `onSuccess` to route the other_userinfo
	 * reply to `parseIsFriendInfo`.
	 */
	private static final int REQUEST_JUDGE_ISFRIEND = 7;

	/**
	 * Extra key under which the caller stores an `ArrayList` of `PraiseBrean`; `initData` reads
	 * the list back with `getParcelableArrayList`.
	 */
	public static String DATAKEY = "PraiseBrean";

	private ListView mListView;

	private List<PraiseBrean> praiseBreanList;

	private ZanListAdapter mZanListAdapter;

	private DialogAddFriend dialogAddFriend;

	/**
	 * Uid and name from the most recent add-friend tap; the reply handler reads these fields, not
	 * the response, to know whom to chat with or add.
	 */
	private String currentFriendUid;
	private String currentFriendName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_zan_list);
		Typeface typeface = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		TextView menu = (TextView) findViewById(R.id.menu);
		TextView title = (TextView) findViewById(R.id.title);
		menu.setVisibility(View.INVISIBLE);
		title.setText("点赞列表");
		back.setTypeface(typeface);
		mListView = (ListView) findViewById(R.id.listView1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	/**
	 * Logged-in user, or null when nobody is logged in; refreshed in `updateWhenUserLoginOrLogOut`
	 * so a login started from `judgeIsFriend` takes effect here.
	 */
	private User user;

	private void initData() {
		user = Cs090Application.getInstance().getUser_2();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		praiseBreanList = b.getParcelableArrayList(DATAKEY);
		// The adapter and this activity share the same `praiseBreanList` instance.
		mZanListAdapter = new ZanListAdapter(praiseBreanList, this);
		mListView.setAdapter(mZanListAdapter);
		mZanListAdapter.setiCilckListenner(new ZanListAdapter.ICilckListenner() {

			@Override
			public void gotoPersonalactivity(String uid, String fname) {
				// With no logged-in user, every uid is treated as another person's.
				if (user != null&&TextUtils.equals(uid, user.getUid())) {
					// 自己
					Intent i = new Intent(LocalZanActivity.this,
							PersonalActivity.class);
					startActivity(i);
				} else {
					// 别的用户
					Intent i = new Intent(LocalZanActivity.this,
							OtherPersonActivity.class);
					i.putExtra("uid", uid);
					startActivity(i);
				}
			}

			@Override
			public void addfriend(String uid, String fname) {
				currentFriendUid = uid;
				currentFriendName = fname;
				judgeIsFriend(uid, fname);
			}
		});
	}

	/**
	 * Without a login it prompts and starts login instead of sending anything; otherwise it posts
	 * the target uid with the user's token, and the request is still sent even if building the
	 * JSON throws.
	 */
	private void judgeIsFriend(String uid, String fname) {
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			baseLogin();
		} else {
			String token = user.getToken();
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postRequest("user", "other_userinfo", obj, REQUEST_JUDGE_ISFRIEND);
		}
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		user = Cs090Application.getInstance().getUser_2();
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_JUDGE_ISFRIEND:
			parseIsFriendInfo(json);
			break;
		}
	}

	private void parseIsFriendInfo(JsonResponse json) {
		String data = json.getData();
		// Only an exact "1" under "isfriend" counts as friends; "0", a missing key or unparseable
		// data all leave this false and lead to the dialog.
		boolean isFriend = false;
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("isfriend")) {
				String flag = obj.getString("isfriend");
				if (TextUtils.equals("1", flag)) {
					isFriend = true;
				} else {
					isFriend = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isFriend) {
			// 跳转到聊天界面
			Intent i = new Intent(this, MessageDetailActivity.class);
			i.addCategory("user");
			i.putExtra("toUid", currentFriendUid);
			i.putExtra("toName", currentFriendName);
			startActivity(i);
		} else {
			showAddfriendDialog();
		}
	}

	/**
	 * The dialog is built and initialised once, then reused; the friend id and name are reset on
	 * every call so it always shows the latest tapped user.
	 */
	private void showAddfriendDialog() {
		if (dialogAddFriend == null) {
			dialogAddFriend = new DialogAddFriend(this);
			dialogAddFriend.init();
		}
		dialogAddFriend.setFriendid(currentFriendUid);
		dialogAddFriend.setFriendName(currentFriendName);
		dialogAddFriend.show();
	}

}
