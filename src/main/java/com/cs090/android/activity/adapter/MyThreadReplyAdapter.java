/*
 * Binds MyThreadReply items to item_mythread_reply rows using a cached ViewHolder, showing each
 * reply's forum name, date, message and subject. The message and subject are first set as plain
 * text, then read back from the view and passed through EmojiUtil.getEmotionContent to get
 * spannable text. Any exception from that conversion is printed and the row still renders with its
 * plain text.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.myforums.fragment.MyThreadReply;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class MyThreadReplyAdapter extends BaseAdapter {
	private Context context;
	private List<MyThreadReply> data;
	private LayoutInflater inflater;
	private Typeface typeface;

	public void setData(List<MyThreadReply> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public MyThreadReplyAdapter(Context context, List<MyThreadReply> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyThreadReply getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyThreadReply item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mythread_reply, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.message);
			viewHolder.formName = (TextView) convertView
					.findViewById(R.id.forumname);
			viewHolder.subjectname = (TextView) convertView
					.findViewById(R.id.subjectname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String date = item.get_dateline();
		String message = item.getMessage();
		String formName = item.getForumname();
		String subjectName = item.getSubject();
		viewHolder.formName.setText(formName);
		viewHolder.message.setText(message);
		// When the message is empty, spannableString stays null and setText(null) leaves the view
		// empty. When the conversion throws, the second setText is skipped and the plain message
		// stays.
		SpannableString spannableString = null;
		try {
			if (viewHolder.message.getText().length() > 0) {
				spannableString = EmojiUtil.getEmotionContent(context,
						viewHolder.message, viewHolder.message.getText());
			}
			viewHolder.message.setText(spannableString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.subjectname.setText(subjectName);
		// The subject is converted from the view's own text, so an empty subject keeps the plain
		// text, and a failed conversion also leaves the plain subject in place.
		CharSequence text = viewHolder.subjectname.getText();
		try {
			if (text.length() > 0) {
				SpannableString spannableString2 = EmojiUtil.getEmotionContent(
						context, viewHolder.subjectname, text);
				viewHolder.subjectname.setText(spannableString2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.date.setText(date);
		return convertView;
	}

	private class ViewHolder {
		TextView date;
		TextView message;
		TextView formName;
		TextView subjectname;
	}
}
