/*
 * Bottom-sheet menu that reports taps on its four image buttons to an IOnMenuClick listener as
 * tags 0 to 3 and runs an OnDialogDismiss callback when it closes. Callers call init() after
 * construction to inflate the layout, place the window and wire the clicks.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;

public class DialogThreadMenu extends Dialog implements View.OnClickListener {

	private Context context;
	private Window window = null;

	private OnDialogDismiss onDialogDismiss;

	/**
	 * Optional; with no listener set, the four buttons do nothing and the dialog stays open.
	 */
	private IOnMenuClick iOnMenuClick;
	
	public IOnMenuClick getiOnMenuClick() {
		return iOnMenuClick;
	}

	public void setiOnMenuClick(IOnMenuClick iOnMenuClick) {
		this.iOnMenuClick = iOnMenuClick;
	}

	public OnDialogDismiss getOnDialogDismiss() {
		return onDialogDismiss;
	}

	/**
	 * Every constructor sets context, which windowDeploy() reads.
	 */
	public DialogThreadMenu(Context context) {
		super(context);
		this.context = context;
	}

	public DialogThreadMenu(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogThreadMenu(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public interface IOnMenuClick{
		void onMenuClick(int tag);
	}

	/**
	 * requestWindowFeature has to come before setContentView. An offset of 0 and 0 pins the window
	 * to the bottom edge.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_thread_menu);
		ImageView img_zuixinhuifu = (ImageView) findViewById(R.id.img_zuixinhuifu);
		ImageView img_zuixinfabu = (ImageView) findViewById(R.id.img_zuixinfabu);
		ImageView img_zhiding = (ImageView) findViewById(R.id.img_zhiding);
		ImageView img_sousuo = (ImageView) findViewById(R.id.img_sousuo);
		TextView tv_cancle = (TextView) findViewById(R.id.cancle);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		img_zuixinhuifu.setOnClickListener(this);
		img_zuixinfabu.setOnClickListener(this);
		img_zhiding.setOnClickListener(this);
		img_sousuo.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	/**
	 * With Gravity.BOTTOM, wl.y is an offset up from the bottom edge. Width is set to the display
	 * width in pixels so that the menu spans the screen.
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

	public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
		this.onDialogDismiss = onDialogDismiss;
	}

	public interface OnDialogDismiss {
		void onDismiss();
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		// Only cancel dismisses here; the four menu taps leave closing to the listener.
		case R.id.cancle:
			dismiss();
			break;
		case R.id.img_zuixinhuifu:
			if(iOnMenuClick != null){
				iOnMenuClick.onMenuClick(0);
			}
			break;
		case R.id.img_zuixinfabu:
			if(iOnMenuClick != null){
				iOnMenuClick.onMenuClick(1);
			}
			break;
		case R.id.img_zhiding:
			if(iOnMenuClick != null){
				iOnMenuClick.onMenuClick(2);
			}
			break;
		case R.id.img_sousuo:
			if(iOnMenuClick != null){
				iOnMenuClick.onMenuClick(3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		// The listener runs after the window is dismissed, for the cancel button and for any
		// direct call to dismiss().
		super.dismiss();
		if (onDialogDismiss != null)
			onDialogDismiss.onDismiss();
	}

}
