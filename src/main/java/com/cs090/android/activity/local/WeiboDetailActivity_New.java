/*
 * Shows one local-circle post with its author, text, images, likers, mentions and a paged comment
 * list, and lets the user comment, reply, tip, like, delete the post or their comments, and add or
 * message the author. onCreate wires the views, reads the post id from the intent and fires the
 * detail and reward-config requests. Every network reply comes back through onSuccess or onFail,
 * keyed by a REQUEST_* id. Detail JSON is parsed off the main thread in onEventAsync, which posts
 * a StickTotalData event to onEventMainThread for rendering, so the activity must stay registered
 * on the EventBus from onCreate until onDestroy. Reply target (toMid/toName) and like state
 * (hasIParised/parseID/parsePosition) are shared fields that several handlers read and write, and
 * finish() reports the like state back through a ParseEvent.
 */
package com.cs090.android.activity.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.GridViewPicAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.MessageDetailActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.DialogAddFriend;
import com.cs090.android.dialog.DialogBindPhone;
import com.cs090.android.dialog.LocalSceneShangDialog;
import com.cs090.android.dialog.PopDialog_LocalComment;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.RewardConfig;
import com.cs090.android.entity.User;
import com.cs090.android.entity.WeiboDetail;
import com.cs090.android.event.ParseEvent;
import com.cs090.android.listenner.ClickCommentSpanTextListenner;
import com.cs090.android.listenner.ClickSpanTextListenner;
import com.cs090.android.netcore.PariseRequest;
import com.cs090.android.netcore.UnPariseRequest;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.span.MyURLSpan;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a screen, it takes the tip dialog's callbacks (onTextViewClick, onSubmitClcik),
 * the comment pop dialog's tab clicks (onTabClick) and root layout changes (onLayoutChange), which
 * are used to tell when the soft keyboard opens or closes.
 */
