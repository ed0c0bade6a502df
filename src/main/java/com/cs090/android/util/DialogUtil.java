/*
 * Shows a short toast, a two-button confirm dialog, a configurable alert, and a progress dialog
 * that is returned to the caller. Titles and button texts are optional: an empty one simply leaves
 * that part out. Each dialog is shown right away.
 */
package com.cs090.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示框与进度框
 */
public class DialogUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 两个按钮的确认框：listeners[0] 为“取消”，listeners[1] 为“确定”。
	 */
	public static void showAlert(Context context, String title, String msg, DialogInterface.OnClickListener[] listeners) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setNegativeButton("取消", listeners[0]).setPositiveButton("确定", listeners[1]);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/**
	 * 提示框；按钮文字为空时不显示该按钮，点击确定时回调 listener。
	 */
	public static void showAlert(Context context, boolean cancelable, String title, String msg, String positive,
			String negative, DialogInterface.OnClickListener listener) {
		// When cancelable is false, the back key and outside taps can't close the dialog, so it
		// needs a button that does.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable).setMessage(msg);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositiveButton(positive, listener);
		}
		if (!TextUtils.isEmpty(negative)) {
			// The negative button has no listener, so it only closes the dialog.
			builder.setNegativeButton(negative, null);
		}
		builder.show();
	}

	/**
	 * 显示进度框；cancelText 不为空时带一个取消按钮，取消时回调 cancelListener。
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String msg,
			DialogInterface.OnCancelListener cancelListener, String cancelText) {
		ProgressDialog dialog = new ProgressDialog(context);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setMessage(msg);
		// cancelListener also fires when the user presses back, not only from the cancel button.
		dialog.setOnCancelListener(cancelListener);
		if (!TextUtils.isEmpty(cancelText)) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// cancel rather than dismiss, so cancelListener is told.
					d.cancel();
				}
			});
		}
		dialog.show();
		// It is returned so the caller can dismiss it when the work ends.
		return dialog;
	}
}
