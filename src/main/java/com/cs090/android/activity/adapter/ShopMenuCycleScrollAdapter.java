/*
 * Supplies the image pages for a CycleScrollView of ADData ads; each page is the shop menu image
 * layout with the ad's picture loaded through ImageTask.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cs090.android.R;
import com.cs090.android.data.ADData;
import com.cs090.android.util.ImageTask;
import com.cs090.android.view.CycleScrollView;

import java.util.List;

/**
 * 商城轮播图适配器
 */
public class ShopMenuCycleScrollAdapter extends CycleScrollAdapter<ADData> {

	private Context context;
	
	public ShopMenuCycleScrollAdapter(List<ADData> list,
			CycleScrollView<ADData> cycleScrollView, Context context) {
		super(list, cycleScrollView, context);
		this.context = context;
	}
	
	@Override
	protected void initView(List<ADData> dataList) {
		super.initView(dataList);
	}
	
	@Override
	public void bindView(View child, ADData ad) {
		ImageView image = (ImageView) child.findViewById(R.id.shop_menu_image_list_item_image);
		ImageTask task = new ImageTask(ad.getPicUrl(), image, context);
		task.displayImg();
	}

	@Override
	public View getView(ADData ad) {
		View view = View.inflate(mContext, R.layout.shop_menu_image_list_item,
				null);
		ImageView image = (ImageView) view.findViewById(R.id.shop_menu_image_list_item_image);
		ImageTask task = new ImageTask(ad.getPicUrl(), image, context);
		task.displayImg();
		
		return view;
	}

}
