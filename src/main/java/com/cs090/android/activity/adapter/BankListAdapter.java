/*
 * Shows a list of banks, each row an icon and a name picked by the same integer index from
 * Settings.PIC_BANK and from the super_bank string array, so the two tables must line up entry for
 * entry. getView recycles rows through a ViewHolder kept as the view tag and inflates the layout
 * only when no old row is passed in. The need-more flag starts true and is only stored and
 * returned here.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.constant.Settings;

public class BankListAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Holds table indices, not positions: {2, 0} shows bank 2 in the first row, then bank 0.
     */
    private int[] mListDatas = null;
    private boolean mIsNeedMore = false;
    private String[] bankName;

    public BankListAdapter(Context context, int[] listDatas) {
        mInflater = LayoutInflater.from(context);
        mListDatas = listDatas;
        mIsNeedMore = true;
        bankName = context.getResources().getStringArray(R.array.super_bank);
    }

    public void setIsNeedMore(boolean isNeedMore) {
        mIsNeedMore = isNeedMore;
    }

    public boolean getIsNeedMore() {
        return mIsNeedMore;
    }

    @Override
    public int getCount() {
        // A null array reports zero rows; getItem boxes the stored int into an Integer.
        return (mListDatas == null) ? 0 : mListDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return (mListDatas == null) ? null : mListDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tuan_banklist_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.bank_list_item_image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.bank_list_item_title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The value stored at this position indexes both tables, so it must be a valid index in
        // PIC_BANK and in bankName.
        int data=mListDatas[position];
        holder.mImage.setBackgroundResource(Settings.PIC_BANK[data]);
        holder.mTitle.setText(bankName[data]);

        return convertView;
    }

    static class ViewHolder {
        public ImageView mImage;
        public TextView mTitle;
    }

}
