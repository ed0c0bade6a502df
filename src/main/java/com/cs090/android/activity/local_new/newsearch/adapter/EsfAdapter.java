/*
 * Feeds a list of EsfInfo records to a list view, one row per record built from the item_fangchan2
 * layout. A row is inflated only when the list view passes no convertView. Its child views are
 * then cached in a ViewHolder kept as the row's tag and reused on later binds. setDatas swaps the
 * backing list and redraws, and a null list shows zero rows. Tapping a row opens AppWebView with
 * the record's url as the "url" extra.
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
import com.cs090.android.activity.local_new.newsearch.info.EsfInfo;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class EsfAdapter extends BaseAdapter {

	/**
	 * Backing rows, held by reference rather than copied; getCount and getItem read null as empty.
	 * A caller that changes the same list must trigger a redraw afterwards.
	 */
	private List<EsfInfo> mList;
	private Context mContext;

	public EsfAdapter(List<EsfInfo> mList,Context mContext) {
		super();
		this.mList = mList;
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

	@Override
	public long getItemId(int position) {
		// The id is the position itself, e.g. the third row has id 2.
		return position;
	}
	/**
	 * Stores the new reference and redraws; passing the same list after appending to it, as
	 * EsfFragment does, is enough to show the new rows.
	 */
	public void setDatas(List<EsfInfo> datas ){
		this.mList = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the list view's layout params are not applied to the
			// root of item_fangchan2.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fangchan2, null);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvaddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvtype=(TextView)convertView.findViewById(R.id.tv_type);
			holder.tvmoney= (TextView) convertView.findViewById(R.id.tv_money);
			holder.img=(ImageView)convertView.findViewById(R.id.img);
			// The tag lets the else branch skip the findViewById calls when this row is recycled.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(mList!=null){
			holder.tvtitle.setText(mList.get(position).getTitle());
			// Building and building area are joined by one space, e.g. "A" and "90" give "A 90".
			holder.tvaddress.setText(mList.get(position).getBuilding()+" "+mList.get(position).getBuildingArea());
			holder.tvtype.setText(mList.get(position).getRoom() + " "+mList.get(position).getArea());
			holder.tvmoney.setText(mList.get(position).getSalePrice());
			if(mList.get(position).getPic()!=null){
				ImageLoader.setImage(mContext,holder.img, mList.get(position).getPic());
			}
			// A new listener is set on every bind. The captured position makes the click read
			// whatever record sits at that index when the row is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url=mList.get(position).getUrl();
					Intent intent=new Intent(mContext, AppWebView.class);
					intent.putExtra("url",url);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder{

		public TextView tvtitle;
		public TextView tvaddress;
		public TextView tvtype;
		public TextView tvmoney;
		ImageView img;
	}
}
