/*
 * Shows one forum board's thread list in a pull-to-refresh list and mixes ads into its first page.
 * A load posts GetThreadListEvent and GetAdListEvent on the default EventBus, and background
 * handlers send encrypted POST requests. Each response is parsed by a second event and becomes a
 * MergeAdvertiseMentsAndFormDatasEvent, which runs on the main thread. It appends the threads, and
 * only once both isAdvertiseMentBack and isFormListBack are true does it splice in the ads and
 * refresh the adapter. Every event carries the board fid as a tag, and handlers drop events whose
 * tag differs from currentFid. The sort popup changes orderBy or isTop and triggers a reload, and
 * paging and list state survive saved instance state.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ForumCardAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.ThreadSearchActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.FormCard;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版块详细页面
 *
 */
public class ForumFragment extends ChildBaseFragment implements View.OnClickListener {
    /**
     * Taken from the application in onCreate and used to turn the server's JSON arrays into
     * FormCard objects.
     */
    private Gson gson;
    /**
     * The process-wide default bus, so other registered ForumFragment instances receive the same
     * event types; the fid tag check in each handler keeps them apart.
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * True once the ad side of the current load has finished, whether it loaded, failed, was
     * skipped for a page past 1, or was restored. The pull-down listeners reset it to false.
     */
    private boolean isAdvertiseMentBack;
    private String currentFid;
    /**
     * Rows shown by the adapter: threads with type 3 ad cards spliced in. List position minus two
     * gives the index into it.
     */
    private ArrayList<FormCard> formCards;
    /**
     * Ads waiting to be spliced, kept in their sorted order. The merge removes each ad from the
     * front once it is inserted, and ads whose position lies past the list stay here for a later
     * merge.
     */
    private ArrayList<FormCard> formCardAds;
    /**
     * One-based page of the next request. Page 1 replaces formCards, and any higher page appends
     * to it.
     */
    private int pageNum;
    /**
     * Sent as "orderby" when isTop is false. It starts as "lastpost" and is set to "" in top-only
     * mode.
     */
    private String orderBy;
    /**
     * Counterpart of isAdvertiseMentBack for the thread-list side; set after a thread page is
     * parsed or restored.
     */
    private boolean isFormListBack;
    /**
     * Page count from the response's "multi.maxpages". It stays 0 until the first thread response
     * arrives.
     */
    private int maxPage;
    private PullToRefreshListView listView;
    private ForumCardAdapter forumCardAdapter;
    private View fragmentView;
    private Activity parentActivity;//当前Fragment所在的上下文环境
    private static final int REQUEST_GET_THREAD_LIST = 5;
    private String currentFname;
    private static final int REQUEST_GET_AD = 6;
    private PopupWindow popMenu;
    private TextView tv_sort;
    private TextView tv_time;
    private Multi multi;
    /**
     * When true, the request sends istop=1 and leaves out orderby entirely.
     */
    private boolean isTop;
    private RelativeLayout sortHeader;
    private RelativeLayout notify_view;
    private Typeface tf;
    /**
     * Built in onAttach and used by moduleClick to turn an ad's module key and map into an Intent.
     */
    private MoudleHelper moudleHelper;

