/*
 * Lays out each TodayHotList as one list block. The first TodayHot entry of its data becomes a
 * headline, with a wide image and a title shown next to the list's creation time, and up to five
 * later entries fill the sub rows below it. getView inflates item_hottoday once per recycled view
 * and caches its child views in a ViewHolder kept as the view's tag. On every call it then rebinds
 * the text, images, visibility and click handlers. A click on the headline image or on a sub row
 * passes that TodayHot to the OnAdClickListenner, if one is set, and setDatas swaps the whole list
 * and refreshes the view.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.TodayHot;
import com.cs090.android.entity.TodayHotList;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class TodayHotAdapter extends BaseAdapter {

	/**
	 * Ids of the five sub rows; subId.length sets how many sub rows the holder looks up and fills,
	 * and tvsId, imgsId and lineId are read at the same index.
	 */
	private int[] subId;
	private int[] tvsId;
	private int[] imgsId;
	private int[] lineId;
	private List<TodayHotList> datas;
	private Context context;
	private static final int TYPE_DATA = 0;
	private static final int TYPE_NULL = 1;
	private static final int TYPECOUNT = 2;
	private LayoutInflater inflater;
	private OnAdClickListenner onAdClickListenner;
	private int imgViewValidWidth;

	public void setDatas(List<TodayHotList> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setOnAdClickListenner(OnAdClickListenner onAdClickListenner) {
		this.onAdClickListenner = onAdClickListenner;
	}

	public TodayHotAdapter(List<TodayHotList> datas, Context context) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		subId = new int[] { R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub4,
				R.id.sub5 };
		tvsId = new int[] { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5 };
		imgsId = new int[] { R.id.img1, R.id.img2, R.id.img3, R.id.img4,
				R.id.img5 };
		lineId = new int[] { R.id.line1, R.id.line2, R.id.line3, R.id.line4,
				R.id.line5, R.id.line6 };
		// Usable image width is the screen width less the pixel value ScreenUtil gives for 40 dip;
		// e.g. a 1080 px screen with dip2px returning 120 gives 960 px.
		imgViewValidWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 40);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public TodayHotList getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry in datas gets TYPE_NULL; getViewTypeCount returns two, so the list only
		// hands back a recycled view of the same type, which is what lets the TYPE_DATA branch
		// cast the tag to ViewHolder.
		return getItem(position) != null ? TYPE_DATA : TYPE_NULL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPECOUNT;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		// For TYPE_NULL nothing is inflated; an empty View stands in when convertView is
		// null.
		final TodayHotList item = (TodayHotList) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_DATA:
				convertView = inflater.inflate(R.layout.item_hottoday, null);
				holder = new ViewHolder();
				holder.topimg = (ImageView) convertView
						.findViewById(R.id.topimg);
				holder.topcontent = (TextView) convertView
						.findViewById(R.id.topcontent);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.subs = new LinearLayout[subId.length];
				holder.tv = new TextView[subId.length];
				holder.img = new ImageView[subId.length];
				holder.line = new View[subId.length];
				for (int i = 0; i < subId.length; i++) {
					holder.subs[i] = (LinearLayout) convertView
							.findViewById(subId[i]);
					holder.tv[i] = (TextView) convertView
							.findViewById(tvsId[i]);
					holder.img[i] = (ImageView) convertView
							.findViewById(imgsId[i]);
					holder.line[i] = convertView.findViewById(lineId[i]);
				}
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.topimg
						.getLayoutParams();
				p.width = imgViewValidWidth;
				// The headline image is made imgViewValidWidth wide and 1/1.942 as tall; with a
				// 960 px width the height is (int)(960 / 1.942f) = 494.
				p.height = (int) (imgViewValidWidth / 1.942f);
				holder.topimg.setLayoutParams(p);
				convertView.setTag(holder);
				break;

			default:
				convertView = new View(context);
				break;
			}

		} else {
			switch (type) {
			case TYPE_DATA:
				holder = (ViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case TYPE_DATA:
			// The first entry is the headline, the rest fill the sub rows
			List<TodayHot> list = item.getData();
			int subsize = list.size();
			// get(0) requires getData() to hold at least one entry.
			final TodayHot th = list.get(0);
			holder.time.setText(item.get_createtime());
			holder.topcontent.setText(th.getTitle());
			ImageLoader
					.setImage(context, holder.topimg, th.getPic());
			// Handlers are set anew on every bind so a recycled view reports the entry it now
			// shows; onAdClickListenner is read at click time, so a listener set after binding
			// still gets the click.
			holder.topimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onAdClickListenner != null) {
						onAdClickListenner.onAdClick(th);
					}

				}
			});
			if (subsize > 1) {
				// subsize becomes the sub-row count; e.g. 4 entries give 3 sub rows, so rows 0 to
				// 2 are shown and rows 3 and 4 hidden, and entries past the sixth get no row.
				List<TodayHot> sublist = list.subList(1, subsize);
				subsize = sublist.size();
				for (int i = 0; i < subId.length; i++) {
					if (i < subsize) {
						final TodayHot ex = sublist.get(i);
						holder.subs[i].setVisibility(View.VISIBLE);
						holder.line[i].setVisibility(View.VISIBLE);
						holder.tv[i].setText(ex.getTitle());
						ImageLoader.setImage(context,
								holder.img[i], ex.getPic());
						holder.subs[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (onAdClickListenner != null) {
									onAdClickListenner.onAdClick(ex);
								}

							}
						});
					} else {
						// Unused rows are hidden on every bind because a recycled view may still
						// show rows from a longer item.
						holder.subs[i].setVisibility(View.GONE);
						holder.line[i].setVisibility(View.GONE);
					}
				}
			} else {
				for (int i = 0; i < subId.length; i++) {
					holder.subs[i].setVisibility(View.GONE);
					holder.line[i].setVisibility(View.GONE);
				}
			}

			break;
		default:
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView topimg;
		TextView topcontent;
		TextView time;
		LinearLayout[] subs;
		TextView[] tv;
		ImageView[] img;
		View[] line;
	}

	public interface OnAdClickListenner {
		void onAdClick(TodayHot th);
	}
}
