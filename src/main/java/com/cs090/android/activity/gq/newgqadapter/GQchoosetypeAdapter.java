/*
 * Grid of type labels in which one or more items are drawn green with white text. An item is
 * highlighted when its position equals the one stored by setSeclection, or when its getEvalue
 * equals the selectevalue passed to the constructor. Every bind first resets the label to the
 * default background and text colours, so recycled views never keep an old highlight.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.newgq.newgqinfo.Gqtypeinfo;

import java.util.List;

public class GQchoosetypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<Gqtypeinfo> mList;
	private int[] clickedList;//记录有木有被点击选中
	private int clickTemp=-1;//记录点击位置
	/**
	 * Replaced by the constructor's argument; a null value never matches, since equals(null) is
	 * false.
	 */
	String selectevalue="500";
	/**
	 * Only stores the position; it shows on the next getView, so the caller has to ask for a
	 * redraw, for example with notifyDataSetChanged.
	 */
	public void setSeclection(int posiTion){
		this.clickTemp = posiTion;
	}



	public GQchoosetypeAdapter(Context context, List<Gqtypeinfo> listed , String selectevalue) {
		mContext = context;
		mList = listed;
		this.selectevalue = selectevalue;
		// Sized to the list at construction; a list passed later is not reflected here.
		clickedList= new int[listed.size()];
		for (int i = 0; i < listed.size(); i++) {
			clickedList[i] = 0;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Gqtypeinfo getItem(int position) {
		return mList == null ? null : mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choosetype, null);
			viewHolder.img_url = (CardView) convertView.findViewById(R.id.cardview);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			// The text colours are captured once, when the view is inflated, so a recycled view
			// can be put back to its unselected look.
			viewHolder.defaultTextColors = viewHolder.tv_title.getTextColors();
			viewHolder.gviewitem=(LinearLayout) convertView.findViewById(R.id.gviewitem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			viewHolder.tv_title.setText(mList.get(position).getEname());
			// Reset before the two checks below; without it a recycled view would keep the green
			// state of a different position.
			viewHolder.tv_title.setBackgroundResource(R.color.gqbg);
			viewHolder.tv_title.setTextColor(viewHolder.defaultTextColors);
			if (clickTemp ==position) {
				viewHolder.tv_title.setBackgroundResource(R.color.greenqg);
				viewHolder.tv_title.setTextColor(Color.WHITE);
			}
			// This check is independent of clickTemp, so the preselected value and the clicked
			// position can both be green at once.
			if (mList.get(position).getEvalue().equals(selectevalue)) {
				viewHolder.tv_title.setBackgroundResource(R.color.greenqg);
				viewHolder.tv_title.setTextColor(Color.WHITE);
			}

		}
		return convertView;

	}
	private class OnPicClickListenner implements View.OnClickListener {
		private Context	context;
		private String[]	pic;
		private String[]	lowPic;
		private int		index;
		public OnPicClickListenner(Context context, String[] pic, String[] lowPic, int index) {
			this.context = context;
			this.pic = pic;
			this.lowPic = lowPic;
			this.index = index;
		}
		@Override
		public void onClick(View v) {
		}
	}
	private class ViewHolder {
		CardView img_url;
		TextView tv_title;
		ColorStateList defaultTextColors;
		LinearLayout gviewitem;
	}
}
