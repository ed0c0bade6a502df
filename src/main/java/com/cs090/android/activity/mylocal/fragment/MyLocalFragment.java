/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, loaded page by page through the
 * "weibo"/"my_list" request. A request goes out when the fragment becomes visible, when its view
 * is built while already visible, and on each pull. The shared pageNum field picks the page to ask
 * for and decides whether the results replace or extend mLocalScenes. Each successful response
 * passes through parseJson into refresh. refresh posts the parsed unread counts to the host
 * activity's handler and reinstalls the pull listener depending on whether more pages remain.
 * Tapping a row opens the post's detail screen, and a delete tap asks for confirmation before the
 * row is removed and a delete request is sent.
 */
package com.cs090.android.activity.mylocal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.LocalMyLocalAdapter_New;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.activity.mylocal.MyLocalTwo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LastCount;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.listenner.OnDeleteClickListenner;
import com.cs090.android.netcore.DeleteWeiboRequest;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocalFragment extends ChildBaseFragment {
    private String TAG = MyLocalFragment.class.getSimpleName();

    /**
     * The host must be a MyLocalTwo, because onAttach casts to it and takes its handler.
     */
    private MyLocalTwo activity;
    /**
     * One-based page of the most recent request; the value 1 means the response replaces the list
     * instead of extending it.
     */
    private int pageNum;
    private User user;
    private String token;
    private PullToRefreshListView listview;
    private ConfirmDialog confirmDialog;
    /**
     * Borrowed from the host activity; it receives one Message for each successful response.
     */
    private Handler handler;
    /**
     * Rows gathered across all loaded pages; it is cleared only when a non-empty page 1 arrives.
     */
    private List<LocalScene> mLocalScenes;
    private LocalMyLocalAdapter_New mLocalMyLocalAdapter;
    private Multi multi;
    /**
     * Page count read from multi; until a response carries "multi" it stays 0, so pageNum <
     * pageSize is false and only the reload-only listener is installed.
     */
    private int pageSize;
    private Gson gson;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MyLocalTwo) activity;
        handler=this.activity.handler;
    }

    @Override
    public String setFragmentName() {
        return "我的圈子";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = Cs090Application.getInstance().getUser_2();
        // user must be non-null here, since getToken is called on it directly.
        token = user.getToken();
        pageNum = 1;
        gson = Cs090Application.getInstance().getGson();
        mLocalScenes = new ArrayList<LocalScene>();
        List<LocalScene> temp=new ArrayList<LocalScene>();
        // The adapter starts on its own empty list; rows from mLocalScenes reach it later through
        // setDatas in refresh.
        mLocalMyLocalAdapter = new LocalMyLocalAdapter_New(temp, activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_local, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
        // Shows the loading placeholder when connected and the network-error placeholder
        // otherwise.
        if (NetWorkUtil.isNetworkConnected(activity))
            setLoadingView(listview);
        else
            setNetErrView(listview);
        
        listview.setAdapter(mLocalMyLocalAdapter);
        initListenner();
        // The pager makes this first tab visible before it is attached, when no request could go.
        if (getUserVisibleHint() && NetWorkUtil.isNetworkConnected(activity))
            getData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the tab becomes visible, paging restarts at 1, so the reload replaces the
        // current rows instead of appending to them.
        if (isVisibleToUser && NetWorkUtil.isNetworkConnected(activity)) {
            pageNum = 1;
            getData();
        }
    }

    private void initListenner() {
        // A single DeleteWeiboRequest instance is shared by every delete tap.
        final DeleteWeiboRequest d = new DeleteWeiboRequest();
        mLocalMyLocalAdapter.setOnDeleteClickListenner(new OnDeleteClickListenner() {
            @Override
            public void delete(final int pos, final String wid) {
                // The dialog is built and shown through showDialog on the first tap, then reused
                // with show on later taps.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(getActivity());
                    confirmDialog.showDialog();
                } else
                    confirmDialog.show();
                // Setting the listener on each tap replaces the previous one, so OK acts on the
                // pos and wid of the latest tap.
                confirmDialog.setOnOkClick(new ConfirmDialog.OnOkClick() {
                    @Override
                    public void onOkClick() {
                        // pos must index mLocalScenes; the row disappears locally before the
                        // delete request is answered.
                        mLocalScenes.remove(pos);
                        d.doDelete(activity, wid);
                        mLocalMyLocalAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        
        mLocalMyLocalAdapter.setGoToWeiboDetailListenner(new GoToWeiboDetailListenner() {
            @Override
            public void goToWeiboDetail(String weiboId, boolean isDeleted) {
                // Posts flagged as deleted show a toast instead of opening the detail screen.
                if (isDeleted) {
                    Toast.makeText(activity, "该内容已被删除", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(activity, WeiboDetailActivity_New.class);
                    i.putExtra("weiboId", weiboId);
                    startActivity(i);
                }

            }
        });
    }

    private void getData() {
        getDataFromOnline();
    }

    private void getDataFromOnline() {
        JSONObject obj = new JSONObject();
        try {
            // The page is sent as a string, for example "2".
            obj.put("page", "" + pageNum);
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "my_list", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        parseJson(json);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // Only ends the pull indicator; pageNum keeps whatever value the pull gave it.
        listview.onRefreshComplete();
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        // For example, if a pull-up moves from page 2 to 3 and the request fails, pageNum returns
        // to 2, so the next pull asks for page 3 again.
        if (pageNum > 1)
            pageNum--;
        listview.onRefreshComplete();
    }

    protected void parseJson(JsonResponse json) {
        // On a non-200 state, the server's message (or the generic network-error string) is shown,
        // and neither the list nor pageNum changes.
        if (json.getState() != 200) {
            String msg = json.getMsg();
            if (msg == null)
                msg = getResources().getString(R.string.neterr);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            String data = json.getData();
            JSONObject obj;
            // These stay null when their keys are missing, and refresh accepts null for both.
            List<LocalScene> tempLocalScenes=null;
            LastCount tempLastCount=null;
            try {
                obj = new JSONObject(data);
                if (obj.has("list")) {
                    JSONArray array=obj.getJSONArray("list");
                    // The TypeToken keeps the element type, so Gson builds LocalScene objects
                    // instead of generic maps.
                    Type t=new TypeToken<List<LocalScene>>(){}.getType();
                    tempLocalScenes=gson.fromJson(array.toString(), t);
                }

                if (obj.has("last_count")){
                    JSONObject j=obj.getJSONObject("last_count");
                    tempLastCount=gson.fromJson(j.toString(), LastCount.class);
                }
                // multi is read again only on page 1 or when none is held yet, so later pages keep
                // the page count learned from page 1.
                if (pageNum==1 || multi==null)
                if (obj.has("multi")){
                    JSONObject j=obj.getJSONObject("multi");
                    multi=gson.fromJson(j.toString(), Multi.class);
                    pageSize=Integer.valueOf(multi.getMaxpages());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh(tempLocalScenes,tempLastCount);
        }
    }

    private void refresh(List<LocalScene> tempLocalScenes,LastCount tempLastCount) {
        if (listview.isRefreshing())
            listview.onRefreshComplete();
        // hand the unread counts to the hosting activity
        Message message=new Message();
        // obj is null when the response had no "last_count".
        message.obj=tempLastCount;
        handler.sendMessage(message);
        // Has-more flag; for example pageNum 2 and pageSize 5 gives true.
        ListViewStatusMaster.setListViewState(pageNum < pageSize, listview, activity);
        // The listener is rebuilt after every response because pageNum or pageSize may have
        // changed.
        setListViewListenner();
        // An empty or missing page shows the empty view on page 1; on later pages the existing
        // rows stay as they are.
        if (tempLocalScenes!=null && tempLocalScenes.size()!=0){
            if (pageNum==1){
                // Clearing only on page 1 lets pages accumulate: 10 rows from page 1 plus 10 from
                // page 2 gives 20.
                if (mLocalScenes.size()>0)
                    mLocalScenes.clear();
            }
            mLocalScenes.addAll(tempLocalScenes);
            mLocalMyLocalAdapter.setDatas(mLocalScenes);
        }else {
            if (pageNum==1){
                setEmptyView(listview); 
            }
        }
    }

    private void setListViewListenner() {
        // While more pages remain, the two-direction listener separates pull-down (reload) from
        // pull-up (next page). On the last page, for example pageNum 3 of pageSize 3, only the
        // reload listener remains.
        if (pageNum < pageSize) {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getDataFromOnline();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // pageNum goes up before the request and is rolled back if the request
                    // fails from a network error.
                    pageNum++;
                    getDataFromOnline();
                }
            });
        } else {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getDataFromOnline();
                }
            });
        }
    }
    
}