    /**
     * onCreate reads "fid" and "fname" from the arguments with no null check, so instances should
     * come from this factory.
     */
    public static ForumFragment newInstance(String fid, String fname) {
        ForumFragment fragment = new ForumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fid", fid);
        bundle.putString("fname", fname);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        moudleHelper = new MoudleHelper((BaseActivity) parentActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fid is the tag every event handler compares against, so it must be set before any
        // event is posted.
        currentFid = args.getString("fid");
        currentFname = args.getString("fname");
        Log.d("TAG", "====onCreate====" + currentFname);
        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        orderBy = "lastpost";
        // Registered here and unregistered only in onDestroy, so the subscriber methods stay live
        // while the view is destroyed and recreated.
        eventBus.register(this);
        gson = Cs090Application.getInstance().getGson();
        pageNum = 1;
        formCards = new ArrayList<>();

    }

    /**
     * 知道当前Fragment是否可见
     * 每当一个新的Fragment被加载的时候，它就是可见的，而其它的Fragment就是不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("TAG", "====setUserVisibleHint====####YES" + currentFname);
        } else {
            Log.e("TAG", "====setUserVisibleHint====####NO"+ currentFname);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "====onDestroy====" + currentFname);
        eventBus.unregister(this);
    }

    /**
     * 生成fragment视图，初始化控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG", "====onCreateView====" + currentFname);
        // The inflated view is cached and returned again on later calls, which keeps the list, its
        // adapter and the single sort header instead of adding a second header.
        if (fragmentView == null) {
            Log.d("TAG", "====inflater====" + currentFname);
            fragmentView = inflater.inflate(R.layout.fragment_forum_list,null);
            //ListVIew展示
            listView = ((PullToRefreshListView) this.fragmentView.findViewById(R.id.listView1));
            //通知显示区
            notify_view = (RelativeLayout) fragmentView.findViewById(R.id.notify_view);
            //排序头布局
            sortHeader = (RelativeLayout) inflater.inflate(R.layout.item_forum_sort_header, listView.getRefreshableView(), false);
            // The sort header is full width (-1 is MATCH_PARENT) and 30dp tall, converted to
            // pixels for this screen.
            int height = ScreenUtil.dip2px(parentActivity, 30);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(-1, height);
            sortHeader.setLayoutParams(p);
            tv_time = (TextView) sortHeader.findViewById(R.id.lasttesttime);
            tv_sort = (TextView) sortHeader.findViewById(R.id.tv_sort);
            //排序向下图标
            Drawable  drawable = getResources().getDrawable(R.drawable.arrow_down);
            // setCompoundDrawables draws only within the drawable's bounds, so the arrow gets an
            // explicit 20x20 pixel box.
            drawable.setBounds(0, 0, 20, 20);
            tv_sort.setCompoundDrawables(null, null, drawable, null);
            tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortMenu();
                }
            });
            String lable = CalendarUtil.getDateTimeString(new Date());
            tv_time.setText("最后更新:" + lable);
            // The header is added to the inner ListView, so it scrolls with the rows and moves
            // each row's click position down by one.
            listView.getRefreshableView().addHeaderView(sortHeader);

            //子条目点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 and 1 are header rows, so position 2 maps to formCards[0]; for
                    // example, position 5 opens formCards[3]. The size check ignores clicks past
                    // the end of the list.
                    if(position > 1 && formCards.size() > (position - 2)){
                        FormCard formCard = formCards.get(position - 2);
                        int type = formCard.getType();
                        // Type 3 is set on every ad card built from the ad response, and type 0
                        // marks a thread; any other type does nothing.
                        if(type == 3){
                            //广告类型，需要将广告点击事件发
                            AdLogRequest.doAdLog(formCard.getId() + "");

                            //模块跳转
                            moduleClick(formCard);
                        }else if(type == 0){
                            //版块列表
                            String url = formCard.getUrl();
                            String formCardId = formCard.getTid();
                            String authorid = formCard.getAuthor();
                            String fid = formCard.getFid();
                            String tname = formCard.getSubject();
                            Intent intent  = new Intent(parentActivity,FormDetailViewpageActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("tid",formCardId);
                            intent.putExtra("fid",fid);
                            intent.putExtra("authorid",authorid);
                            intent.putExtra("title",tname);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        return fragmentView;
    }

    /**
     * 排序菜单
     */
    protected void showSortMenu() {
        //加载菜单
        if(popMenu == null) {
            // The popup is built once on first use and reused after that; the four rows all report
            // to this fragment's onClick.
            View view = parentActivity.getLayoutInflater().inflate(R.layout.popup_formlist, null);
            popMenu = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that outside touches and the back key dismiss the
            // popup.
            popMenu.setBackgroundDrawable(new BitmapDrawable());
            popMenu.setOutsideTouchable(true);
            popMenu.setFocusable(true);
            Typeface iconfont = StrUtils.getIconTypeface(parentActivity);
            TextView text1 = (TextView)view.findViewById(R.id.text1);
            TextView text2 = (TextView)view.findViewById(R.id.text2);
            TextView text3 = (TextView)view.findViewById(R.id.text3);
            TextView text4 = (TextView)view.findViewById(R.id.text4);
            text1.setTypeface(iconfont);
            text2.setTypeface(iconfont);
            text3.setTypeface(iconfont);
            text4.setTypeface(iconfont);
            LinearLayout huifu = (LinearLayout) view.findViewById(R.id.huifu);
            LinearLayout fabu = (LinearLayout) view.findViewById(R.id.fabu);
            LinearLayout zhiding = (LinearLayout) view.findViewById(R.id.zhiding);
            LinearLayout search = (LinearLayout) view.findViewById(R.id.search);
            huifu.setOnClickListener(this);
            fabu.setOnClickListener(this);
            zhiding.setOnClickListener(this);
            search.setOnClickListener(this);
        }
        // Tapping the sort label toggles the popup, showing it 50 pixels right of the label's left
        // edge.
        if(popMenu.isShowing()) {
            popMenu.dismiss();
        } else {
            popMenu.showAsDropDown(tv_sort, 50, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row maps to a label and a sort key; "isTop" and "search" are special keys that
        // resetSortLetter handles apart from ordinary orderby values.
        int clkId = v.getId();
        switch (clkId) {
            case R.id.huifu:
                resetSortLetter("最新回复","lastpost");
                break;
            case R.id.fabu:
                resetSortLetter("最新发布","dateline");
                break;
            case R.id.zhiding:
                resetSortLetter("置顶","isTop");
                break;
            case R.id.search:
                resetSortLetter("搜索","search");
                break;
        }
    }

    /**
     * Search opens ThreadSearchActivity for this board and leaves the current sort alone. Any
     * other choice updates the label, sort mode and page, then puts the list into refreshing
     * state. The reload itself comes from the refresh listener that setRefreshMode installs.
     */
    private void resetSortLetter(String text, String order) {
        popMenu.dismiss();
        // The label, not the key, decides the search branch, so the text passed in must match
        // exactly.
        if(TextUtils.equals("搜索",text)){
            Intent intent = new Intent(parentActivity, ThreadSearchActivity.class);
            intent.putExtra("fid",currentFid);
            startActivity(intent);
        }else {
            tv_sort.setText(text);
            if(TextUtils.equals("isTop",order)){
                isTop = true;
                orderBy = "";
            }else {
                isTop = false;
                orderBy = order;
            }
            // Back to page 1, so the next thread response replaces the list instead of appending
            // to it.
            pageNum = 1;
            listView.setRefreshing();
        }
    }

    //模块点击事件
    protected void moduleClick(FormCard formCard) {
        //跳转类型
        String jumptype = formCard.getJumptype();
        // jumptype "1" opens an in-app module described by the ad's module JSON, and "2" opens its
        // url in AppWebView. Other values do nothing.
        if(jumptype.equals("1")){
            //模块跳转
            String moduleJson = formCard.getModule();
            try {
                // A module string that is not valid JSON is only logged, and the click does
                // nothing.
                Moudle moudle = Moudle.toBean(new JSONObject(moduleJson));
                String moudlekey = moudle.getModulekey();
                Intent intent = moudleHelper.packingIntent(moudlekey,moudle.getMap());
                // The "main_mini" key launches a mini program with the map's "ghid" and "pages"
                // values instead of starting an Activity.
                if(moudlekey.equals("main_mini")){
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = (String) moudle.getMap().get("ghid");
                    req.path = (String) moudle.getMap().get("pages");
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    Cs090Application.wxapi.sendReq(req);
                }else {
                    // packingIntent can return null for a module key it cannot map, and that case
                    // shows a toast instead of starting anything.
                    if(intent == null){
                        Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(jumptype.equals("2")){
            //H5跳转
            String url = formCard.getUrl();
            Intent intent = new Intent(parentActivity,AppWebView.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("TAG", "onSaveInstanceState保存------------>" + this.currentFname);
        // The sort and update-time labels are saved as text so a restored view shows them without
        // another request.
        String orderTag = tv_sort.getText().toString();
        String timeTag = tv_time.getText().toString();
        outState.putInt("currentPage", pageNum);
        outState.putInt("maxPage", maxPage);
        outState.putString("currentFid", currentFid);
        outState.putString("orderBy", orderBy);
        outState.putString("orderTag", orderTag);
        outState.putString("timeTag", timeTag);
        outState.putBoolean("isTop", isTop);
        // The saved formCards already contains the ads spliced into it, and formCardAds holds only
        // the ads still waiting. FormCard is stored as a Parcelable list.
        outState.putParcelableArrayList("formCards", formCards);
        outState.putParcelableArrayList("formCardAds", formCardAds);
    }

    /**
     * 获取listview当前滑动的位置
     */
    private int getScrollY() {
        // Estimates the list's vertical scroll as firstVisible*rowHeight - top, which assumes
        // every row has the first visible row's height. For example, first visible 3, height 100
        // and top -40 give 340. An empty list gives 0.
        View c = listView.getRefreshableView().getChildAt(0);
        int scrollY;
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
        int top = c.getTop();
        scrollY = -top + firstVisiblePosition * c.getHeight();
        return scrollY;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("TAG", "onViewStateRestored恢复------------>" + this.currentFname);
        // There are three cases. A bundle saved by onSaveInstanceState is restored locally, and a
        // bundle without that data triggers a fetch. With no bundle, data is fetched only when
        // formCards is empty, so a view recreated on the same instance keeps its rows.
        if (savedInstanceState != null) {
            boolean hasData = savedInstanceState.containsKey("currentPage");
            if (hasData) {
                String currentId = savedInstanceState.getString("currentFid");
                orderBy = savedInstanceState.getString("orderBy");
                isTop = savedInstanceState.getBoolean("isTop");
                String orderTag = savedInstanceState.getString("orderTag");
                String timeTag = savedInstanceState.getString("timeTag");
                tv_sort.setText(orderTag);
                tv_time.setText(timeTag);
                pageNum = savedInstanceState.getInt("currentPage");
                maxPage = savedInstanceState.getInt("maxPage");
                ArrayList<FormCard> temp = savedInstanceState.getParcelableArrayList("formCards");
                formCardAds = savedInstanceState.getParcelableArrayList("formCardAds");
                //这里做标记，不要重新去网络获取了
                isAdvertiseMentBack = true;
                isFormListBack = true;
                // The saved list is sent as a thread page under the restored pageNum, so page 1
                // replaces formCards and a later page appends to it.
                eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(currentId, true, temp, 0));
            } else {
                getData();
            }
        } else if (formCards.isEmpty()) {
            getData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public String setFragmentName() {
        // The board name is the fragment's name.
        return currentFname;
    }

    private void getData() {
        // Only the online path exists, so every load goes to the network.
        getFromOnline();
    }

    //从网络中获取
    private void getFromOnline() {
        Log.d("TAG", "getFromOnline--------------->"+ this.currentFname);
        // The two events are handled on EventBus background threads, so both requests run at once
        // and either may return first; the two flags in the merge handle both orders.
        getFormData();
        getAdlist();
    }

    /**
     * 获取版块数据
     */
    private void getFormData() {
        eventBus.post(new GetThreadListEvent(currentFid));
    }

    //获取广告列表数据
    private void getAdlist() {
        eventBus.post(new GetAdListEvent(currentFid));
    }

    //提示
    private void showRemind() {
        listView.onRefreshComplete();
    }

    // 这个线程是获取版块数据线程
    public void onEventAsync(GetThreadListEvent event) {
        // Runs on a background thread. pageNum, isTop and orderBy are read when this handler runs,
        // not when the event was posted.
        if (TextUtils.equals(event.tag, currentFid)) {
            final String tag = event.tag;
            String apiname = "bbs";
            String method = "thread_list";
            User tempUser = Cs090Application.getInstance().getUser_2();
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("apiname", apiname);
            map.put("method", method);
            //加密
            JSONObject obj = new JSONObject();
            try {
                obj.put("fid", currentFid);
                obj.put("page", pageNum + "");
                if(isTop){
                    obj.put("istop", "1");
                }else {
                    obj.put("orderby", orderBy);
                }
                // The token is added only for a logged-in user, so guests request the list without
                // one.
                if (tempUser != null) {
                    obj.put("token", tempUser.getToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String plainData = obj.toString();
            String encrypted = "";
            try {
                // If encryption throws, the exception is only logged and the request is still sent
                // with the initial endata value.
                encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", plainData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("endata", encrypted);
            PostFormBuilder params = OkHttpUtils.post().url("https://api.forum-app.example/");
            ((PostFormBuilder) params.headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                    eventBus.post(new ParseThreadListEvent(jsonResponse, tag));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    // A failed request shows a toast and stops the refresh spinner but does not
                    // post a merge event.
                    Toast.makeText(parentActivity,"网络异常，请稍候尝试",Toast.LENGTH_SHORT).show();
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                }
            });

        }
    }


    /**
     * 解析列表数据(注意这个是版块列表数据)
     * 声明在异步线程中执行
     */
    public void onEventAsync(ParseThreadListEvent event) {
        // Parses the thread page on a background thread and hands the result to the main-thread
        // merge.
        if (TextUtils.equals(event.tag, currentFid)) {
            JsonResponse result = event.json;
            String data = result.getData();
            Type listType = new TypeToken<List<FormCard>>() {
            }.getType();
            List<FormCard> tempCards = null;
            try {
                JSONObject obj = new JSONObject(data);
                // A missing or empty "list" leaves tempCards null, and the merge treats that as an
                // empty page. A JSON error is logged and also ends up as null.
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    if (array.length() > 0) {
                        tempCards = gson.fromJson(array.toString(), listType);

                    }
                }
                if (obj.has("multi")) {
                    JSONObject jobj = obj.getJSONObject("multi");
                    if(jobj != null){
                        multi = gson.fromJson(jobj.toString(),Multi.class);
                        // maxpages comes as a string and is parsed to an int here; it later
                        // decides whether load-more stays enabled.
                        maxPage = Integer.valueOf(multi.getMaxpages());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isFormListBack = true;
            Log.i("TAG", "FormListBack---------->" + currentFname);
            // The merge is posted even after a parse failure, so the refresh spinner always gets
            // stopped.
            eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, true, tempCards));
        }
    }

    public void onEventAsync(GetAdListEvent event) {
        // Ads are requested only for page 1. Later pages just mark the ad side as done so the
        // merge is not held back.
        if (TextUtils.equals(this.currentFid, event.tag)) {
            if (pageNum != 1) {//只有第一页才加载广告
                isAdvertiseMentBack = true;
                eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, null));
            } else {
                String apiname = "main";
                String method = "ad";
                final User tempUser = Cs090Application.getInstance().getUser_2();
                JSONObject obj = new JSONObject();
                try {
                    // The ad request uses adtype "bbs_list" together with the board fid, plus a
                    // token when a user is logged in.
                    obj.put("adtype","bbs_list");
                    obj.put("fid",currentFid);
                    if (tempUser != null) {
                        obj.put("token", tempUser.getToken());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("apiname", apiname);
                map.put("method", method);
                String plainData = obj.toString();
                String encrypted = "";
                try {
                    encrypted = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", plainData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("endata", encrypted);
                PostFormBuilder params = OkHttpUtils.post().url("https://api.forum-app.example/");
                ((PostFormBuilder) params.headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        //注意广告回来得早，标记
                        isAdvertiseMentBack = true;
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                        eventBus.post(new ParseAdList(jsonResponse,event.tag));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // On failure the ad side still counts as finished, and a merge with no ads
                        // is posted so the threads are shown anyway.
                        isAdvertiseMentBack = true;
                        eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, null));
                        Toast.makeText(parentActivity, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }
                });

            }
        }
    }

    /**
     * 解析广告列表
     */
    public void onEvent(ParseAdList event) {
        // onEvent runs on the posting thread. A response state other than 200 counts as no ads and
        // still releases the merge.
        if (TextUtils.equals(event.tag,currentFid)) {
            JsonResponse jsonResponse = event.data;
            if (jsonResponse.getState() != 200) {
                isAdvertiseMentBack = true;
                eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, null));
            } else {
                String data = jsonResponse.getData();
                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        int length = array.length();
                        // The pending ad list is rebuilt only when the response has at least one
                        // ad; an empty or missing "list" leaves formCardAds as it was.
                        if (length > 0) {
                            if (formCardAds == null) {
                                formCardAds = new ArrayList<>(length);
                            } else {
                                formCardAds.clear();
                            }
                            for (int i = 0; i < length; i++) {
                                JSONObject adObj = array.getJSONObject(i);
                                FormCard formCardAd = new FormCard();
                                // Each field is copied only when present. position, which the
                                // merge parses as an int, comes in as a string.
                                if (adObj.has("position")) {
                                    String position = adObj.getString("position");
                                    formCardAd.setPosition(position);
                                }
                                if (adObj.has("module")) {
                                    String module = adObj.getString("module");
                                    formCardAd.setModule(module);
                                }
                                if (adObj.has("pic")) {
                                    String pic = adObj.getString("pic");
                                    formCardAd.setPic(pic);
                                }
                                if (adObj.has("url")) {
                                    String url = adObj.getString("url");
                                    formCardAd.setUrl(url);
                                }
                                if (adObj.has("height")) {
                                    String height = adObj.getString("height");
                                    formCardAd.setHeight(height);
                                }
                                if (adObj.has("width")) {
                                    String width = adObj.getString("width");
                                    formCardAd.setWidth(width);
                                }
                                if (adObj.has("jumptype")) {
                                    String jumptype = adObj.getString("jumptype");
                                    formCardAd.setJumptype(jumptype);
                                }
                                if (adObj.has("id")) {
                                    int id = adObj.getInt("id");
                                    formCardAd.setId(id);
                                }
                                //设置广告类型
                                formCardAd.setType(3);

                                formCardAds.add(formCardAd);
                            }
                            // Sorted by FormCard's natural ordering; the merge takes ads from the
                            // front, in this order.
                            Collections.sort(formCardAds);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isAdvertiseMentBack = true;
                Log.i("TAG", "AdvertiseMentBack---------->" + currentFname);
                // isFormList is false, so the merge ignores the list passed here and reads the
                // formCardAds field.
                eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, formCardAds));
            }
        }
    }

    /**
     * 合并两个列表数据（由于这个延时操作，所以在主线程中完成）
     * 必须同步
     */
    public synchronized void onEventMainThread(MergeAdvertiseMentsAndFormDatasEvent event) {
        // Runs on the main thread and is synchronized on the fragment. A thread-page event first
        // updates formCards, and then the ad splice runs only if both sides have reported.
        if(TextUtils.equals(event.tag,currentFid)){
            if (event.isFormList) {
                List<FormCard> temp = event.formCards;
                // An empty page stops the spinner, turns off load-more and returns before any ad
                // is spliced. On page 1 it also clears the rows and shows the empty view.
                if(temp == null || temp.size() == 0){
                    if(pageNum == 1){
                        formCards.clear();
                        //通知刷新
                        if(forumCardAdapter != null){
                            forumCardAdapter.notifyDataSetChanged();
                        }
                        setEmptyView(listView);
                    }
                    listView.onRefreshComplete();
                    setRefreshMode(false);
                    return;
                }
                // Page 1 replaces the rows, which also removes ads spliced by an earlier load;
                // later pages append.
                if (pageNum == 1) {
                    formCards.clear();
                    formCards.addAll(temp);
                } else {
                    formCards.addAll(temp);
                }
            }
            if (isAdvertiseMentBack && isFormListBack) {
                //将广告添加进列表中
                listView.onRefreshComplete();
                // Each ad goes to index tempPos + its position, counted only within this call. For
                // example, with 20 rows and ads at positions 3, 8 and 25, they land at 3 and 9;
                // 25+2 = 27 is past the 22 rows, so the third ad waits.
                int tempPos = 0;//已插入的广告数，用于修正后续广告的位置
                while (formCardAds != null && formCardAds.size() > 0) {
                    FormCard adth = formCardAds.get(0);
                    int adPos = Integer.valueOf(adth.getPosition());
                    // Using >= means an ad is never appended after the last row. The loop stops at
                    // the first ad that does not fit, and later ads wait with it.
                    if ((tempPos + adPos) >= formCards.size()) {
                        break;
                    }
                    formCards.add(tempPos + adPos, adth);
                    formCardAds.remove(0);
                    tempPos++;
                }
                // The adapter is created once on the first merge and given new data on later
                // merges.
                if (forumCardAdapter == null) {
                    forumCardAdapter = new ForumCardAdapter(formCards, parentActivity);
                    listView.setAdapter(forumCardAdapter);
                } else {
                    forumCardAdapter.setDatas(formCards);
                }
                // Load-more stays on only while pages remain; for example, pageNum 2 with maxPage
                // 2 turns it off.
                setRefreshMode(pageNum < maxPage);
            }
        }
    }


    /**
     * 由该event来触发是否启动刷新及更新广告和版块列表的状态
     */
    private class MergeAdvertiseMentsAndFormDatasEvent {
        /**
         * Board fid that made the request; handlers drop events whose tag differs from their own
         * currentFid.
         */
        String tag;
        /**
         * True for a thread page, whose formCards is applied, and false for ad-side completion,
         * whose list is not read.
         */
        boolean isFormList;
        List<FormCard> formCards;
        /**
         * Set only through the four-argument constructor; the restore path passes 0.
         */
        int scrollY;

        public MergeAdvertiseMentsAndFormDatasEvent(String tag, boolean isFormList, List<FormCard> formCards) {
            this.tag = tag;
            this.isFormList = isFormList;
            this.formCards = formCards;
        }
        public MergeAdvertiseMentsAndFormDatasEvent(String tag, boolean isFormList, List<FormCard> formCards,int scrollY) {
            this.tag = tag;
            this.isFormList = isFormList;
            this.formCards = formCards;
            this.scrollY = scrollY;
        }
    }

    /**
     * 获取广告列表信息
     */
    private class GetAdListEvent {
        /**
         * Board fid to load ads for.
         */
        String tag;

        public GetAdListEvent(String currentFid) {
            this.tag = currentFid;
        }
    }

    /**
     * 获取版块列表数据
     */
    private class GetThreadListEvent {
        /**
         * Board fid to load threads for.
         */
        String tag;

        public GetThreadListEvent(String tag) {
            this.tag = tag;
        }
    }

    private class ParseThreadListEvent {
        /**
         * Parsed response envelope; its data string holds "list" and "multi".
         */
        JsonResponse json;
        String tag;

        public ParseThreadListEvent(JsonResponse j, String tag) {
            this.json = j;
            this.tag = tag;
        }
    }

    private class ParseAdList {
        /**
         * Parsed ad response; only state 200 is parsed further.
         */
        JsonResponse data;
        String tag;

        public ParseAdList(JsonResponse data, String tag) {
            this.data = data;
            this.tag = tag;
        }

    }

    /**
     * With more pages left, both pull directions are on and the two-way listener is installed.
     * Otherwise only pull-down refresh is on, and reaching the last row shows a toast. Each call
     * replaces the previous refresh listener.
     */
    private void setRefreshMode(boolean flag) {
        if (flag) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy().setTextTypeface(tf);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
            listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
            listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
            // The "no more" toast listener from the one-way mode is cleared when paging is
            // possible again.
            listView.setOnLastItemVisibleListener(null);
            setUpListenner2();
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
            setUpListenner1();
            //显示最后一个条目的时候
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    Toast.makeText(parentActivity,"没有了哦",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 设置监听
    private void setUpListenner1() {
        // Pull-down listener for one-way mode, installed only when there are no more pages.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                // A refresh restarts at page 1 and clears both flags, so the new ads and threads
                // are spliced only after both come back.
                pageNum = 1;
                tv_time.setText("最后更新:" + lable);
                isAdvertiseMentBack = false;
                isFormListBack = false;
                getFromOnline();
            }
        });
    }
    private void setUpListenner2() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                tv_time.setText("最后更新:" + lable);
                isAdvertiseMentBack = false;
                isFormListBack = false;
                getFromOnline();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flags are not reset here, so they stay true from the previous load and each
                // merge for this page splices at once.
                if(pageNum <= maxPage) {
                    pageNum++;
                    getFromOnline();
                }
            }
        });
    }

}
