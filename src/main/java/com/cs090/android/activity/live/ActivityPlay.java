/*
 * Plays one video, either a live stream or a replay, chosen by the id in the launching Intent, and
 * wraps it in a chat room with gifts, floating danmaku, likes, an optional ad and a share dialog.
 * onCreate resolves the id and fires presenter requests. The video-detail callback then picks the
 * live or replay layout, builds the ExoPlayer pipeline and joins the chat room. Room callbacks
 * feed a capped message list, danmaku, gift animations and the audience count on the UI thread.
 * Live-stop, disconnect and source-error callbacks drive retries, reconnect dialogs and teardown
 * through the shared player, isLiveStop and currentReTryTime fields.
 */
package com.cs090.android.activity.live;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.live.base.ChatGiftResponse;
import com.cs090.android.activity.live.base.ChatRoomListMsgAdapter;
import com.cs090.android.activity.live.base.ChatStatusResponse;
import com.cs090.android.activity.live.base.ChatTextResponse;
import com.cs090.android.activity.live.base.InputTxtMsgDialog;
import com.cs090.android.activity.live.base.ScrollMenu;
import com.cs090.android.activity.live.base.TCFrequeControl;
import com.cs090.android.activity.live.base.TCSwipeAnimationController;
import com.cs090.android.activity.live.base.TCUtils;
import com.cs090.android.activity.live.gift.GenerateStarUtil;
import com.cs090.android.activity.live.gift.GiftControl;
import com.cs090.android.activity.live.gift.GiftFrameLayout;
import com.cs090.android.activity.live.gift.GiftPanelDialogFragment;
import com.cs090.android.activity.live.player.EventLogger;
import com.cs090.android.activity.live.tanmu.DanmuMgr;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.DialogEndLive;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.entity.VideoInfo;
import com.cs090.android.event.ShareSuccessEvent;
import com.cs090.android.project.contract.ChatRoomContractor;
import com.cs090.android.project.contract.GetVideoDetailInfoContractor;
import com.cs090.android.project.contract.GiftListContractor;
import com.cs090.android.project.presenter.ChatRoomPresenterImpl;
import com.cs090.android.project.presenter.GetVideoDetailInfoPresenterImpl;
import com.cs090.android.project.presenter.GiftListPresenterImpl;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.Utils;
import com.cs090.android.view.TCHeartLayout;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Implements the presenter views, dialog listeners, the gesture layer listener and
 * ExoPlayer.EventListener, so every one of those components calls back into this single activity
 * and shares its fields.
 */
public class ActivityPlay extends BaseActivity implements GiftListContractor.View, GiftPanelDialogFragment.ISendGiftListenner, GetVideoDetailInfoContractor.View, InputTxtMsgDialog.OnTextSendListener, ChatRoomContractor.View, TCSwipeAnimationController.ISwipeListenner, ScrollMenu.OnScrollCompleteListener, GiftPanelDialogFragment.IOnShowListenner, ExoPlayer.EventListener {
    public static final String TRANSITION = "TRANSITION";
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    private ScrollMenu scrollMenu;
    /**
     * Created lazily by showReconnectDialog and reused; it is dismissed by onJoinRoomSuccess, by
     * showErrorDialog and showEndDialog, and by showReconnectDialog itself once the live has
     * stopped.
     */
    ProgressDialog reconnectDialog;

    /**
     * Passed to startActivityForResult in gotoLogin and matched in onActivityResult to refresh the
     * user and the room token.
     */
    private static final int REQUEST_LOGIN = 100;
    private EventBus eventBus = EventBus.getDefault();
    private ImageView img_cover;// 直播视频封面
    private ImageView img_host_tip;
    private ListView mListViewMsg;// 文本消息列表
    /**
     * The same list object is handed to mChatMsgListAdapter, so every message callback trims and
     * appends to it on the UI thread and then notifies the adapter.
     */
    private ArrayList<ChatTextResponse> mChatTextResponses;// 聊天消息实体
    private ChatRoomListMsgAdapter mChatMsgListAdapter;// 文本消息adapter
    private TextView tv_live_title;// 顶部直播标题
    private TextView tv_live_num;// 顶部主播直播时观众数量
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private RelativeLayout tool_bar;
    private ArrayList<LiveGift> mLiveGifts;
    private GiftControl giftControl;
    private ImageView imgBigGift;
    private TextView tv_gift_senderName;
    private LinearLayout lineBigGift; //整个面板
    private GenerateStarUtil mGenerateStarUtil;
    private TCHeartLayout mHeartLayout;
    private DanmuMgr mDanmuMgr;
    private TextView iv_message_input;//发布文本消息按钮
    private ImageView btn_like;//点赞按钮
    private ImageView btn_share;//分享按钮
    private ImageView img_ad;
    private ImageView icon_hide;
    private Animation adShowAnim;
    private Animation adHideAnim;
    private RelativeLayout video_control;
    private SeekBar seekBar;
    private TextView durationView;
    private ImageView player_play;
    private TextView positionView;
    private Button btn_off;
    private ImageView player_share;
    private ImageView player_gift;
    /**
     * Single Timer thread, created on the first barrage message; it runs AsyncAddTask jobs and is
     * cancelled in onDestroy.
     */
    private Timer sendTimer;
    private GiftPanelDialogFragment mGiftPanelDialogFragment;
    private InputTxtMsgDialog mInputTxtMsgDialog;
    private String live_cover_img_url;
    private User user;
    /**
     * seekTimer and seekTask are created and cleared together by startSeekBarTimer and
     * cancleSeekBarTimer; a cancelled TimerTask cannot be scheduled again, so both are rebuilt on
     * each start.
     */
    private Timer seekTimer;
    private TimerTask seekTask;
    private TCFrequeControl mLikeFrequeControl;
    private int video_width;
    private int video_heigth;
    private String anchorName;
    private String anchorFace;
    private String anchorCover;
    private Transition transition;
    private ShareDialog shareDialog;
    private SimpleExoPlayerView cs090Player;
    private VideoInfo mVideoInfo;
    /**
     * Read by onBackPressed to decide between the default back handling and finish with a fade
     * animation.
     */
    private boolean isTransition;
    /**
     * Built with the shared bandwidth meter in initSource; buildMediaSource uses it for media data
     * and for DASH/SmoothStreaming chunks.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private EventLogger eventLogger;
    private long playerPosition;
    private Uri contentUri;
    private String videoId;

    private ChatRoomContractor.Presenter mChatRoomContractorPresenter;
    private GiftListContractor.Presenter mGiftListContractorPresenter;
    private GetVideoDetailInfoContractor.Presenter mGetVideoDetailInfoContractorPresenter;

    private Handler mainHandler;
    /**
     * Static, so it is shared by every instance; the same meter is given to the HTTP data sources
     * and to AdaptiveTrackSelection, which reads its estimate when choosing tracks.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private String mRoomId;
    /**
     * Set from VideoInfo.getStatus in onGetVideoDetailSuccess; when false (replay) the seek bar,
     * duration and position views are driven in onPlayerStateChanged and updateProgress.
     */
    private boolean isLive;// 视频是否为直播方式
    private long max_video_time;
    private String videoUrl;
    public final static String VIDEO_ID = "videoID";
    public final static String VIDEO_URL = "videoURL";

