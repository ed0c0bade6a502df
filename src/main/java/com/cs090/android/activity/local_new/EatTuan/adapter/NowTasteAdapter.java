/*
 * Binds a list of GridViewData items into rows inflated from item_nowtaste. getCount and getItem
 * treat a null list as empty, and getView fills each row's image, name, time and address, then
 * wires two click paths. Tapping the row body opens EattuanDetailActivity with the item's havApply
 * and tasteid extras. The havApply text view either shows a static label or acts as a button that
 * launches TasteApplyActivity. The list is kept by reference, so a caller that changes it must
 * call notifyDataSetChanged for the rows to refresh.
 */
package com.cs090.android.activity.local_new.EatTuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.EatingTuanActivity;
import com.cs090.android.activity.local_new.EatTuan.EattuanDetailActivity;
import com.cs090.android.activity.local_new.EatTuan.TasteApplyActivity;
import com.cs090.android.activity.local_new.EatTuan.info.GridViewData;
import com.cs090.android.activity.local_new.EatTuan.listener.OngotoEatDetail;

import java.util.List;

public class NowTasteAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied; when it is null getCount returns 0, so the widget asks for no
     * rows.
     */
    private List<GridViewData> mList;
    private Context mContext;
    private OngotoEatDetail ongotoEatDetail;
    public NowTasteAdapter(List<GridViewData> mList,Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates the layout once and caches its child views in the tag; a recycled
        // convertView reuses that holder and skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nowtaste, null);
            holder.shopimg =  (ImageView) convertView.findViewById(R.id.shopimg);
            holder.tasteAddress =  (TextView) convertView.findViewById(R.id.tasteAddress);
            holder.tasteName =  (TextView) convertView.findViewById(R.id.tasteName);
            holder.tasteTime =  (TextView) convertView.findViewById(R.id.tasteTime);
            holder.havApply=  (TextView) convertView.findViewById(R.id.havApply);
            holder.ll_gotodetail = (LinearLayout) convertView.findViewById(R.id.ll_gotodetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards the null-list case again, so a bind with no list returns the row untouched.
        if (mList != null) {
            // Final so both anonymous click listeners below can capture this row's item.
            final GridViewData mGridViewData = mList.get(position);
            EatingTuanActivity.loadRoundImage(mContext,15,mGridViewData.getTastePic(),R.drawable.common_loading4_bg,holder.shopimg);
            holder.tasteName.setText(mGridViewData.getTasteName());
            holder.tasteTime.setText(mGridViewData.getTasteTime());
            holder.tasteAddress.setText(mGridViewData.getTasteAddress());
            // A new listener is set on every bind, so a recycled row opens the detail screen for
            // the item it currently shows rather than its previous one.
            holder.ll_gotodetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,EattuanDetailActivity.class);
                    intent.putExtra("havApply",mGridViewData.getHavApply());
                    intent.putExtra("tasteid",mGridViewData.getTasteId());
                    mContext.startActivity(intent);
                }
            });

            // Only the exact string "1" takes this branch; any other value, such as "0" or "2",
            // shows the apply button. Both branches set the text, color and background because a
            // recycled row may still carry the other state's styling.
            if(mList.get(position).getHavApply().equals("1")){
                holder.havApply.setText("已报名本期试吃");
                holder.havApply.setTextColor(Color.parseColor("#ff9900"));
                // Clearing the background removes the button drawable that the else branch may
                // have left on a recycled row.
                holder.havApply.setBackground(null);
                holder.havApply.setClickable(false);
            }else {
                holder.havApply.setText("我要报名");
                holder.havApply.setTextColor(Color.WHITE);
                holder.havApply.setBackgroundResource(R.drawable.bg_dakabaoming);
                holder.havApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the item's tasteid and a fixed from value of shouye to
                        // TasteApplyActivity.
                        mContext.startActivity(new Intent(mContext,TasteApplyActivity.class).putExtra("tasteid",mGridViewData.getTasteId()).putExtra("from","shouye"));
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the six child views of one inflated row; an instance is stored as that row's tag.
     */
    private class ViewHolder {
        public TextView havApply;

        public LinearLayout ll_gotodetail;
        ImageView shopimg;
        public TextView tasteAddress;
        public TextView tasteName;
        public TextView tasteTime;
    }

    public OngotoEatDetail getOngotoEatDetail() {
        return ongotoEatDetail;
    }

    public void setOngotoEatDetail(OngotoEatDetail ongotoEatDetail) {
        this.ongotoEatDetail = ongotoEatDetail;
    }
}
