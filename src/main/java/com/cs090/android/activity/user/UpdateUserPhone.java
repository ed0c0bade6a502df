/*
 * Lets the signed-in user see, bind or unbind the mobile number on their account. onCreate loads
 * the cached user and asks the server for its profile. onSuccess masks the returned mobile and
 * sets the action label, and the gobind click either opens a one-time unbind confirmation or
 * launches BindUserPhone. The inline form requests an SMS code (getVerifiCode) and then submits
 * the number plus that code (submit). Each server call sends apiname and method as form fields
 * with a JSON payload encrypted by CipherUtils in endata, and a successful bind or unbind goes
 * through saveUser and closes the screen.
 */
package com.cs090.android.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CountDownTextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserPhone extends BaseActivity {
	Button btn_clear1;
	private EditText ed_yanzhengma;
	private CountDownTextView mGetVerification;
	private EditText ed_phone;
	private final String PHONE_KEY = "phone";
	private TextView gobind;
	private User user;
	private TextView tvhast;
	/**
	 * Empty until the profile reply arrives, then holds the masked number, or stays empty when
	 * none is bound. The gobind click branches on this, so before the reply lands a click always
	 * opens the bind screen.
	 */
	private String tel="";
	/**
	 * Unmasked copy of the bound number, set only when the profile returns a non-empty mobile.
	 */
	private String realtel;

	
	/**
	 * Confirmation shown before unbinding. It is built in a field initializer, so it exists before
	 * onCreate runs. Confirm runs unbindphone and then dismisses, while cancel only dismisses.
	 */
	MaterialDialog mMaterialDialog = new MaterialDialog(this)
    .setMessage("解绑仅限一次")
    .setPositiveButton("确定", new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			unbindphone();
			mMaterialDialog.dismiss();
		}
	})
    .setNegativeButton("取消", new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMaterialDialog.dismiss();
		}
	}); 

	/**
	 * Posts the unbind request for the application's current token. On state 200 saveUser stores
	 * an empty string as the user's mobile and the screen closes. Any other state only shows the
	 * server message and leaves the screen open.
	 */
	private void unbindphone() {
						 Map<String,String> map = new HashMap<String,String>();
						 map.put("apiname", "user");
				         map.put("method", "unbind_mobile");
				         JSONObject obj2 = new JSONObject();
		         	            try {
		         	            	obj2.put("token", Cs090Application.getInstance().getUser_2().getToken());
		         					} catch (JSONException e2) {
		         						e2.printStackTrace();
		         					}
				         String json=obj2.toString();
				         String enString = "";
				         try {
				         	// If encryption throws, the exception is only printed and endata is
				         	// sent as the empty string.
				         	enString = CipherUtils.encrypt("XXXXXXXX", json);
				         } catch (Exception e1) {
							e1.printStackTrace();
						}
				         map.put("endata", enString);
							((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.sample-host.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
								@Override
								public void onResponse(String response, int id) {
									 super.onResponse(response, id);
									 JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
									 // Success is judged only by state 200. submit and
									 // getVerifiCode follow the same pattern.
									 if (jsonResponse.getState()==200) {
										Toast.makeText(UpdateUserPhone.this, "解绑成功", Toast.LENGTH_SHORT).show();
										
										
										saveUser(jsonResponse.getData(), "");
										
										
										UpdateUserPhone.this.finish();
									 }else {
										Toast.makeText(UpdateUserPhone.this, jsonResponse.getMsg(), Toast.LENGTH_SHORT).show();
										}

								}});

	}

	/**
	 * The server may return a new token after binding or unbinding. It replaces the in-memory
	 * user's token; the user, with its new mobile ("" once unbound), is the single stored User
	 * row, so later requests use it. deleteAll runs before save so the table only ever holds this
	 * one user.
	 */
	private void saveUser(String data, String mobile) {
		try {
			// A data string that is not a JSON object lands in the outer catch, so neither the
			// token nor the mobile is updated.
			JSONObject jsonObj=new JSONObject(data);
			DbUtils dbUtils=Cs090Application.getInstance().getDbUtils();
			User user=Cs090Application.getInstance().getUser_2();
			if (jsonObj.has("token")) {
				String token=jsonObj.getString("token");
				Cs090Application.getInstance().updateUser(token);
				if (user!=null) {
					user.setToken(token);
				}
			}
			// Without an in-memory user the table is left untouched, although a returned token has
			// already reached the application through updateUser.
			if (user!=null) {
				user.setMobile(mobile);
				try {
					dbUtils.deleteAll(User.class);
					dbUtils.save(user);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateuserphone);
		// Captured once, before initView and initData. initData and submit read the token from
		// this reference.
		user = Cs090Application.getInstance().getUser_2();
		initView();
		initData();

	}
	
	private void initData() {
		if(user != null){
			String token = user.getToken();
			JSONObject json = new JSONObject();
			try {
				if(user!=null){
				json.put("token", token);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Tag 1 marks the profile request, and onSuccess matches the same id. With no cached
			// user no request is sent, so tel stays empty.
			postRequest("user", "userinfo", json, 1);
		}
		// A bound number (tel non-empty) opens the unbind dialog. Otherwise BindUserPhone starts
		// with request code 1, which onActivityResult watches.
		gobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tel.equals("")){
					mMaterialDialog.show();
				}else{
				Intent intent =new Intent(UpdateUserPhone.this,BindUserPhone.class);
				startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A successful bind on the child screen also closes this one, so the user returns past
			// it. Other results keep it open.
			if (RESULT_OK == resultCode) {
				finish();
			}
			break;
		}
	}
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case 1:
			String data = json.getData();
			try {
				JSONObject jsons = new JSONObject(data);
				// getString throws when the key is missing, which drops into the catch and leaves
				// both labels unchanged.
				tel = jsons.getString("mobile");
				if(!tel.equals("")){
					realtel=tel;
					// Keeps the first three characters and characters eight to eleven, so
					// 13812345678 becomes 138****5678.
					String head = tel.substring(0, 3);
					String late = tel.substring(7, 11);
					tel = head +"****"+late;
					tvhast.setText("已绑手机 : "+tel);
					gobind.setText("解绑手机");
				}else{
					tvhast.setText("已绑手机 : "+"暂未绑定手机");
					// Only the unbound branch forces the button visible. The bound branch keeps
					// whatever visibility it already has.
					gobind.setVisibility(View.VISIBLE);
					gobind.setText("立即绑定");
				}
			} catch (JSONException e) {e.printStackTrace();}
			break;
		}
	}
	private void initView() {
		Typeface icon = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		TextView menu = (TextView) findViewById(R.id.menu);
		tvhast = (TextView) findViewById(R.id.tvhast);
		gobind = (TextView) findViewById(R.id.gobind);
		View iv_phone = findViewById(R.id.iv_phone);
		View iv_callqq = findViewById(R.id.iv_callqq);
		TextView title = (TextView) findViewById(R.id.title);
		btn_clear1 = (Button) findViewById(R.id.clear1);
		ed_phone = (EditText) findViewById(R.id.regist_phone);
		ed_yanzhengma = (EditText) findViewById(R.id.regist_verification);
		mGetVerification = (CountDownTextView) findViewById(R.id.regist_get_verification);
		back.setTypeface(icon);
		menu.setText("修改");
		title.setText("修改手机号码");
		// Prefills the number last submitted, which submit stores under the same key.
		String phone = SharedprefUtil.getString(this, PHONE_KEY, "");
		if (!TextUtils.isEmpty(phone)) {
			ed_phone.setText(phone);
		}

		iv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打电话
				ActivityUtil.call(UpdateUserPhone.this, getString(R.string.about_us_phone));
			}
		});
		iv_callqq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开QQ会话
				String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.about_us_qq);
				// Opens a QQ chat through the mqqwpa scheme, addressed to the account in the
				// about_us_qq string.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
				UpdateUserPhone.this.startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateUserPhone.this.finish();
			}
		});
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		btn_clear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_phone.getText().clear();
			}
		});

		ed_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the field has text. The focus listener below
				// also hides it whenever the field loses focus.
				if (StrUtils.areNotEmpty(s.toString())) {
					btn_clear1.setVisibility(View.VISIBLE);
				} else {
					btn_clear1.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		ed_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
					btn_clear1.setVisibility(View.VISIBLE);
				} else {
					btn_clear1.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mGetVerification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifiCode();
			}
		});
	}
	private void submit() {
		String phone = ed_phone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// Saved before the request is sent, so the typed number is remembered even if binding
			// then fails.
			SharedprefUtil.saveString(this, PHONE_KEY, phone);
				Map<String,String> map = new HashMap<String,String>();
				 map.put("apiname", "user");
		         map.put("method", "myauth_mobile");
		         JSONObject obj2 = new JSONObject();
         	    try {
         	    	obj2.put("mobile", ed_phone.getText().toString());
         	    	obj2.put("authcode", ed_yanzhengma.getText().toString());
    				// Uses the user captured in onCreate, not a fresh read from the application.
    				obj2.put("token", user.getToken());
    			} catch (JSONException e2) {e2.printStackTrace();}
    			String json=obj2.toString();
		         String enString = "";
		         try {
		         	enString = CipherUtils.encrypt("XXXXXXXX", json);
		         } catch (Exception e1) {
					e1.printStackTrace();
				}
		         map.put("endata", enString);
					((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.sample-host.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
						@Override
						public void onResponse(String response, int id) {
							 super.onResponse(response, id);
							 JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
							 if (jsonResponse.getState()==200) {
								Toast.makeText(UpdateUserPhone.this, "绑定成功", Toast.LENGTH_SHORT).show();
								// Stores the typed number as the user's mobile, along with any new
								// token the server returns, then closes the screen.
								saveUser(jsonResponse.getData(), phone);
								UpdateUserPhone.this.finish();
							 }else {
								Toast.makeText(UpdateUserPhone.this, jsonResponse.getMsg(), Toast.LENGTH_SHORT).show();
							}	
						}});
		}
	}	
	private void getVerifiCode() {
		String phone = ed_phone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			Map<String,String> map = new HashMap<String,String>();
			 map.put("apiname", "user");
	         map.put("method", "get_authcode");
	         JSONObject obj2 = new JSONObject();
		         	            try {
		         	            	obj2.put("mobile", phone);
		         					} catch (JSONException e2) {
		         						e2.printStackTrace();
		         					}
			         String json=obj2.toString();
			         String enString = "";
			         try {
			         	enString = CipherUtils.encrypt("XXXXXXXX", json);
			         } catch (Exception e1) {
						e1.printStackTrace();
					}
			         map.put("endata", enString);
						((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.sample-host.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
							@Override
							public void onResponse(String response, int id) {
								super.onResponse(response, id);
								JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
								// Only a successful reply starts the 60-unit countdown on the
								// get-code view. A failure shows the server message for longer
								// than the other toasts.
								if (jsonResponse.getState()!=200) {
									Toast.makeText(UpdateUserPhone.this, jsonResponse.getMsg(), Toast.LENGTH_LONG).show();
								}else {
									mGetVerification.startCountDownTimer(60);
							}
						
							}});
		}
	}
	private void clearCache() {
		// Removes the remembered number that initView uses to prefill the phone field.
		SharedprefUtil.resetByKey(this, PHONE_KEY);
	}
}
