/*
 * Lists topics with a title, two counters, a TOP badge on the first three rows and up to three
 * square attachment thumbnails. The thumbnail size is worked out once from the screen width in the
 * constructor and shared by every row.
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
import com.cs090.android.entity.TopicDetail;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class ThemelistAdapter extends BaseAdapter {
	
	private List<TopicDetail> datas;
	private Context context;
	private LayoutInflater inflater;
	private int[] imgIds;
	/**
	 * A single LayoutParams instance is set on every thumbnail view of every row.
	 */
	private LinearLayout.LayoutParams params;

	
	public List<TopicDetail> getDatas() {
		return datas;
	}

	public void setDatas(List<TopicDetail> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}



	public ThemelistAdapter(List<TopicDetail> datas,Context context) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imgIds = new int[]{ R.id.imageView1, R.id.imageView2, R.id.imageView3};
		// Three squares fill the screen width less 28dp: on a 1080px screen at density 3, 28dp is
		// 84px, which leaves 996px and 332px per image. The margins are raw pixels, not dp.
		int screenWidth = ScreenUtil.GetScreenWidth(context);
		int margen = ScreenUtil.dip2px(context, 28.0F);
		int validWidth = screenWidth - margen;
		int imgWidth = validWidth / 3;
		params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		params.setMargins(2, 0, 4, 0);
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public TopicDetail getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicDetail item = getItem(position);
		getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_theme_list, null);
			viewHolder = new ViewHolder();
			viewHolder.num1 = (TextView) convertView.findViewById(R.id.canyushu);
			viewHolder.num2 = (TextView) convertView.findViewById(R.id.yuedushu);
			viewHolder.preIcon = (TextView) convertView.findViewById(R.id.topicon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.img = new ImageView[imgIds.length];
			for (int i = 0; i < imgIds.length; i++) {
				viewHolder.img[i] = (ImageView) convertView.findViewById(imgIds[i]);
				viewHolder.img[i].setLayoutParams(params);
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Positions 0 to 2 get the badges TOP1 to TOP3; position is changed only for this label
		// and is not used after it.
		if (position < 3) {
			position += 1;
			viewHolder.preIcon.setVisibility(View.VISIBLE);
			viewHolder.preIcon.setText("TOP"+position);
		}else{
			viewHolder.preIcon.setVisibility(View.GONE);
		}
		
		
		
		viewHolder.title.setText(item.getTitle());
		viewHolder.num1.setText(item.getWeibo());
		viewHolder.num2.setText(item.getClick());
		// The attachment array must be non-null. The first three entries fill the slots, extra
		// entries are ignored, and a missing entry hides its slot, so one attachment shows a
		// single image and hides the other two.
		String[] attachment = item.getAttachment();
		int num = attachment.length;
		for (int i = 0; i < 3; i++) {
			if (i < num) {
				viewHolder.img[i].setVisibility(View.VISIBLE);
				
				ImageLoader.setImage(context, viewHolder.img[i], attachment[i]);
			}else{
				viewHolder.img[i].setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView num1;
		TextView num2;
		TextView title;
		TextView preIcon;
		ImageView[] img;
	}
}
