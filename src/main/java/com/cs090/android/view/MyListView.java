/*
 * Adds pull-to-refresh to a ListView through a text header whose height follows the pull.
 * onTouchEvent tracks the pull only while the list is at its top and no refresh is running. On
 * release it either calls startReftesh or closes the header. The caller ends a refresh with
 * onRefreshComplete. Every event still goes on to ListView for normal scrolling.
 */
package com.cs090.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-down refresh: its header (position 0) is hidden until the list, at its top, is
 * pulled down; released far enough, the header shows "refreshing" and the refresh listener runs
 * until onRefreshComplete. A "loading more" footer stays until removeFootView.
 */
public class MyListView extends ListView {
	private final TextView headView;
	private TextView footView;
	private final int headHeight;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing;
	/**
	 * -1 means no pull is being tracked; otherwise it holds the finger's Y where the list was
	 * first seen at its top.
	 */
	private float startY = -1;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp: both the height of the open header and the halved pull needed to trigger a
		// refresh.
		headHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headView = newLabel(context, "下拉刷新");
		setHeadHeight(0);
		addHeaderView(headView, null, false);
		footView = newLabel(context, "加载中...");
		addFooterView(footView, null, false);
	}

	private static TextView newLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		return label;
	}

	/**
	 * The header is as tall as the pull; 1 pixel when closed.
	 */
	private void setHeadHeight(int height) {
		// A negative pull, from moving the finger up, also ends at 1 pixel.
		headView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, height)));
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Shows the refreshing header and runs the refresh listener, as a pull would.
	 */
	public void startReftesh() {
		isRefreshing = true;
		headView.setText("正在刷新...");
		setHeadHeight(headHeight);
		// Scrolls back to the header so the refreshing label is visible.
		setSelection(0);
		if (refreshListener != null) {
			// The listener runs at once on this thread. Pulls are ignored until onRefreshComplete
			// is called.
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		headView.setText("下拉刷新");
		setHeadHeight(0);
	}

	public void removeFootView() {
		if (footView != null) {
			removeFooterView(footView);
			// Clearing the field turns a second call into a no-op.
			footView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reaches its top partway through a gesture, tracking starts from that
				// point.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The header follows half the pull, so it opens slower than the finger moves.
					int pull = (int) ((ev.getY() - startY) / 2);
					// At density 2, headHeight is 100. A 260-pixel drag gives a pull of 130, a
					// 130-pixel header and the release label; the header never grows past 200.
					setHeadHeight(Math.min(pull, 2 * headHeight));
					headView.setText(pull >= headHeight ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Uses the same halved distance: a 150-pixel drag gives 75, which is under 100, so
				// the header closes.
				if (startY >= 0 && (ev.getY() - startY) / 2 >= headHeight) {
					startReftesh();
				} else {
					onRefreshComplete();
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
