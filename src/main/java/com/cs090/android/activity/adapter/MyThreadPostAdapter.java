/*
 * Binds MyThreadPost items to rows of the item_mythread_post layout. Each row shows the subject
 * passed through EmojiUtil, the forum name, view and reply counts, the date and a grid of
 * attachment images sized by how many there are. Tapping a row opens FormDetailViewpageActivity
 * for that thread. The grid widths are computed once in the constructor from the screen width.
 * getView reuses cached views through a ViewHolder in the tag, and it resets the grid's
 * visibility, the grid adapter and the click listener on each bind.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.myforums.fragment.MyThreadPost;
import com.cs090.android.entity.Attachment;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MyThreadPostAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyThreadPost> data;
	private int oneImageGridWidth = 0; // 单张图片的宽度
	private int gridviewWidth = 0; // gridview宽度

	public void setData(List<MyThreadPost> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public MyThreadPostAdapter(Context ctx, List<MyThreadPost> data) {
		this.context = ctx;
		this.data = data;
		inflater = LayoutInflater.from(context);
		// The grid is the screen width minus 20dp in pixels, and one cell is a third of it. A 1080
		// px screen with 60 px of padding gives 1020 and 340.
		gridviewWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 20);
		oneImageGridWidth = gridviewWidth / 3;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyThreadPost getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final MyThreadPost item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mythread_post, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.lasttime);
			viewHolder.formName = (TextView) convertView
					.findViewById(R.id.forumsname);
			viewHolder.viewNum = (TextView) convertView.findViewById(R.id.visnum);
			viewHolder.commentNum = (TextView) convertView.findViewById(R.id.comnum);
			viewHolder.imgs = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String content = item.getSubject();

		String date = item.get_dateline();

		String formName = item.getForumname();

		String views = item.getViews();

		String replies = item.getReplies();

		viewHolder.content.setText(content);
		// The subject is set first and then read back from the view, so EmojiUtil works on the
		// displayed text before its result replaces it.
		SpannableString spannableString=EmojiUtil.getEmotionContent(context, viewHolder.content, viewHolder.content.getText());
		viewHolder.content.setText(spannableString);
		viewHolder.formName.setText(formName);
		viewHolder.viewNum.setText(views);
		viewHolder.commentNum.setText(replies);
		viewHolder.date.setText(date);

		String[] strings = item.getAttachment();
		// Null or empty arrays hide the grid. Setting GONE here matters because a recycled row may
		// still show an earlier post's images.
		if (strings == null) {
			viewHolder.imgs.setVisibility(View.GONE);
		} else if (strings.length == 0) {
			viewHolder.imgs.setVisibility(View.GONE);
		} else {
			viewHolder.imgs.setVisibility(View.VISIBLE);
			int col = 3;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imgs
					.getLayoutParams();
			layoutParams.width = gridviewWidth;
			layoutParams.height = oneImageGridWidth;

			// With the example widths, one image gives one column 340 wide. Two or four images
			// give two columns 680 wide. Three, five or more give three columns 1020 wide. The
			// height is one cell in every case.
			if (strings.length == 1) {
				col = 1;
				layoutParams.width = oneImageGridWidth;

			} else if (strings.length == 4 || strings.length == 2) {
				col = 2;
				layoutParams.width = oneImageGridWidth * col;
			} else {
				col = 3;
				layoutParams.width = gridviewWidth;
			}
			viewHolder.imgs.setNumColumns(col);
			viewHolder.imgs.setLayoutParams(layoutParams);
			List<Attachment> attachments = new ArrayList<Attachment>();

			// One Attachment is made per string, each tagged with this post's fid and tid and kept
			// in array order.
			for (int i = 0; i < strings.length; i++) {
				Attachment temp = new Attachment();

				temp.setFid(item.getFid());
				temp.setTid(item.getTid());
				temp.setUrl(strings[i]);
				attachments.add(temp);

			}

			// A new GridViewPicAdapter is set on every bind, so the recycled grid shows this
			// post's pictures rather than an earlier post's.
			viewHolder.imgs.setAdapter(new GridViewPicAdapter(attachments,
					context, oneImageGridWidth, item.get_attachment(), strings));
		}
		
					// The listener is replaced on each bind and reads the final item captured
					// here, so a recycled row opens the thread it currently shows. The item's
					// fields are read at click time.
					convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String formCardId = item.getTid();
				String fid = item.getFid();
				String authorid = item.getAuthorid();
				String tname = item.getSubject();
				String url = item.getUrl();
				Intent intent = new Intent(context,
						FormDetailViewpageActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("tid", formCardId);
				intent.putExtra("fid", fid);
				intent.putExtra("authorid", authorid);
				intent.putExtra("title", tname);				
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {

		TextView content;
		TextView date;
		TextView formName;
		TextView viewNum;
		TextView commentNum;
		NoScrollGridView imgs;
	}

}
