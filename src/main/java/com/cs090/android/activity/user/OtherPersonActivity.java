/*
 * Shows another user's profile page: it reads the viewed user's uid from the launching intent,
 * posts an other_userinfo request, and fills in the name, avatar, bio and friend state from the
 * reply. A pager with two tabs hosts a posts fragment and a circles fragment, and both get the
 * same uid as arguments. The add-friend button also works as a delete button, depending on its
 * label. Deleting posts del_friend, and once that succeeds both back paths report RESULT_OK to the
 * caller. Network replies come back to onSuccess and onFail keyed by request id, and the
 * send-message button opens a message detail screen for this uid.
 */
package com.cs090.android.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyFragmentPagerAdapter;
import com.cs090.android.activity.friend.AddFriendActivity;
import com.cs090.android.activity.mylocal.fragment.OtherLocalFragment;
import com.cs090.android.activity.myforums.fragment.OtherPostThreadFragment;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.project.contract.ChangeFMidByFuidContractor;
import com.cs090.android.project.presenter.ChangeFMidByFuidPresenterImpl;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.PagerSlidingTabStrip;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他用户的个人页面
 */
public class OtherPersonActivity extends BaseActivity implements ChangeFMidByFuidContractor.View {
    private View bottom;
    private ProgressDialog progressDialog;
    private ChangeFMidByFuidContractor.Presenter changeFmidByFuidPresenter;
    /**
     * Activity request codes for startActivityForResult, matched in onActivityResult. The network
     * ids below share their values but are matched separately, in onSuccess and onFail.
     */
    private final static int REQUESTCODEUSERMSG = 1;
    private final static int REQUESTCODEADDFRIEND = 2;

    /**
     * Ids passed to postRequest and switched on in onSuccess and onFail, so the delete-friend
     * reply can be told apart from the profile reply.
     */
    private final static int REQUEST_DELET_FRIEND = 2;
    private static final int REQUEST_GETOTHERUSERINFO = 1;


    private Gson gson;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    private String face;
    private int bbsPage;
    private int weiboPage;
    private String uid;
    private ImageView avator;
    private TextView username;
    private TextView userbio;
    private TextView addfriend;
    private ArrayList<String> tabtitles;
    private ArrayList<Fragment> fragments;
    /**
     * Set once a delete succeeds. Both back paths then finish with RESULT_OK instead of leaving
     * the result unset.
     */
    private boolean isDeleteFreind;

