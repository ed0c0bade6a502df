/*
 * Lays out the categories from a Categroyssssss as a table of up to four cells per row, each cell
 * showing a category icon and title. init must be called after setData, because it builds the
 * id-to-icon map and then reads the data. Each row is followed by a hidden expand view tagged with
 * its row number, and cell taps go to a listener built by GQMainFragmentActivity, which is given
 * the data, the cell index, the row number and the table.
 */
package com.cs090.android.activity.gq.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.GQMainFragmentActivity;
import com.cs090.android.activity.gq.fragment.entity.Category;
import com.cs090.android.activity.gq.fragment.entity.Categroyssssss;

// 集市首页二级分类导航自定义控件
public class CurrenPositionView extends LinearLayout
{
	private Categroyssssss	data;
	/**
	 * Maps category ids to icon drawables; ids not in it show no icon.
	 */
	private SparseArray<Integer>	pics;

	private LayoutInflater layoutInflater;
	private TextView titleView;
	private TableLayout tableLayout;
	private final int ROW_NUM = 4;
	/**
	 * Joined in front of each cell's index to form the cell's string tag.
	 */
	private int viewId;
	
	public CurrenPositionView(Context context)
	{
		super(context);
	}
	public CurrenPositionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	
	public Categroyssssss getData()
	{
		return data;
	}
	public void setData(Categroyssssss data)
	{
		this.data = data;
	}
	
	//工作内容分类图片创建
	private void createPicMap(){
		pics = new SparseArray<Integer>();
		pics.put(2, R.drawable.gq_category_1_1);
		pics.put(3, R.drawable.gq_category_1_2);
		pics.put(194, R.drawable.gq_category_1_3);
		pics.put(9, R.drawable.gq_category_1_4);
		pics.put(173, R.drawable.gq_category_1_5);
		pics.put(10, R.drawable.gq_category_1_6);
		pics.put(7, R.drawable.gq_category_1_7);
		pics.put(8, R.drawable.gq_category_1_8);
	}
	
	
	//初始化视图
	private void initView(){
		layoutInflater = LayoutInflater.from(getContext());
		 tableLayout = (TableLayout) layoutInflater.inflate(R.layout.fragment_index_pulldown_view, this).findViewById(R.id.job_name_table);
		 tableLayout.setStretchAllColumns(true);
			// Row count is the category count divided by four, rounded up: 10 categories give 10/4
			// = 2 plus one for the remainder, so 3 rows, the last holding 2 cells.
			int h = data.getCategroys().size()/ROW_NUM;
			if(data.getCategroys().size() % ROW_NUM != 0)
				h ++;
			for(int n = 1; n <= h; n++){
				TableRow row = new TableRow(getContext());
				for(int m= 0; m<ROW_NUM; m++){
					int location = (n-1)*ROW_NUM+m;
					if(location < data.getCategroys().size()){
						LinearLayout line = (LinearLayout) layoutInflater.inflate(R.layout.fragment_index_table_row_item, null);
						MyTextView mview = (MyTextView) line.findViewById(R.id.categroyname1);
						ImageView image = (ImageView) line.findViewById(R.id.imageView1);
						// The category id must be a decimal integer string, or this throws; an id
						// with no entry in pics shows no icon.
						image.setImageResource(pics.get(Integer.valueOf(data.getCategroys().get(location).getId()), 0));
						mview.setText(data.getCategroys().get(location).getTitle());
						// String concatenation, not addition: viewId 3 and location 12 give the
						// tag "312".
						line.setTag(""+viewId + location);
						// The context must be a GQMainFragmentActivity, since the listener is its
						// inner class; any other context throws ClassCastException here.
						line.setOnClickListener(((GQMainFragmentActivity)getContext()).new OnItemClick(data, location, n, tableLayout, mview));
						row.addView(line);
					}
				}
				View view = layoutInflater.inflate(R.layout.fragment_index_expand_item, null);
				view.setTag(Integer.valueOf(n));
				view.setVisibility(View.GONE);
				tableLayout.addView(row);
				tableLayout.addView(view);
			}
			System.out.println("=====initView====");
	}
	
	public void init(){
		createPicMap();
		initView();
	}
	
	public void setTitleStr(CharSequence text){
		titleView.setText(text);
	}
	public int getViewId()
	{
		return viewId;
	}
	public void setViewId(int viewId)
	{
		this.viewId = viewId;
	}
}
