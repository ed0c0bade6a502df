/*
 * Lists diner comments. Each row binds avatar, name, time, expandable text, view and like counts
 * and a nested media grid, and wires the row's share, like and open-detail taps. The share texts
 * and picture come from the constructor and are the same for every row; only the share URL comes
 * from the tapped comment. A like updates the row on screen at once and hands the comment to the
 * registered OnzanListener. Tapping the row opens TextDetailActivity with the comment and the same
 * share texts as extras.
 */
package com.cs090.android.activity.local_new.EatTuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.StationaryGridview;
import com.cs090.android.activity.local_new.EatTuan.TextDetailActivity;
import com.cs090.android.activity.local_new.EatTuan.info.PinlunInfo;
import com.cs090.android.activity.local_new.EatTuan.listener.OnzanListener;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.ShareData;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.view.CircleImageView2;
import com.wx.goodview.GoodView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

/**
 * 概要：食客列表
 */

public class ClassifyListViewAdapter extends BaseAdapter implements Serializable {
    private Context mContext;
    private List<PinlunInfo> mList;
    /**
     * mPinlunInfo, arrayList, arrayListall and gridViewAdapter are scratch fields overwritten on
     * every getView call, so they only describe the row bound last.
     */
    private PinlunInfo mPinlunInfo;
    private ShareData shareData;
    private ShareDialog mShareDialog;
    private List<String> arrayList;
    private List<String> arrayListall;
    private ClassifyGridViewAdapter gridViewAdapter;
    private String sharedesc;
    private String sharetitle;
    /**
     * Set from the tapped row just before showShare, because showShareDialog reads the URL from
     * this field.
     */
    private String shareurl;
    private String sharepic;
    /**
     * Optional: when it is null a like still updates the row, but nothing else is notified.
     */
    OnzanListener onzanListener;

    private class ViewHolder {
        StationaryGridview gridView;
        CircleImageView2 headimg;
        public TextView plname;
        public ExpandableTextView pltext;
        public TextView pltime;
        public TextView eatliulan;
        public TextView eatzan;
        public LinearLayout ll_eatzan;
        ImageView img_dianzan;
        LinearLayout ll_pinlun;
        public LinearLayout eatshare;
    }

