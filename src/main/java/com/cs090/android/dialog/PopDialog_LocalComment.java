/*
 * Bottom sheet for a comment with two actions. Cancel just dismisses, while delete reports
 * position 1 and the current dataId through IOntabClick, then dismisses. The constructor inflates
 * and wires everything, so the dialog is ready to show once built. dataTag is only stored for the
 * caller.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;

public class PopDialog_LocalComment extends Dialog {
	private Context context;
	private String[] tabs;
	private IOntabClick ontabClick;
	private String dataTag;
	private String dataId;

	private Window window = null;

	public PopDialog_LocalComment(Context context, String[] tabs) {
		super(context);
		this.tabs = tabs;
		this.context = context;
		this.initViews();
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDataIndex() {
		return this.dataId;
	}

	public String getDataTag() {
		return dataTag;
	}

	public void setDataTag(String dataTag) {
		this.dataTag = dataTag;
	}

	public void setOntabClick(IOntabClick ontabClick) {
		this.ontabClick = ontabClick;
	}

	void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_localscene_delete_comment, null);
		setContentView(view);
		windowDeploy(0, 0); // 设置窗口弹出位置

		final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		final TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopDialog_LocalComment.this.dismiss();
			}
		});
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ontabClick != null) { // 点击回调
					// The position is always 1, the only action this sheet reports; dataId is read
					// at click time, so it may be set after construction.
					ontabClick.onTabClick(1, dataId);
				}
				PopDialog_LocalComment.this.dismiss();
			}
		});
	}

	/**
	 * Anchors the sheet to the bottom at full screen width, with a transparent window background
	 * and the pop-up animation.
	 */
	public void windowDeploy(int x, int y) {

		window = getWindow(); // 得到对话框

		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画

		window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明

		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x;
		wl.y = y;

		wl.gravity = Gravity.BOTTOM; // 设置重力
		wl.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(wl);

	}

	/**
	 * Same shape as PopDialog.IOntabClick but a separate type, so a listener for one cannot be
	 * passed to the other.
	 */
	public static interface IOntabClick {

		void onTabClick(int position, String data);

	}

}
