/*
 * Renders search result rows with a picture, title, text, a price line, a posting time and
 * optional top and merchant badges. It treats 15 rows as a full page. A loading footer inside the
 * last row shows only when the row count is a multiple of 15 and mIsNeedMore, set through
 * setIsNeedMore, is true.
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
import com.cs090.android.data.GQSearchItemData;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class GQSearchItemListAdapter extends BaseAdapter {
	class ViewHolder{
		public ImageView  mImageView;
		public ImageView  mTopImageView;
		public ImageView  mMerchantImageView;
		public TextView   mTitle;
		public TextView   mDescription;
		public TextView   mPrice;
		public TextView   mTime;
		public LinearLayout mLayout;
	}
	
	/**
	 * Holds the same Context as mContext; this field is the one passed to ImageLoader.
	 */
	private Context context;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GQSearchItemData> mListDatas;
	private boolean mIsNeedMore;
	
	public GQSearchItemListAdapter(Context context,List<GQSearchItemData> datas){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mListDatas = datas;
		mIsNeedMore = true;
		mContext = context;
	}
	
	public void setIsNeedMore(boolean isneedmore){
		mIsNeedMore = isneedmore;
	}
	
	public boolean getIsNeedMore(){
		return mIsNeedMore;
	}
	
	@Override
	public int getCount() {
		return mListDatas == null?0:mListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDatas == null?null:mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gq_list_item, null);
			holder.mImageView = (ImageView)convertView.findViewById(R.id.gq_list_item_image);
			holder.mTopImageView = (ImageView)convertView.findViewById(R.id.gq_list_item_title_image_top);
			holder.mMerchantImageView = (ImageView)convertView.findViewById(R.id.gq_list_item_title_image_merchant);
			holder.mTitle = (TextView)convertView.findViewById(R.id.gq_list_item_title);
			holder.mDescription = (TextView)convertView.findViewById(R.id.gq_list_item_description);
			holder.mPrice = (TextView)convertView.findViewById(R.id.gq_list_item_price);
			holder.mTime = (TextView)convertView.findViewById(R.id.gq_list_item_time);
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.gq_list_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GQSearchItemData data = mListDatas.get(position);
		ImageLoader.setImage(context, holder.mImageView,data.getLitpic());
		// A display order above zero shows the top badge and mtype 1 shows the merchant badge;
		// both are set on every bind so recycled rows do not keep old badges.
		if(data.getDisplayorder()>0){
			holder.mTopImageView.setVisibility(View.VISIBLE);
		}else{
			holder.mTopImageView.setVisibility(View.GONE);
		}
		
		if(data.getMtype()==1){
			holder.mMerchantImageView.setVisibility(View.VISIBLE);
		}else{
			holder.mMerchantImageView.setVisibility(View.GONE);
		}
		holder.mTitle.setText(data.getTitle());
		holder.mDescription.setText(data.getContent());

		// Price comes before salary, and salary before the click count; null or empty counts as
		// missing, e.g. an empty price and salary 3000 give the salary line.
		if(data.getPrice() != null&&data.getPrice().length()>0){
			holder.mPrice.setText("价格:￥"+data.getPrice());
		}else if(data.getSalary() != null&&data.getSalary().length()>0){
			holder.mPrice.setText("月薪:"+data.getSalary());
		}else{
			holder.mPrice.setText("浏览:"+data.getClick());
		}
		
		// The send date is in seconds; casting to long before multiplying by 1000 keeps the
		// milliseconds from overflowing an int.
		holder.mTime.setText(CalendarUtil.getDateTimeString3(((long)data.getSenddate())*1000));
		
		// 最后一项且满页时显示加载更多
		if(position==this.getCount()-1 && this.getCount()%15 == 0&&mIsNeedMore){
			holder.mLayout.setVisibility(View.VISIBLE);
		}else{
			holder.mLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

}
