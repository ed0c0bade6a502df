/*
 * Gathers static helpers that start other screens through Intents: the dialer, a class-named
 * screen with optional extras (with or without a result), the gallery picker, and the camera. The
 * camera helper first creates an empty image entry in MediaStore. It then tells the camera to
 * write into that entry and returns the Uri, so the caller can find the photo when the result
 * comes back.
 */
package com.cs090.android.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 页面跳转、拨号与取图
 */
public class ActivityUtil {

	/** 打开拨号界面 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets this start from a non-Activity context such as the Application or a
		// Service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void jump(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle just means the target screen gets no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/** context 为 Activity 时带请求码打开，结果回到它的 onActivityResult */
	public static void jumpForResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			// For a non-Activity context there is nowhere to deliver a result, so requestCode is
			// not used here and the screen is started as a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 从相册选图 */
	public static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 拍照：先在媒体库登记图片，相机把照片写到返回的 uri */
	public static Uri captureImage(Activity activity, int requestCode, String name, String description) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The insert comes first, so the camera has a destination Uri to write the full-size image
		// into.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		// The caller should keep this Uri to load the photo in onActivityResult, since the image
		// is written there.
		return uri;
	}
}
