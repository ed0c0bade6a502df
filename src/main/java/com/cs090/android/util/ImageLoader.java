/*
 * Static helpers that start Glide image loads into an ImageView, each setting a placeholder and
 * error drawable, a scale mode, an optional bitmap transform and an animation before into().
 * Overloads take a Context, Activity or Fragment, which Glide.with uses to tie the request to that
 * lifecycle. Many Activity overloads skip the load once the activity is destroyed, and several
 * Fragment overloads skip it when the fragment is null or detached. Paths ending in "gif" are
 * routed to setGifImage, and the class keeps no state.
 */
package com.cs090.android.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.cs090.android.R;

public class ImageLoader {

	/**
	 * The suffix match is case-sensitive: "a.gif" goes to setGifImage, but "a.GIF" takes the
	 * normal branch. path is read before any check, so it must be non-null; a null context skips
	 * the load.
	 */
	public static void setImage(Context context, ImageView imageView,
								String path) {
		if(path.endsWith("gif")){
			setGifImage(context, imageView, path);
		}else {
			if (context != null) {
				// No centerCrop is applied, so the view's scaleType governs the fit.
				Glide.with(context).load(path)
						.placeholder(R.drawable.common_loading4_bg)
						.error(R.drawable.common_none4_bg).crossFade().into(imageView);
			}
		}
	}

