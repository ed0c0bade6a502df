/*
 * Shows a paged topic ranking list that grows as the user pulls up. A request for the current
 * pageNum is sent with postRequest; a successful response is posted on a private EventBus as
 * ParseTopicData. onEventAsync parses it on a background thread into TopicDetail rows and a page
 * count, then posts StickyTopicData. onEventMainThread ends the refresh, fills the shared mTopics
 * list and rebuilds the listeners. pageNum is state shared by every path: pull-down and reload
 * reset it to 1, and pull-up raises it by one.
 */
package com.cs090.android.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ThemelistAdapter;
import com.cs090.android.activity.local.Topic_Detail_NewStyle_Activity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.TopicDetail;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题榜界面
 *
 */
public class LocalFragment3 extends ChildBaseFragment {
    /**
     * pageSize holds the page count from the server's "multi" block and stays 0 until one is
     * parsed, so pageNum < pageSize is false until then and only the one-way refresh listener is
     * installed.
     */
    private int pageNum;
    private int pageSize;
    
    /**
     * The adapter is built on this list and never replaced; page 1 clears and refills it, later
     * pages append to it.
     */
    private List<TopicDetail> mTopics;
    private ThemelistAdapter mThemelistAdapter;
    private PullToRefreshListView listview;
    
    private Multi multi;
    private Gson gson;
    /**
     * A private bus instance, so only events posted through this field reach this fragment's
     * handlers; it is registered in onCreate and unregistered in onDestroy.
     */
    private EventBus eventBus = new EventBus();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = LocalFragment3.class.getSimpleName();
        eventBus.register(this);
        gson = Cs090Application.getInstance().getGson();
        pageNum = 1;
        mTopics = new ArrayList<TopicDetail>();
    }
    
	@Override
	public String setFragmentName() {
		return "话题榜";
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_localfragment1, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
        
        // Offline, the pull gesture is disabled and the error view shown; getData below then runs
        // only the local step, which does nothing.
        if(NetWorkUtil.isNetworkConnected(getActivity())){
        	setLoadingView(listview);
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else {
        	setNetErrView(listview);
        	listview.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        
        listview.getRefreshableView().setDividerHeight(0);
        mThemelistAdapter = new ThemelistAdapter(mTopics, getActivity());
        listview.setAdapter(mThemelistAdapter);
        getData();
        return view;
    }

    private void getData(){
    	getFromLocal();
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
        	getFromOnLine();
        }
    }

    private void getFromLocal() {
    }

    /**
     * The page number is sent as a string, e.g. {"page":"2"} after one pull-up from the first
     * page.
     */
    private void getFromOnLine() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "" + pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest("weibo", "toplist", obj);
    }

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Parsing is handed to onEventAsync, which runs on a background thread, rather than done
		// here.
		eventBus.post(new ParseTopicData(json));
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		// Ends the pull indicator; pageNum is left as it was when the request was sent.
		listview.onRefreshComplete();
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listview.onRefreshComplete();
	}
	
	/**
	 * This runs on a background thread. Only state 200 reaches it through onSuccess; a failed
	 * state goes to onFail, which ends the list's refresh.
	 */
	public void onEventAsync(ParseTopicData event){
		JsonResponse result = event.result;
		if(result.getState() != 200){
			String msg = result.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}else{
			String data = result.getData();
			List<TopicDetail> temp = new ArrayList<TopicDetail>();
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj.has("list")){
					JSONArray array = jobj.getJSONArray("list");
					// The TypeToken keeps the generic element type, so Gson builds TopicDetail
					// objects for the array.
					Type t = new TypeToken<List<TopicDetail>>(){}.getType();
					temp = gson.fromJson(array.toString(), t);
				}
				
				// The page count is read on page 1, or on a later page if none was stored yet;
				// otherwise the earlier value stays.
				if(jobj.has("multi") && (pageNum == 1 || multi == null)){
					JSONObject obj = jobj.getJSONObject("multi");
					multi = gson.fromJson(obj.toString(), Multi.class);
					// maxpages arrives as a string and is parsed to an int, e.g. "5" gives
					// pageSize 5.
					pageSize = Integer.valueOf(multi.getMaxpages());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a JSONException, temp keeps whatever it held, often an empty list, so the
			// main-thread handler still runs and ends the refresh.
			eventBus.post(new StickyTopicData(temp, pageSize));
		}
	}
	
	public void onEventMainThread(StickyTopicData event){
		List<TopicDetail> data = event.data;
		listview.onRefreshComplete();
		// Passes whether more pages remain: with pageSize 5, pages 1 to 4 give true and page 5
		// gives false.
		ListViewStatusMaster.setListViewState(pageNum < pageSize, listview, getActivity());
		// Rebuilt on each result because the choice between two-way and one-way refresh depends on
		// the current pageNum and pageSize.
		setRefreshListenner();
		// An empty result shows the empty view only on page 1; an empty later page keeps the rows
		// already shown.
		if (data == null) {
			if (pageNum == 1) {
				setEmptyView(listview);
			}
		} else {
			if(data.size() == 0){
				if (pageNum == 1) {
					setEmptyView(listview);
				}
			}else{
				// Page 1 replaces the old rows so a pull-down refresh does not show them twice.
				if (pageNum == 1 && mTopics.size() > 0) {
					mTopics.clear();
				}
				
				mTopics.addAll(data);
				mThemelistAdapter.setDatas(mTopics);
				
				setUpListenner();
			}
		}
	}
	
	private void setUpListenner(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one, so a tap reporting position 1 opens mTopics.get(0).
				TopicDetail c = mTopics.get(position - 1);
                String topicId = c.getId();
                Intent i = new Intent(getActivity(), Topic_Detail_NewStyle_Activity.class);
                i.putExtra("topicId", topicId);
                startActivity(i);
			}
		});
	}
	
	private void setRefreshListenner(){
		// While pages remain, pull-down restarts at page 1 and pull-up asks for the next page, but
		// only when online. On the last page only a restart from page 1 is offered.
		if(pageNum < pageSize){
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					getData();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (NetWorkUtil.isNetworkConnected(getActivity())) {
						pageNum++;
						getFromOnLine();
					}
				} 
			});
		}else {
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					getData();
				}
			});
		}
	}
	
	/**
	 * Carries the raw response from onSuccess to the background handler.
	 */
	private class ParseTopicData{
		JsonResponse result;

		public ParseTopicData(JsonResponse result) {
			this.result = result;
		}
	}
	
	/**
	 * Carries the parsed rows and page count back to the main thread.
	 */
	private class StickyTopicData{
		List<TopicDetail> data;
		int pageSize;
		
		public StickyTopicData(List<TopicDetail> data,int pageSize) {
			this.data = data;
			this.pageSize = pageSize;
		}
	}

    
	@Override
	protected void reload() {
		super.reload();
		if (!NetWorkUtil.isNetworkConnected(getActivity())) {
			Log.i("TAG", "没有网络连接");
			Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
		}else{
			// Online, a reload restarts from page 1 by the same path as a pull-down.
			pageNum=1;
			getData();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}
	
	/**
	 * 设置ListView 自动触发下拉刷新
	 */
	public void setListViewToRefresh(){
		// At the top the refresh starts at once; otherwise the list only scrolls up, and another
		// call is needed to refresh.
		if (isListViewReachTopEdge(listview.getRefreshableView())) {
			listview.setRefreshing();
		} else {
			listview.getRefreshableView().smoothScrollToPosition(0);
		}
	}
	
	/**
	 * This is true only when the first item is visible and its top is flush with the list edge.
	 * An empty list, with no row 0, counts as at the edge.
	 */
	public boolean isListViewReachTopEdge(final ListView listView) {
		boolean result = false;
		if (listView.getFirstVisiblePosition() == 0) {
			final View topChildView = listView.getChildAt(0);
			result = (topChildView == null) || (topChildView.getTop() == 0);
		}
		return result;
	}
	
	

}
