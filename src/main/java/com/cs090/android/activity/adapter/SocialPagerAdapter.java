/*
 * Feeds a ViewPager one prebuilt GridView per page, taken from a list that setmGridViewList can
 * replace. Each page object is the GridView itself, so isViewFromObject only has to check
 * identity.
 */
package com.cs090.android.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pager of forum grids, one grid a page; the grid list can be swapped with setmGridViewList.
 */
public class SocialPagerAdapter extends PagerAdapter {
	private List<GridView> mGridViewList;

	public SocialPagerAdapter(List<GridView> mGridViewList) {
		this.mGridViewList = mGridViewList;
	}

	public void setmGridViewList(List<GridView> mGridViewList) {
		this.mGridViewList = mGridViewList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of an exception.
		return mGridViewList == null ? 0 : mGridViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after the grid list is swapped.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page reports POSITION_NONE, so a grid can still be attached to an old container
		// when its page is built again. Detaching it first avoids adding a view that already has a
		// parent.
		GridView view = mGridViewList.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
