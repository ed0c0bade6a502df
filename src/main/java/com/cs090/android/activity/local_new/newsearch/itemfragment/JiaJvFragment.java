/*
 * Runs a paged keyword search of type 4 and shows the results as JiajvInfo rows in a
 * pull-to-refresh list. onCreateView takes the keyword from the hosting activity's intent and
 * calls postRequest with "main"/"search". onSuccess passes the response over EventBus to
 * onEventAsync, which parses "list" and "maxpages" off the main thread, then posts the rows to
 * onEventMainThread to fill formCards. pageNum is the page cursor shared by all handlers: reset to
 * 1 on pull-down, raised on pull-up while below pageSize, and lowered again by the error handlers
 * for later pages. setRefreshMode swaps between two-way paging and pull-down-only mode.
 */
package com.cs090.android.activity.local_new.newsearch.itemfragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.newsearch.adapter.JiaJvAdapter;
import com.cs090.android.activity.local_new.newsearch.info.JiajvInfo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaJvFragment extends ChildBaseFragment {

	 private TextView tv_title;
	    private TextView btn_right;

	    private Typeface iconfont;

	    private Typeface tf;
	    /**
	     * The bus is the shared default, but the private event types below reach only this
	     * fragment's handlers, even when FangChanFragment declares inner classes with the same
	     * names.
	     */
	    private EventBus eventBus=EventBus.getDefault();

	    private Gson gson;
	    private String currentFid;


	    private String currentName;
	    private MoudleHelper moudleHelper;

	    /**
	     * Page last requested, starting at 1; every handler compares it with 1 to choose between
	     * replacing and appending.
	     */
	    private int pageNum;//页数
	    private Multi multi;
	    /**
	     * Total page count from "maxpages". It is 0 before any response is parsed, so an early
	     * pull-up only closes the footer.
	     */
	    private int pageSize;
	    private PopupWindow popmenu;
	    private ListView poplistview;


	    /**
	     * Sent as "words". If it is null, org.json's put drops the key from the body.
	     */
	    private String keyword;


	    private String orderBy;
	    private PullToRefreshListView listView;
	    /**
	     * Rows shown by the adapter; replaced on page 1 and appended on later pages.
	     */
	    private ArrayList<JiajvInfo> formCards;
	    /**
	     * Created only when page 1 has rows, so the clear paths null-check it.
	     */
	    private JiaJvAdapter forumCardAdapter;


	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
	        View view=inflater.inflate(R.layout.fragment_esf,container,false);

	        listView = (PullToRefreshListView) view.findViewById(R.id.listview);

	        //填充字体...
	        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	        // Subscribing here, before getThreadList, ensures the async parser is registered when
	        // the first onSuccess posts.
	        eventBus.register(this);

	        formCards=new ArrayList<>();

	        orderBy="lastpost";
	        pageNum=1;

	        //字体文件.....
	        iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");

	        gson=Cs090Application.getInstance().getGson();

	        moudleHelper=new MoudleHelper(getActivity());


	        //初始化数据
	        initData();

	        // Shows either a loading placeholder or a network-error placeholder before the first
	        // result.
	        if (NetWorkUtil.isNetworkConnected(getActivity())){
	            setLoadingView(listView);
	        }else {
	            setNetErrView(listView);
	        }

	        getThreadList();

	        // Runs after getThreadList, so the list ends up in BOTH mode with the two-way
	        // listener, not the PULL_FROM_START set there.
	        setRefreshMode(true);

	        return view;
	    }


	    /**
	     * Reads the search input from the activity's intent. A GOTOCATEGORY intent supplies "id"
	     * and "name". A "home_jump_bbs" intent supplies "fid", "name" and "words". Any other
	     * intent gives the "keyword" and "fid" extras. Only keyword is used by the request.
	     */
	    private void initData(){
	        //初始化数据
	        Intent intent = getActivity().getIntent();

	        //如果是转向帖子的列表获取fid ，fname
	        if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)){
	            // Both category branches read the params map only when REQUESTPARAMS is also a
	            // category of the intent.
	            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)){
	                String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
	                Map<String, String> map = Utils.transStringToMap(mapString);
	                if (map.containsKey("id")){
	                    currentFid = map.get("id");
	                }
	                if (map.containsKey("name")){
	                    currentName = map.get("name");
	                }
	                if (tv_title != null)
	                    tv_title.setText(currentName);
	            }

	        }else if (intent.hasCategory("home_jump_bbs")){
	            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)){
	                String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
	                Map<String, String> map = Utils.transStringToMap(mapString);
	                if (map.containsKey("fid")){
	                    currentFid = map.get("fid");
	                }
	                if (map.containsKey("name")){
	                    currentName= map.get("name");
	                }
	                if(map.containsKey("words")){
	                    keyword=map.get("words");
	                }
	                if (tv_title != null)
	                    tv_title.setText(currentName);
	            }

	        }else {

	            keyword= intent.getStringExtra("keyword");
	            currentFid = intent.getStringExtra("fid");
	        }
	    }

	    /**
	     * Configures the pull-down header and shows the spinner. A request is sent only when the
	     * network is connected.
	     */
	    private void getThreadList(){
	        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        listView.getLoadingLayoutProxy().setTextTypeface(tf);
	        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
	        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
	        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
	        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
	        listView.setRefreshing();
	        if (NetWorkUtil.isNetworkConnected(getActivity())){
	            getFromonLine();
	        }
	    }

	    /**
	     * Sends keyword, the fixed type 4 and pageNum as text. For example, pageNum 3 gives
	     * "page":"3".
	     */
	    private void getFromonLine(){

	        String apiname="main";
	        String method="search";
	        Cs090Application.getInstance().getUser_2();

	        JSONObject obj = new JSONObject();
	        try {

	            obj.put("words",keyword);
	            // FangChanFragment sends 5 here with the same other fields.
	            obj.put("type",4);
	            obj.put("page",pageNum + "");
	           

	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        postRequest(apiname,method,obj);
	    }


	    @Override
	    public String setFragmentName() {
	        return null;
	    }

	    /**
	     * Moves the raw response from onSuccess to the background parser.
	     */
	    private class ParseThreadListEvent{
	        JsonResponse json;
	        public ParseThreadListEvent(JsonResponse json){
	            this.json=json;
	        }
	    }

	    /**
	     * Moves the parsed rows, or null, back to the UI thread.
	     */
	    private class StickCardList{

	        List<JiajvInfo> cards;
	        public StickCardList(List<JiajvInfo> cards){

	            this.cards=cards;
	        }
	    }


	    /**
	     * Called by EventBus on a background thread. A missing or empty "list", or invalid JSON,
	     * leaves temp null, which the main handler treats as no rows.
	     */
	    public void onEventAsync(ParseThreadListEvent event){

	        JsonResponse result=event.json;
	        String data = result.getData();

	        Type type=new TypeToken<List<JiajvInfo>>(){}.getType();
	        List<JiajvInfo> temp=null;

	        try {
	            JSONObject obj=new JSONObject(data);

	            if (obj.has("list")){
	                JSONArray array = obj.getJSONArray("list");

	                //传递类型进行转换

	                if (array.length()>0){
	                    // Gson converts the array into JiajvInfo objects.
	                    temp = gson.fromJson(array.toString(),type);
	                }

	                if (array ==null){
	                    listView.onRefreshComplete();
	                    Toast.makeText(getActivity(),"没有了",Toast.LENGTH_SHORT).show();
	                    setRefreshMode(false);
	                }
	            }


	            if (obj.has("maxpages")){
	                // getString returns a numeric value as text as well, so both 5 and "5" give
	                // pageSize 5.
	                pageSize = Integer.valueOf(obj.getString("maxpages"));
	            }


	        } catch (JSONException e) {
	            e.printStackTrace();
	        }


	        // Always posted, even after a JSONException, so the refresh animation is always closed
	        // on the main thread.
	        eventBus.post(new StickCardList(temp));
	    }

	    /**
	     * On the UI thread, with no rows: page 1 is cleared and shows the empty view, and pull-up
	     * is disabled for any page. With rows: page 1 gets a new adapter and two-way mode again,
	     * while later pages extend formCards.
	     */
	    public void onEventMainThread(StickCardList event){
	        //去除轮询对话框
	        dissMissProgressDialog();
	        listView.onRefreshComplete();
	        List<JiajvInfo> temp = event.cards;

	        if (temp ==null || temp.size()==0){
	            if (pageNum==1){
	                formCards.clear();
	                if (forumCardAdapter!=null)
	                    forumCardAdapter.notifyDataSetChanged();
	                setEmptyView(listView);
	            }
	            setRefreshMode(false);
	        }else {
	            if (pageNum==1){
	                formCards.clear();
	                formCards.addAll(temp);

	                forumCardAdapter = new JiaJvAdapter(formCards,getActivity());
	                listView.setAdapter(forumCardAdapter);
	                setRefreshMode(true);
	            }else {
	                formCards.addAll(temp);
	                // Hands the adapter the same, now longer, list it already holds.
	                forumCardAdapter.setDatas(formCards);
	            }
	        }
	    }

	    @Override
	    protected void onFail(JsonResponse json, int id) {
	        // The empty view is shown whichever page failed.
	        super.onFail(json, id);
	        listView.onRefreshComplete();
	        setEmptyView(listView);

	        // A failed later page is asked for again by the next pull-up.
	        if (pageNum > 1) {
	            pageNum--;
	        }
	    }

	    @Override
	    protected void onSuccess(JsonResponse json, int id) {
	        // Data that is null is handled directly here; any other data is sent for background
	        // parsing.
	        super.onSuccess(json, id);

	        if (json.getData()==null){
	            listView.onRefreshComplete();
	            if (pageNum==1){
	                formCards.clear();
	                if (forumCardAdapter!=null)
	                    forumCardAdapter.notifyDataSetChanged();
	            }
	            setEmptyView(listView);
	        }else {
	            eventBus.post(new ParseThreadListEvent(json));
	        }
	    }

	    @Override
	    protected void onNetWorkError(Call call, Exception e, int id) {
	        super.onNetWorkError(call, e, id);
	        listView.onRefreshComplete();
	        if (pageNum==1){
	            formCards.clear();
	            if (forumCardAdapter!=null)
	                forumCardAdapter.notifyDataSetChanged();
	            setEmptyView(listView);
	        }
	        // A failed later page is asked for again by the next pull-up.
	        if (pageNum > 1) {
	            pageNum--;
	        }
	    }

	    @Override
	    protected void reload() {
	        // Resets the cursor after the base class reload; it does not request anything itself.
	        super.reload();
	        if (NetWorkUtil.isNetworkConnected(getActivity())){
	            pageNum=1;
	        }
	    }

	    /**
	     * true installs two-way paging, false installs pull-down only plus the end-of-list toast.
	     */
	    private void setRefreshMode(boolean canLoadMore){

	        if (canLoadMore){
	            listView.setMode(PullToRefreshBase.Mode.BOTH);
	            listView.getLoadingLayoutProxy().setTextTypeface(tf);
	            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));

	            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
	            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
	            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");

	            listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
	            listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
	            listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
	            // Drops the end-of-list toast listener left by the false branch.
	            listView.setOnLastItemVisibleListener(null);
	            setUpListenner2();
	        }else {
	            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
	            setUpListenner1();
	            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	                @Override
	                public void onLastItemVisible() {
	                    Toast.makeText(getActivity(),"没有了哦", Toast.LENGTH_SHORT).show();
	                }
	            });
	        }
	    }

	    /**
	     * Pull-down-only listener: a refresh reloads page 1, and a non-empty result turns two-way
	     * mode on again.
	     */
	    private void setUpListenner1() {
	        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	                String label = CalendarUtil.getDateTimeString(new Date());

	                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + label);

	                pageNum = 1;

	                getFromonLine();
	            }
	        });
	    }

	    /**
	     * Handles both directions: a pull-down restarts from page 1, and a pull-up loads the next
	     * page.
	     */
	    private void setUpListenner2() {
	        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	                String label = CalendarUtil.getDateTimeString(new Date());

	                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + label);

	                pageNum = 1;

	                getFromonLine();
	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	                //如果当前的页数小于总页数  pageSize  >> 加载更多内容...
	                if (pageNum<pageSize){
	                    // The increment happens first, so the request carries the new page. For
	                    // example, with pageNum 2 and pageSize 2 nothing is sent.
	                    pageNum++;
	                    getFromonLine();
	                }else {
	                    // Closes the footer, because no request will arrive to end it.
	                    listView.onRefreshComplete();
	                }
	            }
	        });
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Pairs with the register call in onCreateView, so events stop reaching a destroyed
	        // fragment.
	        eventBus.unregister(this);
	    }


}
