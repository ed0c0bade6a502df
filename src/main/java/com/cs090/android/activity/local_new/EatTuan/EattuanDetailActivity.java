/*
 * Shows the detail screen for one listing. onCreate reads the tasteid and havApply extras, sets up
 * pull-to-refresh and calls getAdGallery, which posts a detail request with id 111. On success,
 * onSuccess runs parseShop, parsedaka and parsecomment on the same response to fill the banner,
 * shop info, linked article, share fields and up to five comments. showShareDialog and clickmore
 * read the share fields that parsecomment sets, so using them before the first load completes
 * sends empty strings. Pulling down, or returning from the apply screen, repeats the request and
 * rebuilds the views.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner2;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.EatTuan.adapter.ClassifyListViewAdapter;
import com.cs090.android.activity.local_new.EatTuan.adapter.EatHolderView;
import com.cs090.android.activity.local_new.EatTuan.info.PinlunInfo;
import com.cs090.android.activity.local_new.EatTuan.listener.OnzanListener;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.util.ActivityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：吃喝玩乐详细页
 *
 */
public class EattuanDetailActivity extends BaseActivity {
    // 滚动条
    @BindView(R.id.imagepager)
    ConvenientBanner2 vpImage;
    @BindView(R.id.shopimg)
    ImageView shopimg;
    @BindView(R.id.shopname)
    TextView shopname;
    @BindView(R.id.shopintro)
    TextView shopintro;
    @BindView(R.id.havApply)
    TextView tv_havapply;
    @BindView(R.id.ll_wangqieat)
    LinearLayout ll_daka;
    @BindView(R.id.funtext)
    LinearLayout ll_funtext;
    @BindView(R.id.tv_shopname)
    TextView tv_shopname;
    @BindView(R.id.activityaddress)
    TextView activityaddress;
    @BindView(R.id.yijiandaohang)
    ImageView yijiandaohang;
    @BindView(R.id.yijianbohao)
    ImageView yijianbohao;
    @BindView(R.id.activitytel)
    TextView activitytel;
    @BindView(R.id.activitytime)
    TextView activitytime;
    @BindView(R.id.eat_intro)
    TextView eat_intro;
    @BindView(R.id.eatintro)
    TextView eatintro;
    @BindView(R.id.lv_pinlun)
    WrapContentListView mListView;
    @BindView(R.id.scrollView1)
    PullToRefreshScrollView scrollview;
    @BindView(R.id.eat_pinlun)
    TextView eatpinlun;
    /**
     * Banner image URLs, replaced by parseShop from the tastePics array on each successful load.
     */
    private List<String> lists;
    private ArrayList<TopAd> gallaryADs;
    private Type topAdtype;
    private Gson gson;
    /**
     * mArrayList holds every parsed comment, mallArrayList is a copy of it, and temarray holds at
     * most the first five, which are the only ones given to the adapter.
     */
    private ArrayList<PinlunInfo> mArrayList;
    private ArrayList<PinlunInfo> mallArrayList;
    private ArrayList<PinlunInfo> temarray;
    private ClassifyListViewAdapter mListViewAdapter;
    /**
     * Sent with the detail request and passed on to the comment, apply and more-text screens; it
     * is null if the launching intent omitted the extra.
     */
    private String tasteid;
    private User user;
    /**
     * Only the value "0" makes the apply button visible; any other value, or null, leaves it as
     * the layout defines.
     */
    private String havApply;
    /**
     * Starts at 2 and is overwritten by canComment from the server; only 1 shows the comment
     * button.
     */
    private int cancomment = 2;
    /**
     * Defaults to an empty string, so it stays non-null when the extra is absent.
     */
    private String iswangqi = "";

    /**
     * These stay empty until parsecomment copies them from detail.shareData.
     */
    String sharepic = "";
    String sharetitle = "";
    String sharedesc = "";
    String shareurl = "";

    private ShareDialog mShareDialog;
    private ShareData shareData;

    @OnClick(R.id.gengduo)
    public void sharetaste() {
        showShare();
    }

