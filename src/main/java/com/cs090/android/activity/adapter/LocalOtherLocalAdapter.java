/*
 * Adapts a list of LocalScene posts for a ListView, showing each post with or without an image
 * grid depending on whether it carries attachments. setDatas or a first-time scroll past the
 * furthest indexed position records in timePos which positions open a new date, and getView shows
 * a date label only at those positions. The label is picked by judgeDate against today's midnight,
 * fixed when the adapter is built, so it is not refreshed if the adapter outlives the day. Row
 * clicks go to the detail listener, which must be set before rows are built.
 */
package com.cs090.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

/**
 * Two row layouts are used, and each recycled row keeps a ViewHolder2 or ViewHolder3 matching its
 * view type.
 */
public class LocalOtherLocalAdapter extends BaseAdapter{

	/**
	 * getItemViewType returns these values, and they must stay in the range 0 to TYPE_COUNT - 1
	 * for ListView recycling to work.
	 */
	private static final int TYPE_IMG = 0;
	private static final int TYPE_NOIMG = 1;
	private static final int TYPE_COUNT = 2;
	private Context context;
	private LayoutInflater inflater;
	private List<LocalScene> datas;
	private GoToWeiboDetailListenner goToWeiboDetailListenner;
	/**
	 * A position is stored only when its date string differs from the value of the last entry, so
	 * a run of posts on the same day gets one label at its first position.
	 */
	private SparseArray<String> timePos;//需要显示时间的位置及其时间
	private int currenMaxPos = 0;//当前已初始最大pos
	/**
	 * Midnight of the construction day, taken by formatting and re-parsing as yyyy-MM-dd; it stays
	 * null if parsing fails, and judgeDate then falls back to the current time.
	 */
	private Date today;
	private Typeface typeface;//用于转换icon字体为对应的icon
	
