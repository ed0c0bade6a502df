/*
 * Shows one diner comment in full. It reads the comment and the share texts from the launching
 * Intent, fills the header, text, counts and a media grid, reports a view to the server, and lets
 * the user like or share the comment. The media grid reuses ClassifyGridViewAdapter, which treats
 * the first cell as the video cover whenever a video URL is passed. The view and like requests
 * both go through postRequest with a JSON body holding the user's token and the comment id.
 * Sharing fills a ShareDialog from the comment's share URL plus the Intent's picture, title and
 * description.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.adapter.ClassifyGridViewAdapter;
import com.cs090.android.activity.local_new.EatTuan.info.PinlunInfo;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.view.CircleImageView2;
import com.wx.goodview.GoodView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 概要：食客
 */
public class TextDetailActivity extends BaseActivity implements Serializable {

    @BindView(R.id.plname)
    TextView plname;
    @BindView(R.id.pltime)
    TextView pltime;
    @BindView(R.id.pltext)
    TextView pltext;
    @BindView(R.id.eatliulan)
    TextView eatliulan;
    @BindView(R.id.gview)
    StationaryGridview gridView;
    @BindView(R.id.headimg)
    CircleImageView2 headimg;
    @BindView(R.id.tv_eatzan)
    TextView eatzan;
    @BindView(R.id.img_dianzan)
    ImageView img_dianzan;
    @BindView(R.id.eatzan)
    LinearLayout ll_eatzan;
    @BindView(R.id.ll_eatshare)
    LinearLayout ll_eatshare;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    /**
     * Cover-plus-images list, built only for comments with a video; the cover sits at index 0 so
     * the grid adapter can mark that cell as playable.
     */
    private ArrayList<String> arrayListall;
    private List<String> arrayList;

    private ClassifyGridViewAdapter gridViewAdapter;
    private ShareData shareData;
    private ShareDialog mShareDialog;
    /**
     * Comment shown here. It must arrive as the Serializable extra "detail", because onCreate
     * reads it at once on every path.
     */
    private PinlunInfo info;
    private String sharedesc;
    private String sharetitle;
    private String sharepic;

    @OnClick(R.id.back)
    public void clickback() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        ButterKnife.bind(this);

        //让ScrollView获取焦点
        scrollview.setFocusable(true);
        scrollview.setFocusableInTouchMode(true);
        scrollview.requestFocus();

        Intent intent = getIntent();
        info = (PinlunInfo) intent.getSerializableExtra("detail");
        sharedesc = intent.getStringExtra("sharedesc");
        sharetitle = intent.getStringExtra("sharetitle");
        sharepic = intent.getStringExtra("sharepic");

        plname.setText(info.getCommentName());

        // A non-empty video URL puts the cover first, so a video with 3 images gives the grid 4
        // entries with the cover at index 0. The adapter also gets the URL so that cell opens the
        // player. Without a video the images go in as they are, and the empty URL turns off the
        // play cell. getCommentVideo must not return null.
        if (info.getCommentVideo().length() > 0) {
            arrayList = Arrays.asList(info.getCommentImg());
            arrayListall = new ArrayList<>();
            arrayListall.add(info.getCommentVideoCover());
            arrayListall.addAll(arrayList);
            gridViewAdapter = new ClassifyGridViewAdapter(TextDetailActivity.this, arrayListall, info.getCommentVideo());
        } else {
            gridViewAdapter = new ClassifyGridViewAdapter(TextDetailActivity.this, Arrays.asList(info.getCommentImg()), "");
        }
        gridView.setAdapter(gridViewAdapter);

        ImageLoader.setHeadImage(this, headimg, info.getCommentHeadImg());

        plname.setText(info.getCommentName());
        pltime.setText(info.getCommentTime());
        // Carriage returns become newlines so the text breaks lines as written.
        pltext.setText(info.getCommentContent().replace("\r", "\n"));
        eatliulan.setText(info.getCommentViewCount());
        eatzan.setText(info.getCommentZanCount());

        //分享
        ll_eatshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        //浏览
        final User user = Cs090Application.getInstance().getUser_2();
        // With no logged-in user the body stays empty, but the view request is still sent.
        JSONObject obj = new JSONObject();
        if (user != null) {
            try {
                obj.put("token", user.getToken());
                obj.put("commentid", info.getCommentId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        postRequest("foretaste", "view", obj, 111);

        //点赞
        if (info.getCommentZanTimes().equals("0")) {
            img_dianzan.setImageResource(R.mipmap.eatyizan);
        } else {
            ll_eatzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_dianzan.setImageResource(R.mipmap.eatyizan);
                    // Only the shown count is raised, e.g. "12" becomes "13". The count must be a
                    // decimal integer string, or Integer.valueOf throws NumberFormatException.
                    eatzan.setText(Integer.valueOf(info.getCommentZanCount()) + 1 + "");
                    info.setCommentTime("0");

                    // GoodView plays its animation with the liked icon over the tapped view.
                    GoodView goodView = new GoodView(TextDetailActivity.this);
                    goodView.setImage(R.mipmap.eatyizan);
                    goodView.show(v);

                    JSONObject obj = new JSONObject();
                    try {
                        if (user != null) {
                            obj.put("token", user.getToken());
                            obj.put("commentid", info.getCommentId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The like request carries the same token and comment id as the view request,
                    // and its body is empty when no user is logged in.
                    postRequest("foretaste", "zan", obj, 222);
                }
            });
        }
    }

    /**
     * Each call replaces the dialog with a new, initialized one before filling and showing it.
     */
    public void showShare() {
        mShareDialog = new ShareDialog(this);
        mShareDialog.init();
        showShareDialog();
    }

    //显示分享
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.init();
            mShareDialog.setOnDialogDismiss(new ShareDialog.OnDialogDismiss() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Share data is rebuilt on every show: the comment supplies the URL, the Intent extras
        // supply picture, title and description, and the type is fixed to web.
        mShareDialog.setLine_Share_Visibility(true);
        shareData = new ShareData();
        shareData.setShare_url(info.getCommentShareUrl());
        shareData.setShare_type("web");
        shareData.setImg_url(sharepic);
        shareData.setShop_name(sharetitle);
        shareData.setShop_info(sharedesc);
        mShareDialog.setShareData(shareData);
        mShareDialog.show();
    }
}
