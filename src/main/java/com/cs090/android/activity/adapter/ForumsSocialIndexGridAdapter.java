/*
 * Shows forum channel entries in a grid, each in one of three cell styles: a loaded picture, a
 * glyph in the icon typeface tinted with the item's color, or a fixed all-boards entry appended at
 * construction. getItemViewType picks the style. getView inflates a new cell and tags its holder,
 * reads that holder back from a recycled cell, and then binds the item.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.data.ChannelItem;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class ForumsSocialIndexGridAdapter extends BaseAdapter {
    private static final int TYPE_IMG = 0;
    private static final int TYPE_ICON = 1;
    private static final int TYPE_EDIT = 2;

    /**
     * getViewTypeCount returns 4, which covers the three type values 0 to 2.
     */
    private final int TYPE_COUNT = 4;
    private List<ChannelItem> mData;
    private LayoutInflater layoutInflater;
    private Typeface typeface;
    private Context context;
    private int itemheight;

    /**
     * The edit entry is appended to the caller's list in place, so building a second adapter on
     * the same list appends a second entry. The entry has "edit" in its first two fields, the
     * title 全部版块 ("all boards") and the color #ff6600.
     */
    public ForumsSocialIndexGridAdapter(List<ChannelItem> mData,Context context) {
        LogUtil.d("beforeSize", mData.size());
        ChannelItem editItem=new ChannelItem("edit","edit","全部版块","","#ff6600","");
        mData.add(editItem);
        LogUtil.d("afterSize", mData.size());
        this.mData=mData;
        layoutInflater =LayoutInflater.from(context);
        typeface = StrUtils.getIconTypeface(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ChannelItem getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * An item with id "edit" is TYPE_EDIT; otherwise a non-empty pic makes it TYPE_IMG, and a null
     * or empty pic makes it TYPE_ICON. Example: id "12" with pic "" gives TYPE_ICON.
     */
    @Override
    public int getItemViewType(int position) {
        ChannelItem item=getItem(position);
        String pic=item.getPic();
        return  TextUtils.equals("edit",item.getId()) ?TYPE_EDIT : !TextUtils.isEmpty(pic)?TYPE_IMG:TYPE_ICON;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
    int viewType =getItemViewType(i);
        ViewHolder_IMG viewHolder_IMG=null;
        ViewHolder_ICON viewHolder_ICON=null;
        ViewHolder_EDIT viewholde_editIcon=null;
        ChannelItem item=getItem(i);
        String pic =item.getPic();
        // Puts a literal backslash-u in front of the item's hex code. This text goes to
        // StrUtils.unicodeToGB at bind time, and the result is shown in the icon typeface.
        String hexcode="\\u"+item.getHexcode();
        String title=item.getName();
        String color=item.getColor();
        if(convertView==null) {
            switch (viewType){
                case TYPE_IMG:
                    convertView=layoutInflater.inflate(R.layout.item_social_top_layout_view_image,null);
                    viewHolder_IMG=new ViewHolder_IMG();
                    viewHolder_IMG.imageView=(ImageView)convertView.findViewById(R.id.img);
                    viewHolder_IMG.title=(TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(viewHolder_IMG);
                    break;
                case TYPE_ICON:
                    convertView=layoutInflater.inflate(R.layout.item_social_top_layout_view_icon,null);
                    viewHolder_ICON=new ViewHolder_ICON();
                    viewHolder_ICON.icon=(TextView)convertView.findViewById(R.id.icon);
                    viewHolder_ICON.title=(TextView) convertView.findViewById(R.id.title);
                    // The typeface is set only here, at inflation, because a recycled ICON cell
                    // keeps it.
                    viewHolder_ICON.icon.setTypeface(typeface);
                    convertView.setTag(viewHolder_ICON);
                    break;
                case TYPE_EDIT:
                    convertView=layoutInflater.inflate(R.layout.item_social_top_layout_view_edit,null);
                    viewholde_editIcon=new ViewHolder_EDIT();
                    viewholde_editIcon.imageView=(ImageView)convertView.findViewById(R.id.img);
                    viewholde_editIcon.title=(TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(viewholde_editIcon);

                    break;
            }
        } else {
            switch (viewType){
                // The literal cases 0, 1 and 2 are TYPE_IMG, TYPE_ICON and TYPE_EDIT. The grid
                // recycles only cells of the same type, so each cast matches the holder created
                // above.
                case 0:
                    viewHolder_IMG=(ViewHolder_IMG)convertView.getTag();
                    break;
                case 1:
                    viewHolder_ICON=(ViewHolder_ICON) convertView.getTag();
                    break;
                case 2:
                    viewholde_editIcon=(ViewHolder_EDIT)convertView.getTag();
                    break;
            }
        }

        switch (viewType){
            case 0:
                ImageLoader.setImage(context,viewHolder_IMG.imageView,pic);
                viewHolder_IMG.title.setText(title);
                break;
            case 1:
                viewHolder_ICON.title.setText(title);
                viewHolder_ICON.icon.setText(StrUtils.unicodeToGB(hexcode));
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as an empty color.
                viewHolder_ICON.icon.setTextColor(Color.parseColor(color));
                break;
            case 2:
                viewholde_editIcon.title.setText(title);
                // The edit cell always shows the same bundled drawable, center-cropped, whatever
                // the item's pic.
                viewholde_editIcon.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewholde_editIcon.imageView.setImageResource(R.mipmap.gengduo_bankuai);

                break;
            default:
                break;
        }

        return convertView;
    }
    private class ViewHolder_IMG {
        ImageView imageView;
        TextView title;
    }
    private class ViewHolder_ICON{
        TextView icon;
        TextView title;
    }
    private class ViewHolder_EDIT{
        ImageView imageView;
        TextView title;
    }

}
