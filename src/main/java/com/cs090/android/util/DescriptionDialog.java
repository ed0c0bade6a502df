package com.cs090.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs090.android.R;

/**
 * Dialog that shows a description, time and price; type 1 hides the time and price rows and shows
 * a topic title.
 */
public class DescriptionDialog extends Dialog {
	private String time;
	private String price;
	private String desc;
	private int type;
	private IOnInPartClick iOnInPartClick;

	public IOnInPartClick getiOnInPartClick() {
		return iOnInPartClick;
	}

	public void setiOnInPartClick(IOnInPartClick iOnInPartClick) {
		this.iOnInPartClick = iOnInPartClick;
	}

	public interface IOnInPartClick {
		public void onInPartClicK();
	}

	private Window window = null;
	private Context context;

	public DescriptionDialog(Context context, String time, String price, String desc, int type) {
		super(context);
		this.context = context;
		this.time = time;
		this.price = price;
		this.desc = desc;
		this.type = type;
	}

	/**
	 * Must be called once before show; the layout and listeners are set up here, not in the
	 * constructor.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_description);
		windowDeploy(0, 0);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		TextView intro = (TextView) findViewById(R.id.huodong_desc);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ScrollView view = (ScrollView) findViewById(R.id.scrollView);
		// In the type 1 branch only desc is set on intro; the time and price rows are hidden.
		if (type == 1) {
			intro.setText(desc);
			TextView lable_time = (TextView) findViewById(R.id.lable_time);
			TextView lable_price = (TextView) findViewById(R.id.lable_price);
			((TextView) this.findViewById(R.id.tv_title)).setText("话题详情");
			lable_time.setVisibility(View.GONE);
			lable_price.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);

		} else {
			intro.setText(desc);
			tv_time.setText(time);
			tv_price.setText(price);
		}
		TextView ok_Iknow = (TextView) findViewById(R.id.ok_iknow);
		ok_Iknow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the listener can open
				// another view without the dialog still on top.
				dismiss();
				if (iOnInPartClick != null) {
					iOnInPartClick.onInPartClicK();
				}
			}
		});

	}

	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = x; // 这两句设置了对话框的位置.0为中间
		wl.y = y;
		// Slightly translucent at 0.9 alpha; width is the screen width minus 20dp.
		wl.alpha = 0.9f;
		wl.gravity = Gravity.CENTER;
		wl.width = context.getResources().getDisplayMetrics().widthPixels - ScreenUtil.dip2px(context, 20);// 设置显示位置
		window.setAttributes(wl);
	}

}
