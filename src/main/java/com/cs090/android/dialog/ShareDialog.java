/*
 * A bottom-anchored share sheet that sends one ShareData item to WeChat (chat, moments or mini
 * program), QQ, a Weibo activity, the clipboard or an SMS composer. A caller builds the dialog,
 * calls init() to inflate the layout and bind the buttons, then calls setShareData() to rewrite
 * the share URL and choose which rows are visible. WeChat shares run as a chain of EventBus
 * events. The click posts GetImgEvent, and onEventAsync loads the thumbnail into the static
 * share_bitmap away from the main thread. It then posts StartSendReq, and onEventMainThread builds
 * the request for the item's share_type and dismisses. QQ results come back through BaseUiListener
 * and become toasts via shareHandler, and dismiss() unregisters from EventBus so no further events
 * arrive.
 */
package com.cs090.android.dialog;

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
import android.util.Base64;
import android.util.Log;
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
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.event.ShareSuccessEvent;
import com.cs090.android.listenner.ImageDownLoadCallBack;
import com.cs090.android.netcore.DownLoadImage;
import com.cs090.android.netcore.DownLoadImageService;
import com.cs090.android.netcore.RecordShareRequest;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, which are bound in init(); every view field
 * below stays null until init() has run.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Static, so one bitmap is shared by all dialog instances. Download callbacks write it and the
     * send methods read it, and the image, music and video senders may recycle it, so each reader
     * re-checks isRecycled() and falls back to the bundled share icon.
     */
    private static Bitmap share_bitmap; // 微信分享的中心图片
    /***
     * 微信缩略图大小
     */
    private static final int THUMB_SIZE = 150;
    // 微信API
    private IWXAPI wxapi;
    private Window window = null;
    private ShareData shareData;
    private LinearLayout line_refresh;// 刷新的布局
    private LinearLayout line_share;// 分享主要布局
    private LinearLayout line_shareimg;// 图片分享
    private LinearLayout line_sharemini;// 小程序分享
    private LinearLayout line_menu;// 设置和消息的布局
    private View line_divider;
    private IOnMenuClick iOnMenuClick;
    private OnDialogDismiss onDialogDismiss;
    private User user;
    private ImageLoader imageLoader;
    /**
     * Copied from the application object in init(); all three QQ share methods hand their bundle
     * to it.
     */
    private Tencent mTencent;
    private android.content.ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Text copied by copy() when no ShareData has been set.
     */
    private String shareUrl;
    /**
     * The dialog registers itself here so that onEventAsync and onEventMainThread receive the
     * GetImgEvent and StartSendReq it posts to itself.
     */
    private EventBus eventbus = EventBus.getDefault();

    /**
     * Callbacks for the refresh button and the picture-share row; onClick skips each call when no
     * listener is set and dismisses either way.
     */
    public interface IOnMenuClick {
        void onRefreshClick();

        void onsharepicClick();
    }

    // 构造函数
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        myClipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The only constructor that registers with EventBus and stores the logged-in user.
     */
    public ShareDialog(Context context) {
        super(context);
        if (!eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
        this.context = context;
        user = Cs090Application.getInstance().getUser_2(); // 登陆用户
        myClipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        myClipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Must be called after init(), because line_refresh is only looked up there; giving a listener
     * also reveals the refresh row.
     */
    public void setiOnMenuClick(IOnMenuClick iOnMenuClick) {
        this.iOnMenuClick = iOnMenuClick;
        line_refresh.setVisibility(View.VISIBLE);
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    /**
     * Registration is guarded by isRegistered, so the constructor, onCreate, show and setShareData
     * can each try it and the dialog is registered only once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
    }

    @Override
    public void show() {
        super.show();
        if (!eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
    }

    //初始化控件
    public void init() {
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        this.setContentView(R.layout.dialog_share);// 分享对话框
        ImageView shareByWX = (ImageView) findViewById(R.id.img1);
        ImageView shareByPYQ = (ImageView) findViewById(R.id.img2);
        ImageView shareByQQ = (ImageView) findViewById(R.id.img3);
        ImageView shareByWeibo = (ImageView) findViewById(R.id.img5);
        ImageView shuaxin = (ImageView) findViewById(R.id.img6);
        ImageView copy = (ImageView) findViewById(R.id.img7);
        TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        line_refresh = (LinearLayout) findViewById(R.id.line_refresh);
        line_share = (LinearLayout) findViewById(R.id.line_share);
        line_shareimg = (LinearLayout) findViewById(R.id.ll_shareimg);
        line_sharemini = (LinearLayout) findViewById(R.id.ll_sharemini);
        line_divider = findViewById(R.id.line_divider);
        line_menu = (LinearLayout) findViewById(R.id.line_menu);
        // Both SDK handles are taken from the application rather than created per dialog.
        wxapi = Cs090Application.wxapi;
        mTencent = Cs090Application.mTencent;
        windowDeploy(0, 0); // 设置窗口位置
        setCanceledOnTouchOutside(true); // 触摸外面消失
        shareByWX.setOnClickListener(this);
        shareByPYQ.setOnClickListener(this);
        shareByQQ.setOnClickListener(this);
        shareByWeibo.setOnClickListener(this);
        line_shareimg.setOnClickListener(this);
        line_sharemini.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        shuaxin.setOnClickListener(this);
        copy.setOnClickListener(this);
    }

    /**
     * 设置窗口显示
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x; // x小于0左移，大于0右移
        wl.y = y; // y小于0上移，大于0下移
        wl.gravity = android.view.Gravity.BOTTOM; // 设置重力
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
    }

    public ShareData getShareData() {
        return shareData;
    }

    /**
     * 设置布局是否显示，isVisable为true,显示；为false，不显示
     *
     * @param isVisable
     */
    public void setLine_Share_Visibility(boolean isVisable) {
        if (isVisable) {
            line_share.setVisibility(View.VISIBLE);
            line_divider.setVisibility(View.VISIBLE);
        } else {
            line_share.setVisibility(View.GONE);
            line_divider.setVisibility(View.GONE);
        }
    }

    public void setLine_Sharewithpic_Visibility(boolean isVisable) {
        if (isVisable) {
            line_shareimg.setVisibility(View.VISIBLE);
        } else {
            line_shareimg.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same line_divider as the share row, so hiding either row hides the divider for
     * both; whichever setter is called last decides it.
     */
    public void setLine_menu_Visibility(boolean isVisable) {
        if (isVisable) {
            line_menu.setVisibility(View.VISIBLE);
            line_divider.setVisibility(View.VISIBLE);
        } else {
            line_menu.setVisibility(View.GONE);
            line_divider.setVisibility(View.GONE);
        }
    }

    public void setShareData(ShareData shareData) {
        if (!eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
        // A null item hides the share row and leaves shareData as it was, so copy() falls back to
        // shareUrl.
        if (shareData == null) {
            setLine_Share_Visibility(false);
        } else {
            // When not_share is non-null, none of the row setup below runs; only the value "1"
            // hides the share row, and any other value leaves the rows as they were.
            if (shareData.getNot_share() != null) {// 不分享,不显示分享布局
                if (shareData.getNot_share().equals("1")) {
                    setLine_Share_Visibility(false);
                }
            } else {
                setLine_Share_Visibility(true);
                // The picture-share row shows only when sharewithpic is exactly "1".
                if (shareData.getSharewithpic() != null && shareData.getSharewithpic().equals("1")) {
                    setLine_Sharewithpic_Visibility(true);
                } else {
                    setLine_Sharewithpic_Visibility(false);
                }
                // Same test that sendMiniProgram uses, so the mini row is visible only when a
                // mini-program share can be built.
                if (!TextUtils.isEmpty(shareData.getShare_username()) && !TextUtils.isEmpty(shareData.getShare_path())) {// 带有小程序用户名和路径
                    line_sharemini.setVisibility(View.VISIBLE);
                } else {
                    line_sharemini.setVisibility(View.GONE);
                }
            }
            // The reference is kept, and the rewritten URL below is written back into this same
            // object.
            this.shareData = shareData;
            String shareurl = shareData.getShare_url();
            // Strips the fromapp=2 marker while keeping the query valid. "a.html?fromapp=2&id=5"
            // loses "?fromapp=2" to give "a.html&id=5", and the first "&" becomes "?", giving
            // "a.html?id=5". "b.html?id=5&fromapp=2" simply becomes "b.html?id=5".
            if (shareurl != null && !TextUtils.isEmpty(shareurl)) {
                if (shareurl.contains("?fromapp=2")) {
                    shareurl = shareurl.replace("?fromapp=2", "");
                    int firstIndexOfAnd = shareurl.indexOf("&");
                    if (firstIndexOfAnd >= 0) {
                        shareurl = shareurl.replaceFirst("&", "?");
                    }
                } else if (shareurl.contains("&fromapp=2")) {
                    shareurl = shareurl.replace("&fromapp=2", "");
                }
                // A value not starting with "http" is treated as relative and prefixed with the
                // site root; a null or empty URL becomes the site root alone.
                if (!shareurl.startsWith("http")) {
                    shareurl = "http://m.cs090.com/" + shareurl;
                }
            } else {
                shareurl = "http://m.cs090.com/";
            }
            this.shareData.setShare_url(shareurl);
        }
    }

    public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
        this.onDialogDismiss = onDialogDismiss;
    }

    /**
     * Starts a moments share (tag 3) without a click, through the same event chain as the moments
     * button.
     */
    public void doimageshare(){
        shareToWX_PYQ(3);
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            case R.id.tv_cancle:// 取消
                dismiss();
                break;
            case R.id.img1:// 微信
                shareToWX_PYQ(2);
                break;
            case R.id.img2:// 朋友圈
                shareToWX_PYQ(3);
                break;
            // The QQ share methods cast context to BaseActivity, so the dialog must be built with
            // such an activity.
            case R.id.img3:// QQ
                shareToQQ();
                dismiss();
                break;
            case R.id.img5:// 新浪微博
                Intent i = new Intent(context, SinaActivity.class);
                i.putExtra("sharedata", shareData);
                context.startActivity(i);
                dismiss();
                break;
            case R.id.img6:// 刷新
                if (iOnMenuClick != null)
                    iOnMenuClick.onRefreshClick();
                dismiss();
                break;
            case R.id.img7:// 复制链接
                copy();
                dismiss();
                break;
            case R.id.ll_shareimg:// 带图分享
                if (iOnMenuClick != null)
                    iOnMenuClick.onsharepicClick();
                dismiss();
                break;
            case R.id.ll_sharemini:// 小程序分享
                // shareData is read without a null check, so setShareData must have received an
                // item. An empty mini picture URL uses the bundled icon and sends at once.
                if (TextUtils.isEmpty(shareData.getShare_minipic())) {
                    share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                    sendMiniProgram(2); // 分享给好友
                } else {
                    // The download callback calls sendMiniProgram directly instead of posting an
                    // event, so the dismiss() below, which unregisters from EventBus, does not
                    // stop this share.
                    DownLoadImage.runOnQueue(new DownLoadImageService(context, shareData.getShare_minipic(),
                            new ImageDownLoadCallBack() {
                                @Override
                                public void onDownLoadSuccess(File file) {
                                    // The downloaded file is also copied, overwriting, to a fixed
                                    // path, but the bitmap is decoded from the original file.
                                    String destFileName = FileUtils.SDPATH + "download/cs090_share.jpg";
                                    FileUtils.copyFile(file, destFileName, true);
                                    share_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath()); // 将file转换为bitmap
                                    // If the file cannot be decoded, the URL is fetched again and
                                    // decoded from the stream; a malformed URL or I/O error falls
                                    // back to the bundled icon.
                                    if (share_bitmap == null) {
                                        try {
                                            URL url = new URL(shareData.getShare_minipic());
                                            URLConnection con = url.openConnection();
                                            InputStream is = con.getInputStream();
                                            share_bitmap = BitmapFactory.decodeStream(is);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                                        }
                                    }
                                    sendMiniProgram(2); // 分享给好友
                                }

                                @Override
                                public void onDownLoadFailed() {
                                    share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                                    sendMiniProgram(2); // 分享给好友

                                }
                            }, 150, 150));
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Dispatches on share_type: "image" and "web" get their own bundles, and empty or any other
     * value sends the text-style bundle.
     */
    public void shareToQQ() {
        String type = shareData.getShare_type();
        if (TextUtils.isEmpty(type)) {
            shareTxtObjToQQ();
        } else if ("image".equals(type)) {
            shareImageObjToQQ();
        } else if ("web".equals(type)) {
            shareWebObjToQQ();
        } else {
            shareTxtObjToQQ();
        }
    }

    /**
     * Builds the bundle with title, image URL, target URL, summary and app name. The share is
     * recorded through RecordShareRequest only when a share URL is present, before handing off to
     * QQ.
     */
    public void shareTxtObjToQQ() {
        Bundle bundle = new Bundle();
        try {
            bundle.putString("title", shareData.getShop_name());
            bundle.putString("imageUrl", shareData.getImg_url());
            bundle.putString("targetUrl", shareData.getShare_url());
            bundle.putString("summary", shareData.getShop_info());
            bundle.putString("site", "");
            bundle.putString("appName", context.getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(shareData.getShare_url())) {
            RecordShareRequest.doRecord(context, shareData.getShare_url(), RecordShareRequest.QQ);
        }
        mTencent.shareToQQ((BaseActivity) context, bundle, new BaseUiListener());
    }

    /**
     * imageLocalUrl is filled from img_url, and req_type and cflag are passed exactly as given.
     */
    public void shareImageObjToQQ() {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", shareData.getImg_url());//待分享的本地图片路径，若分享纯图片则可以不填写title、summary、targetUrl选项
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        if (!TextUtils.isEmpty(shareData.getShare_url())) {
            RecordShareRequest.doRecord(context, shareData.getShare_url(), RecordShareRequest.QQ);
        }
        mTencent.shareToQQ((BaseActivity) context, params, new BaseUiListener());
    }

    /**
     * Same fields as the text bundle, plus an explicit req_type; the share is recorded only when
     * the share URL is non-empty.
     */
    public void shareWebObjToQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.getShop_name());
        params.putString("summary", shareData.getShop_info());
        params.putString("targetUrl", shareData.getShare_url());
        params.putString("imageUrl", shareData.getImg_url());
        params.putString("appName", context.getString(R.string.app_name));
        if (!TextUtils.isEmpty(shareData.getShare_url())) {
            RecordShareRequest.doRecord(context, shareData.getShare_url(), RecordShareRequest.QQ);
        }
        mTencent.shareToQQ((BaseActivity) context, params, new BaseUiListener());
    }

    /**
     * Turns QQ results into shareHandler messages: 110 for success and 111 for error. A cancel is
     * only logged.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject before the empty doComplete hook; a different
            // type would throw before the success message is sent.
            doComplete((JSONObject) response);
            shareHandler.sendEmptyMessage(110); //分享成功

        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            showResult("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            shareHandler.sendEmptyMessage(111);//分享失败
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the dialog; toasts
     * and the ShareSuccessEvent are therefore issued there whichever thread the QQ listener fires
     * on.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("TAG", "shareToQQ==============");
            Log.i("TAG", "shareToQQ==============" + msg.what);
            if (msg.what == 110) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                Log.i("TAG", "shareToQQ==============分享成功");
                //分享成功
                eventbus.post(new ShareSuccessEvent("QQ"));
            }
            if (msg.what == 111) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Copies the item's share URL, or shareUrl when no item was set, as plain text.
     */
    public void copy() {
        if (shareData == null) {
            myClip = ClipData.newPlainText("text", shareUrl);
        } else {
            myClip = ClipData.newPlainText("text", shareData.getShare_url());
        }
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * "smsto:" with no number opens the SMS composer with no recipient; the body puts name, URL
     * and a fixed suffix on separate lines.
     */
    public void sendSMS() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", shareData.getShop_name() + "\n" + shareData.getShare_url() + "\n" + "来自于常熟零距离");
        context.startActivity(intent);
    }

    /**
     * 分享到微信、朋友圈时获取图片的事件
     */
    private class GetImgEvent {
        int tag;

        public GetImgEvent(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Posted once share_bitmap is ready; onEventMainThread picks it up on the main thread with the
     * same tag.
     */
    private class StartSendReq {
        int tag;

        public StartSendReq(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Only writes to the log; nothing is shown to the user.
     */
    private void showResult(String base, String msg) {
        Log.i("TAG", base + "的接口设计" + msg);
    }

    /**
     * Called by dismiss() after the window closes.
     */
    public interface OnDialogDismiss {
        void onDismiss();
    }

    /**
     * Requires a non-null shareData. When WeChat is installed, the share is recorded and
     * GetImgEvent is posted; otherwise a toast is shown and nothing is sent.
     */
    public void shareToWX_PYQ(int tag) {
        if (wxapi.isWXAppInstalled()) {
            RecordShareRequest.doRecord(context, shareData.getShare_url(), RecordShareRequest.WEIXIN);
            eventbus.post(new GetImgEvent(tag));
        } else {
            Toast.makeText(context, "您没有安装微信！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * By greenrobot EventBus naming, onEventAsync runs on a background thread, which keeps the
     * decoding and the URL fetch off the main thread. An empty image URL skips the download and
     * uses the bundled icon.
     */
    public void onEventAsync(final GetImgEvent event) {
        final String shareImgUrl = shareData.getImg_url();
        final int tag = event.tag;
        if (TextUtils.isEmpty(shareImgUrl)) {
            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
            eventbus.post(new StartSendReq(tag));
        } else {
            DownLoadImage.runOnQueue(new DownLoadImageService(context, shareImgUrl, new ImageDownLoadCallBack() {
                @Override
                public void onDownLoadSuccess(File file) {
                    // Same decode-then-fetch-then-icon fallback as the mini-program download, so
                    // share_bitmap is set on every path before StartSendReq is posted.
                    String destFileName = FileUtils.SDPATH + "download/cs090_share.jpg";
                    FileUtils.copyFile(file, destFileName, true);
                    share_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath()); // 将file转换为bitmap
                    if (share_bitmap == null) {
                        try {
                            URL url = new URL(shareImgUrl);
                            URLConnection con = url.openConnection();
                            InputStream is = con.getInputStream();
                            share_bitmap = BitmapFactory.decodeStream(is);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                        } catch (IOException e) {
                            e.printStackTrace();
                            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                        }
                    }
                    // Posting StartSendReq hands the send back to the main thread via
                    // onEventMainThread.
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
     * 将base64编码转换为图片
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns null for a null bitmap. Otherwise the bitmap is encoded as JPEG at quality 100, and
     * Base64.DEFAULT inserts line breaks into the result.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Dispatches on share_type: "mini", "text", "image", "music" and "video" have their own
     * senders, and null or any other value sends a web page. The dismiss() afterwards also
     * unregisters from EventBus.
     */
    public void onEventMainThread(final StartSendReq event) {
        String type = shareData.getShare_type();
        final int tag = event.tag;
        if ("mini".equals(type)) {
            sendMiniProgram(tag);
        } else if ("text".equals(type)) {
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
     * The description is cut to 80 characters plus "...": a 100-character shop_info becomes 83
     * characters, and one of exactly 80 is left unchanged.
     */
    private void sendWebPageObject(int tag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.getShare_url();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String shop_info = shareData.getShop_info();
        msg.title = shareData.getShop_name();
        if (shop_info.length() > 80) {
            shop_info = shop_info.substring(0, 80);
            shop_info += "...";
        }
        msg.description = shop_info;
        if(share_bitmap == null || share_bitmap.isRecycled()) {
            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
        }
        Log.i("TAG", "====share_bitmap===" + share_bitmap.getByteCount());
        msg.thumbData = WxUtil.bmpToByteArray(share_bitmap, true);
        Log.i("TAG", "====msg.thumbData===" + msg.thumbData.length);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Tag 2 sends to a chat; every other tag, including 3, posts to moments.
        if (tag == 2) {
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享给好友，默认
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
        }
        wxapi.sendReq(req);
    }

    /**
     * The URL is appended after a fixed label, so shop_info "Hello" with URL "u" yields
     * "Hello地址：u". No thumbnail is attached, so share_bitmap is not used here.
     */
    private void sendTextObject(int tag) {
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
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享给好友，默认
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
        }
        wxapi.sendReq(req);
    }

    /**
     * The buffer is presized to the bitmap's byte count; PNG is lossless, so the quality value 100
     * has no effect.
     */
    public byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }


    /**
     * The full bitmap goes into WXImageObject and a 150x150 copy becomes the thumbnail. When
     * scaling produced a new bitmap, the source, which is the shared share_bitmap, is recycled, so
     * later senders reload the icon.
     */
    private void sendImageObject(int tag) {
        if(share_bitmap == null || share_bitmap.isRecycled()) {
            share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
        }
        Bitmap bmp = share_bitmap;
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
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
     * The share URL is sent as musicUrl, and the thumbnail is scaled and the source recycled as in
     * sendImageObject.
     */
    private void sendMusicObject(int tag) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = shareData.getShare_url();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = shareData.getShop_name();
        msg.description = shareData.getShop_info();
        if(share_bitmap == null || share_bitmap.isRecycled()) {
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
     * The share URL is sent as videoLowBandUrl, and the thumbnail follows the same
     * scale-and-recycle steps as sendImageObject.
     */
    private void sendVideoObject(int tag) {
        WXVideoObject video = new WXVideoObject();
        video.videoLowBandUrl = shareData.getShare_url();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = shareData.getShop_name();
        msg.description = shareData.getShop_info();
        if(share_bitmap == null || share_bitmap.isRecycled()) {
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

    // 小程序的分享，微信支持分享给好友
    private void sendMiniProgram(int tag) {
        if (!TextUtils.isEmpty(shareData.getShare_username()) && !TextUtils.isEmpty(shareData.getShare_path())) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = shareData.getShare_url(); // 兼容低版本的网页链接
            miniProgramObject.userName = shareData.getShare_username();     // 小程序原始id
            miniProgramObject.path = shareData.getShare_path();            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            String shop_info = shareData.getShop_info();
            msg.title = shareData.getShop_name();
            // Same 80-character cut as sendWebPageObject, giving at most 83 characters with the
            // "...".
            if (shop_info.length() > 80) {
                shop_info = shop_info.substring(0, 80);
                shop_info += "...";
            }
            msg.description = shop_info;
            if(share_bitmap == null || share_bitmap.isRecycled()) {
                share_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
            }
            msg.thumbData = WxUtil.bmpToByteArray(share_bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 小程序只能分享给好友
            wxapi.sendReq(req);
        } else {
            sendWebPageObject(tag); // 没有小程序信息时改用网页分享
        }
    }

    /**
     * Prefixes the current milliseconds with the type, such as "img" followed by the clock value;
     * a null type yields the milliseconds alone.
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onDialogDismiss != null)
            onDialogDismiss.onDismiss();
        if (eventbus.isRegistered(this)) {
            eventbus.unregister(this);
        }
    }

}
