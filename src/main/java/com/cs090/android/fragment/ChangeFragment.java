/*
 * A fragment hosted by MainActivity that shows a header with the user's avatar, six top images and
 * a red tip dot. The avatar is refreshed from three places: initView when the view is built, the
 * login/logout hook, and a local broadcast that carries a new image URL. The "showperred"
 * preference drives the dot: onResume reads it, and an avatar tap clears it while opening the
 * login or personal screen. EventBus handlers run on background threads to read and write
 * FindIndexItem rows and the user's token; the fragment registers with the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.cs090.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.view.CircleImageView2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChangeFragment extends BaseFragment {

    private MainActivity mainActivity;
    private View view;

    private DbUtils dbUtils;
    /**
     * The process-wide default bus; registering this fragment makes every onEventAsync method
     * below a subscriber.
     */
    private EventBus eventbus = EventBus.getDefault();
    private CircleImageView2 avator;
    private ImageView[] topImgs;
    /**
     * Null until onCreateView runs, which is why showRedIcon checks it before use.
     */
    private View redicon;

    public static final int REQUESTCODE_MANAGEMYAD = 2;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver changeAvatorReceiver;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public String setFragmentName() {
        return "发现";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventbus.register(this);
        dbUtils = Cs090Application.getInstance().getDbUtils();
        registerBroadCVastReceiver();
    }

    /**
     * Listens only within the app for "com.cs090.changeheadimg" and passes the intent's
     * "avatorUrl" extra to updateUserHeadimg.
     */
    private void registerBroadCVastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cs090.changeheadimg");
        changeAvatorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String url = intent.getStringExtra("avatorUrl");
                updateUserHeadimg(url);
            }
        };
        broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);
    }

    protected void updateUserHeadimg(String url) {
        LogUtil.i("发现——updateUserHeadimg",url);
        ImageLoader.setHeadImage(this, avator, url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change, null);
        // initView looks up children through the view field, so it must run after the assignment
        // above.
        initView();
        return view;
    }

    private void initView() {
        int[] topImgIds = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
        topImgs = new ImageView[topImgIds.length];
        for (int i = 0, length = topImgIds.length; i < length; i++) {
            // topImgs is allocated above with one slot per id.
            topImgs[i] = (ImageView) view.findViewById(topImgIds[i]);
        }

        Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        RelativeLayout rel_header = (RelativeLayout) view.findViewById(R.id.rel_header);
        rel_header.setBackgroundColor(Color.parseColor("#FF6600"));
        avator = (CircleImageView2) view.findViewById(R.id.avator);
        // A null user means nobody is logged in, so a placeholder icon is shown instead of a
        // remote face image.
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            avator.setImageResource(R.mipmap.main_usercenter);
        } else {
            ImageLoader.setHeadImage(this, avator, user.getFace());
        }

        ((TextView) view.findViewById(R.id.title)).setText("兑换");
        redicon = view.findViewById(R.id.redtip_change);
        // The preference defaults to false, so the dot stays hidden unless something has stored
        // true.
        boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
        if (canshow) {
            redicon.setVisibility(View.VISIBLE);
        }

        // After navigating, the dot is hidden and false is persisted, so later onResume calls keep
        // it hidden.
        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo();
                redicon.setVisibility(View.INVISIBLE);
                SharedprefUtil.saveBoolean(getActivity(), "showperred", false);
            }
        });
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        User user = Cs090Application.getInstance().getUser_2();
        if (user==null) {
            avator.setImageResource(R.mipmap.main_usercenter);
        } else {
            // Appending "&" and the current time gives a different URL string on every call, so
            // anything keyed by that string sees a new key after each login.
            ImageLoader.setHeadImage(this, avator, user.getFace() + "&" + System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that changes made while the fragment was paused are
        // reflected; INVISIBLE keeps the dot's layout space.
        boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
        if (canshow) {
            redicon.setVisibility(View.VISIBLE);
        } else {
            redicon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses the target screen from login state at click time: the login screen when there is no
     * user, the personal screen otherwise.
     */
    private void goTo() {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), PersonalActivity.class));
        }
    }

    private void getFromLocal() {
        eventbus.post(new SelectFromDb());
    }

    // Runs on a background thread; posts the cached items, or asks for fresh data if any part is missing
    public void onEventAsync(SelectFromDb event) {
        try {
            List<FindIndexItem> top = dbUtils.findAll(Selector.from(FindIndexItem.class).where("layoutPositon", "=", FindIndexItem.Top));
            List<FindIndexItem> middle = dbUtils.findAll(Selector.from(FindIndexItem.class).where("layoutPositon", "=", FindIndexItem.Middle));
            List<FindIndexItem> bottom = dbUtils.findAll(Selector.from(FindIndexItem.class).where("layoutPositon", "=", FindIndexItem.Bottom));
            // Fresh data is requested if any one section is null or empty; for example, 3 top, 0
            // middle and 2 bottom rows posts GetData, and only three non-empty lists post
            // ReturnAllData.
            if (top == null || (top != null && top.size()<=0) || middle==null || (middle != null && middle.size()<=0) || bottom==null || (bottom != null && bottom.size()<=0)){
                eventbus.post(new GetData());
            }else {
                eventbus.post(new ReturnAllData(top, middle, bottom));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the application's token first, then, if a user exists, replaces the whole User table
     * with that one user; deleting before saving leaves exactly one row.
     */
    public void onEventAsync(SaveUserEvent event) {
        DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
        User user = Cs090Application.getInstance().getUser_2();
        Cs090Application.getInstance().updateUser(event.token);
        if (user!=null) {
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
     * Carries the three cached sections in one event.
     */
    private class ReturnAllData{
        List<FindIndexItem> top;
        List<FindIndexItem> middle;
        List<FindIndexItem> bottom;

        public ReturnAllData(List<FindIndexItem> top, List<FindIndexItem> middle, List<FindIndexItem> bottom) {
            this.top = top;
            this.middle = middle;
            this.bottom = bottom;
        }
    }

    /**
     * A field-less event whose type alone routes it to the onEventAsync(SelectFromDb) handler.
     */
    private class SelectFromDb{

    }

    private class SaveUserEvent{
        String token;

        public SaveUserEvent(String token) {
            this.token = token;
        }
    }

    /**
     * Synchronized on the fragment, so two save events running on async threads write one after
     * the other, not interleaved.
     */
    public synchronized void onEventAsync(SaveFindIndexItems event) {
        List<FindIndexItem> items = event.items;
        try {
            dbUtils.saveOrUpdateAll(items);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private class SaveFindIndexItems{
        List<FindIndexItem> items;

        public SaveFindIndexItems(List<FindIndexItem> items) {
            this.items = items;
        }
    }

    /**
     * A field-less event used as a signal that the cached sections were incomplete.
     */
    private class GetData{}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventbus.unregister(this);
        // Removes the receiver added in onCreate, so avatar broadcasts no longer reach a destroyed
        // fragment.
        broadcastManager.unregisterReceiver(changeAvatorReceiver);
    }

    /**
     * Changes only the dot's visibility, not the "showperred" preference, so the next onResume
     * resets the dot from the stored value.
     */
    public void showRedIcon(boolean b) {
        if (redicon != null) {
            if (b) {
                redicon.setVisibility(View.VISIBLE);
            } else {
                redicon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
