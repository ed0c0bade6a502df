/*
 * Pager adapter over a list of fragments given once at construction, with titles matched to pages
 * by index.
 */
package com.cs090.android.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, with the title at the same index as each page's title.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;
	private List<String> titles;

	public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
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
	public CharSequence getPageTitle(int position) {
		// A missing title list, or fewer titles than pages, gives null instead of throwing; with 3
		// fragments and 2 titles, page 2 has no title.
		return titles == null || position >= titles.size() ? null : titles.get(position);
	}
}
