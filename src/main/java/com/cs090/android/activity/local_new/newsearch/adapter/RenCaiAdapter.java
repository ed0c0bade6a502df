/*
 * Adapts RenCaiInfo records to a list view with two declared row kinds, each with its own layout
 * and holder class. getItemViewType picks the kind for a position, and getView inflates, tags and
 * later reuses views per kind. Because getItemViewType returns 1 for every position, each row uses
 * item_rencaiper and ViewHolder2. Only that kind is filled with text and a click handler, and the
 * click opens AppWebView with the record's url. setDatas swaps the list and redraws, and a null
 * list yields no rows.
 */
package com.cs090.android.activity.local_new.newsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.newsearch.info.RenCaiInfo;

import java.util.List;

public class RenCaiAdapter extends BaseAdapter {

	private List<RenCaiInfo> mList;
	/**
	 * Created once from the constructor's context and reused for every inflation.
	 */
	private final LayoutInflater inflater;
	private Context mContext;
	/**
	 * Kind of the row being bound; written at the start of each getView and read by its later
	 * switches.
	 */
	private int type;

	public RenCaiAdapter(List<RenCaiInfo> mList,Context mContext) {
		super();
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}
	public void setDatas(List<RenCaiInfo> datas ){
		this.mList = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns kind 1 for each position; any value returned here must stay below getViewTypeCount,
	 * which is 2.
	 */
	@Override
	public int getItemViewType(int position) {
		RenCaiInfo item=(RenCaiInfo) getItem(position);
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder2 holder2=null;
		// The kind is resolved first because both inflation and the tag cast depend on it.
		type=getItemViewType(position);
		if(convertView==null){
			switch (type){
				case 0:
					convertView=inflater.inflate(R.layout.item_rencaiqiye,null);
					holder = new ViewHolder();
					holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_resume=(TextView) convertView.findViewById(R.id.tv_resume);
					holder.tvnumber= (TextView) convertView.findViewById(R.id.tv_number);
					holder.img=(ImageView)convertView.findViewById(R.id.img);
					convertView.setTag(holder);
					break;
				case 1:
					convertView=inflater.inflate(R.layout.item_rencaiper,null);
					holder2 = new ViewHolder2();
					holder2.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder2.tvarea=(TextView) convertView.findViewById(R.id.tv_area);
					holder2.tvaddress = (TextView) convertView.findViewById(R.id.tv_address);
					holder2.tvmoney= (TextView) convertView.findViewById(R.id.tv_money);
					holder2.tvnumber= (TextView) convertView.findViewById(R.id.tv_number);
					holder2.tvtime= (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(holder2);
					break;
			}
		}else{
			// The cast relies on the list view handing back a convertView of the same kind, which
			// its per-kind recycling provides.
			switch (type){
				case 0:
					holder = (ViewHolder) convertView.getTag();
					break;
				case 1:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
			}
		}
		if(mList!=null){
			// Only kind 1 is bound here; a kind 0 row would keep its layout's default content.
			switch (type){
				case 1:
					holder2.tvtitle.setText(mList.get(position).getTitle());
					holder2.tvarea.setText(mList.get(position).getPlace());
					holder2.tvaddress.setText(mList.get(position).getCompany());
					holder2.tvmoney.setText(mList.get(position).getSalary());
					// Education, experience and head count are joined with " | " and the count
					// gets a 人 suffix, e.g. A, B and 3 give "A | B | 3人".
					holder2.tvnumber.setText(mList.get(position).getEducation()+" | "+mList.get(position).getExperience()+" | "+mList.get(position).getNum()+"人");
					holder2.tvtime.setText(mList.get(position).getDate());
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url=mList.get(position).getUrl();
							Intent intent=new Intent(mContext,AppWebView.class);
							intent.putExtra("url",url);
							mContext.startActivity(intent);
						}
					});
					break;
			}
		}
		return convertView;
	}

	/**
	 * Holder for the item_rencaiqiye layout, kind 0.
	 */
	private class ViewHolder{

		public TextView tvtitle;
		public TextView tv_resume;
		public TextView tvnumber;
		ImageView img;
	}
	/**
	 * Holder for the item_rencaiper layout, kind 1.
	 */
	private class ViewHolder2{

		public TextView tvtitle;
		public TextView tvarea;
		public TextView tvaddress;
		public TextView tvmoney;
		public TextView tvnumber;
		public TextView tvtime;
	}
}
