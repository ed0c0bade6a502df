/*
 * Adapts a list of FcInfo records to a list view, each row built from item_fangchan with a title,
 * a price per square metre, an address, a status and an optional picture. Rows are recycled
 * through a ViewHolder kept in the row tag, so child lookups run only on first inflation. setDatas
 * replaces the list and redraws, and a null list gives zero rows. A tap opens AppWebView with the
 * record's url under the "url" extra.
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
import com.cs090.android.activity.local_new.newsearch.info.FcInfo;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 *房产信息
 */
public class FCAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount and getItem treat a null list as empty.
	 */
	private List<FcInfo> mList;
	private Context mContext;

	/**
	 * Stores the reference; notifyDataSetChanged makes the list view call getCount and getView
	 * again.
	 */
	public void setDatas(List<FcInfo> datas){
		this.mList = datas ;
		this.notifyDataSetChanged();
	}
	public FCAdapter(List<FcInfo> mList,Context mContext) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			// Only reached for a fresh row; a recycled row comes back through getTag below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fangchan,null);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvaddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvtype=(TextView)convertView.findViewById(R.id.tv_type);
			holder.tvmoney= (TextView) convertView.findViewById(R.id.tv_money);
			holder.img=(ImageView)convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(mList!=null){
			// The title is trimmed of surrounding whitespace before display.
			holder.tvtitle.setText(mList.get(position).getTitle().trim());
			// The price gets 元/平 appended, e.g. 8000 shows as 8000元/平.
			holder.tvaddress.setText(mList.get(position).getPrice()+"元/平");
			// The views are filled by position in the layout, not by their ids: tv_type holds the
			// address and tv_money holds the status.
			holder.tvtype.setText(mList.get(position).getAddress());
			holder.tvmoney.setText(mList.get(position).getStatus());
			if(mList.get(position).getPic()!=null){
				ImageLoader.setImage(mContext,holder.img, mList.get(position).getPic());
			}
			// The listener looks up the record by the captured position at click time, then opens
			// AppWebView with its url.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url=mList.get(position).getUrl();
					Intent intent=new Intent(mContext,AppWebView.class);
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
