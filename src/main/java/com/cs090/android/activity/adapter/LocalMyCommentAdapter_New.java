/*
 * Backs a list of MyComment rows, each a comment (Commentary) paired with the post it was made on
 * (LocalScene), using a layout with no avatar. getView reuses row views through a ViewHolder kept
 * as the view's tag. It writes the commenter's name, a sentence built around the comment time, the
 * comment text with HTML and emoji spans, and the post's first attachment and text. Optional
 * listeners, set before rows are drawn, get row taps and taps on the reply image. setDatas
 * replaces the list and triggers a redraw.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.MyComment;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 * 评论回复Adapter
 */
public class LocalMyCommentAdapter_New extends BaseAdapter {
	
	/**
	 * Null is allowed and yields an empty list; the field shares the caller's list object rather
	 * than holding its own.
	 */
	private List<MyComment> datas;
	private LayoutInflater inflater;
	private Context context;
	private GoToWeiboDetailListenner goToWeiboDetailListenner;
	private DoCommmentListenner doCommmentListenner;
	
	/**
	 * Both listeners are only consulted while getView builds a row, so changing one later affects
	 * rows as they are rebuilt.
	 */
	public void setGoToWeiboDetailListenner(GoToWeiboDetailListenner goToWeiboDetailListenner) {
		this.goToWeiboDetailListenner = goToWeiboDetailListenner;
	}

	public void setDoCommmentListenner(DoCommmentListenner doCommmentListenner) {
		this.doCommmentListenner = doCommmentListenner;
	}

	public List<MyComment> getDatas() {
		return datas;
	}

	public void setDatas(List<MyComment> datas) {
		this.datas = datas;
		notifyDataSetChanged();// 更新列表信息
	}

	public LocalMyCommentAdapter_New(List<MyComment> datas, Context context){
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public MyComment getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItem returns null only when datas is null, but then getCount is zero and no row is
		// requested.
		MyComment item = getItem(position);
		LocalScene weibo = item.weibo;
		final Commentary commentary = item.commentary;
		final String weiboId = weibo.getId();
		final String toMid = commentary.getMid();
		final String toName = commentary.getName();
		final String commentId = commentary.getId();
		// Only the exact string "1" marks the post deleted; null and other values read as not
		// deleted.
		final boolean isDeleted = "1".equals(item.weibo.getIsdelete());
		
		ViewHolder holder;
		if(convertView == null){
			// Rows inflate item_mypubitem_comment_new, and the holder fields below must match ids
			// in that layout.
			convertView = inflater.inflate(R.layout.item_mypubitem_comment_new, null) ;
			holder = new ViewHolder() ;
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.img_huifu = (ImageView) convertView.findViewById(R.id.huifu);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(commentary.getName());
		String time = commentary.get_createtime();
		// The time is wrapped in a phrase, so a time string of "10:30" displays as "于10:30评论了我".
		holder.time.setText("于"+time+"评论了我");// 设置时间
		holder.comment.setText(Html.fromHtml(commentary.getContent()));// 设置评论内容
		holder.comment.setMovementMethod(LinkMovementMethod.getInstance());// 首先需对TextView设置MovementMethod对象，否则点击链接不会有反应
		// Emoji replacement runs on the text after HTML parsing; wrapping it in a builder and
		// setting it again keeps both the link and emoji spans.
		SpannableStringBuilder ssb = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, holder.comment.getText()));// 使SPAN生效
		holder.comment.setText(ssb);// 设置SPAN
		String [] attachment = weibo.getAttachment();// 微博附件
		// Only a null array hides the image; otherwise the array's first entry is loaded, so it
		// must not be empty.
		if(attachment == null){
			holder.img.setVisibility(View.GONE);
		}else{
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.setImage(context, holder.img, attachment[0]);
		}
		String content= weibo.getContent();
		// With no post body the text is cleared and no emoji lookup is done.
		if(content==null){
			content = "";
			holder.content.setText(content);// 设置微博内容
		}else{
			holder.content.setText(content);// 设置微博内容
			SpannableString sp = EmojiUtil.getEmotionContent(context, holder.content, holder.content.getText());// 添加标签
			holder.content.setText(sp);
		}
		// Setting a new handler on every bind keeps a recycled view from opening the post of the
		// row it last showed.
		if(goToWeiboDetailListenner != null){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToWeiboDetailListenner.goToWeiboDetail(weiboId,isDeleted);
				}
			});
		}
		if(doCommmentListenner != null){
			holder.img_huifu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the tapped reply view and the row position so the listener can anchor
					// its reply UI to this row.
					doCommmentListenner.onCommentClick(weiboId, toMid, toName, position,commentId,v);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so rebinding avoids repeated findViewById calls.
	 */
	private class ViewHolder{
		TextView name;
		TextView time;
		TextView comment;
		ImageView img_huifu;
		ImageView img;
		TextView content;
	}

}
