/*
 * Feeds a ListView with furnishing results. Each row is inflated once, its views cached in a
 * ViewHolder, and refilled with the row's title and picture on every getView. setDatas swaps the
 * whole list and redraws, and a null list shows no rows.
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
import com.cs090.android.activity.local_new.newsearch.info.JiajvInfo;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 * 家居搜索结果：图片和标题，点击在 AppWebView 打开其地址
 */
public class JiaJvAdapter extends BaseAdapter {

	private List<JiajvInfo> mList;
	private Context mContext;

	public JiaJvAdapter(List<JiajvInfo> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	public void setDatas(List<JiajvInfo> datas) {
		this.mList = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before data arrives, counts as empty instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null list gives null; an index out of range still throws from the list.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout root's own size parameters are dropped and
			// the list applies its defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jiajv_search, null);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JiajvInfo info = mList.get(position);
		holder.tvtitle.setText(info.getTitle());
		// Clearing the image matters for recycled rows, which would otherwise keep the previous
		// item's picture.
		if (info.getPic() != null) {
			ImageLoader.setImage(mContext, holder.img, info.getPic());
		} else {
			holder.img.setImageDrawable(null);
		}
		// The listener is set on every bind, so a recycled row opens its current item and not the
		// one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AppWebView.class);
				// The page address goes under the "url" extra, passed as it stands even when null.
				intent.putExtra("url", info.getUrl());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvtitle;
		ImageView img;
	}
}
