/*
 * Binds a grid of tastes, where each cell shows a picture loaded from getTastePic and the title
 * from getTasteTitle. Cells are inflated once and then reused. The list passed in is used
 * directly, so it must not be null.
 */
package com.cs090.android.activity.local_new.EatTuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.info.GridViewData;
import com.cs090.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    /**
     * The empty default list is replaced by the constructor argument.
     */
    List<GridViewData> datas = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;
    GridView gridview;


    public GridViewAdapter(Activity activity, List<GridViewData> datas, GridView gridview) {
        this.activity = activity;
        this.datas = datas;
        this.gridview = gridview;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GridViewData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, null);
        }
        // The tag is reset on each bind so it holds the cell's current position, not the one it
        // was first inflated for.
        convertView.setTag(position);
        final GridViewData info = getItem(position);

        // Views are looked up again on every bind because no view holder is kept.
        ImageView imgurl= (ImageView) convertView.findViewById(R.id.img_url);
        ImageLoader.setImage(activity, imgurl, info.getTastePic());
        TextView txt_name= (TextView) convertView.findViewById(R.id.txt_name);
        txt_name.setText(info.getTasteTitle());

        return convertView;
    }
}
