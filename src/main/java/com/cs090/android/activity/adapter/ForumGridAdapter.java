/*
 * Binds a list of Forums into grid cells that show each forum's name beside a glyph drawn in the
 * icon typeface. setDatas swaps the list and refreshes the grid. getView inflates a cell once and
 * stores its two TextViews in a ViewHolder2 tag, so a recycled cell only has its typeface and text
 * rebound.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Forums;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CircleImageView2;

import java.util.List;

public class ForumGridAdapter extends BaseAdapter {
    public static final String FORUM_ID = "forum_fid";
    public static final String FORUM_NAME = "forum_name";
    private List<Forums> datas = null;
    private LayoutInflater inflater;
    private Context context;

    public List<Forums> getDatas() {
        return datas;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the grid asks getCount and getView
     * again; passing null shows an empty grid.
     */
    public void setDatas(List<Forums> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public ForumGridAdapter() {
    }

    public ForumGridAdapter(List<Forums> datas, Context context) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as 0; for a non-null list the size test always passes, so the result
        // is just its size.
        return datas != null && datas.size() >= 0 ? datas.size() : 0;
    }

    @Override
    public Forums getItem(int position) {
        // Returns null for a null or empty list, otherwise the element at position.
        return datas == null || datas.size() == 0 ? null : datas.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Forums entity = getItem(position);
        View item = null;
        // An adapter built with the no-argument constructor has no context or inflater yet, so
        // both are taken from the parent on the first bind and reused afterwards.
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        Typeface type = StrUtils.getIconTypeface(context);

        // When getItem yields null no view is built, and the method returns null.
        if (entity != null) {
            ViewHolder2 viewHolder2;
            if (convertView == null) {
                item = inflater.inflate(
                        R.layout.item_forumboard_with_textview, null);
                viewHolder2 = new ViewHolder2();

                viewHolder2.icon = (TextView) item.findViewById(R.id.icon);
                viewHolder2.tv = (TextView) item
                        .findViewById(R.id.title1);

                // The else branch reads this tag back when the grid passes in a recycled cell.
                item.setTag(viewHolder2);
            } else {
                item = convertView;
                viewHolder2 = (ViewHolder2) item.getTag();
            }

            viewHolder2.icon.setTypeface(type);
            viewHolder2.tv.setText(entity.getName());

        }
        return item;
    }

    private class ViewHolder {

        CircleImageView2 img;
        TextView tv;
    }

    private class ViewHolder2 {

        TextView tv;
        TextView icon;
    }

}
