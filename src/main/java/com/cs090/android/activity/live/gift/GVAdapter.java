/*
 * Binds each gift of the given list to a cell and forwards taps to one listener, passing the gift
 * and its current adapter position. A tap does not change the selection here. The selection is a
 * plain index compared in onBindViewHolder, so a change appears only after the caller notifies the
 * adapter.
 */
package com.cs090.android.activity.live.gift;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 * The gifts of one page of the gift panel: picture, name and price each. The cell at the
 * selection is highlighted; setSeclection only records it, and the caller refreshes the list.
 */
public class GVAdapter extends RecyclerView.Adapter<GVAdapter.ViewHolder> {
	/**
	 * White at 40% alpha (0x66 of 0xFF) for the chosen cell.
	 */
	private static final int SELECTED_COLOR = 0x66FFFFFF;

	private List<LiveGift> gifts;
	private Context context;
	/**
	 * -1 matches no position, so no cell is highlighted.
	 */
	private int selection = -1;
	private OnItemClickListener onItemClickListener;

	public GVAdapter(List<LiveGift> gifts, Context context) {
		this.gifts = gifts;
		this.context = context;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setSeclection(int position) {
		this.selection = position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.live_gift_grid_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final LiveGift gift = gifts.get(position);
		if (!TextUtils.isEmpty(gift.get_litpic())) {
			ImageLoader.setImage(context, holder.picture, gift.get_litpic());
		}
		holder.name.setText(gift.getTitle());
		// The coin count followed by the coin unit character, e.g. 10 becomes "10币".
		holder.price.setText(gift.getCoin() + "币");
		// Both branches set a colour, so a recycled cell never keeps an old highlight.
		holder.itemView.setBackgroundColor(position == selection ? SELECTED_COLOR : Color.TRANSPARENT);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is read at tap time, not taken from the bind, so it follows
					// later inserts or moves. It can be NO_POSITION (-1) while the list is
					// changing.
					onItemClickListener.onItemClick(v, gift, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list shows an empty grid instead of failing.
		return gifts == null ? 0 : gifts.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView picture;
		TextView name;
		TextView price;

		ViewHolder(View itemView) {
			super(itemView);
			picture = (ImageView) itemView.findViewById(R.id.live_gift_item_picture);
			name = (TextView) itemView.findViewById(R.id.live_gift_item_name);
			price = (TextView) itemView.findViewById(R.id.live_gift_item_price);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, LiveGift giftModel, int position);
	}
}
