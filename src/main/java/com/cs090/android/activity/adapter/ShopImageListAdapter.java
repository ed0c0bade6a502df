/*
 * Shows a list of shop images, each row with a title and a picture loaded through ImageTask, and
 * can show a progress footer inside the last row. Whether that footer shows depends on the row
 * count and on the mIsNeedMore flag, which callers switch through setIsNeedMore.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.data.ShopImageData;
import com.cs090.android.util.ImageTask;

import java.util.List;

public class ShopImageListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<ShopImageData> mListDatas;
	/**
	 * Starts true; while false, the footer never shows.
	 */
	private boolean mIsNeedMore;
	private Context mContext;
	
	public ShopImageListAdapter(Context context, List<ShopImageData> data) {
		mInflater = LayoutInflater.from(context);
		this.mListDatas = data;
		mIsNeedMore = true;		//添加底部进度图标
		this.mContext = context;
	}
	
	public void setIsNeedMore(boolean b) {
		mIsNeedMore = b;
	}
	
	public boolean getIsNeedMore() {
		return mIsNeedMore;
	}
	
	@Override
	public int getCount() {
		return mListDatas == null ? 0 : mListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDatas == null ? null : mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_image_list_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.shop_image_list_item_image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.shop_image_list_item_title);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.shop_image_list_item_progress_layout);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopImageData data = mListDatas.get(position);
		holder.mTitle.setText(data.getTitle());
		ImageTask task = new ImageTask(data.getImage(), holder.mImageView, mContext);
		task.displayImg();
		// The footer shows only on the last row, only when the count is a multiple of 15, and only
		// while mIsNeedMore is true: 30 rows show it on row 29, and 31 rows show it nowhere. Every
		// other row hides it, so a recycled row never keeps a stale footer.
		if(position == getCount() -1 && getCount() % 15 == 0 
				&& mIsNeedMore) {
			holder.mLayout.setVisibility(View.VISIBLE);
		}
		else {
			holder.mLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView mImageView;
		public TextView mTitle;
		public LinearLayout mLayout;
	}

}
