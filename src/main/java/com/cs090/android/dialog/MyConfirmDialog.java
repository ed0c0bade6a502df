/*
 * Shows any given layout as a no-title dialog pinned to the bottom of the screen at full width,
 * with the pop-up animation, and closes it on an outside tap.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cs090.android.R;

public class MyConfirmDialog extends Dialog {
	private Context context;

	private Window window = null;

	public MyConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Call once per instance, since requestWindowFeature must come before setContentView.
	 */
	public void showDialog(int layout, int x, int y) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		windowDeploy(x, y);
		setCanceledOnTouchOutside(true);
		show();
	}

	public void windowDeploy(int x, int y) {

		window = getWindow(); // 得到对话框

		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x;
		wl.y = y;

		wl.gravity = Gravity.BOTTOM; // 设置重力
		wl.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(wl);

	}
}
