/*
 * Binds each RecommendTopic to a row showing its cover image, title, participant count and read
 * count. getView inflates item_topic_search_data once per recycled view and keeps the looked-up
 * views in a Holder stored as the view's tag, then rebinds all four views on every call.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.RecommendTopic;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class TopicSearchAdapter extends BaseAdapter{
	
	List<RecommendTopic> topics;
	Context context;
	LayoutInflater layoutInflater;
	
	public TopicSearchAdapter(List<RecommendTopic> topics,Context context){
		this.topics = topics;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// topics must not be null; its size is read without a check.
		return topics.size();
	}

	@Override
	public RecommendTopic getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendTopic item = getItem(position);
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.item_topic_search_data, null);
			holder.simpleDraweeView = (ImageView) convertView.findViewById(R.id.cover);
			holder.tv_topicName = (TextView) convertView.findViewById(R.id.topicname);
			holder.tv_inPart = (TextView) convertView.findViewById(R.id.inpart);
			holder.tv_views = (TextView) convertView.findViewById(R.id.views);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.tv_topicName.setText(item.getTitle());
		// Counts get fixed suffixes; e.g. a weibo value of 12 shows as 12人参与 and a click value of
		// 40 as 40人阅读.
		holder.tv_inPart.setText(item.getWeibo()+"人参与");
		holder.tv_views.setText(item.getClick()+"人阅读");
		ImageLoader.setImage(this.context, holder.simpleDraweeView, item.getImg());
		return convertView;
	}
	
	private class Holder{
		ImageView simpleDraweeView;
		TextView tv_topicName;
		TextView tv_inPart;
		TextView tv_views;
	}

}
