/*
 * Shows paged search results for the keyword passed in the intent, with pull-to-refresh in both
 * directions. search(page) posts the request with the page number as its request id, so onSuccess
 * knows which page came back. Page 1 replaces the list, later pages append to it, and mPage moves
 * forward only when a page brings items. Every outcome ends the refresh animation: success,
 * failure, network error, or a request that postRequest reports as not sent.
 */
package com.cs090.android.activity.gq;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.R;
import com.cs090.android.activity.adapter.GQSearchItemListAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.GQSearchItemData;
import com.cs090.android.data.GQSearchItemListData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.ActivityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求全站搜索结果（旧版供求）：GQSortActivity 的搜索框带着关键词（"GQTopsearchActivity.key"）打开，
 * 分页请求 gq/topsearch {words, page}；下拉重搜第一页，上拉加载下一页；点一条打开其详情。
 */
public class GQTopsearchActivity extends BaseActivity {

	/**
	 * Intent extra with the search words; onCreate reads it through getExtras(), so the launching
	 * intent must carry it. The same value becomes the screen title.
	 */
	public static final String KEY = "GQTopsearchActivity.key";
	private PullToRefreshListView mListView;
	private GQSearchItemListAdapter mAdapter;
	private ArrayList<GQSearchItemData> mListDatas = new ArrayList<GQSearchItemData>();
	private TextView mNoValueText;
	private String mKey;
	/**
	 * Last page that returned items; pull-up asks for mPage + 1. After pages 1 and 2 load, mPage
	 * is 2 and pull-up requests 3. If page 3 comes back empty, mPage stays 2, so the next pull-up
	 * asks for 3 again.
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gq_topsearch);
		mKey = getIntent().getExtras().getString(KEY);
		((TextView) findViewById(R.id.title)).setText(mKey);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNoValueText = (TextView) findViewById(R.id.gq_topsearch_no_value);
		mListView = (PullToRefreshListView) findViewById(R.id.gq_topsearch_list);
		mAdapter = new GQSearchItemListAdapter(this, mListDatas);
		mListView.setAdapter(mAdapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				search(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				search(mPage + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's header takes position 0
				int index = position - mListView.getRefreshableView().getHeaderViewsCount();
				// Rows outside the data range, such as the header or a footer, are ignored. With
				// one header, position 1 maps to mListDatas index 0.
				if (index >= 0 && index < mListDatas.size()) {
					Bundle bundle = new Bundle();
					bundle.putString(GQDetailActivity.ID, mListDatas.get(index).getId());
					ActivityUtil.jump(GQTopsearchActivity.this, GQDetailActivity.class, bundle);
				}
			}
		});
		search(1);
	}

	private void search(int page) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("words", mKey);
			// The page goes to the server as a string.
			obj.put("page", String.valueOf(page));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The page doubles as the request id that onSuccess reads. When postRequest reports false,
		// the refresh is ended here, because otherwise only the callbacks below end it.
		if (!postRequest("gq", "topsearch", obj, page)) {
			mListView.onRefreshComplete();
		}
	}

	/** 请求 id 即页码 */
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		ArrayList<GQSearchItemData> datas = null;
		try {
			GQSearchItemListData listData = GQSearchItemListData.toBean(new JSONObject(json.getData()));
			if (listData != null) {
				datas = listData.getmDatas();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A first-page response clears the list even when it is empty or fails to parse, so a
		// refresh with no results shows the no-value text.
		if (id == 1) {
			mListDatas.clear();
		}
		if (datas != null && datas.size() > 0) {
			mListDatas.addAll(datas);
			// Only a page with items is recorded as loaded.
			mPage = id;
		} else if (id > 1) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
		// The empty view depends on the whole list, not on this response.
		mNoValueText.setVisibility(mListDatas.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	protected void onFail(JsonResponse response, int id) {
		super.onFail(response, id);
		mListView.onRefreshComplete();
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		mListView.onRefreshComplete();
	}
}