    /**
     * mList is stored by reference and getCount reads its size on each call, so later changes to
     * the list show once the adapter is refreshed.
     */
    public ClassifyListViewAdapter(List<PinlunInfo> mList, Context mContext, String sharepic, String sharetitle, String sharedesc) {
        super();
        this.mList = mList;
        this.mContext = mContext;
        this.sharepic = sharepic;
        this.sharetitle = sharetitle;
        this.sharedesc = sharedesc;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view rather than an error.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_eatpinlun, null);
            holder.gridView = (StationaryGridview) convertView.findViewById(R.id.gview);
            holder.headimg = (CircleImageView2) convertView.findViewById(R.id.headimg);
            holder.plname = (TextView) convertView.findViewById(R.id.plname);
            holder.pltext = (ExpandableTextView) convertView.findViewById(R.id.pltext);
            holder.pltime = (TextView) convertView.findViewById(R.id.pltime);
            holder.eatliulan = (TextView) convertView.findViewById(R.id.eatliulan);
            holder.eatzan = (TextView) convertView.findViewById(R.id.tv_eatzan);
            holder.ll_eatzan = (LinearLayout) convertView.findViewById(R.id.eatzan);
            holder.ll_pinlun = (LinearLayout) convertView.findViewById(R.id.item_pinlun);
            holder.eatshare = (LinearLayout) convertView.findViewById(R.id.ll_eatshare);
            holder.img_dianzan = (ImageView) convertView.findViewById(R.id.img_dianzan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            // Rows whose layout has no gview are returned without any binding.
            if (null != holder.gridView) {
                mPinlunInfo = mList.get(position);
                // A video puts its cover ahead of the images, the same layout TextDetailActivity
                // builds, so the grid adapter can treat index 0 as the play cell. Each row gets
                // its own grid adapter.
                if (mList.get(position).getCommentVideo().length() > 0) {
                    arrayList = Arrays.asList(mPinlunInfo.getCommentImg());
                    arrayListall = new ArrayList<>();
                    arrayListall.add(mPinlunInfo.getCommentVideoCover());
                    arrayListall.addAll(arrayList);
                    gridViewAdapter = new ClassifyGridViewAdapter(mContext,arrayListall, mPinlunInfo.getCommentVideo());
                } else {
                    gridViewAdapter = new  ClassifyGridViewAdapter(mContext, Arrays.asList(mPinlunInfo.getCommentImg()),"");
                }

                holder.gridView.setAdapter(gridViewAdapter);

                ImageLoader.setHeadImage(mContext, holder.headimg, mPinlunInfo.getCommentHeadImg());
                holder.plname.setText(mPinlunInfo.getCommentName());
                holder.pltime.setText(mPinlunInfo.getCommentTime());
                //判断换行符的时候需要替换
                holder.pltext.setText(mPinlunInfo.getCommentContent().replace("\r", "\n").replace("<br>", "\n"), position);
                holder.eatliulan.setText(mPinlunInfo.getCommentViewCount());
                holder.eatzan.setText(mPinlunInfo.getCommentZanCount());
                holder.eatshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handlers read mList.get(position) rather than mPinlunInfo, because by
                        // the time of the tap that field holds whichever row was bound last.
                        shareurl=mList.get(position).getCommentShareUrl();
                        showShare();
                    }
                });

                // "0" means the comment is already liked here. In that case any listener a
                // recycled view still holds from another row is cleared.
                if (mPinlunInfo.getCommentZanTimes().equals("0")) {
                    holder.img_dianzan.setImageResource(R.mipmap.eatyizan);
                    holder.ll_eatzan.setOnClickListener(null);
                } else {
                    // The unliked icon is set explicitly because a recycled view may still show
                    // another row's liked icon.
                    holder.img_dianzan.setImageResource(R.mipmap.eatzan);
                    final ViewHolder finalHolder = holder;
                    holder.ll_eatzan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalHolder.img_dianzan.setImageResource(R.mipmap.eatyizan);
                            // Only the on-screen count changes, e.g. "12" shows as "13". The count
                            // must parse as an integer or Integer.valueOf throws
                            // NumberFormatException.
                            finalHolder.eatzan.setText(Integer.valueOf(mList.get(position).getCommentZanCount()) + 1 + "");

                            GoodView goodView = new GoodView(mContext);
                            goodView.setImage(R.mipmap.eatyizan);
                            goodView.show(v);

                            // The server call is left to the listener, which receives the comment
                            // object from the list.
                            if (onzanListener != null)
                                onzanListener.onzanListener(mList.get(position));
                        }
                    });
                }

                // The comment travels as a Serializable extra, and the detail screen reports the
                // view when it opens.
                holder.ll_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转详情记录浏览
                        mContext.startActivity(new Intent(mContext, TextDetailActivity.class)
                                .putExtra("detail",(Serializable)mList.get(position))
                                .putExtra("sharepic",sharepic)
                                .putExtra("sharetitle",sharetitle)
                                .putExtra("sharedesc",sharedesc));
                    }
                });
            }
        }
        return convertView;
    }

    public OnzanListener getOnzanListener() {
        return onzanListener;
    }

    public void setOnzanListener(OnzanListener onzanListener) {
        this.onzanListener = onzanListener;
    }

    /**
     * Each share tap builds and initializes a fresh dialog before filling and showing it.
     */
    public void showShare() {
        mShareDialog = new ShareDialog(mContext);
        mShareDialog.init();
        showShareDialog();
    }

    //显示分享
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mContext);
            mShareDialog.init();
            mShareDialog.setOnDialogDismiss(new ShareDialog.OnDialogDismiss() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Everything except the URL is the same for every row, and the type is fixed to web.
        mShareDialog.setLine_Share_Visibility(true);
        shareData = new ShareData();
        shareData.setShare_url(shareurl);
        shareData.setShare_type("web");
        shareData.setImg_url(sharepic);
        shareData.setShop_name(sharetitle);
        shareData.setShop_info(sharedesc);
        mShareDialog.setShareData(shareData);
        mShareDialog.show();
    }
}
