/*
 * init chooses the layout from the orientation at the time of the call and builds the views then.
 * Portrait pages are all made up front and kept in pages; the pager adapter adds and removes them
 * but never rebuilds them. The dots follow the page in view. The choice is stored in selected,
 * while each page's GVAdapter holds the highlight. A tap toggles selected, and clearPreSelection
 * then makes sure only the chosen gift's page keeps a highlight.
 */
package com.cs090.android.activity.live.gift;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cs090.android.entity.LiveGift;
import com.cs090.android.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the gift panel: in portrait the gifts in pages of 4 x 2 with a dot per page, in
 * landscape in one horizontal row. A tap selects a gift and a second tap on it clears the
 * choice; the listener hears the chosen gift (or null) and then calls clearPreSelection, which
 * takes the highlight off every page but the chosen gift's.
 */
public class GiftPanelControl {
	private static final int COLUMNS = 4;
	private static final int ROWS = 2;
	/**
	 * Unselected dots are 40% white, and the current dot is solid white.
	 */
	private static final int DOT_COLOR = 0x66FFFFFF;
	private static final int DOT_SELECTED_COLOR = Color.WHITE;

	private Activity activity;
	private ViewPager viewPager;
	private RecyclerView recyclerView;
	private LinearLayout dotsLayout;
	private GiftUtil giftUtil = new GiftUtil();
	private List<LiveGift> gifts = new ArrayList<>();
	private final List<View> pages = new ArrayList<>();
	private LiveGift selected;
	private GiftListener giftListener;

	public GiftPanelControl(Activity activity, ViewPager viewPager, RecyclerView recyclerView, LinearLayout dotsLayout) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.recyclerView = recyclerView;
		this.dotsLayout = dotsLayout;
	}

	public void setGiftListener(GiftListener giftListener) {
		this.giftListener = giftListener;
	}

	public void init(List<LiveGift> liveGifts) {
		// A null list keeps the previous gifts, which start as an empty list.
		if (liveGifts != null) {
			gifts = liveGifts;
		}
		giftUtil.setGiftClickListener(new GiftUtil.GiftClickListener() {
			@Override
			public void onClick(int postion, LiveGift giftModel) {
				// Compared by reference. Tapping the chosen gift again clears the choice, and
				// tapping another gift replaces it.
				selected = giftModel == selected ? null : giftModel;
				if (giftListener != null) {
					giftListener.getGiftInfo(selected);
				} else {
					// With no listener, the highlights are cleared here directly.
					clearPreSelection();
				}
			}
		});
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewPager.setVisibility(View.GONE);
			dotsLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			giftUtil.giftView(activity, recyclerView, gifts);
			// Landscape uses only the single row. pages is left as it was and no dots are made.
			return;
		}
		recyclerView.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		int count = giftUtil.getPagerCount(gifts.size(), COLUMNS, ROWS);
		// Cleared on each portrait init so a repeated call does not keep old pages.
		pages.clear();
		for (int i = 0; i < count; i++) {
			pages.add(giftUtil.viewPagerItem(activity, i, gifts, COLUMNS, ROWS, null));
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key object, since pages are kept whole rather than
				// recreated.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		initDots(count);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Takes the highlight off every page that does not hold the chosen gift, or off all of them
	 * when nothing is chosen.
	 */
	public void clearPreSelection() {
		// With 8 gifts per page, the gift at index 10 is on page 1 (10 / 8), so every page except
		// page 1 loses its highlight.
		int selectedPage = selected == null ? -1 : gifts.indexOf(selected) / (COLUMNS * ROWS);
		for (int i = 0; i < pages.size(); i++) {
			if (i != selectedPage) {
				// Each page is cast to RecyclerView, so viewPagerItem has to return one whose
				// adapter is a GVAdapter or null.
				clearSelection((RecyclerView) pages.get(i));
			}
		}
		if (selected == null) {
			// The landscape row holds the chosen gift itself, so it is cleared only when nothing
			// is chosen.
			clearSelection(recyclerView);
		}
	}

	private void clearSelection(RecyclerView view) {
		GVAdapter adapter = (GVAdapter) view.getAdapter();
		if (adapter != null) {
			// Setting -1 alone changes nothing on screen. notifyDataSetChanged rebinds the cells.
			adapter.setSeclection(-1);
			adapter.notifyDataSetChanged();
		}
	}

	private void initDots(int count) {
		dotsLayout.removeAllViews();
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotsLayout.setGravity(Gravity.CENTER);
		dotsLayout.setVisibility(View.VISIBLE);
		// Dots are 6 dp squares with 3 dp margins on every side.
		int size = ScreenUtil.dip2px(activity, 6);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			dotsLayout.addView(new View(activity), lp);
		}
		// Page 0 is marked first after a new adapter is set.
		selectDot(0);
	}

	private void selectDot(int page) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			dotsLayout.getChildAt(i).setBackgroundColor(i == page ? DOT_SELECTED_COLOR : DOT_COLOR);
		}
	}

	public interface GiftListener {
		void getGiftInfo(LiveGift liveGift);
	}
}
