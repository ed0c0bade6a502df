/*
 * Shows a ranking list of well-known users, fetched whole with no paging. A successful response is
 * posted on the default EventBus as ParseFamousData and parsed on a background thread into
 * FamousLeo rows. It comes back as StickyFamousData on the main thread, where a new adapter
 * replaces the list. Tapping a head or name opens the user's own page or another person's page.
 * The cangotopersonalcenter flag blocks further taps until onActivityResult sees REQUESTCODE.
 */
package com.cs090.android.fragment.child;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.FamouslistAdapter_New;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.entity.FamousLeo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.OnClickHeadNameListenner;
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
 * 名人榜界面
 *
 */
public class LocalFragment4 extends ChildBaseFragment {
    private PullToRefreshListView listview;
    private List<FamousLeo> famousLeos;
    private FamouslistAdapter_New mFamouslistAdapter;
    private Gson gson;
    /**
     * The process-wide default bus; registered in onCreate and unregistered in onDestroy.
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Tags the profile screens started here so onActivityResult can reopen the tap gate only for
     * them.
     */
    private static final int REQUESTCODE = 999;
    /**
     * Set false once a profile screen starts and true again only on a result for REQUESTCODE, so
     * taps before returning start nothing.
     */
    private boolean cangotopersonalcenter;
    /**
     * Read once in onCreate; the login hook here only calls super, so this field keeps its first
     * value.
     */
    private User user;
    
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
        TAG = LocalFragment4.class.getSimpleName();
        eventBus.register(this);
        gson = Cs090Application.getInstance().getGson();
        cangotopersonalcenter = true;
        user = Cs090Application.getInstance().getUser_2();
    }

	@Override
	public String setFragmentName() {
		return "名人榜";
	}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mingrenbang, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
        
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The typeface and arrow drawable go to every loading layout; the three labels apply only
        // to the top header, which getLoadingLayoutProxy(true, false) selects.
        listview.getLoadingLayoutProxy().setTextTypeface(typeface);
        listview.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.arrow));
        listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        
        // Unlike the topic list, being offline leaves the pull gesture enabled.
        if(NetWorkUtil.isNetworkConnected(getActivity())){
        	setLoadingView(listview);
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else {
        	setNetErrView(listview);
        }
        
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

    private void getFromOnLine() {
        // Sent without page parameters, so each fetch reloads the whole list.
        postRequest("weibo", "fame_list");
    }

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Parsing is handed to onEventAsync, which runs on a background thread.
		eventBus.post(new ParseFamousData(json));
	}
	
	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listview.onRefreshComplete();
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listview.onRefreshComplete();
	}

	/**
	 * This runs off the main thread. Only state 200 reaches it through onSuccess; a non-200 state
	 * goes to onFail, which stops the refresh indicator.
	 */
	public void onEventAsync(ParseFamousData event){
		JsonResponse result = event.response;
		if(result.getState() != 200){
			String msg = result.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}else{
			String data = result.getData();
			List<FamousLeo> famous = new ArrayList<FamousLeo>();
			try {
				JSONObject jobj = new JSONObject(data);
				if(jobj.has("list")){
					JSONArray array = jobj.getJSONArray("list");
					// The TypeToken keeps the generic element type, so Gson builds FamousLeo
					// objects for the array.
					Type t = new TypeToken<List<FamousLeo>>(){}.getType();
					famous = gson.fromJson(array.toString(), t);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posted even after a JSONException or when "list" is absent, so the main thread still
			// ends the refresh and can show the empty view.
			eventBus.post(new StickyFamousData(famous));
		}
	}
	
	public void onEventMainThread(StickyFamousData event){
		// Installed on each result; a pull always refetches the full list, as no page state
		// exists.
		setRefreshListenner();
		listview.onRefreshComplete();
		
		famousLeos = event.famousLeos;
        // Unlike the topic list, an empty result always shows the empty view, since every fetch is
        // the whole list.
        if(famousLeos == null || famousLeos.size() == 0){
        	setEmptyView(listview);
        }else {
        	// Each result gets a new adapter, so the previous rows are dropped, not merged.
        	mFamouslistAdapter = new FamouslistAdapter_New(famousLeos, getActivity());
            listview.setAdapter(mFamouslistAdapter);
            initListenner();
		}
	}
    
	private void initListenner(){
		mFamouslistAdapter.setOnClickHeadNameListenner(new OnClickHeadNameListenner() {
			@Override
			public void gotoPersonalCenter(String uid) {
				if (cangotopersonalcenter) {
					if (user != null && TextUtils.equals(uid, user.getUid())) {// 如果点击项的用户id与当前用户id相同，则直接跳转到个人中心，反之跳转到他人中心
						Intent i = new Intent(getActivity(),
								PersonalActivity.class);
						startActivityForResult(i, REQUESTCODE);
					} else {
						Intent i = new Intent(getActivity(),
								OtherPersonActivity.class);
						i.putExtra("uid", uid);
						startActivityForResult(i, REQUESTCODE);
					}
					// Cleared after either screen starts, so a second quick tap cannot open
					// another profile.
					cangotopersonalcenter = false;
				}
			}
		});
	}
	
	private class ParseFamousData{
		JsonResponse response;

		public ParseFamousData(JsonResponse response) {
			this.response = response;
		}
	}
	
	private class StickyFamousData{
		List<FamousLeo> famousLeos;

		public StickyFamousData(List<FamousLeo> famousLeos) {
			this.famousLeos = famousLeos;
		}
	}
	
	private void setRefreshListenner(){
		// A single one-way listener, as the list has no further pages to pull up for.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getFromOnLine();
			}
		});
	}

    
	@Override
	protected void reload() {
		super.reload();
		if (!NetWorkUtil.isNetworkConnected(getActivity())) {
			Log.i("TAG", "没有网络连接");
			Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
		}else{
			// Shows the refresh indicator and sends the request directly, without the loading view
			// used at creation.
			listview.setRefreshing();
			getFromOnLine();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results for other request codes leave the gate closed.
    	if(requestCode == REQUESTCODE){
    		cangotopersonalcenter = true;
    	}
    }
	
	/**
	 * 设置ListView 自动触发下拉刷新
	 */
	public void setListViewToRefresh(){
		// At the top the refresh starts at once; otherwise the list only scrolls up, and another
		// call is needed.
		if (isListViewReachTopEdge(listview.getRefreshableView())) {
			listview.setRefreshing();
		} else {
			listview.getRefreshableView().smoothScrollToPosition(0);
		}
	}
	
	/**
	 * True only when row 0 is visible and flush with the top; having no child at all also counts
	 * as the top.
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
