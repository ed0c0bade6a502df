/*
 * Supplies the rows of an Android list from a list of AnLiInfo records, choosing one of three row
 * layouts for each record. getItemViewType sorts each record into a class by its ad and show-type
 * strings. getView inflates or reuses a row for that class, caches the row's child views in a
 * matching holder, and fills them from the record. setDatas swaps the backing list and refreshes
 * the list view. A click callback set through setiOnRecommendClick is attached to rows bound while
 * it is non-null.
 */
package com.cs090.android.activity.jiajv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.listenner.IOnRecommendanliClick;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class AnLiAdapter extends BaseAdapter {
	private List<AnLiInfo> mList;

	private final LayoutInflater inflater;
	private Context mContext;
	/**
	 * Row class of the row most recently bound, overwritten at the start of every getView call.
	 */
	private int type;
	private IOnRecommendanliClick iOnRecommendClick;

	public AnLiAdapter(List<AnLiInfo> mList, Context context) {
		this.mList = mList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		AnLiInfo card = (AnLiInfo) getItem(position);
		// Ad "0" gives class 0, the detailed row; otherwise showtype "0" gives class 1, the
		// single-image row; anything else gives class 2. For example, ad "1" and showtype "0" give
		// 1.
		return card.getAd().equals("0") ? 0 : card.getShowtype().equals("0")? 1 : 2;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the three classes handled in getView, so the list keeps a separate pool of
		// recycled rows for each class.
		return 3;
	}

	public void setDatas(List<AnLiInfo> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		ViewHolder2 holder2 =null;
		ViewHolder3 holder3 =null;
		type = getItemViewType(position);
		
		
		// A new row is inflated from the layout for its class and tagged with a holder, so later
		// reuse can skip the findViewById lookups.
		if (convertView == null) {

			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.item_anli, null);
				 holder = new ViewHolder();
				holder.tvtitle = (TextView) convertView
						.findViewById(R.id.title);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
				
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_adver_index_recommend, null);
				 holder2 = new ViewHolder2();
				holder2.img = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder2);
				
				break;
			case 2:
				convertView = inflater.inflate(R.layout.item_haowen, null);
				 holder3 = new ViewHolder3();
					holder3.tvtitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder3.type = (TextView) convertView.findViewById(R.id.tv_type);
					holder3.img =  (ImageView) convertView.findViewById(R.id.img);
					convertView.setTag(holder3);
				break;
			}
		} else {
			// A recycled row comes from the pool for this same class, so its tag is the holder
			// type cast here.
			switch (type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				
				break;
			case 1:
				holder2 = (ViewHolder2) convertView.getTag();
				
				break;
			case 2:
				holder3 =  (ViewHolder3) convertView.getTag();
				break;
			}
		
			
		}
		if(mList!=null){
			switch (type) {
			case 0:
				holder.tvtitle.setText(mList.get(position).getTitle());
				holder.tv1.setText(mList.get(position).getStyle());
				holder.tv2.setText(mList.get(position).getLayout());
				holder.tv3.setText(mList.get(position).getArea());
				holder.tv4.setText(mList.get(position).getBudget());
				if (mList.get(position).getPic()!=null)
					ImageLoader.setImage(mContext, holder.img, mList.get(position).getPic());
				break;

			case 1:
				if (mList.get(position).getPic()!=null)
					ImageLoader.setImage(mContext, holder2.img, mList.get(position).getPic());
				break;
			case 2:
				holder3.tvtitle.setText(mList.get(position).getTitle());
				// INVISIBLE hides the label but keeps its space in the layout.
				holder3.type.setVisibility(View.INVISIBLE);
				if (mList.get(position).getPic()!=null)
					ImageLoader.setImage(mContext, holder3.img, mList.get(position).getPic());
				break;
			}

		}
			
		
		if (iOnRecommendClick != null) {
			// The listener reads mList when clicked, so after setDatas it reports the record now
			// at this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iOnRecommendClick.onRecommendClick(mList
							.get(position));
				}
			});
		}

		return convertView;
	}
	/**
	 * Cached child views of a class 0 row.
	 */
	private class ViewHolder {
		ImageView img;
		public TextView tvtitle,tv1,tv2,tv3,tv4;
	}
	private class ViewHolder2 {
		ImageView img;
	}
	private class ViewHolder3 {
		ImageView img;
		public TextView tvtitle,type;
	}
	public IOnRecommendanliClick getiOnRecommendClick() {
		return iOnRecommendClick;
	}

	
	public void setiOnRecommendClick(IOnRecommendanliClick iOnRecommendClick) {
		this.iOnRecommendClick = iOnRecommendClick;
	}

	
}
