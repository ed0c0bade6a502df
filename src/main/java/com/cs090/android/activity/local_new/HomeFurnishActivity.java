/*
 * Shows a home-furnishing page: a sliding ad carousel, four captioned banner ads, five navigation
 * ads and up to twelve case cards, all filled from server responses. onCreate binds the views and
 * sizes the carousel, then initData sends four post requests, each tagged with its own request id,
 * and onSuccess routes each response by that id to a parser that fills the matching group of
 * views. The parsers rely on gson and topAdtype, which initData sets before it sends anything.
 * Every ad view passes its clicks to onAdClick, which logs the click and then opens a module
 * screen, a mini program or a web page, depending on the ad's jump type. The refresh button runs
 * initData again, and a floating button returns the scroll view to the top.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ConvenientHolderView;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.HomeInfo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.GsonUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFurnishActivity extends BaseActivity {

    /**
     * Request ids passed to postRequest and switched on in onSuccess. Each must stay distinct so
     * that every response reaches the right parser.
     */
    private static final int REQUEST_GET_ADCENTERGALLERY = 1;
    private static final int REQUEST_GET_ADBANNERGALLERY = 2;
    private static final int REQUEST_GET_HOMEDATA = 3;
    private static final int REQUEST_GET_ADGALLERY = 4;
    private EventBus eventBus = EventBus.getDefault();
    private ConvenientBanner vpImage;
    private Type topAdtype;
    private PtrFrameLayout mPtrFrame;
    private MoudleHelper moudleHelper;
    /**
     * Slide ads from the last home_slide response that had a non-empty list. The carousel click
     * listener indexes into this field when it is clicked.
     */
    private ArrayList<TopAd> gallaryADs;
    private ScrollView scrollView;
    private Gson gson;
    /**
     * Four banner image slots, paired by index with the four captions in bannerAdtits.
     */
    @BindViews({R.id.image_home_1,R.id.image_home_2,R.id.image_home_3,R.id.image_home_4})
    List<ImageView> bannerAds;
    @BindViews({R.id.tv_home_1,R.id.tv_home_2,R.id.tv_home_3,R.id.tv_home_4})
    List<TextView> bannerAdtits;
    /**
     * Five navigation ad slots, filled by index from the home_nav response.
     */
    @BindViews({R.id.img_home_c1,R.id.img_home_c2,R.id.img_home_c3,R.id.img_home_c4,R.id.img_home_c5})
    List<ImageView> centerAds;
    /**
     * Twelve case-card slots. imageViews, titles, comments, styles and types are parallel lists,
     * so index i in all five describes the same card.
     */
    @BindViews({R.id.image_home_item1,R.id.image_home_item2,R.id.image_home_item3,R.id.image_home_item4,R.id.image_home_item5,
            R.id.image_home_item6,R.id.image_home_item7,R.id.image_home_item8,R.id.image_home_item9,R.id.image_home_item10,
            R.id.image_home_item11,R.id.image_home_item12})
    List<ImageView> imageViews;
    @BindViews({R.id.tiele_home_item1,R.id.tiele_home_item2,R.id.tiele_home_item3,R.id.tiele_home_item4,R.id.tiele_home_item5,
         R.id.tiele_home_item6,R.id.tiele_home_item7,R.id.tiele_home_item8,R.id.tiele_home_item9,R.id.tiele_home_item10,
            R.id.tiele_home_item11,R.id.tiele_home_item12})
    List<TextView> titles;
    @BindViews({R.id.comment_home_item1,R.id.comment_home_item2,R.id.comment_home_item3,R.id.comment_home_item4,R.id.comment_home_item5,
        R.id.comment_home_item6,R.id.comment_home_item7,R.id.comment_home_item8,R.id.comment_home_item9,R.id.comment_home_item10,
            R.id.comment_home_item11,R.id.comment_home_item12})
    List<TextView> comments;
    @BindViews({R.id.style_home_item1,R.id.style_home_item2,R.id.style_home_item3,R.id.style_home_item4,R.id.style_home_item5,
            R.id.style_home_item6,R.id.style_home_item7,R.id.style_home_item8,R.id.style_home_item9,R.id.style_home_item10,
            R.id.style_home_item11,R.id.style_home_item12})
    List<TextView> styles;
    @BindViews({R.id.type_home_item1,R.id.type_home_item2,R.id.type_home_item3,R.id.type_home_item4,R.id.type_home_item5,
            R.id.type_home_item6,R.id.type_home_item7,R.id.type_home_item8,R.id.type_home_item9,R.id.type_home_item10,
            R.id.type_home_item11,R.id.type_home_item12})
    List<TextView> types;
    private Type hometype;
    private ArrayList<HomeInfo> gallaryHomes;
    private ImageView floating;

    /**
     * Reloads all four sections and scrolls to the top. The toast is shown right after the
     * requests are sent, not when their responses arrive.
     */
    @OnClick(R.id.refresh)
    public void  shuaxin(){
            initData();
            scrollView.smoothScrollTo(0, 0);
            Toast.makeText(this,"刷新成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * Both more buttons open the same list page in AppWebView.
     */
    @OnClick(R.id.seemore)
    public void  seemore(){
            Intent intent = new Intent(this, AppWebView.class);
            intent.putExtra("url", "http://m.portal.example/?mod=list&id=219");
            startActivity(intent);
    }
    @OnClick(R.id.see_nomore)
    public void  seenomore(){
        Intent intent = new Intent(this, AppWebView.class);
        intent.putExtra("url", "http://m.portal.example/?mod=list&id=219");
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ButterKnife.bind must run before any response reaches a parser that
        // uses the bound lists, and initView must assign scrollView and floating before initEvent
        // attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_furnish);
        ButterKnife.bind(this);
        StrUtils.getIconTypeface(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Visibility is checked on each touch event, not on each scroll step, so it
                // follows the offset at the last touch. Past 4000 pixels the button shows, and its
                // fade-in animation starts again on every such event.
                if (scrollView.getScrollY() > 4000){
                    Animation animation = AnimationUtils.loadAnimation(HomeFurnishActivity.this, R.anim.visible);
                    floating.startAnimation(animation);//开始动画
                    floating.setVisibility(View.VISIBLE);
                }else {
                    floating.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
                // Hides the button at once rather than waiting for the next touch to check the
                // offset again.
                floating.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // These are rebuilt on every refresh.
        gson = Cs090Application.getInstance().getGson();
        // Gson needs this TypeToken to turn a JSON array into List<TopAd>, because generic type
        // arguments are erased at run time.
        topAdtype = new TypeToken<List<TopAd>>() {}.getType();
        getHOMEGallery();
        getAdGallery();
    }

    private void initView() {
        vpImage = (ConvenientBanner) findViewById(R.id.home_vp);
        int screenWith = ScreenUtil.GetScreenWidth(this);
        ViewGroup.LayoutParams viewpagerLayoutParam = vpImage.getLayoutParams();
        // The carousel height is 0.625 of the screen width, a 16:10 box. For a 1080-pixel-wide
        // screen that is (int)(1080 * 0.625) = 675 pixels.
        int height = (int)(screenWith * 0.625f);
        viewpagerLayoutParam.height = height;
        vpImage.setLayoutParams(viewpagerLayoutParam);
        moudleHelper = new MoudleHelper(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        floating = (ImageView) findViewById(R.id.floatimage_home);
    }

    private void getHOMEGallery() {
        postRequest("home", "home_case", REQUEST_GET_HOMEDATA);
    }
    private void getAdGallery() {
        // The user token is attached only to the slide-ad request, and only when a user is
        // present. The banner and nav requests carry just adtype.
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            if (user != null) {
                obj.put("token", user.getToken());
            }
            obj.put("adtype", "home_slide");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", obj, REQUEST_GET_ADGALLERY);

        JSONObject bannerobj = new JSONObject();
        try {
            bannerobj.put("adtype","home_banner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", bannerobj, REQUEST_GET_ADBANNERGALLERY);
        JSONObject centerobj = new JSONObject();
        try {
            centerobj.put("adtype","home_nav");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", centerobj, REQUEST_GET_ADCENTERGALLERY);
    }
    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Dispatch on the request id. Ids not listed here are ignored.
        switch (id) {
            case REQUEST_GET_ADGALLERY:
                parseGallery(json);
                break;
            case REQUEST_GET_ADBANNERGALLERY:
                parseBANNERGallery(json);
                break;
            case REQUEST_GET_ADCENTERGALLERY:
                parseCenterGallery(json);
                break;
            case REQUEST_GET_HOMEDATA:
                parseHOMEGallery(json);
                break;
            default:
                break;
        }
    }

    private void parseCenterGallery(JsonResponse json) {
        // If 'list' is missing or empty, cAds stays empty. A malformed payload is caught and
        // printed. In both cases the loop below does nothing.
        String data = json.getData();
        List<TopAd> cAds = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    cAds = gson.fromJson(array.toString(), topAdtype);
                } else {
                    LogUtil.d("parseBannarAd", "没有数据！！！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ad at index i always goes into centerAds slot i; its position value only decides
        // whether it is shown. For example, ads with positions "2", "9", "1" fill slots 0 and 2,
        // and slot 1 keeps what it had.
        for (int i=0;i<cAds.size();i++){
            final TopAd ad = cAds.get(i);
            if (cAds.get(i).getPosition().equals("1")){
                ImageLoader.setImage(this,centerAds.get(i),ad.getPic());
                centerAds.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(ad);
                    }
                });
            }
            if (cAds.get(i).getPosition().equals("2")){
                ImageLoader.setImage(this,centerAds.get(i),ad.getPic());
                centerAds.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(ad);
                    }
                });
            }
            if (cAds.get(i).getPosition().equals("3")){
                ImageLoader.setImage(this,centerAds.get(i),ad.getPic());
                centerAds.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(ad);
                    }
                });
            }
            if (cAds.get(i).getPosition().equals("4")){
                ImageLoader.setImage(this,centerAds.get(i),ad.getPic());
                centerAds.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(ad);
                    }
                });
            }
            if (cAds.get(i).getPosition().equals("5")){
                ImageLoader.setImage(this,centerAds.get(i),ad.getPic());
                centerAds.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(ad);
                    }
                });
            }
        }
    }

    private void parseBANNERGallery(JsonResponse json) {
        // Parses the same way as parseCenterGallery: a missing list, an empty list or bad JSON all
        // leave bannnarAds empty.
        String data = json.getData();
        List<TopAd> bannnarAds = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    bannnarAds = gson.fromJson(array.toString(), topAdtype);
                } else {
                    LogUtil.d("parseBannarAd", "没有数据！！！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ads map to slots in list order. The first ad goes to bannerAds 0 with caption
        // bannerAdtits 0, and so on. With fewer than four ads, the remaining slots keep their
        // previous image, caption and listener.
        for (int i=0;i<bannnarAds.size();i++){
            final TopAd ad = bannnarAds.get(i);
            ImageLoader.setImage(this,bannerAds.get(i),ad.getPic());
            bannerAdtits.get(i).setText(ad.getTitle());
            bannerAds.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(ad);
                }
            });
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        // Failures get only the base class handling, so the page keeps whatever it last showed.
        super.onFail(json, id);
    }

    private void parseHOMEGallery(JsonResponse json) {
        String data = json.getData();
        List<HomeInfo> homeInfos = GsonUtil.parseJsonArrayWithGson(data, HomeInfo.class);
        // At most twelve cards are filled. With 7 items, slots 7 to 11 keep their previous
        // contents, and any item past the twelfth is ignored.
        for (int i =0;i<12;i++){
            if (i<homeInfos.size()){
                // Null entries are skipped, which leaves that card unchanged.
                if (homeInfos.get(i) != null){
                    addinfo(homeInfos, i);
                    // url is copied into a final local so that each click listener opens its own
                    // card's page.
                    final String url =homeInfos.get(i).getUrl();
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeFurnishActivity.this, AppWebView.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    private void addinfo(List<HomeInfo> homeInfos, int i) {
        if (homeInfos.get(i) != null){
            try {
                // Errors raised while starting the image load are caught, so the text fields below
                // are still set. The error drawable replaces a failed load, and RGB_565 stores two
                // bytes per pixel instead of four.
                Picasso.with(this).load(homeInfos.get(i).getLitpic()).error(R.mipmap.app_icon).placeholder(R.drawable.common_loading4_bg).fit().config(Bitmap.Config.RGB_565).into(imageViews.get(i));
            }catch (Exception e){
                e.printStackTrace();
            }
            titles.get(i).setText(homeInfos.get(i).getTitle());
            comments.get(i).setText(homeInfos.get(i).getDescription());
            styles.get(i).setText(homeInfos.get(i).getDesignstyle());
            types.get(i).setText(homeInfos.get(i).getLayout());
        }
    }


    private void parseGallery(JsonResponse json) {
        String data = json.getData();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    // gallaryADs is replaced only when the list is non-empty. An empty or missing
                    // list keeps the previous ads, and the carousel is then set up again with
                    // them.
                    gallaryADs = gson.fromJson(array.toString(), topAdtype);
                } else {
                    Log.d("parseGallery", "没有数据！！！");
                }
            }

            if (obj.has("token")){
                String token = obj.getString("token");
                Log.i("TAG", "token received");
            }
            // Returns without touching the carousel only when no slide ads have been received yet.
            if (gallaryADs == null || gallaryADs.size() == 0) {
                return;
            }

            // Each pass that reaches this point rebuilds the carousel pages from gallaryADs and
            // restarts automatic turning, which moves one page every 5000 milliseconds.
            vpImage.setPages(new CBViewHolderCreator<ConvenientHolderView>() {
                @Override
                public ConvenientHolderView createHolder() {
                    // Every page gets its own holder instance.
                    return new ConvenientHolderView();
                }
            }, gallaryADs).setPageIndicator(new int[]{R.drawable.normal_point,
                    R.drawable.select_point});
            vpImage.startTurning(5000);
            //设置指示器位置（左、中、右）
            vpImage.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            vpImage.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes gallaryADs as the field stands at click time.
                    TopAd topAd = gallaryADs.get(position);
                    onAdClick(topAd);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onAdClick(TopAd topAd) {
        // The click is logged by ad id before any navigation, even when the jump type is
        // unsupported.
        AdLogRequest.doAdLog(topAd.getId() + "");
        String jumptype = topAd.getJumptype();
        String moudleStr = topAd.getModule();
        String url = topAd.getUrl();
        // Jump type "1" opens an in-app module described by the JSON in module, "2" opens url in
        // AppWebView, and any other value shows an unsupported-version toast.
        if (jumptype.equals("1")) {
            try {
                Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
                String moudlekey = moudle.getModulekey();
                moudle.getMap();
                Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                // The main_mini key launches the release build of a mini program, using the ghid
                // and pages values from the module map, instead of starting an activity.
                if(moudlekey.equals("main_mini")){
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName =  moudle.getMap().get("ghid"); // 填小程序原始id
                    req.path = moudle.getMap().get("pages");  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    Cs090Application.wxapi.sendReq(req);
                }else {
                    // A null intent from packingIntent is reported with a toast rather than
                    // started.
                    if (intent == null) {
                        Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                // A module string that is not valid JSON also ends in the cannot-open toast.
                e.printStackTrace();
                Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
            }

        } else if (jumptype.equals("2")) {
            Intent intent = new Intent(this, AppWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            Toast.makeText(this, "当前版本上不支持，请升级到最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps one token string, set when the object is constructed.
     */
    private class SaveUserEvent {
        String token;
        public SaveUserEvent(String token) {
            this.token = token;
        }
    }

}
