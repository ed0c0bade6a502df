/*
 * Shows a pull-to-refresh, paged list of case entries loaded from the "home"/"cases" API and
 * filtered by four drop-down menus whose options arrive inside the same response. A request starts
 * in getThreadList or a pull gesture and goes out through getFromonLine and the base class's
 * postRequest. A non-null reply is posted over EventBus to onEventAsync, which parses it off the
 * main thread and posts the rows to onEventMainThread for display. pageNum, pageSize and the four
 * filter strings are shared state: picking a filter or pulling down resets pageNum to 1, and
 * pulling up advances it. initPop must create the popup lists before iniLisnter attaches listeners
 * to them.
 */
package com.cs090.android.activity.jiajv;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.PoplistAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.IOnRecommendanliClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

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

public class AnLiFragment extends ChildBaseFragment {

    private PullToRefreshListView listView;
    private Typeface tf;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Rows from every page loaded so far; cleared whenever page 1 is shown again, and the list
     * that forumCardAdapter displays.
     */
    private List<AnLiInfo> formCards;
    private MoudleHelper moudleHelper;
    /**
     * Stays null until the first non-empty page 1 arrives, and is rebuilt on each later one, hence
     * the null checks before notifying it.
     */
    private AnLiAdapter forumCardAdapter;
    private Typeface iconfont;
    private String keyword;
    private Gson gson;
    private Multi multi;
    private String currentFid;
    private String currentName;
    /**
     * Next page to request, starting at 1; filter picks and pull-down reset it to 1, and pull-up
     * increments it.
     */
    private int pageNum;
    /**
     * Set from the response's maxpages and compared with pageNum on pull-up; stays 0 until a
     * response carries it.
     */
    private int pageSize;
    private String orderBy;
    private TextView tv_title;
    private TextView btn_right;
    private ListView poplistview;
    private PopupWindow popmenu;

    /**
     * One drop-down per filter button, built in initPop; window N shows the names in list_valueN.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;
    private PopupWindow popupWindow4;
    PoplistAdapter adapter1;
    PoplistAdapter adapter2;
    PoplistAdapter adapter3;
    PoplistAdapter adapter4;
    Button bt1,bt2,bt3,bt4;
    /**
     * Filter ids sent with every request and empty until the user picks an option; menu 1 sets
     * designstyle, menu 2 layout, menu 3 area and menu 4 budget.
     */
    String layout = "";
    String designstyle = "";
    String area = "";
    String budget = "";

    /**
     * Parallel lists per menu: list_keyN holds the rule ids sent to the server and list_valueN the
     * names shown, so position i in one matches position i in the other.
     */
    ArrayList list_key1 = new ArrayList<>();
    ArrayList list_key2 = new ArrayList<>();
    ArrayList list_key3 = new ArrayList<>();
    ArrayList list_key4 = new ArrayList<>();


    ArrayList list_value1 = new ArrayList<>();
    ArrayList list_value2 = new ArrayList<>();
    ArrayList list_value3 = new ArrayList<>();
    ArrayList list_value4 = new ArrayList<>();
    ArrayList list = new ArrayList<>();

