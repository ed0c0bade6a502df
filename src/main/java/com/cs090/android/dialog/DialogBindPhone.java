/*
 * Binds a phone number to the logged-in account through an SMS verification code. The constructor
 * inflates and wires everything, so the dialog is ready as soon as it is built. The code button
 * checks the phone field and saves the number so it is refilled next time. It then encrypts
 * {"mobile"} with CipherUtils and posts user get_authcode, starting a 60 countdown on state 200
 * and toasting the server message otherwise. OK posts myauth_mobile with the phone, code and
 * token. Success clears the saved number and dismisses; failure toasts and leaves the dialog open.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.view.CountDownTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogBindPhone extends Dialog {
	private Context context;
	/**
	 * Preference key for the last number a code was requested for; written in getVerCode and
	 * cleared after a successful bind.
	 */
	private final String PHONE_KEY = "dialog_phonekey";// 保存手机号码至本地

	private CountDownTextView countDownTextView;
	private EditText ed_yanzhengma, ed_phone;

	private Window window = null;

	public DialogBindPhone(Context context) {
		super(context);
		this.context = context;
		// Runs in the constructor, so requestWindowFeature comes before setContentView, as Android
		// requires.
		initViews();
	}

	void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_bindphone, null);
		setContentView(view);
		windowDeploy(0, 0);// 设置窗口位置及大小
		ed_phone = (EditText) view.findViewById(R.id.ed_phone);
		ed_yanzhengma = (EditText) view.findViewById(R.id.ed_yanzhengma);
		TextView ok = (TextView) findViewById(R.id.ok);
		TextView cancle = (TextView) findViewById(R.id.cancle);
		countDownTextView = (CountDownTextView) view
				.findViewById(R.id.regist_get_verification);
		countDownTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 对手机号码进行非空判断
				String phone = ed_phone.getText().toString();
				// Only emptiness is checked; any non-empty text is sent as the number.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					getVerCode(phone);
				}

			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();

			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();// 调用dismiss()方法后，对话框窗体就关闭了
			}
		});
		// Refills the number from an earlier code request that did not end in a successful bind.
		String phone = SharedprefUtil.getString(context, PHONE_KEY, "");
		// 回填上次保存的手机号码
		if (!TextUtils.isEmpty(phone)) {
			ed_phone.setText(phone);
		}

	}

	/**
	 * 获取验证码
	 */
	private void getVerCode(String phone) {
		// Saved before the request is sent, so the number is kept even if the request fails.
		SharedprefUtil.saveString(context, PHONE_KEY, phone);
		Map<String, String> map = new HashMap<>();
		map.put("apiname", "user");
		map.put("method", "get_authcode");
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String c = obj.toString();
		// If encryption throws, this empty string is what gets posted as endata.
		String s = "";
		try {
			s = CipherUtils.encrypt("CHANGEME", c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("endata", s);
		PostFormBuilder builder = OkHttpUtils.post();
		builder.url("https://api.app.example/").headers(BaseRequest.getRequestHeaders())
				.params(map).build().execute(new JsonResponseCallBack() {
					@Override
					public void onResponse(String response, int id) {
						// The base callback runs before this dialog reads the response.
						super.onResponse(response, id);

						JsonResponse j = ParseBaseResponse
								.parseJsonResponse(response);
						if (j.getState() != 200) {
							Toast.makeText(context, j.getMsg(),
									Toast.LENGTH_LONG).show();
						} else {
							// The countdown starts only when the server reports state 200.
							countDownTextView.startCountDownTimer(60);
						}
					}
				});
	}

	/**
	 * 提交
	 */
	private void submit() {
		String phone = ed_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("apiname", "user");
			map.put("method", "myauth_mobile");
			JSONObject obj = new JSONObject();
			try {
				// The phone is read from the field again, and the code is sent even when its field
				// is empty.
				obj.put("mobile", ed_phone.getText().toString());
				obj.put("authcode", ed_yanzhengma.getText().toString());
				obj.put("token", Cs090Application.getInstance().getUser_2()
						.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String c = obj.toString();
			String s = "";
			try {
				s = CipherUtils.encrypt("CHANGEME", c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("endata", s);
			PostFormBuilder builder = OkHttpUtils.post();
			builder.url("https://api.app.example/").headers(BaseRequest.getRequestHeaders())
					.params(map).build().execute(new JsonResponseCallBack() {
						@Override
						public void onResponse(String response, int id) {
							super.onResponse(response, id);
							JsonResponse jsonResponse = ParseBaseResponse
									.parseJsonResponse(response);
							// Only state 200 closes the dialog and clears the saved number;
							// otherwise the server message is toasted and the user can retry.
							if (jsonResponse.getState() == 200) {
								Toast.makeText(context, "绑定成功",
										Toast.LENGTH_SHORT).show();
								SharedprefUtil.resetByKey(context, PHONE_KEY);
								dismiss();
							} else {
								Toast.makeText(context, jsonResponse.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		window.setBackgroundDrawableResource(R.color.transparent); // 设置窗口背景
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x; // 设置left、right方向偏移量
		wl.y = y; // 设置top、bottom方向偏移量
		// Alpha 0.9 makes the whole dialog window slightly see-through.
		wl.alpha = 0.9f;// 透明度
		wl.gravity = Gravity.CENTER; // 设置显示位置
		// Window width is the screen width minus 40dp converted through ScreenUtil.dip2px.
		wl.width = context.getResources().getDisplayMetrics().widthPixels
				- ScreenUtil.dip2px(context, 40);
		window.setAttributes(wl); // 设置生效
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
