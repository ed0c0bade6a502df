/*
 * Reads a column id and name from the launch extras and builds a pull-to-refresh list in code.
 * Subcolumns load only through that list's refresh listener. Each load posts gq/subcolumn with the
 * column id. Success, server failure and network error all funnel into showResult, which stops the
 * refresh indicator and swaps in the empty message when the list is empty.
 */
package com.cs090.android.activity.gq;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.GQSubcolumnListAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.GQSubcolumn2Data;
import com.cs090.android.data.GQSubcolumn2ListData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.MyListView;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the subcolumns of one column from the supply/demand sort screens; picking one opens the
 * item list of that subcolumn (GQListActivity). The publish counterpart is
 * GQPublishSubcolumnListActivity.
 */
public class GQSortSubcolumnListActivity extends BaseActivity {

	public static final String COLUMNID = "GQSubcolumnListActivity.COLUMNID";
	public static final String COLUMNNAME = "GQSubcolumnListActivity.COLUMNNAME";
	private GQSubcolumnListAdapter mAdapter;
	private MyListView mListView;
	/**
	 * The adapter and the click handler share this list. onSuccess clears and refills it in place,
	 * so the adapter keeps the same instance.
	 */
	private ArrayList<GQSubcolumn2Data> mListDatas;
	private String mId, mName;
	private TextView mNoValueText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_subcolumn_list_layout);
		// getExtras() must be non-null; a launch without extras fails here.
		Bundle mBundle = getIntent().getExtras();
		mId = mBundle.getString(COLUMNID);
		mName = mBundle.getString(COLUMNNAME);
		initTitleBar();
		mNoValueText = (TextView) findViewById(R.id.gq_subcolumn_no_value);
		mListDatas = new ArrayList<GQSubcolumn2Data>();
		mListView = new MyListView(this);
		mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_title)));
		mListView.setDividerHeight(1);
		mListView.setFadingEdgeLength(0);
		((LinearLayout) findViewById(R.id.gq_subcolumn_body_layout)).addView(mListView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				mListView.removeFootView();
				// The flag is set true for the length of a load and set back to false in
				// showResult.
				mAdapter.setIsNeedMore(true);
				loadSubcolumns();
			}
		});
		mAdapter = new GQSubcolumnListAdapter(this, mListDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				if (position > 0 && position <= mListDatas.size()) {
					// For example, with three subcolumns, positions 1 to 3 map to indexes 0 to 2.
					// Position 0 and any position past 3 are ignored.
					Bundle bundle = new Bundle();
					bundle.putString(GQListActivity.COLUMNID, mListDatas.get(position - 1).getId());
					bundle.putString(GQListActivity.COLUMNNAME, mListDatas.get(position - 1).getTitle());
					// Opened for result so that onActivityResult can react to the item list's
					// result code.
					ActivityUtil.jumpForResult(GQSortSubcolumnListActivity.this, GQListActivity.class, 1, bundle);
				}
			}
		});
		mListView.startReftesh();
	}

	private void initTitleBar() {
		Typeface iconfont = StrUtils.getIconTypeface(this);
		((TextView) findViewById(R.id.title)).setText(mName);
		TextView mLeftBtn = (TextView) findViewById(R.id.back);
		findViewById(R.id.menu).setVisibility(View.INVISIBLE);
		mLeftBtn.setTypeface(iconfont);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadSubcolumns() {
		// Each load first restores the list and hides the empty message, undoing an earlier empty
		// result so that new rows are visible.
		mNoValueText.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When postRequest reports false, the refresh indicator is stopped here instead of in
		// showResult.
		if (!postRequest("gq", "subcolumn", obj, 1)) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// The list is cleared before parsing, so a parse error or an empty reply leaves it empty
		// and brings up the empty message.
		mListDatas.clear();
		try {
			GQSubcolumn2ListData datas = GQSubcolumn2ListData.toBean(new JSONObject(json.getData()));
			if (datas != null && datas.getmDatas() != null) {
				mListDatas.addAll(datas.getmDatas());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showResult();
	}

	@Override
	protected void onFail(JsonResponse response, int id) {
		super.onFail(response, id);
		// A failed request keeps the previous rows, since only onSuccess clears the list.
		showResult();
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		showResult();
	}

	private void showResult() {
		mAdapter.setIsNeedMore(false);
		// Only the empty case changes visibility; a non-empty result relies on loadSubcolumns
		// having already shown the list.
		if (mListDatas.size() == 0) {
			mNoValueText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 from the item list is passed up, as the other supply/demand lists do.
		if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the column name from the extras, so statistics are kept per column.
		StatService.onPageStart(this, mName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mName);
	}
}