    ListView listView1;
    ListView listView2;
    ListView listView3;
    ListView listView4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_an_li, container, false);

        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        bt1 = (Button)view.findViewById(R.id.bt_anli1);
        bt3 = (Button)view.findViewById(R.id.bt_anli3);
        bt2 = (Button)view.findViewById(R.id.bt_anli2);
        bt4 = (Button)view.findViewById(R.id.bt_anli4);

        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // Registration lets the onEvent handlers below receive posts; onDestroy undoes it.
        eventBus.register(this);
        formCards = new ArrayList<>();
        orderBy = "lastpost";
        pageNum = 1;
        iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");
        gson = Cs090Application.getInstance().getGson();
        moudleHelper = new MoudleHelper(getActivity());
        // Reads the launching intent into currentFid, currentName and keyword.
        initData();
        // When offline the network-error view is shown; getThreadList still sets the refreshing
        // state but sends no request.
        if (!(NetWorkUtil.isNetworkConnected(getActivity()))) {
            setNetErrView(listView);
        }
        getThreadList();
        // initPop must run before iniLisnter, which dereferences listView1 to listView4 created
        // there.
        initPop();
        // Starts in both-directions mode with OnRefreshListener2 until a response decides whether
        // more rows exist.
        setRefreshMode(true);
        iniLisnter();
        return view;
    }

    /**
     * Builds four identical drop-downs, each a popmenu_list layout in a full-width,
     * 600-pixel-high, focusable window whose list is bound to list_valueN; those lists are still
     * empty here and are filled when the first response is parsed.
     */
    private void initPop() {
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.popmenu_list, null);
        adapter1 = new PoplistAdapter(getActivity(),list_value1);
        listView1 = (ListView) view1.findViewById(R.id.listView);
        listView1.setAdapter(adapter1);
        popupWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
        popupWindow1.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.setFocusable(true);
        popupWindow1.setContentView(view1);


        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.popmenu_list, null);
        adapter2 = new PoplistAdapter(getActivity(),list_value2);
        listView2 = (ListView) view2.findViewById(R.id.listView);
        listView2.setAdapter(adapter2);
        popupWindow2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.setFocusable(true);
        popupWindow2.setContentView(view2);


        View view3 = LayoutInflater.from(getActivity()).inflate(R.layout.popmenu_list, null);
        adapter3 = new PoplistAdapter(getActivity(),list_value3);
        listView3 = (ListView) view3.findViewById(R.id.listView);
        listView3.setAdapter(adapter3);
        popupWindow3 = new PopupWindow(view3, ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());
        popupWindow3.setFocusable(true);
        popupWindow3.setContentView(view3);



        View view4 = LayoutInflater.from(getActivity()).inflate(R.layout.popmenu_list, null);
        adapter4 = new PoplistAdapter(getActivity(),list_value4);
        listView4 = (ListView) view4.findViewById(R.id.listView);
        listView4.setAdapter(adapter4);
        popupWindow4 = new PopupWindow(view4, ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
        popupWindow4.setOutsideTouchable(true);
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());
        popupWindow4.setFocusable(true);
        popupWindow4.setContentView(view4);



    }
    /**
     * Each button toggles its popup; picking item i in popup N stores list_keyN.get(i) in that
     * menu's filter field, marks the item and the button as selected, and reloads from page 1.
     */
    private void iniLisnter(){
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                } else {
                    popupWindow1.showAsDropDown(bt1);
                }
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps into the parallel key list, so picking the third name sends the
                // third rule id as designstyle.
                designstyle = (String) list_key1.get(i);
                // Page 1 makes onEventMainThread replace the current rows instead of appending to
                // them.
                pageNum = 1;
                adapter1.changeSelected(i);
                bt1.setTextColor(Color.parseColor("#ff6600"));
                popupWindow1.dismiss();
                getThreadList();
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                } else {
                    popupWindow2.showAsDropDown(bt2);
                }
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                layout = (String) list_key2.get(i);
                pageNum = 1;
                adapter2.changeSelected(i);
                bt2.setTextColor(Color.parseColor("#ff6600"));
                popupWindow2.dismiss();
                getThreadList();
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow3.isShowing()) {
                    popupWindow3.dismiss();
                } else {
                    popupWindow3.showAsDropDown(bt3);
                }
            }
        });
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                area = (String) list_key3.get(i);
                pageNum = 1;
                adapter3.changeSelected(i);
                bt3.setTextColor(Color.parseColor("#ff6600"));
                popupWindow3.dismiss();
                getThreadList();
            }
        });

        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow4.isShowing()) {
                    popupWindow4.dismiss();
                } else {
                    popupWindow4.showAsDropDown(bt4);
                }
            }
        });
        listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                budget = (String) list_key4.get(i);
                pageNum = 1;
                adapter4.changeSelected(i);
                bt4.setTextColor(Color.parseColor("#ff6600"));
                popupWindow4.dismiss();
                getThreadList();
            }
        });
    }
    /**
     * Picks the parameter source by intent category: a GOTOCATEGORY intent carries "id" and "name"
     * in a serialized map, a "home_jump_bbs" intent carries "fid", "name" and "words", and any
     * other intent gives plain "keyword" and "fid" extras.
     */
    private void initData() {
        Intent i = getActivity().getIntent();
        if (i.hasCategory(MoudleHelper.GOTOCATEGORY)) {
            // The REQUESTPARAMS category marks that the extra of the same name is present; without
            // it nothing is read.
            if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("id")) {
                    currentFid = map.get("id");
                }
                if (map.containsKey("name")) {
                    currentName = map.get("name");
                }
                // The title is written only when tv_title has been assigned.
                if (tv_title != null) {
                    tv_title.setText(currentName);
                }
            }
        } else if (i.hasCategory("home_jump_bbs")) {
            if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("fid")) {
                    currentFid = map.get("fid");
                }
                if (map.containsKey("name")) {
                    currentName = map.get("name");
                }
                if (map.containsKey("words")) {
                    keyword = map.get("words");
                }
                if (tv_title != null) {
                    tv_title.setText(currentName);
                }
            }
        } else {
            keyword = i.getStringExtra("keyword");
            currentFid = i.getStringExtra("fid");
        }
    }

    private void getThreadList() {
        // Mode is reset to pull-from-start here; setRefreshMode(true) enables pull-up again
        // once a page with data arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy().setTextTypeface(tf);
        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        // Shows the refreshing header at once; onRefreshComplete in the success, failure and
        // network-error paths clears it.
        listView.setRefreshing();
        // When offline no request is made and the refreshing state stays as set.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            getFromonLine();
        }
    }

    private void getFromonLine() {
        String apiname = "home";
        String method = "cases";
        User tempUser = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            // All four filter ids go out on every request, empty strings included, and the page
            // number is sent as a string.
            obj.put("layout", layout);
            obj.put("designstyle", designstyle);
            obj.put("area",area);
            obj.put("budget",budget);
            obj.put("page", pageNum + "");

            // User id and token are added only when a user object exists, so requests without one
            // omit both fields.
            if (tempUser != null) {
                obj.put("userid", tempUser.getUserid());
                obj.put("token", tempUser.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(apiname, method, obj);
    }

    @Override
    public String setFragmentName() {
        return null;
    }

    /**
     * EventBus runs onEventAsync methods on a background thread, so JSON and Gson parsing stay off
     * the main thread; views are touched only through runOnUiThread, and the parsed rows go on to
     * onEventMainThread as a StickCardList1.
     */
    public void onEventAsync(ParseThreadListEvent1 event) {
        JsonResponse result = event.j;
        String data = result.getData();
        Type type = new TypeToken<List<AnLiInfo>>() {
        }.getType();
        List<AnLiInfo> temp = null;
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                // An empty "list" leaves temp null, which onEventMainThread treats as no data.
                if (array.length() > 0) {
                    temp = gson.fromJson(array.toString(), type);
                }
                if(array==null){
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(),"没有了",Toast.LENGTH_SHORT).show();
                    setRefreshMode(false);
                }
            }
            if (obj.has("maxpages")) {
                // Expects maxpages as a decimal string, so "5" gives pageSize 5.
                pageSize = Integer.valueOf(obj.getString("maxpages"));
            }
            // condition is expected to hold at least four entries, each with a "title" and a
            // "rules" array; entry 0 feeds button and menu 1, entry 1 menu 2, and so on.
            if(obj.has("condition")){

                final JSONArray array = obj.getJSONArray("condition");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            bt1.setText(array.getJSONObject(0).getString("title"));
                            bt2.setText(array.getJSONObject(1).getString("title"));
                            bt3.setText(array.getJSONObject(2).getString("title"));
                            bt4.setText(array.getJSONObject(3).getString("title"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                // If condition has only three entries, getJSONObject(3) throws here, the outer
                // catch logs it, and the rows parsed above are still posted.
                JSONArray array1 = array.getJSONObject(0).getJSONArray("rules");
                JSONArray array2 = array.getJSONObject(1).getJSONArray("rules");
                JSONArray array3 = array.getJSONObject(2).getJSONArray("rules");
                JSONArray array4 = array.getJSONObject(3).getJSONArray("rules");
                // Options are collected only while list_value1 is empty, so later pages and
                // refreshes add no duplicates; onEventMainThread then notifies the four adapters
                // on the main thread.
                if(list_value1.size()==0){
                    for(int i=0;i<array1.length();i++){
                        list_key1.add(array1.getJSONObject(i).getString("id"));
                        list_value1.add(array1.getJSONObject(i).getString("name"));

                    }
                    for(int i=0;i<array2.length();i++){
                        list_key2.add(array2.getJSONObject(i).getString("id"));
                        list_value2.add(array2.getJSONObject(i).getString("name"));
                    }
                    for(int i=0;i<array3.length();i++){
                        list_key3.add(array3.getJSONObject(i).getString("id"));
                        list_value3.add(array3.getJSONObject(i).getString("name"));
                    }
                    for(int i=0;i<array4.length();i++){
                        list_key4.add(array4.getJSONObject(i).getString("id"));
                        list_value4.add(array4.getJSONObject(i).getString("name"));
                    }
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even after a parse error, with temp null in that case, so the main-thread handler
        // still ends the refresh.
        eventBus.post(new StickCardList1(temp));
    }

    /**
     * On the main thread: hides the progress dialog, ends the refresh, redraws the filter menus,
     * then shows the empty state or replaces or appends rows depending on pageNum.
     */
    public void onEventMainThread(StickCardList1 event) {
        dissMissProgressDialog();
        listView.onRefreshComplete();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
        adapter4.notifyDataSetChanged();
        final List<AnLiInfo> temp = event.cards;
        // With no rows, page 1 empties the list and shows the empty view while later pages keep
        // the rows already shown; either way pull-up is turned off and reaching the bottom shows a
        // toast instead.
        if (temp == null || temp.size() == 0) {
            if (pageNum == 1) {//已经没有更多数据
                formCards.clear();
                if (forumCardAdapter != null) {
                    forumCardAdapter.notifyDataSetChanged();
                }
                setEmptyView(listView);

            }
            setRefreshMode(false);
            return;
        } else {
            // Page 1 builds a fresh adapter over formCards and sets it on the list; later pages
            // append and hand the grown list to setDatas.
            if (pageNum == 1) {
                formCards.clear();
                formCards.addAll(temp);
                forumCardAdapter = new AnLiAdapter(formCards, getActivity());
                forumCardAdapter.notifyDataSetChanged();
                listView.setAdapter(forumCardAdapter);

            } else {
                formCards.addAll(temp);
                forumCardAdapter.setDatas(formCards);
            }
            // A non-empty page turns pull-up loading back on.
            setRefreshMode(true);

            // The click handler is set again after every non-empty page, so it is set on the
            // adapter currently shown.
            forumCardAdapter.setiOnRecommendClick(new IOnRecommendanliClick() {
                @Override
                public void onRecommendClick(AnLiInfo irf) {
                    // ad "0" marks a plain entry that opens its url in AppWebView; any other value
                    // is an advert whose ad_id is logged before the jump.
                    if (irf.getAd().equals("0")) {
                        String url = irf.getUrl();
                        Intent intent = new Intent(getActivity(), AppWebView.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        /**
                         *广告统计
                         */
                        AdLogRequest.doAdLog(irf.getAd_id() + "");
                        String jumptype = irf.getJumptype();
                        // Only jumptype "1" and "2" lead anywhere; null or any other value does
                        // nothing after the ad log.
                        if (jumptype != null) {
                            /**
                             * 1module跳转
                             *
                             * 2网页跳转
                             */
                            if (jumptype.equals("1")) {
                                String str = irf.getModule();
                                Moudle moudle;
                                try {
                                    // module holds a JSON object string; a malformed one is logged
                                    // and the click does nothing.
                                    moudle = Moudle.toBean(new JSONObject(str));
                                    String moudlekey = moudle.getModulekey();
                                    Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                                    // "main_mini" opens a WeChat mini program in its release
                                    // build, with ghid as the account and pages as the path; any
                                    // other key starts the packed intent, or shows a toast when
                                    // packingIntent returns null.
                                    if (moudlekey.equals("main_mini")) {
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = (String) moudle.getMap().get("ghid");
                                        req.path = (String) moudle.getMap().get("pages");
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                        Cs090Application.wxapi.sendReq(req);
                                    } else {
                                        if (intent == null) {
                                            Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
                                        } else {
                                            startActivity(intent);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (jumptype.equals("2")) {
                                String url = irf.getUrl();
                                Intent intent = new Intent(getActivity(), AppWebView.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        listView.onRefreshComplete();
        setEmptyView(listView);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        if (json.getData() == null) {
            listView.onRefreshComplete();
            if (pageNum == 1) {
                formCards.clear();
                if (forumCardAdapter != null) {
                    forumCardAdapter.notifyDataSetChanged();
                }
            }
            setEmptyView(listView);
        } else {
            //数据不为空
            eventBus.post(new ParseThreadListEvent1(json));
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        listView.onRefreshComplete();
        if (pageNum == 1) {
            formCards.clear();
            if (forumCardAdapter != null) {
                forumCardAdapter.notifyDataSetChanged();
            }
            setEmptyView(listView);
        }
    }

    @Override
    protected void reload() {
        super.reload();
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            pageNum = 1;
        }
    }

    /**
     * true selects both-direction mode with labels for both ends, OnRefreshListener2 and no
     * end-of-list toast; false selects pull-down only with a single listener and a toast when the
     * last row becomes visible.
     */
    private void setRefreshMode(boolean canLoadMore2) {
        if (canLoadMore2) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy().setTextTypeface(tf);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
            // Removes the end-of-list toast that the false branch installs.
            listView.setOnLastItemVisibleListener(null);
            listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
            listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
            setUpListenner2();

        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
            setUpListenner1();
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    Toast.makeText(getActivity(), "没有了哦", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }


    /**
     * Pull-down only: stamps the last-updated label with the current time and reloads page 1.
     */
    private void setUpListenner1() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                getFromonLine();
            }
        });
    }

    /**
     * Pull-down behaves as in setUpListenner1; pull-up requests the next page while pageNum allows
     * it.
     */
    private void setUpListenner2() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                getFromonLine();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With maxpages 3 and pageNum 3 the check passes and page 4 is requested; at
                // pageNum 4 the pull just ends. With pageSize still 0, pageNum 1 fails the check
                // and nothing loads.
                if (pageNum <= pageSize) {
                    pageNum++;
                    getFromonLine();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Carries the raw response from onSuccess to onEventAsync; EventBus dispatches by event class,
     * and the default bus hands it to every registered instance of this fragment.
     */
    private class ParseThreadListEvent1 {
        JsonResponse j;

        public ParseThreadListEvent1(JsonResponse j) {
            this.j = j;
        }
    }

    /**
     * Carries the parsed rows, possibly null, from the background parser to onEventMainThread.
     */
    private class StickCardList1 {
        List<AnLiInfo> cards;

        public StickCardList1(List<AnLiInfo> cards) {
            this.cards = cards;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus stops delivering events to a
        // destroyed fragment.
        eventBus.unregister(this);
    }
}