    private ConfirmDialog confirmDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherpersonal);
        changeFmidByFuidPresenter = new ChangeFMidByFuidPresenterImpl(this);
        // Order matters: initView finds the views first, then init reads uid and builds the tab
        // titles, and both getData and initFragments depend on those two values.
        initView();
        init();
        getData();
        initFragments();
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();

        // One Bundle carrying the uid is shared as arguments by both fragments, so each one loads
        // content for the viewed user.
        Bundle b = new Bundle();
        b.putString("uid", uid);
        OtherPostThreadFragment f1 = new OtherPostThreadFragment();
        f1.setArguments(b);
        fragments.add(f1);
        OtherLocalFragment f2 = new OtherLocalFragment();
        f2.setArguments(b);
        fragments.add(f2);

        // Fragments are added in the same order as the titles built in init, so the posts fragment
        // sits under the first title and the circles fragment under the second.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                tabtitles);
        viewPager.setAdapter(myFragmentPagerAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    /**
     * Page name reported to StatService. onResume and onPause pass the same string so that the
     * page-start and page-end events match.
     */
    public String setActivtyTag() {
        return "他人的个人中心";
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());

    }

    private void initView() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setDividerColor(Color.parseColor("#FFFFFF"));
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.light_orange));
        pagerSlidingTabStrip.setChoosedTextColor(pagerSlidingTabStrip.getIndicatorColor());
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setTabPaddingLeftRight(10);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        pagerSlidingTabStrip.setTypeface(tf, Typeface.NORMAL);
        // Converts 15 dip to pixels for the screen density before handing the size to the strip.
        int textPx = ScreenUtil.dip2px(this, 15);
        pagerSlidingTabStrip.setTextSize(textPx);
        pagerSlidingTabStrip.setUnderlineHeight(1);
        // The indicator is four times the underline height, so an underline of 1 gives an
        // indicator of 4.
        int underlineHeight = pagerSlidingTabStrip.getUnderlineHeight();
        pagerSlidingTabStrip.setIndicatorHeight(4 * underlineHeight);
        viewPager = (ViewPager) findViewById(R.id.pager);
        avator = (ImageView) findViewById(R.id.avator);
        username = (TextView) findViewById(R.id.username);
        userbio = (TextView) findViewById(R.id.bio);
        TextView back = (TextView) findViewById(R.id.back);
        addfriend = (TextView) findViewById(R.id.addfriend);
        TextView sendmessage = (TextView) findViewById(R.id.sendmessage);
        bottom = findViewById(R.id.bottom);
        Typeface type = StrUtils.getIconTypeface(this);
        back.setTypeface(type);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports RESULT_OK only after a friend was deleted on this page. Unlike
                // onBackPressed, this path attaches no intent.
                if (isDeleteFreind) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        addfriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addfriend();
            }


        });
        sendmessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the name currently shown and the face from the profile reply. If that reply
                // has not arrived yet, face is still null.
                goToPmDetail(uid, username.getText().toString(), face);
            }


        });
    }

    protected void goToPmDetail(String toUid, String toName, String face) {
        Intent i = new Intent(this, MessageDetailActivity.class);
        i.addCategory("user");
        i.putExtra("toUid", toUid);
        i.putExtra("toName", toName);
        i.putExtra("face", face);
        startActivityForResult(i, REQUESTCODEUSERMSG);
    }

    /**
     * Shows a blocking progress dialog, then asks the presenter for the chat id of this uid. The
     * answer comes back in onGetFmidSuccess or onGetFmidFail, and both dismiss the dialog.
     */
    protected void sendmessage() {
        progressDialog = DialogUtil.showProgressDialog(this, "", "正在拉取好友数据，请稍候", null, null);
        changeFmidByFuidPresenter.getFmid(1236, uid);
    }

    @Override
    public void onBackPressed() {
        if (isDeleteFreind) {
            Intent i = getIntent();
            setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    protected void addfriend() {
        // The button label is the only record of friend state here. The add label opens the
        // add-friend screen. Any other label asks to confirm a deletion; parseJson sets the delete
        // label when isfriend is "1".
        String text = addfriend.getText().toString();
        if ("加好友".equals(text)) {
            User user = Cs090Application.getInstance().getUser_2();
            // Not logged in: the base login flow takes over and no add-friend screen is opened.
            if (user == null) {
                baseLogin();
                return;
            }
            String token = user.getToken();
            String name = username.getText().toString();
            Intent i = new Intent(this, AddFriendActivity.class);
            i.putExtra("token", token);
            i.putExtra("name", name);
            startActivityForResult(i, REQUESTCODEADDFRIEND);
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // The dialog and its content are set up only on first use. Later taps show the same
        // instance again, with the same OK handler.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setOnOkClick(new ConfirmDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    deleteFriend();
                }
            });
            confirmDialog.showDialog();
            confirmDialog.setContent("确定要删除该好友？");
        } else {
            confirmDialog.show();
        }
    }

    private void deleteFriend() {
        showProgressDialog();
        JSONObject obj = new JSONObject();
        User user = Cs090Application.getInstance().getUser_2();
        String token = user.getToken();
        // The friend is sent by the displayed username, not by uid, so the profile reply must
        // already have filled in the name.
        String fname = username.getText().toString();
        try {
            obj.put("token", token);
            obj.put("friend", fname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("bbs", "del_friend", obj, REQUEST_DELET_FRIEND);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_GETOTHERUSERINFO:
                parseJson(json);
                break;

            case REQUEST_DELET_FRIEND:
                // On success the label goes back to add, so the next tap opens the add screen. The
                // flag makes leaving the page return RESULT_OK.
                dissMissProgressDialog();
                addfriend.setText("加好友");
                isDeleteFreind = true;
                Toast.makeText(this, "删除好友成功", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        switch (id) {
            // Only the delete request dismisses the dialog here. A failed profile request falls to
            // the default case.
            case REQUEST_DELET_FRIEND:
                dissMissProgressDialog();
                break;
            default:
                break;
        }
    }

    private void init() {
        Intent intent = getIntent();
        weiboPage = 1;
        bbsPage = 1;
        // The uid goes unchanged into the profile request and into both fragments' arguments. It
        // is null if the caller left out the extra.
        uid = intent.getStringExtra("uid");
        tabtitles = new ArrayList<String>();
        tabtitles.add("帖子");
        tabtitles.add("圈子");
    }


    private void getData() {
        showProgressDialog();
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            // The token is added only when a user is logged in. Otherwise the request carries the
            // uid alone.
            if (user != null) {
                obj.put("token", user.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("user", "other_userinfo", obj, REQUEST_GETOTHERUSERINFO);
    }

    protected void parseJson(JsonResponse json) {
        dissMissProgressDialog();
        int state = json.getState();
        switch (state) {
            case 200:
                String data = json.getData();
                try {
                    JSONObject obj = new JSONObject(data);
                    // Each field is applied only if the key is present, so a partial reply leaves
                    // the other views as they were.
                    if (obj.has("username")) {
                        String name = obj.getString("username");
                        username.setText(name);
                    }
                    if (obj.has("face")) {
                        face = obj.getString("face");
                        ImageLoader.setHeadImage(this, avator, face);
                    }
                    if (obj.has("bio")) {
                        String bio = obj.getString("bio");
                        // An empty or null bio is replaced with a placeholder sentence before it
                        // is shown.
                        if (TextUtils.isEmpty(bio)) {
                            bio = "这家伙很懒，什么都没写";
                        }
                        userbio.setText(bio);
                    }
                    if (obj.has("isfriend")) {
                        if (obj.getString("isfriend").equals("1")) {
                            addfriend.setText("删除好友");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning here keeps the 200 case out of the shared tail after the switch.
                return;
            case 300:
                baseLogin();
                break;
            case 301:
                finish();
                break;
            default:
                String msg = json.getMsg();
                // Falls back to the network error string when the reply carries no message.
                if (msg == null) {
                    msg = getString(R.string.neterr);
                }
                Toast.makeText(OtherPersonActivity.this, msg, Toast.LENGTH_SHORT).show();
                break;
        }
        // The bottom bar is hidden only when loading the user info failed
        bottom.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes the pager's fragments explicitly. commitAllowingStateLoss is used because
        // onDestroy can run after the activity state has been saved, when a plain commit would
        // throw.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            mFragmentTransaction.remove(fragments.get(i));
        }
        mFragmentTransaction.commitAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODEADDFRIEND:

                break;

            default:
                break;
        }
    }

    @Override
    public void onGetFmidSuccess(final String fmid, final String fuserid, final String favatar) {
        // Dismisses the dialog created in sendmessage, so sendmessage must have run first.
        progressDialog.dismiss();
        RongIM.getInstance().startPrivateChat(this, fmid, fuserid);
        // Registers a RongIM user-info provider that answers only for fmid, giving fuserid as the
        // display name and favatar as the portrait. Any other id gets null.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                if (s.equals(fmid))
                    return new UserInfo(s, fuserid, Uri.parse(favatar));
                return null;
            }
        }, true);
        // Then closes this page with RESULT_OK, which leaves the chat screen started above in
        // front.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onGetFmidFail(String msg, String code) {
        progressDialog.dismiss();
        Toast.makeText(OtherPersonActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
