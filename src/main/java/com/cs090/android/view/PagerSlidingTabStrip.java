/*
 * Keeps one TextView per pager page in a horizontal row and draws an indicator, an underline and
 * dividers beneath and between them. setViewPager registers pageListener and builds the tabs. Page
 * scrolls update currentPosition and currentPositionOffset, which onDraw uses to slide the
 * indicator between tabs, and they also scroll the row to keep the active tab in view. Page
 * selection and the text setters restyle the tabs through updateTabStyles.
 */
package com.cs090.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a ViewPager, one tab per page title. A tap on a tab opens its page; the
 * indicator under the tabs follows the pager as it slides, and the chosen tab's text takes the
 * chosen colour. Below all runs a thin underline, and dividers stand between tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * The page at the left of the current scroll, and how far the pager has slid toward the next
	 * page, from 0 to 1.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int indicatorColor = 0xFF666666;
	/**
	 * Colours are ARGB, so 0x1A000000 is black at about 10% opacity.
	 */
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int choosedTextColor = 0xFF666666;
	private int textColor = 0xFF666666;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private int textSize;
	private Typeface typeface;
	private int typefaceStyle = Typeface.NORMAL;
	private boolean shouldExpand;
	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Keeps the page's tab about a third of the way in from the left as the pager
				// slides. Tab left 300, width 120, offset 0.5 and strip width 720 give a target of
				// 120; smoothScrollTo clamps targets to the scrollable range.
				smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Only the text colours change on selection; the indicator follows onPageScrolled.
			updateTabStyles();
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width when the tabs are narrower, which the
		// equal widths from setShouldExpand need.
		setFillViewport(true);
		// Makes sure onDraw runs, since the indicator, underline and dividers are drawn there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// Defaults are a 3dp indicator, a 2dp underline, 24dp side padding, 12sp text and a 1dp
		// divider line.
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (2 * density);
		tabPadding = (int) (24 * density);
		textSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
		dividerPaint.setStrokeWidth(density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager's adapter must already be set, or no tabs are built. Call notifyDataSetChanged
		// again when the pages or titles change.
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager adapter's page titles.
	 */
	public void notifyDataSetChanged() {
		// Clearing first lets this run repeatedly without duplicating tabs.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is a final copy of the loop index, so each tab opens its own page.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Puts the indicator under the selected tab before any scroll callback arrives.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		int selected = pager == null ? -1 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Every style field is reapplied to every tab, so the setters take effect on tabs
			// already built. With shouldExpand, each tab gets width 0 and weight 1, so the row is
			// split evenly.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTypeface(typeface, typefaceStyle);
			tab.setTextColor(i == selected ? choosedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Skipped in the layout editor and when there are no tabs.
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// Clamped in case the tabs were rebuilt with fewer pages than the last scrolled position.
		View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Blends toward the next tab: a current tab from 0 to 100, a next tab from 100 to 250
			// and an offset of 0.4 give an indicator from 40 to 160.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
		rectPaint.setColor(underlineColor);
		// The canvas is already shifted by the scroll offset, so child coordinates are used
		// directly and the underline spans the whole row, not only the visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			// A line at the right edge of every tab except the last, covering the middle half of
			// the height.
			canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public int getUnderlineHeight() {
		return underlineHeight;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/**
	 * Text colour, size, padding, width and typeface are set on the tab views, so the setters from
	 * here on restyle the tabs, while the colour and height setters above only redraw.
	 */
	public void setChoosedTextColor(int choosedTextColor) {
		this.choosedTextColor = choosedTextColor;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	/**
	 * The size is in pixels, and the tabs apply it with COMPLEX_UNIT_PX, so it is not scaled
	 * again.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	/**
	 * A null typeface with a style falls back to the default family in that style.
	 */
	public void setTypeface(Typeface typeface, int style) {
		this.typeface = typeface;
		this.typefaceStyle = style;
		updateTabStyles();
	}
}