    private AlertDialog.Builder builder;
    /**
     * True after onLiveStop or showErrorDialog, reset to false by onGetUpComingMsg; the retry
     * runnable and showReconnectDialog both check it so no reload or reconnect dialog follows a
     * stopped live.
     */
    private boolean isLiveStop;
    private int contentType;
    /**
     * Audience total delivered by onLiveStop, kept in a field so the posted Runnable can read it.
     */
    private String topCount = "";
    /**
     * Created in initSource, which runs in onGetVideoDetailSuccess before joinRoom, so room
     * callbacks that call retrySource find it set.
     */
    private Handler retryHandler;
    /**
     * Counts retry runnables that have fired, whether or not they reloaded the stream;
     * onGetUpComingMsg resets it to 0.
     */
    private int currentReTryTime;
    /**
     * Together with EVERY_RETRY_TIME these give delays of 500, 1500, 2500 and 3500 ms for counts 0
     * to 3; from count 4 on, a fired runnable only increments the counter.
     */
    private static final int MAX_RETRY_TIME = 4;// 最大重试次数
    private static final int EVERY_RETRY_TIME = 500;// 每次间隔时间

    private int currentAudienceNum;

    private boolean playerNeedsPrepare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);//关闭滑动返回手势
        setContentView(R.layout.activity_play);

        // Registered here so onEventMainThread receives ShareSuccessEvent; onDestroy unregisters,
        // which also runs on the early-finish path below because registration comes first.
        eventBus.register(this);
        hideBottomUIMenu();
        Intent intent=getIntent();
        // The id comes from one of two places. With both GOTOCATEGORY and REQUESTPARAMS categories
        // present, the REQUESTPARAMS string extra is parsed into a map and its "id" key is used.
        // Without GOTOCATEGORY, the VIDEO_ID extra is used. With GOTOCATEGORY alone, videoId stays
        // null.
        if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString=intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String,String> map= Utils.transStringToMap(mapString);

                if (map.containsKey("id")) {
                    videoId=map.get("id");
                }

            }
        }else{
            videoId = getIntent().getStringExtra(VIDEO_ID);
        }
        // A null or empty id shows "the current live has ended" and finishes; finishing inside
        // onCreate goes straight to onDestroy, whose cleanup steps all null-check or tolerate the
        // uninitialised fields.
        if( TextUtils.isEmpty(videoId) ){
            Toast.makeText(this,"当前直播已结束",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            // Order matters: initData creates the message list and user that initView's adapter
            // and dialogs use, initLogicControl fires requests whose callbacks write into the
            // views, and startTask needs mHeartLayout from initView.
            initData();
            initView();
            initLogicControl();
            startTask();
        }

    }

    protected void hideBottomUIMenu() {
        // On API 12 to 18 the View.GONE constant is passed as the visibility flags; on API 19 and
        // later, immersive sticky mode hides the navigation and status bars, so a swipe shows them
        // only briefly before they hide again.
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // The translucent navigation flag is added at every API level, after either branch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }

    private void initLogicControl() {
        // Gift list and video detail are requested right away; the chat presenter is only built
        // here, because joining needs the room id and IM url that arrive in
        // onGetVideoDetailSuccess.
        mGiftListContractorPresenter = new GiftListPresenterImpl(this);
        mGiftListContractorPresenter.getGiftList();

        mGetVideoDetailInfoContractorPresenter = new GetVideoDetailInfoPresenterImpl(this);
        mChatRoomContractorPresenter = new ChatRoomPresenterImpl(this);
        mGetVideoDetailInfoContractorPresenter.getVideoInfo(videoId);
    }

    private void initData() {
        mLiveGifts = new ArrayList<>();
        mChatTextResponses = new ArrayList<>();
        // Null when nobody is logged in; gift sending, text sending and the share message check
        // it, and the first two route to gotoLogin.
        user = Cs090Application.getInstance().getUser_2();
    }

    private void initView() {
        scrollMenu = (ScrollMenu) findViewById(R.id.rl_controllLayer);//手势上层
        // Only horizontal swipes are enabled; completeRight and completeLeft pause and resume the
        // gift animations.
        scrollMenu.setOpenHorizontalSlide(true);
        scrollMenu.setOpenVerticalSlide(false);
        scrollMenu.setOnScrollCompleteListener(this);
        scrollMenu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        img_cover = (ImageView) findViewById(R.id.live_cover);//直播封面
        img_host_tip = (ImageView) findViewById(R.id.tip_host_coming);
        img_ad = (ImageView) findViewById(R.id.img_ad);
        icon_hide = (ImageView) findViewById(R.id.img_clk);
        tv_live_title = (TextView) findViewById(R.id.tv_host_name);//直播标题
        tv_live_num = (TextView) findViewById(R.id.tv_member_counts);//直播观众人数
        giftFrameLayout1 = (GiftFrameLayout) findViewById(R.id.gift_layout1);//礼物使用面板1
        giftFrameLayout2 = (GiftFrameLayout) findViewById(R.id.gift_layout2);//礼物使用面板2
        imgBigGift = (ImageView) findViewById(R.id.img_big_gift);//大礼物图片
        tv_gift_senderName = (TextView) findViewById(R.id.tv_big_gift_sender_name);
        lineBigGift = (LinearLayout) findViewById(R.id.line_big_gift);
        int screenWidth = ScreenUtil.GetScreenWidth(this);
        // The big gift image is made a square as wide as the screen minus 20dp, e.g. a 1080px
        // screen at density 3 gives 1080 - 60 = 1020px per side.
        int imgWidtht = screenWidth - ScreenUtil.dip2px(this, 20.0F);

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imgBigGift.getLayoutParams();
        p.width = imgWidtht;
        p.height = imgWidtht;

        mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);//点赞上升动画组件
        tool_bar = (RelativeLayout) findViewById(R.id.tool_bar);//底部输入信息bar

        video_control = (RelativeLayout) findViewById(R.id.video_control);
        iv_message_input = (TextView) findViewById(R.id.btn_message_input);//信息输入按钮
        btn_like = (ImageView) findViewById(R.id.btn_like);//点赞按钮
        btn_share = (ImageView) findViewById(R.id.btn_share);//分享按钮
        seekBar = (SeekBar) findViewById(R.id.sk);
        durationView = (TextView) findViewById(R.id.tv_duration);
        positionView = (TextView) findViewById(R.id.tv_position);
        player_play = (ImageView) findViewById(R.id.py);
        player_share = (ImageView) findViewById(R.id.player_share);
        player_gift = (ImageView) findViewById(R.id.player_gift);

        btn_off = (Button) findViewById(R.id.btn_back);

        mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);//文本消息列表
        mListViewMsg.setVisibility(View.VISIBLE);
        IDanmakuView danmakuView = (IDanmakuView) findViewById(R.id.danmakuView);
        danmakuView.setVisibility(View.VISIBLE);
        mDanmuMgr = new DanmuMgr(this);
        // DanmuMgr owns the danmaku view; onPause, onResume and onDestroy forward pause, resume
        // and destroy to it.
        mDanmuMgr.setDanmakuView(danmakuView);

        cs090Player = (SimpleExoPlayerView) findViewById(R.id.player_view);
        giftControl = new GiftControl(this);
        // Small gifts are queued onto the two frame layouts by loadGift, and big gifts use the
        // image, sender name and panel passed below through loadBigGift.
        giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2);
        giftControl.setmBigGiftView(imgBigGift);
        giftControl.setTv_big_gift_sender_name(tv_gift_senderName);
        giftControl.setmLineBigGift(lineBigGift);

        ImageView img_gift = (ImageView) findViewById(R.id.btn_gift);
        img_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showgiftFragment();
            }
        });

        player_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showgiftFragment();
            }
        });

        player_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        iv_message_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageInputDialog();
            }
        });
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFavor();
            }
        });
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        icon_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlAdVisiable();
            }
        });

        mChatMsgListAdapter = new ChatRoomListMsgAdapter(this, mListViewMsg, mChatTextResponses);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
    }

    private void showShareDialog() {
        // shareDialog is only created by initShareDialog once video details arrive, so share taps
        // before then do nothing.
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    private void initShareDialog(ShareData shareData) {
        // Created and initialised once; later calls only replace the ShareData it shares.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.init();
        }
        shareDialog.setShareData(shareData);
    }

    /**
     * Every tap adds one heart animation; the frequency control is created with init(2, 1) on the
     * first tap and then kept.
     */
    private void addFavor() {
        if (mHeartLayout != null) {
            mHeartLayout.addFavor();
        }
        if (mLikeFrequeControl == null) {
            mLikeFrequeControl = new TCFrequeControl();
            mLikeFrequeControl.init(2, 1);
        }

    }

    private void refreshToolBarStatus(boolean toShadow) {
    }

    private void showMessageInputDialog() {
        // Created once and reused: it is stretched to the full display width, opens with the soft
        // keyboard visible and reports text back through onTextSend.
        if (mInputTxtMsgDialog == null) {
            mInputTxtMsgDialog = new InputTxtMsgDialog(this, R.style.InputDialog);
            mInputTxtMsgDialog.setmOnTextSendListener(this);
            WindowManager windowManager = this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = mInputTxtMsgDialog.getWindow()
                    .getAttributes();
            lp.width = display.getWidth();
            mInputTxtMsgDialog.getWindow().setAttributes(lp);
            mInputTxtMsgDialog.setCancelable(true);
            mInputTxtMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        refreshToolBarStatus(true);
        mInputTxtMsgDialog.show();
    }

    private void showgiftFragment() {
        // Coins default to "0" when logged out. The fragment is built on the first open with the
        // gift list and that coin value, and onGiftPannelShow later refreshes the coin view from
        // the current user each time it shows.
        String coin = "0";
        if (user != null) {
            coin = user.getMoney();
        }
        if (mGiftPanelDialogFragment == null) {
            mGiftPanelDialogFragment = GiftPanelDialogFragment.newInstance(mLiveGifts, coin);
        }
        refreshToolBarStatus(true);
        mGiftPanelDialogFragment.show(getFragmentManager(), "GiftPanelDialogFragment");
    }

    @Override
    public void onGiftPannelShow() {
        if (user != null)
            mGiftPanelDialogFragment.refreshCoinView(user.getMoney());
    }

    private void prepareControls() {
        // Progress is in milliseconds because the max is set to the player duration in the READY
        // state; the player seeks only when the thumb is released, not while dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long currentPro = (long) seekBar.getProgress();
                player.seekTo(currentPro);
            }
        });

        player_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three cases: after the media has ended, a fresh source is prepared, which
                // restarts from the beginning, and played; while playing it pauses; while paused
                // it resumes.
                if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    player_play.setImageResource(R.mipmap.icon_play);
                    MediaSource source = reBuildMediaSource(videoUrl);
                    player.prepare(source);
                    player.setPlayWhenReady(true);
                } else if(player.getPlayWhenReady()){
                    player_play.setImageResource(R.mipmap.icon_pause);
                    player.setPlayWhenReady(false);
                } else {
                    player_play.setImageResource(R.mipmap.icon_play);
                    player.setPlayWhenReady(true);
                }
            }
        });
    }

    private void initSource() {
        // The meter-enabled factory and both handlers must exist before initPlayer, because
        // buildMediaSource passes mediaDataSourceFactory and mainHandler to every source.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        retryHandler = new Handler();
    }

    private void initPlayer(String videoUrl) {

        // Only one URI is used and its extension slot stays null, so buildMediaSource infers the
        // type from the URI itself and mediaSources always has length 1.
        Uri[] uris= { Uri.parse(videoUrl) };
        String[] extensions = new String[1];

       MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
        }
        // No DRM manager and extension renderer mode 0 (off), so only the platform
        // MediaCodec-based renderers are used.
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        int extensionRendererMode = 0;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode);

        //Create a default TrackSelector
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        // The adaptive factory picks video tracks from BANDWIDTH_METER's estimate, which matters
        // for multi-bitrate DASH, SmoothStreaming and HLS streams.
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        eventLogger = new EventLogger(trackSelector);
        player =  ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);

        // This activity handles state changes and errors, and eventLogger also receives audio,
        // video and metadata debug events.
        player.addListener(this);//添加播放器监听
        player.addListener(eventLogger);
        player.setAudioDebugListener(eventLogger);
        player.setVideoDebugListener(eventLogger);
        player.setMetadataOutput(eventLogger);
        cs090Player.setPlayer(player);
        // playWhenReady is set before prepare, so playback starts as soon as the player reaches
        // READY without another call.
        player.setPlayWhenReady(true);
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);

        boolean haveResumePosition = false;
        // Prepares with position reset to the default start and state kept; with a single source
        // the concatenating branch is never taken.
        player.prepare(mediaSource, !haveResumePosition, false);


    }

    /**
     * Every prepare gets a new MediaSource; the replay button and retrySource call this with the
     * current videoUrl.
     */
    private MediaSource reBuildMediaSource(String videoUrl) {
        String[] extensions = new String[1];
      return buildMediaSource(Uri.parse(videoUrl), extensions[0]);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // With an empty override the type comes from the URI path, e.g. ".../index.m3u8" gives
        // TYPE_HLS, ".mpd" TYPE_DASH, ".ism" TYPE_SS, and ".../live.flv" or ".mp4" TYPE_OTHER,
        // which uses ExtractorMediaSource.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        MediaSource source;
        switch (type) {
            case C.TYPE_DASH:
                // For DASH and SmoothStreaming the manifest is fetched through a factory without
                // the bandwidth meter, while media chunks go through mediaDataSourceFactory, which
                // reports transfers to the meter.
                source = new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_SS:
                source = new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_HLS:
                source = new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler,
                        eventLogger);
                break;
            case C.TYPE_OTHER:
                source = new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return source;
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // true attaches the shared BANDWIDTH_METER; false passes null so transfers are not
        // measured.
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Util.getUserAgent builds a user agent string that starts with "cs090Player" followed by
        // the app version and device details.
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "cs090Player"), bandwidthMeter);
    }

    private void releasePlayer() {
        // Releasing and nulling lets onPause, onResume and the retry runnable skip the player with
        // their null checks, and makes a second call do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static int inferContentType(Uri uri) {
        String u = uri.toString();
        String lastPathSegment = u.substring(u.lastIndexOf("."));
        return Util.inferContentType(lastPathSegment);
    }

    private void joinRoom(String roomId, String imurl) {
        // An empty token is sent when logged out; the IM url must be set on the presenter before
        // joinRoom opens the connection.
        String token = "";
        if (user != null) {
            token = user.getToken();
        }
        mChatRoomContractorPresenter.setImUrl(imurl);
        mChatRoomContractorPresenter.joinRoom(token, roomId);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The seek-bar timer is stopped here and not restarted in onResume; the READY branch of
        // onPlayerStateChanged restarts it once the player reports its state again.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        mDanmuMgr.pause();
        cancleSeekBarTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null){
            player.setPlayWhenReady(true);
        }
        mDanmuMgr.resume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        // Leaves the room, stops every timer and the gift and star animations, releases the player
        // and drops its helpers, then unregisters from EventBus to match onCreate.
        super.onDestroy();
        if (mChatRoomContractorPresenter != null)
            mChatRoomContractorPresenter.quitRoom();
        cancleSeekBarTimer();
        releasePlayer();
        trackSelector = null;
        eventLogger = null;
        if (giftControl != null)
            giftControl.cleanAll();

        if (mGenerateStarUtil != null)
            mGenerateStarUtil.stopTask();
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
        eventBus.unregister(this);

    }

    @Override
    public void onBackPressed() {
        // The default back handling is used only when isTransition is set and the API is 21 or
        // later; otherwise the activity finishes with a fade in/out.
        if (this.isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    @Override
    public void onGetGiftListSuccess(List<LiveGift> gifts) {
        // Appends to the same list that showgiftFragment hands to the gift panel.
        mLiveGifts.addAll(gifts);
    }

    @Override
    public void onGetGiftListFail(String code, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        Log.i("TAG", msg + code);
    }

    @Override
    public void onSendGift(LiveGift liveGift) {
        // A null gift is ignored. Without a logged-in user it asks the user to log in first
        // ("请先登录") and opens login instead of sending. giftCount only feeds the log line.
        if (liveGift != null) {
            if (user == null) {
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                gotoLogin();
                return;
            }
            Log.e("TAG", "====sendgiftCount====" + giftCount++);
            mChatRoomContractorPresenter.sendGiftMessage(liveGift);
        }
    }

    int giftCount;

    @Override
    public void onGiftPanelDismiss() {
        refreshToolBarStatus(false);
    }

    @Override
    public void onGetVideoDetailSuccess(VideoInfo videoInfo) {
        // Status 1 means replay: seek controls are shown and the chat bar, host tip and message
        // list are hidden. Any other status is treated as live and shows the chat bar.
        mVideoInfo = videoInfo;
        videoUrl = videoInfo.getVideo();
        mRoomId = videoInfo.getId();
        int status = videoInfo.getStatus();//1：回放    其他：直播
        String im_url = videoInfo.getWs_url();
        if (status == 1) {//回放
            tv_live_title.setText("回放");
            isLive = false;
            video_control.setVisibility(View.VISIBLE);
            tool_bar.setVisibility(View.GONE);
            img_host_tip.setVisibility(View.GONE);
            mListViewMsg.setVisibility(View.GONE);
        } else {
            tv_live_title.setText("直播中");
            isLive = true;
            tool_bar.setVisibility(View.VISIBLE);
            video_control.setVisibility(View.GONE);
            // For video type 3 every "m3u8" in the URL becomes "flv", e.g. ".../s.m3u8" becomes
            // ".../s.flv", so buildMediaSource infers TYPE_OTHER and plays it through
            // ExtractorMediaSource instead of HLS.
            if (videoInfo.getVideotype() == 3) {
                videoUrl = videoUrl.replace("m3u8", "flv");
            }

        }
        live_cover_img_url = videoInfo.get_litpic();
        // The cover stays visible until onPlayerStateChanged reaches READY and hides it.
        img_cover.setVisibility(View.VISIBLE);
        ImageLoader.loadLiveCover(this, img_cover, live_cover_img_url, R.mipmap.live_cover);
        // initSource must precede initPlayer, and prepareControls comes after both because its
        // listeners use the new player.
        initSource();
        initPlayer(videoUrl);
        prepareControls();

        String adlink = videoInfo.getAdlink();
        String adpic = videoInfo.get_adpic();

        showViewAD(adlink, adpic);

        ShareData sd = new ShareData();
        sd.setImg_url(live_cover_img_url);
        sd.setShare_url(videoInfo.getShare_url());
        sd.setShop_info(videoInfo.getDescription());
        sd.setShop_name(videoInfo.getTitle());
        initShareDialog(sd);

        // The room is joined last, once the IM url and room id from VideoInfo are known.
        joinRoom(mRoomId, im_url);
    }

    private void showViewAD(String adlink, String adpic) {
        // Both a link and a picture are needed; otherwise the ad image and its hide icon keep
        // their layout visibility.
        if( TextUtils.isEmpty(adlink) || TextUtils.isEmpty(adpic) ){
            return;
        }
        img_ad.setVisibility(View.VISIBLE);
        icon_hide.setVisibility(View.VISIBLE);
        ImageLoader.setImage(this, img_ad, adpic);
        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPlay.this, AppWebView.class);
                intent.putExtra("url", adlink);
                startActivity(intent);
            }
        });
    }

    private void controlAdVisiable() {
        // The toggle is chosen by the ad image's current visibility: visible animates out,
        // anything else animates in.
        if( img_ad.getVisibility() == View.VISIBLE ){
            hideLiveAD();
        }else{
            showLiveAD();
        }
    }

    private void hideLiveAD() {
        adHideAnim = AnimationUtils.loadAnimation(this, R.anim.live_ad_out_anim);
        adHideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes to GONE only at animation end, so the image stays on screen
                // while it slides out.
                img_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img_ad.startAnimation(adHideAnim);
    }

    private void showLiveAD() {
        adShowAnim = AnimationUtils.loadAnimation(this, R.anim.live_ad_in_anim);
        adShowAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img_ad.startAnimation(adShowAnim);
    }

    @Override
    public void onGetVideoDetailFail(String msg, String code) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        Log.i("TAG", msg + code);
    }

    @Override
    public void onTextSend(String msg, boolean tanmuOpen) {
        if (user == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            gotoLogin();
            return;
        }
        // An empty message shows "please enter content". The length limit is checked in UTF-8
        // bytes, not characters: 53 Chinese characters are 159 bytes and pass, while 54 are 162
        // and are rejected.
        if (msg.length() == 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            byte[] byte_num = msg.getBytes("utf8");
            if (byte_num.length > 160) {
                Toast.makeText(this, "输入内容过长，不能超过160个字符", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        String content = TCUtils.ensure(this, msg);
        mChatRoomContractorPresenter.sendTextMessage(content, tanmuOpen);
    }

    @Override
    public void onDismisss() {
        refreshToolBarStatus(false);
    }

    private void gotoLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        this.startActivityForResult(loginIntent, REQUEST_LOGIN);
    }

    @Override
    public void onGetShareMessage(final ChatTextResponse shareMessage) {
        // List and adapter changes are posted to the UI thread, the same thread on which all other
        // callbacks change mChatTextResponses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = shareMessage.getContent();
                content = TCUtils.dealEmojiContent(content);
                shareMessage.setContent(content);
                String type = shareMessage.getMessage_type();

                // Trimming starts when the list exceeds 1000: at 1001 entries the oldest 101 are
                // removed down to 900, then the new message makes 901.
                if (mChatTextResponses.size() > 1000) {
                    while (mChatTextResponses.size() > 900) {
                        mChatTextResponses.remove(0);
                    }
                }
                mChatTextResponses.add(shareMessage);
                mChatMsgListAdapter.notifyDataSetChanged();
                // Messages typed "barrage" are also shown as floating danmaku through sendTanMu.
                if( "barrage".equals(type) ){
                    sendTanMu(shareMessage);
                }
            }
        });
    }

    @Override
    public void onGetSystemMessage(final ChatTextResponse systemMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = systemMessage.getContent();
                content = TCUtils.dealEmojiContent(content);
                systemMessage.setContent(content);

                String type = systemMessage.getMessage_type();

                if (mChatTextResponses.size() > 1000) {
                    while (mChatTextResponses.size() > 900) {
                        mChatTextResponses.remove(0);
                    }
                }
                mChatTextResponses.add(systemMessage);

                mChatMsgListAdapter.notifyDataSetChanged();
                if( "barrage".equals(type) ){
                    sendTanMu(systemMessage);
                }
            }
        });
    }

    @Override
    public void onGetUpComingMsg(final ChatTextResponse upcomingmsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = upcomingmsg.getContent();
                // An empty content skips the list and danmaku, but the retry reset below still
                // runs.
                if( !TextUtils.isEmpty(content) ){

                    content = TCUtils.dealEmojiContent(content);
                    upcomingmsg.setContent(content);

                    String type = upcomingmsg.getMessage_type();

                    if (mChatTextResponses.size() > 1000) {
                        while (mChatTextResponses.size() > 900) {
                            mChatTextResponses.remove(0);
                        }
                    }
                    mChatTextResponses.add(upcomingmsg);

                    mChatMsgListAdapter.notifyDataSetChanged();
                    if( "barrage".equals(type) ){
                        sendTanMu(upcomingmsg);
                    }
                }
                // This message resets the retry counter, clears the stopped flag and schedules a
                // reload, so playback restarts once this message arrives.
                if( currentReTryTime > 0 ) currentReTryTime = 0;
                isLiveStop = false;// 直播状态正常
                retrySource();
            }
        });
    }

    private void retrySource() {
        // The delay is fixed when the runnable is posted: count 0 waits 500 ms, count 1 waits 1500
        // ms, count 3 waits 3500 ms.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A reload needs fewer than 4 fired retries, a live that is not stopped and an
                // unreleased player; stop followed by prepare with a fresh source restarts loading
                // from the default position.
                if( currentReTryTime < MAX_RETRY_TIME && !isLiveStop && player != null){
                    player.stop();
                    MediaSource source = reBuildMediaSource(videoUrl);
                    player.prepare(source);
                }
                // Incremented even when the reload was skipped, so each scheduled runnable counts
                // as one attempt.
                currentReTryTime++;
            }
        }, (currentReTryTime * 2 + 1) * EVERY_RETRY_TIME);
    }

    @Override
    public void onGetJoinMessage(final ChatTextResponse textMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = textMessage.getContent();
                content = TCUtils.dealEmojiContent(content);
                textMessage.setContent(content);
                String type = textMessage.getMessage_type();
                if (mChatTextResponses.size() > 1000) {
                    while (mChatTextResponses.size() > 900) {
                        mChatTextResponses.remove(0);
                    }
                }
                mChatTextResponses.add(textMessage);
                mChatMsgListAdapter.notifyDataSetChanged();
                if( "barrage".equals(type) ){
                    sendTanMu(textMessage);
                }
            }
        });
    }

    @Override
    public void onGetTextMessage(final ChatTextResponse textMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When the message's mid equals the logged-in user's mid, its money value becomes
                // the user's balance and refreshes the gift panel's coin view.
                if (user != null) {

                    String remaimCoin = textMessage.getMoney();
                    String mid = user.getMid();
                    String giftMid = textMessage.getMid();

                    if (mid.equals(giftMid) ) {
                        user.setMoney(remaimCoin);
                        refreshMoney(remaimCoin);
                    }
                }

                String content = textMessage.getContent();
                content = TCUtils.dealEmojiContent(content);
                textMessage.setContent(content);
                String type = textMessage.getMessage_type();
                if (mChatTextResponses.size() > 1000) {
                    while (mChatTextResponses.size() > 900) {
                        mChatTextResponses.remove(0);
                    }
                }
                mChatTextResponses.add(textMessage);
                mChatMsgListAdapter.notifyDataSetChanged();
                if( "barrage".equals(type) ){
                    sendTanMu(textMessage);
                }
            }
        });
    }

    private void sendTanMu(ChatTextResponse message) {
        // One Timer is created lazily and shared by all barrage messages, so they are added in the
        // order they were scheduled.
        if (sendTimer == null) {
            sendTimer = new Timer();
        }
        // Each barrage is handed to the timer thread after 50 ms rather than added directly from
        // the UI thread.
        sendTimer.schedule(new AsyncAddTask(message), 50);
    }

    public void onEventAsync(SendTanMuEvent event) {
    }


    @Override
    public void onGetGiftMessage(final ChatGiftResponse giftMessage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sender's balance is taken from the gift object here, and the mid from the
                // outer message.
                LiveGift gb = giftMessage.getGift();

                if (user != null) {

                    String remaimCoin = gb.getMoney();
                    String mid = user.getMid();
                    String giftMid = giftMessage.getMid();

                    if (mid.equals(giftMid) ) {
                        user.setMoney(remaimCoin);
                        refreshMoney(remaimCoin);
                    }
                }

                String type = gb.getType();

                // Type "1" gifts go to the small-gift frames and type "2" to the big-gift panel;
                // any other type only adds the chat line below.
                if ("1".equals(type)) {
                    // createtime is parsed as seconds and multiplied by 1000 to milliseconds, e.g.
                    // "1500000000" becomes 1500000000000; non-numeric text throws
                    // NumberFormatException.
                    gb.setSendGiftTime(Long.valueOf(gb.getCreatetime()) * 1000);
                    gb.setSenderUserId(gb.getUid());
                    gb.setSenderName(gb.getUserid());
                    gb.setSenderUserImg(gb.getAvatar());
                    gb.setContent(giftMessage.getContent());
                    gb.setFont_color(giftMessage.getFont_color());
                    giftControl.loadGift(gb);
                } else if ("2".equals(type)) {
                    giftControl.loadBigGift(gb);
                }

                // Gifts also appear in the chat list as a new ChatTextResponse carrying only the
                // user id, content, message type and font color.
                ChatTextResponse chatTextResponse = new ChatTextResponse();
                chatTextResponse.setUserid(giftMessage.getUserid());
                chatTextResponse.setContent(giftMessage.getContent());
                chatTextResponse.setMessage_type(giftMessage.getMessage_type());
                chatTextResponse.setFont_color(giftMessage.getFont_color());

                if (mChatTextResponses.size() > 1000) {
                    while (mChatTextResponses.size() > 900) {
                        mChatTextResponses.remove(0);
                    }
                }
                mChatTextResponses.add(chatTextResponse);
                mChatMsgListAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onSwipeHining() {
        giftControl.pause();
    }

    @Override
    public void onSwipeShowed() {
        giftControl.resume();
    }

    @Override
    public void onGetStausMessage(final ChatStatusResponse statusMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label is the count followed by a 4-character suffix ("人在观看"), which
                // showEndLiveDialog strips when no total is supplied.
                tv_live_num.setText(statusMessage.getCount() + "人在观看");
            }
        });
    }

    @Override
    public void onGetUnSupportMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityPlay.this, "当前版本暂不支持此消息类型，请升级到最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshMoney(String money) {
        if (mGiftPanelDialogFragment != null)
            mGiftPanelDialogFragment.refreshCoinView(money);
    }

    @Override
    public void onSendFail(final String msg, final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is posted to the UI thread; the log line runs on the calling thread.
                Toast.makeText(ActivityPlay.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        Log.i("TAG", "onSendFail" + msg + code);
    }

    @Override
    public void onJoinRoomSuccess() {
        Log.i("TAG", "=====onJoinRoomSuccess=====>>>>");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reconnect dialog exists only after a disconnect, so both the null and
                // showing checks are needed.
                if (reconnectDialog != null && reconnectDialog.isShowing()) {
                    reconnectDialog.dismiss();
                }
            }
        });
    }

    private void sendTestMsg() {
        final Random random = new Random();
        // Sends a random 1 to 10 character text with the barrage flag set, every 100 ms after a
        // 100 ms delay, on its own Timer that is not kept in a field.
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                int length = random.nextInt(10) + 1;
                // 随机生成测试消息内容
                String content = getRandomString(length);
                mChatRoomContractorPresenter.sendTextMessage(content, true);
            }
        };

        Timer timer = new Timer();
        timer.schedule(t, 100, 100);
    }

    /**
     * 产生一个随机的字符串
     */
    public static String getRandomString(int length) {
        // Picks each character independently from 36 symbols (a–z and 0–9), e.g. length 3 draws
        // three indices in 0..35.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public void onJoinRoomFail() {
        Log.i("TAG", "=====onJoinRoomFail=====>>>>");
        // A failed join asks the presenter to reconnect without showing the dialog; only
        // onRoomDisconnect shows it.
        mChatRoomContractorPresenter.reconnect();
    }

    @Override
    public void onRoomDisconnect(final String msg, int code) {
        Log.i("TAG", "====失去连接=====" + msg + code);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reconnect is requested and the spinner shown; onJoinRoomSuccess dismisses the
                // spinner when the room is rejoined.
                mChatRoomContractorPresenter.reconnect();
                showReconnectDialog();
            }
        });

    }

    private void showReconnectDialog() {
        // After the live has stopped, a disconnect only closes any showing spinner instead of
        // opening one.
        if (isLiveStop) {
            if (reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
            }
        } else {

            if (reconnectDialog == null) {
                reconnectDialog = new ProgressDialog(this);
                reconnectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner can be closed with back but not by touching outside it.
                reconnectDialog.setCancelable(true);
                reconnectDialog.setCanceledOnTouchOutside(false);
                reconnectDialog.setTitle("提示");
                reconnectDialog.setMessage("正在重新连接");
            }
            if (!reconnectDialog.isShowing()) {
                reconnectDialog.show();
            }
        }

    }

    @Override
    public void onLiveStop(String top_count) {
        // The flag is set before posting, so a retry runnable or disconnect callback that runs
        // before the end dialog already sees the live as stopped.
        isLiveStop = true;
        this.topCount = top_count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEndLiveDialog(topCount);

            }
        });

    }

    private void showEndLiveDialog(String top_count) {
        // Without a supplied total, the audience label is reused minus its 4-character suffix,
        // e.g. "25人在观看" gives "25".
        if (TextUtils.isEmpty(top_count)) {
            top_count = tv_live_num.getText().toString();
            top_count = top_count.substring(0, top_count.length() - 4);
        }
        String anchorName = tv_live_title.getText().toString();
        DialogEndLive dialogEndLive = new DialogEndLive(this);
        dialogEndLive.setmIDialogCloseListenner(new DialogEndLive.IDialogCloseListenner() {
            @Override
            public void onCloseClick() {
                finish();
            }
        });
        dialogEndLive.showDialog("直播已结束", top_count);

        // After the end dialog opens, the room is left, the gesture layer hidden, the cover shown
        // over the hidden player, and the seek timer and player released.
        mChatRoomContractorPresenter.quitRoom();

        scrollMenu.setVisibility(View.INVISIBLE);
        img_cover.setVisibility(View.VISIBLE);
        cs090Player.setVisibility(View.GONE);
        cancleSeekBarTimer();
        releasePlayer();
    }

    private void startTask() {
        // Created once with the heart layout and started here; onDestroy stops it.
        if (mGenerateStarUtil == null) {
            mGenerateStarUtil = new GenerateStarUtil(mHeartLayout, this);
        }
        mGenerateStarUtil.startTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN) {

            // The user is reloaded only on RESULT_OK, but the presenter token is always refreshed,
            // with an empty token when still logged out.
            if (resultCode == RESULT_OK) {
                user = Cs090Application.getInstance().getUser_2();
            }
            String token="";
            if(user!=null) token=user.getToken();
            mChatRoomContractorPresenter.refreshToken(token);
        }
    }

    private void showErrorDialog() {
        // Marks the live as stopped so pending retries and reconnect dialogs do nothing, leaves
        // the room and shows a non-cancelable "this video cannot be played" alert that finishes
        // the activity.
        isLiveStop = true;
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
        }
        mChatRoomContractorPresenter.quitRoom();
        DialogUtil.showAlert(this, false, "提示", "该视频无法播放", "确定", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                finish();
            }
        });
    }

    private void showEndDialog() {

        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
        }
        mChatRoomContractorPresenter.quitRoom();
        // The builder is made once and reused; its dialog cannot be cancelled and the OK button
        // only closes it.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("直播已经结束");
            builder.setTitle("直播提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        }

        builder.show();
    }

    private class SendTanMuEvent {
        ChatTextResponse chatTextResponse;

        public SendTanMuEvent(ChatTextResponse chatTextResponse) {
            this.chatTextResponse = chatTextResponse;
        }
    }


    /**
     * Runs on sendTimer's thread; the message mid is parsed as an int for DanmuMgr, along with
     * avatar, user id and content.
     */
    class AsyncAddTask extends TimerTask {
        ChatTextResponse message;

        public AsyncAddTask(ChatTextResponse message) {
            this.message = message;
        }

        @Override
        public void run() {
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(Integer.valueOf(message.getMid()), message.getAvatar(), message.getUserid(), message.getContent());
            }
        }
    }

    /**
     * EventBus delivers this on the main thread by method-name convention; after a share, a
     * logged-in user's share message is sent to the room.
     */
    public void onEventMainThread(ShareSuccessEvent event) {
        if (user != null)
            mChatRoomContractorPresenter.sendShareMessage();
    }

    private void startSeekBarTimer() {
        // Scheduling happens only when no timer exists, so repeated READY states do not schedule
        // the same task twice, which Timer would reject.
        if (seekTimer == null) {
            if (seekTask == null) {
                seekTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = SEEKBAR;
                        Log.i("TAG", "=======时间到======" + player.getDuration());
                        Log.i("TAG", "=======时间到======" + player.getCurrentPosition());
                        // At the end of the media, position equals duration and the bar is reset
                        // to 0; otherwise progress is the position in milliseconds cast to int.
                        if (player.getDuration() == player.getCurrentPosition()) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = (int) player.getCurrentPosition();
                        }
                        // The timer thread cannot touch views, so it posts the value to
                        // seekbarHandler on the main thread.
                        seekbarHandler.sendMessage(message);
                    }
                };
            }
            if (seekTimer == null) {
                seekTimer = new Timer();
            }
            // First tick after 125 ms, then once per second.
            seekTimer.schedule(seekTask, 125, 1000);

        }
    }

    private void cancleSeekBarTimer() {
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer = null;
        }
        if (seekTask != null) {
            seekTask.cancel();
            seekTask = null;
        }
    }

    private final int SEEKBAR = 111;

    /**
     * Created in a field initialiser while the activity is built on the main thread, so it is
     * bound to the main Looper and may update views.
     */
    private Handler seekbarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEEKBAR:
                    seekBar.setProgress(msg.arg1);
                    updateProgress();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void completeTop() {

    }

    @Override
    public void completeBottom() {

    }

    @Override
    public void completeRight() {
        // A completed right swipe pauses the gift animations and a left swipe resumes them,
        // matching the swipe-controller callbacks above.
        giftControl.pause();
    }

    @Override
    public void completeLeft() {
        giftControl.resume();
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.i("TAG", "===onTimelineChanged====");
    }

    private void updateProgress() {
        // Only replays show a position; the time is formatted with ExoPlayer's h:mm:ss helper in
        // the default locale.
        if (!isLive) {
            long position = player.getCurrentPosition();
            StringBuilder formatBuilder = new StringBuilder();
            Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i("TAG", "===onTracksChanged====");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i("TAG", "===onLoadingChanged====");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=" + playbackState;
        // Each state adds its name to a log line; only ENDED and READY change the UI.
        switch(playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                // At the end, the play icon is shown and playWhenReady is cleared, so the button's
                // ENDED branch can rebuild and replay the source.
                player_play.setImageResource(R.mipmap.icon_play);
                player.setPlayWhenReady(false);
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                // For replays the duration sets the seek bar max and label and starts the seek
                // timer; a duration larger than Integer.MAX_VALUE ms would overflow the int cast.
                if (!isLive) {
                    max_video_time = player.getDuration();
                    seekBar.setMax((int) max_video_time);

                    StringBuilder formatBuilder = new StringBuilder();
                    Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
                    String str_duration = Util.getStringForTime(formatBuilder, formatter, max_video_time);
                    durationView.setText(str_duration);
                    startSeekBarTimer();
                }

                // The first READY state hides the cover and the host-coming tip, revealing the
                // video.
                img_cover.setVisibility(View.GONE);
                img_host_tip.setVisibility(View.GONE);

                if (playWhenReady) {
                    player_play.setImageResource(R.mipmap.icon_pause);
                } else {
                    player_play.setImageResource(R.mipmap.icon_play);
                }
                // RESIZE_MODE_FILL stretches the video to the whole view, ignoring the aspect
                // ratio.
                cs090Player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            default:
                text += "unknown";
                break;
        }
        Log.i("TAG", "===onPlayerStateChanged===" + text);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // Only decoder initialisation failures get a message, picked from string resources by what
        // failed; errorString is only logged and stays null for other errors.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }else if( e.type == ExoPlaybackException.TYPE_SOURCE ){
            // Source errors go through the same backoff as onGetUpComingMsg, so at most four
            // reloads follow until the counter is reset.
            retrySource();
        }
        Log.i("TAG", "player error=====>>>" + errorString);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.i("TAG", "===onPositionDiscontinuity====");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i("TAG", "===onPlaybackParametersChanged====");
    }
}