    /**
     * Builds a fresh dialog on every call, so showShareDialog finds it non-null and skips its own
     * creation branch.
     */
    private void showShare() {
        mShareDialog = new ShareDialog(this);
        mShareDialog.init();
        showShareDialog();
    }

    /**
     * Packs the current share fields into a new ShareData of type "web" each time, so a reload's
     * values are picked up by the next share.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.init();
            mShareDialog.setOnDialogDismiss(new ShareDialog.OnDialogDismiss() {

                @Override
                public void onDismiss() {

                }
            });
        }

        mShareDialog.setLine_Share_Visibility(true);
        // share_type 分享类型 web为网页
        shareData = new ShareData();
        shareData.setShare_url(shareurl);
        shareData.setShare_type("web");
        shareData.setImg_url(sharepic);
        shareData.setShop_name(sharetitle);
        shareData.setShop_info(sharedesc);
        mShareDialog.setShareData(shareData);
        mShareDialog.show();
    }

    /**
     * Both the back control and eat_main close the screen.
     */
    @OnClick({R.id.back, R.id.eat_main})
    public void clickback() {
        this.finish();
    }

    @OnClick(R.id.eat_pinlun)
    public void clickdocomment() {
        // Request code 3 lets onActivityResult hide the comment button once a comment is posted.
        startActivityForResult(new Intent(this, TasteCommentActivity.class).putExtra("tasteid", tasteid), 3);
    }

    @OnClick(R.id.textmore)
    public void clickmore() {

        // Forwards the share fields so the more-text screen can share with the same title,
        // description and picture.
        startActivity(new Intent(this, MoreTextActivity.class).putExtra("tasteid", tasteid).putExtra("sharetitle", sharetitle).putExtra("sharedesc", sharedesc)
                .putExtra("sharepic", sharepic));
    }

