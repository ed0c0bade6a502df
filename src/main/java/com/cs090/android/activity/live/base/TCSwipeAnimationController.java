/*
 * Only declares the listener contract. This class holds no swipe logic or state.
 */
package com.cs090.android.activity.live.base;

/**
 * Swipe of the live screen's control layer; its listener hears when the layer has been swiped
 * away (hiding) and when it is back (showed).
 */
public class TCSwipeAnimationController {

	public interface ISwipeListenner {
		void onSwipeHining();

		void onSwipeShowed();
	}
}
