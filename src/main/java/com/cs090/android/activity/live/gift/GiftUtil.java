/*
 * Builds RecyclerViews of gifts backed by GVAdapter and forwards each tap to a single
 * GiftClickListener. giftView lays a whole list out in one horizontal row on a given RecyclerView,
 * while viewPagerItem inflates a new grid for one page of a list and getPagerCount tells how many
 * pages a list needs. In both, a tap marks that position selected in its adapter, redraws it, then
 * calls the listener with the adapter-relative position and the gift. The listener field is read
 * at tap time, so setting it after the views are built still takes effect.
 */
package com.cs090.android.activity.live.gift;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.cs090.android.R;
import com.cs090.android.entity.LiveGift;

import java.util.ArrayList;
import java.util.List;

public class GiftUtil {

    public void setGiftClickListener(GiftClickListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    /**
     * When null, taps still update the highlighted item but reach no one else.
     */
    private GiftClickListener giftClickListener;

    public void giftView(Context context, RecyclerView mRecyclerView, List<LiveGift> staticGiftsList) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.gift_gridview, null);
        // Horizontal and not reversed, so gifts scroll left to right in a single row.
        final LinearLayoutManager linearLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayout);
        final GVAdapter mGvAdapter = new GVAdapter(staticGiftsList, context);
        mRecyclerView.setAdapter(mGvAdapter);
        mGvAdapter.setOnItemClickListener(new GVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LiveGift giftModel, int position) {
                // Any exception from the adapter or listener is printed and swallowed, so a
                // failing listener does not escape the click handler.
                try {
                    String mGifturl = giftModel.get_litpic();
                    String mGiftName = giftModel.getTitle();
                    String mGiftPrice = giftModel.getCoin();
                    mGvAdapter.setSeclection(position);
                    mGvAdapter.notifyDataSetChanged();
                    if (giftClickListener != null) {
                        Log.d("TAG", "giftClickListener != null");
                        giftClickListener.onClick(position, giftModel);
                    } else {
                        Log.d("TAG", "giftClickListener = null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public View viewPagerItem(final Context context, int page, List<LiveGift> staticGiftsList, final int columns, int rows, View currentView) {
        // Each call inflates a fresh grid, so every page owns its own adapter and selection state.
        RecyclerView mRecyclerView = (RecyclerView) ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gift_gridview, null).findViewById(R.id.chart_face_gv);
        final GridLayoutManager girdLayoutManager = new GridLayoutManager(context, columns);
        mRecyclerView.setLayoutManager(girdLayoutManager);
        // 取出第page页的礼物
        final List<LiveGift> giftsList = new ArrayList<>();
        // The slice runs from page*columns*rows to the next page start, clipped to the list size:
        // 10 gifts, 4 columns, 2 rows, page 1 gives subList(8, 10), two gifts. The page must be
        // below getPagerCount, or the start exceeds the size and subList throws.
        giftsList.addAll(staticGiftsList.subList(page * (columns * rows + 0), (columns * rows + 0) * (page + 1) > staticGiftsList.size() ? staticGiftsList.size() : (columns * rows + 0) * (page + 1)));
        final GVAdapter mGvAdapter = new GVAdapter(giftsList, context);
        mRecyclerView.setAdapter(mGvAdapter);
        mGvAdapter.setOnItemClickListener(new GVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LiveGift giftModel, int position) {
                try {
                    String mGifturl = giftModel.get_litpic();
                    String mGiftName = giftModel.getTitle();
                    String mGiftPrice = giftModel.getCoin();
                    mGvAdapter.setSeclection(position);
                    mGvAdapter.notifyDataSetChanged();
                    if (giftClickListener != null) {
                        // The position is within this page only; a caller needing the index in the
                        // full list adds page*columns*rows.
                        giftClickListener.onClick(position, giftModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return mRecyclerView;
    }

    public int getPagerCount(int giftSize, int columns, int rows) {
        // Ceiling division of gifts by page size: 10 gifts at 4x2 gives 10/8 = 1 plus 1 for the
        // remainder, so 2 pages; 16 gives exactly 2, and 0 gifts give 0; a zero columns or rows
        // value throws ArithmeticException.
        int count = giftSize % (columns * rows + 0) == 0 ? giftSize / (columns * rows + 0) : giftSize / (columns * rows + 0) + 1;
        return count;
    }

    public interface GiftClickListener {
        void onClick(int postion, LiveGift giftModel);
    }
}
