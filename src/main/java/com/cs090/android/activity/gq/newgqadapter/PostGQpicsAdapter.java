/*
 * Shows picked images in a grid followed by one add tile, up to nine cells in total. getCount adds
 * a slot for the add tile until mList holds nine images. getView then decides, for each position,
 * whether to draw a stored image with its bofang overlay or to draw the add tile. Tapping the add
 * tile calls the MylastItemClick given to setOnItemClick. Tapping bofang moves that image from
 * mList into mdelList and redraws, so callers read mdelList to learn which images were dropped.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.ArrayList;

public class PostGQpicsAdapter extends BaseAdapter {
	/**
	 * mList holds the images on screen. mdelList collects those removed through the bofang overlay
	 * and starts empty in the constructor.
	 */
	private ArrayList<ImageItem> mList,mdelList;
	private Context mContext;
	MylastItemClick myItemClick;
	public ArrayList<ImageItem> getMdelList() {
		return mdelList;
	}

	public void setMdelList(ArrayList<ImageItem> mdelList) {
		this.mdelList = mdelList;
	}

	public ArrayList<ImageItem> getmList() {
		return mList;
	}
	/**
	 * Replaces the list and redraws the grid at once. setMdelList, by contrast, does not notify
	 * the view.
	 */
	public void setmList(ArrayList<ImageItem> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	public PostGQpicsAdapter(Context mContext, ArrayList<ImageItem> mList) {
		this.mContext = mContext;
		this.mList = mList;
        mdelList=new ArrayList<ImageItem>();
    }

	@Override
	public int getCount() {
		// Adds one slot for the add tile until nine images exist: 0 images gives 1 cell, 4 gives
		// 5, and 9 gives 9 with no add tile.
		int number=mList.size()!=9?mList.size()+1:9;
		return number;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_postgqpic, null);
			holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
			holder.bofang = (ImageView) convertView.findViewById(R.id.bofang);
			holder.gviewitem= (FrameLayout) convertView.findViewById(R.id.gviewitem);
		convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each cell is a square of (screen width minus 34dp of total spacing) / 3. On a 1080px
		// screen at 3x density that is (1080 - 102) / 3 = 326px.
		int width = ScreenUtil.GetScreenWidth(mContext);
		int eachwidth=(width-ScreenUtil.dip2px(mContext,34))/3;
		  ViewGroup.LayoutParams para1 = holder.img_url.getLayoutParams();
		  para1.height=eachwidth;
		  para1.width=eachwidth;
		holder.img_url.setLayoutParams(para1);
		// There are three layouts. With nine images, every cell is an image. With one image,
		// position 0 is the image and position 1 is the add tile. With any other count, the images
		// come first and the add tile takes the last slot.
		if(mList!=null){
			if(mList.size()==9){
				String sString = mList.get(position).getImagePath();
				ImageLoader.setImage(mContext,holder.img_url,sString);
				holder.bofang.setVisibility(View.VISIBLE);
			}else if(mList.size()==1){
				if(position==0){
					String sString = mList.get(position).getImagePath();
					ImageLoader.setImage(mContext,holder.img_url,sString);
					holder.bofang.setVisibility(View.VISIBLE);
					holder.img_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
				if(position==1){
					// Sets a local placeholder first, then ImageLoader loads a remote copy into
					// the same view.
					holder.img_url.setImageResource(R.mipmap.img_add);
					ImageLoader.setImage(mContext, holder.img_url,"https://static.pics.example/app/images/img_add.png");
					holder.bofang.setVisibility(View.GONE);
					holder.img_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The add tile's position equals the current image count, here 1.
							myItemClick.onlastItemClick(v, position);
						}
					});
				}
			}else{
				// With an empty list getCount is 1, so position 0 is the add tile. With 4 images
				// the add tile is position 4.
				if(position==getCount()-1){
					holder.img_url.setImageResource(R.mipmap.img_add);
					holder.bofang.setVisibility(View.GONE);
					holder.img_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myItemClick.onlastItemClick(v, position);
						}
					});
				}else{
					String sString = mList.get(position).getImagePath();
					ImageLoader.setImage(mContext,holder.img_url,sString);
					holder.bofang.setVisibility(View.VISIBLE);
					holder.img_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			}
			// This listener is also set on add-tile cells, but their overlay is GONE there.
			// Removing by position shifts later images down by one, and notifyDataSetChanged
			// rebinds every cell so each listener captures its new index.
			holder.bofang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mdelList.add(mList.get(position));
					mList.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	public void setOnItemClick(MylastItemClick myItemClick) {
		this.myItemClick = myItemClick;
	}
	public interface MylastItemClick{
		public void onlastItemClick(View v, int position);
	}
	private class ViewHolder {
		FrameLayout gviewitem;
		ImageView img_url,bofang;
	}
	
	/**
	 * Opens ViewBigPicActivity at index, passing the full-size and low-resolution URL arrays as
	 * extras with type 4.
	 */
	private class OnPicClickListenner implements OnClickListener {
		private int index;
		private Context context;
		private String[] pic;
		private String[] lowPic;
		public OnPicClickListenner(Context context, String[] pic,String[] lowPic,
				int index) {
			this.context = context;
			this.pic = pic;
			this.lowPic=lowPic;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, ViewBigPicActivity.class);
			intent.putExtra("CurrentPostion", index);
			intent.putExtra("Attachment", pic);
			intent.addCategory("Attachment");//大图的url
			intent.addCategory("lowres");
			intent.putExtra("lowres", lowPic);
			intent.putExtra("type", 4);
			context.startActivity(intent);
		}
	}
	
}
