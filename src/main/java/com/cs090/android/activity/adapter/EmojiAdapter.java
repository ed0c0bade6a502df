/*
 * Builds emoji icon cells: the constructor pairs each id in emojiIds with the name at the same
 * index in emojiNames, wraps each pair in an EmojiSpan, and getView shows that span's image
 * resource in a recycled row. emojiNames must be at least as long as emojiIds, or the build loop
 * throws.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cs090.android.R;
import com.cs090.android.span.EmojiSpan;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<EmojiSpan> emojiSpans;
	public List<EmojiSpan> getEmojiSpans() {
		return emojiSpans;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so a view already showing this
	 * adapter keeps the old rows until it is refreshed.
	 */
	public void setEmojiSpans(List<EmojiSpan> emojiSpans) {
		this.emojiSpans = emojiSpans;
	}

	public EmojiAdapter(Context context,int[] emojiIds,String[] emojiNames){
		this.context=context;
		inflater=LayoutInflater.from(context);
		initEmojis(emojiIds,emojiNames);
	}
	private void initEmojis(int[] emojiIds,String[] emojiNames){
		emojiSpans=new ArrayList<EmojiSpan>();
		int length=emojiIds.length;
		for(int i=0;i<length;i++){
			// The loop length comes from emojiIds alone; a longer emojiNames leaves its extra
			// names unused.
			EmojiSpan e=new EmojiSpan(context, emojiIds[i], emojiNames[i]);
			emojiSpans.add(e);
		}
	}
	@Override
	public int getCount() {
		return emojiSpans.size();
	}

	@Override
	public EmojiSpan getItem(int position) {
		return emojiSpans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EmojiSpan item=getItem(position);
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_emoji, null);
			holder=new ViewHolder();
			holder.img=(ImageView)convertView.findViewById(R.id.emjimo);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(item.getResId());
		return convertView;
	}
	private class ViewHolder{
		ImageView img;
	}
}
