/*
 * Binds LocalScene posts to one of two row layouts: one with a picture grid for posts that have
 * attachments, one without. Rows are grouped by their formatted creation date. timePos keeps only
 * the first position of each run of equal dates, and only those rows show a date header, labelled
 * by judgeDate against the midnight captured at construction. setDatas rebuilds timePos for the
 * whole list, while getView fills it lazily for positions at or past currenMaxPos. Delete and
 * detail clicks go to listeners set by the host.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.cs090.android.listenner.OnDeleteClickListenner;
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

/**
 * 我的90M adapter
 */
public class LocalMyLocalAdapter_New extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<LocalScene> datas;

	private OnDeleteClickListenner onDeleteClickListenner;

	private GoToWeiboDetailListenner goToWeiboDetailListenner;

	private Typeface typeface;

	private static final int TYPE_IMG = 0;

	private static final int TYPE_NOIMG = 1;

	private static final int TYPE_COUNT = 2;

	// 存放相同时间的第一个位置
	private SparseArray<String> timePos;

	/**
	 * Lowest position timePos may not yet cover. setDatas sets it to the list size, and getView
	 * calls initMap for any position at or past it. With the constructor's data it starts at 0, so
	 * the map is built as rows are bound.
	 */
	private int currenMaxPos = 0;

	private Date today;

	public void setOnDeleteClickListenner(
			OnDeleteClickListenner onDeleteClickListenner) {
		this.onDeleteClickListenner = onDeleteClickListenner;
	}

	public void setGoToWeiboDetailListenner(
			GoToWeiboDetailListenner goToWeiboDetailListenner) {
		this.goToWeiboDetailListenner = goToWeiboDetailListenner;
	}

	public List<LocalScene> getDatas() {
		return datas;
	}

	/**
	 * The list must be non-null. timePos is cleared and refilled in position order, so each date
	 * run starts at its lowest position. getView then only extends the map for items appended
	 * later.
	 */
	public void setDatas(List<LocalScene> datas) {
		this.datas = datas;
		timePos.clear();
		for (int i = 0; i < datas.size(); i++) {
			// createtime holds seconds and is scaled to milliseconds; a non-numeric value makes
			// Long.valueOf throw NumberFormatException.
			initMap(i, datas.get(i), getData(Long.valueOf(datas.get(i).getCreatetime()) * 1000));
		}
		currenMaxPos = datas.size();
		notifyDataSetChanged();
	}

	public LocalMyLocalAdapter_New(List<LocalScene> datas, Context context) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		timePos = new SparseArray<String>();
		// Formatting now as yyyy-MM-dd and parsing it back yields midnight of the current day. If
		// parsing fails, today stays null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String today_ = formatter.format(new Date());
		try {
			today = formatter.parse(today_);
		} catch (ParseException e) {
			e.printStackTrace();
		}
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
	public int getItemViewType(int position) {
		LocalScene localScene = getItem(position);
		// A null or empty attachment array picks the text-only layout, so TYPE_IMG rows always
		// have at least one picture URL.
		return localScene.getAttachment() == null || localScene.getAttachment().length == 0 ? TYPE_NOIMG : TYPE_IMG;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LocalScene item = getItem(position);
		final String weiboId = item.getId();
		// Comparing from the literal treats a null isdelete as not deleted instead of throwing.
		final boolean isDeleted = "1".equals(item.getIsdelete());
		int type = getItemViewType(position);
		ViewHolderImg viewHolderImg = null;
		ViewHolderNoImg viewHolderNoImg = null;
		final String wid = item.getId();
		if (convertView == null) {
			switch (type) {
			case TYPE_IMG:
				convertView = inflater.inflate(
						R.layout.item_mylocal_with_img_new, null);
				viewHolderImg = new ViewHolderImg();
				viewHolderImg.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolderImg.images = (NoScrollGridView) convertView
						.findViewById(R.id.imgs);
				viewHolderImg.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolderImg.delete = (TextView) convertView
						.findViewById(R.id.delete);
				viewHolderImg.pinglun = (TextView) convertView
						.findViewById(R.id.pinglun);
				viewHolderImg.like = (TextView) convertView
						.findViewById(R.id.like);
				viewHolderImg.img_quan = (ImageView) convertView
						.findViewById(R.id.img_quan);
				convertView.setTag(viewHolderImg);
				break;
			case TYPE_NOIMG:
				convertView = inflater.inflate(
						R.layout.item_mylocal_without_img_new, null);
				viewHolderNoImg = new ViewHolderNoImg();
				viewHolderNoImg.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolderNoImg.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolderNoImg.delete = (TextView) convertView
						.findViewById(R.id.delete);
				viewHolderNoImg.pinglun = (TextView) convertView
						.findViewById(R.id.pinglun);
				viewHolderNoImg.like = (TextView) convertView
						.findViewById(R.id.like);
				viewHolderNoImg.img_quan = (ImageView) convertView
						.findViewById(R.id.img_quan);
				convertView.setTag(viewHolderNoImg);
				break;
			}
		} else {
			// Because two view types are reported, a recycled view always comes from the same
			// type, so the tag cast matches this type's holder.
			switch (type) {
			case TYPE_IMG:
				viewHolderImg = (ViewHolderImg) convertView.getTag();
				break;
			case TYPE_NOIMG:
				viewHolderNoImg = (ViewHolderNoImg) convertView.getTag();
				break;
			}

		}

		switch (type) {
		case TYPE_IMG:
			long millseconds = Long.valueOf(item.getCreatetime()) * 1000;
			String tvTime = getData(millseconds);
			// Each newly reached position is compared with the last stored date run. This gives
			// the same map as setDatas only when new positions arrive in increasing order.
			// Rebinding the same row calls initMap again, which leaves the map unchanged because
			// its date equals the last stored value.
			if (position >= currenMaxPos) {
				// 初始化map
				initMap(position, item, tvTime);
				currenMaxPos = position;
			}
			// Only the first row of a date run has an entry, so later rows of that date hide both
			// the date text and img_quan.
			if (timePos.get(position) == null) {
				viewHolderImg.time.setVisibility(View.GONE);
				viewHolderImg.img_quan.setVisibility(View.GONE);
			} else {
				viewHolderImg.time.setVisibility(View.VISIBLE);
				viewHolderImg.img_quan.setVisibility(View.VISIBLE);
				// Example with today at midnight: a post from 10:00 yesterday is 14 h earlier and
				// gives -1, one from 10:00 two days ago is 38 h earlier and gives -2.
				switch (judgeDate(millseconds, today)) {
				case 0:
					viewHolderImg.time.setText("今天");
					viewHolderImg.time.setGravity(Gravity.CENTER);
					break;
				case -1:
					viewHolderImg.time.setText("昨天");
					viewHolderImg.time.setGravity(Gravity.CENTER);
					break;
				case -2:
					viewHolderImg.time.setText("前天");
					viewHolderImg.time.setGravity(Gravity.CENTER);
					break;
				case -3:
					// Older dates take the first two dash-separated fields of the formatted string
					// as month and day.
					String[] item_time = tvTime.split("-");
					tvTime = item_time[0] + "月" + item_time[1] + "日";
					viewHolderImg.time.setText(tvTime);
					break;
				default:
					break;
				}
			}
			String content = item.getContent();
			if (content == null) {
				viewHolderImg.content.setText("");
			} else {
				viewHolderImg.content.setText(content);
				// LinkMovementMethod makes spans clickable; the text is then replaced by
				// EmojiUtil's emotion spans built from the plain text just set.
				viewHolderImg.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				SpannableString sp = EmojiUtil.getEmotionContent(context,
						viewHolderImg.content, viewHolderImg.content.getText());
				viewHolderImg.content.setText(sp);
			}

			item.getAddress();
			String commentNum = item.getComment();
			String goodNum = item.getGoods();
			viewHolderImg.pinglun.setText(commentNum);
			viewHolderImg.like.setText(goodNum);
			int columns;
			String[] pics = item.getAttachment();
			int imgCount = pics.length;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolderImg.images
					.getLayoutParams();
			params.width = ScreenUtil.dip2px(context, 80);
			if (imgCount >= 2) {
				columns = 2;
			} else {
				columns = 1;
			}
			viewHolderImg.images.setNumColumns(columns);
			viewHolderImg.images.setLayoutParams(params);
			// Each URL becomes an Attachment tagged with the post's mid and id, then the list is
			// cut to 4, 2 or 1 entries. For example, 3 pictures give two columns showing the first
			// 2, 5 pictures show the first 4, and 1 picture uses one column in the 80dp-wide grid.
			List<Attachment> attachments = new ArrayList<Attachment>();
			for (int i = 0; i < imgCount; i++) {
				Attachment temp = new Attachment();
				temp.setFid(item.getMid());
				temp.setTid(item.getId());
				temp.setUrl(pics[i]);
				attachments.add(temp);
			}
			// 最多四张图片
			if (attachments.size() >= 4)
				attachments = attachments.subList(0, 4);
			// two pics
			else if (attachments.size() >= 2)
				attachments = attachments.subList(0, 2);
			else
				// one pic
				attachments = attachments.subList(0, 1);
			viewHolderImg.images.setAdapter(new GridViewPicForMyLocalAdapter(
					attachments, context, params.width));
			viewHolderImg.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after binding still receives
					// this row's position and post id.
					if (onDeleteClickListenner != null) {
						onDeleteClickListenner.delete(position, wid);
					}
				}
			});
			if (goToWeiboDetailListenner != null) {
				viewHolderImg.content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToWeiboDetailListenner.goToWeiboDetail(weiboId,
								isDeleted);

					}
				});
			}
			break;
		case TYPE_NOIMG:
			millseconds = Long.valueOf(item.getCreatetime()) * 1000;
			tvTime = getData(millseconds);

			if (position >= currenMaxPos) {
				// 初始化map
				initMap(position, item, tvTime);
				currenMaxPos = position;
			}
			if (timePos.get(position) == null) {
				viewHolderNoImg.time.setVisibility(View.GONE);
				viewHolderNoImg.img_quan.setVisibility(View.GONE);
			} else {
				viewHolderNoImg.time.setVisibility(View.VISIBLE);
				viewHolderNoImg.img_quan.setVisibility(View.VISIBLE);
				switch (judgeDate(millseconds, today)) {
				case 0:
					viewHolderNoImg.time.setText("今天");
					viewHolderNoImg.time.setGravity(Gravity.CENTER);
					break;
				case -1:
					viewHolderNoImg.time.setText("昨天");
					viewHolderNoImg.time.setGravity(Gravity.CENTER);
					break;
				case -2:
					viewHolderNoImg.time.setText("前天");
					viewHolderNoImg.time.setGravity(Gravity.CENTER);
					break;
				case -3:
					String[] item_time = tvTime.split("-");
					tvTime = item_time[0] + "月" + item_time[1] + "日";
					viewHolderNoImg.time.setText(tvTime);
					break;
				default:
					break;
				}
			}
			content = item.getContent();
			if (content == null) {
				viewHolderNoImg.content.setText("");
			} else {
				viewHolderNoImg.content.setText(content);
				viewHolderNoImg.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				SpannableString sp = EmojiUtil.getEmotionContent(context,
						viewHolderNoImg.content,
						viewHolderNoImg.content.getText());
				viewHolderNoImg.content.setText(sp);
			}
			item.getAddress();
			commentNum = item.getComment();
			goodNum = item.getGoods();
			viewHolderNoImg.pinglun.setText(commentNum);
			viewHolderNoImg.like.setText(goodNum);
			viewHolderNoImg.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onDeleteClickListenner != null) {
						onDeleteClickListenner.delete(position, wid);
					}
				}
			});
			if (goToWeiboDetailListenner != null) {
				viewHolderNoImg.content
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goToWeiboDetailListenner.goToWeiboDetail(
										weiboId, isDeleted);
							}
						});
			}
			break;
		}

		// The whole row opens the post detail; on a recycled view this new listener replaces the
		// old one.
		if (goToWeiboDetailListenner != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToWeiboDetailListenner
							.goToWeiboDetail(weiboId, isDeleted);
				}
			});
		}

		return convertView;
	}

	/**
	 * The returned string is both the grouping key in timePos and the source of the month and day
	 * label.
	 */
	private String getData(long millseconds) {
		String time = CalendarUtil.getDateTimeString2(millseconds);
		return time;
	}

	/**
	 * Stores pos as a new date run unless time equals the value at the highest stored key; an
	 * empty map always takes the entry. localScene is not read.
	 */
	private void initMap(int pos, LocalScene localScene, String time) {
		if (timePos.size() == 0) {
			timePos.put(pos, time);
		} else {
			int size = this.timePos.size();
			timePos.keyAt(size - 1);
			String value = timePos.valueAt(size - 1);
			if (TextUtils.equals(time, value)) {
				return;
			} else {
				timePos.put(pos, time);
				return;
			}
		}
	}

	private static class ViewHolderImg {
		TextView time;
		TextView content;
		NoScrollGridView images;
		TextView delete, pinglun, like;
		ImageView img_quan;
	}

	private static class ViewHolderNoImg {
		TextView time;
		TextView content;
		TextView delete, pinglun, like;
		ImageView img_quan;
	}

	/*
	 * -3 ：之前 -2: 前天 -1: 昨天 0：今天
	 */
	private int judgeDate(long oldTime, Date newTime) {
		long time_today;
		// A null today means the constructor's parse failed, so the current time becomes the
		// reference.
		if (newTime == null) {
			time_today = new Date().getTime();
		} else {
			time_today = newTime.getTime();
		}
		// Measured from the reference back to the post: 0 ms or less gives 0, up to 24 h gives -1,
		// above 24 h and below 48 h gives -2, and 48 h or more gives -3.
		if (time_today - oldTime > 1000 * 60 * 60 * 24
				&& time_today - oldTime < 1000 * 60 * 60 * 24 * 2) {
			return -2;
		} else if (time_today - oldTime > 0
				&& time_today - oldTime <= 1000 * 60 * 60 * 24) {
			return -1;
		} else if (time_today - oldTime <= 0) {
			return 0;
		} else {
			return -3;
		}
	}
}
