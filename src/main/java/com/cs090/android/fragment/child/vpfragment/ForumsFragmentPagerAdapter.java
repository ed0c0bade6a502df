/*
 * Supplies a ViewPager with one forum fragment per ChannelItem, building each page on demand in
 * getItem from the adapter's own copy of the channel list. setFragments replaces that copy and
 * notifies the pager. Because getItemPosition reports every fragment as gone, each change rebuilds
 * all pages.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.cs090.android.data.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ForumsFragmentPagerAdapter extends FragmentStatePagerAdapter {
	
	private FragmentManager fm;
	private List<ChannelItem> channelItems;

	/**
	 * Starts with an empty channel list; fill it through setFragments.
	 */
	public ForumsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		this.channelItems = new ArrayList<ChannelItem>();
	}
	public ForumsFragmentPagerAdapter(FragmentManager fm, List<ChannelItem> channelItems) {
		super(fm);
		this.fm = fm;
		this.channelItems = new ArrayList<ChannelItem>();
		this.channelItems.addAll(channelItems);
	}

	@Override
	public int getCount() {
		return channelItems.size();
	}
	@Override
	public Fragment getItem(int position) {
		ChannelItem item = channelItems.get(position);
		// Only the first slot can become the day-hot page. With ids "-1" and "7", position 0 gets
		// ForumFragment_DayHot and position 1 a ForumFragment; a "-1" id further along still gets
		// a plain ForumFragment.
		return (position == 0 && TextUtils.equals(item.getId(), "-1")) ? 
				ForumFragment_DayHot.newInstance(item.getId(), item.getName()) :
				ForumFragment.newInstance(item.getId(), item.getName());
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return channelItems == null ? super.getPageTitle(position) : channelItems.get(position).getName();
	}
	
	public void setFragments(List<ChannelItem> data){
		if(data != null){
			channelItems.clear();
			channelItems.addAll(data);
			notifyDataSetChanged();
		}
	}


}
