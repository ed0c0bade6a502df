/*
 * Lets a user who signed in with a third-party account link it to an existing site account by
 * entering that account's name and password. onCreate takes the UserDataFast passed in the
 * launching intent and registers with EventBus. The submit button checks the input and calls
 * bindToQQOrWX, which builds the JSON body and hands it to postRequest. The reply reaches
 * onSuccess, where parseJson either shows the error or stores the returned User, reports
 * RESULT_OK, broadcasts the login change and closes. The EventBus registration in onCreate is
 * paired with unregister in onDestroy.
 */
package com.cs090.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.WapLoadUrlActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity {
	private EditText accountText;
	private EditText passwordText;
	private Button mSubmit;
	private Button mForgetPassword;
	/**
	 * Checked for null in the submit handler; when null, pressing submit sends nothing.
	 */
	private UserDataFast data;// 第三方登录的数据
	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Intent extra key; onCreate dereferences getExtras() directly, so the launcher must supply
	 * extras with a Serializable UserDataFast under this key.
	 */
	public static final String USERDATA = "BindAccountActivity.userdata";

	/**
	 * Event that carries the parsed User from parseJson to onEventAsync, so the database write
	 * leaves the UI thread.
	 */
	private class SaveUserBind {
		User user;

		public SaveUserBind(User user) {
			this.user = user;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindaccount_layout);
		// Needed so onEventAsync receives the SaveUserBind that parseJson posts after a successful
		// bind.
		eventBus.register(this);
		data = (UserDataFast) getIntent().getExtras().getSerializable(USERDATA);
		initComponent();
	}

	private void initComponent() {
		initTitleBar();
		accountText = (EditText) findViewById(R.id.regist_third_cs090account);
		passwordText = (EditText) findViewById(R.id.regist_third_password);
		mSubmit = (Button) findViewById(R.id.regist_third_complete_btn);
		mForgetPassword = (Button) findViewById(R.id.login_forget_pwd_btn);
		
		mForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// Opens the password-recovery page in WapLoadUrlActivity, passing the address
				// under the bundle key "WebLoadUrlActivity.url".
				bundle.putString("WebLoadUrlActivity.url", "http://m.site.example/?mod=findpwd");
				ActivityUtil.jump(BindAccountActivity.this, WapLoadUrlActivity.class, bundle);
			   }
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = accountText.getText().toString().trim();
				String password = passwordText.getText().toString().trim();
				// Matching is case-insensitive, so "QQ" also selects bind_by_qq; any other info
				// type sends no request.
				if (isVaild(account, password)) {
					if (data != null) {
						String infotype = data.getmInfoType();
						if (infotype.equalsIgnoreCase("qq")) {
							bindToQQOrWX(account, password, "bind_by_qq");
						} else if (infotype.equalsIgnoreCase("wx")) {
							bindToQQOrWX(account, password, "bind_by_weixin");
						}
					}
				}
			}
		});
	}

	/**
	 * 绑定到QQ或微信：bind_by_qq，bind_by_weixin
	 */
	protected void bindToQQOrWX(String account, String password, String method) {
		// The entered account and password become userid and userpwd.
		JSONObject obj = new JSONObject();

		try {
			obj.put("userid", account);
			obj.put("userpwd", password);
			String baidu_user_id = SharedprefUtil.get(BindAccountActivity.this,
					"com.cs090.baidu_user_id", "");
			String baidu_channel_id = SharedprefUtil.get(
					BindAccountActivity.this, "com.cs090.baidu_channel_id", "");
			// Both push ids are sent together or not at all; a missing value falls back to "" and
			// drops both keys.
			if (!TextUtils.isEmpty(baidu_user_id)
					&& !TextUtils.isEmpty(baidu_channel_id)) {
				obj.put("baidu_user_id", baidu_user_id);
				obj.put("baidu_channel_id", baidu_channel_id);
			}
			// conopenid is the union id from the third-party data, except for QQ, where the open
			// id held by Cs090Application.mTencent replaces it.
			String id = data.getmUnionId();
			if (method.equals("bind_by_qq")) {
				id = Cs090Application.mTencent.getOpenId();
			}
			obj.put("conopenid", id);
			Log.e("ssssss", account
					+ "   " + baidu_user_id + "   " + baidu_channel_id + "   "
					+ id);
		} catch (JSONException e) {
			// Errors are only printed, and the request below is still posted with whatever fields
			// were set before the failure.
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The method string is the server action; the reply comes back through onSuccess.
		postRequest("user", method, obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		Log.e("sssssss", json.toString());
		parseJson(json);
	}

	protected void parseJson(JsonResponse json) {
		// Any state other than 200 is a failure; a null or empty msg falls back to the neterr
		// string.
		if (json.getState() != 200) {
			String msg = json.getMsg();
			if (msg == null || TextUtils.isEmpty(msg))
				msg = getString(R.string.neterr);

			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			// bind success
			String data = json.getData();
			try {
				// A malformed data string throws JSONException here and shows the login-failed
				// toast instead of closing the screen.
				JSONObject jsonObject = new JSONObject(data);
				Gson gson = new Gson();
				User user = gson.fromJson(jsonObject.toString(), User.class);
				// 保存在本地
				eventBus.post(new SaveUserBind(user));
				Cs090Application.getInstance().setUser(user);
				Cs090Application.saveLogin(true);
				Intent intent = new Intent();
				// The caller reads succeed="200" with RESULT_OK; the local broadcast lets other
				// screens refresh their login state.
				intent.putExtra("succeed", "200");
				setResult(Activity.RESULT_OK, intent);
				Intent broadIntent = new Intent("com.cs090.android.loginorout");
				LocalBroadcastManager manager = LocalBroadcastManager
						.getInstance(this);
				manager.sendBroadcast(broadIntent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtil.showToast(this, getString(R.string.promopt_login_faild));
			}
		}
	}

	/**
	 * Asynchronous EventBus handler. deleteAll before saveOrUpdate leaves only the bound user in
	 * the table; a DbException is only printed.
	 */
	public void onEventAsync(SaveUserBind bind) {
		DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
		try {
			dbUtils.deleteAll(User.class);
			dbUtils.saveOrUpdate(bind.user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView back = (TextView) findViewById(R.id.back);
		View menu = findViewById(R.id.menu);

		Typeface tf = StrUtils.getIconTypeface(this);

		title.setText(getString(R.string.regist_third_bind));
		back.setTypeface(tf);
		// INVISIBLE rather than GONE keeps the menu's space, so the title bar layout stays the
		// same.
		menu.setVisibility(View.INVISIBLE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks the account first, so only the first empty field gets focus and an error; the caller
	 * trims both values, so input that is only spaces counts as empty.
	 */
	private boolean isVaild(String account, String pwd) {
		boolean vaild = false;
		if (TextUtils.isEmpty(account)) {
			accountText.requestFocus();
			accountText.setError("账号不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			passwordText.requestFocus();
			passwordText.setError("密码不能为空");
		} else {
			vaild = true;
		}
		return vaild;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	/**
	 * The same tag is passed to StatService.onPageStart and onPageEnd so both calls refer to the
	 * same page.
	 */
	public String setActivtyTag() {
		return "绑定帐号界面";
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
}
