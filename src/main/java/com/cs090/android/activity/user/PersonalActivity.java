/*
 * Runs the personal centre around the logged-in User held by Cs090Application. onCreate either
 * sends the visitor to login or shows the cached name, coins and avatar and posts user/userinfo.
 * onSuccess turns that answer into four badge counts, an avatar refresh and a saved red-dot flag;
 * threadReplies keeps one of those counts for the thread entry. Clicks either open another screen
 * or start the check-in request. Logins, logouts and returns from login or settings either refresh
 * the page or close it.
 */
package com.cs090.android.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.SettingActivity;
import com.cs090.android.activity.friend.FriendListNotForChooseActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.myforums.MyFavouriteActivity;
import com.cs090.android.activity.myforums.MyThreadsActivity;
import com.cs090.android.activity.mylocal.MyLocalTwo;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.CheckInDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.CheckInRequest;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************
 * 模块介绍：个人中心
 * The logged-in user's own page: avatar, name and coins, the daily check-in, and the entries
 * to my messages, threads, favourites, circle, friends and GQ items, profile editing, account
 * settings and system settings. On open it reads user/userinfo for the unread counts and the
 * user's current face address, which a new avatar changes.
 ********************************************/
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request id passed to postRequest and matched in onSuccess.
     */
    private static final int REQUEST_USERINFO = 1;
    private static final int REQUESTCODE_EDIT = 10;
    private static final int REQUESTCODE_SETTING = 11;
    /**
     * Handled in onActivityResult, where the page closes if there is still no user after login.
     */
    private static final int REQUESTCODE_LOGIN = 12;

    private ImageView avatar;
    private TextView username;
    private TextView money;
    private TextView tvMessageCount;
    private TextView tvThreadCount;
    private TextView tvLocalCount;
    private TextView tvFriendCount;
    /**
     * Reply count from the last userinfo answer; it decides the havenew extra when my threads is
     * opened.
     */
    private int threadReplies;
    /**
     * Built on the first check-in answer, then reused; dismissed in onDestroy.
     */
    private CheckInDialog checkInDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
        registerUpdateUserHeadImgReceiver();
        if (Cs090Application.getInstance().getUser_2() == null) {
            // Only a logged-in user has a centre; a module jump may arrive logged out.
            startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN);
            // Without a user, showUser and getUserInfo wait until the login result comes back.
            return;
        }
        showUser();
        getUserInfo();
    }

    private void initView() {
        // Icon font for the back glyph.
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        TextView menu = (TextView) findViewById(R.id.menu);
        back.setTypeface(tf);
        back.setOnClickListener(this);
        title.setText("个人中心");
        menu.setText("设置");
        menu.setOnClickListener(this);
        avatar = (ImageView) findViewById(R.id.per_avatar);
        username = (TextView) findViewById(R.id.per_username);
        money = (TextView) findViewById(R.id.per_money);
        tvMessageCount = (TextView) findViewById(R.id.per_message_count);
        tvThreadCount = (TextView) findViewById(R.id.per_thread_count);
        tvLocalCount = (TextView) findViewById(R.id.per_local_count);
        tvFriendCount = (TextView) findViewById(R.id.per_friend_count);
        avatar.setOnClickListener(this);
        findViewById(R.id.per_checkin).setOnClickListener(this);
        findViewById(R.id.per_editinfo).setOnClickListener(this);
        findViewById(R.id.per_mymessage).setOnClickListener(this);
        findViewById(R.id.per_mythreads).setOnClickListener(this);
        findViewById(R.id.per_myfavourite).setOnClickListener(this);
        findViewById(R.id.per_mylocal).setOnClickListener(this);
        findViewById(R.id.per_myfriends).setOnClickListener(this);
        findViewById(R.id.per_mygq).setOnClickListener(this);
        findViewById(R.id.per_account).setOnClickListener(this);
        findViewById(R.id.per_setting).setOnClickListener(this);
    }

    private void showUser() {
        User user = Cs090Application.getInstance().getUser_2();
        // No user, as after a logout, leaves the header as it was.
        if (user == null) {
            return;
        }
        username.setText(user.getUsername());
        // An empty or null balance shows 0, giving "090币：0".
        money.setText("090币：" + (TextUtils.isEmpty(user.getMoney()) ? "0" : user.getMoney()));
        ImageLoader.setHeadImage(this, avatar, user.getFace());
    }

    private void getUserInfo() {
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            // Both callers run this only after checking that a user exists, so user is not null
            // here.
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer comes back in onSuccess with id REQUEST_USERINFO.
        postRequest("user", "userinfo", obj, REQUEST_USERINFO);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        if (id == REQUEST_USERINFO) {
            try {
                // data is a JSON string; a parse failure leaves the counts, the avatar and the
                // saved flag unchanged.
                JSONObject obj = new JSONObject(json.getData());
                // optInt gives 0 for a missing or non-numeric key, which hides that badge.
                int newComment = obj.optInt("new_comment");
                int newReply = obj.optInt("new_reply");
                int newPms = obj.optInt("new_pms");
                int friendRequests = obj.optInt("friend_requests");
                threadReplies = obj.optInt("thread_replies");
                // The server's face replaces the cached avatar only when it is non-empty.
                if (!TextUtils.isEmpty(obj.optString("face"))) {
                    ImageLoader.setHeadImage(this, avatar, obj.optString("face"));
                }
                showCount(tvMessageCount, newPms);
                // Comments and replies share one badge; 2 + 3, for example, shows 5.
                showCount(tvLocalCount, newComment + newReply);
                showCount(tvFriendCount, friendRequests);
                showCount(tvThreadCount, threadReplies);
                // The tab headers' red dot follows the same five counts as at start.
                SharedprefUtil.saveBoolean(this, "showperred",
                        newComment + newReply + newPms + friendRequests + threadReplies > 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showCount(TextView view, int count) {
        // Zero or a negative count hides the badge.
        if (count > 0) {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the cases that start their own screen or return early.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.menu:
            // The title menu and the settings row open the same screen, whose result may close
            // this page.
            case R.id.per_setting:
                startActivityForResult(new Intent(this, SettingActivity.class), REQUESTCODE_SETTING);
                return;
            case R.id.per_avatar:
            // An avatar tap and the edit row both open profile editing.
            case R.id.per_editinfo:
                startActivityForResult(new Intent(this, UpdateUserFileActivity.class), REQUESTCODE_EDIT);
                return;
            case R.id.per_checkin:
                checkIn();
                return;
            case R.id.per_mymessage:
                intent = new Intent(this, MyMessageActivity.class);
                break;
            case R.id.per_mythreads:
                intent = new Intent(this, MyThreadsActivity.class);
                // With new replies to my threads, the reminders tab opens first.
                intent.putExtra("havenew", threadReplies > 0);
                // The badge hides when the entry is opened; it comes back only when userinfo is
                // read again.
                tvThreadCount.setVisibility(View.GONE);
                break;
            case R.id.per_myfavourite:
                intent = new Intent(this, MyFavouriteActivity.class);
                break;
            case R.id.per_mylocal:
                intent = new Intent(this, MyLocalTwo.class);
                // Hidden on open, like the thread badge, and shown again only by a fresh userinfo
                // answer.
                tvLocalCount.setVisibility(View.GONE);
                break;
            case R.id.per_myfriends:
                intent = new Intent(this, FriendListNotForChooseActivity.class);
                tvFriendCount.setVisibility(View.GONE);
                break;
            case R.id.per_mygq:
                intent = new Intent(this, MyGqActivity.class);
                break;
            case R.id.per_account:
                intent = new Intent(this, UserSettingActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * user/checkin, then the result dialog: days in a row and coins on success, the server's
     * message otherwise.
     */
    private void checkIn() {
        CheckInRequest request = new CheckInRequest();
        request.setOnRequestBack(new CheckInRequest.ICheckReq() {
            @Override
            public void onCheckBack(boolean isCheckSuccess, String msg, String continue_times,
                                    String total_times, String money_one) {
                // The answer may arrive after the page has closed; then no dialog is shown.
                if (isFinishing()) {
                    return;
                }
                // One dialog is built once and reused for later check-ins.
                if (checkInDialog == null) {
                    checkInDialog = new CheckInDialog(PersonalActivity.this);
                    checkInDialog.initDialog();
                }
                // Success shows the coin view with the streak and the coins earned; failure hides
                // the coins and shows the server's message.
                if (isCheckSuccess) {
                    checkInDialog.setTimes(continue_times);
                    checkInDialog.setOwnmoney(money_one);
                    checkInDialog.setmiaohsu(msg);
                    checkInDialog.showjinbi();
                    checkInDialog.showSuccssView();
                } else {
                    checkInDialog.missjinbi();
                    checkInDialog.showFailView(msg);
                }
            }
        });
        // Sends the request; onCheckBack runs when the answer comes back.
        request.doCheck();
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // Logging out (or closing the account) anywhere closes the centre.
        if (Cs090Application.getInstance().getUser_2() == null) {
            finish();
        } else {
            // Still logged in: name, coins and avatar are redrawn from the cached user.
            showUser();
        }
    }

    @Override
    public void updateUserHeadimg(String url) {
        // Shows the new avatar at once, without another userinfo request.
        ImageLoader.setHeadImage(this, avatar, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_LOGIN:
                // A cancelled or failed login leaves no user, so the page closes.
                if (Cs090Application.getInstance().getUser_2() == null) {
                    finish();
                } else {
                    // Logged in now: the same start-up steps that onCreate skipped.
                    showUser();
                    getUserInfo();
                }
                break;
            case REQUESTCODE_SETTING:
                // SettingActivity answers RESULT_OK after logging out.
                if (resultCode == RESULT_OK && Cs090Application.getInstance().getUser_2() == null) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away; a dialog still showing at that point leaks its
        // window.
        if (checkInDialog != null && checkInDialog.isShowing()) {
            checkInDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-time statistics under the name 个人中心; onPause ends the same page name.
        StatService.onPageStart(this, "个人中心");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "个人中心");
    }
}
