/*
 * Binds a list of LocalScene posts to list rows, choosing one of two row layouts by whether the
 * post has an attachment array. Rows are grouped by date: timePos records the positions whose date
 * string differs from the last recorded one, and only those rows show the date label and its icon.
 * setDatas rebuilds that map for the whole list, while getView extends it for positions at or
 * beyond currenMaxPos. The label reads today, yesterday or the day before when judgeDate places
 * the post within two days before the midnight captured at construction, and a month-day string
 * otherwise. Row clicks go to the optional detail listener.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalOtherLocalAdapter_New extends BaseAdapter {

	private Context context;
	private List<LocalScene> datas;
	private static final int TYPE_COUNT = 2;
	private static final int TYPE_IMG = 0;
	private static final int TYPE_NOIMG = 1;
	private LayoutInflater inflater;
	private Typeface typeface;
	/**
	 * Maps a list position to the date string of the post that starts a new date group; positions
	 * absent from the map hide their date label. Entries are added in increasing position order,
	 * so the last entry holds the latest group's date.
	 */
	private SparseArray<String> timePos;
	/**
	 * Midnight of the day the adapter was built, the reference point for judgeDate; it stays null
	 * if parsing fails and is never refreshed afterwards.
	 */
	private Date today;
	/**
	 * Positions below this value are already covered by timePos; getView only calls initMap for
	 * positions at or above it.
	 */
	private int currenMaxPos = 0;
	private GoToWeiboDetailListenner goToWeiboDetailListenner;

	public LocalOtherLocalAdapter_New(List<LocalScene> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		timePos = new SparseArray<String>();
		// Formatting the current time as a date-only string and parsing it back drops the hours,
		// giving local midnight today.
		SimpleDateFormat simpleDateFormate = new SimpleDateFormat("yyyy-MM-dd");
		String date = simpleDateFormate.format(new Date());
		try {
			today = simpleDateFormate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setGoToWeiboDetailListenner(
			GoToWeiboDetailListenner goToWeiboDetailListenner) {
		this.goToWeiboDetailListenner = goToWeiboDetailListenner;
	}

	public List<LocalScene> getDatas() {
		return datas;
	}

	/**
	 * Replaces the list and rebuilds the date-group map from scratch in position order. Createtime
	 * is read as seconds and scaled to milliseconds; a non-numeric value throws
	 * NumberFormatException.
	 */
	public void setDatas(List<LocalScene> datas) {
		this.datas = datas;
		timePos.clear();
		for (int i = 0; i < datas.size(); i++) {
			initMap(i, datas.get(i), getData(Long.valueOf(datas.get(i).getCreatetime()) * 1000));
		}
		currenMaxPos = datas.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public LocalScene getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int pos) {
		// A null attachment array selects the text-only layout; an empty array still selects the
		// image layout, which then shows an empty grid.
		LocalScene l = getItem(pos);
		String[] url = l.getAttachment();
		if (url == null) {
			return TYPE_NOIMG;
		} else {
			return TYPE_IMG;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LocalScene item = getItem(position);
		int type = getItemViewType(position);
		ViewHolder3 viewHolder3 = null;
		ViewHolder2 viewHolder2 = null;
		final String weiboId = item.getId();
		// Captured as finals so the click listener built below reports this row's id and deletion
		// flag; the flag is true only for the string "1".
		final boolean isDeleted = "1".equals(item.getIsdelete());
		if (convertView == null) {
			switch (type) {
			case TYPE_IMG:
				convertView = inflater.inflate(
						R.layout.item_mylocal_with_img_new, null);
				viewHolder3 = new ViewHolder3();
				viewHolder3.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder3.images = (NoScrollGridView) convertView
						.findViewById(R.id.imgs);

				viewHolder3.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder3.delete = (TextView) convertView
						.findViewById(R.id.delete);
				viewHolder3.pinglun = (TextView) convertView
						.findViewById(R.id.pinglun);
				viewHolder3.like = (TextView) convertView
						.findViewById(R.id.like);
				viewHolder3.img_quan = (ImageView) convertView
						.findViewById(R.id.img_quan);
				// INVISIBLE rather than GONE keeps the delete view's space in the row layout.
				viewHolder3.delete.setVisibility(View.INVISIBLE);
				convertView.setTag(viewHolder3);
				break;
			case TYPE_NOIMG:
				convertView = inflater.inflate(
						R.layout.item_mylocal_without_img_new, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder2.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder2.delete = (TextView) convertView
						.findViewById(R.id.delete);
				viewHolder2.pinglun = (TextView) convertView
						.findViewById(R.id.pinglun);
				viewHolder2.like = (TextView) convertView
						.findViewById(R.id.like);
				viewHolder2.img_quan = (ImageView) convertView
						.findViewById(R.id.img_quan);
				viewHolder2.delete.setVisibility(View.INVISIBLE);
				convertView.setTag(viewHolder2);
				break;

			}
		} else {
			switch (type) {
			case TYPE_IMG:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_NOIMG:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_IMG:
			long millseconds2 = Long.valueOf(item.getCreatetime()) * 1000;
			String tvtTime2 = getData(millseconds2);
			// Rows past the range set by setDatas extend the map as they are bound; this relies on
			// rows being bound in increasing order, because initMap only compares against the last
			// stored entry.
			if (position >= currenMaxPos) {
				initMap(position, item, tvtTime2);
				currenMaxPos = position;
			}
			// Recycled views may carry a visible label from another row, so both states are set
			// explicitly.
			if (timePos.get(position) == null) {
				viewHolder3.time.setVisibility(View.GONE);
				viewHolder3.img_quan.setVisibility(View.GONE);
			} else {
				viewHolder3.time.setVisibility(View.VISIBLE);
				viewHolder3.img_quan.setVisibility(View.VISIBLE);
				// judgeDate returns 0, -1 or -2 for today, yesterday and the day before; -3 falls
				// back to the formatted date.
				switch (judgeDate(millseconds2, today)) {
				case -1:
					viewHolder3.time.setText("昨天");
					viewHolder3.time.setGravity(Gravity.CENTER);
					break;
				case 0:
					viewHolder3.time.setText("今天");
					viewHolder3.time.setGravity(Gravity.CENTER);
					break;
				case -3:
					// Joins the first two dash-separated parts of the getData string with month
					// and day characters; parts "03" and "15" would give 03月15日.
					String[] s = tvtTime2.split("-");
					tvtTime2 = s[0] + "月" + s[1] + "日";
					viewHolder3.time.setText(tvtTime2);
					break;
				case -2:
					viewHolder3.time.setText("前天");
					viewHolder3.time.setGravity(Gravity.CENTER);
					break;
				default:
					break;
				}
			}
			String content2 = item.getContent();
			if (content2 == null) {
				viewHolder3.content.setText("");
			} else {
				viewHolder3.content.setText(content2);
				SpannableString sp = EmojiUtil.getEmotionContent(context,
						viewHolder3.content, viewHolder3.content.getText());
				viewHolder3.content.setText(sp);
			}
			item.getAddress();
			String commentNum2 = item.getComment();
			String goodNum2 = item.getGoods();

			viewHolder3.pinglun.setText(commentNum2);
			viewHolder3.like.setText(goodNum2);

			String[] pics = item.getAttachment();

			int imgCount = pics.length;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder3.images
					.getLayoutParams();
			// The grid width is fixed at 80dp, with two columns when there are at least two
			// pictures and one column otherwise.
			params.width = ScreenUtil.dip2px(context, 80);
			int column;
			if (imgCount >= 2)
				column = 2;
			else
				column = 1;
			viewHolder3.images.setNumColumns(column);
			viewHolder3.images.setLayoutParams(params);
			List<Attachment> a = new ArrayList<Attachment>();
			for (int i = 0; i < imgCount; i++) {
				Attachment temp = new Attachment();
				temp.setFid(item.getMid());
				temp.setTid(item.getId());
				temp.setUrl(pics[i]);
				a.add(temp);
			}
			// Only 4, 2 or 1 thumbnails are kept: 5 pictures keep 4, 3 keep 2 in two columns, 1
			// keeps 1, and 0 gives an empty list through min(1, 0).
			if (a.size() >= 4) {
				// 取前4张
				a = a.subList(0, 4);
			} else {
				if (a.size() >= 2) {
					a = a.subList(0, 2);
				} else {
					a = a.subList(0, Math.min(1, a.size()));
				}
			}
			// A new grid adapter is built on every bind, and the grid width is passed on to it.
			viewHolder3.images.setAdapter(new GridViewPicForMyLocalAdapter(a,
					context, params.width));
			break;
		case TYPE_NOIMG:
			long millseconds = Long.valueOf(item.getCreatetime()) * 1000;
			String tvtTime = getData(millseconds);
			if (position >= currenMaxPos) {
				initMap(position, item, tvtTime);
				currenMaxPos = position;
			}

			if (timePos.get(position) == null) {
				viewHolder2.time.setVisibility(View.GONE);
				viewHolder2.img_quan.setVisibility(View.GONE);
			} else {
				viewHolder2.time.setVisibility(View.VISIBLE);
				viewHolder2.img_quan.setVisibility(View.VISIBLE);
				switch (judgeDate(millseconds, today)) {
				case -1:
					viewHolder2.time.setText("昨天");
					viewHolder2.time.setGravity(Gravity.CENTER);
					break;
				case 0:
					viewHolder2.time.setText("今天");
					viewHolder2.time.setGravity(Gravity.CENTER);
					break;
				case -3:
					// Only the text-only layout switches the label to the medium device text
					// appearance for an absolute date.
					viewHolder2
							.time
							.setTextAppearance(
									context,
									android.R.style.TextAppearance_DeviceDefault_Medium);
					String[] s = tvtTime.split("-");
					tvtTime = s[0] + "月" + s[1] + "日";
					viewHolder2.time.setText(tvtTime);
					break;

				case -2:
					viewHolder2.time.setText("前天");
					viewHolder2.time.setGravity(Gravity.CENTER);
					break;
				default:
					break;
				}
			}

			String content = item.getContent();
			if (content == null) {
				viewHolder2.content.setText("");
			} else {
				viewHolder2.content.setText(content);
				SpannableString sp = EmojiUtil.getEmotionContent(context,
						viewHolder2.content, viewHolder2.content.getText());
				viewHolder2.content.setText(sp);
			}

			item.getAddress();
			String commentNum = item.getComment();
			String goodNum = item.getGoods();

			viewHolder2.pinglun.setText(commentNum);
			viewHolder2.like.setText(goodNum);
			break;

		}
		// The listener is read at bind time, so rows bound before setGoToWeiboDetailListenner is
		// called get no click handler until they are bound again.
		if (goToWeiboDetailListenner != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goToWeiboDetailListenner.goToWeiboDetail(weiboId, isDeleted);
				}
			});
		}
		return convertView;
	}

	private String getData(long millseconds) {
		String time = CalendarUtil.getDateTimeString2(millseconds);
		return time;
	}

	private class ViewHolder3 {
		TextView time;
		NoScrollGridView images;
		TextView content;
		TextView delete;
		TextView pinglun;
		TextView like;
		ImageView img_quan;

	}

	private class ViewHolder2 {
		TextView time;
		TextView content;
		TextView delete;
		TextView pinglun;
		TextView like;
		ImageView img_quan;
	}

	/**
	 * Records pos as a new group start only when its date differs from the last stored entry,
	 * which is the one with the highest key because SparseArray keeps keys sorted. Example: dates
	 * A, A, B at positions 0 to 2 store 0→A and 2→B.
	 */
	private void initMap(int pos, LocalScene localScene, String newTime) {
		if (timePos.size() == 0) {
			timePos.put(pos, newTime);
		} else {
			int size = timePos.size();
			timePos.keyAt(size - 1);
			String value = timePos.valueAt(size - 1);
			if (!TextUtils.equals(newTime, value)) {
				timePos.put(pos, newTime);
			}
		}
	}

	/**
	 * Classifies oldTime by how far it lies before the reference midnight, and uses the current
	 * time when newTime is null.
	 */
	private int judgeDate(long oldTime, Date newTime) {
		Date date;
		long oldT = oldTime;
		if (newTime == null) {
			date = new Date();
		} else {
			date = newTime;
		}
		long newT = date.getTime();
		// With d = newT - oldT: d <= 0 (today or later) gives 0; 0 < d <= 24h gives -1; 24h < d <
		// 48h gives -2; anything else, including exactly 48h, gives -3. A post at 22:00 the
		// previous day has d = 2h and gives -1.
		if ((newT - oldT) > 1000L * 60 * 60 * 24
				&& (newT - oldT) < 1000L * 60 * 60 * 24 * 2) {
			return -2;
		} else if ((newT - oldT) > 0
				&& (newT - oldT) <= 1000L * 60 * 60 * 24) {
			return -1;
		} else if ((newT - oldT) <= 0) {
			return 0;
		} else {
			return -3;
		}
	}
}
