/*
 * Feeds a ListView from a list of GQItemData, where a null entry shows an empty placeholder row
 * and any other entry shows a full item row. getView first picks or reuses the row view by type,
 * then fills the data row's image, badge icons, title, content, price line and date. The list is
 * supplied through setmListDatas and must be set before the list asks for a count or an item.
 */
package com.cs090.android.activity.gq.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.data.GQItemData;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class GQListAdapterNew extends BaseAdapter {

    private static final int TYPE_NULL = 0;
    private static final int TYPE_DATA = 1;
    private static final int TYPE_COUNT = 2;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setmListDatas is called; getCount and getItem read it directly.
     */
    private List<GQItemData>mListDatas;

    public void setmListDatas(List<GQItemData> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public GQListAdapterNew(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
		return mListDatas.size();
    }

    @Override
    public GQItemData getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null entries get their own view type so a placeholder view is not handed back as convertView
     * for a data row, where getTag would not hold a ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) == null) ? TYPE_NULL : TYPE_DATA;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types returned by getItemViewType, or the list may pass a recycled
        // view of the wrong kind.
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GQItemData data = getItem(position);
        ViewHolder holder = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NULL:
                // Placeholder rows are inflated afresh on each call instead of reusing
                // convertView.
                convertView = inflater.inflate(R.layout.item_empty_layout, null);
                break;
            case TYPE_DATA:
                // A new data row caches its child views in a ViewHolder kept as the view tag; a
                // reused row reads it back and skips findViewById.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.gq_list_item_new, null);
                    holder = new ViewHolder();
                    holder.mImageView = (ImageView) convertView.findViewById(R.id.gq_list_item_image);
                    holder.mTopImageView = (ImageView) convertView.findViewById(R.id.gq_list_item_title_image_top);
                    holder.mMerchantImageView = (ImageView) convertView.findViewById(R.id.gq_list_item_title_image_merchant);
                    holder.mTitle = (TextView) convertView.findViewById(R.id.gq_list_item_title);
                    holder.mDescription = (TextView) convertView.findViewById(R.id.gq_list_item_description);
                    holder.mPrice = (TextView) convertView.findViewById(R.id.gq_list_item_price);
                    holder.mTime = (TextView) convertView.findViewById(R.id.gq_list_item_time);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
        }
        switch (type) {
            case TYPE_DATA:
                ImageLoader.setImage(context, holder.mImageView, data.getLitpic());
                // The top badge shows for any positive display order and the merchant badge only
                // for mtype 1; both are set on every call because recycled rows keep the last
                // item's visibility.
                if (data.getDisplayorder() > 0) {
                    holder.mTopImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.mTopImageView.setVisibility(View.GONE);
                }
                if (data.getMtype() == 1) {
                    holder.mMerchantImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.mMerchantImageView.setVisibility(View.GONE);
                }
                holder.mTitle.setText(data.getTitle());
                holder.mDescription.setText(data.getContent());
                // Chooses one line: price when non-empty, else salary when non-empty, else the
                // click count; e.g. an empty price with salary "3000" shows the salary label
                // followed by 3000.
                if (data.getPrice() != null && data.getPrice().length() > 0) {
                    holder.mPrice.setText("价格:￥" + data.getPrice());
                } else if (data.getSalary() != null && data.getSalary().length() > 0) {
                    holder.mPrice.setText("月薪:" + data.getSalary());
                } else {
                    holder.mPrice.setText("浏览:" + data.getClick());
                }
                holder.mTime.setText(data.get_pubdate());
                break;
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView mImageView;
        public ImageView mTopImageView;
        public ImageView mMerchantImageView;
        public TextView mTitle;
        public TextView mDescription;
        public TextView mPrice;
        public TextView mTime;
    }
}
