/*
 * Binds MyThreadPost items to score rows. Each row shows a subject, forum name, date, agree and
 * disagree counts, a progress bar for the agree share and an optional first attachment image.
 * Views are looked up once per inflated row and cached in a ViewHolder tag, and the two icon views
 * get the icon typeface only at that time. Every getView call works out the counts and percentage
 * again from the item's recommend fields and refills all fields.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.myforums.fragment.MyThreadPost;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class MyThreadScoreAdapter extends BaseAdapter {
	private Context context;
	private List<MyThreadPost> data;
	private LayoutInflater inflater;
	private Typeface typeface;
	private ForegroundColorSpan span;

	public void setData(List<MyThreadPost> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public MyThreadScoreAdapter(Context context, List<MyThreadPost> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		span = new ForegroundColorSpan(Color.parseColor("#FF6087C4"));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyThreadPost getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyThreadPost item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mythread_score, null);
			viewHolder = new ViewHolder();
			viewHolder.icon1 = (TextView) convertView.findViewById(R.id.icon1);
			viewHolder.icon2 = (TextView) convertView.findViewById(R.id.icon2);
			viewHolder.num1 = (TextView) convertView.findViewById(R.id.agree);
			viewHolder.num2 = (TextView) convertView
					.findViewById(R.id.disagree);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.subjectname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.formname = (TextView) convertView
					.findViewById(R.id.formname);
			// The typeface is set only when the row is created; recycled rows keep it, so binding
			// does not set it again.
			viewHolder.icon1.setTypeface(typeface);
			viewHolder.icon2.setTypeface(typeface);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String subject = item.getSubject();
		String[] attachment = item.getAttachment();
		String formname = item.getForumname();
		String date = item.get_dateline();
		// Both recommend fields must hold decimal integer text, since Integer.valueOf throws
		// NumberFormatException otherwise.
		int num1 = Integer.valueOf(item.getRecommend_add());
		int num2 = Integer.valueOf(item.getRecommend_sub());
		int sum = num1 + num2;
		// Progress is the agree share as a truncated whole percentage: 2 agree and 1 disagree give
		// 2 / 3 * 100 = 66.66, shown as 66. With no votes the sum check avoids dividing by zero
		// and the bar stays at 0.
		int progress = 0;
		if (sum != 0)
			progress = (int) ((float) num1 / sum * 100);
		viewHolder.progressBar.setProgress(progress);
		viewHolder.content.setText(subject);
		// The subject is read back from the view so the emoji conversion works on the text the
		// TextView actually holds.
		CharSequence text = viewHolder.content.getText();
		SpannableString spannableString2 = EmojiUtil.getEmotionContent(context,
				viewHolder.content, text);
		viewHolder.content.setText(spannableString2);
		viewHolder.formname.setText(formname);
		// Counts are shown as the number followed by the unit character 个, for example "3个".
		viewHolder.num1.setText(num1 + "个");
		viewHolder.num2.setText(num2 + "个");
		viewHolder.time.setText(date);
		// Null and empty attachment arrays both hide the image with GONE. The image is made
		// VISIBLE again when a recycled row shows a post that has one.
		if (attachment == null) {
			viewHolder.img.setVisibility(View.GONE);
		} else if (attachment.length == 0) {
			viewHolder.img.setVisibility(View.GONE);
		} else {
			viewHolder.img.setVisibility(View.VISIBLE);
			ImageLoader.setImage(context, viewHolder.img, attachment[0]);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView icon1;
		TextView icon2;
		TextView num1;
		TextView num2;
		ProgressBar progressBar;
		ImageView img;
		TextView content;
		TextView time;
		TextView formname;
	}
}
