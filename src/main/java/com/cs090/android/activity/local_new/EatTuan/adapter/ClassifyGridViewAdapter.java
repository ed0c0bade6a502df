/*
 * Feeds a grid of comment media: each entry is an image URL shown in one cell, and a tap either
 * plays the comment's video or opens the full-screen picture viewer. When the video URL is
 * non-empty, entry 0 is expected to be the video cover. That cell gets a play badge and starts
 * VideoViewActivity, while every other cell opens ViewBigPicActivity at its own index. The video
 * URL must not be null, since getCount and getView both read its length.
 */
package com.cs090.android.activity.local_new.EatTuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.activity.local_new.EatTuan.VideoViewActivity;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class ClassifyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private String videourl;

    public ClassifyGridViewAdapter(Context mContext, List<String> mList, String videourl) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.videourl=videourl;
    }

    @Override
    public int getCount() {
        // With a video, a 10-entry list shows only 9 cells, so a cover plus 9 images drops the
        // last image. A 9-entry list with a video, or any list without one, shows every entry.
        return mList == null ? 0 :(videourl.length()>0&&mList.size()==10)? mList.size()-1: mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pinglungv, null);
            holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
            holder.bofang = (ImageView) convertView.findViewById(R.id.bofang);
            holder.gviewitem = (FrameLayout) convertView.findViewById(R.id.gviewitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            String url = mList.get(position);
            ImageLoader.setImage(mContext, holder.img_url, url);
            // The viewer gets every entry, including the cover when there is a video, so a cell's
            // grid position is also its index in this array.
            String[] pics=new String[mList.size()];
            mList.toArray(pics);

            if(videourl.length()>0){
                //播放
                if(position==0){
                    // Badge visibility and the click handler are set on every bind because a
                    // recycled cell may come from another position.
                    holder.bofang.setVisibility(View.VISIBLE);
                    holder.img_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.startActivity(new Intent(mContext, VideoViewActivity.class).putExtra("videourl",videourl));
                        }
                    });
                }else{
                    holder.bofang.setVisibility(View.GONE);
                    //放大
                    holder.img_url.setOnClickListener(new OnPicClickListenner(mContext,pics,pics, position));
                }
            }else {
                //放大
                holder.bofang.setVisibility(View.GONE);
                holder.img_url.setOnClickListener(new OnPicClickListenner(mContext,pics,pics, position));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img_url;
        ImageView bofang;
         FrameLayout gviewitem;
    }

    /**
     * Opens the big-picture viewer at index, passing the same array as both the full-size and the
     * low-res list.
     */
    private class OnPicClickListenner implements View.OnClickListener{

        private String[] pic;
        private String[] lowPic;
        private Context context;
        private int index;

        public OnPicClickListenner(Context context,String[] pic, String[] lowPic, int index){
            this.context = context;
            this.pic = pic;
            this.lowPic = lowPic;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, ViewBigPicActivity.class);
            intent.putExtra("CurrentPostion",index);
            intent.putExtra("Attachment", pic);
            intent.addCategory("Attachment");
            intent.addCategory("lowres");
            intent.putExtra("lowres", lowPic);
            intent.putExtra("type",4);
            context.startActivity(intent);
        }
    }


}
