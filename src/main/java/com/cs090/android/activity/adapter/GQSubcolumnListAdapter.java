/*
 * Lists second-level subcolumns as title-only rows, reusing row views through a ViewHolder kept in
 * the view's tag. It has the same null-safe count and mIsNeedMore flag as the other list adapters
 * in this package, and getView hides the footer layout on every row.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.data.GQSubcolumn2Data;

import java.util.List;

public class GQSubcolumnListAdapter extends BaseAdapter {
	class ViewHolder{
		public TextView        mTitle;
		public LinearLayout mLayout;
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GQSubcolumn2Data> mListDatas;
	private boolean mIsNeedMore;
	
	public GQSubcolumnListAdapter(Context context,List<GQSubcolumn2Data> datas){
		mInflater = LayoutInflater.from(context);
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
		// A null list gives zero rows instead of an exception.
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
			convertView = mInflater.inflate(R.layout.gq_subcolumn_list_item, null);
			holder.mTitle = (TextView)convertView.findViewById(R.id.gq_subcolumn_list_item_title);
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.gq_subcolumn_list_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GQSubcolumn2Data data = mListDatas.get(position);
		holder.mTitle.setText(data.getTitle());
		
		// Hidden on every bind, including recycled rows, so no row ever shows this layout.
		holder.mLayout.setVisibility(View.GONE);
		return convertView;
	}

}
