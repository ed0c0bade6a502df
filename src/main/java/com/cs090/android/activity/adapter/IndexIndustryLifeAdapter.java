/*
 * Feeds a RecyclerView of banner ads built from TopAd items, each showing a rounded image and a
 * title. Each item's image is sized from the screen width when its holder is created, and the
 * adapter's list and context are read directly by the holder and click code. A tap on an item
 * looks up its current adapter position and hands the matching TopAd to the ITopAdClick callback.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.TopAd;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.myutils.WXHLImageLoader;

import java.util.List;

public class IndexIndustryLifeAdapter extends
        RecyclerView.Adapter<IndexIndustryLifeAdapter.AdViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<TopAd> mList;
    private IndexIndustryLifeAdapter.OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private ITopAdClick iTopAdClick;

    public List<TopAd> getmList() {
        return mList;
    }

    /**
     * Only replaces the reference. The RecyclerView must then be told, for example with
     * notifyDataSetChanged, before it shows the new items; until then it may read positions
     * against a list of a different size.
     */
    public void setmList(List<TopAd> mList) {
        this.mList = mList;
    }

    public void setiTopAdClick(ITopAdClick iTopAdClick) {
        this.iTopAdClick = iTopAdClick;
    }

    public IndexIndustryLifeAdapter(Context context, List<TopAd> data) {
        this.context = context;
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AdViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_index_hor_bannar_ad,
                parent, false);
        AdViewHolder holder = new AdViewHolder(view);
        // The listener is attached once per created view, not per bind, so it stays with the view
        // as the view is reused for other ads.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time rather than captured at creation,
                // because holders are reused for different items. It can be NO_POSITION (-1)
                // during layout changes, and then the tap is ignored. iTopAdClick must be set before
                // any tap.
                RecyclerView recyclerView = (RecyclerView) parent;
                int itemPosition = recyclerView.getChildAdapterPosition(view);
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The ad is read from mList at tap time, so it follows any list swapped in through
                // setmList.
                TopAd topAd = mList.get(itemPosition);
                iTopAdClick.onAdClick(topAd);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        // The common_loading4_bg drawable is passed along with the picture URL and is shown while
        // the image loads.
        WXHLImageLoader.getInstance().setRoundedImage(mList.get(position).getPic(), 24, 3,
                R.drawable.common_loading4_bg, holder.mImg);

        String adTitle = mList.get(position).getTitle();
        // The colour and text size are set again on every bind, so a reused holder never keeps
        // other styling.
        holder.mTxt.setTextColor(Color.parseColor("#FFFDA73C"));
        holder.mTxt.setText(adTitle);
        holder.mTxt.setTextSize(12);
    }

    @Override
    public int getItemCount() {
        // mList must be non-null here; the constructor and setmList store it without a null check.
        return mList.size();
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's context to measure the
     * screen.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTxt;

        public AdViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.item_index);
            mImg = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
            mTxt = (TextView) itemView.findViewById(R.id.id_index_gallery_item_text);

            // The usable width is the screen width minus 36 dp in pixels. For example, on a
            // 1080-pixel screen where 36 dp is 108 pixels, this gives 972, so the image is 486
            // wide and 324 high.
            int screenWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 36);

            // The cast needs the image's parent in item_index_hor_bannar_ad to be a
            // RelativeLayout; the existing params object is edited and set back.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
            layoutParams.width = screenWidth / 2;
            layoutParams.height = screenWidth / 3;

            mImg.setLayoutParams(layoutParams);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ITopAdClick {
        void onAdClick(TopAd topAd);
    }
}
