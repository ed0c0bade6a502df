/*
 * Lists the user's own comments. Each row shows the commented post as its first picture or, when
 * it has no attachment array, as its text, beside the commenter's avatar, name and time. Child
 * views are cached in a tag holder, and clicking a row passes the post id and deleted flag to the
 * detail listener.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.MyComment;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import java.util.List;

/**
 * 我评论的
 */
public class LocalMyParseAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<MyComment> datas;

	private GoToWeiboDetailListenner goToWeiboDetailListenner;

	private Typeface typeface;

	public List<MyComment> getDatas() {
		return datas;
	}

	public void setDatas(List<MyComment> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setGoToWeiboDetailListenner(
			GoToWeiboDetailListenner goToWeiboDetailListenner) {
		this.goToWeiboDetailListenner = goToWeiboDetailListenner;
	}

	public LocalMyParseAdapter(Context context, List<MyComment> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty here and in getItem, so setDatas may receive null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MyComment item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mylocal_parseme, null);
			viewHolder = new ViewHolder();
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only a null attachment array counts as no picture; otherwise the first URL is loaded.
		// Picture and text swap visibility on each bind, so a recycled row never shows both.
		String[] urls = item.weibo.getAttachment();
		if (urls == null) {
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.VISIBLE);
			String content = item.weibo.getContent();
			viewHolder.content.setText(content);
		} else {
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.GONE);
			ImageLoader.setImage(context, viewHolder.img, urls[0]);
		}
		Commentary com = item.commentary;
		// The post id comes from the comment's wid, while the deleted flag comes from the post;
		// "1" marks it deleted, and a null flag reads as not deleted.
		final String weiboId = com.getWid();
		final boolean isDeleted = "1".equals(item.weibo.getIsdelete());
		final String avator = com.getAvatar();
		final String name = com.getName();
		final String time = com.get_createtime();
		ImageLoader.setHeadImage(context, viewHolder.avator, avator);
		viewHolder.name.setText(name);
		viewHolder.time.setText(time);
		// The detail listener must be set before rows are bound, since the click handler is
		// attached only at bind time.
		if (goToWeiboDetailListenner != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToWeiboDetailListenner.goToWeiboDetail(weiboId, isDeleted);

				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView avator;
		TextView name;
		TextView time;
		TextView content;
		ImageView img;
	}
}
