/*
 * Holds one tab per title in a horizontal row; each tab is a FrameLayout with the title at child 0
 * and a hidden red dot at child 1. The position bar is painted directly in dispatchDraw. The pager
 * drives the view through onScrolled, which stores a fractional position and redraws, and
 * onSwitched, which recolours the titles and snaps the bar. init must run first; before it, the
 * other calls find no tabs to act on.
 */
package com.cs090.android.activity.mylocal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab titles over a pager: a tap opens the tab's page, a bar under the titles follows the
 * pager, the chosen title is orange, and each tab can show a red dot for unread items.
 */
public class TitleIndicator extends LinearLayout {
	private static final int CHOSEN_COLOR = Color.parseColor("#FF6600");
	private static final int NORMAL_COLOR = Color.parseColor("#666666");
	private final Paint barPaint = new Paint();
	/**
	 * Index of the page left of the current scroll point; together with positionOffset it places
	 * the bar.
	 */
	private int position;
	private float positionOffset;

	public TitleIndicator(Context context) {
		this(context, null);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);
		barPaint.setColor(CHOSEN_COLOR);
	}

	/**
	 * One tab per title; tapping tab i shows page i of the pager.
	 */
	public void init(List<String> titles, final ViewPager pager) {
		// Calling init again replaces all tabs.
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < titles.size(); i++) {
			// Copied to a final local so each listener captures its own index.
			final int index = i;
			FrameLayout tab = new FrameLayout(getContext());
			TextView title = new TextView(getContext());
			title.setText(titles.get(i));
			title.setGravity(Gravity.CENTER);
			// The title is child 0 of the tab; onSwitched finds it by that index.
			tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Color.RED);
			View tip = new View(getContext());
			// The dot is child 1; updateChildTips finds it by that index.
			tip.setBackgroundDrawable(dot);
			tip.setVisibility(GONE);
			// An 8dp circle in the top-right corner, inset 8dp from the top and the right.
			FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density),
					Gravity.TOP | Gravity.RIGHT);
			tipParams.setMargins(0, (int) (8 * density), (int) (8 * density), 0);
			tab.addView(tip, tipParams);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row equally: 4 tabs on a 1080 px row get 270 px
			// each, and each is 44dp high.
			addView(tab, new LayoutParams(0, (int) (44 * density), 1));
		}
		// Colours the titles and places the bar for the page already shown.
		onSwitched(pager.getCurrentItem());
	}

	public void onScrolled(int position, float positionOffset) {
		this.position = position;
		this.positionOffset = positionOffset;
		// Schedules dispatchDraw, where the bar is painted at its new place.
		invalidate();
	}

	public void onSwitched(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is expected to be a tab built by init.
			TextView title = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
			title.setTextColor(i == position ? CHOSEN_COLOR : NORMAL_COLOR);
		}
		// Offset 0 snaps the bar fully under the chosen tab.
		onScrolled(position, 0f);
	}

	/**
	 * Shows or hides the unread dot of tab index.
	 */
	public void updateChildTips(int index, boolean showTip) {
		// Indices outside the tabs are ignored.
		if (index >= 0 && index < getChildCount()) {
			((FrameLayout) getChildAt(index)).getChildAt(1).setVisibility(showTip ? VISIBLE : GONE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the bar lies on top of them.
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// Example: width 1080 with 4 tabs gives 270; position 1 and offset 0.5 put the bar's left
		// edge at 405 px, halfway between tabs 1 and 2.
		float tabWidth = (float) getWidth() / getChildCount();
		float left = (position + positionOffset) * tabWidth;
		// The bar is 3dp thick and runs along the bottom edge.
		float barHeight = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - barHeight, left + tabWidth, getHeight(), barPaint);
	}
}
