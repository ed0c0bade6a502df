/*
 * Shows a paged feed of posts and places recommended topics and ads between the posts, and it
 * handles praise, comment, delete, reward and ad taps passed up from the list adapter.
 * onCreateView starts three requests: the feed page, the topic list and the ad list. onSuccess
 * hands each response to an EventBus handler that runs in the background, where Gson parses it and
 * posts a MergeEvent. The merge step inserts topics and ads once both of their flags are set and a
 * page is staged, then posts StickyNewestData, which the main thread adds to mdata. The page
 * counter, the two flags and the pending topic and ad lists are shared across these steps, and
 * refreshing resets them.
 */
package com.cs090.android.fragment.child;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.LocalSceneNewestPublishedAdapterNew;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.mylocal.MyLocalTwo;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.dialog.LocalSceneCommentDialog;
import com.cs090.android.entity.BaseEntity;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LastCount;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.RecommmendTopicList;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.event.CommentEvent;
import com.cs090.android.event.ParseEvent;
import com.cs090.android.event.ShowShangDialogEvent;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.DoParseListenner;
import com.cs090.android.listenner.IDoReward;
import com.cs090.android.listenner.InputOperate;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.listenner.OnDeleteClickListenner;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.netcore.DeleteWeiboRequest;
import com.cs090.android.netcore.PariseRequest;
import com.cs090.android.netcore.UnPariseRequest;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地Fragment 2
 */
public class LocalFragment2 extends ChildBaseFragment {

    /**
     * Request ids passed to postRequest; onSuccess and onFail switch on them to choose how to
     * handle each response.
     */
    private static final int REQUEST_WEIBO_LIST = 1;
    private static final int REQUEST_GETRECOMMEND_TOPIC = 2;
    private static final int REQUEST_GET_AD_LIST = 3;
    private static final int REQUEST_DELETE_COMMENT = 4;

    /**
     * Request code for the personal-centre screens, which are started with the literal 999;
     * onActivityResult re-enables navigation when either one returns.
     */
    private static final int GOTOPERSONNAELCENTER = 999;

    /**
     * Request code for a returned comment; onActivityResult checks it as the literal 103.
     */
    public static final int GOTOCOMMENTREQUESTCODE = 103;

    public static final String FLAG = "LocalFragment2";

    /**
     * Host activity, set in onAttach; it is used to hide the bottom bar, to show toasts and as the
     * context of the comment dialog.
     */
    private MainActivity parentActivity;

    /**
     * 1-based page sent as "page"; refresh sets it to 1 and pull-up adds 1. While it is 1, an
     * incoming page replaces mdata instead of adding to it.
     */
    private int pageNum;

    private PullToRefreshListView listview;
    private Cs090Application app;
    private User user;
    /**
     * Sent as the "type" field of each feed request, converted to a string.
     */
    private int type = 0;
    /**
     * Rows behind the adapter; it holds LocalScene posts mixed with topic and ad entries, and the
     * positions passed back by adapter callbacks index into it.
     */
    private List<BaseEntity> mdata;
    /**
     * Staging list for the page being merged; the MergeEvent handler fills it and hands it off.
     */
    private List<BaseEntity> tempMergeData;
    /**
     * Latest last_count from the feed; it drives the new-message banner and is passed to
     * MyLocalTwo.
     */
    private LastCount lastCount;
    private RelativeLayout notify_view;
    private TextView notify_view_text;
    private Gson gson;

    /**
     * Stops a second personal-centre screen from opening before the first one returns.
     */
    private boolean cangotopersoncenter;
    private DeleteWeiboRequest deleteWeiboRequest;
    /**
     * Index in mdata of the post whose comment is being deleted; the delete response reads it
     * because the callback only gets the request id.
     */
    private int deleteWeiboIndex;

    private LocalSceneCommentDialog mLocalSceneCommentDialog;
    private LocalSceneNewestPublishedAdapterNew mLocalSceneAdapter;
    public InputOperate inputOperate;

    /**
     * Reused Commentary holding the id and wid of the comment to delete; it is removed from the
     * post's list with remove(Object), so the match depends on Commentary's equals.
     */
    private Commentary willbeDeleted;
    private ConfirmDialog confirmDialog;

    private PariseRequest pariseRequest;

