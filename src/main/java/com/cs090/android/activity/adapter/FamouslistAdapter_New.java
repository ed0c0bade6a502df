/*
 * Renders a newer ranked post list: a TOP n badge on the first three rows only, avatar, name, text
 * with emoji, post time, like and comment counts, a reward count shown only for rewarded posts,
 * and up to three images. Rows are recycled through a ViewHolder tag, so every bind sets each
 * badge, block and slot a previous row may have changed. Row taps open WeiboDetailActivity_New
 * with the post id as weiboId; avatar and name taps go to OnClickHeadNameListenner when one is
 * set.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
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

public class FamouslistAdapter_New extends BaseAdapter {
	private OnClickHeadNameListenner onClickHeadNameListenner;
	
	public void setOnClickHeadNameListenner(
			OnClickHeadNameListenner onClickHeadNameListenner) {
		this.onClickHeadNameListenner = onClickHeadNameListenner;
	}

	private List<FamousLeo> data;
	private Context context;
	private LayoutInflater inflater;
	private int[] imgIds;
	private String[] colors;

	public List<FamousLeo> getData() {
		return data;
	}

	public void setData(List<FamousLeo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public FamouslistAdapter_New(List<FamousLeo> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Ids of the three image slots; getView's loop also fixes three, so both must agree.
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
			convertView = inflater.inflate(R.layout.item_famous_list_new, null);
			holder = new ViewHolder();
			holder.preIcon = (TextView) convertView.findViewById(R.id.topicon);
			holder.head = (ImageView) convertView.findViewById(R.id.headimg);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.tv_shang = (TextView) convertView.findViewById(R.id.tv_shang);
			// The array length follows imgIds, and each slot is filled by the loop below once the
			// other views are found.
			holder.imgs = new ImageView[imgIds.length];
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.line_zan=(LinearLayout)convertView.findViewById(R.id.line1);
			holder.line_pinglun=(LinearLayout)convertView.findViewById(R.id.line2);
			holder.line_shang=(LinearLayout)convertView.findViewById(R.id.line3);
			for (int i = 0; i < imgIds.length; i++) {
				holder.imgs[i] = (ImageView) convertView.findViewById(imgIds[i]);
			}
			holder.line=(LinearLayout)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int index = position + 1;
		// Positions 0 to 2 show TOP1 to TOP3; from position 3 on the badge is made INVISIBLE,
		// which keeps its space in the layout, and its text is left as it was.
		if(position<3){
			holder.preIcon.setText("TOP"+index);
			holder.preIcon.setVisibility(View.VISIBLE);
		}else{
			holder.preIcon.setVisibility(View.INVISIBLE);
		}
		
		ImageLoader.setHeadImage(context,holder.head, item.getAvatar());
		holder.name.setText(item.getName());
		Html.fromHtml("被赞<font color=#ff8228>"+item.getGoods()+"</font>次");
		// uid and item are final so the click listeners made below can capture this row's values;
		// the listeners are rebuilt on every bind.
		final String uid = item.getUid();
		String str = item.getContent();
		// Null or empty text hides the text block; otherwise the plain text is set first so
		// EmojiUtil reads this row's content from getText.
		if(str==null||str.length()==0)
		{
			holder.line.setVisibility(View.GONE);
		}else
		{
			holder.line.setVisibility(View.VISIBLE);
			
			holder.content.setText(str);
			SpannableString sp = EmojiUtil.getEmotionContent(context, holder.content, holder.content.getText());
			holder.content.setText(sp);
		}
		// Time, like and comment counts are shown as the item gives them, with no formatting here.
		String time=item.get_createtime();
		int reward=item.getReward();	
		String goodCount=item.getGoods();
		String commentCount=item.getComment();
		holder.tv_time.setText(time);
		holder.tv_zan.setText(goodCount);
		holder.tv_comment.setText(commentCount);
		// Only a reward value of 1 shows the reward count and its block; any other value blanks
		// the text and makes both INVISIBLE, so a recycled row keeps no old count.
		if(reward==1){
			holder.tv_shang.setText(item.getReward_count());
			holder.tv_shang.setVisibility(View.VISIBLE);
			holder.line_shang.setVisibility(View.VISIBLE);
		}else{
			holder.tv_shang.setText("");
			holder.tv_shang.setVisibility(View.INVISIBLE);
			holder.line_shang.setVisibility(View.INVISIBLE);
		}
		// With an image count of 1, slot 0 loads attach[0] and slots 1 and 2 are hidden; counts
		// above three still show three.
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
				// Avatar and name taps both pass the same uid captured for this row.
				if(FamouslistAdapter_New.this.onClickHeadNameListenner != null){
					FamouslistAdapter_New.this.onClickHeadNameListenner.gotoPersonalCenter(uid);
				}
			}
		});
		//名字点击进入个人中心
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FamouslistAdapter_New.this.onClickHeadNameListenner != null){
					FamouslistAdapter_New.this.onClickHeadNameListenner.gotoPersonalCenter(uid);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView preIcon;
		ImageView head,imgs[];
		TextView name, tv_zan,content,tv_comment,tv_shang,tv_time;
		LinearLayout line,line_zan,line_pinglun,line_shang;
	}
}
