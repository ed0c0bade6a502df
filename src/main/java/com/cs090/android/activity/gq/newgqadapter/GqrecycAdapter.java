/*
 * RecyclerView adapter for a two-column grid of GqzsInfo items. It uses two view types: 0 is an ad
 * tile with only an image, and 1 is a product card with an image, title, price and a "want" count.
 * getItemViewType picks the type from getIsad, and onCreateViewHolder inflates the matching layout
 * and works out the column width. onBindViewHolder sizes each image to that width, taking the
 * height from the item's stored dimensions or, if those are missing, from the bitmap that Glide
 * loads. Taps are passed to the MyItemClick set through setOnItemClick, and ad taps are also sent
 * to AdLogRequest.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cs090.android.R;
import com.cs090.android.activity.gq.newgq.newgqinfo.GqzsInfo;
import com.cs090.android.listenner.IOnRecommendanliClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class GqrecycAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<GqzsInfo> mList;
	MyItemClick myItemClick;
	/**
	 * Set in onCreateViewHolder and read in onBindViewHolder; RecyclerView creates a holder before
	 * binding it, so the value is ready before it is used.
	 */
	int eachwidth;
	int swidth;
	private int type;
	/**
	 * Receives the tapped view together with the item bound to it; it must be set through
	 * setOnItemClick before any image is tapped, because the click handlers call it directly.
	 */
	public interface MyItemClick {
		void	onItemClick(View view, GqzsInfo datas);
	}
	private IOnRecommendanliClick iOnRecommendClick;

	private final LayoutInflater inflater;
	public GqrecycAdapter(List<GqzsInfo> list, Context context) {

		mList = list;
		inflater = LayoutInflater.from(context);
		mContext = context;
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return mList==null?0:mList.size();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// For example, a 1080-pixel screen where dip2px gives 108 for 36dp yields columns
		// (1080-108)/2 = 486 pixels wide.
		swidth = ScreenUtil.GetScreenWidth( mContext);
		// two columns, minus the item margins
		eachwidth = (swidth - ScreenUtil.dip2px(mContext,36))/2;
		if (viewType == 0) {
			View convertView = inflater.inflate(R.layout.item_recyc_ad, null);
			 holder= new ViewHolder1(convertView);
		} else if (viewType == 1) {
			View convertView = inflater.inflate(R.layout.item_recyc, null);
			holder = new ViewHolder2(convertView );
		}

		// getItemViewType only returns 0 or 1, so one of the two branches always fills holder.
		return holder;
	}
	class ViewHolder1  extends RecyclerView.ViewHolder{
		ImageView img1;

		public ViewHolder1(View itemView) {
			super(itemView);
			img1 = (ImageView) itemView.findViewById(R.id.imageView1);

		}
	}
	private	class ViewHolder2  extends RecyclerView.ViewHolder{
		ImageView img;
		TextView title;
		TextView money;
		TextView clicknum;

		public ViewHolder2(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.imageView1);
			title = (TextView) itemView.findViewById(R.id.title);
			money = (TextView) itemView.findViewById(R.id.tv_youhui_money1);
			clicknum = (TextView) itemView.findViewById(R.id.clicknum);
		}


	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof ViewHolder1 ){

			final	GqzsInfo tempitem =mList.get(position);

			// Only the width is checked for null, so the height must also be set. Both must parse
			// as integers, and the width must not be zero. For example, a 600x300 picture in a
			// 486-pixel column gets a height of 486*300/600 = 243.
			if(tempitem.getLitpicWidth()!=null) {
				int width = Integer.valueOf(tempitem.getLitpicWidth());
				int height = Integer.valueOf(tempitem.getLitpicHeight());
				android.view.ViewGroup.LayoutParams para1 = null;
				para1 = ((ViewHolder1) holder).img1.getLayoutParams();
					para1.width = eachwidth;
					para1.height = eachwidth * height / width;
				((ViewHolder1) holder).img1.setLayoutParams(para1);
				// Any URL that contains "gif" anywhere, not only as its extension, goes to the GIF
				// loader.
				if(tempitem.getLitpic().indexOf("gif")!=-1){
					ImageLoader.setGifImage(mContext, ((ViewHolder1) holder).img1, tempitem.getLitpic());
				}else {
					ImageLoader.setImage(mContext, ((ViewHolder1) holder).img1, tempitem.getLitpic());
				}
			}else{
				// With no stored size, the bitmap is loaded first so its real pixel size can set
				// the height before the image is shown.
				Glide.with(mContext).load(tempitem.getLitpic()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						int pos = holder.getAdapterPosition();
						// The holder may have been recycled for another row by the time the bitmap
						// arrives, so the result is applied only if the holder still shows this
						// same item object.
						if (pos == RecyclerView.NO_POSITION || mList == null || pos >= mList.size() || mList.get(pos) != tempitem) {
							return;
						}
						int width = resource.getWidth();
						int height = resource.getHeight();
						// Recomputed here rather than read from the field, giving the same
						// half-screen column width.
						int swidth = ScreenUtil.GetScreenWidth( mContext);
						int eachwidth = (swidth - ScreenUtil.dip2px(mContext,36))/2;
						android.view.ViewGroup.LayoutParams para1 = null;
						para1 = ((ViewHolder1) holder).img1.getLayoutParams();
						para1.width = eachwidth;
						para1.height = eachwidth * height / width;
						((ViewHolder1) holder).img1.setLayoutParams(para1);
						if(tempitem.getLitpic().indexOf("gif")!=-1){
							ImageLoader.setGifImage(mContext, ((ViewHolder1) holder).img1, tempitem.getLitpic());
						}else {
							ImageLoader.setImage(mContext, ((ViewHolder1) holder).img1, tempitem.getLitpic());
						}
					}
				});

			}

			((ViewHolder1) holder).img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is called before the ad log, so an exception thrown in it would
					// stop the log request.
					myItemClick.onItemClick(v,tempitem);
					AdLogRequest.doAdLog(tempitem.getId());

				}
			});

		}
		// A separate if rather than else; a holder is only ever one of the two classes, so only
		// one block runs.
		if(holder instanceof ViewHolder2) {
			final GqzsInfo tempitem1 = mList.get(position);
			if(tempitem1.getLitpicWidth()!=null ) {
				int width1 = Integer.valueOf(tempitem1.getLitpicWidth());
				int height1 = Integer.valueOf(tempitem1.getLitpicHeight());
				android.view.ViewGroup.LayoutParams para1 = null;
				para1 = ((ViewHolder2) holder).img.getLayoutParams();
					para1.width = eachwidth;
					para1.height = eachwidth * height1 / width1;
				((ViewHolder2) holder).img.setLayoutParams(para1);
				// Product images always go through setImage; unlike ads, there is no GIF check.
				ImageLoader.setImage(mContext, ((ViewHolder2) holder).img, tempitem1.getLitpic());
			}else{
				Glide.with(mContext).load(tempitem1.getLitpic()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						int pos = holder.getAdapterPosition();
						if (pos == RecyclerView.NO_POSITION || mList == null || pos >= mList.size() || mList.get(pos) != tempitem1) {
							return;
						}
						int width = resource.getWidth();
						int height = resource.getHeight();
						int swidth = ScreenUtil.GetScreenWidth( mContext);
						int eachwidth = (swidth - ScreenUtil.dip2px(mContext,36))/2;
						android.view.ViewGroup.LayoutParams para1 = null;
						para1 = ((ViewHolder2) holder).img.getLayoutParams();
						para1.width = eachwidth;
						para1.height = eachwidth * height / width;
						((ViewHolder2) holder).img.setLayoutParams(para1);
						ImageLoader.setImage(mContext, ((ViewHolder2) holder).img, tempitem1.getLitpic());
					}
				});
			}
			((ViewHolder2) holder).title.setText(tempitem1.getTitle());
			((ViewHolder2) holder).money.setText(tempitem1.getPrice());
			((ViewHolder2) holder).clicknum.setText(tempitem1.getClick() +"人想要");
			((ViewHolder2) holder).img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myItemClick.onItemClick(v,tempitem1);

				}
			});
		}
	}
	private Context mContext;

	@Override
	public int getItemViewType(int position) {

		// Positions past the end of the list are treated as ads, type 0.
		if(position<mList.size()){
			if(mList.get(position).getIsad()!=null){
				// Only isad values "5", "0" and "4" give a product card; any other value, or null,
				// gives an ad tile.
				if(mList.get(position).getIsad().equals("5")||mList.get(position).getIsad().equals("0")||mList.get(position).getIsad().equals("4")){
					return 1;
				}else{
					return 0;
				}
			}
			else {
				return 0;
			}
		}
		else {
			return 0;
		}



	}
	/**
	 * Replaces the whole list and rebinds every row; holders that are already created keep the
	 * eachwidth value computed when they were made.
	 */
	public void setDatas(List<GqzsInfo> datas) {
		mList =datas;
		notifyDataSetChanged();
	}
	public void setOnItemClick(MyItemClick  myItemClick) {
		this.myItemClick=myItemClick;
	}
}
