/*
 * Pager adapter whose fragment list can be swapped with setFragments. Each page's saved state is
 * kept when it leaves the pager, and titles are matched to pages by index.
 */
package com.cs090.android.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * State-saving pager over a list of fragments that can be replaced: after setFragments every
 * page is rebuilt, so a swapped fragment shows at once.
 */
public class MyStateFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments;
	private List<String> titles;

	public MyStateFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no current page keeps its place, so
		// notifyDataSetChanged removes every page and recreates them all from the new list.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null || position >= titles.size() ? null : titles.get(position);
	}
}
