/*
 * Subclasses supply four steps: onPreStart, then getData, then exactly one of onStateFinish or
 * onStateError. onPreStart and the final step run on the main thread, and getData runs in the
 * background.
 */
package com.cs090.android.netcore.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台任务：在后台取 getData() 的结果，回到主线程后 re 为 200 交给 onStateFinish，
 * 其它状态交给 onStateError，取不到结果时 onStateFinish 收到 null。
 * 构造时给出提示文字的资源 id 时，执行期间显示进度框。
 */
public abstract class BaseTask extends AsyncTask<Void, Void, JsonPack> {

	protected Context mContext;
	private int msgResId;
	private ProgressDialog dialog;

	public BaseTask(Context context) {
		this(0, context);
	}

	public BaseTask(int msgResId, Context context) {
		this.msgResId = msgResId;
		this.mContext = context;
	}

	public abstract void onPreStart();

	public abstract JsonPack getData() throws Exception;

	public abstract void onStateFinish(JsonPack result);

	public abstract void onStateError(JsonPack result);

	@Override
	protected void onPreExecute() {
		onPreStart();
		// 0 means no dialog, and the one-argument constructor passes 0.
		if (msgResId != 0) {
			dialog = ProgressDialog.show(mContext, "", mContext.getString(msgResId));
		}
	}

	@Override
	protected JsonPack doInBackground(Void... params) {
		try {
			return getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonPack result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Example: re 500 goes to onStateError, while re 200 or a null result goes to
		// onStateFinish, so onStateFinish must handle null.
		if (result != null && result.getRe() != 200) {
			onStateError(result);
		} else {
			onStateFinish(result);
		}
	}
}
