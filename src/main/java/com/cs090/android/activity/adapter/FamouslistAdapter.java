/*
 * Renders a ranked list of posts: each row gets a TOP n badge, the author's avatar and name, a
 * like count, the text with emoji, and up to three attached images. Rows are recycled through a
 * ViewHolder tag, so every bind resets the badge color, the text block's visibility and each image
 * slot. A row tap opens WeiboDetailActivity_New with the post id under the key weiboId, while taps
 * on the avatar or name go to the OnClickHeadNameListenner if one is set.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.entity.FamousLeo;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class FamouslistAdapter extends BaseAdapter {
	private OnClickHeadNameListenner onClickHeadNameListenner;
	
	public void setOnClickHeadNameListenner(
			OnClickHeadNameListenner onClickHeadNameListenner) {
		this.onClickHeadNameListenner = onClickHeadNameListenner;
	}

	private List<FamousLeo> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Ids of the three image slots in the row layout; the loop in getView also stops at three, so
	 * the two must agree.
	 */
	private int[] imgIds;
	/**
	 * Badge colors for ranks one to three, indexed by position.
	 */
	private String[] colors;

	public List<FamousLeo> getData() {
		return data;
	}

	public void setData(List<FamousLeo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public FamouslistAdapter(List<FamousLeo> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imgIds = new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3 };
		colors = new String[] { "#ff5f5f", "#ffa31d", "#74c652" };
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public FamousLeo getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FamousLeo item = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_famous_list, null);
			holder = new ViewHolder();
			holder.preIcon = (TextView) convertView.findViewById(R.id.topicon);
			holder.head = (ImageView) convertView.findViewById(R.id.headimg);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.imgs = new ImageView[imgIds.length];
			for (int i = 0; i < imgIds.length; i++) {
				holder.imgs[i] = (ImageView) convertView.findViewById(imgIds[i]);
			}
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.line=(LinearLayout)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ranks count from one: position 0 shows TOP1 on #ff5f5f, position 2 shows TOP3 on
		// #74c652, and position 5 shows TOP6 on grey.
		int index = position + 1;
		if(position<3){
			holder.preIcon.setText("TOP"+index);
			holder.preIcon.setBackgroundColor(Color.parseColor(colors[position]));
		}else{
			holder.preIcon.setText("TOP"+index);
			holder.preIcon.setBackgroundColor(Color.parseColor("#666666"));
		}
		
		ImageLoader.setHeadImage(context,holder.head, item.getAvatar());
		holder.name.setText(item.getName());
		// The like count is spliced into the HTML as it comes and drawn in its own color between
		// the fixed words.
		Spanned s0= Html.fromHtml("被赞<font color=#ff8228>"+item.getGoods()+"</font>次");
		holder.zan.setText(s0);
		// uid and item are final so the click listeners made below can capture this row's values;
		// the listeners are rebuilt on every bind.
		final String uid = item.getUid();
		String str = item.getContent();
		// Null or empty text hides the whole text block, so no text from a recycled row stays
		// visible.
		if(str==null||str.length()==0)
		{
			holder.line.setVisibility(View.GONE);
		}else
		{
			holder.line.setVisibility(View.VISIBLE);
			
			// The plain text is set first so getText hands EmojiUtil this row's content, and the
			// converted result then replaces it.
			holder.content.setText(str);
			SpannableString sp = EmojiUtil.getEmotionContent(context, holder.content, holder.content.getText());
			holder.content.setText(sp);
		}
		
		// With an image count of 2, slots 0 and 1 load attach[0] and attach[1] and slot 2 is
		// hidden; counts above three still show three, and the attachment array needs an entry for
		// each shown slot.
		int imgcount=Integer.valueOf(item.getImgs_count());
		for(int i=0;i<3;i++){
			String[] attach=item.getAttachment();
			if(i<imgcount){
				holder.imgs[i].setVisibility(View.VISIBLE);
				ImageLoader.setImage(context,holder.imgs[i],attach[i]);
			}else{
				holder.imgs[i].setVisibility(View.GONE);
			}
		}
		
		//项目点击进入微博详情
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,WeiboDetailActivity_New.class);
				i.putExtra("weiboId", item.getId());
				context.startActivity(i);
			}
		});
		//头像点击进入个人中心
		holder.head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FamouslistAdapter.this.onClickHeadNameListenner != null){
					FamouslistAdapter.this.onClickHeadNameListenner.gotoPersonalCenter(uid);
				}
			}
		});
		//名字点击进入个人中心
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FamouslistAdapter.this.onClickHeadNameListenner != null){
					FamouslistAdapter.this.onClickHeadNameListenner.gotoPersonalCenter(uid);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView preIcon;
		ImageView head,imgs[];
		TextView name, zan,content;
		LinearLayout line;
	}
}
