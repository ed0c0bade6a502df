/*
 * Shows a list of attachment images in a grid, with each cell sized from one width given at
 * construction. The cell type comes from how many images there are, not from the position, so
 * every cell in one list has the same type. Each cell is inflated once, keeps its ImageView in a
 * holder stored as the view's tag, and gets its image from ImageLoader on every bind. Tapping any
 * cell opens ViewBigPicActivity at that cell's index, passing the full-size URL array and, if
 * present, the low-resolution one.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.entity.Attachment;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class GridViewPicAdapter extends BaseAdapter {

    private static final int ONE_IMAGE = 0;
    private static final int TWO_INAGE = 1;
    private static final int OTHER_IMAGE = 2;
    private static final int TYPE_COUNT = 3;
    /**
     * Built once in the constructor and set on every cell's ImageView, so all cells, whatever
     * their type, get the same width and height.
     */
    LinearLayout.LayoutParams layoutParams;

    private List<Attachment> pics;
    private LayoutInflater inflater;
    /**
     * Passed whole to the big-picture screen; the tapped grid position is used as its index, so it
     * is expected to follow the same order as pics.
     */
    private String[] orginPics;
    private String[] lowerRes;
    private Context context;
    private int width;

    public GridViewPicAdapter(List<Attachment> pics, Context context, int width, String[] orginPics, String[] lowerRes) {

        super();
        this.pics = pics;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orginPics = orginPics;
        this.lowerRes = lowerRes;
        // Four pixels are taken off the given width before sizing, and the height is three
        // quarters of the result. For example, a width of 400 gives 396 wide by (int) 297.0 = 297
        // high.
        this.width = width - 4;
        layoutParams = new LinearLayout.LayoutParams(this.width, (int) (this.width * 0.75f));
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Attachment getItem(int position) {
        return pics == null ? null : pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the list size matters: 1 image gives ONE_IMAGE, 2 or 4 give TWO_INAGE, and 3 or 5
        // and more give OTHER_IMAGE.
        if (pics.size() == 1)
            return ONE_IMAGE;
        else if ((pics.size() != 4) && (pics.size() != 2)) {
            return OTHER_IMAGE;
        }
        return TWO_INAGE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Attachment item = getItem(position);
        int type = getItemViewType(position);

        ViewHolder viewHolder = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;

        final int index = position;

        // The list hands back only recycled views of the same type, since getViewTypeCount reports
        // all three. That keeps the tag casts in the else branch matching the holder class created
        // here.
        if (convertView == null) {
            switch (type) {
                case ONE_IMAGE:
                    convertView = inflater.inflate(R.layout.item_grid_oneimg, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imageview = (ImageView) convertView.findViewById(R.id.oneimg);                    
                    viewHolder.imageview.setLayoutParams(layoutParams);
                    convertView.setTag(viewHolder);
                    break;
                case TWO_INAGE:
                    // TWO_INAGE and OTHER_IMAGE inflate the same layout but store different holder
                    // classes, so a recycled view's tag always matches its own case.
                    convertView = inflater.inflate(R.layout.item_grid_otherimg, null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.imageview = (ImageView) convertView.findViewById(R.id.otherimg);
                    viewHolder3.imageview.setLayoutParams(layoutParams);
                    convertView.setTag(viewHolder3);
                    break;
                case OTHER_IMAGE:
                    convertView = inflater.inflate(R.layout.item_grid_otherimg, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.imageview = (ImageView) convertView.findViewById(R.id.otherimg);
                    viewHolder2.imageview.setLayoutParams(layoutParams);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            switch (type) {
                case ONE_IMAGE:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case OTHER_IMAGE:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TWO_INAGE:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;

            }
        }

        switch (type) {
            case ONE_IMAGE:

                ImageLoader.setImage(context, viewHolder.imageview, item.getUrl());

                break;
            case TWO_INAGE:

                ImageLoader.setImage(context, viewHolder3.imageview, item.getUrl());

                break;
            case OTHER_IMAGE:

                ImageLoader.setImage(context, viewHolder2.imageview, item.getUrl());

                break;
        }

        // A new listener replaces the old one on each bind, so a recycled cell opens at its
        // current position, not at the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ViewBigPicActivity.class);
                intent.putExtra("CurrentPostion", index);
                intent.putExtra("Attachment", orginPics);
                intent.addCategory("Attachment");
                intent.putExtra("type", 4);

                // The "lowres" category and extra are added only when the array is non-null and
                // has at least one entry; otherwise the intent carries only the full-size URLs.
                if ((lowerRes != null) && (lowerRes.length > 0)) {
                    intent.addCategory("lowres");
                    intent.putExtra("lowres", lowerRes);
                }

                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView imageview;
    }

    private class ViewHolder2 {
        ImageView imageview;
    }

    private class ViewHolder3 {
        ImageView imageview;
    }
}
