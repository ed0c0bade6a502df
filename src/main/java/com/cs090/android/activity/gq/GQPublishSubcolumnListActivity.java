/*
 * Lists the subcolumns of one column, loaded by a POST with apiname gq and method subcolumn, and
 * opens the publish screen for the row the user taps. onCreate reads the column id and name from
 * the intent. initConponent sets up the title bar, adds a pull-to-refresh MyListView and starts a
 * refresh; the refresh listener calls buildTask. buildTask sends the encoded id, and parseJson
 * turns the reply into list rows or an empty-state text. When the publish screen returns success,
 * or result code 10, this activity finishes with the same result.
 */
package com.cs090.android.activity.gq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.GQSubcolumnListAdapter;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.data.GQSubcolumn2Data;
import com.cs090.android.data.GQSubcolumn2ListData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GQPublishSubcolumnListActivity extends Activity {

	/**
	 * Extra keys for this screen's own column id and name; launching the publish screen uses
	 * GQPublishMainFragment's keys instead.
	 */
	public static final String COLUMNID = "GQPublishSubcolumnListActivity.COLUMNID";
	public static final String COLUMNNAME = "GQPublishSubcolumnListActivity.COLUMNNAME";
	private GQSubcolumnListAdapter mAdapter;
	private MyListView mListView;
	private GQSubcolumn2ListData mDatas;
	private ArrayList<GQSubcolumn2Data> mListDatas;
	private String mId, mName;
	/**
	 * Set to 1 by every buildTask call, so each reply clears and replaces the list.
	 */
	private int mPage = 0;
	/**
	 * Empty-state text shown in place of the list when no rows are loaded.
	 */
	private TextView mNoValueText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_subcolumn_list_layout);
		Bundle mBundle = getIntent().getExtras();
		mId = mBundle.getString(COLUMNID);
		mName = mBundle.getString(COLUMNNAME);
		initConponent();
	}

	/**
	 * 初始化界面
	 * */
	private void initConponent() {
		initTitleBar();
		mNoValueText = (TextView) findViewById(R.id.gq_subcolumn_no_value);
		mListDatas = new ArrayList<GQSubcolumn2Data>();
		mListView = new MyListView(GQPublishSubcolumnListActivity.this);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_title)));
		mListView.setDividerHeight(1);
		mListView.setFadingEdgeLength(0);
		((LinearLayout) findViewById(R.id.gq_subcolumn_body_layout)).addView(mListView,layParams);

		// Pull-to-refresh re-enables loading before fetching, since buildTask sends nothing while
		// the adapter reports no more data.
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				mListView.removeFootView();
				mAdapter.setIsNeedMore(true);
				buildTask(true);
			}
		});
		mAdapter = new GQSubcolumnListAdapter(GQPublishSubcolumnListActivity.this,mListDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position 0 is the pull-to-refresh header
				if (position > 0 && position <= mListDatas.size()) {
					// position - 1 maps list positions to rows, so position 1 opens mListDatas[0].
					Bundle mBundle = new Bundle();
					mBundle.putString(GQPublishMainFragment.COLUMNID, mListDatas.get(position-1).getId());
					mBundle.putString(GQPublishMainFragment.COLUMNNAME, mListDatas.get(position-1).getTitle());
                    // Request code 2 is the one onActivityResult checks for RESULT_OK.
                    ActivityUtil.jumpForResult(GQPublishSubcolumnListActivity.this, GQPublishMainFragment.class, 2, mBundle);
				}
			}
		});
		mListView.startReftesh();
	}

	/**
	 * 初始化标题
	 * */
	private void initTitleBar(){
		Typeface iconfont = StrUtils.getIconTypeface(this);
        TextView mMiddleText = (TextView) findViewById(R.id.title);
        mMiddleText.setText(mName);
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

	/**
	 * Stops overlapping requests; it is set before the POST and cleared in both callbacks.
	 */
	private boolean isTaskWorking;

	/**
	 * 获取数据的接口
	 * */
	private void buildTask(boolean isShowProgress) {
		// The list is shown again before the request so an earlier empty state does not stay up
		// during a refresh.
		mNoValueText.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mPage = 1;
		// Sends a request only when none is in flight and the adapter still wants data.
		if (!isTaskWorking && mAdapter.getIsNeedMore()) {
			isTaskWorking = true;
			HashMap<String, String> dataMap = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", mId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dataMap.put("apiname", "gq");
			dataMap.put("method", "subcolumn");
			// The id goes as a JSON object passed through BaseRequest.getEnData under the endata
			// field.
			dataMap.put("endata", BaseRequest.getEnData(obj));
			OkHttpUtils.post().url("https://api.portal.example/")
					.headers(BaseRequest.getRequestHeaders()).params(dataMap)
					.build()
					.execute(new JsonResponseCallBack() {
						@Override
						public void onResponse(String jsonStr, int id) {
							super.onResponse(jsonStr, id);
							isTaskWorking = false;
							JsonResponse json = ParseBaseResponse.parseJsonResponse(jsonStr);
							parseJson(json);
						}
						@Override
						public void onError(Call call, Exception e, int id) {
							// A failed request turns off loading until the next pull sets it
							// again, and shows the empty text only when no rows were loaded
							// before.
							super.onError(call, e, id);
							isTaskWorking = false;
							mAdapter.setIsNeedMore(false);
							if (mListDatas.size() == 0) {
								mNoValueText.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
							Toast.makeText(GQPublishSubcolumnListActivity.this,
									getString(R.string.neterr),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 解析json数据
	 * @param json
	 * */
	void parseJson(JsonResponse json) {
		if (json == null) {
			Toast.makeText(this, getString(R.string.neterr),
					Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
			return;
		}
		int code = json.getState();
		if (code != 200) {
			String msg = json.getMsg();
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
			if (code == 300) {
				Intent jumpIntent = new Intent(this, LoginActivity.class);
				startActivity(jumpIntent);
			}
		}else {
			JSONObject obj = null;
			try {
				// A data field that is not a JSON object leaves obj null and leads to the
				// backend-error toast.
				obj = new JSONObject(json.getData());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (obj == null) {
				Toast.makeText(GQPublishSubcolumnListActivity.this, "后台数据错误",
						Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
			} else {
				mDatas = GQSubcolumn2ListData.toBean(obj);
				// Page 1 replaces the rows; since buildTask always sets page 1, rows are never
				// appended to earlier ones here.
				if (mPage == 1) {
					mListDatas.clear();
				}
				if (mDatas != null && mDatas.getmDatas() != null) {
					// An empty reply turns off further loading until the next pull-to-refresh.
					if (mDatas.getmDatas().size() == 0) {
						mAdapter.setIsNeedMore(false);
					}
					mListDatas.addAll(mDatas.getmDatas());
				}
				if (mListDatas.size() == 0) {
					mNoValueText.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				if (mPage == 1) {
					mAdapter.notifyDataSetInvalidated();
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 is checked first and passed up for any request code; otherwise only
		// request 2 with RESULT_OK closes this list as a success.
		if (resultCode == 10) {
			setResult(10);
			finish();
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are keyed by the column name from the intent; onPause ends the same
		// page.
		StatService.onPageStart(this, mName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mName);
	}
}
