/*
 * Two queues feed two independent displays. For small gifts, loadGift first tries to add to a lane
 * already showing the same gift and sender, and otherwise queues the gift. showGifts hands queued
 * gifts to free lanes, and each lane's finish callback calls showGifts again, so the queue drains
 * as lanes free up. For big gifts, showBigGift shows one, then a delayed task on the main-thread
 * handler hides it and starts the next. Call these methods on the main thread, since they touch
 * views.
 */
package com.cs090.android.activity.live.gift;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.entity.LiveGift;
import com.cs090.android.util.ImageLoader;

import java.util.LinkedList;

/**
 * Shows the gifts of a live room in turn. Small gifts take one of the two gift lanes; the same
 * gift from the same sender while a lane shows it adds to that lane's count, and the rest wait
 * for a free lane. Big gifts fill the big gift panel one at a time for BIG_GIFT_TIME each. While
 * paused (the controls swiped away) gifts wait; resume shows them again.
 */
public class GiftControl {
	private static final long BIG_GIFT_TIME = 3000;

	private Activity activity;
	/**
	 * Empty until setGiftLayout is called, so gifts loaded earlier only wait in the queue.
	 */
	private GiftFrameLayout[] lanes = new GiftFrameLayout[0];
	private ImageView mBigGiftView;
	private TextView tv_big_gift_sender_name;
	private LinearLayout mLineBigGift;
	private final LinkedList<LiveGift> gifts = new LinkedList<>();
	private final LinkedList<LiveGift> bigGifts = new LinkedList<>();
	private boolean paused;
	/**
	 * True from the moment a big gift is shown until hideBigGift runs. It stops a second big gift
	 * from overlapping the first.
	 */
	private boolean bigGiftShowing;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable showNext = new Runnable() {
		@Override
		public void run() {
			showGifts();
		}
	};
	private final Runnable hideBigGift = new Runnable() {
		@Override
		public void run() {
			bigGiftShowing = false;
			setBigGiftVisibility(View.GONE);
			showBigGift();
		}
	};

	public GiftControl(Activity activity) {
		this.activity = activity;
	}

	public void setGiftLayout(GiftFrameLayout giftFrameLayout1, GiftFrameLayout giftFrameLayout2) {
		lanes = new GiftFrameLayout[] { giftFrameLayout1, giftFrameLayout2 };
		for (GiftFrameLayout lane : lanes) {
			lane.setOnFinished(showNext);
		}
	}

	public void setmBigGiftView(ImageView mBigGiftView) {
		this.mBigGiftView = mBigGiftView;
		mBigGiftView.setVisibility(View.GONE);
	}

	public void setTv_big_gift_sender_name(TextView tv_big_gift_sender_name) {
		this.tv_big_gift_sender_name = tv_big_gift_sender_name;
		tv_big_gift_sender_name.setVisibility(View.GONE);
	}

	public void setmLineBigGift(LinearLayout mLineBigGift) {
		this.mLineBigGift = mLineBigGift;
		mLineBigGift.setVisibility(View.GONE);
	}

	public void loadGift(LiveGift gift) {
		for (GiftFrameLayout lane : lanes) {
			// Merging only happens with a gift that is on screen. A duplicate still waiting in the
			// queue is shown separately.
			if (lane.isSameGift(gift)) {
				lane.addCombo(gift);
				return;
			}
		}
		gifts.add(gift);
		showGifts();
	}

	public void loadBigGift(LiveGift gift) {
		bigGifts.add(gift);
		showBigGift();
	}

	public void pause() {
		// Pausing does not stop what is already on screen. A big gift that is showing still hides
		// after its time, but the next one waits.
		paused = true;
	}

	public void resume() {
		paused = false;
		showGifts();
		showBigGift();
	}

	/** Drops every waiting gift and clears the lanes and the big gift panel. */
	public void cleanAll() {
		// Removes the pending hideBigGift, so no next big gift starts after the clear.
		handler.removeCallbacksAndMessages(null);
		gifts.clear();
		bigGifts.clear();
		for (GiftFrameLayout lane : lanes) {
			lane.clear();
		}
		bigGiftShowing = false;
		setBigGiftVisibility(View.GONE);
	}

	private void showGifts() {
		for (GiftFrameLayout lane : lanes) {
			// Checked for each lane, so with one gift queued and both lanes free, only the first
			// lane is filled.
			if (paused || gifts.isEmpty()) {
				return;
			}
			if (!lane.isShowing()) {
				lane.show(gifts.poll());
			}
		}
	}

	private void showBigGift() {
		if (paused || bigGiftShowing || bigGifts.isEmpty()) {
			return;
		}
		LiveGift gift = bigGifts.poll();
		bigGiftShowing = true;
		// Falls back to the user id when the sender name is empty.
		String sender = TextUtils.isEmpty(gift.getSenderName()) ? gift.getUserid() : gift.getSenderName();
		if (tv_big_gift_sender_name != null) {
			tv_big_gift_sender_name.setText((sender == null ? "" : sender) + " 送出 " + gift.getTitle());
		}
		// No image is loaded once the activity is destroyed. The panel still shows and hides on
		// schedule.
		if (mBigGiftView != null && !TextUtils.isEmpty(gift.get_litpic()) && !activity.isDestroyed()) {
			ImageLoader.loadLiveGiftWhitAnim(activity, mBigGiftView, gift.get_litpic(), android.R.anim.fade_in);
		}
		setBigGiftVisibility(View.VISIBLE);
		// Example: two big gifts queued at once show one after the other, 3000 ms each.
		handler.postDelayed(hideBigGift, BIG_GIFT_TIME);
	}

	private void setBigGiftVisibility(int visibility) {
		if (mLineBigGift != null) {
			mLineBigGift.setVisibility(visibility);
		}
		if (mBigGiftView != null) {
			mBigGiftView.setVisibility(visibility);
		}
		if (tv_big_gift_sender_name != null) {
			tv_big_gift_sender_name.setVisibility(visibility);
		}
	}
}
