/*
 * Binds MyThreadPost items to item_mythread_score_new rows, showing a subject, forum name,
 * optional first attachment image and the agree and disagree shares as percentage text. Views are
 * looked up once per inflated row and cached in a ViewHolder set as the row's tag. Every getView
 * call refills all fields from the current item, so recycled rows show no leftover content.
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
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.myforums.fragment.MyThreadPost;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class MyThreadScoreAdapter_New extends BaseAdapter {
	private Context context;
	private List<MyThreadPost> data;
	private LayoutInflater inflater;
	private Typeface typeface;
	private ForegroundColorSpan span;

	public void setData(List<MyThreadPost> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public MyThreadScoreAdapter_New(Context context, List<MyThreadPost> data) {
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
			convertView = inflater.inflate(R.layout.item_mythread_score_new,
					null);
			viewHolder = new ViewHolder();
			viewHolder.num1 = (TextView) convertView.findViewById(R.id.agree);
			viewHolder.num2 = (TextView) convertView
					.findViewById(R.id.disagree);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.subjectname);
			viewHolder.formname = (TextView) convertView
					.findViewById(R.id.formname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String subject = item.getSubject();
		String[] attachment = item.getAttachment();
		String formname = item.getForumname();
		// Both recommend fields must hold decimal integer text, since Integer.valueOf throws
		// NumberFormatException otherwise.
		int num1 = Integer.valueOf(item.getRecommend_add());
		int num2 = Integer.valueOf(item.getRecommend_sub());
		int sum = num1 + num2;
		// When there are votes the two percentages always add up to 100, because the second one is
		// taken from the truncated first. For example, 1 agree and 2 disagree give (int) 33.33 =
		// 33% and 67%. With no votes both show 0%, and no division takes place.
		if (sum != 0) {
			int progress = (int) ((float) num1 / sum * 100);
			viewHolder.num1.setText(progress + "%");
			viewHolder.num2.setText(100 - progress + "%");
		} else {
			viewHolder.num1.setText("0%");
			viewHolder.num2.setText("0%");
		}
		viewHolder.content.setText(subject);
		// The subject is set as plain text, then read back from the view to feed the emoji
		// conversion. Here the conversion runs for every row, including an empty subject.
		CharSequence text = viewHolder.content.getText();
		SpannableString spannableString2 = EmojiUtil.getEmotionContent(context,
				viewHolder.content, text);
		viewHolder.content.setText(spannableString2);
		viewHolder.formname.setText(formname);
		// Null and empty attachment arrays both hide the image with GONE. Any other array shows
		// its first entry and makes the image VISIBLE again on a recycled row.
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
		TextView num1;
		TextView num2;
		ImageView img;
		TextView content;
		TextView formname;
	}
}
