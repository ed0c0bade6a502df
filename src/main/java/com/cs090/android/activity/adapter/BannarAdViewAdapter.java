/*
 * Lays out banner ad cells for a horizontal scroller, each an image sized to a third of the usable
 * screen width with a title beneath. The list passed to the constructor goes only to the
 * superclass; getCount, getItem and getView here read the TopAd list set through setmDatas, so
 * that setter must be called before the adapter is asked for rows. getView recycles cells through
 * a ViewHolder tag and resizes their image and text on every bind.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.RecommendTopic;
import com.cs090.android.entity.TopAd;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class BannarAdViewAdapter extends HorizontalScrollViewAdapter {
	public List<TopAd> getmDatas() {
		return mDatas;
	}
	public void setmDatas(List<TopAd> mDatas) {
		this.mDatas = mDatas;
	}
	private List<TopAd> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private int width;
	public BannarAdViewAdapter(Context context, List<RecommendTopic> mDatasll)
	{
		super(context, mDatasll);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		int validWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 20);
		// Worked example: on a 1080 px screen where 20 dp is 60 px, the usable width is 1020, a
		// third of it is 340, and subtracting 60 gives a cell width of 280 px.
		this.width = (int) (1.0f * validWidth / 3) - ScreenUtil.dip2px(context, 20);
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TopAd tttt = (TopAd) getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_local_topic_gallary,
					parent, false);
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.mText = (TextView) convertView
					.findViewById(R.id.id_index_gallery_item_text);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
		lp.width = this.width;
		// Height follows the 0.618 ratio, so a 280 px width gives 173 px; the title below is 10 px
		// narrower than the image.
		lp.height = (int) (this.width * 0.618f);
		RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) viewHolder.mText.getLayoutParams();
		tp.width = this.width - 10;
		// The image is requested at 160 by 80 dp converted to pixels, independent of the cell size
		// computed above.
		ImageLoader.setMouduleImage(mContext,viewHolder.mImg,tttt.getPic(),
				ScreenUtil.dip2px(mContext, 160), ScreenUtil.dip2px(mContext, 80));

		viewHolder.mText.setText(tttt.getTitle());

		return convertView;
	}

	private class ViewHolder
	{
		ImageView mImg;
		TextView mText;

	}

}