public class WeiboDetailActivity_New extends BaseActivity implements
        LocalSceneShangDialog.IOnTextViewOrSubmitClicked, PopDialog_LocalComment.IOntabClick,
        View.OnLayoutChangeListener {
    /**
     * Intent extra key for the tag of the page that opened this screen; the value is kept in
     * fromTag and sent back in the ParseEvent posted by finish().
     */
    public static final String TAG = "FROM_WHERE";
    /**
     * 获取本地圈详情
     */
    private static final int REQUEST_GETDETAIL = 1;
    /**
     * 对本地圈内容评论
     */
    private static final int REQUEST_DOCOMMENT = 2;
    /**
     * 删除本地圈
     */
    private static final int REQUEST_DELETE = 3;
    /**
     * 删除本地圈评论
     */
    private static final int REQUEST_DELETE_COMMENT = 4;
    /**
     * 获得打赏配置
     */
    private static final int REQUEST_GET_REWARD_CONFIG = 5;
    /**
     * 判断是否为好友
     */
    private static final int REQUEST_JUDGE_ISFRIEND = 6;
    /**
     * Request code for launches of PersonalActivity or OtherPersonActivity; when such a result
     * comes back, onActivityResult sets cangotopersoncenter to true again.
     */
    private static final int GOTOPERSONNAELCENTER = 999;
    private static final int GOTOCOMMENTREQUESTCODE = 103;
    /**
     * 评论列表
     */
    private List<Commentary> mCommentaries;
    /**
     * GridView显示图片
     */
    private NoScrollGridView pics;
    /**
     * Shows the "提到了:" line that setDetailToDetailView builds from the post's at list.
     */
    private TextView peoplenames;
    private ImageView head;
    private View rootview;
    private InputMethodManager imm;
    private TextView biaoqing;
    private TextView menu;
    private TextView back;
    /**
     * The three liker avatar slots (head1..head3) that refreshLinezan fills; built in
     * setDetailToDetailView, so refreshLinezan must not run before the first page is rendered.
     */
    private ImageView[] heads;
    private ImageView head1;
    private ImageView head2;
    private ImageView head3;
    private View view_bottom_divider;
    /**
     * Comment input bar; it is shown in place of line_bottom_menu when typing, and showBottomMenu
     * switches between the two.
     */
    private View input_view;
    private TextView tv_zan_count;
    private TextView time;
    private TextView name;
    private TextView content;
    private EditText commentedittext;
    private ViewPager emojiContainer;
    /**
     * Emoji pages from EmojiUtil; each page holds a GridView with id gridView1 whose adapter is an
     * EmojiAdapter, which addWatcher relies on.
     */
    private ArrayList<View> views;
    private PullToRefreshScrollView scrollview;
    /**
     * True only while a tip comment is in flight: onSubmitClcik sets it, the send button clears
     * it, and onSuccess checks it to raise the tip count shown on screen.
     */
    private boolean isDoParise;
    /**
     * 页码
     */
    private int pageNum;
    /**
     * Total comment pages, read from the "multi" block; pageNum < maxpage decides whether pull-up
     * loading is enabled.
     */
    private int maxpage;
    /**
     * Parsed only once; once set, the "multi" block in later page responses is skipped, so maxpage
     * keeps its first value.
     */
    private Multi multi;
    /**
     * gson解析得到weiboDetail
     */
    private Gson gson;
    /**
     * 微博id
     */
    private String weiboId;
    /**
     * 微博作者uid
     */
    private String weiboUid;
    /**
     * 微博对象
     */
    private WeiboDetail mWeiboDetail;
    private Typeface typeface;
    /**
     * 回复的人的mid
     */
    private String toMid;
    /**
     * 回复的人的name
     */
    private String toName;
    private Commentary tempcommentary;
    private User user;
    private ImageView bottom_img_zan;
    private ImageView bottom_img_jiahaoyou;
    private LinearLayout line_bottom_zan;
    /**
     * 来源页面的标记
     */
    private String fromTag;
    /**
     * 列表位置
     */
    private int listIndex;
    private View divider;
    private String parseID;
    /**
     * Whether the logged-in user is among the post's likers; decides whether the like button sends
     * a like or an unlike, and is reported back in finish().
     */
    private boolean hasIParised;
    private ConfirmDialog confirmDialog;
    private TextView delete;
    private UnPariseRequest unPariseRequest;
    private PariseRequest pariseRequest;
    /**
     * Index of the user's own entry in the like list, handed to the unlike request; -1 until
     * found.
     */
    private int parsePosition;
    private HeadGridAdapter headGridAdapter;
    private TextView bootom_zan_state;
    private LinearLayout line_bottom_menu;
    private LinearLayout line_comment;
    private LinearLayout line_bottom_pinglun;
    /**
     * The app-wide default bus; events posted by any open detail screen reach every registered
     * one, which is why the event classes carry a screen field.
     */
    private EventBus eventBus = EventBus.getDefault();
    private LinearLayout line_bottom_jiahaoyou;
    private boolean isFriend;
    private DialogAddFriend dialogAddFriend;
    /**
     * Set in onCreate to a third of the screen height; a root layout change larger than this is
     * taken as the keyboard opening or closing. Example: a 1920 px tall screen gives 640.
     */
    private int keyBoardHeight;
    private LocalSceneShangDialog localSceneShangDialog;
    private ArrayList<RewardConfig> rewardConfigs;
    private LinearLayout line_price;
    private TextView tv_shang;
    private TextView tv_shang_number;
    private DialogBindPhone mDialogBindPhone;
    private TextView tv_pinglunrenshu;
    private TextView tv_addfriend;
    private TextView tv_address;
    /**
     * 判断能不能跳转到别人个人中心
     */
    private boolean cangotopersoncenter;
    private PopDialog_LocalComment popDialog;
    /**
     * Labels of the comment pop dialog; onTabClick matches the tapped tab by its label ("删除"
     * deletes, anything else replies), so the order here is free but the text must match.
     */
    private String[] tabs;
    private int temp_comment_id;
    private TextView btn_send;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any request is posted, or the parse and render events for
        // the first page would not be delivered; onDestroy unregisters.
        eventBus.register(this);
        setContentView(R.layout.activity_weibo_detail3);
        pariseRequest = new PariseRequest();
        unPariseRequest = new UnPariseRequest();
        user = Cs090Application.getInstance().getUser_2();
        // Page 1 is the only page whose response carries the post itself, so the first load must
        // start here.
        pageNum = 1;
        gson = new Gson();
        typeface = StrUtils.getIconTypeface(this);
        // The emoji pages must exist before initFrameView, which builds the ViewPager adapter from
        // them and, via addWatcher, wires their grids.
        views = EmojiUtil.getEmojiviews(this);
        cangotopersoncenter = true;
        Intent data = getIntent();
        // Position of this post in the caller's list, -1 when absent; returned unchanged in the
        // ParseEvent from finish().
        listIndex = data.getIntExtra("index", -1);
        fromTag = data.getStringExtra(TAG);
        tabs = new String[]{"回复", "删除"};
        this.hasIParised = false;
        this.parsePosition = -1;
        // Threshold for keyboard detection in onLayoutChange.
        keyBoardHeight = ScreenUtil.GetScreenHeight(this) / 3;
        // Order matters: initFrameView and initDetailView assign the views, initData sets weiboId,
        // and getData sends the detail request that needs weiboId.
        initFrameView();
        initDetailView();
        initData();
        getData();
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // Refreshes the cached user after a login change; if the author was shown as a friend, the
        // button is simply reset to "not friend", otherwise the server is asked again with the new
        // token.
        user = Cs090Application.getInstance().getUser_2();
        if (isFriend) {
            this.isFriend = false;
            refreshFriendButtonStatus();
        } else {
            judgeIsFriend(weiboUid);
        }

    }

    /**
     * 初始化标题栏、输入框和底部菜单
     */
    private void initFrameView() {
        // Everything below looks up views by id, so this must run after setContentView.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        biaoqing = (TextView) findViewById(R.id.biaoqing);
        menu = (TextView) findViewById(R.id.menu);
        back = (TextView) findViewById(R.id.back);
        emojiContainer = (ViewPager) findViewById(R.id.vPager);
        ViewPagerAdapter adapter1 = new ViewPagerAdapter(views);
        emojiContainer.setAdapter(adapter1);
        menu.setText(getString(R.string.icon_share));
        biaoqing.setTypeface(typeface);
        menu.setTypeface(typeface);
        back.setTypeface(typeface);
        commentedittext = (EditText) findViewById(R.id.commenttext);
        btn_send = (TextView) findViewById(R.id.btn_send);
        line_price = (LinearLayout) findViewById(R.id.line_pricelayout);
        tv_shang = (TextView) findViewById(R.id.tv_dashang);
        tv_shang_number = (TextView) findViewById(R.id.tv_dashang_count);
        line_bottom_menu = (LinearLayout) findViewById(R.id.line_bottom_menu);
        line_bottom_zan = (LinearLayout) findViewById(R.id.bottom_line_zan);
        line_bottom_pinglun = (LinearLayout) findViewById(R.id.bottom_line_pinglun);
        line_bottom_jiahaoyou = (LinearLayout) findViewById(R.id.bottom_line_jiahaoyou);
        bottom_img_zan = (ImageView) findViewById(R.id.bottom_img_zan);
        bottom_img_jiahaoyou = (ImageView) findViewById(R.id.bottom_img_jiahaoyou);
        tv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
        bootom_zan_state = (TextView) findViewById(R.id.tv_zan);
        view_bottom_divider = (View) findViewById(R.id.bottom_divider);
        input_view = findViewById(R.id.layout_input);

        // Tapping "comment" in the bottom menu swaps the menu and divider for the input bar.
        line_bottom_pinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view_bottom_divider.setVisibility(View.GONE);
                line_bottom_menu.setVisibility(View.GONE);
                input_view.setVisibility(View.VISIBLE);

            }
        });
        line_bottom_jiahaoyou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The current isFriend decides whether this opens the message screen or the
                // add-friend dialog.
                addfriend(isFriend, arg0);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The share button is given its icon but kept invisible.
        menu.setVisibility(View.INVISIBLE);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plain send is never a tip: the flag is cleared and coin is passed as an empty
                // string, which doComment treats as "no tip".
                isDoParise = false;
                doComment(commentedittext.getText().toString(), "");
            }
        });
        biaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExpression();
            }
        });
        tv_shang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShangDialog();
            }
        });
        // Opens the keyboard and moves focus to the input box.
        TextView tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        tv_pinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentedittext.requestFocus();
            }
        });

        rootview = findViewById(R.id.rootview);

        // addWatcher uses commentedittext and views, so it must run after both are assigned.
        addWatcher();
    }

    /**
     * Not logged in: toast and open the login screen. Logged in and already friends: open the
     * message screen with the author's uid and name. Otherwise show the add-friend dialog. Does
     * nothing when the post has not loaded yet, since the name comes from mWeiboDetail.
     */
    private void addfriend(boolean isFriend, View arg0) {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else if (mWeiboDetail != null) {
            String name = mWeiboDetail.getName();
            if (isFriend) {
                Intent i = new Intent(this, MessageDetailActivity.class);
                i.addCategory("user");
                i.putExtra("toUid", weiboUid);
                i.putExtra("toName", name);
                startActivity(i);
            } else {
                showAddFriendDialog(weiboUid, name);
            }
        }
    }

    private void showAddFriendDialog(String friendUid, String friendName) {
        // The dialog is built and initialised once and reused; each call only swaps the target uid
        // and name.
        if (dialogAddFriend == null) {
            dialogAddFriend = new DialogAddFriend(this);
            dialogAddFriend.init();
        }
        dialogAddFriend.setFriendid(friendUid);
        dialogAddFriend.setFriendName(friendName);
        dialogAddFriend.show();
    }

    /**
     * Needs the loaded post for the author's avatar and name. The dialog is created lazily here
     * unless parseRewardConfig already created it with the reward list and type; either way this
     * activity is set as its callback.
     */
    private void showShangDialog() {
        if (mWeiboDetail == null) {
            return;
        }
        if (localSceneShangDialog == null) {
            localSceneShangDialog = new LocalSceneShangDialog(this);
            localSceneShangDialog.setiOnTextViewOrSubmitClicked(this);
        }
        localSceneShangDialog.setAvator_url(mWeiboDetail.getAvatar());
        localSceneShangDialog.setUsername(mWeiboDetail.getName());
        localSceneShangDialog.show();
    }

    /**
     * 本地圈详情部分
     */
    private void initDetailView() {
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        head = (ImageView) findViewById(R.id.headimg);
        name = (TextView) findViewById(R.id.username);
        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(R.id.time);
        delete = (TextView) findViewById(R.id.delete);
        line_comment = (LinearLayout) findViewById(R.id.line_comment);
        peoplenames = (TextView) findViewById(R.id.people_names);
        tv_address = (TextView) findViewById(R.id.tv_address);
        pics = (NoScrollGridView) findViewById(R.id.gridview);
        // Tells a swipe from a tap on the scroll content: if the straight-line distance between
        // finger down and finger up is over 100 px, the emoji panel and keyboard are hidden.
        // Example: down at (10,10), up at (70,90) gives sqrt(3600+6400) = 100, which is not over
        // 100, so nothing is hidden. Returning false leaves the touch to the scroll view.
        scrollview.getRefreshableView().setOnTouchListener(
                new View.OnTouchListener() {
                    private float downX;
                    private float downY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int activion = event.getAction();
                        switch (activion) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                double side = Math.sqrt(Math.pow(
                                        event.getX() - downX, 2)
                                        + Math.pow(event.getY() - downY, 2));
                                if (side > 100) {
                                    if (emojiContainer.isShown()) {
                                        emojiContainer.setVisibility(View.GONE);
                                    }

                                    imm.hideSoftInputFromWindow(
                                            commentedittext.getWindowToken(), 0);
                                }
                                break;

                            default:
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * 判断是否为好友
     *
     * @param uid
     */
    private void judgeIsFriend(String uid) {
        if (user == null) {
            isFriend = false;
            refreshFriendButtonStatus();
            return;
        }
        String token = user.getToken();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("user", "other_userinfo", obj, REQUEST_JUDGE_ISFRIEND);
    }

    /**
     * GridView中添加表情的监听器
     */
    @SuppressWarnings("unchecked")
    private void addWatcher() {
        // Tapping the input box closes the emoji panel so the keyboard can take its place.
        commentedittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (emojiContainer.isShown()) {
                    emojiContainer.setVisibility(View.GONE);
                }
            }
        });
        int girdViewSize = views.size();
        // One click listener per emoji page; each captures that page's own span list so a position
        // maps to the emoji on the tapped page.
        for (int i = 0; i < girdViewSize; i++) {
            GridView view = (GridView) views.get(i)
                    .findViewById(R.id.gridView1);
            EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
            final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    EmojiSpan orgin = emojiSpans.get(position);
                    String emName = orgin.getResName();
                    // The "delete" cell sends a backspace key event to the input box, so it
                    // removes the character or emoji span before the cursor as the keyboard would.
                    if ("delete".equals(emName)) {
                        KeyEvent event = new KeyEvent(0, 0, 0,
                                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                        commentedittext.dispatchKeyEvent(event);
                    } else {
                        EmojiSpan emoji;
                        // A cached drawable for this emoji name is reused when present; otherwise
                        // a new span is built from the resource id.
                        if (EmojiUtil.emojicache.get(emName) == null) {
                            emoji = new EmojiSpan(WeiboDetailActivity_New.this,
                                    orgin.getResId(), orgin.getResName());
                        } else {
                            emoji = new EmojiSpan(WeiboDetailActivity_New.this,
                                    orgin.getResId(), orgin.getResName(),
                                    EmojiUtil.emojicache.get(orgin
                                            .getResName()));
                        }
                        // The emoji's resource name is inserted as text carrying the emoji span at
                        // the cursor, then the whole text is set back. Example: "ab|cd" with the
                        // cursor at 2 becomes "ab" + emoji + "cd", and the cursor is then moved to
                        // the end of the text, not to just after the emoji.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(
                                commentedittext.getText());
                        String resName = emoji.getResName();
                        Spannable spanText = new SpannableString(resName);
                        int selectionStart = commentedittext
                                .getSelectionStart();
                        spanText.setSpan(emoji, 0, resName.length(), 0);
                        ssb.insert(selectionStart, spanText);
                        commentedittext.setText(ssb);
                        commentedittext.setSelection(commentedittext.getText()
                                .length());
                    }
                }
            });

        }
    }

    /**
     * 显示或隐藏表情
     */
    private void showExpression() {
        // The keyboard is hidden first so the emoji panel and keyboard never share the screen;
        // closing the panel brings back the bottom menu, opening it leaves the input bar up.
        imm.hideSoftInputFromWindow(commentedittext.getWindowToken(), 0);
        boolean isShown = emojiContainer.isShown();
        if (isShown) {
            emojiContainer.setVisibility(View.GONE);
            showBottomMenu(true);
        } else {
            emojiContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化本地圈数据
     */
    private void initData() {
        // Two launch routes: a module link carries a "key=value" parameter string from which "id"
        // is taken, while a direct launch passes "weiboId". With neither, weiboId stays null and
        // is sent as such in the requests.
        Intent intent = getIntent();
        if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = intent
                        .getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("id")) {
                    weiboId = map.get("id");
                }
            }
        } else {
            weiboId = intent.getStringExtra("weiboId");
        }
        toMid = "";
        // Holds every comment loaded so far across pages plus ones added locally; the delete and
        // lookup code search it by comment id.
        mCommentaries = new ArrayList<Commentary>();
    }

    /**
     * 请求本地圈详情和打赏配置
     */
    private void getData() {
        getFromOnLine();
        getRewordConfig();
    }

    /**
     * 获得打赏配置
     */
    private void getRewordConfig() {
        // A reward config string cached under "REWARD_KEY" is parsed directly with the String
        // overload; only when it is empty is it requested from the server.
        String data = SharedprefUtil.getString(this, "REWARD_KEY", "");
        if (!TextUtils.isEmpty(data)) {
            parseRewardConfig(data);
        } else {
            postRequest("weibo", "get_reward_config", REQUEST_GET_REWARD_CONFIG);
        }
    }

    /**
     * 从网络获取本地圈内容
     */
    private void getFromOnLine() {
        // The user is read fresh here; the token is sent only when logged in, and the page number
        // is sent as a string.
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", weiboId);
            obj.put("page", "" + pageNum);
            if (user != null) {
                obj.put("token", user.getToken());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "weibo_detail", obj, REQUEST_GETDETAIL);
    }

    /**
     * 解析本地圈内容，包括WeiboDetail and List<commentary>
     *
     * @param
     */
    public void onEventAsync(ParseWeiboDetailData event) {
        // Runs on a background thread, so only parsing happens here. The screen check drops events
        // from other open detail screens. The post is parsed only on page 1, and the friend check
        // starts from here. The comment list is parsed on every page. A JSONException leaves
        // whatever was parsed so far and the event is still posted, so the pull-to-refresh spinner
        // is always stopped.
        if (event.screen != this) {
            return;
        }
        JsonResponse result = event.result;
        String str = result.getData();
        WeiboDetail weiboDetail = null;
        List<Commentary> commentaries = new ArrayList<Commentary>();
        try {
            JSONObject jobj = new JSONObject(str);
            if (jobj.has("weibo") && pageNum == 1) {
                JSONObject objweibo = jobj.getJSONObject("weibo");
                weiboDetail = gson.fromJson(objweibo.toString(),
                        WeiboDetail.class);
                weiboUid = weiboDetail.getUid();
                //判断是否是好友

                judgeIsFriend(weiboUid);
            }
            if (jobj.has("list")) {
                JSONArray array = jobj.getJSONArray("list");
                Type t = new TypeToken<List<Commentary>>() {
                }.getType();
                commentaries = gson.fromJson(array.toString(), t);
            }
            if (multi == null && jobj.has("multi")) {
                JSONObject objmulti = jobj.getJSONObject("multi");
                multi = gson.fromJson(objmulti.toString(), Multi.class);
                // The max page count arrives as a string in the "multi" block and is parsed to an
                // int.
                maxpage = Integer.valueOf(multi.getMaxpages());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands the results to the main-thread handler; weiboDetail is null for pages after the
        // first.
        eventBus.post(new StickTotalData(weiboDetail, commentaries, maxpage));
    }

    /**
     * 更新UI
     *
     * @param
     */
    public void onEventMainThread(StickTotalData event) {

        // Same screen filter as the parse step, because StickTotalData events from every open
        // detail screen arrive here.
        if (event.screen != this) {
            return;
        }
        dissMissProgressDialog();
        scrollview.onRefreshComplete();
        // 只有第一页带有微博详情，翻页时保留已有的详情
        if (event.weiboDetail != null) {
            mWeiboDetail = event.weiboDetail;
        }

        if (pageNum == 1) {
            line_comment.removeAllViews();
        }
        if (pageNum == 1 && mWeiboDetail != null) {
            setDetailToDetailView(mWeiboDetail);
        }
        if (pageNum == 1) {
            mCommentaries.clear();
        }

        mCommentaries.addAll(event.commentaries);
        showCommentList(event.commentaries);
        setListViewState(pageNum < maxpage ? true : false, scrollview, this);
        // The refresh listener is installed again after every page, because its kind depends on
        // whether more pages remain.
        setListViewListenner();
    }

    /**
     * Null or empty input adds nothing. The current user's mid is passed to each row so the row's
     * click handler can tell the user's own comments from other people's.
     */
    private void showCommentList(List<Commentary> commentaries) {
        if (commentaries == null || commentaries.size() == 0)
            return;
        int size = commentaries.size();
        String mid = "";
        if (user != null)
            mid = user.getMid();
        for (int i = 0; i < size; i++) {
            Commentary c = commentaries.get(i);

            View commentView = generateCommentView(c, i, mid);
            line_comment.addView(commentView);


        }

    }

    /**
     * Builds one comment row. The tag "mid#name#commentId" is the key the row click parses and the
     * delete-comment success handler rebuilds to find and remove this view, so both must use the
     * same format.
     */
    private View generateCommentView(Commentary c, int index, final String mid) {
        View commentView = getLayoutInflater().inflate(
                R.layout.item_weibo_detail_comment_new2, null);
        commentView.setTag(c.getMid() + "#" + c.getName() + "#" + c.getId());
        final String uid = c.getUid();
        TextView tv_authorName = (TextView) commentView.findViewById(R.id.name);
        TextView tv_commentContent = (TextView) commentView
                .findViewById(R.id.comment_content);
        ImageView avator = (ImageView) commentView.findViewById(R.id.avator);
        TextView tv_time = (TextView) commentView.findViewById(R.id.time);
        tv_authorName.setText(c.getName());
        tv_time.setText(c.get_createtime());
        ImageLoader.setHeadImage(WeiboDetailActivity_New.this, avator,
                c.getAvatar());

        // The comment HTML is parsed, then emoji text is turned into images, and each link span is
        // replaced by a MyURLSpanForComment over the same range. Its click receives a "mid#name"
        // string and makes that person the reply target. Example: "123#Tom" sets toMid to 123 and
        // toName to Tom.
        tv_commentContent.setText(Html.fromHtml(c.getWeiboDetailComment()));
        tv_commentContent
                .setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = tv_commentContent.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv_commentContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    EmojiUtil.getEmotionContent(
                            WeiboDetailActivity_New.this,
                            tv_commentContent, sp));
            for (URLSpan url : urls) {
                MyURLSpanForComment myURLSpan = new MyURLSpanForComment(
                        url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                myURLSpan
                        .setClickSpanTextListenner(new ClickCommentSpanTextListenner() {

                            @Override
                            public void nameClick(String name_id) {
                                Toast.makeText(WeiboDetailActivity_New.this, name_id, Toast.LENGTH_SHORT).show();
                                String[] temp = name_id.split("#");
                                toName = temp[1];
                                toMid = temp[0];
                                commentedittext.setHint("回复 " + toName + " :");
                                imm.toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                commentedittext.requestFocus();

                            }
                        });
            }
            tv_commentContent.setText(style);
        }
        // Tapping one's own comment opens the reply/delete dialog for that comment id; tapping
        // anyone else's makes its author the reply target and opens the keyboard.
        commentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] temp = ((String) v.getTag()).split("#");
                String dataId = temp[2];
                if (temp[0].equals(mid)) {
                    showTipDialog(dataId);
                } else {
                    toMid = temp[0];
                    toName = temp[1];
                    commentedittext.setHint("回复 " + toName + " :");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    commentedittext.requestFocus();
                }

            }
        });

        // The avatar opens the user's own profile when the uid matches, or another user's profile
        // otherwise; cangotopersoncenter is cleared so a second tap does nothing until the profile
        // screen returns.
        avator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (WeiboDetailActivity_New.this.cangotopersoncenter) {
                    if (user != null && TextUtils.equals(uid, user.getUid())) {
                        Intent i = new Intent(WeiboDetailActivity_New.this,
                                PersonalActivity.class);
                        startActivityForResult(i, GOTOPERSONNAELCENTER);
                    } else {
                        Intent i = new Intent(WeiboDetailActivity_New.this,
                                OtherPersonActivity.class);
                        i.putExtra("uid", uid);
                        startActivityForResult(i, GOTOPERSONNAELCENTER);
                    }
                    cangotopersoncenter = false;
                }

            }
        });
        return commentView;
    }

    /**
     * The pop dialog is built once with the tab labels; each call only sets which comment id it
     * acts on.
     */
    private void showTipDialog(String dataId) {
        if (popDialog == null) {
            popDialog = new PopDialog_LocalComment(this, tabs);
            popDialog.setOntabClick(this);
        }
        popDialog.setDataId(dataId);
        popDialog.show();

    }

    @Override
    public void onTabClick(int i, String dataId) {
        // The tab is matched by its label. Delete looks up the comment by id and asks the server
        // to remove it; reply sets the reply target to the user's own mid and name.
        if (tabs[i].equals("删除")) {
            Commentary c = getCommentById(dataId);
            String cId = c.getId();
            doDeleteComment(cId);
        } else {
            toMid = user.getMid();
            toName = user.getUname();
            commentedittext.setHint("回复 " + toName + " :");
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            commentedittext.requestFocus();

        }
    }

    /**
     * Linear scan of the loaded comments, returning the first entry whose id matches; with an
     * empty list it returns null.
     */
    private Commentary getCommentById(String id) {
        Commentary c = null;
        for (int i = 0; i < mCommentaries.size(); i++) {
            c = mCommentaries.get(i);
            if (c.getId().equals(id))
                break;
        }
        return c;
    }

    /**
     * 将WeiboDetail对象的数据显示到详情界面
     *
     * @param weiboDetail
     */
    private void setDetailToDetailView(WeiboDetail weiboDetail) {
        // Fills the header; the tip row is shown only when the post's reward flag is 1, and the
        // tip count is hidden when the server sends no count.
        ImageLoader.setHeadImage(this, head, weiboDetail.getAvatar());
        name.setText(weiboDetail.getName());
        String timeStr = weiboDetail.get_createtime();
        time.setText(timeStr);
        if (weiboDetail.getReward() == 1) {//可以打赏
            line_price.setVisibility(View.VISIBLE);
            String shang_count = weiboDetail.getReward_count();
            if (TextUtils.isEmpty(shang_count)) {
                tv_shang_number.setVisibility(View.INVISIBLE);
            } else {
                tv_shang_number.setText(shang_count + "人打赏");
            }
        }
        String detail = weiboDetail.getContent();
        if (TextUtils.isEmpty(detail)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(detail);
            content.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence sequence = content.getText();
            // Emoji text in the post body is turned into images, and each MyURLSpan gets a
            // handler: a topic link opens the topic screen with the topic id, any other link opens
            // the in-app web view with the URL.
            if (sequence instanceof SpannableString) {
                int end = sequence.length();
                Spannable sp = (Spannable) content.getText();
                SpannableStringBuilder style = new SpannableStringBuilder(
                        EmojiUtil.getEmotionContent(
                                WeiboDetailActivity_New.this, content, sp));
                MyURLSpan[] urls = style.getSpans(0, end, MyURLSpan.class);
                for (MyURLSpan url : urls) {
                    url.setClickSpanTextListenner(new ClickSpanTextListenner() {
                        @Override
                        public void transText(final String url, boolean isTopic) {
                            if (isTopic) {
                                Intent i = new Intent(
                                        WeiboDetailActivity_New.this,
                                        Topic_Detail_NewStyle_Activity.class);
                                i.putExtra("topicId", url);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(
                                        WeiboDetailActivity_New.this,
                                        AppWebView.class);
                                i.putExtra("url", url);
                                startActivity(i);
                            }

                        }
                    });
                }
                content.setText(style);
            }
        }
        // Captured final for the click handler below; it is copied into an ArrayList because
        // Bundle.putParcelableArrayList needs one. Tapping with no likes does nothing.
        final List<PraiseBrean> goods = weiboDetail.getGoods_list();
        RelativeLayout rel_zan = (RelativeLayout) findViewById(R.id.rel_zan);
        rel_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (goods != null && goods.size() > 0) {

                    ArrayList<PraiseBrean> temp = new ArrayList<PraiseBrean>();
                    temp.addAll(goods);
                    Intent intent = new Intent(
                            WeiboDetailActivity_New.this,
                            LocalZanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(LocalZanActivity.DATAKEY, temp);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        tv_pinglunrenshu = (TextView) findViewById(R.id.tv_comment_num);
        tv_pinglunrenshu.setText(weiboDetail.getComment() + "人评论");
        head1 = (ImageView) findViewById(R.id.head1);
        head2 = (ImageView) findViewById(R.id.head2);
        head3 = (ImageView) findViewById(R.id.head3);
        ImageView view1 = (ImageView) findViewById(R.id.img_zan);
        tv_zan_count = (TextView) findViewById(R.id.zan_count);

        // The avatar slots must be set up before refreshLinezan reads them.
        heads = new ImageView[3];
        heads[0] = head1;
        heads[1] = head2;
        heads[2] = head3;
        refreshLinezan(goods);

        // Scans the likers for the logged-in user's uid and keeps that entry's index and like id,
        // which the unlike request needs; logged out or with no likes, nothing is set.
        if (user == null || goods == null || goods.size() <= 0)
            ;
        else {
            int goodssize = goods.size();
            String ownUid = user.getUid();
            for (int i = 0; i < goodssize; i++) {
                PraiseBrean praiseBrean = goods.get(i);
                String uid = praiseBrean.getUid();
                if (uid.equals(ownUid)) {
                    this.hasIParised = true;
                    this.parsePosition = i;
                    this.parseID = praiseBrean.getId();
                    break;
                }
            }

        }
        refreshBottomZanStatus(hasIParised);
        int screenwith = ScreenUtil.GetScreenWidth(this);
        String mid = weiboDetail.getMid();
        final String weiboUid = weiboDetail.getUid();
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (WeiboDetailActivity_New.this.cangotopersoncenter) {
                    if (user != null
                            && TextUtils.equals(weiboUid, user.getUid())) {
                        Intent i = new Intent(WeiboDetailActivity_New.this,
                                PersonalActivity.class);
                        startActivityForResult(i, GOTOPERSONNAELCENTER);
                    } else {
                        Intent i = new Intent(WeiboDetailActivity_New.this,
                                OtherPersonActivity.class);
                        i.putExtra("uid", weiboUid);
                        startActivityForResult(i, GOTOPERSONNAELCENTER);
                    }
                    cangotopersoncenter = false;
                }

            }
        });
        // Logged in: sends an unlike when already liked, otherwise a like, and disables the button
        // until the request's callback enables it again, so a second tap cannot send a duplicate.
        // Logged out: opens login.
        line_bottom_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (hasIParised) {
                        unPariseRequest.doDlete(WeiboDetailActivity_New.this, parseID,
                                parsePosition);
                    } else {
                        pariseRequest.doGood(WeiboDetailActivity_New.this, weiboId, 0);
                    }
                    v.setEnabled(false);
                } else {
                    baseLogin();
                }

            }
        });
        // On a successful like, an entry for the current user is put at the front of the like list
        // (created if missing), so their avatar shows first, and the returned id is kept for a
        // later unlike. The button is enabled again whether or not the request succeeded.
        pariseRequest.setOnRequestBack(new PariseRequest.OnRequestBack() {

            @Override
            public void getParseResult(boolean issuccess, int position, String id) {
                if (issuccess) {

                    bottom_img_zan.setImageResource(R.mipmap.zan_s);
                    PraiseBrean me = new PraiseBrean();
                    me.setAvatar(user.getFace());
                    me.setUid(user.getUid());
                    me.setName(user.getUname());
                    me.setIsread("1");
                    me.setId(id);
                    List<PraiseBrean> temp = mWeiboDetail.getGoods_list();
                    if (temp == null) {
                        temp = new ArrayList<PraiseBrean>();
                        mWeiboDetail.setGoods_list(temp);

                    }
                    temp.add(0, me);
                    refreshLinezan(temp);
                    parseID = id;
                    hasIParised = true;
                    refreshBottomZanStatus(hasIParised);

                }
                line_bottom_zan.setEnabled(true);
            }
        });
        // On a successful unlike, an entry built from the current user's data is removed from the
        // like list and the avatars and button are redrawn. The button is enabled again whatever
        // the result.
        unPariseRequest.setOnRequestBack(new UnPariseRequest.OnRequestBack() {
            @Override
            public void getParseResult(boolean issuccess, int position) {
                if (issuccess) {

                    bottom_img_zan.setImageResource(R.mipmap.zan);
                    hasIParised = false;
                    PraiseBrean me = new PraiseBrean();
                    me.setAvatar(user.getFace());
                    me.setUid(user.getUid());
                    me.setName(user.getUname());
                    me.setIsread("1");
                    List<PraiseBrean> temp = mWeiboDetail.getGoods_list();

                    temp.remove(me);
                    refreshLinezan(temp);
                    refreshBottomZanStatus(hasIParised);

                }
                line_bottom_zan.setEnabled(true);
            }
        });

        // Despite its name this holds the post author's mid; the delete button shows only when it
        // equals the logged-in user's mid.
        String uid = weiboDetail.getMid();
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            delete.setVisibility(View.INVISIBLE);
        } else {
            String owenUid = user.getMid();
            if (uid.equals(owenUid)) {
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }
                });
            } else {
                delete.setVisibility(View.INVISIBLE);
            }
        }
        // Each image URL becomes an Attachment. Layout by count: 1 image uses one column one cell
        // wide, 2 or 4 use two columns two cells wide, anything else three columns at full width.
        // Example: a 1080 px screen at density 3 gives a grid of 1080-60 = 1020 px and cells of
        // (1020-30)/3 = 330 px, so 4 images take 660 px.
        String[] attachment = weiboDetail.getAttachment();
        if (attachment == null) {
            pics.setVisibility(View.GONE);
        } else {
            pics.setVisibility(View.VISIBLE);
            int length = attachment.length;
            List<Attachment> attachmentList = new ArrayList<Attachment>();
            for (int i = 0; i < length; i++) {
                Attachment atemp = new Attachment();
                atemp.setFid(mid);
                atemp.setTid(weiboId);
                atemp.setUrl(attachment[i]);
                attachmentList.add(atemp);
            }
            int gridviewwith = screenwith
                    - ScreenUtil.dip2px(WeiboDetailActivity_New.this, 20);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pics.getLayoutParams();

            int oneImageGridWidth = (gridviewwith - ScreenUtil.dip2px(
                    WeiboDetailActivity_New.this, 10)) / 3;
            params.width = gridviewwith;
            // Spacing is given in pixels, not dp.
            pics.setVerticalSpacing(10);
            int column = 3;
            if (length == 1) {
                column = 1;
                params.width = oneImageGridWidth;
            } else if (length == 4 || length == 2) {
                column = 2;
                params.width = oneImageGridWidth * 2;
            } else {
                column = 3;
                params.width = gridviewwith;
            }
            pics.setNumColumns(column);
            pics.setLayoutParams(params);
            GridViewPicAdapter mGridViewPicAdapter = new GridViewPicAdapter(
                    attachmentList, WeiboDetailActivity_New.this,
                    oneImageGridWidth, weiboDetail.getImgs(), attachment);

            pics.setAdapter(mGridViewPicAdapter);
        }
        // A missing or empty address hides the address line.
        String address = weiboDetail.getAddress();
        if (address == null || TextUtils.isEmpty(address)) {
            tv_address.setVisibility(View.GONE);
        } else {
            tv_address.setText(address);
        }

        final List<PraiseBrean> atlist = weiboDetail.getAt_list();

        // Mention names are joined with commas after the "提到了:" prefix. Example: names A and B
        // give "提到了:A,B". With no mentions the line is hidden.
        String temp = "提到了:";
        int size = atlist.size();
        if (size == 0) {
            peoplenames.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < size; i++) {
                String at_name = atlist.get(i).getName();
                temp += at_name;
                if (i != size - 1) {
                    temp += ",";
                }
            }
            peoplenames.setText(temp);


        }
    }

    /**
     * 更新点赞列表
     *
     * @param goods
     */
    private void refreshLinezan(List<PraiseBrean> goods) {
        int size;
        if (goods != null && goods.size() > 0) {
            tv_zan_count.setText(goods.size() + "人点赞");

            if (goods.size() <= 3)
                size = goods.size();
            else
                size = 3;
            for (int i = 0; i < 3; i++) {

                if (i < size) {
                    ImageLoader.setHeadImage(this, heads[i], goods.get(i)
                            .getAvatar());
                    heads[i].setVisibility(View.VISIBLE);
                } else {
                    heads[i].setVisibility(View.GONE);
                }
            }
        } else {

            head1.setVisibility(View.INVISIBLE);
            head2.setVisibility(View.INVISIBLE);
            head3.setVisibility(View.INVISIBLE);
            tv_zan_count.setText("0人点赞");

        }

    }

    /**
     * Swaps both the icon and the label ("已赞" liked, "点赞" not yet) of the bottom like button.
     */
    private void refreshBottomZanStatus(boolean hasIParised) {
        if (hasIParised) {
            bottom_img_zan.setImageResource(R.mipmap.zan_s);
            bootom_zan_state.setText("已赞");
        } else {
            bottom_img_zan.setImageResource(R.mipmap.zan);
            bootom_zan_state.setText("点赞");
        }
    }

    /**
     * 设置PullToRefreshScrollView状态
     *
     * @param canPullFromBottom 是否可以上拉刷新
     * @param scrollview
     * @param context
     */
    private void setListViewState(boolean canPullFromBottom,
                                  PullToRefreshScrollView scrollview, Context context) {
        // With more pages, both pull directions are enabled and labelled; otherwise only pull-down
        // refresh is allowed. The typeface and loading drawable are set the same way in both
        // cases.
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        if (canPullFromBottom) {
            scrollview.setMode(PullToRefreshBase.Mode.BOTH);
            scrollview.getLoadingLayoutProxy().setTextTypeface(typeface);
            scrollview.getLoadingLayoutProxy().setLoadingDrawable(
                    context.getResources().getDrawable(R.drawable.arrow));

            scrollview.getLoadingLayoutProxy(true, false).setPullLabel(
                    "下拉可以刷新");
            scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                    "正在加载中...");
            scrollview.getLoadingLayoutProxy(true, false).setReleaseLabel(
                    "松开立即刷新");

            scrollview.getLoadingLayoutProxy(false, true).setPullLabel(
                    "上拉可以加载更多数据...");
            scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    "正在加载中...");
            scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    "松开立即加载更多数据");
        } else {
            scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            scrollview.getLoadingLayoutProxy().setTextTypeface(typeface);
            scrollview.getLoadingLayoutProxy().setLoadingDrawable(
                    context.getResources().getDrawable(R.drawable.arrow));

            scrollview.getLoadingLayoutProxy(true, false).setPullLabel(
                    "下拉可以刷新");
            scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                    "正在加载中...");
            scrollview.getLoadingLayoutProxy(true, false).setReleaseLabel(
                    "松开立即刷新");
        }

    }

    /**
     * 设置评论列表分页监听器
     */
    private void setListViewListenner() {
        // While more pages remain, a two-way listener is used: pull-down reloads from page 1 and
        // pull-up loads the next page. Otherwise a single listener only reloads page 1. Offline,
        // each pull just ends the spinner without a request.
        if (pageNum < maxpage) {
            scrollview
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            if (NetWorkUtil
                                    .isNetworkConnected(WeiboDetailActivity_New.this)) {
                                pageNum = 1;
                                getFromOnLine();
                            } else {
                                refreshView.onRefreshComplete();
                            }

                        }


                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            if (NetWorkUtil
                                    .isNetworkConnected(WeiboDetailActivity_New.this)) {
                                pageNum++;
                                getFromOnLine();
                            } else {
                                refreshView.onRefreshComplete();
                            }
                        }
                    });
        } else {
            scrollview
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            if (NetWorkUtil
                                    .isNetworkConnected(WeiboDetailActivity_New.this)) {
                                pageNum = 1;
                                getFromOnLine();
                            } else {
                                refreshView.onRefreshComplete();
                            }

                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Backspace pressed on an empty input box while replying drops the reply target, so the
        // next send is a plain comment.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (commentedittext.getText().toString().equals("")
                    && !toMid.equals("")) {
                commentedittext.setHint("");
                toName = "";
                toMid = "";
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回复内容
     *
     * @param commentContent 回复内容
     * @param coin           打赏金额，为空时表示不是打赏
     */
    protected void doComment(String commentContent, String coin) {
        // Needs a logged-in user. Empty text is rejected unless a coin amount is given, so a tip
        // may go without words. tomid is sent only when replying, coin only for tips. The reply
        // arrives in onSuccess or onFail under REQUEST_DOCOMMENT.
        if (user == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            baseLogin();
        } else {
            if (commentContent.equals("") && TextUtils.isEmpty(coin)) {
                Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("token", user.getToken());
                    obj.put("wid", weiboId);
                    if (!TextUtils.isEmpty(coin)) {
                        obj.put("coin", coin);
                    }
                    if (!toMid.equals("")) {
                        obj.put("tomid", toMid);
                    }
                    obj.put("content", commentContent);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                postRequest("weibo", "docomment", obj, REQUEST_DOCOMMENT);
            }

        }

    }

    /**
     * 删除回复
     *
     * @param commentId 回复的id
     */
    private void doDeleteComment(String commentId) {
        // Sends the comment id with the user's token; on success onSuccess removes the row that
        // popDialog was opened for.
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
     * 解析回复返回值，成功刷新列表，失败提示错误信息
     *
     * @param json
     */
    protected void parseResult(JsonResponse json, Commentary commentary) {
        // State 200 is success: an empty or "ok" message is replaced by "评论成功", and the data is
        // parsed as the new comment and appended. Any other state shows the server message, or the
        // network-error string when there is none.
        if (json.getState() == 200) {
            String msg = json.getMsg();
            if (TextUtils.isEmpty(msg) || TextUtils.equals("ok", msg)) {
                msg = "评论成功";
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            Commentary temp = gson.fromJson(json.getData().toString(),
                    Commentary.class);
            refreshCommentList(temp);
        } else {
            String msg = json.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * 清空输入框并将新评论加入列表
     *
     */
    private void refreshCommentList(Commentary commentary) {
        // Clears the reply target and input, appends the comment to the list and the view, and
        // sets the comment count to the size of the local list.
        toName = "";
        toMid = "";
        commentedittext.setHint("");
        commentedittext.getText().clear();
        mCommentaries.add(commentary);
        tv_pinglunrenshu.setText(mCommentaries.size() + "人评论");

        int childSize = line_comment.getChildCount();
        String mid = "";
        if (user != null)
            mid = user.getMid();
        View commentView = generateCommentView(commentary, childSize, mid);
        line_comment.addView(commentView);

    }

    /**
     * 删除对话框
     */
    protected void showDeleteDialog() {
        // The first call builds the dialog, shows it and sets the OK handler; later calls only
        // show it again, reusing that handler.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);

            confirmDialog.showDialog();
            confirmDialog.setOnOkClick(new ConfirmDialog.OnOkClick() {

                @Override
                public void onOkClick() {
                    deleteThis();
                }
            });
        } else {
            confirmDialog.show();
        }

    }

    /**
     * 删除请求
     */
    protected void deleteThis() {
        // Reads the user again; it is reached only through the delete button, which is shown only
        // to the post's author while logged in.
        User user = Cs090Application.getInstance().getUser_2();
        String token = user.getToken();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("id", weiboId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "delete", obj, REQUEST_DELETE);
    }

    /**
     * 解析删除结果，成功则发送删除广播并关闭页面，失败提示错误信息
     *
     * @param json
     */
    private void parseDeleteResult(JsonResponse json) {
        // On success the delete broadcast goes out before finish(), so listeners can drop the item
        // by its position.
        if (json.getState() == 200) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            sendDeleteBroadCast();
            finish();
        } else {
            String msg = json.getMsg();
            if (msg == null) {
                msg = "网络繁忙，请稍候尝试";
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void finish() {
        // Every finish, whether from the back button, the title back arrow or a successful delete,
        // posts the source tag, list index and final like state so the caller can update its row.
        eventBus.post(new ParseEvent(fromTag, listIndex, hasIParised, parseID));
        super.finish();
    }

    /**
     * 发送删除广播
     */
    protected void sendDeleteBroadCast() {
        // Uses the caller's "position" extra, -1 when absent, and a local broadcast, so only
        // receivers inside this app see it.
        int position = getIntent().getIntExtra("position", -1);
        Intent intent = new Intent("apiname.weibo.method.delete");
        intent.putExtra("position", position);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        localBroadcastManager.sendBroadcast(intent);

    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        switch (id) {
            // A failed detail request stops the spinner and undoes the page step, so the next
            // pull-up asks for the same page again. Example: a failed page 3 leaves pageNum at 2.
            case REQUEST_GETDETAIL:
                scrollview.onRefreshComplete();
                if (pageNum > 1) {
                    pageNum--;
                }
                break;
            case REQUEST_DOCOMMENT:

                // A failed comment is checked for the state that means no phone is bound.
                judgeIsBinded(json);
                break;
            case REQUEST_DELETE:
                break;
            case REQUEST_DELETE_COMMENT:
                break;
            case REQUEST_GET_REWARD_CONFIG:

                break;
            case REQUEST_JUDGE_ISFRIEND:
                // A failed friend check counts as "not friend"; the button is not redrawn here.
                this.isFriend = false;
            default:
                break;
        }
    }

    /**
     * 判断是否绑定了手机
     *
     * @param json
     */
    private void judgeIsBinded(JsonResponse json) {
        // Only this one state opens the bind-phone dialog; other failures are left to the base
        // class.
        if (json.getState() == 29022) {
            showBindDialog();
        }
    }

    private void showBindDialog() {
        // Built once and reused.
        if (mDialogBindPhone == null) {
            mDialogBindPhone = new DialogBindPhone(this);

        }
        mDialogBindPhone.show();
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_GETDETAIL:
                // Parsing is handed to onEventAsync so the JSON work stays off the main thread.
                eventBus.post(new ParseWeiboDetailData(json));
                break;
            case REQUEST_DOCOMMENT:

                // After a comment succeeds, the emoji panel is closed and the bottom menu comes
                // back; a successful tip also raises the tip count.
                if (emojiContainer.getVisibility() == View.VISIBLE)
                    emojiContainer.setVisibility(View.GONE);
                showBottomMenu(true);
                parseResult(json, tempcommentary);
                if (this.isDoParise) {
                    refreshPriseLayout();
                }
                break;
            case REQUEST_DELETE:
                parseDeleteResult(json);
                break;
            case REQUEST_DELETE_COMMENT:
                // The deleted comment is the one the pop dialog was last opened for. Its tag is
                // rebuilt in the same "mid#name#id" form as generateCommentView so the row can be
                // found and removed, and the comment count follows the list size.
                String dataId = popDialog.getDataIndex();
                Commentary tempC = null;
                int index = 0;
                for (int i = 0; i < mCommentaries.size(); i++) {
                    tempC = mCommentaries.get(i);
                    if (tempC.getId().equals(dataId)) {
                        index = i;
                        break;
                    }
                }
                if (tempC != null) {
                    String tag = tempC.getMid() + "#" + tempC.getName() + "#"
                            + dataId;
                    View tempView = line_comment.findViewWithTag(tag);
                    line_comment.removeView(tempView);
                    mCommentaries.remove(index);
                    tv_pinglunrenshu
                            .setText(mCommentaries.size() + "人评论");

                }

                break;
            case REQUEST_GET_REWARD_CONFIG:
                LogUtil.d("REQUEST_GET_REWARD_CONFIG", json.getData());
                // The reply is parsed by the JsonResponse overload; the cache key read in
                // getRewordConfig is not written here.
                parseRewardConfig(json);
                break;
            case REQUEST_JUDGE_ISFRIEND:
                // A successful reply updates isFriend and redraws the button.
                parseIsFriendInfo(json);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the tip row and adds one to the tip count: empty becomes "1", a number n becomes n+1,
     * and anything that fails to parse becomes "1". Example: "7" shows "8人打赏".
     */
    private void refreshPriseLayout() {
        line_price.setVisibility(View.VISIBLE);
        String shang_count = mWeiboDetail.getReward_count();
        if (TextUtils.isEmpty(shang_count)) {
            shang_count = "1";
            mWeiboDetail.setReward_count(shang_count);
        } else {
            try {
                int count = Integer.valueOf(shang_count);
                count++;
                mWeiboDetail.setReward_count(count + "");
            } catch (Exception e) {
                mWeiboDetail.setReward_count("1");
            }

        }
        shang_count = mWeiboDetail.getReward_count();
        tv_shang_number.setText(shang_count + "人打赏");

    }

    /**
     * 判断是否是好友
     *
     * @param json
     */
    private void parseIsFriendInfo(JsonResponse json) {
        // "1" means friend and any other value not a friend; when the key is missing, the old
        // value stays. A parse error leaves isFriend as it was, and the button is redrawn in every
        // case.
        String data = json.getData();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("isfriend")) {
                String flag = obj.getString("isfriend");

                if (TextUtils.equals("1", flag)) {
                    this.isFriend = true;
                } else {
                    this.isFriend = false;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshFriendButtonStatus();
    }

    /**
     * Goes through the bus so the button is redrawn on the main thread even when the friend check
     * runs from onEventAsync's background thread, which it can when the user is logged out.
     */
    private void refreshFriendButtonStatus() {
        eventBus.post(new RefreshFriendButtonStatusEvent());
    }

    /**
     * Only the label changes ("发消息" send message, "加好友" add friend); both cases use the same icon.
     */
    public void onEventMainThread(RefreshFriendButtonStatusEvent event) {
        if (this.isFriend) {
            tv_addfriend.setText("发消息");
            bottom_img_jiahaoyou.setImageResource(R.mipmap.jiahaoyou);
        } else {
            tv_addfriend.setText("加好友");
            bottom_img_jiahaoyou.setImageResource(R.mipmap.jiahaoyou);
        }
    }

    /**
     * Reads the reward "type" (a missing one throws and the rest is skipped) and the optional
     * "list". The first config is moved to the end. Example: [a, b, c] becomes [b, c, a]. The list
     * and type go to the dialog only when the dialog is created here.
     */
    private void parseRewardConfig(JsonResponse json) {
        try {
            JSONObject obj = new JSONObject(json.getData());
            int type = obj.getInt("type");
            rewardConfigs = new ArrayList<RewardConfig>();
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                rewardConfigs = gson.fromJson(array.toString(),
                        new TypeToken<List<RewardConfig>>() {
                        }.getType());
            }
            if (!rewardConfigs.isEmpty()) {
                RewardConfig temp = rewardConfigs.get(0);
                rewardConfigs.remove(0);
                rewardConfigs.add(temp);
            }
            if (localSceneShangDialog == null) {
                localSceneShangDialog = new LocalSceneShangDialog(this);
                localSceneShangDialog.setRewardConfigs(rewardConfigs);
                localSceneShangDialog.setRewardType(type);
                localSceneShangDialog.setiOnTextViewOrSubmitClicked(this);
                localSceneShangDialog.init();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing as the JsonResponse overload, for the config string read from shared
     * preferences.
     */
    private void parseRewardConfig(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            int type = obj.getInt("type");
            rewardConfigs = new ArrayList<RewardConfig>();
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                rewardConfigs = gson.fromJson(array.toString(),
                        new TypeToken<List<RewardConfig>>() {
                        }.getType());
            }
            if (!rewardConfigs.isEmpty()) {
                RewardConfig temp = rewardConfigs.get(0);
                rewardConfigs.remove(0);
                rewardConfigs.add(temp);
            }
            if (localSceneShangDialog == null) {
                localSceneShangDialog = new LocalSceneShangDialog(this);
                localSceneShangDialog.setRewardConfigs(rewardConfigs);
                localSceneShangDialog.setRewardType(type);
                localSceneShangDialog.setiOnTextViewOrSubmitClicked(this);
                localSceneShangDialog.init();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events for this screen after it is gone.
        eventBus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile screen is back, so avatar taps may open it again.
        if (requestCode == GOTOPERSONNAELCENTER) {
            cangotopersoncenter = true;
        }
    }

    /**
     * Carries the raw detail response from onSuccess to onEventAsync.
     */
    private class ParseWeiboDetailData {
        JsonResponse result;
        // The screen that asked: every open detail screen gets each event, and handles only its own.
        WeiboDetailActivity_New screen = WeiboDetailActivity_New.this;

        public ParseWeiboDetailData(JsonResponse result) {
            this.result = result;
        }
    }

    /**
     * Carries one parsed page to the main thread: the post (null after page 1), that page's
     * comments, and the max page count in pageSize.
     */
    private class StickTotalData {
        WeiboDetail weiboDetail;
        WeiboDetailActivity_New screen = WeiboDetailActivity_New.this;
        List<Commentary> commentaries;
        int pageSize;

        public StickTotalData(WeiboDetail weiboDetail,
                              List<Commentary> commentaries, int pageSize) {
            this.weiboDetail = weiboDetail;
            this.commentaries = commentaries;
            this.pageSize = pageSize;
        }
    }

    /**
     * Marker event with no data; the handler reads isFriend from the activity itself.
     */
    private class RefreshFriendButtonStatusEvent {

    }

    /**
     * Grid adapter for liker avatars. tempdatas keeps the full list while datas is what is shown.
     * When there are more likers than columns, datas is cut to the first columnNum-1 entries plus
     * a null entry drawn as a "more" cell. Example: 5 columns and 8 likers shows 4 avatars and
     * "more". Tapping "more" swaps in the full list.
     */
    private class HeadGridAdapter extends BaseAdapter {
        private List<PraiseBrean> datas;
        private LinearLayout.LayoutParams params;
        private LayoutInflater inflater;
        private int columnNum;
        private Typeface t;
        private ImageLoader imageLoader;
        private List<PraiseBrean> tempdatas = new ArrayList<PraiseBrean>();

        public List<PraiseBrean> getDatas() {
            return datas;
        }

        public void setDatas(List<PraiseBrean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        public HeadGridAdapter(List<PraiseBrean> datas, int width,
                               Context context, int columnNum) {
            // The full list is copied before dealData may cut the shown list; width sets both
            // sides of every cell, so cells are square.
            tempdatas.addAll(datas);
            this.datas = datas;
            int tempwidth = ScreenUtil.dip2px(context, 56);
            params = new LinearLayout.LayoutParams(width, width);
            inflater = LayoutInflater.from(context);
            this.columnNum = columnNum;
            t = StrUtils.getIconTypeface(context);

            dealData();
        }

        private void dealData() {
            if (datas.size() > columnNum) {
                datas = datas.subList(0, columnNum - 1);
                datas.add(null);
            }

        }

        /**
         * Returns the new entry's index in the full list; the shown list becomes the full list
         * only while it stays below the column count.
         */
        public int addData(PraiseBrean praiseBrean) {
            tempdatas.add(praiseBrean);
            if (tempdatas.size() < columnNum)
                setDatas(tempdatas);

            return tempdatas.size() - 1;

        }

        public List<PraiseBrean> getAllPraiseData() {
            return tempdatas;
        }

        /**
         * Removes from the full list, then trims and redraws the shown list.
         */
        public void deleteData(int pos) {
            tempdatas.remove(pos);
            dealData();
            notifyDataSetChanged();
        }

        @Override
        public PraiseBrean getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the "more" cell (type 1); any real liker is type 0.
            PraiseBrean p = getItem(position);
            return p == null ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PraiseBrean item = getItem(position);
            ViewHolder holder = null;
            int type = getItemViewType(position);
            // Only avatar cells (type 0) use a ViewHolder; the "more" cell has none and is looked
            // up by id each time it is bound.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = inflater.inflate(
                                R.layout.item_grid_oneimg, null);
                        holder = new ViewHolder();
                        holder.img = (ImageView) convertView
                                .findViewById(R.id.oneimg);
                        holder.img.setLayoutParams(params);
                        convertView.setTag(holder);
                        break;
                    case 1:
                        convertView = inflater.inflate(
                                R.layout.item_grid_head_more, null);
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        holder = (ViewHolder) convertView.getTag();
                        break;
                    case 1:
                        break;
                }
            }
            switch (type) {
                case 0:
                    if (item != null) {
                        ImageLoader.setHeadImage(
                                WeiboDetailActivity_New.this, holder.img,
                                item.getAvatar());
                        // Tapping an avatar opens the user's own profile when the uid matches,
                        // otherwise that user's profile; unlike the header avatars, this path is
                        // not gated by cangotopersoncenter.
                        holder.img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String uid = item.getUid();
                                if (user != null
                                        && TextUtils.equals(uid, user.getUid())) {
                                    Intent i = new Intent(
                                            WeiboDetailActivity_New.this,
                                            PersonalActivity.class);
                                    startActivity(i);

                                } else {
                                    Intent i = new Intent(
                                            WeiboDetailActivity_New.this,
                                            OtherPersonActivity.class);
                                    i.putExtra("uid", uid);
                                    startActivity(i);
                                }
                            }
                        });
                    }
                    break;
                case 1:

                    TextView tv = (TextView) convertView
                            .findViewById(R.id.more);
                    tv.setTypeface(t);
                    tv.setLayoutParams(params);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            datas.clear();
                            setDatas(tempdatas);

                        }
                    });

                    break;

            }
            return convertView;
        }

        private class ViewHolder {
            ImageView img;
        }
    }

    /**
     * Page name passed to the page statistics start and end calls in onResume and onPause.
     */
    public String setActivtyTag() {
        return "本地圈详情";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener drives keyboard detection in onLayoutChange; it is attached on every
        // resume.
        rootview.addOnLayoutChangeListener(this);
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());
    }

    @Override
    public void onTextViewClick(int index, String comment) {
        // Only logs the tapped option.
        LogUtil.i("打赏Dialog", "index" + index + "comment" + comment);
    }

    @Override
    public void onSubmitClcik(String coin, String comment) {
        LogUtil.i("onSubmitClcik", "coin" + coin + "comment" + comment);
        // A tip needs a coin amount; the flag is set before sending so the success handler raises
        // the tip count.
        if (TextUtils.isEmpty(coin)) {
            Toast.makeText(this, "请输入赏金", Toast.LENGTH_SHORT).show();
        } else {
            isDoParise = true;
            doComment(comment, coin);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Ignores layouts with a zero bottom. If the root's bottom rises by more than
        // keyBoardHeight, the keyboard opened and the menu is hidden; if it drops by that much,
        // the keyboard closed and the menu returns. Example: with a 640 px threshold, a bottom
        // going from 1800 to 1000 shrinks by 800, so the menu is hidden.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyBoardHeight)) {
            showBottomMenu(false);

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyBoardHeight)) {

            showBottomMenu(true);
        }
    }

    /**
     * While the add-friend dialog is open nothing changes. While the emoji panel is open the input
     * bar stays, whatever was asked. Otherwise, showing the menu also hides the keyboard and swaps
     * out the input bar, and hiding it does the reverse.
     */
    private void showBottomMenu(boolean shouldShow) {
        boolean isExpressionShowing = emojiContainer.isShown();

        if ((dialogAddFriend != null && dialogAddFriend.isShowing())) {
            return;
        } else if (isExpressionShowing) {
            line_bottom_menu.setVisibility(View.GONE);
            view_bottom_divider.setVisibility(View.GONE);
            input_view.setVisibility(View.VISIBLE);
        } else {
            if (shouldShow) {
                Cs090Application.hideSoftKeyboard(this);
                line_bottom_menu.setVisibility(View.VISIBLE);
                view_bottom_divider.setVisibility(View.VISIBLE);
                input_view.setVisibility(View.GONE);
            } else {
                line_bottom_menu.setVisibility(View.GONE);
                view_bottom_divider.setVisibility(View.GONE);
                input_view.setVisibility(View.VISIBLE);
            }
        }

    }

}
