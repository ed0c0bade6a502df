/*
 * Builds an update prompt from an UpdateConfig and shows it on the given activity; init must run
 * before show, because show does nothing while the dialog is null. The positive button opens
 * config.downurl in whatever app handles that address. When isfroce() is true, the dialog cannot
 * be cancelled, has no second button, and does not close when the positive button is tapped.
 */
package com.cs090.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cs090.android.entity.UpdateConfig;

/**
 * 新版本提示：显示版本号与更新说明，“立即更新”用浏览器打开下载地址；
 * 强制更新时不能取消，也没有“以后再说”。
 */
public class UpdateDialog {

	private Activity activity;
	private UpdateConfig config;
	private AlertDialog dialog;

	public UpdateDialog(Activity activity, UpdateConfig config) {
		this.activity = activity;
		this.config = config;
	}

	public void init() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本" + (TextUtils.isEmpty(config.ver) ? "" : " " + config.ver))
				.setMessage(config.intro).setCancelable(!config.isfroce())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (!TextUtils.isEmpty(config.downurl)) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.downurl)));
						}
					}
				});
		if (!config.isfroce()) {
			builder.setNegativeButton("以后再说", null);
		}
		dialog = builder.create();
		// An AlertDialog button normally closes the dialog after its listener runs. Replacing the
		// button's own click listener once the dialog is shown keeps a forced prompt on screen
		// after every tap.
		if (config.isfroce()) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(config.downurl)) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.downurl)));
							}
						}
					});
				}
			});
		}
	}

	public void show() {
		if (dialog != null && !activity.isFinishing()) {
			dialog.show();
		}
	}
}
