/*
 * Shows a paged feed of LocalScene posts in a pull-to-refresh list, loaded from the
 * "weibo"/"weibo_list" request, and updates single rows in place when the user praises a post,
 * comments on it, rewards it or deletes a comment. Loading is split across threads with EventBus:
 * the network success callback posts the raw response, onEventAsync parses it on a background
 * thread, and the parsed page or an error goes back to main-thread handlers that change the shared
 * localScenes list and its adapter. pageNum and pageSize drive paging: becoming visible, reload
 * and pull-down reset to page 1, pull-up adds one, and a request that can't be sent or fails on
 * the network steps back. Row actions reach the fragment through the adapter callbacks set in
 * initListenner, and each result refreshes one row by its index. The host must be a MainActivity
 * that implements InputOperate.
 */
package com.cs090.android.fragment.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.LocalSceneAdapterNew;
import com.cs090.android.activity.friend.SearchFriendActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.dialog.LocalSceneCommentDialog;
import com.cs090.android.entity.BaseEntity;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.User;
import com.cs090.android.event.CommentEvent;
import com.cs090.android.event.ParseEvent;
import com.cs090.android.event.ShowShangDialogEvent;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.DoParseListenner;
import com.cs090.android.listenner.IDoReward;
import com.cs090.android.listenner.InputOperate;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.netcore.PariseRequest;
import com.cs090.android.netcore.UnPariseRequest;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.LogUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on ChildBaseFragment for postRequest, the onSuccess/onFail/onNetWorkError callbacks and
 * the loading, error and empty views; the request id passed to postRequest is how those callbacks
 * tell a list load from a comment delete.
 */
public class LocalFragment1 extends ChildBaseFragment {
    public static final String FLAG = "LocalFragment1";
    /**
     * Request ids passed to postRequest and switched on in onSuccess, onFail and onNetWorkError.
     */
    private static final int REQUEST_GET_LIST = 3;
    private static final int REQUEST_DELETE_COMMENT = 4;
    private MainActivity parentActivity;
    /**
     * Sent as the "type" field of every list request; nothing in this class changes it.
     */
    private int type = 1;
    /**
     * Last page requested: set to 1 for any refresh, raised by pull-up, and lowered again when a
     * later page can't be sent or fails on the network.
     */
    private int pageNum;// 好友圈的分页
    /**
     * Page count taken from the response's "multi" object; once pageNum reaches it, pull-up
     * loading is no longer offered.
     */
    private int pageSize;// 好友圈的分页
    /**
     * Stops a second profile screen from opening; cleared on launch and set again when that screen
     * returns.
     */
    private boolean cangotopersoncenter;
    private PullToRefreshListView listview;
    private View view_addFriend;
    private LocalSceneAdapterNew mLocalSceneAdapter;
    /**
     * This same list instance is given to the adapter, so rows are changed in place and then
     * notifyDataSetChanged is called; it is only changed on the main thread.
     */
    private List<LocalScene> localScenes;

    private Cs090Application app;
    private Gson gson;
    private Multi multi;
    private User user;

    /**
     * Registered in onCreate and unregistered in onDestroy; the onEvent methods below are its
     * subscribers.
     */
    private EventBus eventbus = EventBus.getDefault();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = LocalFragment1.class.getSimpleName();
        eventbus.register(this);
        app = Cs090Application.getInstance();
        gson = app.getGson();
        user = app.getUser_2();
        pageNum = 1;
        cangotopersoncenter = true;
        // The request helpers are created here, but their result callbacks are only attached in
        // initListenner, which runs from onCreateView.
        pariseRequest = new PariseRequest();
        unPariseRequest = new UnPariseRequest();
        // myPraiseBrean is the current user's praise entry, used as a search key in each row's
        // goods list; it is only built when a user is logged in and otherwise stays null.
        if (user != null) {
            myPraiseBrean = new PraiseBrean();
            myPraiseBrean.setUid(user.getUid());
            myPraiseBrean.setName(user.getUname());
            myPraiseBrean.setAvatar(user.getFace());
            myPraiseBrean.setIsread("1");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_localfragment1, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
        // Until the first page arrives, the list shows a loading view, or a network error view
        // when offline.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            setLoadingView(listview);
        } else {
            setNetErrView(listview);
        }
        localScenes = new ArrayList<>();
        // The adapter starts with the empty list but is only attached to the list view when page 1
        // arrives in the StickyFriendtData handler.
        mLocalSceneAdapter = new LocalSceneAdapterNew(getActivity(), localScenes);
        initListenner();
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that isn't a MainActivity fails this cast with a ClassCastException before the
        // InputOperate check runs.
        parentActivity = (MainActivity) activity;
        final ClassCastException ex = new ClassCastException() {
            @Override
            public void printStackTrace() {
                System.out.println("activity must imp InputOperate");
            }
        };
        // A host that doesn't implement InputOperate gets the prepared ClassCastException, whose
        // printStackTrace only prints a short message.
        if (activity instanceof InputOperate) {
            inputOperate = (InputOperate) activity;
        } else {
            throw ex;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads from page 1 and replaces what was shown.
        if (isVisibleToUser) {
            pageNum = 1;
            getData();
        }
    }

