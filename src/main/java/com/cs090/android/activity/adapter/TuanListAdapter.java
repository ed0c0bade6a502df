/*
 * Binds each TuanData to a tuan_item row showing its image, title, shop name, buyer count,
 * struck-through market price, current price and bizname. Views are looked up once per inflated
 * row and kept in a ViewHolder tag, and the image is handed to a new ImageTask on each bind. The
 * last row also shows the progress_layout footer when the row count is a multiple of 15 and
 * mIsNeedMore is set, which the caller controls through setIsNeedMore.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.data.TuanData;
import com.cs090.android.util.ImageTask;

import java.util.Date;
import java.util.List;

public class TuanListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TuanData> mListDatas;
	private Context mContext;
	/**
	 * mIsNeedMore starts true; the caller turns it off through setIsNeedMore, which hides the
	 * footer on the last row.
	 */
	private boolean mIsNeedMore;

	public TuanListAdapter(Context mcontext, List<TuanData> datas) {
		mInflater = LayoutInflater.from(mcontext);
		this.mListDatas = datas;
		mIsNeedMore = true;
		mContext = mcontext;
	}

	public void setIsNeedMore(boolean mIsNeedMore) {
		this.mIsNeedMore = mIsNeedMore;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tuan_item, null);
			// 加载自定义的控件
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.tuan_item_image);

			holder.mBody = (TextView) convertView
					.findViewById(R.id.tuan_item_title);
			holder.mManNum = (TextView) convertView
					.findViewById(R.id.tuan_item_sale_num);
			holder.mMarketPrice = (TextView) convertView
					.findViewById(R.id.tuan_item_market_price);
			holder.mNowPrice = (TextView) convertView
					.findViewById(R.id.tuan_item_now_price);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.tuan_item_shopname);
			// setFlags replaces the paint's flags, so the market price is drawn struck through and
			// anti-aliased; this runs once per inflated view because the holder keeps the
			// TextView.
			holder.mMarketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.progress_layout);
			holder.mLng_lat = (TextView) convertView
					.findViewById(R.id.tuan_item_lng_lat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置资源
		TuanData data = mListDatas.get(position);
		holder.mBody.setText(data.getmTitle());
		ImageTask task = new ImageTask(data.getmImage(), holder.mImageView,
				mContext);
		task.displayImg();
		holder.mManNum.setText(data.getmNowNum() + "人已购买");
		holder.mMarketPrice.setText("￥" + data.getmMarketPrice());
		holder.mNowPrice.setText("￥" + data.getmTeamPrice());
		holder.mTitle.setText(data.getShopName());
		String bizName = data.getBizname();
		// An empty or null bizname shows 暂无 instead.
		if (TextUtils.isEmpty(bizName)) {
			holder.mLng_lat.setText("暂无");
		} else {
			holder.mLng_lat.setText(bizName);

		}
		long bTime = data.getmBeginTime();
		Date Begin_time = new Date(bTime * 1000);

		Date Now_time = new Date();
		// The footer shows only on the last row when the row count is a multiple of 15 and more is
		// wanted: with 30 rows, position 29 shows it, while with 31 rows no row does.
		if (position == getCount() - 1 && getCount() % 15 == 0 && mIsNeedMore) {
			holder.mLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView mImageView;
		public TextView mBody, mManNum, mMarketPrice, mNowPrice, mTitle, mLng_lat;
		public LinearLayout mLayout;
	}
}
