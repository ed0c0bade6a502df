/*
 * Each page's holder makes one center-cropped ImageView in createView and fills it later in
 * UpdateUI, so UpdateUI relies on createView having run first on the same holder.
 */
package com.cs090.android.activity.local_new.EatTuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.cs090.android.util.ImageLoader;

/**
 * Banner page of a tasting event's pictures: one picture address per page, cropped to fill it.
 * Each page has a holder of its own.
 */
public class EatHolderView implements Holder<String> {
    /**
     * Set by createView; the holder keeps only the latest view it created.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // A null address leaves whatever image the view already shows.
        if (data != null) {
            ImageLoader.setImage(context, imageView, data);
        }
    }
}
