/*
 * Shows the boards the logged-in user follows and lets them follow or unfollow other boards, then
 * saves the result. initData reads three board lists from the launching intent: all top-level
 * groups, fixed boards and the user's boards. getMyChannelItem flattens them into mListData, a
 * mixed list of String section titles and Forums rows, and tags each board's selected flag: 2 for
 * fixed, 1 for followed, 0 for other. ChannalAdapter turns those flags into row types, and each
 * follow button edits userForums and rebuilds the list. Pressing back posts the
 * fixed-plus-followed fids through submit, and a successful reply posts a ManageChanelEvent over
 * EventBus.
 */
package com.cs090.android.activity.forums;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.ChannelItem;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.event.ManageChanelEvent;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormChannelActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * submit is the title bar's "menu" view; clicks on it reach the R.id.menu case of onClick,
     * which takes no action.
     */
    private TextView tv_label, submit;
    private ListView mListView;

    private List<ChannelItem> myChannelItems;
    private List<ChannelItem> allChannelItems;

    /**
     * The row-type values must stay within 0 to TYPE_COUNT - 1, because ListView uses them as
     * indexes into its per-type recycling pools.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_FIX = 1;
    private static final int TYPE_NORMAl = 2;
    private static final int TYPE_COUNT = 3;
    /**
     * The user's followed boards from the "myforums" extra. addOrRemove adds and removes boards
     * here, and the list may also hold fixed boards, which are dropped before display and before
     * submission.
     */
    private ArrayList<Forums> userForums;
    private ChannalAdapter mChannalAdapter;
    /**
     * The same list object the adapter reads, so it is only ever cleared and refilled in place,
     * never replaced.
     */
    private List<Object> mListData;
    /**
     * Top-level groups; each one's getSub() list becomes a titled section of boards the user does
     * not follow.
     */
    private ArrayList<Forums> allForums;
    private ArrayList<Forums> fixForums;
    private int fixedForumLength;
    /**
     * The fids that submit most recently sent, kept for the change event. Failure paths clear it
     * so that back() reports no change.
     */
    private ArrayList<Forums> allFocusForums;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_channel2);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the statistics library times this page under the
        // same label.
        StatService.onPageStart(this, "论坛版块管理");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "论坛版块管理");
    }

    @SuppressLint("NewApi")
    private void initView() {
        tv_label = (TextView) findViewById(R.id.tv_label);
        ((TextView) findViewById(R.id.title)).setText("编辑版块");
        TextView back = (TextView) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.list_channal);
        Typeface tf = StrUtils.getIconTypeface(this);
        back.setTypeface(tf);
        back.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.menu);
        // Clearing the text leaves the menu slot empty; its layout params are then set to wrap
        // content with 10dp right and 5dp top and bottom margins.
        submit.setText(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submit
                .getLayoutParams();
        int margenRight = ScreenUtil.dip2px(this, 10);
        int margetButtomAndTop = ScreenUtil.dip2px(this, 5);
        ScreenUtil.dip2px(this, 8);
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.rightMargin = margenRight;
        params.bottomMargin = margetButtomAndTop;
        params.topMargin = margetButtomAndTop;

    }

    private void initData() {
        // The launching intent must carry the "otherchannel", "myforums" and "fixforums" lists;
        // fixForums.size() is read directly, so a missing fixed list throws here.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mListData = new ArrayList<Object>();
        allForums = bundle.getParcelableArrayList("otherchannel");
        userForums = bundle.getParcelableArrayList("myforums");
        fixForums = bundle.getParcelableArrayList("fixforums");
        myChannelItems = new ArrayList<ChannelItem>();
        allChannelItems = new ArrayList<ChannelItem>();
        allFocusForums = new ArrayList<Forums>();
        myChannelItems = (List<ChannelItem>) bundle
                .getSerializable("mychannel");
        fixedForumLength = fixForums.size();
        // The adapter is attached before getMyChannelItem fills the data, so the
        // notifyDataSetChanged at its end reaches the list view.
        mChannalAdapter = new ChannalAdapter(mListData);
        mListView.setAdapter(mChannalAdapter);
        getMyChannelItem(allForums, fixForums, userForums);
        submit.setOnClickListener(this);
        // 只有版块条目可以点击进入帖子列表
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long id) {
                // Section titles are Strings and would fail the Forums cast, so only board rows
                // open the thread list.
                int type = mChannalAdapter.getItemViewType(i);
                if (type == TYPE_NORMAl || type == TYPE_FIX) {
                    Forums temp = (Forums) mChannalAdapter.getItem(i);
                    String fid = temp.getFid();
                    String fname = temp.getName();
                    Intent gotoThreadListIntent = new Intent(
                            FormChannelActivity.this, ThreadListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("forum_name", fname);
                    bundle.putString("forum_fid", fid);
                    gotoThreadListIntent.putExtras(bundle);
                    startActivity(gotoThreadListIntent);
                }

            }
        });
    }

    /**
     * Rebuilds mListData from scratch and reassigns every selected flag. Example: fixed [A], user
     * [A,B], one group G with subs [A,B,C] gives "我的关注", A(2), B(1), "G", C(0).
     */
    private void getMyChannelItem(ArrayList<Forums> allForms,
                                  ArrayList<Forums> fixForms, ArrayList<Forums> userforms) {
        // 清空数据
        mListData.clear();
        mListData.add("我的关注");
        // ArrayList.clone is shallow, so the removeAll calls leave the activity's lists unchanged,
        // but the setSelected calls below change the same Forums objects those lists hold.
        ArrayList<Forums> tempFixList = (ArrayList<Forums>) fixForms.clone();
        ArrayList<Forums> tempUserList = (ArrayList<Forums>) userforms.clone();
        ArrayList<Forums> tempAllList = (ArrayList<Forums>) allForms.clone();
        // removeAll matches with Forums.equals; a fixed board that the user also follows is
        // therefore shown once, as fixed.
        tempUserList.removeAll(tempFixList);
        int i = 0;
        for (i = 0; i < tempUserList.size(); i++) {
            tempUserList.get(i).setSelected(1);
        }
        for (i = 0; i < tempFixList.size(); i++) {
            tempFixList.get(i).setSelected(2);
        }
        // Fixed boards come first, then followed ones, which is the order of the follow section.
        ArrayList<Forums> allFoucus = new ArrayList<Forums>();
        allFoucus.addAll(tempFixList);
        allFoucus.addAll(tempUserList);
        mListData.addAll(allFoucus);
        Log.i("TAG", "关注板块数量：" + allFoucus.size());
        for (i = 0; i < tempAllList.size(); i++) {
            Forums f_dabankuai = tempAllList.get(i);
            List<Forums> f_sub_list = new ArrayList<Forums>();
            f_sub_list.addAll(f_dabankuai.getSub());
            // Followed boards are taken out of their group, so each board appears either in the
            // follow section or under its group. A group whose subs are all followed still gets
            // its title row.
            f_sub_list.removeAll(allFoucus);
            mListData.add(f_dabankuai.getName());
            for (int j = 0; j < f_sub_list.size(); j++) {
                // The reset is needed because a board that was just unfollowed still carries flag
                // 1 from the previous build; with 0 its button shows "+关注" and addOrRemove adds it
                // the next time.
                f_sub_list.get(j).setSelected(0);
            }
            mListData.addAll(f_sub_list);
        }
        mChannalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        // Back saves only when a user is logged in, and finish is called at once without waiting
        // for the reply; onSuccess later posts the event through back().
        int clkId = v.getId();
        switch (clkId) {
            case R.id.back:
                if (Cs090Application.getInstance().getUser_2() != null) {
                    submit();
                }
                finish();
                break;
            case R.id.menu:
                break;
            default:
                break;
        }
    }

    /**
     * Posts {"fids": [fixed fids, then user-only fids], "token": ...}; e.g. fixed [A] and user
     * [A,B] send [A, B]. The user is non-null here because onClick checks before calling.
     */
    private void submit() {
        showProgressDialog();
        allFocusForums.clear();
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        int i = 0;
        ArrayList<Forums> tempFixList = (ArrayList<Forums>) fixForums.clone();
        ArrayList<Forums> tempUserList = (ArrayList<Forums>) userForums.clone();
        tempUserList.removeAll(tempFixList);
        tempFixList.addAll(tempUserList);
        // Keeps the boards in the same order as the fids sent, so the event matches what the
        // server received.
        allFocusForums.addAll(tempFixList);
        for (i = 0; i < tempFixList.size(); i++) {
            array.put(tempFixList.get(i).getFid());
        }
        try {
            obj.put("fids", array);
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives through onSuccess, onFail or onNetWorkError below.
        postRequest("bbs", "myforums_save", obj);
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        dissMissProgressDialog();
        // Clearing the list keeps a stale set from being reported as changed.
        allFocusForums.clear();
        super.onNetWorkError(call, e, id);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        dissMissProgressDialog();
        // back() posts the change event and finishes.
        back();
    }

    @Override
    protected void onReLogin(JsonResponse json, int id) {
        super.onReLogin(json, id);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // Failure closes the screen without posting any event.
        allFocusForums.clear();
        finish();
    }

    private void back() {
        // 发送关注版块变更事件后退出
        ManageChanelEvent manageChanelEvent = new ManageChanelEvent();
        // hasChanaged is true whenever any board was submitted, even if the set equals the
        // original. The event holds the activity's own list, not a copy.
        if (allFocusForums.size() > 0) {
            manageChanelEvent.myfocusForums = allFocusForums;
            manageChanelEvent.hasChanaged = true;
        } else {
            manageChanelEvent.hasChanaged = false;
        }
        EventBus.getDefault().post(manageChanelEvent);
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result closes this screen, including a return from LoginActivity (request code 0);
        // the request code is not checked.
        finish();

    }

    /**
     * Reads the activity's mListData by reference and changes the activity's userForums from the
     * follow buttons.
     */
    private class ChannalAdapter extends BaseAdapter {
        private List<Object> mData;
        private LayoutInflater layoutInflater;
        private Typeface typeface;

        public ChannalAdapter(List<Object> mData) {
            this.mData = mData;
            layoutInflater = LayoutInflater.from(FormChannelActivity.this);
            typeface = StrUtils.getIconTypeface(FormChannelActivity.this);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable ids, so the position serves as the id.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Strings map to title rows and Forums with flag 2 to fixed rows. Every other Forums, and
         * any other object, maps to a normal row, so followed (1) and unfollowed (0) boards share
         * one layout.
         */
        @Override
        public int getItemViewType(int position) {
            int type = TYPE_NORMAl;
            Object obj = getItem(position);
            if (obj instanceof String) {
                type = TYPE_TITLE;
            } else if (obj instanceof Forums) {
                Forums cl = (Forums) getItem(position);
                int selected = cl.getSelected();
                if (selected == 2) {
                    type = TYPE_FIX;
                } else {
                    type = TYPE_NORMAl;
                }
            }
            return type;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            HolderFix holderFix = null;
            HolderNormal holderNormal = null;
            HolderTitle holderTitle = null;
            // ListView hands back only views of the same type for a position, so the tag casts in
            // the else branch match the holder stored when that view was inflated.
            if (view == null) {
                switch (type) {
                    case TYPE_TITLE:
                        holderTitle = new HolderTitle();
                        view = layoutInflater.inflate(
                                R.layout.item_form_channal_title, null);
                        holderTitle.tv_title = (TextView) view
                                .findViewById(R.id.title);
                        view.setTag(holderTitle);
                        break;
                    case TYPE_FIX:
                        holderFix = new HolderFix();
                        view = layoutInflater.inflate(
                                R.layout.item_form_channal_fix, null);
                        holderFix.tv_name = (TextView) view
                                .findViewById(R.id.title);
                        holderFix.tv_desc = (TextView) view
                                .findViewById(R.id.desc);
                        holderFix.img_icon = (ImageView) view
                                .findViewById(R.id.img_icon);
                        holderFix.tv_icon = (TextView) view
                                .findViewById(R.id.tv_icon);
                        holderFix.tv_icon.setTypeface(typeface);
                        view.setTag(holderFix);
                        break;
                    case TYPE_NORMAl:
                        holderNormal = new HolderNormal();
                        view = layoutInflater.inflate(
                                R.layout.item_form_channal_normal, null);
                        holderNormal.tv_name = (TextView) view
                                .findViewById(R.id.title);
                        holderNormal.tv_desc = (TextView) view
                                .findViewById(R.id.desc);
                        holderNormal.tv_guanzhu = (TextView) view
                                .findViewById(R.id.tv_guanzhu);
                        holderNormal.img_icon = (ImageView) view
                                .findViewById(R.id.img_icon);
                        holderNormal.tv_icon = (TextView) view
                                .findViewById(R.id.tv_icon);
                        holderNormal.tv_icon.setTypeface(typeface);
                        view.setTag(holderNormal);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_TITLE:
                        holderTitle = (HolderTitle) view.getTag();
                        break;
                    case TYPE_FIX:
                        holderFix = (HolderFix) view.getTag();
                        break;
                    case TYPE_NORMAl:
                        holderNormal = (HolderNormal) view.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_TITLE:
                    String title = (String) getItem(i);
                    holderTitle.tv_title.setText(title);
                    break;
                case TYPE_FIX:
                    Forums channelItemFix = (Forums) getItem(i);
                    String pic = channelItemFix.getPic();
                    // Prefixes the board's hex code with a backslash-u escape so
                    // StrUtils.unicodeToGB can turn it into a glyph for the icon typeface.
                    // Color.parseColor expects a form such as #RRGGBB.
                    String hexCode = "\\u" + channelItemFix.getHexcode();
                    String color = channelItemFix.getColor();
                    holderFix.tv_name.setText(channelItemFix.getName());
                    holderFix.tv_desc.setText(channelItemFix.getDescription());
                    // Both visibilities are set in each branch because a recycled view may still
                    // show the other icon kind from its previous board.
                    if (TextUtils.isEmpty(pic)) {
                        holderFix.img_icon.setVisibility(View.GONE);
                        holderFix.tv_icon.setVisibility(View.VISIBLE);
                        holderFix.tv_icon
                                .setText(StrUtils.unicodeToGB(hexCode));
                        holderFix.tv_icon.setTextColor(Color.parseColor(color));
                    } else {
                        holderFix.img_icon.setVisibility(View.VISIBLE);
                        holderFix.tv_icon.setVisibility(View.GONE);
                        ImageLoader.setImage(FormChannelActivity.this,
                                holderFix.img_icon, pic);
                    }
                    break;
                case TYPE_NORMAl:
                    final Forums channelItemNormal = (Forums) getItem(i);
                    holderNormal.tv_name.setText(channelItemNormal.getName());
                    holderNormal.tv_desc.setText(channelItemNormal
                            .getDescription());
                    // Flag 0 shows "+关注"; any other value shows "取消关注", and addOrRemove reads the
                    // same flag to decide which action to take.
                    int selected = channelItemNormal.getSelected();
                    if (selected == 0) {
                        holderNormal.tv_guanzhu.setText("+关注");
                        holderNormal.tv_guanzhu.setTextColor(getResources()
                                .getColor(R.color.textcolor1));
                        holderNormal
                                .tv_guanzhu
                                .setBackgroundResource(R.drawable.bg_fourm_channal_focus);
                    } else {
                        holderNormal.tv_guanzhu.setText("取消关注");
                        holderNormal.tv_guanzhu.setTextColor(getResources()
                                .getColor(R.color.textcolor1));
                        holderNormal
                                .tv_guanzhu
                                .setBackgroundResource(R.drawable.bg_fourm_channal_focus);
                    }
                    String pic2 = channelItemNormal.getPic();
                    String hexCode2 = "\\u" + channelItemNormal.getHexcode();
                    String color2 = channelItemNormal.getColor();
                    if (TextUtils.isEmpty(pic2)) {
                        holderNormal.img_icon.setVisibility(View.GONE);
                        holderNormal.tv_icon.setVisibility(View.VISIBLE);
                        holderNormal.tv_icon.setText(StrUtils
                                .unicodeToGB(hexCode2));
                        holderNormal.tv_icon.setTextColor(Color
                                .parseColor(color2));
                    } else {
                        holderNormal.img_icon.setVisibility(View.VISIBLE);
                        holderNormal.tv_icon.setVisibility(View.GONE);
                        ImageLoader.setImage(FormChannelActivity.this,
                                holderNormal.img_icon, pic2);
                    }
                    // A new listener is bound on every call so that a recycled view acts on the
                    // board now shown at this position.
                    holderNormal.tv_guanzhu
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 执行关注操作 如果没有登录就跳转到登陆界面
                                    if (Cs090Application.getInstance()
                                            .getUser_2() != null) {
                                        addOrRemove(channelItemNormal, i);
                                    } else {
                                        // Logged-out users are sent to login with request code 0;
                                        // when that returns, onActivityResult closes this screen.
                                        startActivityForResult(
                                                new Intent(
                                                        FormChannelActivity.this,
                                                        LoginActivity.class), 0);
                                    }
                                }
                            });
                    break;
            }
            return view;
        }

        /**
         * Flag 0 adds the board to userForums; otherwise remove() drops the first equal entry. The
         * rebuild then moves the board between the follow section and its group.
         */
        private void addOrRemove(Forums channelItemNormal, int index) {
            // 设置关注或取消关注等
            int selected = channelItemNormal.getSelected();
            if (selected == 0) {
                userForums.add(channelItemNormal);
            } else {
                userForums.remove(channelItemNormal);
            }
            refresh();
        }

        private void refresh() {
            // 刷新
            getMyChannelItem(allForums, fixForums, userForums);
        }

        /**
         * View holders cached in each row's tag, one per row type, so getView avoids repeated
         * findViewById calls.
         */
        private class HolderFix {
            TextView tv_name;
            TextView tv_desc;
            ImageView img_icon;
            TextView tv_icon;
        }

        private class HolderNormal {
            TextView tv_name;
            TextView tv_desc;
            ImageView img_icon;
            TextView tv_icon;
            TextView tv_guanzhu;
        }

        private class HolderTitle {
            TextView tv_title;
        }
    }
}
