/*
 * Registers a new account for a user who arrived through a third-party login; that user's data
 * comes in the launching intent under USERDATA. The phone and both password fields are validated
 * before a verification code is requested. Submitting also needs the code and a ticked agreement
 * box, and then hands everything to LoginByThirdPartRequest. On success the returned JSON becomes
 * a User, which is set on the application and saved to the database through an EventBus event. A
 * local login broadcast follows, and the screen returns RESULT_OK to its caller and finishes.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.cs090.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.LoginByThirdPartRequest;
import com.cs090.android.netcore.LoginByThirdPartRequest.ILoginByThird;
import com.cs090.android.util.CheckUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegistActivity extends BaseActivity {
	
	/** 上一个Activity要传过来的参数，用于得知是哪个平台用户 **/
	public static final String USERDATA = "QuickRegistActivity.userdata";
	private Cs090Application app;
	/**
	 * Third-party user passed in by the caller. It prefills the nickname field and is sent with
	 * the registration request, which is only made while it is non-null.
	 */
	private UserDataFast data;
	
	private ImageButton mGetVerification;
	private EditText mPhone;
	private EditText mVerification;
	/** 此昵称用于显示第三方平台带来的昵称 **/
	private EditText mUsername;
	private EditText mPwd;
	private EditText mConfimPwd;
	private Button mSubmit;
	private ImageView mCheck;
	/**
	 * Agreement checkbox state. It starts false, so submitting is refused until the user taps
	 * mCheck; each tap flips it and swaps the drawable.
	 */
	private boolean isChecked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickregist_layout);
		// The caller must put a UserDataFast under USERDATA, as RegistByThirdpartyActivity does.
		data = (UserDataFast) getIntent().getExtras().getSerializable(USERDATA);
		app = Cs090Application.getInstance();
		// Registering lets onEventAsync receive the SaveUser1 events that this instance posts
		// after a successful registration.
		EventBus.getDefault().register(this);
		initComponent();
	}
	
	private void initComponent() {
		initTitleBar();
		TextView tv_xieyi=(TextView)findViewById(R.id.xieyi);
		tv_xieyi.setText(Html.fromHtml("同意"+"<font color=#31aae2>《零距离注册协议》</font>"));
		mUsername = (EditText) findViewById(R.id.regist_third_nickname);
		mPhone = (EditText) findViewById(R.id.regist_third_phonenum);
		mVerification = (EditText) findViewById(R.id.regist_third_authcode);
		mPwd = (EditText) findViewById(R.id.regist_third_password);
		mConfimPwd = (EditText) findViewById(R.id.regist_third_passwordagain);
		mGetVerification = (ImageButton) findViewById(R.id.regist_get_verification);
		mSubmit = (Button) findViewById(R.id.regist_third_complete_btn);
		mCheck = (ImageView)findViewById(R.id.more_settings_receivemsg_check);
		mUsername.setText(data.getmNickName());
		mCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isChecked) {
					isChecked = true;
					mCheck.setImageResource(R.drawable.checkbox_checked);
				} else {
					isChecked = false;
					mCheck.setImageResource(R.drawable.checkbox_unchecked);
				}
			}
		});
		mGetVerification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwd = mPwd.getText().toString().trim();
				String confimPwd = mConfimPwd.getText().toString().trim();
				String phone = mPhone.getText().toString().trim();
				// The three-argument isVaild checks phone and passwords but not the code field,
				// which is still empty before a code has been requested.
				if (isVaild(phone, pwd, confimPwd)) {
					getVerifiCode();
				}
			}
		});
		mSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isChecked) {
					DialogUtil.showToast(QuickRegistActivity.this, "您必须同意《零距离注册协议》才能进行注册！");
				} else{
					String pwd = mPwd.getText().toString().trim();
					String confimPwd = mConfimPwd.getText().toString().trim();
					String phone = mPhone.getText().toString().trim();
					String verification = mVerification.getText().toString().trim();
					if (isVaild(phone, pwd, confimPwd, verification)) {
						if (data != null) {
							/** 快速注册 **/
							LoginByThirdPartRequest lbty = new LoginByThirdPartRequest();
							// Inside the callback the parameter data shadows the field and holds
							// the response JSON. The server message is toasted whether or not the
							// call succeeded.
							lbty.setIloginByThird(new ILoginByThird() {
								
								@Override
								public void onLoginBack(boolean isSuccess, String msg,
										String data) {
									Toast.makeText(QuickRegistActivity.this, msg, Toast.LENGTH_SHORT).show();
									if (isSuccess) {
										User user = new User();
										Gson gson = app.getGson();
										user = gson.fromJson(data, User.class);
										app.setUser(user);
										// The database write is handed to onEventAsync so it runs
										// off the UI thread while this screen goes on to finish.
										EventBus.getDefault().post(new SaveUser1(user));
										sendLoginSuccessBroadCast();
										Intent intent=new Intent();
										// RegistByThirdpartyActivity acts on RESULT_OK alone and
										// does not read this extra.
										intent.putExtra("succeed", "200");
										setResult(Activity.RESULT_OK, intent);
										QuickRegistActivity.this.finish();
									}
								}
							});
							// Sends the trimmed password, code and phone, plus the nickname as
							// currently edited, so a changed prefilled nickname is used.
							lbty.logByQQOrWX(data, pwd, verification, phone, mUsername.getText().toString());
						}
					}
				}
			}
		});
		tv_xieyi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(QuickRegistActivity.this,ActivityService.class);
				startActivity(i);
			}
		});
	}
	
	/**
	 * EventBus calls onEventAsync methods on a background thread. deleteAll followed by
	 * saveOrUpdate leaves a single User row; if the save throws after the delete, the table stays
	 * empty and the error is only logged.
	 */
	public void onEventAsync(SaveUser1 event) {
		DbUtils dbUtils = app.getDbUtils();
		try {
			dbUtils.deleteAll(User.class);
			dbUtils.saveOrUpdate(event.user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	private class SaveUser1 {
		User user;
		public SaveUser1(User user) {
			this.user=user;
		}
	}
	
	/**
	 * Delivered through LocalBroadcastManager, so only receivers registered with it in this
	 * process for this action string get it; the intent carries no extras.
	 */
	private void sendLoginSuccessBroadCast() {
		final String ACTION = "com.cs090.android.loginorout";
		Intent intent = new Intent(ACTION);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView back = (TextView) findViewById(R.id.back);
		View view = findViewById(R.id.menu);
		Typeface typeface = StrUtils.getIconTypeface(this);
		title.setText(getString(R.string.regist_third_quickregist));
		back.setTypeface(typeface);
		view.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getVerifiCode() {
		String phone = mPhone.getText().toString();
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// postRequest is inherited from BaseActivity; the response reaches onSuccess, which here
		// only delegates to super.
		postRequest("user", "get_authcode", obj);
	}
	
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
	}

	/**
	 * 用于在获取验证码的时候不校验verification信息
	 */
	private boolean isVaild(String phone, String pwd, String confimPwd) {
		// A non-empty fourth argument makes the final check pass, so only phone and passwords
		// decide the result.
		return isVaild(phone, pwd, confimPwd, "a");
	}
	
	/**
	 * Checks run in a fixed order and the do/while(false) stops at the first failure, which alone
	 * gets focus and an error. For example, password "abc" fails the under-6-characters test, so
	 * an empty phone is not flagged until the password is fixed.
	 */
	private boolean isVaild(String phone, String pwd, String confimPwd, String verification) {
		boolean flag = false;
		do {
			if (TextUtils.isEmpty(pwd)) {
				mPwd.requestFocus();
				mPwd.setError(getString(R.string.login_pwd_error));
				break;
			}
			if (pwd.length() < 6) {
				mPwd.requestFocus();
				mPwd.setError(getString(R.string.regist_pwd_error));
				break;
			}
			if (TextUtils.isEmpty(confimPwd)) {
				mConfimPwd.requestFocus();
				mConfimPwd.setError(getString(R.string.regist_confim_error_e));
				break;
			}
			if (!confimPwd.equals(pwd)) {
				mConfimPwd.requestFocus();
				mConfimPwd.setError(getString(R.string.regist_confim_error_b));
				// Clearing the confirmation on a mismatch makes the user type it again rather than
				// edit the wrong value.
				mConfimPwd.setText("");
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				mPhone.requestFocus();
				mPhone.setError(getString(R.string.regist_phone_error_e));
				break;
			}
			if (!CheckUtil.isPhone(phone)) {
				mPhone.requestFocus();
				mPhone.setError(getString(R.string.regist_phone_error_v));
				break;
			}
			if (TextUtils.isEmpty(verification)) {
				mVerification.requestFocus();
				mVerification.setError(getString(R.string.regist_ver_error));
				break;
			}
			flag = true;
		} while (false);
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The same tag is passed to onPageStart in onResume and onPageEnd in onPause, so each
	 * analytics page span opens and closes under one name.
	 */
	public String setActivtyTag() {
		return "快速注册界面";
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