    @OnClick(R.id.eat_intro)
    public void clickintro() {
        // Opens a fixed page in the in-app web view, independent of tasteid.
        startActivity(new Intent(this, AppWebView.class).putExtra("url", "http://food.portal.example/ycms/1/2017/1201/2304073.html"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eattuan_detail);
        ButterKnife.bind(this);
        gson = new Gson();
        Intent intent = getIntent();

        tasteid = intent.getStringExtra("tasteid");
        havApply = intent.getStringExtra("havApply");

        // Assigned only when present, so iswangqi keeps its empty default rather than becoming
        // null.
        if (intent.getStringExtra("iswangqi") != null) {
            iswangqi = intent.getStringExtra("iswangqi");
        }
        if (havApply != null && havApply.equals("0")) {
            tv_havapply.setVisibility(View.VISIBLE);
            tv_havapply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Request code 101 makes onActivityResult reload the detail, whatever result
                    // the apply screen returns.
                    startActivityForResult(new Intent(EattuanDetailActivity.this, TasteApplyActivity.class).putExtra("tasteid", tasteid), 101);
                }
            });
        }

        // Gives the scroll view focus at start, so no child view holds it when the screen opens.
        scrollview.setFocusable(true);
        scrollview.setFocusableInTouchMode(true);
        scrollview.requestFocus();

        gallaryADs = new ArrayList<>();
        topAdtype = new TypeToken<List<TopAd>>() {
        }.getType();

        // The refresh listener is installed before the first request is sent.
        initScroll();

        getAdGallery();
    }

    /**
     * Closes the refresh header after a fixed 1000 ms, not when the response arrives. The
     * pull-down handler calls it right after starting the request.
     */
    public void refreshComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.onRefreshComplete();
            }
        }, 1000);
    }

    @SuppressWarnings("deprecation")
    private void initScroll() {
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        scrollview.getLoadingLayoutProxy().setTextTypeface(tf);
        // Only pull-down is enabled, so the end-layout labels set below and onPullUpToRefresh are
        // not reached through this mode.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 下拉加载
        scrollview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        // 设置上拉刷新文本
        scrollview.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数 据...");
        scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载 中...");
        scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更 多数据");
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // 下拉加载刚开始的时候
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reruns the full detail request, which rebuilds the banner, article
                // row and comment list.
                getAdGallery();
                refreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * 初始化点赞监听
     */
    private void initListener() {
        // Each like posts a zan request with id 222. The token and commentid are added only when a
        // user is logged in; otherwise an empty object is sent. onSuccess has no case for 222, so
        // the reply is left to the base class.
        mListViewAdapter.setOnzanListener(new OnzanListener() {

            @Override
            public void onzanListener(PinlunInfo pinlunInfo) {
                JSONObject obj = new JSONObject();
                try {
                    if (user != null) {
                        obj.put("token", user.getToken());
                        obj.put("commentid", pinlunInfo.getCommentId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postRequest("foretaste", "zan", obj, 222);
            }
        });
    }

    /**
     * 获取顶部数据
     */
    private void getAdGallery() {
        // Re-reads the user on every load so a login made since the last request is picked up. The
        // token is sent only when a user exists.
        user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            if (user != null) {
                obj.put("token", user.getToken());
            }
            // tasteid is always added. If it is null, org.json's put drops the key, so the request
            // carries no id.
            obj.put("tasteid", tasteid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Id 111 is what onSuccess switches on to parse this reply.
        postRequest("foretaste", "detail", obj, 111);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Only id 111 is handled. parsecomment runs last because it sets the share fields just
        // before handing them to the adapter. Each parser catches its own JSON errors, so a
        // failure in one still lets the others run.
        switch (id) {
            case 111:
                parseShop(json);
                parsedaka(json);
                parsecomment(json);
                break;

        }
    }

    /**
     * 解析评论
     * @param json
     */
    private void parsecomment(JsonResponse json) {
        String data = json.getData();

        JSONObject objtem;
        try {
            // getString throws on a missing key. Fields assigned before the failing key keep their
            // new values, the rest keep their old ones, and the comment parsing below still runs
            // because it has its own try.
            objtem = new JSONObject(data).getJSONObject("detail").getJSONObject("shareData");
            sharedesc = objtem.getString("shareDesc");
            sharepic = objtem.getString("sharePic");
            shareurl = objtem.getString("shareUrl");
            sharetitle = objtem.getString("shareTitle");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject(data);
            // Without a comments key, the list and adapter keep whatever the previous load set,
            // which is null on the first load.
            if (obj.has("comments")) {
                JSONArray array = obj.getJSONArray("comments");
                mArrayList = new ArrayList<>();
                // Gson's result replaces the list created on the previous line.
                mArrayList = gson.fromJson(array.toString(), new TypeToken<List<PinlunInfo>>() {
                }.getType());
                mallArrayList = new ArrayList<>();
                mallArrayList.addAll(mArrayList);
                // Hides the comment section when the server returns an empty array.
                if (mArrayList.size() < 1) {
                    ll_funtext.setVisibility(View.GONE);
                } else {
                    ll_funtext.setVisibility(View.VISIBLE);
                }
                temarray = new ArrayList<>();
                // Caps the list at five. For example, 8 comments show indexes 0 to 4, and 3
                // comments show all three.
                if (mArrayList.size() > 5) {
                    temarray.add(mArrayList.get(0));
                    temarray.add(mArrayList.get(1));
                    temarray.add(mArrayList.get(2));
                    temarray.add(mArrayList.get(3));
                    temarray.add(mArrayList.get(4));
                } else {
                    temarray.addAll(mArrayList);
                }

                // A new adapter is built on every load, using the share fields set at the top of
                // this method.
                mListViewAdapter = new ClassifyListViewAdapter(temarray, this, sharepic, sharetitle, sharedesc);
                mListView.setAdapter(mListViewAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The like listener is attached to whichever adapter is current, including one kept from
        // an earlier load.
        if (null != mListViewAdapter) {
            initListener();
        }
    }

    /**
     * 解析打卡文章
     * @param json
     * @function onSuccess的次级方法
     */
    private void parsedaka(JsonResponse json) {
        String data = json.getData();
        try {
            // A response without detail throws here, which is caught below and leaves the article
            // row unchanged.
            JSONObject obj = new JSONObject(data).getJSONObject("detail");
            if (obj.has("tasteArticle")) {
                final JSONObject dakajson = obj.getJSONObject("tasteArticle");
                // The row becomes visible only when tasteArticle has a title. A missing title,
                // desc or pic throws and skips the rest of this block.
                if (dakajson.getString("title") != null) {
                    shopname.setText(dakajson.getString("title"));
                    shopintro.setText(dakajson.getString("desc"));

                    // Loads the article picture through EatingTuanActivity.loadRoundImage, showing
                    // a loading placeholder until it arrives.
                    EatingTuanActivity.loadRoundImage(EattuanDetailActivity.this, 15, dakajson.getString("pic"), R.drawable.common_loading4_bg, shopimg);

                    ll_daka.setVisibility(View.VISIBLE);

                    ll_daka.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The url is read from the captured JSON at click time, so a
                                // missing key fails only when the user taps.
                                startActivity(new Intent(EattuanDetailActivity.this, AppWebView.class).putExtra("url", dakajson.getString("url")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析轮播图及店铺信息
     * @param json
     * @function onSuccess次级方法
     */
    private void parseShop(JsonResponse json) {
        String data = json.getData();
        try {
            final JSONObject obj = new JSONObject(data);
            if (obj.has("detail")) {
                final JSONObject jsonObject = obj.getJSONObject("detail");

                tv_shopname.setText(jsonObject.getString("tasteName"));
                activityaddress.setText(jsonObject.getString("tasteAddress"));

                // The address is URL-decoded as UTF-8 for the map title, while the TextView above
                // shows the raw text. An encoding failure is caught at the end of this method.
                final String name = URLDecoder.decode(jsonObject.getString("tasteAddress"), "UTF-8");
                final String tasteLng = jsonObject.getString("tasteLng");
                final String tasteLat = jsonObject.getString("tasteLat");

                yijiandaohang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Navigation runs only when both coordinates are non-empty; if either is
                        // empty, the tap does nothing.
                        if (tasteLat.length() > 0 && tasteLng.length() > 0) {
                            // Puts latitude before longitude in the location parameter and uses
                            // the decoded address as the marker title.
                            String url = "http://api.map.baidu.com/marker?location=" + tasteLat + "," + tasteLng + "&title=" + name + "&output=html";
                            EattuanDetailActivity.this.startActivity(new Intent(EattuanDetailActivity.this, AppWebView.class).putExtra("url", url));
                        }
                    }
                });
                activitytime.setText(jsonObject.getString("tasteTime"));
                eatintro.setText(jsonObject.getString("tasteDesc"));

                // getInt throws if canComment is missing, which skips the phone, pictures and
                // banner setup that follow.
                cancomment = jsonObject.getInt("canComment");

                if (cancomment == 1) {
                    eatpinlun.setVisibility(View.VISIBLE);
                } else {
                    eatpinlun.setVisibility(View.GONE);
                }

                activitytel.setText(jsonObject.getString("tasteTel"));
                yijianbohao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads the number from the captured JSON at each tap rather than from
                            // the TextView.
                            ActivityUtil.call(EattuanDetailActivity.this, jsonObject.getString("tasteTel"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                JSONArray array = jsonObject.getJSONArray("tastePics");

                // Converts the tastePics JSON array of strings into the list the banner pages
                // read.
                lists = gson.fromJson(array.toString(), new TypeToken<List<String>>() {
                }.getType());
            }
            // Builds one EatHolderView per entry in lists, with one indicator drawable for normal
            // pages and one for the selected page. This runs even without a detail object, using
            // whatever lists already holds.
            vpImage.setPages(new CBViewHolderCreator<EatHolderView>() {
                @Override
                public EatHolderView createHolder() {
                    return new EatHolderView();
                }
            }, lists).setPageIndicator(new int[]{R.drawable.normal_point, R.drawable.select_point});

            // startTurning(long) 是自动翻页以及翻页时间
            vpImage.startTurning(5000);

            vpImage.setPageIndicatorAlign(ConvenientBanner2.PageIndicatorAlign.CENTER_HORIZONTAL);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 hides the comment button after a successful comment, so it cannot be used twice.
        // Code 101 reloads the detail. Other codes are ignored.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    eatpinlun.setVisibility(View.GONE);
                }
                break;
            case 101:
                getAdGallery();
                break;
        }
    }
}
