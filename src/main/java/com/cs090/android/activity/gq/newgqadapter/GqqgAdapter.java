/*
 * List adapter for GqzsInfo rows that shows the title, the price with a currency sign, and a click
 * count. Tapping a row's card starts AppWebView with the item's getRedirecturl as the "url" extra.
 * getItemViewType returns 0 for every position, so only the case 0 branches in getView ever run
 * and every row uses one layout. setDatas swaps in a new list and refreshes the rows.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.newgq.newgqinfo.GqzsInfo;
import com.cs090.android.listenner.IOnRecommendanliClick;

import java.util.List;

public  class GqqgAdapter  extends BaseAdapter {
	private List<GqzsInfo> mList;
	private Context mContext;
	private IOnRecommendanliClick iOnRecommendClick;

	public IOnRecommendanliClick getiOnRecommendClick() {
		return iOnRecommendClick;
	}
	private final LayoutInflater inflater;
	public GqqgAdapter(List<GqzsInfo> list, Context context) {

		mList = list;
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called for it.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared by all getView calls and overwritten at the start of each one; it only carries the
	 * current row's type between the three switches.
	 */
	private int type;

	@Override
	public int getItemViewType(int position) {
		GqzsInfo item = (GqzsInfo) getItem(position);
		return   0;

	}

	@Override
	public int getViewTypeCount() {
		// Reports three types to the list view even though getItemViewType only produces 0.
		return 3;
	}

	public void setDatas(List<GqzsInfo> datas) {
		mList =datas;
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		type= getItemViewType(position);
		if (convertView == null) {
			switch (type) {

				case 0:
					convertView = inflater.inflate(R.layout.fragment_othersupply_item2, null);
					holder= new ViewHolder();
					holder.tvtitle = (TextView) convertView.findViewById(R.id.title);
					holder.cardview = (CardView) convertView.findViewById(R.id.cardview);
					holder.price = (TextView) convertView.findViewById(R.id.price);
					holder.howpeople = (TextView) convertView.findViewById(R.id.howpeople);
					convertView.setTag(holder);
				break;


			}
		} else {
			switch (type) {
				case 0:
					// Recycled views return their cached holder; inflation only happens when there
					// is no view to reuse.
					holder= (ViewHolder) convertView.getTag();
				break;
			}
		}
		if (mList != null) {
			switch (type) {
				case 0:

					holder.tvtitle.setText(mList.get(position).getTitle());
					holder.price.setText("￥" + mList.get(position).getPrice());
					holder.howpeople.setText(mList.get(position).getClick() + "多少人看过");
					// A new listener is attached on every bind. It reads mList when clicked, so
					// after setDatas it uses the list current at that moment.
					holder.cardview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							mContext.startActivity(new Intent(mContext, AppWebView.class).putExtra("url", mList.get(position).getRedirecturl()));

						}
					});
				break;

			}
		}
		return convertView;

	}

	public void setiOnRecommendClick(IOnRecommendanliClick iOnRecommendClick) {
		this.iOnRecommendClick = iOnRecommendClick;
	}

 private	class ViewHolder {

		public TextView tvtitle;
		public CardView cardview;
		public TextView howpeople;
		public TextView price;
	}
}
