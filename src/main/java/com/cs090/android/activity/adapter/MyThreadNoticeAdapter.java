/*
 * Binds MyThreadReply items to rows of the item_mythread_notice layout. Each row shows the
 * author's avatar and name, the date, the reply message, the thread subject and a forum label. The
 * colour span is built once in the constructor and attached to each row's forum label. Rows are
 * recycled through a ViewHolder in the tag, and each bind overwrites every cached view. The
 * message and subject both pass through EmojiUtil.getEmotionContent before display.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.myforums.fragment.MyThreadReply;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class MyThreadNoticeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyThreadReply> data;

	public void setData(List<MyThreadReply> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	private Typeface typeface;
	
	private  ForegroundColorSpan span;

	public MyThreadNoticeAdapter(Context ctx, List<MyThreadReply> data) {
		this.context = ctx;
		this.data = data;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		// Created once and reused for every row's forum label, rather than allocating a span on
		// each bind.
		span = new ForegroundColorSpan(Color.parseColor("#FF6087C4"));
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

		ViewHolder viewHolder = null;
		final MyThreadReply item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mythread_notice, null);
			viewHolder = new ViewHolder();
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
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

		String avator = item.getAvatar();

		String name = item.getAuthor();

		String date = item.get_dateline();

		String message = item.getMessage();

		String formName = item.getForumname();
		String subjectName=item.getSubject();
		
		ImageLoader.setHeadImage(context, viewHolder.avator, avator);
		viewHolder.name.setText(name);
		
	     // The span covers only the forum name after the three-character prefix '来自：'. For a forum
	     // name of length 4 it spans indices 3 to 7, leaving the prefix uncoloured. formName must
	     // be non-null here, because its length is read.
	     SpannableStringBuilder spannable = new SpannableStringBuilder("来自："+formName);  
	     spannable.setSpan(span, 3, 3+formName.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	     viewHolder.formName.setText(spannable);
	     
	     // The message is set first so that the view's own text can be handed to
	     // EmojiUtil.getEmotionContent. The returned SpannableString then replaces it.
	     viewHolder.message.setText(message);
	     //文本解析
	     SpannableString spannableString=EmojiUtil.getEmotionContent(context, viewHolder.message, viewHolder.message.getText());
	     viewHolder.message.setText(spannableString);
	     
	     
	     // The subject goes through the same two steps: plain text first, then the view's text
	     // through EmojiUtil and back into the view.
	     viewHolder.subjectname.setText(subjectName);
	     CharSequence charSequence=viewHolder.subjectname.getText();
	     SpannableString spannableStringsubjectname=EmojiUtil.getEmotionContent(context, viewHolder.subjectname,charSequence );
	     viewHolder.subjectname.setText(spannableStringsubjectname);
		viewHolder.date.setText(date);
		
		return convertView;
	}

	private class ViewHolder {
		ImageView avator;
		TextView name;
		TextView date;
		TextView formName;
		TextView message;
		TextView subjectname;
	}

}
