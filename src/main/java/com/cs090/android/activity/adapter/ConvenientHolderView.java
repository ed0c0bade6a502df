/*
 * Banner page holder: createView makes the image view and UpdateUI later fills that same view, so
 * on any one holder the two must be called in that order.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.cs090.android.entity.TopAd;
import com.cs090.android.util.ImageLoader;

/**
 * Banner page for an ad: its picture, cropped to fill the page. Each page has a holder of its own.
 */
public class ConvenientHolderView implements Holder<TopAd> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, TopAd data) {
		// With no picture, the view keeps whatever it showed before.
		if (data.getPic() != null) {
			ImageLoader.setImage(context, imageView, data.getPic());
		}
	}
}
