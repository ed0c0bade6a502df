/*
 * Drives a ViewPager of ad banners. One page view is inflated per TopAd up front, and each page's
 * image is set to a fixed height and loaded when the pager instantiates that page. The page count
 * comes from the prebuilt views, so views and topads must stay the same length; setTopads rebuilds
 * the views from the new list.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs090.android.R;
import com.cs090.android.entity.TopAd;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StateViewPagerAdapter extends PagerAdapter {
	
	private List<TopAd> topads;
	private LayoutInflater inflater;
	private Context context;
	private int height;
	
	
	private List<View> views;

	public StateViewPagerAdapter(List<TopAd> topads,Context context,int height) {
		this.topads = topads;
		inflater = LayoutInflater.from(context);
		this.height = height;
		this.context = context;
		LogUtil.d("StateViewPagerAdapter", "height"+height);
		views = new ArrayList<View>();
		generateView();
	}
	
	private void generateView(){
		// Clearing first keeps the old pages from being counted alongside the new ones.
		if (views.size() > 0) {
			views.clear();
		}
		for (int i = 0; i < topads.size(); i++) {
			View view = inflater.inflate(R.layout.item_viewpage_ad, null);
			views.add(view);
		}
	}
	
	public void setTopads(List<TopAd> topads) {
		this.topads = topads;
		generateView();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and instantiate every page again after a data change,
		// instead of keeping the old ones.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(View container, int position) {
		//如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
        ((ViewPager) container).addView(views.get(position));
        
        ImageView simpleDraweeView = (ImageView) views.get(position).findViewById(R.id.pagerAd);
        // The cast requires the image's parent in item_viewpage_ad to be a LinearLayout; the
        // height passed to the constructor replaces the layout's own height.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
        p.height = height;
        
        LogUtil.d("StateViewPagerAdapter", "height"+height);
        simpleDraweeView.setLayoutParams(p);
        
        String url = topads.get(position).getPic();
        ImageLoader.setImage(context,simpleDraweeView, url);
        
		return views.get(position);
	}

}
