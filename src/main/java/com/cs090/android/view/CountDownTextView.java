/*
 * Runs the countdown on the view's own message queue with postDelayed: startCountDownTimer
 * disables the view and posts tick, and tick posts itself again until the count reaches zero.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Verification-code button: once started it is disabled and shows the seconds left, ticking
 * once a second, then gets its own text back and is enabled again.
 */
public class CountDownTextView extends TextView {
	private int totalTime = 60;
	private int left;
	private CharSequence normalText;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Starting at 3, the text shows 3, 2 and 1 at one-second steps, and the third tick
			// restores the saved text.
			left--;
			if (left <= 0) {
				setText(normalText);
				setEnabled(true);
			} else {
				setText(left + "秒后重新获取");
				postDelayed(this, 1000);
			}
		}
	};

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Counts down from the given number of seconds; a value of 0 or less uses the total time.
	 */
	public void startCountDownTimer(int seconds) {
		// Dropping any pending tick first keeps a restart from running two countdowns at once.
		removeCallbacks(tick);
		// While a countdown runs the view is disabled, so a restart keeps the original text
		// instead of saving the countdown text.
		if (isEnabled()) {
			normalText = getText();
		}
		left = seconds > 0 ? seconds : totalTime;
		setEnabled(false);
		setText(left + "秒后重新获取");
		postDelayed(tick, 1000);
	}
}
