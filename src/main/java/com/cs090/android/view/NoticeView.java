/*
 * Shows a rotating list of one-line notices. addNotice or addNotice333 rebuilds the child views
 * from a list of strings. Each child is a horizontal row with an optional label before the text,
 * and the flipper steps between rows at the interval set in init. Both builders store the list in
 * mNotices and tag each text view with its index, so onClick can map a tapped row back to its
 * string and pass both to the listener set through setOnNoticeClickListener.
 */
package com.cs090.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cs090.android.R;

import java.util.List;

public class NoticeView extends ViewFlipper implements View.OnClickListener {

	private Context mContext;
	private OnNoticeClickListener mOnNoticeClickListener;
	/**
	 * The list last passed to a builder. onClick indexes into it with the view tag, so it must
	 * stay in step with the child rows.
	 */
	private List<String> mNotices;

	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by both constructors. Sets a 3000 ms gap between flips, 5 dp padding on each side,
	 * and the enter and exit animations for rows.
	 */
	private void init(Context context) {
		this.mContext = context;
		setFlipInterval(3000);
		setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		setInAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.notify_in));
		setOutAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.notify_out));
	}

	/**
	 * Clears every existing row first, so each call replaces the notices rather than appending.
	 * When notices_head is not null, it is read at the same index as notices and must be at least
	 * as long; when it is null, rows hold only the text.
	 */
	public void addNotice(List<String> notices_head, List<String> notices) {
		removeAllViews();
		mNotices = notices;
		for (int i = 0; i < notices.size(); i++) {
			String notice = notices.get(i);
			TextView textView = new TextView(mContext);
			textView.setSingleLine();
			// The two leading spaces separate the text from the label when a label is shown.
			textView.setText("  " + notice);
			textView.setTextSize(13);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(Color.parseColor("#cccccc"));
			textView.setGravity(Gravity.CENTER_VERTICAL);

			// 标签
			String notice_head;
			TextView textView_head = null;
			if (notices_head != null) {
				notice_head = notices_head.get(i);
				textView_head = new TextView(mContext);
				textView_head.setSingleLine();
				textView_head.setText(notice_head);
				textView_head.setTextSize(11);
				textView_head.setEllipsize(TextUtils.TruncateAt.END);
				textView_head.setTextColor(Color.parseColor("#cccccc"));
				textView_head.setGravity(Gravity.CENTER);
				textView_head.setBackground(getResources().getDrawable(R.drawable.bg_index_lunbo));
			}

			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (notices_head != null) {
				linearLayout.addView(textView_head, 0);
				linearLayout.addView(textView, 1);
			} else {
				linearLayout.addView(textView, 0);
			}
			// Only the text view gets the tag and the listener, so taps on the label raise
			// nothing. The tag is the index into mNotices that onClick reads back.
			textView.setTag(i);
			textView.setOnClickListener(this);
			addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Same steps as addNotice, except the notice text is drawn in #666666 instead of #cccccc.
	 */
	public void addNotice333(List<String> notices_head, List<String> notices) {
		removeAllViews();
		mNotices = notices;
		for (int i = 0; i < notices.size(); i++) {
			String notice = notices.get(i);
			TextView textView = new TextView(mContext);
			textView.setSingleLine();
			textView.setText("  " + notice);
			textView.setTextSize(13);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setGravity(Gravity.CENTER_VERTICAL);

			// 标签
			String notice_head;
			TextView textView_head = null;
			if (notices_head != null) {
				notice_head = notices_head.get(i);
				textView_head = new TextView(mContext);
				textView_head.setSingleLine();
				textView_head.setText(notice_head);
				textView_head.setTextSize(11);
				textView_head.setEllipsize(TextUtils.TruncateAt.END);
				textView_head.setTextColor(Color.parseColor("#cccccc"));
				textView_head.setGravity(Gravity.CENTER);
				textView_head.setBackground(getResources().getDrawable(R.drawable.bg_index_lunbo));
			}

			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (notices_head != null) {
				linearLayout.addView(textView_head, 0);
				linearLayout.addView(textView, 1);
			} else {
				linearLayout.addView(textView, 0);
			}
			textView.setTag(i);
			textView.setOnClickListener(this);
			addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set by a builder. The listener is optional and is skipped when
		// unset.
		int position = (Integer) v.getTag();
		String notice = mNotices.get(position);
		if (mOnNoticeClickListener != null) {
			mOnNoticeClickListener.onNotieClick(position, notice);
		}
	}

	public interface OnNoticeClickListener {
		public void onNotieClick(int position, String notice);
	}

	public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
		this.mOnNoticeClickListener = onNoticeClickListener;
	}

	/**
	 * applyDimension multiplies by the display density and the cast drops the fraction, e.g. 5 dp
	 * at density 1.5 gives 7.5, then 7 px.
	 */
	private int dp2px(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext
				.getResources().getDisplayMetrics());
	}
}
