/*
 * Builds a centred list dialog from an array of labels. The constructor inflates a vertical
 * LinearLayout and appends one tappable row per label, with thin grey dividers between rows.
 * Tapping a row passes its position and the current dataId to the IOntabClick listener, then
 * dismisses. dataId and dataTag are holders set by the caller, and only dataId reaches the
 * callback.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.util.ScreenUtil;

public class PopDialog extends Dialog {
	private Context context;
	private String[] tabs;
	private IOntabClick ontabClick;
	private String dataTag;
	private String dataId;

	private Window window = null;

	public PopDialog(Context context, String[] tabs) {
		super(context);
		this.tabs = tabs;
		this.context = context;
		this.initViews();
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	/**
	 * Returns the value stored by setDataId.
	 */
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

	/**
	 * Runs from the constructor, so tabs must be non-null. Rows are 44 dp tall with 10 dp left
	 * padding and dividers are 0.5 dp, all converted to pixels with ScreenUtil.dip2px.
	 */
	void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_pop, null);
		setContentView(view);
		windowDeploy(0, 0); // 设置窗口弹出位置

		int length = tabs.length;
		TextView tv;
		int h = ScreenUtil.dip2px(context, 44);
		int paddingleft = ScreenUtil.dip2px(context, 10);
		int lineheight = ScreenUtil.dip2px(context, 0.5f);
		LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, lineheight);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, h);
		p.gravity = Gravity.CENTER_VERTICAL;
		p.setMargins(0, 0, 0, 0);
		Drawable bg = context.getResources().getDrawable(
				R.drawable.bg_square_white_to_grey);
		for (int i = 0; i < length; i++) {
			// Captured per row so each click reports its own position.
			final int index = i;
			tv = new TextView(context);
			tv.setLayoutParams(p);
			tv.setText(tabs[i]);
			tv.setTag(tabs[i]);
			tv.setBackgroundDrawable(bg);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(paddingleft, 0, 0, 0);
			view.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ontabClick != null) { // 点击回调
						// dataId is read at click time, so setDataId may be called after
						// construction.
						ontabClick.onTabClick(index, dataId);
					}
					dismiss();
				}
			});

			// No divider follows the last row, so three tabs give three rows and two lines.
			if (i == length - 1)
				continue;

			View line = new View(context);
			line.setLayoutParams(params_line);
			line.setBackgroundColor(Color.parseColor("#dfdfdf"));
			view.addView(line);
		}
	}

	public void windowDeploy(int x, int y) {

		window = getWindow(); // 得到对话框

		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x;
		wl.y = y;
		// The whole window is drawn at 90% opacity.
		wl.alpha = 0.9f;

		wl.gravity = Gravity.CENTER; // 设置重力
		// Screen width less 40 dp: if 40 dp is 120 px, a 1080 px screen gives 960 px.
		wl.width = context.getResources().getDisplayMetrics().widthPixels
				- ScreenUtil.dip2px(context, 40);
		window.setAttributes(wl);

	}

	public static interface IOntabClick {

		void onTabClick(int position, String data);

	}

}