	/**
	 * Glide will not start a load for a destroyed activity, so this guard turns a late call into a
	 * no-op; isDestroyed needs API level 17 or later.
	 */
	public static void setImage(Activity activity, ImageView imageView,
			String path) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(path).centerCrop()
					.placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).crossFade().into(imageView);
		}
	}

	public static void setImagenormal(Activity activity, ImageView imageView,
			String path) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(path)
					.placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).crossFade().into(imageView);
		}
	}

	/**
	 * No placeholder is set, so nothing from this class shows while loading; the none drawable
	 * still covers failure.
	 */
	public static void setImagenoload(Activity activity, ImageView imageView,
			String path) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(path).centerCrop()
					.error(R.drawable.common_none4_bg).crossFade().into(imageView);
		}
	}

	/**
	 * getActivity() is null before attach and after detach, so this guard skips loads for a
	 * fragment with no host.
	 */
	public static void setImage(Fragment fragment, ImageView imageView,
			String path) {
		if (fragment != null && fragment.getActivity() != null) {
			Glide.with(fragment).load(path).centerCrop()
					.placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).crossFade().into(imageView);
		}
	}

	/**
	 * 圆形头像
	 */
	public static void setCircleImage(Context context, ImageView imageView, String url) {
		// There is no null or lifecycle guard here, so context must be usable by Glide.with.
		Glide.with(context).load(url).centerCrop()
				.placeholder(R.drawable.common_loading4_bg)
				.error(R.drawable.common_none4_bg).bitmapTransform(new GlideCircleTransform(context)).into(imageView);
	}

	public static void setCircleImage(Activity activity, ImageView imageView, String url) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(url).centerCrop()
					.placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).bitmapTransform(new GlideCircleTransform(activity)).into(imageView);
		}
	}

	public static void setCircleImage(Fragment fragment, ImageView imageView, String url) {
		Glide.with(fragment).load(url).centerCrop()
				.placeholder(R.drawable.common_loading4_bg)
				.error(R.drawable.common_none4_bg).bitmapTransform(new GlideCircleTransform(fragment.getActivity())).into(imageView);
	}

	/**
	 * 拿到圆角的工具类，radius是圆角度数
	 *
	 * @param activity
	 * @param imageView
	 * @param url
	 * @param radius
	 */
	public static void setRoundImage(Activity activity, ImageView imageView, String url, int radius) {
		// radius is passed straight to GlideRoundTransform, and the same activity supplies both
		// the lifecycle and the transform's context.
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(url).centerCrop()
					.placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).bitmapTransform(new GlideRoundTransform(activity, radius)).into(imageView);
		}
	}
	/**
	 * 拿到圆角的工具类，radius是圆角度数
	 *
	 * @param activity
	 * @param imageView
	 * @param url
	 * @param radius
	 */
	public static void setRoundImagenormal(Activity activity, ImageView imageView, String url, int radius) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(url).centerCrop()
					.placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).bitmapTransform(new GlideRoundTransform(activity, radius)).into(imageView);
		}
	}

	public static void setRoundImage(Fragment fragment, ImageView imageView, String url, int radius) {
		Glide.with(fragment).load(url).centerCrop()
				.placeholder(R.drawable.common_loading4_bg)
				.error(R.drawable.common_none4_bg).bitmapTransform(new GlideRoundTransform(fragment.getActivity(), radius)).into(imageView);
	}
	/**
	 * Uses crossFade instead of centerCrop, unlike the Fragment setRoundImage.
	 */
	public static void setRoundImagenormal(Fragment fragment, ImageView imageView, String url, int radius) {
		Glide.with(fragment).load(url).crossFade()
				.placeholder(R.drawable.common_loading4_bg)
				.error(R.drawable.common_none4_bg).bitmapTransform(new GlideRoundTransform(fragment.getActivity(), radius)).into(imageView);
	}
	/**
	 * Callers choose the loading and failure drawables instead of the shared common_loading4_bg
	 * and common_none4_bg.
	 */
	public static void setImage(Activity activity, ImageView imageView,
			int loadingImageRes, int errorImageRes, String path) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(path).centerCrop()
					.placeholder(loadingImageRes).error(errorImageRes).crossFade().into(imageView);
		}
	}

	public static void setImage(Fragment fragment, ImageView imageView,
			int loadingImageRes, int errorImageRes, String path) {
		if (fragment != null && fragment.getActivity() != null) {
			Glide.with(fragment).load(path).centerCrop()
					.placeholder(loadingImageRes).error(errorImageRes).crossFade()
					.into(imageView);
		}
	}

	/**
	 * 加载Gif图片
	 * @param activity
	 * @param imageView
	 * @param url
	 */
	public static void setGifImage(Activity activity, ImageView imageView,
								   String url) {
		// Without asGif(), Glide decides from the data whether to animate.
		Glide.with(activity).load(url).placeholder(R.drawable.common_loading4_bg)
				.error(R.drawable.common_none4_bg).crossFade().into(imageView);
	}

	public static void setGifImage(Fragment fragment, ImageView imageView,
								   String url) {
		// asGif() forces GIF decoding, so a URL that is not a GIF ends in the error drawable.
		Glide.with(fragment).load(url).asGif().placeholder(R.drawable.common_loading4_bg)
				.error(R.drawable.common_none4_bg).crossFade().into(imageView);
	}

	public static void setGifImage(final Context context, final ImageView imageView, final String url) {
		if (context != null) {
			Glide.with(context).load(url).placeholder(R.drawable.common_loading4_bg)
					.error(R.drawable.common_none4_bg).crossFade().into(imageView);
		}
	}

	/**
	 * override decodes at width by height pixels instead of the view's measured size, then
	 * centerCrop fills that box; for example, 300 and 200 give a 300x200 bitmap. There is no
	 * crossFade, and the 8-series drawables replace the 4-series ones.
	 */
	public static void setMouduleImage(final Context context, final ImageView imageView,
									   final String path, final int width, final int height) {
		if(path.endsWith("gif")){
			setGifImage(context, imageView, path);
		}else {
			if (context != null) {
				Glide.with(context).load(path).centerCrop().override(width, height)
						.placeholder(R.drawable.common_loading8_bg)
						.error(R.drawable.common_none8_bg)
						.into(imageView);
			}
		}
	}

	public static void setMouduleImage(final Activity activity, final ImageView imageView,
									   final String path, final int width, final int height) {
		Glide.with(activity).load(path).centerCrop().override(width, height)
				.placeholder(R.drawable.common_loading8_bg)
				.error(R.drawable.common_none8_bg)
				.into(imageView);
	}

	public static void setMouduleImage(Fragment fragment, ImageView imageView,
									   final String path, final int width, final int height) {
		if (fragment != null && fragment.getActivity() != null) {
			Glide.with(fragment).load(path).centerCrop().override(width, height)
					.placeholder(R.drawable.common_loading8_bg)
					.error(R.drawable.common_none8_bg)
					.into(imageView);
		}
	}

	public static void setHeadImage(Context context, ImageView imageview, String url) {
		if (context != null) {
			// DiskCacheStrategy.NONE skips the disk cache, so a new image at the same URL is
			// fetched again. dontAnimate shows it without a fade, and wo appears both while
			// loading and on failure.
			Glide.with(context).load(url).centerCrop()
					.placeholder(R.drawable.wo)
					.error(R.drawable.wo).diskCacheStrategy(DiskCacheStrategy.NONE).
					dontAnimate().into(imageview);
		}
	}

	public static void setHeadImage(Activity activity, ImageView imageview, String url) {
		if(!activity.isDestroyed()) {
			Glide.with(activity).load(url).centerCrop()
					.placeholder(R.drawable.wo)
					.error(R.drawable.wo).diskCacheStrategy(DiskCacheStrategy.NONE).
					dontAnimate().into(imageview);
		}
	}

	public static void setHeadImage(Fragment f, ImageView imageview, String url) {
		if (f != null && f.getActivity() != null) {
			// Only a placeholder is set; there is no error() call, unlike the other two overloads.
			Glide.with(f).load(url).centerCrop()
					.placeholder(R.drawable.wo).diskCacheStrategy(DiskCacheStrategy.NONE).
					dontAnimate().into(imageview);
		}
	}

    /**
     * 清除图片缓存
     */
	public static void clearImgeCache(final Context context){
		// Glide's clearDiskCache must run off the main thread and clearMemory on it, so the disk
		// clear runs in a new thread and the memory clear on the caller's. Call this method from
		// the main thread.
		new Thread(new Runnable() {
			public void run() {
				Glide.get(context).clearDiskCache();//清除磁盘缓存
			}
		}).start();
		Glide.get(context).clearMemory();//清除内存缓存
	}


	/**
	 * 加载本地图片
	 */
	public static void setResourceImage(Context context, ImageView targetView, int resourceId) {
		// The resource ID goes through Glide, so it is decoded, cropped and cached like a URL
		// load.
		Glide.with(context).load(resourceId).centerCrop().into(targetView);
	}

    /**
     * 欢迎页图片(不裁剪)
     */
	public static void setWelcomeImage(Activity context, ImageView imageView, String url) {
		// fitCenter scales the whole image inside the view without cropping; an exception from
		// starting the load is printed and swallowed.
		if(!context.isDestroyed()) {
			try {
				Glide.with(context).load(url).fitCenter().crossFade().into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载大图
	 * @param imageView
	 * @param url
	 */
	public static  void loadBigImag(Activity activity, ImageView imageView, String url, String thumbnailUrl) {
		// The thumbnail request loads alongside url and is shown until the full image arrives.
		Glide.with(activity) .load(url) .thumbnail(Glide.with(activity).load(thumbnailUrl))
				.into(imageView);
	}

	public static  void loadBigImag(Activity activity, ImageView imageView, String url) {
		Glide.with(activity) .load(url)
				.into(imageView);
	}

    //取消正在请求的图片
	public static void stopCurrentRequest(ImageView img) {
		// Cancels any pending load on this view and frees its resources.
		Glide.clear(img);
	}

	/**
	 * 直播封面
	 * @param activity
	 * @param imageView
	 * @param url
	 * @param holderRes
	 */
	public static void loadLiveCover(Activity activity, ImageView imageView, String url, int holderRes) {
		// holderRes serves as both placeholder and error image.
		Glide.with(activity).load(url).
				placeholder(holderRes)
				.error(holderRes)
				.dontAnimate()
				.into(imageView);
	}

	public static void loadLiveGiftWhitAnim(Activity activity, ImageView imageView, String url, int animationResId){
		// animationResId is an Android animation resource run on the view when the image is set.
		Glide.with(activity).load(url).animate(animationResId).into(imageView);
	}

	public static void loadLiveGiftWhitAnim(Activity activity, ImageView imageView, String url, ViewPropertyAnimation.Animator animator){
		Glide.with(activity).load(url).animate(animator).into(imageView);
	}

	public static void stopLoading(Activity activity) {
		// Pauses the activity's in-progress requests; nothing here resumes them.
		Glide.with(activity).onStop();
	}

}
