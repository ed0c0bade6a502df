/*
 * Sends a friend request with an optional note to the server. The caller sets friendName, then
 * calls init to inflate the layout, size the window and wire both buttons. setContent may follow
 * to fill the description, then the caller shows the dialog. OK runs submit, which hides the
 * keyboard and builds a JSON body holding the user token, friend name and any note. The body is
 * encoded by BaseRequest.getEnData and posted as the "endata" form field with method add_friend.
 * parseJson then toasts the outcome and dismisses in every case; cancel or an outside touch just
 * closes.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAddFriend extends Dialog implements View.OnClickListener {

	private Context context;
	private EditText editText;
	/**
	 * Passed as the request id, which OkHttpUtils hands back to the callbacks as id.
	 */
	private static final int REQUEST_ADDFRIEND = 113;
	private TextView tv_desc;
	private String friendid;
	private String friendName;

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public DialogAddFriend(Context context) {
		super(context);
		this.context = context;
	}

	private Window window = null;

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_addfriend); // 加载布局
		windowDeploy(0, 0);// 设置窗口位置及大小
		View ok = findViewById(R.id.ok);
		View cancle = findViewById(R.id.cancle);
		tv_desc = (TextView) findViewById(R.id.desc);
		editText = (EditText) findViewById(R.id.ed_note);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置窗口显示
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		window.setBackgroundDrawableResource(R.color.transparent); // 设置窗口背景
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x; // 设置left、right方向偏移量
		wl.y = y; // 设置top、bottom方向偏移量
		wl.gravity = Gravity.CENTER; // 设置显示位置

		// Window is 70% of the screen width, e.g. 1080 px wide gives 756 px.
		wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * .7f); // 设定窗口宽度
		window.setAttributes(wl); // 设置生效
	}

	@Override
	public void onClick(View v) {

		int clkId = v.getId();
		// One listener serves both buttons and dispatches on the clicked view's id.
		if (clkId == R.id.ok) {
			submit();
		} else if (clkId == R.id.cancle) {
			dismiss();
		}
	}

	/**
	 * tv_desc is bound in init, so init must run before this.
	 */
	public void setContent(String content) {
		tv_desc.setText(content);
	}

	private void submit() {

		/* 隐藏软键盘 */
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 强制隐藏键盘
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		JSONObject obj = new JSONObject();
		// Requires a logged-in user, since its token is read directly.
		User user = Cs090Application.getInstance().getUser_2();
		// LinkedHashMap keeps the form fields in insertion order: apiname, method, endata.
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("apiname", "bbs");
		map.put("method", "add_friend");
		try {
			obj.put("token", user.getToken());
			obj.put("friend", friendName);
			// An empty note field adds no "note" key at all.
			if (!TextUtils.isEmpty(editText.getText())) {
				obj.put("note", editText.getText().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("endata", BaseRequest.getEnData(obj));
		PostFormBuilder builder = OkHttpUtils.post();
		builder.url("https://api.app.example/").id(REQUEST_ADDFRIEND)
				.headers(BaseRequest.getRequestHeaders()).params(map).build()
				.execute(new JsonResponseCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						JsonResponse json = ParseBaseResponse
								.parseJsonResponse(response);
						parseJson(json);
					}
				});
	}

	protected void parseJson(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();
		// Any state other than 200 is a failure; a missing message falls back to the neterr
		// string, and both branches close the dialog.
		if (state != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = context.getString(R.string.neterr);
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			dismiss();
		} else {
			Toast.makeText(context, "发送请求成功", Toast.LENGTH_SHORT).show();
			dismiss();
		}
	}
}
