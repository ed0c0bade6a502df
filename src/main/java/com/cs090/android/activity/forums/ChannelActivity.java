/*
 * Lets the user edit their list of forum boards. The top drag grid shows the user's boards, and
 * the first fixedForumLength of them are locked; below it, each top-level category gets its own
 * grid listing its remaining boards. Outside edit mode, a tap opens that board's thread list. In
 * edit mode, a tap does four things: it snapshots the cell, appends the channel hidden to the
 * other list, waits 50 ms, then animates the snapshot to that list's last visible cell and
 * finishes the move when the animation ends. Leaving edit mode posts the ordered board ids with
 * the user's token; on success it posts a ManageChanelEvent on EventBus and finishes.
 */
package com.cs090.android.activity.forums;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.DragAdapter;
import com.cs090.android.activity.adapter.OtherAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.ChannelItem;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.event.ManageChanelEvent;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.DragGrid;
import com.cs090.android.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the back and menu buttons and the item listener for the
 * user grid; each category grid uses its own GridItemClickListenner instead.
 */
@Deprecated
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** 用户栏目的适配器 */
    DragAdapter userAdapter;

    /** 用户栏目GridView */
    private DragGrid userGridView;

    /**
     * Comes from the serializable extra "mychannel" and is handed to the DragAdapter; submit and
     * back read the current order from userAdapter.channelList.
     */
    private List<ChannelItem> myChannelItems;

    private List<ChannelItem> allChannelItems;

    private LinearLayout container;

    /**
     * Keyed by the category's fid from dealData; a user channel's getFupid() is looked up here to
     * find the grid it returns to.
     */
    private Map<String, NoScrollGridView> subViews;
    /** 是否在移动，由于这里的移动是fake move，因此如果在动画展示的时候点太快下一次动画展示的时候前一次的还没结束会导致一些问题 所以设置此变量来标识 */
    boolean isMove = false;
    /** 标识是否处于编辑状态中，在编辑状态中才允许移动item. */
    boolean isEdit = false;

    /**
     * 显示说明label和提交button
     */
    private TextView tv_label, submit;

    /**
     * Count of the "fixforums" extra; user-grid positions below this value are locked, so
     * onItemClick ignores them and the adapter and grid are told the same length.
     */
    private int fixedForumLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_channel);
        // initView must run first, because initData uses userGridView, submit and tv_label found
        // there.
        initView();
        this.initData();
    }

    /**
     * @Description 百度统计onResume（）方法
     */
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the two Baidu statistics calls
        // pair up.
        StatService.onPageStart(this, "论坛版块管理");
    }

    /**
     * @Description 百度统计onPause（）方法
     */
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "论坛版块管理");
    }

    /**
     * Suppresses the API-level lint check for setBackground, which is guarded by the SDK_INT test
     * below.
     */
    @SuppressLint("NewApi")
    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        container = (LinearLayout) findViewById(R.id.subscribe_main_layout);
        tv_label = (TextView) findViewById(R.id.tv_label);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("编辑版块");
        TextView back = (TextView) findViewById(R.id.back);
        Typeface tf = StrUtils.getIconTypeface(this);
        back.setTypeface(tf);
        back.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.menu);
        submit.setText("编辑");
        submit.setTextColor(Color.WHITE);
        submit.setTextSize(16f);
        // The cast requires the menu view's parent to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submit.getLayoutParams();
        // Margins and padding are specified in dp and converted to pixels for the current screen.
        int margenRight = ScreenUtil.dip2px(this, 10);
        int margetButtomAndTop = ScreenUtil.dip2px(this, 5);
        int paddingLeftAndRight = ScreenUtil.dip2px(this, 8);
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.rightMargin = margenRight;
        params.bottomMargin = params.topMargin = margetButtomAndTop;
        submit.setLayoutParams(params);
        submit.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
        // View.setBackground exists from API 16 (JELLY_BEAN); older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            submit.setBackground(getResources().getDrawable(R.drawable.bg_btn));
        } else {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn));
        }
        submit.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry these extras; "otherchannel" holds the top-level categories, each
        // with its sub-board list.
        List<Forums> allForums = bundle.getParcelableArrayList("otherchannel");
        List<Forums> userForums = bundle.getParcelableArrayList("myforums");
        List<Forums> fixForums = bundle.getParcelableArrayList("fixforums");
        myChannelItems = new ArrayList<ChannelItem>();
        allChannelItems = new ArrayList<ChannelItem>();
        subViews = new HashMap<String, NoScrollGridView>();
        // Replaces the empty list created just above with the caller's list.
        myChannelItems = (List<ChannelItem>) bundle.getSerializable("mychannel");
        this.fixedForumLength = fixForums.size();
        userAdapter = new DragAdapter(this, myChannelItems);
        userAdapter.setFixedChannelLength(fixedForumLength);
        userGridView.setFixedPostionLength(fixedForumLength);
        userGridView.setAdapter(userAdapter);
        dealData(allForums, userForums, fixForums);
        userGridView.setOnItemClickListener(this);
        submit.setOnClickListener(this);
        // Starting a drag enters edit mode directly by setting isEdit to true rather than
        // toggling, so the next menu tap leaves edit mode and submits.
        userGridView.setiDragListenner(new DragGrid.IDragListenner() {
            @Override
            public void onDragStart() {
                submit.setText("保存");
                tv_label.setHint("点击\"保存\"完成编辑");
                isEdit = true;
                changeUserGridView();
            }
        });
    }

    /**
     * refresh user gridview edit state
     */
    private void changeUserGridView() {
        // Pushes the edit flag to the adapter and redraws, so cells show their edit-mode
        // appearance.
        userAdapter.setEdit(isEdit);
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles edit mode and updates the button text and hint. Entering only refreshes the grid;
     * leaving calls submit, which either finishes at once or sends the save request.
     */
    private void enterToEditStatusOrNot() {
        isEdit = !isEdit;
        if (isEdit) {
            submit.setText("保存");
            tv_label.setHint("点击\"保存\"完成编辑");
        } else {
            submit.setText("编辑");
            tv_label.setHint("点击\"编辑\"添加版块");
        }
        if (isEdit) {
            changeUserGridView();
        } else {
            submit();
        }

    }

    /**
     * For each category, drops from its sub list any board already in the user's list or the fixed
     * list, using Forums equality via contains and remove. For example, subs A, B and C with B
     * chosen by the user and C fixed leave only A. The survivors become ChannelItems in one grid
     * section.
     */
    private void dealData(List<Forums> allForums, List<Forums> userForums, List<Forums> fixForums) {
        int size = allForums.size();
        ArrayList<Forums> myCopy = new ArrayList<>();
        myCopy.addAll(userForums);
        List<Forums> fsub = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Forums fup = allForums.get(i);
            String categoryId = fup.getFid();
            String categoryName = fup.getName();
            // On later passes this clears the previous category's sub list, whose entries have
            // already been copied into ChannelItems.
            fsub.clear();
            fsub = fup.getSub();
            for (Forums my : myCopy) {
                if (fsub.contains(my))
                    fsub.remove(my);
            }
            for (Forums fix : fixForums) {
                if (fsub.contains(fix))
                    fsub.remove(fix);
            }
            int subSize = fsub.size();
            List<ChannelItem> sub = new ArrayList<ChannelItem>();
            for (int j = 0; j < subSize; j++) {
                Forums fsubItem = fsub.get(j);
                // The ChannelItem keeps the parent id (getFup), which later lets a moved board
                // find its category grid through subViews.
                ChannelItem ch = new ChannelItem(fsubItem.getFup(), fsubItem.getFid(), fsubItem.getName(),
                        fsubItem.getHexcode(), fsubItem.getColor(), fsubItem.getPic());
                sub.add(ch);
            }
            addSubView(categoryName, categoryId, sub);
        }
    }

    /**
     * Sections are appended to container in the order of allForums, and each grid is registered
     * under its category id.
     */
    private void addSubView(String categoryName, String categoryId, List<ChannelItem> sub) {
        View view = getLayoutInflater().inflate(R.layout.item_manage_chanel, null);
        NoScrollGridView otherGridView = (NoScrollGridView) view.findViewById(R.id.otherGridView);
        TextView title = (TextView) view.findViewById(R.id.more_category_text);
        title.setText(categoryName);
        OtherAdapter otherAdapter = new OtherAdapter(this, sub);
        otherGridView.setAdapter(otherAdapter);
        container.addView(view);
        subViews.put(categoryId, otherGridView);
        // Each grid gets its own listener holding that grid, so MoveAnim can tell that a move
        // started in a category grid.
        otherGridView.setOnItemClickListener(new GridItemClickListenner(otherGridView));
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        if (clkId == R.id.menu) {
            enterToEditStatusOrNot();
        } else if (clkId == R.id.back) {
            finish();
        }
    }

    private void submit() {
        // When the adapter reports no change, the screen closes without a request.
        if (!userAdapter.isListChanged()) {
            finish();
            return;
        }
        // Requires a logged-in user, since the token is read from it unconditionally.
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        int size = userAdapter.channelList.size();
        // Ids are collected in display order, so the saved "fids" array also records the user's
        // arrangement.
        for (int i = 0; i < size; i++) {
            ChannelItem item = userAdapter.channelList.get(i);
            array.put(item.getId());
        }
        try {
            obj.put("fids", array);
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled by the onSuccess and onFail overrides below.
        this.postRequest("bbs", "myforums_save", obj);
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        // Reports the saved list to subscribers before closing.
        back();
    }

    @Override
    protected void onReLogin(JsonResponse json, int id) {
        super.onReLogin(json, id);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // On failure the screen closes without posting a ManageChanelEvent.
        finish();
    }

    private void back() {
        ManageChanelEvent manageChanelEvent = new ManageChanelEvent();
        // The event carries the change flag and the adapter's current list, posted before finish
        // so subscribers see the new order.
        manageChanelEvent.hasChanaged = userAdapter.isListChanged();
        manageChanelEvent.myChannels = userAdapter.channelList;
        EventBus.getDefault().post(manageChanelEvent);
        finish();
    }

    /**
     * 点击ITEM移动动画
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // While a move animation runs, further taps are ignored; isMove is only set once the
        // animation starts.
        if (isMove) {
            return;
        }
        // Outside edit mode, a tap opens the board's thread list, passing its name and fid.
        if (!isEdit) {
            ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);
            String fid = channel.getId();
            String fname = channel.getName();
            Intent gotoThreadListIntent = new Intent(this, ThreadListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("forum_name", fname);
            bundle.putString("forum_fid", fid);
            gotoThreadListIntent.putExtras(bundle);
            startActivity(gotoThreadListIntent);
            return;
        }

        switch (parent.getId()) {
        case R.id.userGridView:
            // Locked positions below fixedForumLength cannot be moved out of the user grid.
            if (position >= fixedForumLength) {
                final NoScrollGridView noScrollGridView;
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);
                    Log.i("TAG", "==fubname===" + channel.getFupid());
                    String fupId = channel.getFupid();
                    // The channel's parent id picks the category grid it returns to; the channel
                    // is appended there hidden, so a landing cell exists before the snapshot
                    // flies.
                    noScrollGridView = subViews.get(fupId);
                    OtherAdapter otherAdapter = (OtherAdapter) noScrollGridView.getAdapter();
                    otherAdapter.setVisible(false);
                    otherAdapter.addItem(channel);
                    // The 50 ms delay lets the grid lay out the appended cell before its last
                    // visible child is measured as the target. If anything in the block throws, it
                    // is caught, and neither the animation nor setRemove runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                noScrollGridView.getChildAt(noScrollGridView.getLastVisiblePosition()).getLocationInWindow(
                                        endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                // Only marks the position; the item is actually removed by
                                // userAdapter.remove() when the animation ends.
                                userAdapter.setRemove(position);
                            } catch (Exception e) {
                            }
                        }
                    }, 50L);
                }
            }
            break;
        }
    }

    /**
     * item点击移动效果
     * 
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     * @param clickGridView
     *            点击的grid
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
            final GridView clickGridView) {
        // The snapshot is placed at initLocation in an overlay. The translation runs in the
        // argument order fromX, toX, fromY, toY; for example, start (40,300) and end (200,900)
        // slide x from 40 to 200 and y from 300 to 900 over 250 ms.
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(250L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The snapshot is not kept at its end position; it is removed in onAnimationEnd anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                // A DragGrid source means the board left the user list: reveal the hidden copy in
                // its category and delete the marked user item. Otherwise it came from a category
                // grid: reveal it in the user grid and delete the marked category item.
                if (clickGridView instanceof DragGrid) {
                    NoScrollGridView noScrollGridView = subViews.get(moveChannel.getFupid());
                    OtherAdapter otherAdapter = (OtherAdapter) noScrollGridView.getAdapter();
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    OtherAdapter other = (OtherAdapter) clickGridView.getAdapter();
                    other.remove();
                }
                // Cleared only after both adapters are updated, so the next tap sees consistent
                // lists.
                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     * 
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The snapshot is added to the full-size overlay and positioned by left and top margins
        // equal to initLocation.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     * 
     * @return
     */
    private ViewGroup getMoveViewGroup() {
        // A new MATCH_PARENT LinearLayout is added to the window's decor view on each move, so the
        // snapshot draws above the activity content.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View， 也就是点击的item的快照。
     * 
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        // Destroying the old cache first makes the snapshot reflect the cell's current state.
        // createBitmap copies the cache before caching is switched off, and the returned ImageView
        // is never null.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    private void saveChannel() {

    }

    /**
     * The system back key finishes without calling submit, so pending edits are neither saved nor
     * reported.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One instance per category grid; the stored grid is passed to MoveAnim as the source, which
     * makes it take the category-to-user branch.
     */
    private class GridItemClickListenner implements AdapterView.OnItemClickListener {
        private NoScrollGridView noScrollGridView;

        public GridItemClickListenner(NoScrollGridView noScrollGridView) {
            this.noScrollGridView = noScrollGridView;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // Outside edit mode, a tap on a category board opens its thread list, the same as in
            // the user grid.
            if (!isEdit) {
                ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                String fid = channel.getId();
                String fname = channel.getName();
                Intent gotoThreadListIntent = new Intent(ChannelActivity.this, ThreadListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("forum_name", fname);
                bundle.putString("forum_fid", fid);
                gotoThreadListIntent.putExtras(bundle);
                startActivity(gotoThreadListIntent);
                return;
            }
            // Unlike the user grid, there is no locked-position check, so any category board can
            // be moved.
            if (!isMove) {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    // The board is appended hidden to the user list so a landing cell exists, and
                    // is revealed when the animation ends.
                    userAdapter.setVisible(false);
                    userAdapter.addItem(channel);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition())
                                        .getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, noScrollGridView);
                                OtherAdapter otherAdapter = (OtherAdapter) parent.getAdapter();
                                // Marks the tapped category position; OtherAdapter.remove()
                                // deletes it at animation end.
                                otherAdapter.setRemove(position);
                            } catch (Exception e) {
                            }
                        }
                    }, 50L);
                }
            }
        }

    }
}
