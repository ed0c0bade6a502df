/*
 * Shows a pull-to-refresh list of topics that a search box can filter, paging through the weibo
 * topic_search request. Each text change and the enter key call search(), which resets to page 1
 * and passes to getTopicList(). That method either restores the cached unfiltered first page or
 * posts a request whose reply arrives in onSuccess(). onSuccess() reads isSearch and pageNum as
 * they are when the reply arrives, fills mdatas, which the adapter shows, and picks the refresh
 * listener from the page counts. Tapping a row opens that topic's detail screen.
 */
package com.cs090.android.activity.local;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.TopicSearchAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.RecommendTopic;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicSearchActivity extends BaseActivity {

	PullToRefreshListView listview;
	TopicSearchAdapter topicSearchAdapter;
	View header;
	View header_content;

	boolean isSearch;
	EditText editText;
	ImageView img_clear;
	int pageNum;

	Gson gson;
	private Type recommendTopicType;

	/**
	 * Cache of the unfiltered first page only: onSuccess replaces it with the reply's list object,
	 * and later pages are never added to it.
	 */
	List<RecommendTopic> alldatas;
	/**
	 * Backing list handed to the adapter in onCreate, so it is only cleared and refilled in place,
	 * never reassigned.
	 */
	List<RecommendTopic> mdatas;

	Multi multi; // 搜索条件返回的分页信息
	Multi allmulti;// 非搜索条件返回的分页信息

	String words;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_search);

		gson = Cs090Application.getInstance().getGson();
		recommendTopicType = new TypeToken<List<RecommendTopic>>() {
		}.getType();

		alldatas = new ArrayList<RecommendTopic>();
		mdatas = new ArrayList<RecommendTopic>();

		topicSearchAdapter = new TopicSearchAdapter(mdatas, this);

		initData();
		initView();

		// Page 0 leaves the page key out of the request, and alldatas is still empty, so this
		// first load always goes to the network; pageNum is already 1, so onSuccess treats the
		// reply as page 1.
		getTopicList("", 0);
	}

	private void initData() {
		words = "";
		pageNum = 1;
		isSearch = false;
	}

	private void initView() {

		Typeface tf = StrUtils.getIconTypeface(this);

		TextView tv_back = (TextView) findViewById(R.id.back);
		TextView tv_submit = (TextView) findViewById(R.id.menu);
		TextView tv_title = (TextView) findViewById(R.id.title);

		editText = (EditText) findViewById(R.id.searchText);
		img_clear = (ImageView) findViewById(R.id.clear);

		tv_back.setTypeface(tf);

		tv_submit.setVisibility(View.INVISIBLE);
		tv_title.setText("全部话题");

		listview = (PullToRefreshListView) findViewById(R.id.listView1);

		header = LayoutInflater.from(this).inflate(
				R.layout.header_topic_search, null);
		header_content = header.findViewById(R.id.header_content);
		listview.getRefreshableView().addHeaderView(header);
		listview.setAdapter(topicSearchAdapter);
		ListViewStatusMaster.setListViewState(false, listview, this);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header rows come before the topics, so position 2 maps to mdatas
				// index 0 and lower positions are ignored.
				if (position < 2) {
					return;
				}
				RecommendTopic rt = mdatas.get(position - 2);

				Intent i = new Intent(TopicSearchActivity.this,
						Topic_Detail_NewStyle_Activity.class);
				i.putExtra("topicId", rt.getId());
				startActivity(i);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					img_clear.setVisibility(View.INVISIBLE);
				} else {
					img_clear.setVisibility(View.VISIBLE);
				}
				// Runs on every edit, including the clear button, so each keystroke starts a new
				// page-1 load, and emptying the box returns to the unfiltered list.
				search();
			}
		});

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
					img_clear.setVisibility(View.VISIBLE);
				} else {
					img_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

		img_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.getText().clear();
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				// Returning false lets the key event continue on to the EditText.
				return false;
			}
		});

	}

	private void search() {
		words = editText.getText().toString().trim();
		// Whitespace-only input trims to empty and so counts as no search.
		if (TextUtils.isEmpty(words)) {
			isSearch = false;
		} else {
			isSearch = true;
		}
		pageNum = 1;
		getTopicList(words, pageNum);
	}

	private void getTopicList(String words, int page) {

		// The test uses the field pageNum, not the page argument. Example: clearing the box after
		// a search, once the full list has loaded, copies alldatas back into mdatas with no
		// request; a pull-down refresh of the unfiltered list takes this path too.
		if (!isSearch && alldatas.size() > 0 && pageNum == 1) {

			mdatas.clear();
			mdatas.addAll(alldatas);
			topicSearchAdapter.notifyDataSetChanged();

			boolean canLoadMore = false;
			if (allmulti != null) {
				// Example: maxpages 3 at page 1 allows pulling up for more; with no allmulti yet,
				// loading more stays off.
				if(Integer.valueOf(allmulti.getMaxpages()) > pageNum){
					canLoadMore = true;
				}else{
					canLoadMore = false;
				}
			}
			ListViewStatusMaster.setListViewState(canLoadMore, listview, this);
			setupListenner(canLoadMore);

		} else {

			JSONObject obj = new JSONObject();
			try {

				if (!TextUtils.isEmpty(words))
					obj.put("words", words);

				// The page is sent as a string; values below 1 are left out.
				if (page > 0)
					obj.put("page", page + "");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			postRequest("weibo", "topic_search", obj);
		}
	}

	private void setupListenner(boolean canLoadMore) {
		if (canLoadMore) {
			// With more pages left, pulling up increments pageNum and requests the next page,
			// while pulling down resets to page 1.
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					getTopicList(words, pageNum);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pageNum++;
					getTopicList(words, pageNum);
				}

			});
		} else {
			// On the last page only a refresh of page 1 is wired.
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					getTopicList(words, pageNum);
				}
			});
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);

		listview.onRefreshComplete();

		// While the cached full list is shown on page 1 no unfiltered request is pending, so a
		// first-page reply here belongs to an earlier search.
		if (!isSearch && pageNum == 1 && alldatas.size() > 0) {
			return;
		}

		LogUtil.d("topic_search", json.getData());
		JSONObject obj;
		try {
			obj = new JSONObject(json.getData());
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<RecommendTopic> topics = gson.fromJson(array.toString(),
						recommendTopicType);

				// Page 1 replaces the shown rows; any later page appends to them. alldatas takes
				// the reply list itself, while mdatas gets copies of its elements.
				if (pageNum == 1) {
					mdatas.clear();
					if (!isSearch){
						alldatas = topics;
					}
				}

				mdatas.addAll(topics);
			}

			// Paging info goes to multi or allmulti by the mode at reply time, so search paging
			// never overwrites the unfiltered counts.
			if (isSearch) {
				if (obj.has("multi")) {
					multi = gson.fromJson(obj.getJSONObject("multi")
							.toString(), Multi.class);
				}
			} else {
				if (obj.has("multi")) {
					allmulti = gson.fromJson(obj.getJSONObject("multi")
							.toString(), Multi.class);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (isSearch) {
			// The header block is hidden while results are filtered.
			header_content.setVisibility(View.GONE);
		} else {
			header_content.setVisibility(View.VISIBLE);
		}

		topicSearchAdapter.notifyDataSetChanged();

		boolean canLoadMore = false;
		// Same rule as the cached path: more pages only while maxpages exceeds pageNum, so at page
		// 3 of 3 pulling up turns off.
		if (isSearch) {
			if (multi != null) {
				if(Integer.valueOf(multi.getMaxpages()) > pageNum){
					canLoadMore = true;
				}else{
					canLoadMore = false;
				}
			}
		} else {
			if (allmulti != null) {
				if(Integer.valueOf(allmulti.getMaxpages()) > pageNum){
					canLoadMore = true;
				}else{
					canLoadMore = false;
				}
			}
		}
		ListViewStatusMaster.setListViewState(canLoadMore, listview, this);
		setupListenner(canLoadMore);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		// Only stops the refresh indicator; lists, paging info and pageNum stay as they were.
		super.onFail(json, id);
		listview.onRefreshComplete();
	}

}
