/*
 * Shows LocalScene posts two per list row. dealData folds the flat list into two-cell arrays in
 * mdata, which getCount, getItem and getView use. The constructor also sizes each cell to half the
 * usable screen width and loads the icon typeface. getView fills each occupied cell with the first
 * attachment image or a placeholder, emoji-rendered content, the goods and click values and the
 * image count, and a tap opens WeiboDetailActivity_New for that post. setData and update both
 * clear mdata before rebuilding it, then refresh the list.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter extends BaseAdapter {

	/**
	 * tempdata is the flat list handed back by getData; mdata holds the two-cell rows that the
	 * adapter methods actually work on.
	 */
	private List<LocalScene> tempdata;
	private List<LocalScene[]> mdata;
	private static final int TYPE_DATA = 0;
	private static final int TYPE_NULL = 1;
	private static final int TYPE_COUNT = 2;
	private LayoutInflater inflater;
	private Context context;
	private int eachWidth;
	/**
	 * p is one square eachWidth-by-eachWidth params object set on both images of every inflated
	 * row; t is the icon typeface applied to the icon views.
	 */
	FrameLayout.LayoutParams p;
	Typeface t;

	public List<LocalScene> getData() {
		return tempdata;
	}

	public void setData(List<LocalScene> data) {
		tempdata = data;
		// dealData appends to mdata, so mdata is cleared first, as in update, and the new rows
		// replace the existing ones.
		mdata.clear();
		dealData(data);
		notifyDataSetChanged();
	}

	public TopicDetailAdapter(List<LocalScene> data, Context context) {
		tempdata = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		mdata = new ArrayList<LocalScene[]>();
		dealData(data);
		int screenWidth = ScreenUtil.GetScreenWidth(context);
		int vaildWidth = screenWidth - ScreenUtil.dip2px(context, 32);
		// Each cell is half of the screen width less 32 dip; e.g. a 1080 px screen with dip2px
		// returning 96 gives (1080 - 96) / 2 = 492 px.
		eachWidth = vaildWidth / 2;
		p = new FrameLayout.LayoutParams(eachWidth, eachWidth);
		t = StrUtils.getIconTypeface(context);
	}

	// Groups the items into rows of two; a missing right cell stays null
	private void dealData(List<LocalScene> data) {
		int size = data.size();
		int line;
		// Rows round up: 5 items give 3 rows, [0,1], [2,3] and [4,null], and an empty list gives
		// no rows; data must not be null because size() is called on it.
		if (size % 2 == 0) {
			line = size / 2;
		} else {
			line = size / 2 + 1;
		}
		int eachLineSize = 2;
		for (int i = 0; i < line; i++) {
			LocalScene[] l = new LocalScene[eachLineSize];
			for (int j = 0; j < eachLineSize; j++) {
				int currentIndex = i * eachLineSize + j;
				if (currentIndex < size) {
					l[j] = data.get(currentIndex);
				} else {
					l[j] = null;
				}
			}
			mdata.add(l);
		}
	}

	/**
	 * update rebuilds the rows but leaves tempdata alone, so getData keeps returning the list last
	 * given to the constructor or setData.
	 */
	public void update(List<LocalScene> data) {
		mdata.clear();
		dealData(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mdata == null ? 0 : mdata.size();
	}

	@Override
	public LocalScene[] getItem(int position) {
		return mdata == null ? null : mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// dealData never adds a null row, so every row it builds reports TYPE_DATA.
		return getItem(position) == null ? TYPE_NULL : TYPE_DATA;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	private class ViewHolder1 {
		ImageView[] img;
		TextView[] icon1;
		TextView[] icon2;
		TextView[] xihuan, pinglun, imgNum;
		TextView[] content;
		LinearLayout[] line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		final LocalScene[] item = (LocalScene[]) getItem(position);
		ViewHolder1 viewHolder = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_DATA:
				convertView = inflater.inflate(
						R.layout.item_topic_detail_content, null);
				viewHolder = new ViewHolder1();
				viewHolder.img = new ImageView[2];
				viewHolder.content = new TextView[2];
				viewHolder.icon1 = new TextView[2];
				viewHolder.icon2 = new TextView[2];
				viewHolder.pinglun = new TextView[2];
				viewHolder.xihuan = new TextView[2];
				viewHolder.line = new LinearLayout[2];
				viewHolder.imgNum = new TextView[2];

				viewHolder.line[0] = (LinearLayout) convertView
						.findViewById(R.id.leftTopic);
				viewHolder.img[0] = (ImageView) convertView
						.findViewById(R.id.img1);
				viewHolder.content[0] = (TextView) convertView
						.findViewById(R.id.content1);
				viewHolder.icon1[0] = (TextView) convertView
						.findViewById(R.id.icon1);
				viewHolder.pinglun[0] = (TextView) convertView
						.findViewById(R.id.pinglun1);
				viewHolder.icon2[0] = (TextView) convertView
						.findViewById(R.id.icon2);
				viewHolder.xihuan[0] = (TextView) convertView
						.findViewById(R.id.xihuan1);
				viewHolder.imgNum[0] = (TextView) convertView
						.findViewById(R.id.imgsize1);

				viewHolder.line[1] = (LinearLayout) convertView
						.findViewById(R.id.rightTopic);
				viewHolder.img[1] = (ImageView) convertView
						.findViewById(R.id.img2);
				viewHolder.content[1] = (TextView) convertView
						.findViewById(R.id.content2);
				viewHolder.icon1[1] = (TextView) convertView
						.findViewById(R.id.icon3);
				viewHolder.pinglun[1] = (TextView) convertView
						.findViewById(R.id.pinglun2);
				viewHolder.icon2[1] = (TextView) convertView
						.findViewById(R.id.icon4);
				viewHolder.xihuan[1] = (TextView) convertView
						.findViewById(R.id.xihuan2);
				viewHolder.imgNum[1] = (TextView) convertView
						.findViewById(R.id.imgsize2);
				// Both halves get width eachWidth so the two cells split the row evenly.
				LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) viewHolder.line[0]
						.getLayoutParams();
				p1.width = eachWidth;
				viewHolder.line[0].setLayoutParams(p1);
				LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) viewHolder.line[1]
						.getLayoutParams();
				p2.width = eachWidth;

				viewHolder.line[1].setLayoutParams(p2);
				viewHolder.img[0].setLayoutParams(p);
				viewHolder.img[1].setLayoutParams(p);
				viewHolder.icon1[0].setTypeface(t);
				viewHolder.icon1[1].setTypeface(t);
				viewHolder.icon2[0].setTypeface(t);
				viewHolder.icon2[1].setTypeface(t);
				convertView.setTag(viewHolder);
				break;

			default:
				break;
			}

		} else {
			switch (type) {
			case TYPE_DATA:
				viewHolder = (ViewHolder1) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case TYPE_DATA:
			for (int i = 0; i < 2; i++) {
				LocalScene l = item[i];
				if (l != null) {
					viewHolder.line[i].setVisibility(View.VISIBLE);
					String[] attachment = l.getAttachment();
					String url="";
					// Only the first attachment is shown; with none, the image is cleared and a
					// placeholder background set so a recycled cell does not keep the previous
					// picture.
					if (attachment != null && attachment.length >0) {
						url=attachment[0];
					}
					if(url.equals("")){
						viewHolder.img[i].setImageDrawable(null);
						viewHolder.img[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_none4_bg));
					}else{
					ImageLoader.setImage(context, viewHolder.img[i],
							url);
					}
					String strcontent = l.getContent();
					String x = l.getGoods();
					String c = l.getClick();
					final String weiboId = l.getId();
					viewHolder.xihuan[i].setText(x);
					viewHolder.pinglun[i].setText(c);
					viewHolder.content[i].setText(strcontent);
					// The plain content is set first because EmojiUtil reads it back from the
					// TextView's text to build the spanned version that replaces it.
					SpannableString spannableString = EmojiUtil.getEmotionContent(
							context, viewHolder.content[i],
							viewHolder.content[i].getText());
					viewHolder.content[i].setText(spannableString);
					// E.g. an image count of 3 shows as 3图.
					viewHolder.imgNum[i].setText(l.getImgs_count() + "图");
					// The tap opens WeiboDetailActivity_New with the cell's id under the extra key
					// weiboId; the id is captured when the row is bound.
					viewHolder.line[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i=new Intent(context, WeiboDetailActivity_New.class);
							i.putExtra("weiboId", weiboId);
							context.startActivity(i);
						}
					});
				} else {
					// INVISIBLE keeps the empty cell's space in the row, unlike GONE.
					viewHolder.line[i].setVisibility(View.INVISIBLE);
				}
			}

			break;
		default:
			break;
		}
		return convertView;
	}

}