    private void initListenner() {
        mLocalSceneAdapter.setDoCommmentListenner(new DoCommmentListenner() {

            @Override
            public void onCommentClick(String wid, String toMid, String toName, int index, String commentId, View v) {
                // Logged-out users, and replies to someone else, open the host's input view
                // directly; tapping a comment whose target mid is the user's own opens the dialog
                // that offers reply or delete.
                if (user == null) {
                    inputOperate.showInputView(wid, toMid, toName, index);
                } else {
                    String currentMid = user.getMid();
                    if (TextUtils.equals(currentMid, toMid)) {
                        showCommentDialog(wid, toMid, toName, index, commentId);
                    } else {
                        inputOperate.showInputView(wid, toMid, toName, index);
                    }
                }
            }


        });
        mLocalSceneAdapter.setOnClickHeadNameListenner(new OnClickHeadNameListenner() {

            @Override
            public void gotoPersonalCenter(String uid) {
                // The flag is cleared after a launch and restored in onActivityResult, so repeated
                // taps open one screen at a time. The user's own uid opens PersonalActivity; any
                // other uid opens OtherPersonActivity with the uid as an extra.
                if (cangotopersoncenter) {
                    if ((user != null) && (TextUtils.equals(uid, user.getUid()))) {
                        Intent i = new Intent(getActivity(), PersonalActivity.class);
                        startActivityForResult(i, GOTOPERSONNAELCENTER);
                    } else {
                        Intent i = new Intent(getActivity(), OtherPersonActivity.class);
                        i.putExtra("uid", uid);
                        startActivityForResult(i, GOTOPERSONNAELCENTER);
                    }
                    cangotopersoncenter = false;
                }
            }
        });
        mLocalSceneAdapter.setDoParseListenner(new DoParseListenner() {

            @Override
            public void onParseClick(int pos, String weioId) {
                // The user's entry is found with indexOf, so the match depends on
                // PraiseBrean.equals. A match sends an unpraise with that entry's server id; no
                // match sends a praise for the post id.
                LocalScene l = localScenes.get(pos);
                List<PraiseBrean> beans = l.getGoods_list();
                int index = beans.indexOf(myPraiseBrean);
                if (index != -1) {
                    PraiseBrean p = beans.get(index);
                    unPariseRequest.doDlete(getActivity(), p.getId(), pos);
                } else {
                    pariseRequest.doGood(getActivity(), weioId, pos);
                }
            }
        });
        // Only successful results change the row, so failures leave the goods list as it was. The
        // praise result carries the new entry's id, and a later unpraise sends that id back.
        pariseRequest.setOnRequestBack(new PariseRequest.OnRequestBack() {
            @Override
            public void getParseResult(boolean issuccess, int position, String id) {
                if (issuccess) {
                    refreshParse(true, position, id);
                }
            }
        });

        unPariseRequest.setOnRequestBack(new UnPariseRequest.OnRequestBack() {
            @Override
            public void getParseResult(boolean issuccess, int position) {
                if (issuccess) {
                    refreshParse(false, position, "");
                }
            }
        });
        mLocalSceneAdapter.setiDoReward(new IDoReward() {
            @Override
            public void doReward(LocalScene localScene, int index) {
                // The reward dialog is left to whichever subscriber handles ShowShangDialogEvent;
                // this fragment only posts the event.
                eventbus.post(new ShowShangDialogEvent(localScene, index));
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Hides the host's bottom UI when the user starts a touch scroll; fling and idle
                // states do nothing.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    parentActivity.hideBottomAll();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void showCommentDialog(String wid, String toMid, String toName, int index, String commentId) {
        // The dialog and its listener are built once and then reused; each call only loads the
        // tapped comment's data.
        if (mLocalSceneCommentDialog == null) {
            mLocalSceneCommentDialog = new LocalSceneCommentDialog(parentActivity);
            mLocalSceneCommentDialog.init();
            mLocalSceneCommentDialog.setiClickListenner(new LocalSceneCommentDialog.IClickListenner() {
                @Override
                public void onDeleteClick(String commentId, int index) {
                    doDeleteComment(commentId, index);
                }

                @Override
                public void onCommentClick(String wid, String toMid, String toName, int index) {
                    inputOperate.showInputView(wid, toMid, toName, index);
                }
            });
        }
        // willbeDeleted is one reused Commentary that holds the tapped comment's id and wid. After
        // a successful delete it is removed from the row's comment list by equals, so it must
        // still describe the comment being deleted when the response arrives.
        if (willbeDeleted == null) {
            willbeDeleted = new Commentary();
        }
        willbeDeleted.setId(commentId);
        willbeDeleted.setWid(wid);
        mLocalSceneCommentDialog.setDatas(wid, toMid, toName, index, commentId);
        mLocalSceneCommentDialog.show();

    }

    private LocalSceneCommentDialog mLocalSceneCommentDialog;

    private void doDeleteComment(String commentId, int index) {
        // Only the latest delete's row index is kept, and the success handler uses it to find the
        // row.
        deleteWeiboIndex = index;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", commentId);
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "delete_comment", obj, REQUEST_DELETE_COMMENT);

    }


    /**
     * With isParise true, an entry for the current user with the server id is added, unless the
     * row already holds a match for myPraiseBrean; with false, the match is removed. In both cases
     * the adapter is notified only when the list really changed.
     */
    private void refreshParse(boolean isParise, int position, String id) {
        if (isParise) {
            BaseEntity baseEntity = localScenes.get(position);
            if (baseEntity instanceof LocalScene) {
                LocalScene l = (LocalScene) baseEntity;
                List<PraiseBrean> praiseBreans = l.getGoods_list();
                if (!praiseBreans.contains(myPraiseBrean)) {
                    PraiseBrean me = new PraiseBrean();
                    me.setAvatar(user.getFace());
                    me.setUid(user.getUid());
                    me.setName(user.getUname());
                    me.setIsread("1");
                    me.setId(id);
                    praiseBreans.add(me);
                    mLocalSceneAdapter.notifyDataSetChanged();
                }

            }

        } else {
            BaseEntity baseEntity = localScenes.get(position);
            if (baseEntity instanceof LocalScene) {
                LocalScene l = (LocalScene) baseEntity;
                List<PraiseBrean> beans = l.getGoods_list();
                boolean falg = beans.remove(myPraiseBrean);
                if (falg) {
                    mLocalSceneAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    public void setListViewToRefresh() {
        // At the top this starts a pull refresh; anywhere else it only scrolls back to the first
        // row, and a second call is needed to refresh.
        if (isListViewReachTopEdge(listview.getRefreshableView())) {
            listview.setRefreshing();
        } else {
            listview.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public boolean isListViewReachTopEdge(final ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            // A first row that is scrolled partly out of view has a negative top, so this is true
            // only when row 0 is fully at the edge or the list has no rows.
            result = (topChildView == null) || (topChildView.getTop() == 0);
        }
        return result;
    }

    private void getData() {
        getFromLocal();
        // A request is made only when a connection is present.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            getFromonLine();
        }
    }

    private void getFromLocal() {

    }

    private void getFromonLine() {
        // The user is read again in case they logged in after onCreate; with no user no request is
        // made.
        if (user == null) {
            user = app.getUser_2();
        }
        if (user == null) {
            showRemind();
        } else {
            // Every value is sent as a string: type 1 and page 2 give "type":"1", the token, and
            // "page":"2".
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "" + type);
                obj.put("token", user.getToken());
                obj.put("page", "" + pageNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A false result means nothing was sent, so the spinner is stopped and a pull-up page
            // is rolled back: pageNum 3 becomes 2, while page 1 stays 1.
            if (!postRequest("weibo", "weibo_list", obj, REQUEST_GET_LIST)) {
                listview.onRefreshComplete();
                if (pageNum > 1) {
                    pageNum -= 1;
                }
            }
        }

    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_GET_LIST:
                // List results are not parsed here; they are posted as ParseData so that
                // onEventAsync decodes the JSON on a background thread.
                eventbus.post(new ParseData(json));
            	break;
            case REQUEST_DELETE_COMMENT:
                // Uses the row index and willbeDeleted saved by doDeleteComment and
                // showCommentDialog.
                LocalScene local = localScenes.get(deleteWeiboIndex);
                List<Commentary> coms = local.getComment_list();
                coms.remove(willbeDeleted);
                mLocalSceneAdapter.notifyDataSetChanged();
                break;
            default:break;
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        switch (id){
            // The failure becomes a ToastEvent carrying the state code and the server message, or
            // the network error string when the message is null or empty.
            case REQUEST_GET_LIST:int statecode = json.getState();
                String msg = json.getMsg();
                LogUtil.e("localFragment1", statecode+msg);
                if ((msg == null) || (msg.equals(""))) msg = getResources().getString(R.string.neterr);
                eventbus.post(new ToastEvent(msg, statecode));
            	break;
            case REQUEST_DELETE_COMMENT:
                super.onFail(json, id);
                break;
            default:break;
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        switch (id){
            case REQUEST_GET_LIST:
                // A network error on a list load stops the spinner and undoes a pull-up page
                // increment, as getFromonLine does.
                listview.onRefreshComplete();
                if (pageNum > 1) pageNum -= 1;
                break;
            default:
                break;
        }
    }

    /**
     * Runs on an EventBus background thread. A state other than 200 becomes a ToastEvent. For
     * state 200, Gson parses the data into one page of posts and, when "multi" is present, into
     * the page count. The local list hides the field of the same name, so this thread never
     * touches the adapter's list, and the results go back as StickyFriendtData.
     */
    public void onEventAsync(ParseData event) {
        JsonResponse res = event.result;
        int statecode = res.getState();
        if (statecode != 200) {
            String msg = res.getMsg();
            if ((msg == null) || (msg.equals(""))) msg = getResources().getString(R.string.neterr);
            eventbus.post(new ToastEvent(msg, statecode));
        } else {
            if (gson == null) {
                gson = app.getGson();
            }
            String jstr = res.getData();
            try {
                JSONObject obj = new JSONObject(jstr);
                List<LocalScene> localScenes = new ArrayList<LocalScene>();
                Type type_local = new TypeToken<List<LocalScene>>() {
                }.getType();
                // Without a "list" key the page is an empty list, which the main-thread handler
                // treats as no results.
                if (obj.has("list")) {
                    localScenes = gson.fromJson(obj.getJSONArray("list").toString(), type_local);
                    Log.i("TAG", "===微博列表长度===" + localScenes.size());
                }
                if (obj.has("multi")) {
                    // The page count is read the first time and on every page 1 load. For example,
                    // maxpages "3" sets pageSize to 3, and later pages keep that value.
                    if ((multi == null) || pageNum == 1) {
                        multi = gson.fromJson(obj.getJSONObject("multi").toString(), Multi.class);
                        pageSize = Integer.valueOf(multi.getMaxpages());
                    }
                }
                eventbus.post(new StickyFriendtData(localScenes, pageSize));
            } catch (JSONException e) {
                // Bad JSON posts a null list, which shows the empty view on page 1 and changes
                // nothing on later pages.
                eventbus.post(new StickyFriendtData(null, 0));
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. For code 29002 the add-friend view is built once, with the message
     * of that first event, and set as the list's empty view; page 1 data is cleared so that view
     * can show. Other codes toast and show the empty view only on page 1 or while nothing is
     * loaded.
     */
    public void onEventMainThread(ToastEvent event) {
        listview.onRefreshComplete();
        if (event.code == 29002) {
            if (view_addFriend == null) {
                view_addFriend = LayoutInflater.from(parentActivity).inflate(R.layout.view_addfriend, null);
                TextView msg = (TextView) view_addFriend.findViewById(R.id.textView1);
                msg.setText(event.msg);
                View view = view_addFriend.findViewById(R.id.text);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(parentActivity, SearchFriendActivity.class);
                        startActivity(i);
                    }
                });
                listview.setEmptyView(view_addFriend);
            }
            if ((pageNum == 1) && (localScenes.size() > 0)) localScenes.clear();
            if (!view_addFriend.isShown()) view_addFriend.setVisibility(View.VISIBLE);
        } else {
            if ((pageNum == 1) || (localScenes.size() == 0)) {
                Toast.makeText(parentActivity, event.msg, Toast.LENGTH_SHORT).show();
                setEmptyView(listview);
            }
        }
        // Loading more is switched off after an error, and the refresh listener is installed again
        // for the current pageNum and pageSize.
        ListViewStatusMaster.setListViewState(false, listview, this.getActivity());
        setListViewListenner();
    }

    /**
     * Runs on the main thread and puts one parsed page into the list. Page 1 replaces the contents
     * and attaches the adapter again; later pages append and notify. A null or empty page shows
     * the empty view on page 1 and changes nothing on later pages.
     */
    public void onEventMainThread(StickyFriendtData event) {
        listview.onRefreshComplete();
        if (view_addFriend != null) view_addFriend.setVisibility(View.GONE);
        // More can be loaded while pageNum is below pageSize: page 2 of 3 can load more, page 3 of
        // 3 can't.
        ListViewStatusMaster.setListViewState(pageNum < pageSize, listview, this.getActivity());
        // The listener is rebuilt on page 1 here, and after errors in the ToastEvent handler.
        if (pageNum == 1) setListViewListenner();
        List<LocalScene> ls = event.localScenes;
        if (ls == null) {
            if (pageNum == 1) {
                removeLoadingView(listview);
                setEmptyView(listview);
            }
        } else if (ls.size() == 0) {
            if (pageNum == 1) {
                removeLoadingView(listview);
                setEmptyView(listview);
            }
        } else {
            if ((pageNum == 1) && (localScenes.size() > 0)) localScenes.clear();
            localScenes.addAll(ls);
            if (pageNum == 1) {
                removeLoadingView(listview);
                mLocalSceneAdapter.setLists(localScenes);
                listview.setAdapter(mLocalSceneAdapter);
            } else {
                mLocalSceneAdapter.notifyDataSetChanged();
            }
        }

    }

    private void setListViewListenner() {
        // With pageSize 3 and pageNum 1, both pull directions are handled and pull-up asks for
        // page 2; with pageSize 1, only a refresh of page 1 is possible.
        if (pageNum < pageSize) {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getFromonLine();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum += 1;
                    getFromonLine();
                }
            });
        } else {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getFromonLine();
                }
            });
        }

    }

    /**
     * Carries a failed list load's message and state code to the main-thread handler.
     */
    private class ToastEvent {
        String msg;
        int code;

        public ToastEvent(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }
    }

    /**
     * Carries one parsed page to the main thread; a null list marks a parse failure.
     */
    private class StickyFriendtData {
        List<LocalScene> localScenes;

        public StickyFriendtData(List<LocalScene> localScenes, int pageSize) {
            this.localScenes = localScenes;
        }
    }

    /**
     * Wraps a successful list response so that onEventAsync can parse it off the main thread.
     */
    private class ParseData {
        JsonResponse result;

        public ParseData(JsonResponse result) {
            this.result = result;
        }
    }

    private void showRemind() {

    }

    @Override
    protected void reload() {
        super.reload();
        // reload checks for any network connection; without one it shows the network toast and
        // does not load.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // Resets to page 1 and shows the refresh spinner before requesting, so the
            // StickyFriendtData handler replaces the whole list.
            pageNum = 1;
            listview.setRefreshing();
            getFromonLine();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        eventbus.unregister(this);
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // Rebuilds the praise key from the new user, or clears it on logout, so praise matching
        // follows the current account.
        user = app.getUser_2();
        if (user != null) {
            myPraiseBrean = new PraiseBrean();
            myPraiseBrean.setUid(user.getUid());
            myPraiseBrean.setName(user.getUname());
            myPraiseBrean.setAvatar(user.getFace());
            myPraiseBrean.setIsread("1");
        } else {
            myPraiseBrean = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen returns the row index and the new Commentary as extras. The profile
        // request code enables profile taps again whatever the result code.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == GOTOCOMMENTREQUESTCODE)) {
            int index = data.getIntExtra("index", -1);
            Commentary commentary = data.getParcelableExtra("commentary");
            refreshCommentary(index, commentary);

        }
        if (requestCode == GOTOPERSONNAELCENTER) {
            cangotopersoncenter = true;

        }
    }

    public void onEventMainThread(CommentEvent event) {
        LogUtil.i("TAG", "====LocalFragment1.收到 event====");
        Commentary commentary = event.commentary;
        int index = event.index;
        // Rows are found by index, so the post id is compared first, and a comment whose wid
        // doesn't match the row at that index is dropped. For a reward the count goes up by one:
        // empty becomes "1" and "4" becomes "5".
        LocalScene l = localScenes.get(index);
        String lwid = l.getId();
        String cwid = commentary.getWid();
        if (lwid.equals(cwid)) {
            boolean isDoReward = event.isReward;
            if (isDoReward) {
                String count = l.getReward_count();
                if (TextUtils.isEmpty(count)) {
                    count = "1";
                } else {
                    count = "" + ((Integer.valueOf(count)) + 1);
                }
                l.setReward_count(count);
            }
            refreshCommentary(index, commentary);
        }
    }


    public void onEventMainThread(ParseEvent event) {
        LogUtil.d("LocalFragment1", "====onEventMainThread====");
        // Only praise events tagged "LocalFragment1", which is the value of FLAG, are applied
        // here.
        if (event.tag.equals("LocalFragment1")) {
            refreshParse(event.isParise, event.index, event.requestId);
        }

    }


    /**
     * Raises the row's reward count by the comment's coin value and reads an unparsable count or
     * coin as 0. For example, count "4" with coin "10" gives "14", an empty count with coin "10"
     * gives "1", and an empty count with coin "0" stays empty.
     */
    private void refreshCommentary(int index, Commentary commentary) {
        LocalScene l = localScenes.get(index);
        List<Commentary> commentaries = l.getComment_list();
        // A row without a comment list gets a new one attached so the comment can be stored.
        if (commentaries == null) {
            commentaries = new ArrayList<>();
            l.setComment_list(commentaries);
        }
        String current_shang_count = l.getReward_count();
        String current_comment_count = commentary.getCoin();
        int count = 0;
        if (!TextUtils.isEmpty(current_comment_count)) {
            try {
                count = Integer.valueOf(current_comment_count);
            } catch (Exception e) {
            }

        }

        if (TextUtils.isEmpty(current_shang_count)) {
            if (count > 0) {
                current_shang_count = "1";
            }
        } else {
            int temp = 0;
            try {
                temp = Integer.valueOf(current_shang_count);
            } catch (Exception e) {
            }
            temp += count;
            current_shang_count = "" + temp;

        }
        l.setReward_count(current_shang_count);
        // The new comment goes to the front of the list; a row that had none got a new one above.
        commentaries.add(0, commentary);
        mLocalSceneAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces a row's whole praise list and redraws the rows.
     */
    private void refreshParseList(int index, List<PraiseBrean> parises) {
        LocalScene l = localScenes.get(index);
        l.setGoods_list(parises);
        mLocalSceneAdapter.notifyDataSetChanged();
    }

    /**
     * Title of this child page, returned to whoever asks for the fragment's name.
     */
    @Override
    public String setFragmentName() {
        return "好友圈";
    }

    /**
     * Request codes for startActivityForResult, checked in onActivityResult.
     */
    private static final int GOTOCOMMENTREQUESTCODE = 103;
    private static final int GOTOPERSONNAELCENTER = 999;
    /**
     * Shared by showCommentDialog and the delete success handler.
     */
    private Commentary willbeDeleted;
    private PraiseBrean myPraiseBrean;
    private int deleteWeiboIndex;
    private PariseRequest pariseRequest;
    /**
     * Host callback that opens the comment input; set in onAttach.
     */
    public InputOperate inputOperate;
    private UnPariseRequest unPariseRequest;
}
