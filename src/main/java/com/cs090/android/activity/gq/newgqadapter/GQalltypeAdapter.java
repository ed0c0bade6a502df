/*
 * Grid adapter that shows each Gqtypeinfo as an image from getLitpic with the getEname text
 * underneath. Each cell reuses a ViewHolder cached in the view's tag, so the layout is inflated
 * once per recycled view. On every bind the image is resized to a square sized to fit five per
 * row.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.newgq.newgqinfo.Gqtypeinfo;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class GQalltypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<Gqtypeinfo> mList;
	public GQalltypeAdapter(Context context, List<Gqtypeinfo> listed) {
		mContext = context;
		mList = listed;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Gqtypeinfo getItem(int position) {
		// Returns null when there is no list; otherwise get throws for a position outside the
		// list.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alltype, null);
			viewHolder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.gviewitem=(LinearLayout) convertView.findViewById(R.id.gviewitem);
			// The tag holds the holder so recycled views skip the findViewById lookups in the else
			// branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int width;
		width = ScreenUtil.GetScreenWidth(mContext);
		// The screen width minus a 72dp margin is split into five columns; for example, if dip2px
		// returns 216 on a 1080-pixel screen, each cell is (1080-216)/5 = 172 pixels.
		int eachwidth = (width - ScreenUtil.dip2px(mContext,72))/5;
		android.view.ViewGroup.LayoutParams para1 = null;
		// The existing params object is changed in place and then set again, which makes the view
		// take the new square size.
		para1 = viewHolder.img_url.getLayoutParams();
			para1.height = eachwidth;
			para1.width = eachwidth;
			viewHolder.img_url.setLayoutParams(para1);
		// The image and title are set on every bind, replacing whatever a recycled view showed
		// before.
		if (mList != null) {
			String sString=mList.get(position).getLitpic();
				ImageLoader.setImage(mContext,viewHolder.img_url, sString);
				viewHolder.tv_title.setText(mList.get(position).getEname());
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
		ImageView img_url;
		TextView tv_title;
		LinearLayout gviewitem;
	}
}
