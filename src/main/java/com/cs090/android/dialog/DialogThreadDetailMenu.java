/*
 * Bottom-sheet menu for a thread detail screen. It shares a ShareData item to WeChat chat or
 * timeline, QQ or SinaActivity, copies its link, and passes the collect, author-only, refresh and
 * report buttons to an IMenuClick listener as tags 4 to 7. Callers call init() to inflate the
 * layout and wire clicks, then setShareData(), which also rewrites the share URL. WeChat sharing
 * runs as an EventBus chain: a GetImgEvent loads the thumbnail into the static share_bitmap on a
 * background thread, then a StartSendReq builds and sends the request on the main thread and
 * dismisses. dismiss() unregisters from EventBus, and onCreate() or setShareData() register again.
 */
package com.cs090.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.WxUtil;
import com.cs090.android.activity.SinaActivity;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.ImageDownLoadCallBack;
import com.cs090.android.netcore.DownLoadImage;
import com.cs090.android.netcore.DownLoadImageService;
import com.cs090.android.netcore.RecordShareRequest;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.Util;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class DialogThreadDetailMenu extends Dialog implements View.OnClickListener {

	/**
	 * shareToQQ casts this to Activity, so the dialog must be built with an Activity context for
	 * QQ sharing to work.
	 */
	private Context context;
	private Window window = null;
	/**
	 * Both SDK handles are copied from Cs090Application in init(), so no share can run before
	 * init().
	 */
	private IWXAPI wxapi;
	private ShareData shareData;
	private Tencent mTencent;
	private ClipboardManager myClipboard;
	/**
	 * Holds the last clip built by copy().
	 */
	private ClipData myClip;
	/**
	 * 分享的图片
	 */
	private static Bitmap share_bitmap;
	/**
	 * 发送缩略图的大小
	 */
	private static final int THUMB_SIZE = 150;
	private OnDialogDismiss onDialogDismiss;

	private TextView tv_zhikanlouzhu;
	private TextView tv_shoucang_status;
	private ImageView img_shoucang;

	/**
	 * Default bus shared app-wide; this dialog receives events through onEventAsync and
	 * onEventMainThread, so it must be registered for a WeChat share to go past shareToWX_PYQ.
	 */
	private EventBus eventbus = EventBus.getDefault();

	/**
	 * Set in init(), so misbottomll() and showbottomll() need init() to have run first.
	 */
	private LinearLayout ll_bottom;

	/**
	 * Only this constructor registers with EventBus and sets user. Every constructor sets context
	 * and the clipboard.
	 */
	public DialogThreadDetailMenu(Context context) {
		super(context);
		// Registration here, in onCreate() and in setShareData() lets a dialog that was dismissed,
		// and therefore unregistered, receive events again when it is reused.
		if (!eventbus.isRegistered(this))
			eventbus.register(this);
		this.context = context;
		this.user = Cs090Application.getInstance().getUser_2();
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public DialogThreadDetailMenu(Context context, int theme) {
		super(context, theme);
		this.context = context;
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public DialogThreadDetailMenu(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private IMenuClick iMenuClick;
	private ImageLoader imageLoader;
	private User user;

	public IMenuClick getiMenuClick() {
		return iMenuClick;
	}

	public void setiMenuClick(IMenuClick iMenuClick) {
		this.iMenuClick = iMenuClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!eventbus.isRegistered(this))
			eventbus.register(this);
	}

	public interface IMenuClick {
		void onMenuClick(int tag);
	}

	public void misbottomll() {
		ll_bottom.setVisibility(View.GONE);
	}

	public void showbottomll() {
		ll_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * requestWindowFeature has to come before setContentView, because the platform rejects feature
	 * requests once content is set. The views found here are the ones that the label-refresh and
	 * bottom-row methods update later.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_thrad_detail_menu);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ImageView shareByWX = (ImageView) findViewById(R.id.img1);
		ImageView shareByPYQ = (ImageView) findViewById(R.id.img2);
		ImageView shareByQQ = (ImageView) findViewById(R.id.img3);
		ImageView shareByWeibo = (ImageView) findViewById(R.id.img5);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		ImageView img_zhikanlouzhu = (ImageView) findViewById(R.id.img_zhikanlouzhu);
		ImageView img_shuaxin = (ImageView) findViewById(R.id.img_shuaxin);
		ImageView img_jubao = (ImageView) findViewById(R.id.img_jubao);
		ImageView img_copy = (ImageView) findViewById(R.id.img_copy);
		TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_shoucang_status = (TextView) findViewById(R.id.tv_shoucang);
		tv_zhikanlouzhu = (TextView) findViewById(R.id.tv_zhikanlouzhu);
		wxapi = Cs090Application.wxapi;
		mTencent = Cs090Application.mTencent;
		// An offset of 0 and 0 places the window flush with the bottom edge at full screen width.
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		shareByWX.setOnClickListener(this);
		shareByPYQ.setOnClickListener(this);
		shareByQQ.setOnClickListener(this);
		shareByWeibo.setOnClickListener(this);
		img_shoucang.setOnClickListener(this);
		img_zhikanlouzhu.setOnClickListener(this);
		img_shuaxin.setOnClickListener(this);
		img_jubao.setOnClickListener(this);
		img_copy.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	/**
	 * With Gravity.BOTTOM, wl.y is an offset up from the bottom edge and wl.x a horizontal offset.
	 * Width is set to the display width in pixels so that the sheet spans the screen.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框窗口
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x;
		wl.y = y;
		wl.gravity = Gravity.BOTTOM;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		wl.width = dm.widthPixels;

		window.setAttributes(wl);
	}

	public ShareData getShareData() {
		return shareData;
	}

	/**
	 * shareData must be non-null. Its URL is rewritten in place so that copy, SMS, QQ and WeChat
	 * all send the same link.
	 */
	public void setShareData(ShareData shareData) {
		if (!eventbus.isRegistered(this))
			eventbus.register(this);
		this.shareData = shareData;
		String shareurl = shareData.getShare_url();
		// A null or empty URL falls back to the site root.
		if (shareurl == null || TextUtils.isEmpty(shareurl)) {
			shareurl = "http://m.localportal.example/";
		} else {
			// Strips the app marker, and if it was the first query parameter the next "&" becomes
			// "?". Example: "t/1?fromapp=2&page=3" becomes "t/1&page=3", then "t/1?page=3". A
			// "&fromapp=2" marker is simply removed.
			if (shareurl.contains("?fromapp=2")) {
				shareurl = shareurl.replace("?fromapp=2", "");
				int firstIndexOfAnd = shareurl.indexOf("&");
				if (firstIndexOfAnd >= 0) {
					shareurl = shareurl.replaceFirst("&", "?");
				}
			} else if (shareurl.contains("&fromapp=2")) {
				shareurl = shareurl.replace("&fromapp=2", "");
			}
			// A relative link such as "thread/9" gets the site root prefixed; anything starting
			// with "http", including "https", is kept as is.
			if (!shareurl.startsWith("http")) {
				shareurl = "http://m.localportal.example/" + shareurl;
			}
		}
		this.shareData.setShare_url(shareurl);
	}

	/**
	 * Needs init() first; when isCollected is true, the label offers to cancel the collection.
	 */
	public void refreshShouCangLable(boolean isCollected) {
		if (isCollected) {
			tv_shoucang_status.setText("取消收藏");
		} else {
			tv_shoucang_status.setText("收藏");
		}
	}

	/**
	 * When the author-only filter is on, the label offers to show all posts again.
	 */
	public void refreshZhiKanLouZhuLable(boolean iszhikanlouzhu) {
		if (iszhikanlouzhu) {
			tv_zhikanlouzhu.setText("查看全部");
		} else {
			tv_zhikanlouzhu.setText("只看楼主");
		}
	}

	public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
		this.onDialogDismiss = onDialogDismiss;
	}

	public interface OnDialogDismiss {
		void onDismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the cancel, QQ, Sina and copy buttons dismiss here. The two WeChat buttons dismiss
		// later in onEventMainThread, after the request is sent. Tags 4 to 7 leave the dialog open
		// for the listener.
		int clkId = v.getId();
		switch (clkId) {
		case R.id.tv_cancle:
			dismiss();
			break;
		case R.id.img1:
			// Tag 2 selects the WeChat chat scene in the send methods; 3, like any other value,
			// selects the timeline.
			shareToWX_PYQ(2);
			break;
		case R.id.img2:
			shareToWX_PYQ(3);
			break;
		case R.id.img3:
			shareToQQ();
			dismiss();
			break;
		case R.id.img5:
			/**
			 * 新浪分享
			 */
			Intent i = new Intent(context, SinaActivity.class);
			// The whole ShareData object goes to SinaActivity as an extra under the key
			// "sharedata".
			i.putExtra("sharedata", shareData);
			context.startActivity(i);
			dismiss();
			break;
		case R.id.img_shoucang:
			// 收藏
			if (iMenuClick != null) {
				iMenuClick.onMenuClick(4);
			}
			break;
		case R.id.img_zhikanlouzhu:
			// 只看楼主
			if (iMenuClick != null) {
				iMenuClick.onMenuClick(5);
			}
			break;
		case R.id.img_shuaxin:
			// 刷新
			if (iMenuClick != null) {
				iMenuClick.onMenuClick(6);
			}
			break;
		case R.id.img_jubao:
			// 举报
			if (iMenuClick != null) {
				iMenuClick.onMenuClick(7);
			}
			break;
		case R.id.img_copy:
			copy();
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the QQ share bundle from shareData, records the share with RecordShareRequest, then
	 * passes it to the QQ SDK. The callbacks post 0x6E or 0x6F to shareHandler, which shows the
	 * success or failure toast.
	 */
	public void shareToQQ() {
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.getShop_name());
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.getImg_url());
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.getShare_url());
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.getShop_info());
		bundle.putString(QQShare.SHARE_TO_QQ_SITE, "");
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));
		RecordShareRequest.doRecord(context, shareData.getShare_url(), RecordShareRequest.QQ);
		mTencent.shareToQQ((Activity) context, bundle, new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				showResult("shareToQQ:", "onComplete");
				shareHandler.sendEmptyMessage(0x6E);
			}

			@Override
			public void onError(UiError e) {
				showResult("shareToQQ:",
						"onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
				shareHandler.sendEmptyMessage(0x6f);
			}

			@Override
			public void onCancel() {
				showResult("shareToQQ", "onCancel");
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (onDialogDismiss != null) {
			onDialogDismiss.onDismiss();
		}
		if (eventbus.isRegistered(this))
			eventbus.unregister(this);
	}

	/**
	 * Adapts the SDK listener: onComplete casts the response to JSONObject and passes it to
	 * doComplete, which subclasses override. showResult has an empty body, so these defaults give
	 * the user no feedback.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			showResult("onError:",
					"code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
		}

	}

	/**
	 * Puts the rewritten share URL on the clipboard as plain text labelled "text".
	 */
	public void copy() {
		myClip = ClipData.newPlainText("text", shareData.getShare_url());
		myClipboard.setPrimaryClip(myClip);
		Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the system SMS composer with a body made of the title, the link and a fixed sign-off,
	 * each on its own line.
	 */
	public void sendSMS() {
		// 调系统发短信的功能
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body",
				shareData.getShop_name() + "\n" + shareData.getShare_url() + "\n来自于同城快讯");
		context.startActivity(intent);
	}

	private void showResult(String base, String msg) {

	}

	/**
	 * Carries the scene tag from shareToWX_PYQ to onEventAsync.
	 */
	private class GetImgEvent {

		int tag;

		public GetImgEvent(int tag) {
			this.tag = tag;
		}

	}

	/**
	 * 分享到微信好友或朋友圈
	 */
	public void shareToWX_PYQ(int tag) {
		// When WeChat is not installed, only a toast shows and the dialog stays open.
		if (wxapi.isWXAppInstalled()) {
			RecordShareRequest.doRecord(context, shareData.getShare_url(), RecordShareRequest.WEIXIN);
			eventbus.post(new GetImgEvent(tag));
		} else {
			Toast.makeText(context, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * EventBus delivers this on a background thread, so decoding and network reads here stay off
	 * the main thread. Each path ends by posting StartSendReq with the same tag. The image comes
	 * first from the downloaded file, then from a direct stream of the URL if the file does not
	 * decode, and otherwise from the bundled share_icon.
	 */
	public void onEventAsync(GetImgEvent event) {
		final String shareImgUrl = shareData.getImg_url();
		final int tag = event.tag;
		if (TextUtils.isEmpty(shareImgUrl)) {
			share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
			eventbus.post(new StartSendReq(tag));
		} else {
			// THUMB_SIZE is passed for both dimensions of the queued download.
			DownLoadImage.runOnQueue(new DownLoadImageService(context, shareImgUrl, new ImageDownLoadCallBack() {
				@Override
				public void onDownLoadSuccess(File file) {
					// Keeps a copy of the download under FileUtils.SDPATH; decoding still reads
					// the original file.
					String destFileName = FileUtils.SDPATH + "download/cs090_share.jpg";
					FileUtils.copyFile(file, destFileName, true);
					share_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					// Only a null decode triggers the direct URL fetch. Its stream decode can also
					// return null, and the send methods then replace that with share_icon.
					if (share_bitmap == null) {
						try {
							URL url = new URL(shareImgUrl);
							URLConnection con = url.openConnection();
							InputStream is = con.getInputStream();
							share_bitmap = BitmapFactory.decodeStream(is);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							share_bitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.share_icon);
						} catch (IOException e) {
							e.printStackTrace();
							share_bitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.share_icon);
						}
					}
					eventbus.post(new StartSendReq(tag));
				}

				@Override
				public void onDownLoadFailed() {
					share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
					eventbus.post(new StartSendReq(tag));
				}
			}, THUMB_SIZE, THUMB_SIZE));
		}
	}

	/**
	 * Carries the tag from the loading step to the sender on the main thread.
	 */
	private class StartSendReq {
		int tag;

		public StartSendReq(int tag) {
			this.tag = tag;
		}
	}

	/**
	 * Runs on the main thread. Any share type other than text, image, music or video, null
	 * included, is sent as a web page. The dialog dismisses after sending, which also unregisters
	 * it.
	 */
	public void onEventMainThread(StartSendReq event) {
		String type = shareData.getShare_type();
		int tag = event.tag;
		if ("text".equals(type)) {
			sendTextObject(tag);
		} else if ("image".equals(type)) {
			sendImageObject(tag);
		} else if ("music".equals(type)) {
			sendMusicObject(tag);
		} else if ("video".equals(type)) {
			sendVideoObject(tag);
		} else {
			sendWebPageObject(tag);
		}
		dismiss();
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs the dialog, so the toasts
	 * run there.
	 */
	DialogThreadDetailMenu.ShareHandler shareHandler = new ShareHandler();

	class ShareHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// 0x6E is posted by the QQ success callback and 0x6F by its error callback.
			if (msg.what == 0x6e) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			}
			if (msg.what == 0x6f) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 发送网页链接
	 */
	private void sendWebPageObject(int tag) {
		// Sends the share link as a web page, with the title, a shortened description and a
		// thumbnail.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareData.getShare_url();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		// shop_info must be non-null. Text over 80 characters is cut to 80 and gets "..."
		// appended, so a 100-character text becomes 83 characters.
		String shop_info = shareData.getShop_info();
		msg.title = shareData.getShop_name();
		if (shop_info.length() > 80) {
			shop_info = shop_info.substring(0, 80);
			shop_info += "...";
		}
		msg.description = shop_info;
		// share_bitmap is static and may already have been recycled by an earlier image, music or
		// video send, so it is reloaded from share_icon when unusable.
		if (share_bitmap == null || share_bitmap.isRecycled()) {
			share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
		}
		msg.thumbData = WxUtil.bmpToByteArray(share_bitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Tag 2 targets a chat session; any other tag targets the timeline.
		if (tag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxapi.sendReq(req);
	}

	/**
	 * 发送文本
	 */
	private void sendTextObject(int tag) {
		// A text share carries no thumbnail. With a URL present, the text becomes the info
		// followed by "地址：" and the link, so "Sale" and "u" give "Sale地址：u".
		WXTextObject obj = new WXTextObject();
		String text = shareData.getShop_info();
		String url = shareData.getShare_url();
		if (!TextUtils.isEmpty(url)) {
			text += "地址：" + url;
		}
		obj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = obj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		if (tag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxapi.sendReq(req);
	}

	/**
	 * 发送图片
	 */
	private void sendImageObject(int tag) {
		// Sends share_bitmap itself as the image, with a THUMB_SIZE square scaled copy as the
		// thumbnail.
		if (share_bitmap == null || share_bitmap.isRecycled()) {
			share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
		}
		Bitmap bmp = share_bitmap;
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// createScaledBitmap can return the same bitmap when it already has the target size, so
		// the original is recycled only when a separate copy was made. That leaves the static
		// share_bitmap recycled, and the next send reloads it.
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		if (tag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxapi.sendReq(req);
	}

	/**
	 * 发送音乐链接
	 */
	private void sendMusicObject(int tag) {
		// musicUrl is the rewritten share link; the thumbnail is handled as in sendImageObject.
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = shareData.getShare_url();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = shareData.getShop_name();
		msg.description = shareData.getShop_info();
		if (share_bitmap == null || share_bitmap.isRecycled()) {
			share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(share_bitmap, THUMB_SIZE, THUMB_SIZE, true);
		if (thumbBmp != share_bitmap) {
			share_bitmap.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		if (tag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxapi.sendReq(req);
	}

	/**
	 * 发送视频链接
	 */
	private void sendVideoObject(int tag) {
		// The share link is set as the low-bandwidth video URL, with the same thumbnail handling
		// as the music send.
		WXVideoObject video = new WXVideoObject();
		video.videoLowBandUrl = shareData.getShare_url();

		WXMediaMessage msg = new WXMediaMessage(video);
		msg.title = shareData.getShop_name();
		msg.description = shareData.getShop_info();
		if (share_bitmap == null || share_bitmap.isRecycled()) {
			share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(share_bitmap, THUMB_SIZE, THUMB_SIZE, true);
		if (thumbBmp != share_bitmap) {
			share_bitmap.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		if (tag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxapi.sendReq(req);
	}

	/**
	 * Joins the type prefix and the current milliseconds, so "img" at 12345 ms gives "img12345"; a
	 * null type gives the bare number. Two requests of the same type built in the same millisecond
	 * get the same id.
	 */
	public String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
