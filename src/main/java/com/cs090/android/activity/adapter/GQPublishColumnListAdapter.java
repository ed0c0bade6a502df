/*
 * Shows publish categories as rows, each with an icon chosen from the column id, the column title
 * and up to four subcolumn links. Tapping the title area opens GQPublishSubcolumnListActivity for
 * the whole column. Tapping a subcolumn link opens GQPublishMainFragment for that subcolumn. Both
 * go through ActivityUtil.jumpForResult with request code 1 and a Bundle carrying an id and a
 * name. Rows are recycled through a ViewHolder stored in the view's tag, so every bind rewrites
 * the text and listeners needed for the current column.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.GQPublishMainFragment;
import com.cs090.android.activity.gq.GQPublishSubcolumnListActivity;
import com.cs090.android.data.GQColumnData;
import com.cs090.android.data.GQSubcolumnData;
import com.cs090.android.util.ActivityUtil;

import java.util.List;

public class GQPublishColumnListAdapter extends BaseAdapter {
	/**
	 * Cached child views of one row: the title, its clickable layout, the icon and four subcolumn
	 * slots that are filled in order from index 0.
	 */
	class ViewHolder{
		public TextView        mColumn;
		public RelativeLayout  mColumnLayout;
		public ImageView  mImageView;
		public TextView   mColumn0;
		public TextView        mColumn1;
		public TextView        mColumn2;
		public TextView        mColumn3;
		
	}
	
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GQColumnData> mListDatas;
	/**
	 * Starts true and changes only through setIsNeedMore.
	 */
	private boolean mIsNeedMore;
	
	/**
	 * Keeps the caller's list reference as is, so changes made to that list show up once the list
	 * view redraws.
	 */
	public GQPublishColumnListAdapter(Context context,List<GQColumnData> datas){
		mInflater = LayoutInflater.from(context);
		mListDatas = datas;
		mIsNeedMore = true;
		mContext = context;
	}
	
	public void setIsNeedMore(boolean isneedmore){
		mIsNeedMore = isneedmore;
	}
	
	public boolean getIsNeedMore(){
		return mIsNeedMore;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mListDatas == null?0:mListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; otherwise the position must be within range or List.get
		// throws.
		return mListDatas == null?null:mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its children looked up only for a new row; recycled rows take
		// them from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gq_sort_column_item, null);
			holder.mColumnLayout = (RelativeLayout)convertView.findViewById(R.id.gq_sort_item_column_layout);
			holder.mImageView = (ImageView)convertView.findViewById(R.id.gq_sort_item_column_image);
			holder.mColumn = (TextView)convertView.findViewById(R.id.gq_sort_item_column);
			holder.mColumn0 = (TextView)convertView.findViewById(R.id.gq_sort_item_subcolumn0);
			holder.mColumn1 = (TextView)convertView.findViewById(R.id.gq_sort_item_subcolumn1);
			holder.mColumn2 = (TextView)convertView.findViewById(R.id.gq_sort_item_subcolumn2);
			holder.mColumn3 = (TextView)convertView.findViewById(R.id.gq_sort_item_subcolumn3);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can still read this column when they fire
		// later.
		final GQColumnData data = mListDatas.get(position);
		String columnid = data.getId();  
		
		// Eight known column ids each map to an icon; any other id sets no background here, so a
		// recycled row keeps the icon it already had.
		if(columnid.equalsIgnoreCase("2")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_fleamarket);
		}else if(columnid.equalsIgnoreCase("3")){
		    holder.mImageView.setBackgroundResource(R.drawable.gq_sort_job);
		}else if(columnid.equalsIgnoreCase("9")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_carservice);
		}else if(columnid.equalsIgnoreCase("173")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_decorationmaterials);
		}else if(columnid.equalsIgnoreCase("7")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_lifeservice);
		}else if(columnid.equalsIgnoreCase("10")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_train);
		}else if(columnid.equalsIgnoreCase("8")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_business);
		}else if(columnid.equalsIgnoreCase("194")){
			holder.mImageView.setBackgroundResource(R.drawable.gq_sort_findjob);
		}
		
		
		holder.mColumn.setText(data.getTitle());
		// Opens the subcolumn list for the whole column, passing its id and title under two
		// literal string keys.
		holder.mColumnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("GQPublishSubcolumnListActivity.COLUMNID", data.getId());
				bundle1.putString("GQPublishSubcolumnListActivity.COLUMNNAME", data.getTitle());
				// Request code 1 is also used by every subcolumn link below, so the code alone
				// does not tell which kind of tap started the screen.
				ActivityUtil.jumpForResult(mContext,GQPublishSubcolumnListActivity.class, 1, bundle1);	
			}
		});
		
	    // Up to the first 4 subcolumns are bound; with 0, all four text views are blanked.
	    int count = data.getSubcolumns().size();
		// Clearing the listeners here keeps a recycled row from opening a subcolumn of the column
		// it showed before.
		if(count==0)
		{
			holder.mColumn0.setText("");
			holder.mColumn1.setText("");
			holder.mColumn2.setText("");
			holder.mColumn3.setText("");
			holder.mColumn0.setOnClickListener(null);
			holder.mColumn1.setOnClickListener(null);
			holder.mColumn2.setOnClickListener(null);
			holder.mColumn3.setOnClickListener(null);
		}
		// With one subcolumn only slot 0 gets text and a listener; slots 1 to 3 get blank text.
		if(count==1)
		{   
			holder.mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
			// Each listener looks the subcolumn up again by index when tapped, in the subcolumn
			// list of this row's column.
			holder.mColumn0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               // The subcolumn's id and title go to GQPublishMainFragment under the keys
		               // columnId and columnname, the same in every slot.
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			holder.mColumn1.setText("");
			holder.mColumn2.setText("");
			holder.mColumn3.setText("");
		}
		
		// With two subcolumns, slots 0 and 1 are bound the same way as above and slots 2 and 3 get
		// blank text.
		if(count==2)
		{
			holder.mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
			holder.mColumn0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			// Slot 1 reads index 1, which exists because count is exactly 2 here.
			holder.mColumn1.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
			holder.mColumn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			holder.mColumn2.setText("");
			holder.mColumn3.setText("");
		}
		// With three subcolumns, slots 0 to 2 are bound and slot 3 gets blank text.
		if(count==3)
		{    
			holder.mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
			holder.mColumn0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			holder.mColumn1.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
			holder.mColumn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			// Slot 2 reads index 2, the last subcolumn in this branch.
			holder.mColumn2.setText(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
			holder.mColumn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			holder.mColumn3.setText("");
		}
		// Four or more fill all four slots from indices 0 to 3; with six subcolumns, indices 4 and
		// 5 get no slot and cannot be opened from this row.
		if(count>=4)
		{
			holder.mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
			holder.mColumn0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			holder.mColumn1.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
			holder.mColumn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			holder.mColumn2.setText(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
			holder.mColumn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			// Slot 3 binds index 3, the last subcolumn this row can show.
			holder.mColumn3.setText(((GQSubcolumnData) data.getSubcolumns().get(3)).getSubtitle());
			holder.mColumn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
		               Bundle bundle2 = new Bundle();
		               bundle2.putString("columnId", ((GQSubcolumnData) data.getSubcolumns().get(3)).getSubid());
					   bundle2.putString("columnname", ((GQSubcolumnData) data.getSubcolumns().get(3)).getSubtitle());
				       ActivityUtil.jumpForResult(mContext, GQPublishMainFragment.class, 1, bundle2);
					
					
				}
			});
			// Visibility is set to VISIBLE only when there are four or more subcolumns; the other counts
			// leave it as the layout or an earlier bind left it.
			holder.mColumn0.setVisibility(View.VISIBLE);
			holder.mColumn1.setVisibility(View.VISIBLE);
			holder.mColumn2.setVisibility(View.VISIBLE);
			holder.mColumn3.setVisibility(View.VISIBLE);	
		}
	
		
		return convertView;
	}

	

}
