/*
 * Reports scroll changes through its ScrollInterface, and has a flag that switches off its
 * vertical scrollability, which is what the pager's canScroll check asks about.
 */
package com.cs090.android.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view inside the vertical pager. It reports each scroll with its direction, and
 * setCanScrollVertical(false) makes it say it cannot scroll, so the pager takes the drag and
 * turns the page.
 */
public class ExtendedWebView extends WebView {
	private ScrollInterface mScrollInterface;
	private boolean canScrollVertical = true;

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;
	}

	public void setCanScrollVertical(boolean canScrollVertical) {
		this.canScrollVertical = canScrollVertical;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// With the flag off it answers false in both directions, even if the page has more content
		// to show.
		return canScrollVertical && super.canScrollVertically(direction);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Called after the web view's own handling, with the new and old positions: t 300 after
		// oldt 250 gives direction 50.
		if (mScrollInterface != null) {
			// Positive when the content moved up (reading on), negative when it moved back.
			mScrollInterface.onSChanged(l, t, oldl, oldt, t - oldt);
		}
	}

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt, float direction);
	}
}
