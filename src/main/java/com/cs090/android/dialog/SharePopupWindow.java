/*
 * Builds a small popup menu of six share rows, all wired to one click handler in this class. Only
 * the BaseActivity constructor sets the instance up: it creates and initializes a ShareDialog,
 * then calls showpop to inflate the popup_share layout, give the six labels the icon typeface and
 * size the window. The class never shows the window itself. Tapping any row, or touching outside
 * the popup, dismisses it.
 */
package com.cs090.android.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

public class SharePopupWindow extends PopupWindow implements
		View.OnClickListener{
	/**
	 * Set only by the BaseActivity constructor; the other constructors leave it null, and showpop
	 * inflates and styles with it, so showpop relies on that constructor having run first.
	 */
	private BaseActivity context;
	private ShareDialog shareDia;
	public SharePopupWindow() {
		super();
	}

	public SharePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SharePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SharePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SharePopupWindow(BaseActivity context) {
		super(context);
		this.context = context;
		// The ShareDialog is created and initialized before showpop builds the content, and is
		// kept in shareDia for the life of this popup.
		shareDia=new ShareDialog(context);
		shareDia.init();
		showpop();
	}

	public SharePopupWindow(int width, int height) {
		super(width, height);
	}

	public SharePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public SharePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public SharePopupWindow(View contentView) {
		super(contentView);
	}

	public void showpop() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_share, null);
		setContentView(view);
		// One typeface from StrUtils.getIconTypeface is shared by all six label views, text1 to
		// text6.
		Typeface typeface = StrUtils.getIconTypeface(context);
		TextView tv_weixin= (TextView) view.findViewById(R.id.text1);
		tv_weixin.setTypeface(typeface);
		TextView tv_pyq= (TextView) view.findViewById(R.id.text2);
		tv_pyq.setTypeface(typeface);
		TextView tv_qq= (TextView) view.findViewById(R.id.text3);
		tv_qq.setTypeface(typeface);
		TextView tv_weibo= (TextView) view.findViewById(R.id.text4);
		tv_weibo.setTypeface(typeface);
		TextView tv_message= (TextView) view.findViewById(R.id.text5);
		tv_message.setTypeface(typeface);
		TextView tv_email= (TextView) view.findViewById(R.id.text6);
		tv_email.setTypeface(typeface);


		LinearLayout line_weixin= (LinearLayout) view.findViewById(R.id.weixin);
		LinearLayout line_pyq= (LinearLayout) view.findViewById(R.id.pengyouquan);
		LinearLayout line_qq= (LinearLayout) view.findViewById(R.id.qq);
		LinearLayout line_weibo= (LinearLayout) view.findViewById(R.id.weibo);
		LinearLayout line_message= (LinearLayout) view.findViewById(R.id.message);
		LinearLayout line_email= (LinearLayout) view.findViewById(R.id.email);

		// All six rows use this window as their listener, so onClick tells them apart by view id.
		line_weixin.setOnClickListener(this);
		line_pyq.setOnClickListener(this);
		line_qq.setOnClickListener(this);
		line_weibo.setOnClickListener(this);
		line_message.setOnClickListener(this);
		line_email.setOnClickListener(this);

		// Fixed width of 150dp converted to pixels by ScreenUtil.dip2px; the height follows the
		// inflated content.
		setWidth(ScreenUtil.dip2px(context, 150));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is set together with outside-touchable so that touches outside the
		// popup can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);



	}

	@Override
	public void onClick(View v) {
		// Each of the six row ids only dismisses the popup; any other id falls through the switch
		// with no effect.
		int clkId = v.getId();
		switch (clkId) {

			case R.id.email:
				dismiss();
				break;
			case R.id.message:
				dismiss();
				break;
			case R.id.qq:
				dismiss();
				break;
			case R.id.weixin:
				dismiss();
				break;
			case R.id.pengyouquan:
				dismiss();
				break;
			case R.id.weibo:
				dismiss();
				break;
		}

	}
}
