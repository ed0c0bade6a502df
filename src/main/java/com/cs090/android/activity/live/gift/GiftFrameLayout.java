/*
 * A lane goes through these steps. show sets the gift and count, slides the lane in and schedules
 * hide. Each addCombo raises the count, pops the number and restarts the timer. hide fades the
 * lane out, then clear frees it and onFinished tells the owner. showing stays true through the
 * fade, so a combo arriving then still matches, cancels the fade and keeps the lane.
 */
package com.cs090.android.activity.live.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.util.ImageLoader;

/**
 * One lane of the small gift display: the sender's avatar and name, the message, the gift's
 * picture and the count. A gift slides in, stays SHOW_TIME after its last combo and fades out;
 * the finish listener then hears that the lane is free.
 */
public class GiftFrameLayout extends FrameLayout {
	private static final long SHOW_TIME = 3000;
	private static final long ANIM_TIME = 300;

	private ImageView avatar;
	private TextView name;
	private TextView content;
	private ImageView picture;
	private TextView count;
	/**
	 * The gift on screen, or null when the lane is free. isSameGift relies on this.
	 */
	private LiveGift gift;
	/**
	 * The running total, shown as "x" + combo.
	 */
	private int combo;
	private boolean showing;
	private Runnable onFinished;
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			// The end action runs only when the fade finishes. A fade cancelled by addCombo or
			// clear never calls onFinished.
			animate().alpha(0f).setDuration(ANIM_TIME).withEndAction(new Runnable() {
				@Override
				public void run() {
					clear();
					if (onFinished != null) {
						onFinished.run();
					}
				}
			}).start();
		}
	};

	public GiftFrameLayout(Context context) {
		this(context, null);
	}

	public GiftFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.live_gift_lane, this);
		avatar = (ImageView) findViewById(R.id.live_gift_lane_avatar);
		name = (TextView) findViewById(R.id.live_gift_lane_name);
		content = (TextView) findViewById(R.id.live_gift_lane_content);
		picture = (ImageView) findViewById(R.id.live_gift_lane_picture);
		count = (TextView) findViewById(R.id.live_gift_lane_count);
		// INVISIBLE rather than GONE, so the lane keeps its place in the layout while idle.
		setVisibility(INVISIBLE);
	}

	public void setOnFinished(Runnable onFinished) {
		this.onFinished = onFinished;
	}

	public boolean isShowing() {
		return showing;
	}

	/** Whether this lane shows the same gift from the same sender, so a new one adds to its count. */
	public boolean isSameGift(LiveGift other) {
		// Compares gift id and sender user id with TextUtils.equals, so two nulls count as equal.
		return showing && gift != null && TextUtils.equals(gift.getId(), other.getId())
				&& TextUtils.equals(gift.getSenderUserId(), other.getSenderUserId());
	}

	public void show(LiveGift liveGift) {
		gift = liveGift;
		showing = true;
		combo = countOf(liveGift);
		if (!TextUtils.isEmpty(liveGift.getSenderUserImg())) {
			ImageLoader.setHeadImage(getContext(), avatar, liveGift.getSenderUserImg());
		}
		if (!TextUtils.isEmpty(liveGift.get_litpic())) {
			ImageLoader.setImage(getContext(), picture, liveGift.get_litpic());
		}
		name.setText(liveGift.getSenderName());
		// Without custom text, the line reads "送出 " followed by the gift title.
		content.setText(TextUtils.isEmpty(liveGift.getContent()) ? "送出 " + liveGift.getTitle() : liveGift.getContent());
		content.setTextColor(parseColor(liveGift.getFont_color()));
		count.setText("x" + combo);
		// Stops any running fade and restores full opacity, since a lane can be reused while its
		// previous animation is still running.
		animate().cancel();
		setAlpha(1f);
		// Starts one width to the left and slides to 0.
		setTranslationX(-getWidth());
		setVisibility(VISIBLE);
		animate().translationX(0).setDuration(ANIM_TIME).start();
		scheduleHide();
	}

	public void addCombo(LiveGift liveGift) {
		// Example: a gift shown with num 1 displays "x1", and a combo with num 5 makes it "x6".
		combo += countOf(liveGift);
		count.setText("x" + combo);
		// The count pops to 1.5 times its size and shrinks back over ANIM_TIME.
		count.setScaleX(1.5f);
		count.setScaleY(1.5f);
		count.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_TIME).start();
		animate().cancel();
		setAlpha(1f);
		animate().translationX(0).setDuration(ANIM_TIME).start();
		scheduleHide();
	}

	/** Frees the lane at once, with no finish call. */
	public void clear() {
		// Removing the pending hide stops a later fade on a lane that is already free.
		removeCallbacks(hide);
		animate().cancel();
		showing = false;
		gift = null;
		setVisibility(INVISIBLE);
	}

	private void scheduleHide() {
		// Removing first leaves only one pending hide, so the lane always leaves SHOW_TIME after
		// the latest show or combo.
		removeCallbacks(hide);
		postDelayed(hide, SHOW_TIME);
	}

	/** A gift message without a number counts as one gift. */
	private static int countOf(LiveGift liveGift) {
		return liveGift.getNum() > 0 ? liveGift.getNum() : 1;
	}

	private static int parseColor(String fontColor) {
		if (TextUtils.isEmpty(fontColor)) {
			return Color.WHITE;
		}
		try {
			// Accepts colours with or without "#", e.g. "FF0000" becomes "#FF0000". An empty or
			// unparsable value gives white.
			return Color.parseColor(fontColor.startsWith("#") ? fontColor : "#" + fontColor);
		} catch (IllegalArgumentException e) {
			return Color.WHITE;
		}
	}
}
