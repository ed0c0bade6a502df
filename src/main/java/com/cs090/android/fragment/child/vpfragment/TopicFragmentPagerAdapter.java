/*
 * Supplies a ViewPager with one TopicFragment per TopicSort and hands each sort to its fragment as
 * the argument. It keeps its own copy of the sort list, which setFragments replaces. Every
 * fragment is reported as gone from getItemPosition, so any change rebuilds all pages.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cs090.android.entity.TopicSort;

import java.util.ArrayList;
import java.util.List;

public class TopicFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private FragmentManager fm;
	private List<TopicSort> channelItems;

	public TopicFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}


	public TopicFragmentPagerAdapter(FragmentManager fm, List<TopicSort> channelItems) {
		super(fm);
		this.fm = fm;
		this.channelItems = new ArrayList<TopicSort>();
		this.channelItems.addAll(channelItems);
	}
    
	@Override
	public int getCount() {
		return channelItems.size();
	}
	@Override
	public Fragment getItem(int position) {
		TopicSort item = channelItems.get(position);
		return TopicFragment.newInstance(item);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page through
		// getItem, including unchanged ones.
		return POSITION_NONE;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return channelItems == null ? super.getPageTitle(position) : channelItems.get(position).getName();
	}
 
	public void setFragments(List<TopicSort> data){
		if(data != null){
			channelItems.clear();
			channelItems.addAll(data);
			notifyDataSetChanged();
		}
	}


}
