/*
 * Binds MyThreadReply items to rows of the item_mythread_notice_new layout, showing who replied,
 * when, the reply message and the thread subject. The message colour depends on whether the reply
 * is new. A reply icon in each row gets its own click listener, which carries that row's post,
 * thread and forum ids, subject and author and opens PostThreadActivity. Rows are recycled through
 * a ViewHolder in the view's tag, so each bind resets the colour, texts and listener for the
 * current item.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.forums.PostThreadActivity;
import com.cs090.android.activity.myforums.fragment.MyThreadReply;
import com.cs090.android.util.EmojiUtil;

import java.util.List;

public class MyThreadNoticeAdapter_New extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyThreadReply> data;

	public void setData(List<MyThreadReply> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}


	private  ForegroundColorSpan span;

	public MyThreadNoticeAdapter_New(Context ctx, List<MyThreadReply> data) {
		this.context = ctx;
		this.data = data;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.item_mythread_notice_new, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.message);
			
			viewHolder.subjectname = (TextView) convertView
					.findViewById(R.id.subjectname);
			viewHolder.img_huifu=(ImageView)convertView.findViewById(R.id.img_huifu);
			viewHolder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		String name = item.getAuthor();

		String date = item.get_dateline();

		String message = item.getMessage();

		String formName = item.getForumname();
		String subjectName=item.getSubject();
		
		String pid=item.getPid();
		String tid=item.getTid();
		String fid=item.getFid();
		
		// getIsNew must be non-null. '1' selects one message colour and any other value selects
		// the other. Both branches are needed so that a recycled row does not keep the previous
		// reply's colour.
		if(item.getIsNew().equals("1")){
			viewHolder.message.setTextColor(Color.parseColor("#333333"));
		}else{
			viewHolder.message.setTextColor(Color.parseColor("#999999"));
		}

		viewHolder.name.setText(name);
	
		// The date is wrapped in a sentence, with '于' before it and '回复了我' after, reading as
		// 'replied to me on <date>'.
		viewHolder.date.setText("于"+date+"回复了我");
	
	     // The text is set and then read back, so that EmojiUtil.getEmotionContent works on the
	     // view's current text. The returned SpannableString replaces it.
	     viewHolder.message.setText(message);
	    SpannableString spannableString=EmojiUtil.getEmotionContent(context,
	    		viewHolder.message, viewHolder.message.getText());
	     viewHolder.message.setText(spannableString);
	     
	     
	     viewHolder.subjectname.setText(subjectName);
	     CharSequence charSequence=viewHolder.subjectname.getText();
	     SpannableString spannableStringsubjectname=EmojiUtil.getEmotionContent
	    		 (context, viewHolder.subjectname,charSequence );
	     viewHolder.subjectname.setText(spannableStringsubjectname);
	     
	     // A new listener is created on every bind, so it captures this row's values rather than
	     // those of whatever item the recycled view showed before.
	     viewHolder.img_huifu.setOnClickListener(new OnHuifuClick(context, pid, tid, fid, subjectName, name));	  
	     
		
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_content;
		TextView name;
		TextView date;
		TextView message;
		TextView subjectname;
		ImageView img_huifu;  //回复图片
	}
	
	//点击回复图片进入回帖页面
	private class OnHuifuClick implements View.OnClickListener {

		/**
		 * These are the row's values taken at bind time, kept as they were passed in.
		 */
		Context context;
		String pid;
		String tid;
		String fid;
		String subjectName ;
		String name;

		public OnHuifuClick(Context context, String pid,String tid, String fid
				,String subjectName,String name) {
			this.context = context;
			this.pid = pid;
			this.tid = tid;
			this.fid = fid;
			this.subjectName=subjectName;
			this.name=name;
		}


		@Override
		public void onClick(View v) {
			// Sends the captured ids, the subject as 'title', the author as 'replyname' and the
			// fixed action 'reply' as string extras to PostThreadActivity.
			Intent intent = new Intent(context, PostThreadActivity.class);
			intent.putExtra("pid", pid);  		  
			intent.putExtra("tid", tid);
			intent.putExtra("fid", fid);
			intent.putExtra("title", subjectName);
			intent.putExtra("replyname", name);
			intent.putExtra("action", "reply");
			context.startActivity(intent);
	
		}

	}

}