    /**
     * Paging info parsed from the first page; pageSize is taken from its max pages.
     */
    private Multi multi;
    /**
     * Total page count; pageNum < pageSize decides whether pull-up loading is on.
     */
    private int pageSize;
    /**
     * Praise entry for the current user, matched against goods_list with indexOf, contains and
     * remove, so PraiseBrean's equals decides the match; it is null while logged out.
     */
    private PraiseBrean myPraiseBrean;

    private UnPariseRequest unPariseRequest;

    /**
     * Topics still waiting to be placed; the merge removes each one from the front as it inserts
     * it, so any that don't fit stay for the next page.
     */
    private List<RecommmendTopicList> recommmendTopicLists;
    /**
     * Ads still waiting to be placed, consumed from the front in the same way as the topics.
     */
    private List<TopAd> topAds;

    /**
     * Set when the topic or ad response comes back, whether it succeeded or failed; the merge
     * waits for both flags.
     */
    private boolean hasRecommendListBack;
    private boolean hasAdListBack;

    private MoudleHelper moudleHelper;

    private EventBus eventbus = EventBus.getDefault();

    /**
     * Receives delete broadcasts that carry a row position and removes that row.
     */
    private BroadcastReceiver mItemViewListClickReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is set on the base class so its logging uses this class name.
        TAG = LocalFragment2.class.getSimpleName();
        // Registered so that the onEvent handlers below receive the events this class posts;
        // onDestroy unregisters it.
        eventbus.register(this);
        app = Cs090Application.getInstance();
        user = app.getUser_2();
        pageNum = 1;
        cangotopersoncenter = true;
        pariseRequest = new PariseRequest();
        unPariseRequest = new UnPariseRequest();
        deleteWeiboRequest = new DeleteWeiboRequest();
        if (gson == null) {
            gson = app.getGson();
        }
        // Built here for a logged-in user; updateWhenUserLoginOrLogOut builds it again when the
        // login changes.
        if (user != null) {
            myPraiseBrean = new PraiseBrean();
            myPraiseBrean.setUid(user.getUid());
            myPraiseBrean.setName(user.getUname());
            myPraiseBrean.setAvatar(user.getFace());
            myPraiseBrean.setIsread("1");
        }
        hasRecommendListBack = false;
        hasAdListBack = false;
        moudleHelper = new MoudleHelper(app);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the host doesn't implement InputOperate, a ClassCastException subclass is thrown
        // whose printStackTrace prints the requirement.
        if ((activity instanceof InputOperate) == false) {
            throw new ClassCastException() {
                @Override
                public void printStackTrace() {
                    System.out.println("activity must imp InputOperate");
                }
            };
        }
        inputOperate = (InputOperate) activity;
        // The cast also requires the host to be a MainActivity; any other activity makes this line
        // throw.
        parentActivity = (MainActivity) activity;
    }

    @Override
    public String setFragmentName() {
        // Title for this tab.
        return "最新发布";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("apiname.weibo.method.delete");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, and then no row is removed.
                int pos = intent.getIntExtra("position", -1);
                if (pos != -1) {
                    // remove(int) removes by index, so the position must still be within mdata.
                    mdata.remove(pos);
                    mLocalSceneAdapter.notifyDataSetChanged();
                }
            }
        };
        localBroadcastManager.registerReceiver(mItemViewListClickReceiver,
                intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root view's layout params aren't applied.
        View view = inflater.inflate(R.layout.fragment_localfragment_newest,
                null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);

        // Shows the loading view when online and the network-error view when offline.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            setLoadingView(listview);
        } else {
            setNetErrView(listview);
        }

        // The lists are created before the requests start, because the responses fill them.
        mdata = new ArrayList<>();
        tempMergeData = new ArrayList<>();
        lastCount = new LastCount();
        mLocalSceneAdapter = new LocalSceneNewestPublishedAdapterNew(
                getActivity(), mdata);
        listview.setAdapter(mLocalSceneAdapter);
        // The three requests run in parallel. The merged list is posted only after the ad and
        // topic flags are both set and a non-empty page is staged.
        getData();
        getRecommendTopicList();
        getADList();
        initListnner();
        return view;
    }

    private void getRecommendTopicList() {
        postRequest("weibo", "get_recommend_topic", REQUEST_GETRECOMMEND_TOPIC);
    }

    private void getADList() {
        JSONObject obj = new JSONObject();
        try {
            // Asks the ad endpoint for the ads meant for this feed.
            obj.put("adtype", "weibo_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", obj, REQUEST_GET_AD_LIST);
    }

    private void initListnner() {
        mLocalSceneAdapter.setDoCommmentListenner(new DoCommmentListenner() {

            @Override
            public void onCommentClick(String wid, String toMid, String toName,
                                       int index, String commentId, View v) {
                // With no logged-in user, a tap always opens the direct input.
                if (user == null) {
                    inputOperate.showInputView(wid, toMid, toName, index);
                    return;
                }

                String currentMid = user.getMid();
                // When the tapped comment's toMid equals the current user's mid, a dialog offering
                // delete or reply opens; otherwise the reply input opens at once.
                if (TextUtils.equals(currentMid, toMid)) {
                    showCommentDialog(wid, toMid, toName, index, commentId);
                } else {
                    inputOperate.showInputView(wid, toMid, toName, index);
                }
            }
        });

        mLocalSceneAdapter.setDoDeleteListenner(new OnDeleteClickListenner() {

            @Override
            public void delete(final int pos, final String id) {
                // The dialog is created on first use and opened with showDialog; later taps call
                // show.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(getActivity());
                    confirmDialog.showDialog();
                } else {
                    confirmDialog.show();
                }
                // The OK listener is set again on each tap so it captures the current pos and id.
                confirmDialog.setOnOkClick(new ConfirmDialog.OnOkClick() {
                    @Override
                    public void onOkClick() {
                        // The row is removed from the list before the server delete is sent, and
                        // the outcome of that request isn't checked here.
                        mdata.remove(pos);
                        mLocalSceneAdapter.notifyDataSetChanged();
                        deleteWeiboRequest.doDelete(getActivity(), id);
                    }
                });
            }
        });

        mLocalSceneAdapter
                .setOnClickHeadNameListenner(new OnClickHeadNameListenner() {

                    @Override
                    public void gotoPersonalCenter(String uid) {
                        // The flag blocks repeated taps until onActivityResult with 999 resets it.
                        if (cangotopersoncenter) {
                            // The user's own uid opens PersonalActivity; any other uid opens
                            // OtherPersonActivity with that uid.
                            if (user != null && TextUtils.equals(uid, user.getUid())) {
                                Intent i = new Intent(getActivity(), PersonalActivity.class);
                                startActivityForResult(i, 999);
                            } else {
                                Intent i = new Intent(getActivity(), OtherPersonActivity.class);
                                i.putExtra("uid", uid);
                                startActivityForResult(i, 999);
                            }
                            cangotopersoncenter = false;
                        }
                    }
                });

        mLocalSceneAdapter.setDoParseListenner(new DoParseListenner() {

            @Override
            public void onParseClick(int pos, String weioId) {
                // pos comes from the adapter and indexes mdata.
                BaseEntity baseEntity = mdata.get(pos);
                LocalScene l = null;
                if (baseEntity instanceof LocalScene) {
                    l = (LocalScene) baseEntity;
                    List<PraiseBrean> beans = l.getGoods_list();
                    // If the user's entry is already in the praise list, the tap un-praises using
                    // that entry's server id; otherwise it sends a praise for the post.
                    int index = beans.indexOf(myPraiseBrean);
                    if (index != -1) {
                        PraiseBrean p = beans.get(index);
                        unPariseRequest.doDlete(getActivity(), p.getId(), pos);
                    } else {
                        pariseRequest.doGood(getActivity(), weioId, pos);
                    }
                }
            }
        });

        // Both request callbacks change the local praise list only when the request succeeded.
        unPariseRequest
                .setOnRequestBack(new UnPariseRequest.OnRequestBack() {

                    @Override
                    public void getParseResult(boolean issuccess, int position) {
                        if (issuccess) {
                            refreshParse(false, position, "");
                        }
                    }
                });

        pariseRequest.setOnRequestBack(new PariseRequest.OnRequestBack() {

            @Override
            public void getParseResult(boolean issuccess, int position,
                                       String id) {
                if (issuccess) {
                    // The id from the server becomes the new entry's id, which a later un-praise
                    // uses.
                    refreshParse(true, position, id);
                }
            }
        });

        mLocalSceneAdapter.setiOnAdClick(new LocalSceneNewestPublishedAdapterNew.IOnAdClick() {
            @Override
            public void onAdClic(TopAd topAd) {
                // Logs the ad click before handling the jump.
                AdLogRequest.doAdLog(topAd.getId() + "");
                String jumptype = topAd.getJumptype();
                String moudleStr = topAd.getModule();
                String url = topAd.getUrl();
                // Jumptype "1" opens an in-app module and "2" opens the url in AppWebView; any
                // other value does nothing.
                if (jumptype.equals("1")) {
                    try {
                        // The module JSON is parsed and its intent is built before the
                        // mini-program check.
                        Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
                        String moudlekey = moudle.getModulekey();
                        Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                        // For main_mini, a WeChat mini program is launched through wxapi using the
                        // ghid and pages from the module map, and no activity is started.
                        if(moudlekey.equals("main_mini")){
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = (String) moudle.getMap().get("ghid");
                            req.path = (String) moudle.getMap().get("pages");
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            Cs090Application.wxapi.sendReq(req);
                            return;
                        }
                        // When the helper can't build an intent for the module key, a toast is
                        // shown.
                        if (intent == null) {
                            Toast.makeText(parentActivity, R.string.can_not_intent, Toast.LENGTH_LONG).show();
                        } else {
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (jumptype.equals("2")) {
                    Intent intent = new Intent(getActivity(), AppWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        mLocalSceneAdapter
                .setiDoReward(new IDoReward() {
                    @Override
                    public void doReward(LocalScene localScene, int index) {
                        // The reward dialog is left to whichever subscriber handles
                        // ShowShangDialogEvent.
                        eventbus.post(new ShowShangDialogEvent(localScene, index));
                    }
                });

        notify_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the banner hides it and opens the user's own posts.
                v.setVisibility(View.GONE);
                goToMyWeibo();
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //当屏幕停止滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    //当屏幕滚动且用户使用的触碰或手指还在屏幕上时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Only a touch scroll hides the host's bottom bar; the idle and fling
                        // states do nothing.
                        parentActivity.hideBottomAll();
                        break;
                    //由于用户的操作，屏幕产生惯性滑动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void showCommentDialog(final String wid, final String toMid,
                                   final String toName, final int index, final String commentId) {
        // The dialog and its listener are created once, and later calls only set new data. The
        // listener uses the values passed to each callback, not this call's arguments.
        if (mLocalSceneCommentDialog == null) {
            mLocalSceneCommentDialog = new LocalSceneCommentDialog(
                    parentActivity);
            mLocalSceneCommentDialog.init();
            mLocalSceneCommentDialog
                    .setiClickListenner(new LocalSceneCommentDialog.IClickListenner() {

                        @Override
                        public void onDeleteClick(String commentId, int index) {
                            doDeleteComment(commentId, index);
                        }

                        @Override
                        public void onCommentClick(String wid, String toMid,
                                                   String toName, int index) {
                            inputOperate.showInputView(wid, toMid, toName,
                                    index);
                        }

                    });
        }
        // The stub is set up even if the user then picks reply, so it always holds the comment
        // last shown in the dialog.
        if (willbeDeleted == null) {
            willbeDeleted = new Commentary();
        }
        willbeDeleted.setId(commentId);
        willbeDeleted.setWid(wid);
        mLocalSceneCommentDialog.setDatas(wid, toMid, toName, index, commentId);
        mLocalSceneCommentDialog.show();
    }

    private void doDeleteComment(String commentId, int index) {
        // Saved so the delete response can find the post whose comment list to update.
        deleteWeiboIndex = index;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", commentId);
            // Reads the token without a null check; the only caller path, showCommentDialog, is
            // reached only when a user exists.
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "delete_comment", obj, REQUEST_DELETE_COMMENT);
    }

    /**
     * With isParise true, an entry for the user is added if none is present; with false, the
     * user's entry is removed.
     */
    private void refreshParse(boolean isParise, int position, String id) {
        if (isParise) {
            BaseEntity baseEntity = mdata.get(position);
            LocalScene l = null;
            if (baseEntity instanceof LocalScene) {
                l = (LocalScene) baseEntity;
                List<PraiseBrean> praiseBreans = l.getGoods_list();
                // contains uses equals against myPraiseBrean, so a second success for the same
                // post doesn't add a duplicate.
                if (praiseBreans.contains(myPraiseBrean) == false) {
                    // A new entry is built instead of adding myPraiseBrean because it has to carry
                    // the server id.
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
            BaseEntity baseEntity = mdata.get(position);
            LocalScene l = null;
            if (baseEntity instanceof LocalScene) {
                l = (LocalScene) baseEntity;
                List<PraiseBrean> beans = l.getGoods_list();
                // remove(Object) drops the first matching entry; the adapter is refreshed only if
                // one was removed.
                boolean falg = beans.remove(myPraiseBrean);
                if (falg) {
                    mLocalSceneAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // Reloads the user and rebuilds the praise entry, or clears it on logout so no match is
        // found.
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

    private void goToMyWeibo() {
        Intent i = new Intent(getActivity(), MyLocalTwo.class);
        // Opens MyLocalTwo on tab 1 and passes the current lastCount.
        i.putExtra("tab", 1);
        i.putExtra("lastcount", lastCount);
        startActivity(i);
    }

    private void getData() {
        // getFromLocal has an empty body, so only the online fetch loads anything, and only while
        // connected.
        getFromLocal();
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            getFromonLine();
        }
    }

    private void getFromLocal() {
    }

    private void getFromonLine() {
        // Reads the user again in case one logged in after onCreate.
        if (user == null) {
            user = app.getUser_2();
        }

        JSONObject obj = new JSONObject();
        try {
            // Type and page are sent as strings, and the token is added only for a logged-in user.
            obj.put("type", "" + type);
            if (user != null) {
                obj.put("token", user.getToken());
            }
            obj.put("page", "" + pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "weibo_list", obj, REQUEST_WEIBO_LIST);
    }


    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_WEIBO_LIST:
                // The raw response goes to a background handler so that JSON parsing stays off the
                // main thread.
                eventbus.post(new ParseData(json));
                break;
            case REQUEST_GETRECOMMEND_TOPIC:
                // The flag is set before the event is posted, so the merge that this event
                // triggers sees it.
                hasRecommendListBack = true;
                eventbus.post(new ParseTopicList(json));
                break;
            case REQUEST_GET_AD_LIST:
                hasAdListBack = true;
                eventbus.post(new ParseAdList(json));
                break;
            case REQUEST_DELETE_COMMENT:
                // Depends on the row at deleteWeiboIndex still being the same post when the
                // response arrives.
                BaseEntity baseEntity = mdata.get(deleteWeiboIndex);
                if (baseEntity instanceof LocalScene) {
                    LocalScene l = (LocalScene) baseEntity;
                    List<Commentary> coms = l.getComment_list();
                    coms.remove(willbeDeleted);
                    mLocalSceneAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onFail(JsonResponse json, int id) {
        switch (id) {
            case REQUEST_WEIBO_LIST:
                // Only the feed and comment-delete failures go to the base handler; topic and ad
                // failures just set their flag.
                super.onFail(json, id);
                // A null list makes the main-thread handler stop the refresh and, on page 1, show
                // the empty view.
                eventbus.post(new StickyNewestData(null));
                break;
            case REQUEST_GETRECOMMEND_TOPIC:
                hasRecommendListBack = true;
                break;
            case REQUEST_GET_AD_LIST:
                hasAdListBack = true;
                break;
            case REQUEST_DELETE_COMMENT:
                super.onFail(json, id);
                break;
            default:
                break;
        }
    }

    public void onEventAsync(ParseAdList event) {
        JsonResponse res = event.jsonResponse;
        String jstr = res.getData();
        JSONObject obj;
        try {
            obj = new JSONObject(jstr);
            if (obj.has("list")) {
                // A TypeToken supplies Gson with the generic List<TopAd> type.
                Type type_topad = new TypeToken<List<TopAd>>() {
                }.getType();
                topAds = gson.fromJson(obj.getJSONArray("list").toString(), type_topad);
            }
            // A token in the response is saved through SaveUserEvent.
            if (obj.has("token")) {
                String token = obj.getString("token");
                eventbus.post(new SaveUserEvent(token));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even when parsing fails; topAds then keeps whatever value it held before.
        eventbus.post(new MergeEvent<>(topAds, 2));
    }

    public void onEventAsync(ParseTopicList event) {
        JsonResponse res = event.jsonResponse;
        // The state is read but not checked; the data is parsed anyway.
        res.getState();
        String jstr = res.getData();
        JSONObject obj;
        try {
            obj = new JSONObject(jstr);
            if (obj.has("list")) {
                Type type_recTopic = new TypeToken<List<RecommmendTopicList>>() {
                }.getType();
                recommmendTopicLists = gson.fromJson(
                        obj.getJSONArray("list").toString(), type_recTopic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Triggers the merge with what 1, even when no list was present.
        eventbus.post(new MergeEvent<>(recommmendTopicLists, 1));
    }

    public void onEventAsync(ParseData event) {
        JsonResponse res = event.result;
        // Any state other than 200 is treated as a failed page and sends a null list to the main
        // thread.
        if (res.getState() != 200) {
            eventbus.post(new StickyNewestData(null));
        } else {
            if (gson == null) {
                gson = app.getGson();
            }
            String jstr = res.getData();
            JSONObject obj;
            try {
                obj = new JSONObject(jstr);
                List<LocalScene> localScenes = new ArrayList<>();
                Type type_local = new TypeToken<List<LocalScene>>() {
                }.getType();
                // A response without "list" yields an empty page.
                if (obj.has("list")) {
                    localScenes = gson.fromJson(obj.getJSONArray("list")
                            .toString(), type_local);
                }
                // 解析multi
                if (obj.has("multi")) {
                    // multi is parsed on the first page, or if none exists yet; later pages keep
                    // the first page's values.
                    if (multi == null || pageNum == 1) {
                        multi = gson.fromJson(obj.getJSONObject("multi")
                                .toString(), Multi.class);
                        pageSize = Integer.valueOf(multi.getMaxpages());
                    }
                }
                // 解析last_count
                if (obj.has("last_count")) {
                    lastCount = gson.fromJson(
                            obj.getJSONObject("last_count").toString(),
                            LastCount.class);
                }
                // The page goes to the merge with what 0, which stages it.
                eventbus.post(new MergeEvent<>(localScenes, 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs off the main thread and is synchronized so the three merge sources (list, topics, ads)
     * never interleave. Case 0 replaces tempMergeData with the incoming page, so later topic and
     * ad insertions mutate that list directly; cases 1 and 2 keep it, so topics or ads arriving
     * after the page are merged into it. Once posted, tempMergeData is replaced by a fresh list.
     */
    public synchronized void onEventAsync(MergeEvent event) {
        // Logs which source triggered this merge.
        Log.i("MergeEvent", "" + event.what);
        switch (event.what) {
            case 0:
                // Only case 0 changes the staging list; cases 1 and 2 exist just to retry the
                // merge.
                tempMergeData = event.data;
                break;
            case 1:
                break;
            case 2:
                break;
        }
        //插入广告与话题
        if (hasAdListBack && hasRecommendListBack && tempMergeData.size() > 0) {
            //统计插入的话题个数
            int tempPos = 0;
            // Each topic's adposition is 1-based and is shifted back by 1, then forward by the
            // number of topics already placed. For example, on a 10-post page, adpositions 3 and 5
            // give indexes 2 and then 4+1=5, so the second topic sits after the fourth post.
            while (recommmendTopicLists != null && recommmendTopicLists.size() > 0) {
                RecommmendTopicList rc = recommmendTopicLists.get(0);
                // If adposition can't be parsed, adPos stays 1 and the topic goes in at index
                // tempPos+1; a value of 0 or less puts it at index 0.
                int adPos = 1;
                try {
                    adPos = Integer.valueOf(rc.getAdposition());
                    if (adPos > 0) {
                        adPos -= 1;
                    } else {
                        adPos = 0;
                    }
                } catch (Exception e) {
                }
                // An index at or past the end stops placing topics; this one and any after it stay
                // for the next merge.
                if (tempPos + adPos >= tempMergeData.size()) {
                    break;
                }
                LogUtil.d("插话题位置", tempPos + adPos);
                tempMergeData.add(tempPos + adPos, rc);
                // Removed once placed so the next merge doesn't insert it again.
                recommmendTopicLists.remove(0);
                tempPos++;
            }

            int tempPos1 = 0;
            // Ad positions are used as given, without the -1, and offset by the ads already
            // placed, counted in a list that already contains the topics. For example, position 2
            // with no ads placed goes in at index 2.
            while (topAds != null && topAds.size() > 0) {
                TopAd adth = topAds.get(0);
                int adPos = 1;
                try {
                    adPos = Integer.valueOf(adth.getPosition());
                } catch (Exception e) {
                }
                // As with topics, an ad whose index would be at or past the end stays pending with
                // the ones after it.
                if (tempPos1 + adPos >= tempMergeData.size()) {
                    break;
                }
                LogUtil.d("插广告位置", tempPos1 + adPos);
                tempMergeData.add(tempPos1 + adPos, adth);
                topAds.remove(0);
                tempPos1++;
            }

            // Hands the merged page to the main thread.
            eventbus.post(new StickyNewestData(tempMergeData));
            // A new list is staged so the next page doesn't change the list already handed off.
            tempMergeData = new ArrayList<>();
        }
    }

    public void onEventMainThread(StickyNewestData event) {
        // Stops the pull-to-refresh indicator if it is running.
        if (listview.isRefreshing()) {
            listview.onRefreshComplete();
        }
        showNotifyView(lastCount);
        // Load-more mode follows pageNum < pageSize.
        ListViewStatusMaster.setListViewState((pageNum < pageSize), listview, getActivity());
        // The refresh listener is set again after each load because the pageNum < pageSize check
        // may have changed.
        setListViewListenner();
        List<BaseEntity> temp_list = event.datas;
        // A null or empty result shows the empty view only on page 1; on later pages the list
        // stays as it is.
        if ((temp_list == null) || temp_list.size() == 0) {
            if (pageNum == 1) {
                setEmptyView(listview);
            }
        } else {
            LogUtil.i("StickyNewestData", "dataSize" + temp_list.size());
            if (temp_list.size() > 0) {
                // Page 1 replaces the current rows; later pages are added to the end.
                if (pageNum == 1) {
                    if (mdata.size() > 0)
                        mdata.clear();
                }
                mdata.addAll(temp_list);
                // The adapter gets the same mdata list back, which makes it redraw.
                mLocalSceneAdapter.setLists(mdata);
            }
        }
    }

    private void showNotifyView(LastCount last) {
        // The banner is only shown here and only for a logged-in user; tapping it hides it.
        if (last.getNew_comment() > 0 && user != null) {
            notify_view.setVisibility(View.VISIBLE);
            notify_view_text.setText("您有" + last.getNew_comment() + "条新消息");

        }
    }

    private void setListViewListenner() {
        if (pageNum < pageSize) {
            // While more pages remain, pull-down refreshes and pull-up loads the next page.
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Refresh resets the page and both flags, then fetches all three lists again
                    // so the merge waits for fresh topics and ads.
                    pageNum = 1;
                    hasRecommendListBack = false;
                    hasAdListBack = false;
                    getFromonLine();
                    getRecommendTopicList();
                    getADList();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Pull-up fetches only the next page. The flags are still set, so the merge
                    // runs as soon as it arrives and places any leftover topics and ads.
                    pageNum += 1;
                    getFromonLine();
                }

            });
        } else {
            // On the last page, only refresh is offered.
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    hasRecommendListBack = false;
                    hasAdListBack = false;
                    getFromonLine();
                    getRecommendTopicList();
                    getADList();
                }
            });
        }
    }

    @Override
    protected void reload() {
        super.reload();
        // Any available network connection allows the reload.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            Log.i("TAG", "没有网络连接");
            Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // setRefreshing starts the fetch through the refresh listener that
            // setListViewListenner installed.
            pageNum = 1;
            listview.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this fragment after it is destroyed.
        eventbus.unregister(this);
        // The receiver is removed only while an activity is still attached, and the field is
        // cleared so this happens once.
        if (mItemViewListClickReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(mItemViewListClickReceiver);
            mItemViewListClickReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned comment carries the row index and a parcelable Commentary, which is added to
        // that post.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            int index = data.getIntExtra("index", -1);
            Commentary commentary = data
                    .getParcelableExtra("commentary");
            refreshCommentary(index, commentary);
        }

        // Any result from the personal centre, even a cancel, allows navigation again.
        if (requestCode == GOTOPERSONNAELCENTER) {
            cangotopersoncenter = true;
        }
    }

    public void onEventMainThread(CommentEvent event) {
        LogUtil.i("TAG", "====LocalFragment2.收到 event====");
        Commentary commentary = event.commentary;
        int index = event.index;
        // The cast requires the row at index to be a LocalScene.
        LocalScene l = (LocalScene) mdata.get(index);
        String lwid = l.getId();
        String cwid = commentary.getWid();
        // The post id must match the comment's wid, so the comment isn't added if the row at that
        // index has changed.
        if (lwid.equals(cwid)) {
            refreshCommentary(index, commentary);
        }
    }

    public void onEventMainThread(ParseEvent event) {
        LogUtil.d("LocalFragment2", "====onEventMainThread====");
        // Only events tagged for this fragment are applied.
        if (event.tag.equals("LocalFragment2")) {
            refreshParse(event.isParise, event.index, event.requestId);
        }
    }

    public void onEventAsync(SaveUserEvent event) {
        // Replaces every stored User row with the current user, who carries the new token.
        DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
        User user = Cs090Application.getInstance().getUser_2();
        // The application's user is updated with the token even when there is no current user.
        Cs090Application.getInstance().updateUser(event.token);
        if (user != null) {
            user.setToken(event.token);
            try {
                dbUtils.deleteAll(User.class);
                dbUtils.save(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the new comment at the top of the item at index and raises the reward count by the
     * comment's coin value. If the item has no comment list, it gets a new one.
     */
    private void refreshCommentary(int index, Commentary commentary) {
        LocalScene l = (LocalScene) mdata.get(index);
        List<Commentary> commentaries = l.getComment_list();
        if (commentaries == null) {
            commentaries = new ArrayList<>();
            l.setComment_list(commentaries);
        }

        //赏币
        String current_shang_count = l.getReward_count();
        String current_comment_count = commentary.getCoin();
        int count = 0;
        if (TextUtils.isEmpty(current_comment_count) == false) {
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
            temp = temp + count;
            current_shang_count = "" + temp;
        }
        l.setReward_count(current_shang_count);

        // The new comment goes first in the post's list.
        commentaries.add(0, commentary);
        mLocalSceneAdapter.notifyDataSetChanged();
    }

    private void refreshParseList(int index, List<PraiseBrean> parises) {
        // Replaces the post's praise list with the given one; the row at index must be a
        // LocalScene.
        LocalScene l = (LocalScene) mdata.get(index);
        l.setGoods_list(parises);
        mLocalSceneAdapter.notifyDataSetChanged();
    }

    public void setListViewToRefresh() {
        // At the top of the list, it starts a refresh; otherwise it only scrolls back to the top.
        if (isListViewReachTopEdge(listview.getRefreshableView())) {
            listview.setRefreshing();
        } else {
            listview.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void setListViewStartRefresh() {
        // Scrolls to the top if needed and always starts a refresh.
        if (!isListViewReachTopEdge(listview.getRefreshableView())) {
            listview.getRefreshableView().smoothScrollToPosition(0);
        }
        listview.setRefreshing();
    }

    /**
     * True only when the first item is visible and its top sits at the list edge, or the list has
     * no rows.
     */
    public boolean isListViewReachTopEdge(final ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            // getChildAt(0) is the first visible child view, so a top of 0 means it isn't scrolled
            // partly out of view.
            result = (topChildView == null) || (topChildView.getTop() == 0);
        }
        return result;
    }

    /**
     * Wrapper for the feed response; EventBus routes it to the matching handler by its type.
     */
    private class ParseData {
        JsonResponse result;

        public ParseData(JsonResponse result) {
            this.result = result;
        }
    }

    /**
     * Carries a merged page to the main thread; null datas marks a failed load.
     */
    private class StickyNewestData {
        List<BaseEntity> datas;

        public StickyNewestData(List<BaseEntity> datas) {
            this.datas = datas;
        }
    }

    /**
     * Wrapper for the topic-list response passed to its background parser.
     */
    private class ParseTopicList {
        JsonResponse jsonResponse;

        public ParseTopicList(JsonResponse jsonResponse) {
            this.jsonResponse = jsonResponse;
        }
    }

    /**
     * Wrapper for the ad-list response passed to its background parser.
     */
    private class ParseAdList {
        JsonResponse jsonResponse;

        public ParseAdList(JsonResponse jsonResponse) {
            this.jsonResponse = jsonResponse;
        }
    }

    /**
     * what says which source triggered the merge: 0 for a feed page, 1 for topics, 2 for ads.
     */
    private class MergeEvent<T extends BaseEntity> {
        int what;
        List<T> data;

        public MergeEvent(List<T> data, int what) {
            this.data = data;
            this.what = what;
        }
    }

    /**
     * Carries a token from the ad response to be saved for the stored user.
     */
    private class SaveUserEvent {
        String token;

        public SaveUserEvent(String token) {
            this.token = token;
        }
    }

}
