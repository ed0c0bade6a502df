/*
 * Shows one topic: a header with image, title, participant and read counts and an expandable
 * description, above a paged, pull-to-refresh list of posts. The topic id comes either from a
 * params string when the intent carries the module-jump category, or from a plain "topicId" extra.
 * Each "weibo/topic_detail" success goes through EventBus in three steps. `onSuccess` posts
 * `ParseTopicDetail`, `onEventAsync` parses it off the main thread into `StickTopDetail`, and
 * `onEventMainThread` fills the header and list. `pageNum` is shared across these steps: pull-down
 * resets it to 1, pull-up increments it and a failure rolls it back, while `pageSize` (the
 * server's max page count) decides whether pull-up is offered.
 */
package com.cs090.android.activity.local;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.TopicDetailAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.TopicDetail;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.ExpandTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends BaseActivity
{
    // ListView
    private PullToRefreshListView listview;
    private TextView back;
    private TextView menu;
    private List<LocalScene> mLocalScene;
    private TopicDetailAdapter mTopicDetailAdapter;
    private String topicId;
    private Multi multi;
    /**
     * `pageNum` is the 1-based page being requested; `pageSize` is the max page count from the
     * server's "multi" object and is 0 until one arrives.
     */
    private int pageNum, pageSize;
    private Gson gson;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Extra key used to hand the topic title to the publish screen.
     */
    public static final String TOPIC_KEY = "topicName";
    private String topicName;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);

        setContentView(R.layout.activity_topic_detail);
        initView();
        pageNum = 1;
        Intent i = getIntent();
        // Under the jump category, the id is read only from the params map; if that category or
        // its "id" entry is missing, `topicId` stays null.
        if (i.hasCategory(MoudleHelper.GOTOCATEGORY))
        {
            if (i.hasCategory(MoudleHelper.REQUESTPARAMS))
            {
                // 有参数
                String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("id"))
                    topicId = map.get("id");
            }
        } else
            topicId = i.getStringExtra("topicId");
        // Registered before the first request so that the events posted from the response have a
        // subscriber.
        eventBus.register(this);
        gson = Cs090Application.getInstance().getGson();
        mLocalScene = new ArrayList<LocalScene>();
        mTopicDetailAdapter = new TopicDetailAdapter(mLocalScene,this);
        // The adapter wraps `mLocalScene`; later pages are appended to this same list.
        listview.setAdapter(mTopicDetailAdapter);
        getData();
    }

    private void initView()
    {
        listview = (PullToRefreshListView) findViewById(R.id.listView1);
        back = (TextView) findViewById(R.id.back);
        menu = (TextView) findViewById(R.id.menu);
        Typeface t = StrUtils.getIconTypeface(this);
        back.setTypeface(t);
        menu.setTypeface(t);
        menu.setText(getString(R.string.system_icon_fabu));
        menu.setTextSize(26);
        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void getData()
    {
        getFromLocal();
        getFromOnline();
    }

    private void getFromLocal()
    {

    }

    private void getFromOnline()
    {
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("id", topicId);
            // The page number is sent as a string.
            obj.put("page", pageNum + "");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // No request id is given; `onSuccess` ignores the id and sends every success down the
        // parse path.
        postRequest("weibo", "topic_detail", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id)
    {
        super.onSuccess(json, id);
        // Hands the JSON parsing to a background thread through `onEventAsync`.
        eventBus.post(new ParseTopicDetail(json));
    }

    @Override
    protected void onFail(JsonResponse json, int id)
    {
        super.onFail(json, id);
        // A failed load-more rolls back so the next pull-up retries the same page, e.g. a failure
        // on page 3 sets `pageNum` to 2, and the next pull-up asks for 3 again; page 1 stays at 1.
        if (pageNum > 1)
            pageNum--;
        listview.onRefreshComplete();
    }

    /**
     * Runs on an EventBus background thread, so it must not touch views; the error toast is posted
     * with `runOnUiThread`. On a non-200 state no `StickTopDetail` is posted.
     */
    public void onEventAsync(ParseTopicDetail event)
    {
        JsonResponse response = event.json;
        if (response.getState() != 200)
        {
            String msg = response.getMsg();
            if (msg == null)
                msg = getResources().getString(R.string.neterr);
            // 后台线程，需切回主线程显示
            final String toastMsg = msg;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(TopicDetailActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            String str = response.getData();
            // Defaults used when "topic" or "list" is absent, or when parsing throws before
            // reaching them.
            TopicDetail topic = new TopicDetail();
            List<LocalScene> localScenes = new ArrayList<LocalScene>();
            try
            {
                JSONObject j = new JSONObject(str);
                if (j.has("topic"))
                {
                    // 话题详情
                    JSONObject topicObj = j.getJSONObject("topic");
                    topic = gson.fromJson(topicObj.toString(), TopicDetail.class);
                }
                if (j.has("list"))
                {
                    JSONArray array = j.getJSONArray("list");
                    Type t = new TypeToken<List<LocalScene>>() {}.getType();
                    localScenes = gson.fromJson(array.toString(), t);
                }
                // "multi" is read on page 1 or when none has been seen yet; e.g. maxpages "5"
                // gives `pageSize` 5.
                if ((multi == null || pageNum == 1) && j.has("multi"))
                {
                    JSONObject multiObj = j.getJSONObject("multi");
                    multi = gson.fromJson(multiObj.toString(), Multi.class);
                    pageSize = Integer.valueOf(multi.getMaxpages());
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Delivers the parsed result to `onEventMainThread` on the UI thread.
            eventBus.post(new StickTopDetail(topic, localScenes, pageSize));
        }
    }

    /**
     * The header is refreshed on every result, but an empty page only stops the spinner and leaves
     * the list and listeners as they were. Page 1 replaces the list; later pages append. The
     * handler uses the activity's `pageSize` field, not the event's copy.
     */
    public void onEventMainThread(StickTopDetail event)
    {
        TopicDetail topic = event.topic;
        List<LocalScene> localScenes = event.localScenes;
        generateHeader(topic);
        if (localScenes == null || localScenes.size() == 0)
        {
            listview.onRefreshComplete();
            return;
        }
        if (pageNum == 1 && mLocalScene.size() > 0)
            mLocalScene.clear();
        mLocalScene.addAll(localScenes);
        mTopicDetailAdapter.update(mLocalScene);
        listview.onRefreshComplete();
        // The load-more state is on while pages remain, e.g. `pageNum` 2 with `pageSize` 5 gives
        // true, and `pageNum` 5 gives false.
        ListViewStatusMaster.setListViewState(pageNum >= pageSize ? false : true, listview, this);
        // Reinstalled after each non-empty page, so the refresh mode switches once the last page
        // is reached.
        setListViewListenner();
    }

    /**
     * Before the last page it uses a two-way listener: pull-down reloads page 1 and pull-up
     * fetches the next page. From the last page on it allows refresh only, and shows a toast when
     * the end of the list is reached.
     */
    private void setListViewListenner()
    {
        if (pageNum < pageSize)
        {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
            {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    pageNum = 1;
                    if (NetWorkUtil.isNetworkConnected(TopicDetailActivity.this))
                    {
                        getFromOnline();
                    } else
                        listview.onRefreshComplete();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    if (NetWorkUtil.isNetworkConnected(TopicDetailActivity.this))
                    {
                        // Incremented only when the network is up, so offline pulls do not skip
                        // pages.
                        pageNum++;
                        getFromOnline();
                    } else
                        listview.onRefreshComplete();
                }
            });
        } else
        {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
            {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    pageNum = 1;
                    if (NetWorkUtil.isNetworkConnected(TopicDetailActivity.this))
                    {
                        getFromOnline();
                    } else
                        listview.onRefreshComplete();
                }
            });
            listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
            {

                @Override
                public void onLastItemVisible()
                {
                    Toast.makeText(TopicDetailActivity.this, "没有了哦", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    private void generateHeader(TopicDetail topic)
    {
        View view;
        // The header is inflated and added once, then kept as the list's tag; later calls reuse it
        // instead of adding a second header.
        if (pageNum == 1 && listview.getTag() == null)
        {
            view = LayoutInflater.from(this).inflate(R.layout.item_topic_detail_head, null);
            listview.getRefreshableView().addHeaderView(view);
            listview.setTag(view);
        } else
        {
            view = (View) listview.getTag();
        }
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView canyushu = (TextView) view.findViewById(R.id.canyushu);
        TextView yuedushu = (TextView) view.findViewById(R.id.yuedushu);
        TextView tv_desc = (TextView) view.findViewById(R.id.desc);
        String desc = topic.getDescription();
        // An empty description hides the view; otherwise a click toggles expansion, which relies
        // on the layout's desc view being an `ExpandTextView`.
        if (TextUtils.isEmpty(desc))
            tv_desc.setVisibility(View.GONE);
        else
        {
            tv_desc.setText(desc);
            tv_desc.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    ExpandTextView expandTextView = (ExpandTextView) v;
                    expandTextView.expandOrColl();
                }
            });
        }
        String[] attachment = topic.getAttachment();
        // A null attachment gets the placeholder background; an empty array leaves the image
        // untouched; otherwise only the first URL is loaded.
        if (attachment != null)
        {
            if (attachment.length > 0)
            {
                String url = attachment[0];
                ImageLoader.setImage(this, img, url);
            }
        } else
            img.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_none4_bg));
        String t = topic.getTitle();
        String c = topic.getWeibo();
        String y = topic.getClick();
        title.setText(t);
        // The title is kept for `goToPubLocal` to pass to the publish screen.
        topicName = t;
        canyushu.setText("参与数：" + c + "人");
        yuedushu.setText("阅读数：" + y + "人");
        // The publish button gets its colour and click handler only after topic data has arrived.
        menu.setTextColor(Color.parseColor("#ffff8228"));
        menu.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                goToPubLocal();
            }
        });
    }

    protected void goToPubLocal()
    {
        // Publishing requires a login; the publish screen is started with request code 1000 and
        // receives the topic title.
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null)
        {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            baseLogin();
        } else
        {
            Intent i = new Intent(this, PubWeiboActivity.class);
            i.putExtra(TOPIC_KEY, topicName);
            startActivityForResult(i, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful publish, the list is reset to page 1 and put into the refreshing
        // state so the new post shows on reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000)
        {
            pageNum = 1;
            listview.setRefreshing();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops EventBus from delivering results to a destroyed activity.
        eventBus.unregister(this);
    }

    /**
     * Page name reported to Baidu `StatService` in `onResume` and `onPause`.
     */
    public String setActivtyTag()
    {
        return "话题详情";
    }

    /**
     * Event that carries the raw response from `onSuccess` to the background parser.
     */
    private class ParseTopicDetail
    {
        JsonResponse json;

        public ParseTopicDetail(JsonResponse json)
        {
            super();
            this.json = json;
        }

    }

    /**
     * Event that carries the parsed topic, its posts and the page count back to the UI thread.
     */
    private class StickTopDetail
    {
        TopicDetail topic;
        List<LocalScene> localScenes;
        int pageSize;

        public StickTopDetail(TopicDetail topic, List<LocalScene> localScenes, int pageSize)
        {
            super();
            this.topic = topic;
            this.localScenes = localScenes;
            this.pageSize = pageSize;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());
    }

}
