/*
 * Shows a promotional picture in a dialog and sends the user to the target attached to a
 * FindIndexItem when the picture is tapped. setFii stores the item and runs dealData, which logs
 * an ad view and prepares the tap target: a WeChat mini program request, a module intent, or a web
 * page intent. showDialog reads picUrl, so setFii must run first. showDialog inflates the layout
 * and loads the picture through Glide at its original size. The dialog is only shown once the
 * bitmap arrives, sized to 80% of the screen height. Tapping the picture runs jump and dismisses;
 * the close icon only dismisses.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.Moudle;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class BurstDialog extends Dialog {
	private Context context;
	private ImageView img;
	private ImageView img_close;
	private final static int SUCCESS = 200;
	private LinearLayout.LayoutParams imgLayoutParams;
	private ImageLoader imageLoader;
	private Bitmap bmp;
	/**
	 * The item whose picture and jump data are shown; each setFii call recomputes picUrl,
	 * jumpIntent and miniReq from it.
	 */
	private FindIndexItem fii;
	private String picUrl;
	private Intent jumpIntent;
	/**
	 * Both targets can be set at once for a mini program module; jump checks miniReq first.
	 */
	private WXLaunchMiniProgram.Req miniReq;

	public BurstDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BurstDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private Window window = null;

	public FindIndexItem getFii() {
		return fii;
	}

	public void setFii(FindIndexItem fii) {
		this.fii = fii;
		// Because dealData runs here, every call logs another ad view.
		dealData();
	}

	public void showDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_burstscreen); // 加载布局
		img = (ImageView) findViewById(R.id.imageView1);
		img_close = (ImageView) findViewById(R.id.closeburst);

		// This is the same object that the Glide callback edits as para, and windowDeploy reads
		// its width.
		imgLayoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		Glide.with(context)
				.load(picUrl)
				.asBitmap()//强制Glide返回一个Bitmap对象
				.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						// show runs only inside this callback, so the dialog is never shown if the
						// bitmap never loads.
						show();
						// The window width is copied from the image layout width as it is at this
						// moment, before the new width below is assigned.
						windowDeploy(0, 0);//设置窗口位置及大小
						int imageWidth = resource.getWidth();
						int imageHeight = resource.getHeight();
						int height = (int) (ScreenUtil.GetScreenHeight(context) *0.8);

						LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img.getLayoutParams();
						para.height = height;
						// Width keeps the picture's aspect ratio, for example height 1600 and a
						// 750×1000 bitmap give 1600*750/1000 = 1200; the multiplication comes
						// first so integer division loses less.
						para.width = height*imageWidth/imageHeight;
						para.gravity = Gravity.CENTER_HORIZONTAL;

						img.setLayoutParams(para);
						img.setImageBitmap(resource);
					}
				});
				// Both listeners are attached immediately, before the picture has loaded.
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jump();
						dismiss();
					}
				});
				img_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
	/**
	 * Fits a bitmap into the screen minus 60dp of width and 100dp of height, keeping its ratio; a
	 * null bitmap does nothing, and imgLayoutParams must already be set by showDialog. Example:
	 * with a 1000×1800 usable area and a 500×1000 bitmap, mm is 2 and actualHeight is 2000, which
	 * is not below 1800, so the result is 1800 high and 900 wide.
	 */
	protected void loadImg(Bitmap bmp) {
		if(bmp!=null){
			int validWidth = ScreenUtil.GetScreenWidth(context)-ScreenUtil.dip2px(context,60);
			int validHeight = ScreenUtil.GetScreenHeight(context)-ScreenUtil.dip2px(context,100);
			int imgWidth = Integer.valueOf(bmp.getWidth());
			int imgHeight = Integer.valueOf(bmp.getHeight());
			//计算图片的长宽比例
			float mm = (float) imgHeight/ (float) imgWidth;
			//得到自适应屏幕后高
			int actualHeight = (int)(validWidth * mm);
			//得到自适应屏幕后宽
			int actualWidth = (int)(validHeight /mm);
			//如果自适应屏幕后高小于屏幕可显示高度，动态的改变图片大小
			if(actualHeight<validHeight){
				imgLayoutParams.height = actualHeight;
				imgLayoutParams.width = validWidth;
			}else {
				imgLayoutParams.height = validHeight;
				imgLayoutParams.width = actualWidth;
			}
			//设置布局
			img.setLayoutParams(imgLayoutParams);
			img.setImageBitmap(bmp);
			windowDeploy(0, 0);//设置窗口位置及大小
			show();
		}
	}

	/* 设置窗口显示 */
	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x;
		wl.y = y;
		// 设置显示位置
		wl.gravity = Gravity.CENTER;
		// The window takes the image layout's width, so the dialog wraps the picture horizontally.
		wl.width=imgLayoutParams.width;
		window.setAttributes(wl); // 设置生效
	}
	private void jump() {
		// The mini program request wins over the intent; with neither set, a toast is shown
		// instead.
		if(miniReq!=null){
			Cs090Application.wxapi.sendReq(miniReq);
		}else if(jumpIntent!=null){
			context.startActivity(jumpIntent);
		}else{
			Toast.makeText(context, R.string.can_not_intent, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void dealData() {
		String type = fii.getJumptype();
		// Cleared first so that targets from a previous item never carry over.
		jumpIntent = null;
		miniReq = null;
		picUrl = fii.getPic();
		AdLogRequest.doAdLog(fii.getId());
		// Jump type "1" reads a module description, "2" opens a web page, and any other value
		// leaves both targets null, so a tap shows the toast.
		if (TextUtils.equals("1", type)) {
			MoudleHelper helper = new MoudleHelper(context);
			String strmou = fii.getModule();
			Moudle moudle;
			try {
				moudle = Moudle.toBean(new JSONObject(strmou));
				String moudlekey = moudle.getModulekey();
				jumpIntent = helper.packingIntent(moudlekey, moudle.getMap());
				// For "main_mini" the mini program request is prepared here and sent when the
				// picture is tapped.
				if (moudlekey.equals("main_mini")) {// 点击跳转到小程序
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					// The module map's "ghid" and "pages" entries supply the mini program user
					// name and page path.
					req.userName = moudle.getMap().get("ghid");
					req.path = moudle.getMap().get("pages");
					req.miniprogramType = 0;// 可选打开
											// 开发版，体验版和正式版
					miniReq = req;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (TextUtils.equals("2", type)) {
			String weburl = fii.getUrl();
			jumpIntent = new Intent(context, AppWebView.class);
			jumpIntent.putExtra("url", weburl);
		}
	}
}
