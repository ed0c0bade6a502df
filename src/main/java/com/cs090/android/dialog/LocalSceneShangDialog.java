/*
 * Shows a reward picker built from a list of RewardConfig entries, in one of two modes chosen by
 * rewardType. Mode 1 lays out six fixed amount slots the user can pick from. Mode 2 hides those
 * slots and shows one randomly drawn entry, which is redrawn on tap. init inflates the layout and
 * wires the close and submit buttons, and it must run before show, which prepares the mode's
 * views, fills in the user name and avatar, and opens the window. Picks are reported through
 * onTextViewClick, and submit resolves the amount and comment for the chosen entry and passes them
 * to onSubmitClcik before dismissing.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.RewardConfig;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class LocalSceneShangDialog extends Dialog {
	Context context;
	private Window window; // 引用Window对象
	/**
	 * Resource ids of the six amount slots; tv holds the views found for them in the same order,
	 * and the last slot is the editable custom-amount box.
	 */
	private int[] tvIds;// 按钮数组
	private View[] tv;
	private TextView tv_random;
	private EditText editText;
	private IOnTextViewOrSubmitClicked iOnTextViewOrSubmitClicked;
	private List<RewardConfig> rewardConfigs;
	private int rewardType;
	/**
	 * Index into rewardConfigs of the entry currently shown in random mode; showRandomView sets it
	 * on each draw.
	 */
	private int randomIndex;
	/**
	 * Amount resolved on submit and handed to the listener together with comment.
	 */
	private String coin;
	private String comment;
	private TextView tv_random_comment;
	private EditText ed_renxingshang;

	public IOnTextViewOrSubmitClicked getiOnTextViewOrSubmitClicked() {
		return iOnTextViewOrSubmitClicked;
	}

	public void setiOnTextViewOrSubmitClicked(
			IOnTextViewOrSubmitClicked iOnTextViewOrSubmitClicked) {
		this.iOnTextViewOrSubmitClicked = iOnTextViewOrSubmitClicked;
	}

	public LocalSceneShangDialog(Context context) {
		super(context);
		this.context = context;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public LocalSceneShangDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	public LocalSceneShangDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public void setRewardConfigs(List<RewardConfig> rewardConfigs) {
		this.rewardConfigs = rewardConfigs;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	/**
	 * Has to be called once before show, since show and every click handler read the views and
	 * arrays found here.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_shang);
		// 获取界面上的控件
		final View close = findViewById(R.id.tv_close);
		editText = (EditText) findViewById(R.id.tv_price_commnet);
		line_random = (LinearLayout) findViewById(R.id.line_random);
		tv_random = (TextView) findViewById(R.id.tv_random);
		tv_random_comment = (TextView) findViewById(R.id.tv_random_comment);
		img_avator = (ImageView) findViewById(R.id.avator);
		tv_name = (TextView) findViewById(R.id.name);
		// 打赏按钮
		tvIds = new int[] { R.id.tv_price1, R.id.tv_price2, R.id.tv_price3,
				R.id.tv_price4, R.id.tv_price5, R.id.tv_price6 };
		tv = new TextView[tvIds.length];
		for (int i = 0; i < tvIds.length; i++) {
			tv[i] = (View) findViewById(tvIds[i]);
		}

		// The sixth slot doubles as a free-entry field, so it is also kept as an EditText for the
		// focus listener set in showFixView.
		ed_renxingshang = (EditText) tv[tvIds.length - 1];

		final TextView btn_submit = (TextView) findViewById(R.id.tv_submit);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 随机打赏时提交当前显示的那一项
				int index = rewardType == 2 ? randomIndex : selectIndex;
				// In fixed mode selectIndex is 0 to 5, so rewardConfigs needs at least six entries
				// for this lookup.
				RewardConfig rewardConfig = rewardConfigs.get(index);
				coin = rewardConfig.getCoin();
				// A coin of "-1" marks the custom-amount entry, so the amount comes from what was
				// typed into the last slot: selecting that slot and typing 20 submits coin "20".
				if (coin.equals("-1")) {
					coin = ((EditText) tv[tvIds.length - 1]).getText()
							.toString();
				}
				if (rewardType == 2) {
					comment = rewardConfig.getText();
				} else {
					comment = editText.getText().toString();
				}
				// An empty comment box falls back to the entry's preset text, so the listener gets
				// an empty comment only when the preset is empty too.
				if (TextUtils.isEmpty(comment)) {
					comment = rewardConfig.getText();
				}
				if (iOnTextViewOrSubmitClicked != null) {
					iOnTextViewOrSubmitClicked.onSubmitClcik(coin, comment);
				}
				dismiss();
			}

		});
		windowDeploy(0, 0); // 设置窗口弹出位置
	}

	@Override
	public void show() {
		// Mode 2 hides all six slots and the comment box, and mode 1 hides the random row; any
		// other rewardType prepares neither mode before the window opens.
		if (rewardType == 2) {
			for (int i = 0; i < tvIds.length; i++) {
				tv[i].setVisibility(View.GONE);
			}
			editText.setVisibility(View.GONE);
			showRandomView();
		} else if (rewardType == 1) {
			line_random.setVisibility(View.GONE);
			showFixView();
		}
		tv_name.setText(username);
		ImageLoader.setHeadImage(context, img_avator, avator_url);
		super.show();
	}

	private int selectIndex;
	InputMethodManager imm;

	/**
	 * Resets the selection to slot 0 and puts its preset text in the comment box, then labels each
	 * slot from the config at the same index, so the list must hold at least six entries.
	 */
	private void showFixView() {
		int size = rewardConfigs.size();
		selectIndex = 0;
		RewardConfig temp = rewardConfigs.get(selectIndex);
		editText.setText(temp.getText());
		for (int i = 0; i < tvIds.length; i++) {
			final int index = i;
			final RewardConfig re = rewardConfigs.get(i);
			String coin = re.getCoin();
			if (coin.equals("-1")) {
				((EditText) tv[i]).setHint("任性赏");
			} else {
				((TextView) tv[i]).setText(coin);
			}
			// Tapping a slot replaces the comment box text with that entry's preset, records the
			// slot as selected, reports it to the listener and moves the highlight.
			tv[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setText(re.getText());
					selectIndex = index;
					if (iOnTextViewOrSubmitClicked != null) {
						iOnTextViewOrSubmitClicked.onTextViewClick(index,
								editText.getText().toString());
					}
					setSelected(index);
				}
			});
		}
		ed_renxingshang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the custom-amount box highlights it and moves selectIndex to it,
					// as a click does.
					selectIndex = 5;
					setSelected(5);
				}
			}
		});
		setSelected(0);
	}

	/**
	 * Makes every slot's background transparent (white with alpha 0), then paints the chosen slot
	 * orange, so exactly one slot stays highlighted; index must be 0 to 5.
	 */
	private void setSelected(int index) {
		for (int i = 0; i < tvIds.length; i++) {
			if (tv[i] instanceof TextView) {
				((TextView) tv[i]).setBackgroundColor(Color.parseColor("#FFFFFF"));
				((TextView) tv[i]).getBackground().setAlpha(0);
			} else if (tv[i] instanceof EditText) {
				((EditText) tv[i]).setBackgroundColor(Color.parseColor("#FFFFFF"));
				((EditText) tv[i]).getBackground().setAlpha(0);
			}
		}
		if (tv[index] instanceof TextView) {
			((TextView) tv[index])
					.setBackgroundColor(Color.parseColor("#FF6600"));
		} else if (tv[index] instanceof EditText) {
			((EditText) tv[index])
					.setBackgroundColor(Color.parseColor("#FF6600"));
		}
	}

	private void showRandomView() {
		// Math.random is in [0,1), so the floored product lies in 0..size-1: with four entries, a
		// draw of 0.62 gives 2.48 and index 2. An empty list fails at the get below.
		randomIndex = (int) (Math.random() * rewardConfigs.size());
		RewardConfig rewardConfig = rewardConfigs.get(randomIndex);
		tv_random.setText(rewardConfig.getCoin());
		tv_random_comment.setText(rewardConfig.getText());
		// Tapping the amount draws again, and each draw reports its index and text to the
		// listener.
		tv_random.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRandomView();
			}
		});
		if (iOnTextViewOrSubmitClicked != null) {
			iOnTextViewOrSubmitClicked.onTextViewClick(randomIndex,
					rewardConfig.getText());
		}
	}

	/**
	 * Centres the dialog at full screen width with a transparent background; x and y are offsets
	 * from the centre, and both are 0 here.
	 */
	private void windowDeploy(int x, int y) {

		window = getWindow(); // 得到对话框

		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画

		window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明

		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x;
		wl.y = y;

		wl.gravity = Gravity.CENTER; // 设置重力
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		wl.width = (int)(dm.widthPixels); // 设置宽度
		
		window.setAttributes(wl);

	}

	private String username;
	private String avator_url;
	private ImageView img_avator;
	private TextView tv_name;
	private LinearLayout line_random;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvator_url() {
		return avator_url;
	}

	public void setAvator_url(String avator_url) {
		this.avator_url = avator_url;
	}

	/**
	 * Callback for the host: onTextViewClick fires on each slot pick or random draw with the
	 * entry's index and text, and onSubmitClcik fires on submit with the resolved amount and
	 * comment.
	 */
	public static interface IOnTextViewOrSubmitClicked {
		void onTextViewClick(int index, String comment);

		void onSubmitClcik(String coin, String comment);
	}
}
