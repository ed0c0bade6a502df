/*
 * Shows a bottom dialog with two linked wheels: the left wheel picks from leftlist and the right
 * wheel shows the list that rightMaps holds under the left wheel's index. Turning the left wheel
 * swaps in that list and resets the right wheel to its first item. Listeners keep the current text
 * and positions of both wheels and enlarge the selected item's text; the OK button passes them to
 * OnTypeTwoOkClickListnner and closes, while any other click only closes. Call showTwoWheelView to
 * build and show it.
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
import java.util.Map;

public class TwoWheelViewDialog extends Dialog implements View.OnClickListener
{
	private Window						window				= null;
	private WheelView				wvleft;
	private WheelView				wvright;
	private TextView				ok;
	private TextView				cancle;
	private TextAdapter				leftAdapter;
	private TextAdapter				rightAdapter;
	private String					currentLeftValue	= "";
	private String					currentRightValue	= "";
	private OnTypeTwoOkClickListnner	onTypeTwoOkClickListnner;
	private int						maxsize				= 24;
	private int						minsize				= 14;
	private Context					context;
	private ArrayList<String>		leftlist;
	private ArrayList<String>		rightlist;
	/**
	 * Keyed by left wheel index; each index reachable on the left wheel must have a list here,
	 * since the right adapter is built from it directly.
	 */
	private Map<Integer, ArrayList<String>>	rightMaps;
	/**
	 * Both positions start at 0 and change only when a scroll finishes, and rightPostion also
	 * resets to 0 when the left wheel changes.
	 */
	private int leftPostion;
	private int rightPostion;

	public TwoWheelViewDialog(Context context, ArrayList<String> leftlist, Map<Integer, ArrayList<String>> rightMaps)
	{
		super(context);
		this.context = context;
		this.leftlist = leftlist;
		this.rightMaps = rightMaps;
		// The right wheel starts with the list for left index 0, so rightMaps must have key 0.
		rightlist = rightMaps.get(0);
		
	}

	public ArrayList<String> getLeftlist()
	{
		return leftlist;
	}

	public void setLeftlist(ArrayList<String> leftlist)
	{
		this.leftlist = leftlist;
	}

	public Map<Integer, ArrayList<String>> getRightMaps()
	{
		return rightMaps;
	}

	public void setRightMaps(Map<Integer, ArrayList<String>> rightMaps)
	{
		this.rightMaps = rightMaps;
	}

	public void showTwoWheelView()
	{
		// Android requires window features to be requested before setContentView, and init looks
		// up views that exist only after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gq_wheelview_choose_type);
		windowDeploy(0, 0); // 设置窗口位置
		init();
		show();
	}

	private void init()
	{
		wvleft = (WheelView) findViewById(R.id.type1);
		wvright = (WheelView) findViewById(R.id.type2);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);

		// getLeftItem and, when the right list is not empty, getRightItem also set the current
		// values to the first entries when they are not found, so after init the stored values
		// match what the wheels show.
		leftAdapter = new TextAdapter(context, leftlist, getLeftItem(currentLeftValue), maxsize, minsize);
		wvleft.setVisibleItems(5);
		wvleft.setViewAdapter(leftAdapter);
		wvleft.setCurrentItem(getLeftItem(currentLeftValue));

		rightAdapter = new TextAdapter(context, rightlist, getRightItem(currentRightValue), maxsize, minsize);
		wvright.setVisibleItems(5);
		wvright.setViewAdapter(rightAdapter);
		wvright.setCurrentItem(getRightItem(currentRightValue));

		wvleft.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) leftAdapter.getItemText(wheel.getCurrentItem());
				currentLeftValue = currentText;
				setTextviewSize(currentText, leftAdapter);
				// Order matters: rightlist is replaced before the new adapter is built from it,
				// and the right selection goes back to 0 so it cannot point past the end of the
				// new list.
				resetRightValue(wheel.getCurrentItem());
				rightAdapter = new TextAdapter(context, rightlist, 0, maxsize, minsize);
				currentRightValue = (String) rightAdapter.getItemText(0);
				rightPostion = 0;
				wvright.setVisibleItems(5);
				wvright.setViewAdapter(rightAdapter);
				wvright.setCurrentItem(0);
			}
		});

		wvleft.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				String currentText = (String) leftAdapter.getItemText(wheel.getCurrentItem());
				leftPostion = wheel.getCurrentItem();
				setTextviewSize(currentText, leftAdapter);
			}
		});
		wvright.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) rightAdapter.getItemText(wheel.getCurrentItem());
				currentRightValue = currentText;
				setTextviewSize(currentText, rightAdapter);
			}
		});
		wvright.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				String currentText = (String) rightAdapter.getItemText(wheel.getCurrentItem());
				rightPostion = wheel.getCurrentItem();
				setTextviewSize(currentText, rightAdapter);
			}
		});
	}

	protected void resetRightValue(int position)
	{
		rightlist = rightMaps.get(position);

	}


	/**
	 * Linear search for an exact match; with no match it returns 0 and sets currentLeftValue to
	 * the first entry, so leftlist must not be empty.
	 */
	public int getLeftItem(String leftvalue)
	{
		int size = leftlist.size();
		int i = 0;
		boolean novalue = true;
		for (; i < size; i++)
		{
			if (leftlist.get(i).equals(leftvalue))
			{
				novalue = false;
				break;
			}
		}
		if (novalue)
		{
			i = 0;
			currentLeftValue = leftlist.get(0);
		}
		return i;
	}
	/**
	 * Same search on the right list, but an empty list returns -1 and leaves currentRightValue
	 * unchanged.
	 */
	public int getRightItem(String rightValue)
	{
		int size = rightlist.size();
		int i = 0;
		boolean novalue = true;
		if (size >0)
		{
			for (; i < size; i++)
			{
				if (rightlist.get(i).equals(rightValue))
				{
					novalue = false;
					break;
				}
			}
			if (novalue)
			{
				i = 0;
				currentRightValue = rightlist.get(0);
			}
			return i;
		}
		return -1;
	}

	
	/**
	 * 设置文本字体大小
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText, TextAdapter adapter)
	{

		// Matches by text against the views the adapter reports, so every view whose text equals
		// the selection is set to maxsize (24) and the rest to minsize (14).
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++)
		{
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();// 当前文本
			if (curriteItemText.equals(currentText))
			{
				textvew.setTextSize(maxsize);
			}
			else
			{
				textvew.setTextSize(minsize);
			}
		}
	}

	public OnTypeTwoOkClickListnner getOnTypeTwoOkClickListnner()
	{
		return onTypeTwoOkClickListnner;
	}

	public void setOnTypeTwoOkClickListnner(OnTypeTwoOkClickListnner onTypeTwoOkClickListnner)
	{
		this.onTypeTwoOkClickListnner = onTypeTwoOkClickListnner;
	}

	public static interface OnTypeTwoOkClickListnner
	{
		public void onclik(int leftPostion, int rightPostion, String currentLeftValue, String currentRightValue);
	}

	@Override
	public void onClick(View v)
	{
		// Only the OK view reports the selection; cancel or any other view routed here just
		// dismisses.
		if (v.getId() == R.id.ok)
		{
			if (onTypeTwoOkClickListnner != null)
			{
				onTypeTwoOkClickListnner.onclik(leftPostion, rightPostion, currentLeftValue, currentRightValue);
			}
			dismiss();
		}
		else
		{
			dismiss();
		}
	}

	public void windowDeploy(int x, int y)
	{
		// Call after setContentView; the window is anchored to the bottom, offset by x and y, and
		// stretched to the full display width in pixels.
		window = getWindow(); // 得到对话框窗口
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x;
		wl.y = y;
		wl.gravity = Gravity.BOTTOM; // 设置重力
		wl.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(wl);
	}

}
