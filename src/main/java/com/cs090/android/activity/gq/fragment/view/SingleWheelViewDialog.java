/*
 * Builds its options either as page numbers or from a given list, and shows them on one wheel.
 * showSingleWheelViewDialog runs the setup in a fixed order: window feature, content, window
 * placement, wheel setup, then show. While the wheel moves, a change listener keeps position and
 * currentValue in step and enlarges the matching item's text. The ok button passes both values to
 * the listener; any click dismisses the dialog.
 */
package com.cs090.android.activity.gq.fragment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.adapter.TextAdapter;
import com.cs090.android.view.wheelview.OnWheelChangedListener;
import com.cs090.android.view.wheelview.OnWheelScrollListener;
import com.cs090.android.view.wheelview.WheelView;

import java.util.ArrayList;

/**
 * Bottom-anchored dialog with one wheel: either the page numbers 1 to maxPage (manual page jump in
 * a thread) or a given list of options. "确定" reports the chosen position and text.
 */
public class SingleWheelViewDialog extends Dialog implements View.OnClickListener
{
	private Window					window			= null;
	private WheelView				wheelView;
	private TextAdapter				adapter;
	private String					currentValue	= "";
	private int						position;
	/**
	 * Text size of the selected item; other items use minsize.
	 */
	private int						maxsize			= 24;
	private int						minsize			= 14;
	private Context					context;
	private ArrayList<String>		list;
	private OnSingleWVClickListenner	onSingleWVClickListenner;

	public SingleWheelViewDialog(Context context, int maxPage)
	{
		super(context);
		this.context = context;
		list = new ArrayList<String>();
		// maxPage 3 gives "1", "2", "3". A maxPage of 0 or less gives an empty list.
		for (int i = 1; i <= maxPage; i++)
		{
			list.add(String.valueOf(i));
		}
	}

	public SingleWheelViewDialog(Context context, ArrayList<String> list)
	{
		super(context);
		this.context = context;
		// The caller's list is kept by reference, not copied.
		this.list = list;
	}

	/**
	 * The window feature must be requested before setContentView, as in TwoWheelViewDialog.
	 */
	public void showSingleWheelViewDialog()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gq_single_wheelview);
		// Runs after setContentView; x and y are offsets from the bottom edge.
		windowDeploy(0, 0);
		init();
		show();
	}

	private void init()
	{
		wheelView = (WheelView) findViewById(R.id.type1);
		findViewById(R.id.cancle).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		// Reset on every show, so the wheel starts at the first item each time.
		position = 0;
		// An empty list leaves currentValue as "".
		currentValue = list.size() > 0 ? list.get(0) : "";
		// TextAdapter gets the list, a starting index of 0, and the two text sizes.
		adapter = new TextAdapter(context, list, 0, maxsize, minsize);
		wheelView.setVisibleItems(5);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(0);
		wheelView.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Reads the wheel's current item, not newValue.
				position = wheel.getCurrentItem();
				currentValue = (String) adapter.getItemText(position);
				setTextviewSize(currentValue);
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Sizes are fixed again when scrolling stops, in case the change events left them
				// out of step.
				setTextviewSize((String) adapter.getItemText(wheel.getCurrentItem()));
			}
		});
	}

	private void setTextviewSize(String curriteItemText)
	{
		ArrayList<View> arrayList = adapter.getTestViews();
		for (int i = 0; i < arrayList.size(); i++)
		{
			TextView textvew = (TextView) arrayList.get(i);
			// Matching is by text, so equal strings in the list are all enlarged. Two items "5"
			// would both show at maxsize.
			textvew.setTextSize(curriteItemText.equals(textvew.getText().toString()) ? maxsize : minsize);
		}
	}

	public void setOnSingleWVClickListenner(OnSingleWVClickListenner onSingleWVClickListenner)
	{
		this.onSingleWVClickListenner = onSingleWVClickListenner;
	}

	public static interface OnSingleWVClickListenner
	{
		public void onSingleWVClickListenner(int position, String currentValue);
	}

	@Override
	public void onClick(View v)
	{
		// Cancel, or ok on an empty list, only dismisses.
		if (v.getId() == R.id.ok && onSingleWVClickListenner != null && list.size() > 0)
		{
			onSingleWVClickListenner.onSingleWVClickListenner(position, currentValue);
		}
		dismiss();
	}

	public void windowDeploy(int x, int y)
	{
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x;
		wl.y = y;
		wl.gravity = Gravity.BOTTOM;
		// The dialog spans the full screen width.
		wl.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(wl);
	}
}
