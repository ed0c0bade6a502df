/*
 * Shows a bottom-anchored, transparent, undimmed dialog with the gift list and the viewer's coin
 * balance, and hands the chosen gift back to the host activity. The gift list and starting coin
 * string arrive through arguments built by newInstance and are read in onCreate. onAttach binds
 * the host as both listeners. onCreateView inflates the layout, gives the found views and gifts to
 * a GiftPanelControl, and keeps the last selection its listener reports; the send button writes
 * the count onto that gift and passes it to onSendGift. The coin text lives in current_coin, is
 * saved with the instance state, and is pushed into the label on resume and by refreshCoinView.
 */
package com.cs090.android.activity.live.gift;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.R;
import com.cs090.android.entity.LiveGift;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 礼物栏
 */

public class GiftPanelDialogFragment extends DialogFragment {
    /**
     * Bundle keys shared by newInstance, onCreate and the saved-state methods; the coin key is
     * reused for the saved balance.
     */
    private static final String ARGUMENT = "giftlist";
    private static final String ARGUMENT_COIN = "coin";
    private List<LiveGift> liveGifts;
    private LinearLayout mDotsLayout;
    private RecyclerView mRecyclerView;
    private TextView btnGift, tvGiftNum;
    private String current_coin = "";
    private TextView tv_coin;
    private Activity activity;
    private GiftPanelControl giftPanelControl;
    private ViewPager mViewpager;
    private LinearLayout ll_portrait;
    private LinearLayout ll_landscape;
    private LinearLayout giftLayout;
    private String mGifturl = "";
    private String mGiftName = "";
    private String mGiftPrice = "";
    /**
     * Set together with the url, name and price fields when a gift is selected, and cleared to
     * null with them when the selection is lost.
     */
    private LiveGift willSendGift;//选择的礼物
    private ISendGiftListenner iSendGift;
    private IOnShowListenner iOnShowListenner;

    public List<LiveGift> getLiveGifts() {
        return liveGifts;
    }

    public void setLiveGifts(List<LiveGift> liveGifts) {
        this.liveGifts = liveGifts;
    }

    public void setiOnShowListenner(IOnShowListenner iOnShowListenner) {
        this.iOnShowListenner = iOnShowListenner;
    }

    public interface ISendGiftListenner {
        /**
         * 送出礼物
         */
        void onSendGift(LiveGift liveGift);

        /**
         * 礼物栏消失后操作
         */
        void onGiftPanelDismiss();
    }

    public interface IOnShowListenner {
        void onGiftPannelShow();
    }

    /**
     * Data goes through arguments rather than fields, so the framework can rebuild the fragment
     * with the same list and coin after re-creation.
     */
    public static GiftPanelDialogFragment newInstance(ArrayList<LiveGift> guardGiftModelList, String coin) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARGUMENT, guardGiftModelList);
        bundle.putString(ARGUMENT_COIN, coin);
        GiftPanelDialogFragment contentFragment = new GiftPanelDialogFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveGifts = bundle.getParcelableArrayList(ARGUMENT);
            // "0" is used only when no coin was stored under the key.
            current_coin = bundle.getString(ARGUMENT_COIN, "0");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces, but only ISendGiftListenner is checked, so a
        // host lacking IOnShowListenner fails with ClassCastException on the next line; this also
        // replaces any listener given earlier through setiOnShowListenner.
        if (context instanceof ISendGiftListenner) {
            iSendGift = (ISendGiftListenner) context;
            iOnShowListenner = (IOnShowListenner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ISendGift");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which is why it happens here rather than
        // after the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.chat_tool_box, null);

        // setLayout runs first and needs getDialog() non-null, so the fragment must be shown as a
        // dialog; initGiftLayout must run before the control is built because it fills the view
        // fields passed in.
        setLayout();
        initGiftLayout(view);
        giftPanelControl = new GiftPanelControl(activity, mViewpager, mRecyclerView, mDotsLayout);
        giftPanelControl.init(liveGifts);
        giftPanelControl.setGiftListener(new GiftPanelControl.GiftListener() {

            @Override
            public void getGiftInfo(LiveGift liveGift) {
                // A null gift means the selection was cleared; the send button background switches
                // between the active and normal drawables to match.
                if (liveGift != null) {
                    mGifturl = liveGift.get_litpic();
                    mGiftName = liveGift.getTitle();
                    mGiftPrice = liveGift.getCoin();
                    willSendGift = liveGift;
                    btnGift.setBackgroundResource(R.drawable.tv_live_send_gift);
                } else {
                    mGifturl = "";
                    mGiftName = "";
                    mGiftPrice = "";
                    willSendGift = null;
                    btnGift.setBackgroundResource(R.drawable.tv_live_send_gift_normal);
                }
                giftPanelControl.clearPreSelection();
            }
        });
        btnGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty name is treated as "nothing selected", so a selected gift whose title
                // is empty also gets the toast.
                if (TextUtils.isEmpty((mGiftName))) {
                    Toast.makeText(activity, "你还没选择礼物呢", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty count text gives 0, and text such as "3" gives setNum(3) on the
                    // selected gift object itself; non-numeric text makes parseInt throw
                    // NumberFormatException.
                    String numStr = tvGiftNum.getText().toString();
                    int giftnum = 0;
                    if (!TextUtils.isEmpty(numStr)) {
                        giftnum = Integer.parseInt(numStr);
                    }
                    willSendGift.setNum(giftnum);
                    if (null != iSendGift) {
                        iSendGift.onSendGift(willSendGift);
                    }
                }
            }
        });
        return view;
    }

    private void initGiftLayout(View view) {
        ll_portrait = (LinearLayout) view.findViewById(R.id.ll_portrait);
        ll_landscape = (LinearLayout) view.findViewById(R.id.ll_landscape);
        giftLayout = (LinearLayout) view.findViewById(R.id.giftLayout);
        tvGiftNum = (TextView) view.findViewById(R.id.toolbox_tv_gift_num);
        btnGift = (TextView) view.findViewById(R.id.toolbox_iv_face);
        tv_coin = (TextView) view.findViewById(R.id.toolbox_tv_num);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_gift);
        mViewpager = (ViewPager) view.findViewById(R.id.toolbox_pagers_face);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.face_dots_container);
        // Shows the balance from the arguments; later values come through refreshCoinView and
        // onResume.
        tv_coin.setText(current_coin);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("TAG", "dismiss");
        if (iSendGift != null) {
            iSendGift.onGiftPanelDismiss();
        }

    }

    /**
     * Transparent background, zero decor padding and bottom gravity make the panel sit flush at
     * the screen bottom; full width, wrap-content height, and dimAmount 0 leave the content behind
     * it undarkened.
     */
    private void setLayout() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0;
        window.setAttributes(lp);
    }

    /**
     * Only valid after onCreateView, since tv_coin is null until initGiftLayout runs.
     */
    public void refreshCoinView(String coin) {
        current_coin = coin;
        tv_coin.setText(current_coin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies current_coin, which onViewStateRestored may have replaced with the saved
        // value, then tells the host the panel is visible.
        tv_coin.setText(current_coin);
        if (iOnShowListenner != null) {
            iOnShowListenner.onGiftPannelShow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the latest balance lets a rebuilt fragment show it instead of the older value
        // from the arguments.
        outState.putString(ARGUMENT_COIN, current_coin);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Overrides the argument value read in onCreate; a bundle without the key yields null
            // here.
            current_coin = savedInstanceState.getString(ARGUMENT_COIN);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
