/*
 * Adapter for a list of TodayHot items that builds each row in code instead of from a layout: a
 * fixed-size picture on the left, with the title filling the rest. Rows are reused through a
 * holder kept in each row's tag.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.entity.TodayHot;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 * Newest events list: each row shows the event's picture and its title.
 */
public class NewestActivityAdapter extends BaseAdapter {
	private List<TodayHot> datas;
	private Context context;

	public NewestActivityAdapter(List<TodayHot> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public TodayHot getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			// Sizes are in dp scaled by density: at density 3 the padding is 30 px and the picture
			// is 300 by 210 px.
			int pad = (int) (10 * density);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			holder = new ViewHolder();
			holder.img = new ImageView(context);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.img, new LinearLayout.LayoutParams((int) (100 * density), (int) (70 * density)));
			holder.title = new TextView(context);
			holder.title.setTextColor(Color.parseColor("#333333"));
			holder.title.setPadding(pad, 0, 0, 0);
			// Width 0 with weight 1 lets the title take all the width left after the picture and
			// the padding.
			row.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodayHot item = getItem(position);
		holder.title.setText(item.getTitle());
		if (item.getPic() != null) {
			ImageLoader.setImage(context, holder.img, item.getPic());
		} else {
			// Clearing matters for reused rows, which would otherwise keep the previous item's
			// picture.
			holder.img.setImageDrawable(null);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
	}
}
