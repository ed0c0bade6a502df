/*
 * Binds a list of MyCollectThread items to rows of the item_mycollect_thread layout. Each row
 * shows the subject, forum name, view and reply counts, author name, avatar, date and a grid of
 * attachment images. setData swaps the backing list and asks the list to redraw, and getView then
 * reads the item for each position. Row views are recycled through a ViewHolder stored as the
 * view's tag, so every bind must overwrite each field, including the grid's visibility. The grid's
 * column count and width depend on the number of attachments and use widths computed once in the
 * constructor.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.myforums.fragment.MyCollectThread;
import com.cs090.android.entity.Attachment;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MyThreadCollectAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyCollectThread> data;
	private Typeface typeface;
	private int oneImageGridWidth = 0; // 单张图片的宽度
	private int gridviewWidth = 0; // gridview宽度

	public void setData(List<MyCollectThread> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public MyThreadCollectAdapter(Context ctx, List<MyCollectThread> data) {
		this.context = ctx;
		this.data = data;
		inflater = LayoutInflater.from(context);
		typeface = StrUtils.getIconTypeface(context);
		// The grid area is the screen width minus 20dp in pixels, and one cell is a third of it.
		// For example, a 1080 px screen with dip2px returning 60 gives 1020, and 1020 / 3 = 340.
		gridviewWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 20);
		oneImageGridWidth = gridviewWidth / 3;
	}

	@Override
	public int getCount() {
		// The list given to the constructor or setData must not be null, because its size and
		// elements are read directly.
		return data.size();
	}

	@Override
	public MyCollectThread getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a slot rather than a thread and shifts when
		// setData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final MyCollectThread item = getItem(position);
		// A row is inflated only when the list has no recycled view to offer. Its child views are
		// looked up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycollect_thread, null);
			viewHolder = new ViewHolder();
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.lasttime);
			viewHolder.formName = (TextView) convertView
					.findViewById(R.id.forumsname);
			viewHolder.icon1 = (TextView) convertView.findViewById(R.id.iconliulan);
			viewHolder.viewNum = (TextView) convertView.findViewById(R.id.visnum);
			viewHolder.icon2 = (TextView) convertView.findViewById(R.id.iconpinglun);
			viewHolder.commentNum = (TextView) convertView.findViewById(R.id.comnum);
			
			viewHolder.imgs = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String content = item.getSubject();

		String date = item.get_dateline();

		String avator= item.getAvatar();

		String formName = item.getForumname();

		String views = item.getViews();

		String replies = item.getReplies();
		String username = item.getAuthor();

		viewHolder.icon1.setTypeface(typeface);
		viewHolder.icon2.setTypeface(typeface);
		
		viewHolder.content.setText(content);
		viewHolder.formName.setText(formName);
		viewHolder.viewNum.setText(views);
		viewHolder.commentNum.setText(replies);
		viewHolder.name.setText(username);
		ImageLoader.setHeadImage(context, viewHolder.avator, avator);
		viewHolder.date.setText(date);

		String[] strings = item.getAttachment();
		// Null and empty attachment arrays both hide the grid. This must be set on every bind,
		// because a recycled row may still show the previous thread's images.
		if (strings == null) {
			viewHolder.imgs.setVisibility(View.GONE);
		} else if (strings.length == 0) {
			viewHolder.imgs.setVisibility(View.GONE);
		} else {
			viewHolder.imgs.setVisibility(View.VISIBLE);
			int col = 3;
			// The cast holds only while the grid's parent in the row layout is a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imgs
					.getLayoutParams();
			layoutParams.width = gridviewWidth;
			layoutParams.height = oneImageGridWidth;

			// With the example widths, one image gets a single column 340 wide. Two or four images
			// get two columns 680 wide. Three, five or more fill three columns 1020 wide.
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

			// Each attachment string becomes an Attachment tagged with this thread's fid and tid,
			// kept in array order.
			for (int i = 0; i < strings.length; i++) {
				Attachment temp = new Attachment();

				temp.setFid(item.getFid());
				temp.setTid(item.getTid());
				temp.setUrl(strings[i]);
				attachments.add(temp);

			}

			viewHolder.imgs.setAdapter(new GridViewPicAdapter(attachments,
					context, oneImageGridWidth, item.get_attachment(), strings));
		
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView avator;
		TextView name;
		TextView content;
		TextView date;
		TextView formName;
		TextView icon1;
		TextView viewNum;
		TextView icon2;
		TextView commentNum;
		NoScrollGridView imgs;
	}

}