	/**
	 * The date-label index starts empty, so only getView fills it unless setDatas is called.
	 */
	public LocalOtherLocalAdapter(List<LocalScene> datas,Context context){
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		timePos = new SparseArray<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = sdf.format(new Date());
		try {
			today = sdf.parse(todayStr);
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
	 * Rebuilds the date-label index from scratch over the whole list, then marks every position as
	 * indexed so getView does not add entries again.
	 */
	public void setDatas(List<LocalScene> datas) {
		this.datas = datas;
		timePos.clear();
		for (int i = 0; i < datas.size(); i++) {
			// createtime is in seconds and is scaled to milliseconds; a non-numeric value makes
			// Long.valueOf throw NumberFormatException.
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
	
	/**
	 * A null attachment array selects the text-only layout; an empty array still selects the image
	 * layout.
	 */
	@Override
	public int getItemViewType(int position) {
		LocalScene localScene = getItem(position);
		//无attachment就是没有图片
		return localScene.getAttachment() == null ? TYPE_NOIMG : TYPE_IMG;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/**
	 * Inflates and caches views on first use or reuses the holder from the tag, then fills time,
	 * content, address, counts and images for the row's type.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LocalScene item = getItem(position);
		int type = getItemViewType(position);
		ViewHolder2 vh2 = null;
		ViewHolder3 vh3 = null;
		final String weiboId = item.getId();
		// Any isdelete value other than "1", including null, counts as not deleted.
		final boolean isDeleted = "1".equals(item.getIsdelete());
		if (convertView == null) {
			switch (type) {
			case TYPE_IMG:
				convertView = inflater.inflate(R.layout.item_mylocal_with_img, null);
				vh3 = new ViewHolder3();
				vh3.time = (TextView) convertView.findViewById(R.id.time);
				vh3.images = (NoScrollGridView) convertView.findViewById(R.id.imgs);
				vh3.content = (TextView) convertView.findViewById(R.id.content);
				vh3.address = (TextView) convertView.findViewById(R.id.address);
				vh3.delete = (TextView) convertView.findViewById(R.id.delete);
				vh3.icon1 = (TextView) convertView.findViewById(R.id.icon1);
				vh3.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
				vh3.icon2 = (TextView) convertView.findViewById(R.id.icon2);
				vh3.like = (TextView) convertView.findViewById(R.id.like);
				vh3.icon1.setTypeface(typeface);
				vh3.icon2.setTypeface(typeface);
				// INVISIBLE rather than GONE, so the delete view still takes its layout space.
				vh3.delete.setVisibility(View.INVISIBLE); //去掉
				convertView.setTag(vh3);
				break;
			case TYPE_NOIMG:
				convertView = inflater.inflate(R.layout.item_mylocal_without_img, null);
				vh2 = new ViewHolder2();
				vh2.time = (TextView) convertView.findViewById(R.id.time);
				vh2.content = (TextView) convertView.findViewById(R.id.content);
				vh2.address = (TextView) convertView.findViewById(R.id.address);
				vh2.delete = (TextView) convertView.findViewById(R.id.delete);
				vh2.icon1 = (TextView) convertView.findViewById(R.id.icon1);
				vh2.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
				vh2.icon2 = (TextView) convertView.findViewById(R.id.icon2);
				vh2.like = (TextView) convertView.findViewById(R.id.like);
				vh2.icon1.setTypeface(typeface);
				vh2.icon2.setTypeface(typeface);
				vh2.delete.setVisibility(View.INVISIBLE);//去掉
				convertView.setTag(vh2);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_IMG:
				vh3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_NOIMG:
				vh2 = (ViewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		//时间部分
		final String tvTime;
		switch (type) {
		case TYPE_IMG:
			long millseconds2 = Long.valueOf(item.getCreatetime()) * 1000;
			tvTime = getData(millseconds2);
			// Lazily indexes rows that setDatas has not covered; currenMaxPos is set to this
			// position, so the same position can be indexed again on a later call.
			if (position >= currenMaxPos) {
				initMap(position, item, tvTime);
				currenMaxPos = position;
			}
			if (timePos.get(position) == null) {
				vh3.time.setVisibility(View.INVISIBLE);
			} else {
				vh3.time.setVisibility(View.VISIBLE);
				// today at midnight is the reference, so any post from today gives a difference of
				// zero or less and maps to 0.
				int result = judgeDate(millseconds2, today);

				switch (result) {
				case 0:
					vh3.time.setText("今天");
					vh3.time.setGravity(Gravity.CENTER);
					vh3.time.setTextAppearance(context, R.style.text_style);
					break;
				case -1:
					vh3.time.setText("昨天");
					vh3.time.setGravity(Gravity.CENTER);
					vh3.time.setTextAppearance(context, R.style.text_style);
					break;
				case -2:
					vh3.time.setText("前天");
					vh3.time.setGravity(Gravity.CENTER);
					vh3.time.setTextAppearance(context, R.style.text_style);
					break;
				case -3:
					// For older posts, the formatted date is split on hyphens and shown as the
					// second part, a line break, then the first part followed by 月. The first two
					// characters are enlarged 1.5x and bolded, so the second part must have at
					// least two characters or setSpan throws.
					vh3.time .setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
					String[] split = tvTime.split("-");
					String finalStr3 = split[1] + "\n" + split[0] + "月";
					SpannableString ss3 = new SpannableString(finalStr3);
					ss3.setSpan(new RelativeSizeSpan(1.5f), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss3.setSpan(new StyleSpan(Typeface.BOLD), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					vh3.time.setText(ss3);
					break;
				}
			}
			// 内容
			String content3 = item.getContent();
			// A null content shows empty text; otherwise the plain text is set first, because the
			// emoji conversion reads it back from the TextView.
			if (content3 == null) {
				vh3.content.setText("");
			} else {
				vh3.content.setText(content3);
				SpannableString sp3 = EmojiUtil.getEmotionContent(
						context, vh3.content, vh3.content.getText());
				vh3.content.setText(sp3);
			}
			// 地址
			String strAddress3 = item.getAddress();
			// Rows without an address hide the address view entirely with GONE.
			if (TextUtils.isEmpty(strAddress3)) {
				vh3.address.setVisibility(View.GONE);
			} else {
				vh3.address.setVisibility(View.VISIBLE);
				vh3.address.setText(strAddress3);
			}
			//评论和点赞数量
			String commentNum3 = item.getComment();
			String goodNum3 = item.getGoods();
			vh3.pinglun.setText(commentNum3);
			vh3.like.setText(goodNum3);
			
			//图片部分
			String[] pics = item.getAttachment();
			// The grid width is fixed at 2*40 dp converted to pixels, with two columns when there
			// are at least two pictures and one otherwise.
			int count = pics.length;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh3.images.getLayoutParams();
			layoutParams.width = ScreenUtil.dip2px(context, 2*40);
			vh3.images.setNumColumns(count >= 2 ? 2 : 1);
			vh3.images.setLayoutParams(layoutParams);
			// Each picture URL is wrapped in an Attachment that carries the post's mid and id.
			List<Attachment> attachments = new ArrayList<Attachment>();
			Attachment temp;
			for (int i = 0; i < count; i++) {
				temp = new Attachment();
				temp.setFid(item.getMid());
				temp.setTid(item.getId());
				temp.setUrl(pics[i]);
				attachments.add(temp);
			}
			//最多只显示4个 
			if (attachments.size() >= 4)
				attachments = attachments.subList(0, 4);
			else if (attachments.size() >= 2)
				attachments = attachments.subList(0, 2);
			else if (attachments.size() >= 1)
				attachments = attachments.subList(0, 1);
			// A new grid adapter is built on every bind, passing the computed width to it.
			vh3.images.setAdapter(new GridViewPicForMyLocalAdapter(attachments,context,layoutParams.width));
			break;
		case TYPE_NOIMG:
			long millseconds = Long.valueOf(item.getCreatetime()) * 1000;
			tvTime = getData(millseconds);
			// Same lazy indexing as the image branch.
			if (position >= currenMaxPos) {
				initMap(position, item, tvTime);
				currenMaxPos = position;
			}
			if (timePos.get(position) == null) {
				vh2.time.setVisibility(View.INVISIBLE);
			} else {
				vh2.time.setVisibility(View.VISIBLE);
				int result = judgeDate(millseconds, today);

				switch (result) {
				case 0:
					vh2.time.setText("今天");
					vh2.time.setGravity(Gravity.CENTER);
					vh2.time.setTextAppearance(context, R.style.text_style);
					break;
				case -1:
					vh2.time.setText("昨天");
					vh2.time.setGravity(Gravity.CENTER);
					vh2.time.setTextAppearance(context, R.style.text_style);
					break;
				case -2:
					vh2.time.setText("前天");
					vh2.time.setGravity(Gravity.CENTER);
					vh2.time.setTextAppearance(context, R.style.text_style);
					break;
				case -3:
					vh2.time
							.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
					// Same two-line month label as the image branch, with the same requirement on
					// the split parts.
					String[] split = tvTime.split("-");
					String finalStr = split[1] + "\n" + split[0] + "月";
					SpannableString ss = new SpannableString(finalStr);
					ss.setSpan(new RelativeSizeSpan(1.5f), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					vh2.time.setText(ss);
					break;

				}
			}
			// 内容
			String content = item.getContent();
			if (content == null) {
				vh2.content.setText("");
			} else {
				vh2.content.setText(content);
				SpannableString sp = EmojiUtil.getEmotionContent(context,
						vh2.content, vh2.content.getText());
				vh2.content.setText(sp);
			}
			// 地址
			String strAddress = item.getAddress();
			if (TextUtils.isEmpty(strAddress)) {
				vh2.address.setVisibility(View.GONE);
			} else {
				vh2.address.setVisibility(View.VISIBLE);
				vh2.address.setText(strAddress);
			}
			//评论和点赞数量
			String commentNum = item.getComment();
			String goodNum = item.getGoods();
			vh2.pinglun.setText(commentNum);
			vh2.like.setText(goodNum);
			break;
		}
		
		//点击进入详情
		if (goToWeiboDetailListenner != null) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goToWeiboDetailListenner.goToWeiboDetail(weiboId,
							isDeleted);
				}
			});
		}
		return convertView;
	}
	

	/**
	 * Formatting is delegated to CalendarUtil; the string returned is both the grouping key in
	 * timePos and the source for the older-date label.
	 */
	private String getData(long millseconds){
		
		String time = CalendarUtil.getDateTimeString2(millseconds);
		return time;
	}
	
	/**
	 * Compares time with the value at the highest stored key, not with the previous position. With
	 * rows dated A, A, B, only positions 0 and 2 are stored.
	 */
	private void initMap(int pos, LocalScene localScene,String time) {
		if (timePos.size() == 0) {
			timePos.put(pos, time);
		} else {
			int size = timePos.size();
			timePos.keyAt(size - 1);
			
			String value = timePos.valueAt(size - 1);
			//与最后记录的时间不同才加入
			if(!TextUtils.equals(time, value)){
				timePos.put(pos, time);
			}
		}
	}
	
	
	/**
	 * Classifies oldTime by its distance d before newTime. If d <= 0 it returns 0, if d is at most
	 * one day it returns -1, if d is over one day and under two it returns -2, and otherwise it
	 * returns -3. For example, with today's midnight as reference, a post at 10:00 yesterday gives
	 * d = 14 h and returns -1, while 10:00 two days ago gives 38 h and returns -2.
	 */
	private int judgeDate(long oldTime,Date newTime){
		
		long newTime2;
		if(newTime == null){
			newTime2 = new Date().getTime();
		}else{
			newTime2 = newTime.getTime();
		}
		
		// A difference of exactly two days, or more, falls through to -3.
		int result = -3;//>2天
		if(newTime2 - oldTime > 1000 * 60 * 60 * 24 && newTime2 - oldTime < 1000 * 60 * 60 * 24 * 2){
			result = -2;//前天
		}else if(newTime2 - oldTime > 0 && newTime2 - oldTime <= 1000 * 60 * 60 * 24){
			result = -1;//昨天
		}else if(newTime2 - oldTime <= 0){
			result = 0;//今天
		}
		
		return result;
	}

	
	
	
	/**
	 * Holder for text-only rows; it is stored as the row's tag and read back when the row is
	 * recycled.
	 */
	private class ViewHolder2{
		TextView time;
		TextView content;
		TextView address;
		TextView delete;
		TextView icon1;
		TextView pinglun;//评论数量
		TextView icon2;
		TextView like;//赞数量
	}
	
	/**
	 * Holder for image rows; it matches ViewHolder2 plus the picture grid.
	 */
	private class ViewHolder3{
		TextView time;
		NoScrollGridView images;
		TextView content;
		TextView address;
		TextView delete;
		TextView icon1;
		TextView pinglun;//评论数量
		TextView icon2;
		TextView like;//赞数量
	}
	
	
	
}
