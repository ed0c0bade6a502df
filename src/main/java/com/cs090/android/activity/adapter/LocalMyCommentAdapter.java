/*
 * Backs a list of MyComment rows, each pairing a comment (Commentary) with the post it was left on
 * (LocalScene). getView recycles row views through a ViewHolder stored as the view's tag. It fills
 * the commenter's avatar, name and time, the comment text with HTML links and emoji spans, and the
 * post's first attachment image and text. Two optional listeners receive row taps (post id and
 * deleted flag) and reply taps (post id, commenter mid and name, row position, comment id, tapped
 * view). setDatas swaps the list and asks the list view to redraw.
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
public class LocalMyCommentAdapter extends BaseAdapter {
	
	/**
	 * May be null; getCount then reports zero rows. The field refers to the caller's list, so
	 * later edits to it show only after notifyDataSetChanged.
	 */
	private List<MyComment> datas;
	private LayoutInflater inflater;
	private Context context;
	private GoToWeiboDetailListenner goToWeiboDetailListenner;
	private DoCommmentListenner doCommmentListenner;
	
	/**
	 * Read in getView, so a listener set after rows are drawn is attached only as rows are
	 * rebuilt.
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

	public LocalMyCommentAdapter(List<MyComment> datas, Context context){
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
		MyComment item = getItem(position);
		// Each item must carry a non-null weibo and commentary, since their getters are called
		// here before any view work.
		LocalScene weibo = item.weibo;
		final Commentary commentary = item.commentary;
		final String weiboId = weibo.getId();
		final String toMid = commentary.getMid();
		final String toName = commentary.getName();
		final String commentId = commentary.getId();
		// True only when getIsdelete returns exactly "1"; null or any other value gives false.
		final boolean isDeleted = "1".equals(item.weibo.getIsdelete());
		
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and cached in the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_mypubitem_comment, null) ;
			holder = new ViewHolder() ;
			holder.avator = (ImageView) convertView.findViewById(R.id.avator);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.tvhuifu = (TextView) convertView.findViewById(R.id.huifu);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.setHeadImage(context, holder.avator, commentary.getAvatar());// 设置图像
		holder.name.setText(commentary.getName());
		String time = commentary.get_createtime();
		holder.time.setText(time);// 设置时间
		holder.comment.setText(Html.fromHtml(commentary.getContent()));// 设置评论内容
		holder.comment.setMovementMethod(LinkMovementMethod.getInstance());// 首先需对TextView设置MovementMethod对象，否则点击链接不会有反应
		// The HTML pass runs first so the emoji pass works on the already-linked text; the builder
		// copies the result and it is set again so the emoji spans replace the plain text.
		SpannableStringBuilder ssb = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, holder.comment.getText()));// 使SPAN生效
		holder.comment.setText(ssb);// 设置SPAN
		String [] attachment = weibo.getAttachment();// 微博附件
		// A non-null attachment array must hold at least one entry, because only element 0 is
		// shown.
		if(attachment == null){
			holder.img.setVisibility(View.GONE);
		}else{
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.setImage(context, holder.img, attachment[0]);
		}
		String content= weibo.getContent();
		// A null post body shows as empty text and skips the emoji pass.
		if(content==null){
			content = "";
			holder.content.setText(content);// 设置微博内容
		}else{
			holder.content.setText(content);// 设置微博内容
			SpannableString sp = EmojiUtil.getEmotionContent(context, holder.content, holder.content.getText());// 添加标签
			holder.content.setText(sp);
		}
		// The click handler captures this row's weiboId and isDeleted, replacing any handler left
		// on a recycled view by an earlier row.
		if(goToWeiboDetailListenner != null){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToWeiboDetailListenner.goToWeiboDetail(weiboId,isDeleted);
				}
			});
		}
		if(doCommmentListenner != null){
			holder.tvhuifu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row position and the view that was tapped are passed along with the ids,
					// so the listener can tell which row and control started the reply.
					doCommmentListenner.onCommentClick(weiboId, toMid, toName, position,commentId,v);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView avator;
		TextView name;
		TextView time;
		TextView comment;
		TextView tvhuifu;
		ImageView img;
		TextView content;
	}

}
