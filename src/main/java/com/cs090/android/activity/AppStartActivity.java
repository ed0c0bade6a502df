/*
 * Runs at launch: starts Baidu stats, then asks for storage and then phone-state permission one at
 * a time, with each answer continuing the chain through onRequestPermissionsResult. Once the phone
 * step is settled, it stores a device id in both the application object and shared preferences. It
 * also fires a user-info request that refreshes the "showperred" flag, then opens
 * GuidepageActivity or WelcomeActivity and finishes itself. The user-info request is asynchronous,
 * so its callback can arrive after finish() has already run.
 */
package com.cs090.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.baidu.push.BaiduUtils;
import com.cs090.android.baseactivities.UIActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.OpenUDID_manager;
import com.cs090.android.util.SharedprefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartActivity extends UIActivity {
	/**
	 * Each request asks for a single permission, and these codes tell onRequestPermissionsResult
	 * which of the two requests a result answers.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
	private static final int READ_PHONE_STATE_REQUEST_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.start(this);
		setSwipeBackEnable(false);
		requestSDCardPermission();
	}

	private void requestSDCardPermission() {
		// Zero is PERMISSION_GRANTED, so a launch where storage is already granted skips straight
		// to the phone-state step with no prompt.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
			//权限还没有授予，申请权限
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			requestPhonePermission();
		}
	}

	private void requestPhonePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0) {
			//权限还没有授予，申请权限
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
		} else {
			// A true flag means the last stored id came from DeviceUtil, so it is re-fetched only
			// if the application object holds none. A false flag means the last id was a fallback,
			// so the real id is tried again on every launch.
			if (SharedprefUtil.getBoolean(this, "isdeviceIdVALID", false)) {
				//之前获取拿到的手机id
				String deviceID = Cs090Application.getInstance().getDeviceId_2();
				if (TextUtils.isEmpty(deviceID)){
					getValidDeviceId();
				}
			} else {
				getValidDeviceId();
			}
			//获取用户信息
			getUserInfo();
			judgeIsFirstInstall();
		}
	}

	/**
	 * Reached only when a storage result is neither granted nor denied. Confirming moves on
	 * without storage, while cancelling asks for storage again.
	 */
	private void showSDCardPermissionDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage("请赋予应用访问存储的权限，不开启将无法正常工作！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestPhonePermission();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestSDCardPermission();
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Clears the valid-id flag so the next launch retries DeviceUtil. A previously saved "devicId"
	 * is left as it is, and a new OpenUDID value is written only when none was saved.
	 */
	private void generateOwnerDeviceId() {
		SharedprefUtil.saveBoolean(this, "isdeviceIdVALID", false);
		//之前保存的手机id
		String devicId = SharedprefUtil.getString(this, "devicId", "");
		if (TextUtils.isEmpty(devicId)) {
			//如果为空，则获取生成的id，并不一定可靠
			String UDID = OpenUDID_manager.getOpenUDID();
			wirteDeviceIdToSP(UDID);
		}
	}

	/**
	 * An empty id from DeviceUtil, such as when phone-state access is unavailable, falls back to
	 * generateOwnerDeviceId.
	 */
	private void getValidDeviceId() {
		String deviceId = DeviceUtil.getDeviceId(this);
		if (TextUtils.isEmpty(deviceId)) {
			generateOwnerDeviceId();
		} else {
			SharedprefUtil.saveBoolean(this, "isdeviceIdVALID", true);
			wirteDeviceIdToSP(deviceId);
		}
	}

	private void wirteDeviceIdToSP(String deviceId) {
		// Both the DeviceUtil id and the OpenUDID value pass through generateDeviceId, so the
		// application object and the "devicId" preference hold the same derived value.
		final String newId = DeviceUtil.generateDeviceId(deviceId);
		Cs090Application.getInstance().setDeviceId(newId);
		SharedprefUtil.saveString(this, "devicId", newId);
	}

	/**
	 * Confirming proceeds as the denial branch does, with a fallback id, user info and routing,
	 * while cancelling asks for phone state again.
	 */
	private void showPhoneStatePermissionDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage("请赋予应用获取手机状态的权限，不开启将无法正常工作！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						generateOwnerDeviceId();
						getUserInfo();
						judgeIsFirstInstall();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPhonePermission();
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//根据requestCode处理用户对权限申请的选择
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// Only the first result is read, since each request asks for a single permission. A
			// cancelled request can deliver an empty array, which falls through to the dialog.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//允许之后的行为
				requestPhonePermission();
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				//禁止之后的行为
				Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
				// A storage denial only shows a hint and still continues to the phone-state step.
				requestPhonePermission();
			} else {
				showSDCardPermissionDialog();
			}
		} else if (requestCode == READ_PHONE_STATE_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//允许之后的行为
				getValidDeviceId();
				getUserInfo();
				judgeIsFirstInstall();
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				//禁止之后的行为
				Toast.makeText(this, "请在应用权限管理中打开电话权限", Toast.LENGTH_LONG).show();
				generateOwnerDeviceId();
				getUserInfo();
				judgeIsFirstInstall();
			} else {
				showPhoneStatePermissionDialog();
			}
		}
	}

	private void judgeIsFirstInstall() {
		// The stored value defaults to "0". Any mismatch with the installed version name goes to
		// the guide page, whether on a fresh install or an upgrade from a stored "2.1" to "2.2".
		// This method never writes the flag itself.
		String flag = SharedprefUtil.get(AppStartActivity.this, "isfirstinstall", "0");
		String vername = DeviceUtil.getVersionName(AppStartActivity.this);
		if (!flag.equals(vername)) {
			Intent intent = new Intent(AppStartActivity.this, GuidepageActivity.class);
			resetPush();
			startActivity(intent);
		} else {
			Intent intent = new Intent(AppStartActivity.this, WelcomeActivity.class);
			startActivity(intent);
		}
		// Finishing on both paths removes the launch screen from the back stack.
		finish();
	}

	/**
	 * Runs only on the guide-page path. It sets "shouldreset" and starts push work with the key
	 * BaiduUtils.getMetaValue returns for "api_key".
	 */
	private void resetPush() {
		SharedprefUtil.saveBoolean(this, "shouldreset", true);
		PushManager.startWork(
				getApplicationContext(),
				0,
				BaiduUtils.getMetaValue(AppStartActivity.this, "api_key"));
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		User user = Cs090Application.getInstance().getUser_2();
		// With no stored user, the red-dot flag is cleared and no request is sent.
		if (user == null) {
			SharedprefUtil.saveBoolean(this, "showperred", false);
		} else {
			String token = user.getToken();
			Map<String, String> params = new HashMap<>();
			params.put("apiname", "user");
			params.put("method", "userinfo");
			JSONObject obj = new JSONObject();
			try {
				obj.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The token travels only inside "endata", encoded by BaseRequest.getEnData, alongside
			// the plain apiname and method parameters.
			params.put("endata", BaseRequest.getEnData(obj));
			PostFormBuilder builder = OkHttpUtils.post().url("https://api.portal.example/");
			PostFormBuilder postFormBuilder = builder.headers(BaseRequest.getRequestHeaders());
			postFormBuilder.params(params).build().execute(new JsonResponseCallBack() {
				@Override
				public void onError(Call call, Exception e, int id) {
					super.onError(call, e, id);
					finish();
				}

				@Override
				public void onResponse(String response, int id) {
					super.onResponse(response, id);
					// A null response, an unparsable body or an exception thrown while parsing
					// leaves "showperred" at its previous value.
					if (response != null) {
						JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
						if (json != null) {
							try {
								parseJson(json);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 解析数据
	 */
	protected void parseJson(JsonResponse json) {
		// Only state 200 updates the flag, and any other state leaves it untouched.
		if (json.getState() == 200) {
			String data = json.getData();
			parseUserInfo(data);
		}
	}

	private void parseUserInfo(String data) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
			// Each key missing from the payload counts as zero, so a partial response still works,
			// and a JSONException from bad data or a non-integer value leaves the flag unchanged.
			int new_comment = 0;
			int new_reply = 0;
			int new_pms = 0;
			int friend_requests = 0;
			int thread_replies = 0;
			if (obj.has("new_comment")) {
				new_comment = obj.getInt("new_comment");
			}
			if (obj.has("new_reply")) {
				new_reply = obj.getInt("new_reply");
			}
			if (obj.has("thread_replies")) {
				thread_replies = obj.getInt("thread_replies");
			}
			if (obj.has("friend_requests")) {
				friend_requests = obj.getInt("friend_requests");
			}
			if (obj.has("new_pms")) {
				new_pms = obj.getInt("new_pms");
			}

			// For example, new_comment 2 and thread_replies 1 give 3, which sets "showperred".
			int count = new_comment + new_reply + new_pms + friend_requests + thread_replies;
			if (count > 0) {
				SharedprefUtil.saveBoolean(this, "showperred", true);
			} else {
				SharedprefUtil.saveBoolean(this, "showperred", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
