/*
 * Binds each Subcolumn to a grid cell by showing its subtitle, and forwards a tap on that text to
 * an optional OnClick listener with the item's subid and subtitle.
 */
package com.cs090.android.activity.gq.fragment.adapter;

import android.content.Context;
import android.view.View;

import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.entity.Subcolumn;

import java.util.List;

public class ExpandGridAdapter extends CommonAdapter<Subcolumn>
{
	private OnClick	listener;

	public ExpandGridAdapter(Context mContext, List<Subcolumn> mDatas, int itemLayoutId)
	{
		super(mContext, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final Subcolumn item)
	{
		helper.setText(R.id.expand_grid_txt, item.getSubtitle());
		View view = helper.getView(R.id.expand_grid_txt);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The listener is read at tap time, so it may be set after cells are bound; with
				// none set, taps do nothing.
				if (listener != null)
				{
					listener.onClick(item.getSubid(), item.getSubtitle());
				}
			}

		});
	}

	public void setOnClick(OnClick onClick)
	{
		listener = onClick;
	}

	
	public static interface OnClick
	{
		public void onClick(String subid,String subcolumn_title);
	}

}
