/*
 * Loads images into ImageViews through Glide and cuts them to rounded rectangles with transparent
 * corners and an optional inset margin. One lazily created instance is shared. Each call builds a
 * RoundedTransformation for Glide to apply to the decoded bitmap.
 */
package com.cs090.android.util.myutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载：圆角图片
 */
public class WXHLImageLoader {

	private static WXHLImageLoader instance;

	public static synchronized WXHLImageLoader getInstance() {
		if (instance == null) {
			instance = new WXHLImageLoader();
		}
		return instance;
	}

	/** 以 radius(px) 圆角、四周留 margin(px) 显示图片，加载中显示 placeholder */
	public void setRoundedImage(String url, int radius, int margin, int placeholder, ImageView imageView) {
		Context context = imageView.getContext();
		// The same placeholder is shown while the image loads and when loading fails.
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
				.bitmapTransform(new RoundedTransformation(context, radius, margin)).into(imageView);
	}

	private static class RoundedTransformation extends BitmapTransformation {
		private final int radius;
		private final int margin;

		RoundedTransformation(Context context, int radius, int margin) {
			super(context);
			this.radius = radius;
			this.margin = margin;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// The output keeps the source size rather than outWidth and outHeight. A new ARGB_8888
			// bitmap starts fully transparent, so everything outside the rounded rectangle stays
			// clear.
			Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			// With a 100x100 source, margin 5 and radius 10, the drawn area runs from 5 to 95 on
			// each axis with 10-pixel corners. The clamped shader maps source pixels one to one.
			new Canvas(result).drawRoundRect(
					new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius,
					paint);
			return result;
		}

		@Override
		public String getId() {
			// Including radius and margin keeps the cached results for different settings apart.
			return "WXHLImageLoader.rounded" + radius + "_" + margin;
		}
	}
}
