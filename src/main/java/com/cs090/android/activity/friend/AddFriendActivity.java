/*
 * Sends a friend request to one user with an optional note. The token and target name come from
 * the launching Intent, the user may type a note, and submit posts them through BaseActivity's
 * postRequest. The reply arrives in onSuccess and is handled by parseJson, which shows a toast and
 * closes the screen in both outcomes. A clear icon beside the note field tracks whether the field
 * has text and focus.
 */
package com.cs090.android.activity.friend;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 好友邀请界面<br>
 */
public class AddFriendActivity extends BaseActivity {
	/**
	 * Both values come from Intent extras and may be null if the caller leaves them out; a null
	 * value makes JSONObject.put omit that key.
	 */
	private String token;
	private String friendName;

	private TextView tv_submit;
	private EditText tv_note;
	private ImageView btn_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come after setContentView because it looks views up by id.
		setContentView(R.layout.activity_add_friend);
		initView();
		initData();
	}

	/**
	 * The same tag is passed to StatService in onResume and onPause, so page start and end are
	 * paired under one name.
	 */
	public String setActivtyTag() {
		return "添加好友界面";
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

	private void initData() {
		Intent i = getIntent();
		token = i.getStringExtra("token");
		friendName = i.getStringExtra("name");
	}

	private void initView() {
		Typeface typeface = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		tv_submit = (TextView) findViewById(R.id.menu);
		back.setTypeface(typeface);
		tv_submit.setTypeface(typeface);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		tv_note = (EditText) findViewById(R.id.note);
		btn_clear = (ImageView) findViewById(R.id.clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_note.getText().clear();
			}
		});

		// On gaining focus the icon shows only if the field already has text; losing focus always
		// hides it.
		tv_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (hasFocus) {
					if (StrUtils.areNotEmpty(et.getText().toString())) {
						btn_clear.setVisibility(View.VISIBLE);
					} else {
						btn_clear.setVisibility(View.INVISIBLE);
					}
				} else {
					btn_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Keeps the icon in step while typing, e.g. deleting the last character hides it and
		// typing one shows it.
		tv_note.addTextChangedListener(new TextWatcher() {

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
				if (s.toString().length() == 0) {
					btn_clear.setVisibility(View.INVISIBLE);
				} else {
					btn_clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	protected void submit() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("friend", friendName);
			// An empty note leaves the "note" key out of the payload entirely.
			if (!TextUtils.isEmpty(tv_note.getText())) {
				obj.put("note", tv_note.getText().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back asynchronously through onSuccess.
		postRequest("bbs", "add_friend", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseJson(json);
	}

	protected void parseJson(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();
		// Any state other than 200 is treated as failure: the server message is shown, or
		// R.string.neterr when it is null, and 300 also calls baseLogin before the screen closes.
		if (state != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(AddFriendActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			if (state == 300) {
				baseLogin();
			}
			finish();
		} else {
			Toast.makeText(AddFriendActivity.this, "发送请求成功",
					Toast.LENGTH_SHORT).show();
			// RESULT_OK is set only on success, so the caller can tell a sent request from a
			// failure or a back press.
			setResult(RESULT_OK);
			finish();
		}
	}

}
