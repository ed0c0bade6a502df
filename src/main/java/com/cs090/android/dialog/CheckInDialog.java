/*
 * Shows the result of a daily check-in together with a link to the user's coin page. The caller
 * sets times and ownmoney and calls initDialog once to inflate the layout, bind views and size the
 * window. It then calls showSuccssView or showFailView. Each of these writes the current time
 * under "check_in_time" in shared preferences before showing the dialog. A static handler empties
 * the static container view when it receives message 1.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.view.flake.FlakeView;

import java.util.Date;

public class CheckInDialog extends Dialog{
	private Context context;
	private final static int SUCCESS = 200;

	public CheckInDialog(Context context) {
		super(context);
		this.context = context;

	}
	public CheckInDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private Window window = null;
	private FlakeView flakeView;
	private TextView tv_money;
	private TextView tv_miaoshu;
	private TextView tv_checkIn_times;
	private RelativeLayout relativeLayout;
	/**
	 * Strings used verbatim: times goes into the streak text and ownmoney into the amount, so set
	 * both before showSuccssView.
	 */
	private  String times;
	private String ownmoney;
	private ImageView jinbi;
	private TextView plus_dialog;
	private  RelativeLayout.LayoutParams imgLayoutParams;


	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getOwnmoney() {
		return ownmoney;
	}

	public void setOwnmoney(String ownmoney) {
		this.ownmoney = ownmoney;
	}

	public void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_check_new); // 加载布局
		View close = findViewById(R.id.close);
		// Kept across repeated initDialog calls instead of being rebuilt.
		if (flakeView == null) {
		    flakeView = new FlakeView(context);
		}

		jinbi = (ImageView) findViewById(R.id.jinbi);
		tv_money = (TextView) findViewById(R.id.tv_money);
		plus_dialog= (TextView) findViewById(R.id.plus_dialog);
		tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		View view = findViewById(R.id.tv_duihuan);
		tv_checkIn_times = (TextView) findViewById(R.id.tv_checkintime);
		relativeLayout = (RelativeLayout) findViewById(R.id.rel);
		// container is static, so it is shared by every instance and holds the views of the most
		// recent initDialog call.
		container = (LinearLayout) findViewById(R.id.container);


		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();// 调用dismiss()方法后，对话框窗体就关闭了
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the in-app web view with a url and a title extra, then closes this dialog.
				Intent intent = new Intent(context, AppWebView.class);
				String url = "http://club.app.example/wap.php";
				intent.putExtra("url", url);
				intent.putExtra("title", "我的090币");
				context.startActivity(intent);
				dismiss();
			}
		});
		windowDeploy(0, 0);// 设置窗口位置及大小
	}
	/**
	 * This and the coin show/hide methods use views bound in initDialog, so that must run first.
	 */
	public void setmiaohsu(String str){
		  tv_miaoshu.setText(str);
	}
	public void missjinbi(){
		jinbi.setVisibility(View.INVISIBLE);
	 	plus_dialog.setVisibility(View.INVISIBLE);
	}
	public void showjinbi(){
		jinbi.setVisibility(View.VISIBLE);
		plus_dialog.setVisibility(View.VISIBLE);
	}

	public void showSuccssView() {
		// For example, times "5" produces "连续签到5天".
		tv_checkIn_times.setText("连续签到" + times +"天");
		tv_money.setText(ownmoney);
		tv_money.setVisibility(View.VISIBLE);
		relativeLayout.setVisibility(View.VISIBLE);
		// Stored as epoch milliseconds; the failure path writes the same key, so any shown result
		// counts as a check-in time.
		SharedprefUtil.saveLong(context, "check_in_time",
				new Date().getTime()); // 记录签到成功时间
		show();
	}
	public void showFailView(String msg) {
		tv_checkIn_times.setText(msg);
		// Failure hides the amount but shows the same panel, with the message placed in the streak
		// text view.
		tv_money.setVisibility(View.INVISIBLE);
		relativeLayout.setVisibility(View.VISIBLE);
		SharedprefUtil.saveLong(context, "check_in_time",
				new Date().getTime()); // 记录签到时间
		show();
	}

	private static LinearLayout container;
	// 收到消息1时清空动画容器
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				container.removeAllViews();
				break;
			default:
				break;
			}
		}
	};
	private void showAnim(final LinearLayout container){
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
		// The window is the screen width minus 40dp and the screen height minus 44dp, converted to
		// pixels through ScreenUtil.dip2px.
		wl.width = context.getResources().getDisplayMetrics().widthPixels-ScreenUtil.dip2px(context,40);
		wl.height = context.getResources().getDisplayMetrics().heightPixels-ScreenUtil.dip2px(context,44);
		window.setAttributes(wl); // 设置生效
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
