/*
 * PagerAdapter whose pages are the given views, in list order; each page object is the view
 * itself.
 */
package com.cs090.android.activity.gq.fragment.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of ready-made views, one per page (the subcolumn grids of an expanded
 * category on the supply/demand index).
 */
public class MyViewPagerAdapter extends PagerAdapter
{
	private List<View>	mListViews;

	public MyViewPagerAdapter(List<View> mListViews)
	{
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the same view instance that instantiateItem added.
		container.removeView(mListViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The view itself is returned as the page key, which is why isViewFromObject compares by
		// identity.
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public int getCount()
	{
		// The page count follows the list's current size.
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}
}
