package com.cs090.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs090.android.R;

/**
 * Confirmation dialog; call showDialog before setContent, because tv_desc is only looked up there
 * and is null until then.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private OnOkClick onOkClick;

	public interface OnOkClick {
		public void onOkClick();
	}

	private Window window = null;
	private Context context;
	private TextView tv_desc;

	public ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void setOnOkClick(OnOkClick onOkClick) {
		this.onOkClick = onOkClick;
	}

	/**
	 * requestWindowFeature must run before setContentView, otherwise Android throws.
	 */
	public void showDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.dialog_confirm);// 引入布局
		windowDeploy(0, 0);
		View ok = findViewById(R.id.ok);
		View cancle = findViewById(R.id.cancle);
		tv_desc = (TextView) findViewById(R.id.desc);

		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);

		setCanceledOnTouchOutside(true);
		show();
	}

	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = x; // 这两句设置了对话框的位置.0为中间
		wl.y = y;
		wl.gravity = Gravity.CENTER;

		// The dialog is the screen width minus 50dp, leaving about 25dp on each side.
		wl.width = context.getResources().getDisplayMetrics().widthPixels - ScreenUtil.dip2px(context, 50);
		// 设置显示位置
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		// The callback runs before dismiss, so it still sees the dialog as showing.
		if (clkId == R.id.ok) {
			if (onOkClick != null) {
				onOkClick.onOkClick();
			}
			dismiss();
		} else if (clkId == R.id.cancle) {
			dismiss();
		}

	}

	public void setContent(String content) {
		tv_desc.setText(content);
	}

}
