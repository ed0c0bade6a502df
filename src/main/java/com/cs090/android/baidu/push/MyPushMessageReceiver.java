/*
 * Receives push-service callbacks and turns notification payloads into screens. On a successful
 * bind, onBind stores the user and channel ids in shared preferences and on the application, then
 * passes them to a SaveThread. A tapped notification goes to updateContent, which appends the
 * payload to a timestamped log string in BaiduUtils, parses the custom JSON and picks a target
 * screen from its integer "type". A notification that arrives while MessageDetailActivity is in
 * the foreground goes to parseData, which only forwards chat messages to the open chat through a
 * local broadcast. The tag and unbind callbacks only log.
 */
package com.cs090.android.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.WelcomeActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.gq.GQDetailActivity;
import com.cs090.android.activity.user.MessageDetailActivity;
import com.cs090.android.activity.user.MyMessageActivity;
import com.cs090.android.event.SaveThread;
import com.cs090.android.netcore.PushInfiClick;
import com.cs090.android.util.AppUtils;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.SharedprefUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver：处理绑定、透传消息、通知到达与点击，以及tag相关操作的回调。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	/**
	 * 绑定请求的结果回调。成功时保存user id和channel id，并交给SaveThread处理。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		LogUtil.d("responseString", responseString);

		// Only errorCode 0 saves anything; on failure no ids are stored and no thread is started.
		if (errorCode == 0) {
			SharedprefUtil.save(context, "com.cs090.baidu_user_id", userId);
			SharedprefUtil.save(context, "com.cs090.baidu_channel_id", channelId);
			BaiduInfo baiduInfo = new BaiduInfo();
			baiduInfo.setAppId(appid);
			baiduInfo.setUserId(userId);
			baiduInfo.setChannelId(channelId);
			baiduInfo.setRequestId(requestId);
			app = Cs090Application.getInstance();
			app.setBaiduInfo(baiduInfo);
			// The thread is created lazily and kept in a field; it is given the BaiduInfo before
			// start() so it runs with the new ids.
			if (saveThread == null) {
				saveThread = new SaveThread();
			}
			saveThread.setBaiduInfo(baiduInfo);
			saveThread.start();
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, "onMessage");
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		// Navigation depends only on customContentString; title and description play no part in
		// it.
		updateContent(context, customContentString);
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		Log.d(TAG, "onNotificationArrived" + context + description + customContentString);
		// The arriving payload is inspected only while the chat detail screen is in front;
		// otherwise only a tap, through updateContent, acts on it.
		if(AppUtils.isForeground(context, MessageDetailActivity.class.getName())){
			parseData(context, customContentString);
		}
	}
	
	/**
	 * Null or empty payloads are ignored, and a missing "type" leaves 0, which skips the switch.
	 * Example: {"type":5,"uid":"7"} while the stored "currentChatId" is "7" broadcasts the raw
	 * string. With no chat open, the stored default "-1" matches no normal uid.
	 */
	private void parseData(Context context, String customContentString) {
		if (customContentString == null
				|| TextUtils.isEmpty(customContentString)) {
		} else {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				int myType = 0;
				if (!customJson.isNull("type")) {
					myType = customJson.getInt("type");
				}
				if (myType > 0) {
						switch (myType) {
						case 5:
							String currentToUid = SharedprefUtil.get(context, "currentChatId", "-1"); // 获取当前聊天对象
							if (!customJson.isNull("uid")){
								String toUid = customJson.getString("uid");
								if(currentToUid.equals(toUid)){ //只有当前是和此人聊天才发消息更新聊天界面
									sendNewMessageBroadCast(context,customContentString);
								}
							}
						// Case 5 falls through into default, which only breaks.
						default:
							break;
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d("responseString", "onSetTags" + responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d("responseString", "onDelTags: " + responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + "tags= "
				+ tags.size() + "--->" + tags.toString() + " requestId="
				+ requestId;
		Log.d("responseString", "onListTags: " + responseString);
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功；非0表示失败。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			Log.d(TAG, "解绑成功");
		}
	}

	/**
	 * Appends to the shared static BaiduUtils.logStringCache one entry per tap, formatted
	 * "HH-mm-ss: content" and separated by newlines. Example: an empty cache and content X at
	 * 09:05:07 gives "09-05-07: X", and the next entry is prefixed with "\n". The log is updated
	 * before the payload is checked, so null content is recorded as the text "null".
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		// The "" + prefix turns a null cache into the text "null", which then counts as non-empty
		// and gets a newline.
		String logText = ""
				+ BaiduUtils.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		logText += content;
		BaiduUtils.logStringCache = logText;

		if (content == null || TextUtils.isEmpty(content)) {
		} else {

			JSONObject customJson = null;
			try {
				customJson = new JSONObject(content);
				int myType = 0;
				
				if (!customJson.isNull("type")) {
					myType = customJson.getInt("type");
				}
				// An "id" containing "gh_" launches a mini program independently of the type
				// switch, so one payload can open both a mini program and a screen.
				if (!customJson.isNull("id") && customJson.getString("id").contains("gh_")) {
					jumpTomini(context, customJson);
				}
				Log.d(TAG, "myType = " + myType);
				// 3 and 6 open forum detail, 1 and 2 the message list, 4 and 11 a web page, 5
				// chat, 8 the shop handler and 9 GQ detail; zero, negative and unlisted types do
				// nothing.
				if (myType > 0) {
					switch (myType) {
					case 3:
						jumpToBBSDetailActivity(context, customJson, myType);
						break;
					case 6:
						jumpToBBSDetailActivity(context, customJson, myType); //论坛
						break;
					case 11:
						jumpToWapLoadUrlActivity(context, customJson);
						break;
					case 1:
						jumpToNoticeActivity(context, customJson); 
						break;
					case 2:
						jumpToNoticeActivity(context, customJson);
						break;
					case 4:
						jumpToWapLoadUrlActivity(context, customJson);
						break;
					case 5:
						jumpToPersonalChatActivity(context, customJson);
						break;
					case 8:
						jumpToShopDetailActivity(context, customJson);
						break;
					case 9:
						jumpToGQDetailActivity(context, customJson);
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logged-in users get MyMessageActivity; others get WelcomeActivity plus a register-first
	 * toast. NEW_TASK is required because the activity is started from the application context.
	 */
	private void jumpToNoticeActivity(Context context, JSONObject jObj) {

		if (Cs090Application.getInstance().isLogin()) {
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), MyMessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		} else { // 没登陆
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
			DialogUtil.showToast(context, context.getResources().getString(R.string.dialog_regist_first));
		}
	}

	/**
	 * Type 3 reads the id from "ptid" and type 6 from "id". A missing key or a non-integer value
	 * leaves 0, which still opens the page with tid=0. Example: {"ptid":123} with type 3 logs the
	 * click as "123" and opens tid=123.
	 */
	private void jumpToBBSDetailActivity(Context context, JSONObject jObj, int type) {

		int id = 0;
		switch (type) {
		case 3:
			try {
				if (jObj != null && !jObj.isNull("ptid")) {
					id = jObj.getInt("ptid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				if (jObj != null && !jObj.isNull("id")) {
					id = jObj.getInt("id");
					Log.d(TAG, "id = " + id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), FormDetailViewpageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PushInfiClick.doClickLog(""+id);
		String url = "http://bbs.cs090.com/plugin.php?id=appwap:view&tid="+id;	
		intent.putExtra("url", url);		
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * toUid and toName default to empty strings. If the stored "currentChatId" equals toUid, that
	 * chat is already open and nothing starts. Logged-out users get MainActivity and a toast.
	 */
	private void jumpToPersonalChatActivity(Context context, JSONObject jObj) { //5
		if (Cs090Application.getInstance().isLogin()) {
			String toName = "";
			String toUid = "";
			if (jObj != null) {
				try {
					if(!jObj.isNull("friendname"))toName = jObj.getString("friendname");
					if(!jObj.isNull("uid")){
					    toUid = jObj.getString("uid");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String currentToUid = SharedprefUtil.get(context, "currentChatId", "-1"); // 获取当前聊天对象
			if (!currentToUid.equals(toUid)) { // 不是当前聊天才进入聊天界面
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.addCategory("user");
				intent.putExtra("toUid", toUid);
				intent.putExtra("toName", toName); 
				intent.setClass(context.getApplicationContext(), MessageDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				context.getApplicationContext().startActivity(intent);

			}

		} else { // 没登陆
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
			DialogUtil.showToast(context, context.getResources().getString(R.string.dialog_regist_first));
		}

	}

	private Cs090Application app;
	private SaveThread saveThread;
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Receivers registered with LocalBroadcastManager for this action get the raw payload under
	 * "message"; the manager is fetched once and then reused from the field.
	 */
	private void sendNewMessageBroadCast(Context context,String message) {
		Intent intent = new Intent("com.cs090.newmsg");
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(context);
		}
		intent.putExtra("message", message);
		localBroadcastManager.sendBroadcast(intent);
	}
	

	private void jumpToShopDetailActivity(Context context, JSONObject jObj) {
		int id = 0;
		try {
			if (jObj != null && !jObj.isNull("id")) {
				id = jObj.getInt("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id is passed as text under "GQDetailActivity.id"; a missing or unreadable id is sent as
	 * "0".
	 */
	private void jumpToGQDetailActivity(Context context, JSONObject jObj) {
		int id = 0;
		if (jObj != null) {
			try {
				if (!jObj.isNull("id")){
					id = jObj.getInt("id");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("GQDetailActivity.id", id + "");

		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), GQDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.getApplicationContext().startActivity(intent);

	}
	
	/**
	 * split takes a regex, so "[|]" matches a literal bar. Example: "gh_abc|pages/index" gives
	 * userName "gh_abc" and path "pages/index", while an id without a bar leaves path unset. The
	 * click is logged with "pushid", which is empty when absent. Cs090Application.wxapi must
	 * already be initialized.
	 */
	private void jumpTomini(Context context, JSONObject jObj) {
		String id = "";
		String pushid="";
		if (jObj != null) {
			try {
				if (!jObj.isNull("id")) {
					id = jObj.getString("id");
				}
				if (!jObj.isNull("pushid")) {
					pushid = jObj.getString("pushid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (id.length()>0) {
			PushInfiClick.doClickLog(pushid);
		    String str = id;
		    // 格式为 "小程序原始id|页面路径"
		    String[] strs = str.split("[|]");
			
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = strs[0]; // 小程序原始id
			if (strs.length > 1) req.path = strs[1];            // 小程序页面路径
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
			Cs090Application.wxapi.sendReq(req);
		}
	}
	
    /**
     * "alert" becomes the title and "url" the page; missing keys are passed to AppWebView as empty
     * strings.
     */
    private void jumpToWapLoadUrlActivity(Context context, JSONObject jObj) {
		String url = "";
		String title = "";
		if (jObj != null) {
			try {
				if (!jObj.isNull("alert")) {
					title = jObj.getString("alert");
				}
				if (!jObj.isNull("url")) {
					url = jObj.getString("url");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setClass(context.getApplicationContext(), AppWebView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);

	}

}
