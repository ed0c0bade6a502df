/*
 * Binds a list of AnLiInfo records to list rows in three layouts, chosen per item from its ad and
 * showtype fields. getItemViewType picks the layout, and getView either inflates a new row with
 * the matching holder or reuses a recycled one. It then fills the title, type label and picture
 * through ImageLoader. setDatas swaps the list and refreshes, and a click callback, if one is set,
 * receives the tapped item.
 */
package com.cs090.android.activity.jiajv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.listenner.IOnRecommendanliClick;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class HaoWenAdapter extends BaseAdapter {

	private List<AnLiInfo> mList;
	private final LayoutInflater inflater;
	private Context mContext;
	/**
	 * Overwritten by every getView call; it only holds the type of the row being bound at that
	 * moment.
	 */
	private int type;
	/**
	 * Read when a row is bound, so rows bound before the setter is called get no click listener
	 * until they are bound again.
	 */
	private IOnRecommendanliClick iOnRecommendClick;
	public HaoWenAdapter(List<AnLiInfo> mList, Context mContext) {
		super();
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows before data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Non-ad items (ad "0") get type 0; ads get type 1 when showtype is "0" and type 2
		// otherwise. For example, ad "1" with showtype "0" gives the picture-only row, and ad "1"
		// with showtype "3" gives the titled row with its type label hidden.
		AnLiInfo card = (AnLiInfo) getItem(position);
		return card.getAd().equals("0") ? 0 : card.getShowtype().equals("0")?1:2;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType returns, so the list view recycles rows only
		// into slots of the same type and the holder casts below match.
		return 3;
	}

	public void setDatas(List<AnLiInfo> datas) {
		// The new list is kept by reference, so the caller and the adapter share the same list.
		mList = datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3=null;
		type = getItemViewType(position);
		if (convertView == null) {
		    switch (type) {
			case 0:
				// Types 0 and 2 share one layout but get separate holder classes, so a recycled
				// row is cast back to the holder it was created with.
				convertView = inflater.inflate(R.layout.item_haowen, null);
				holder = new ViewHolder();
				holder.tvtitle=(TextView) convertView.findViewById(R.id.tv_title);
				holder.type=(TextView) convertView.findViewById(R.id.tv_type);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_adver_index_recommend,
						null);
				holder2=new ViewHolder2();
				holder2.img=(ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder2);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.item_haowen, null);
				holder3=new ViewHolder3();
				holder3.tvtitle=(TextView) convertView.findViewById(R.id.tv_title);
				holder3.type=(TextView) convertView.findViewById(R.id.tv_type);
				holder3.img=(ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder3);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				holder2= (ViewHolder2) convertView.getTag();
				break;
			case 2:
				holder3= (ViewHolder3) convertView.getTag();
			default:
				break;
			}
		}
		if (mList != null) {
			switch(type){
			case 0:
				holder.tvtitle.setText(mList.get(position).getTitle());
				holder.type.setText(mList.get(position).getTypename());
				if(mList.get(position).getPic()!=null){
					ImageLoader.setImage(mContext, holder.img, mList.get(position).getPic());
				}
				
				break;
			case 1:
				if(mList.get(position).getPic()!=null){
					ImageLoader.setImage(mContext, holder2.img, mList.get(position).getPic());
				}
				break;
			case 2:
				holder3.tvtitle.setText(mList.get(position).getTitle());
				// The hidden label keeps its space in the layout because INVISIBLE, unlike GONE,
				// still reserves it.
				holder3.type.setVisibility(View.INVISIBLE);
				if(mList.get(position).getPic()!=null){
					ImageLoader.setImage(mContext, holder3.img, mList.get(position).getPic());
				}
				break;
			}
		}
		
		if(iOnRecommendClick!=null){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured at bind time, so a recycled row gets a fresh listener
					// whenever it is bound again.
					iOnRecommendClick.onRecommendClick(mList.get(position));
				}
			});
		}
		
		return convertView;
	}

    public IOnRecommendanliClick getiOnRecommendClick() {
        return iOnRecommendClick;
    }

    public void setiOnRecommendClick(IOnRecommendanliClick iOnRecommendClick) {
        this.iOnRecommendClick = iOnRecommendClick;
    }

    private class ViewHolder {
		public TextView type;
		public TextView tvtitle;
		ImageView img;
	}
	private class ViewHolder2{
		public TextView tvtitle;
		ImageView img;
	}
	private class ViewHolder3{
		public TextView type;
		public TextView tvtitle;
		ImageView img;
	}
}
