/*
 * Binds a list of FormCard entries to list rows, showing forum posts as cards with zero, one or
 * several thumbnails and showing ad entries as banner, single-picture, two-picture or
 * three-picture ads. getItemViewType picks a row type from the entry alone. getView then either
 * inflates a layout for that type and stores its view holder in the row's tag, or takes the holder
 * back from a recycled row, and finally fills the views. Image sizes are worked out once in the
 * constructor from the screen width and shared by every row. Clicks on post thumbnails open a
 * picture viewer. Clicks on ad images go through clickad, which logs the ad and then opens an
 * in-app screen, a WeChat mini program or a web page.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.FormCard;
import com.cs090.android.entity.Moudle;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumCardAdapter_New extends BaseAdapter {

    /**
     * Used both to inflate rows and to start every activity launched from a click, so it must be
     * able to start activities; none of the intents here set FLAG_ACTIVITY_NEW_TASK, which a
     * non-Activity context would need.
     */
    private Context context;
    private LayoutInflater inflater;

    private LinearLayout.LayoutParams twoImgparams;    //两张图片的layout
    private LinearLayout.LayoutParams oneImgparams;// 一张图片的layout

    private LinearLayout.LayoutParams threeeImgparams;
    private LinearLayout.LayoutParams params;

    private List<FormCard> datas;
    private List<FormCard> twodatas;
    private List<FormCard> threedatas;

    /**
     * Width of the single banner ad image, whose height is 0.24 of it: a width of 1008 px gives
     * (int) 241.92 = 241 px.
     */
    private int validAdWithd;

    // 无图
    public static final int TYPE_DATA_NOIMG = 0;
    // 一张图
    public static final int TYPE_DATA_ONEIMG = 1;
    // 多张图
    public static final int TYPE_DATA_THREEIMG = 2;

    // 广告
    public static final int TYPE_AD = 3;
    /**
     * ListView requires every value returned by getItemViewType to lie in 0 to getViewTypeCount()
     * - 1. The largest type returned is TYPE_AD2 = 8, so the count is 9; the value 5 is simply
     * never produced.
     */
    private static final int TYPE_COUNT = 9;
    // 空白
    private static final int TYPE_NULL = 4;
    // 单图广告
    public static final int TYPE_AD2 = 8;
    // 两图广告
    public static final int TYPE_AD3 = 7;
    // 三图广告
    public static final int TYPE_AD4 = 6;

    private int oneImageGridWidth = 0;
    private int gridviewWidth = 0;

    /**
     * Turns a module key and its parameter map into an Intent for clickad; a null result there
     * means the key is not handled.
     */
    private final MoudleHelper moudleHelper;


    /**
     * All sizes are computed once here from the screen width and then reused for every row. For
     * example, if the screen is 1080 px wide and 24 dp comes to 72 px, gridviewWidth and
     * validAdWithd are both 1008 px, and oneImageGridWidth is 1008 / 3 = 336 px.
     */
    public ForumCardAdapter_New(List<FormCard> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        gridviewWidth = ScreenUtil.GetScreenWidth(context)
                - ScreenUtil.dip2px(context, 24);
        validAdWithd = ScreenUtil.GetScreenWidth(context)
                - ScreenUtil.dip2px(context, 24);
        oneImageGridWidth = gridviewWidth / 3;
        // Three thumbnails share a row after 34 dp is taken off the screen width. If 34 dp is 102
        // px on a 1080 px screen, each thumbnail is 978 / 3 = 326 px wide and (int)(326 * 0.75) =
        // 244 px tall; oneImgparams also sizes the single-thumbnail post and the ad pictures.
        int imgViewValidWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 34);
        int width = imgViewValidWidth / 3;
        int imgViewValidWidth2 = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 29);
        // Two ad pictures share a row after 29 dp is taken off. If 29 dp is 87 px, the width is
        // 993 / 2 = 496 px with integer division, and the height is (int)(496 * 0.49) = 243 px.
        int twoimgWidth = imgViewValidWidth2 / 2;
        twoImgparams = new LinearLayout.LayoutParams(twoimgWidth, (int) (twoimgWidth * 0.49f));
        oneImgparams = new LinearLayout.LayoutParams(width, (int) (width * 0.75f));
        twodatas = new ArrayList<FormCard>();
        moudleHelper = new MoudleHelper(context);
    }

    public List<FormCard> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then asks the ListView to
     * redraw. Later changes the caller makes to that list appear once notifyDataSetChanged runs
     * again.
     */
    public void setDatas(List<FormCard> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public FormCard getItem(int position) {

        // Returns null only for a null or empty list; otherwise the position must be within the
        // list's bounds.
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the blank layout, with no holder and no data bound.
        FormCard item = getItem(position);
        if ((datas.size() == 0) || (item == null)) {
            return TYPE_NULL;
        }

        // An entry with an empty or null subject is treated as an ad, and showtype values 0 to 3
        // map to the four ad layouts. Any other showtype falls through to the attachment count
        // below, so such an entry is drawn as a post.
        if (TextUtils.isEmpty(item.getSubject())) {  //广告
            int showtypes = item.getShowtype();
            if (showtypes == 0) {
                return TYPE_AD;
            } else if (showtypes == 1) {
                return TYPE_AD2;
            } else if (showtypes == 2) {
                return TYPE_AD3;
            } else if (showtypes == 3) {
                return TYPE_AD4;
            }
        }

        // The post layout follows the number of thumbnails: for example, 0 gives TYPE_DATA_NOIMG,
        // 1 gives TYPE_DATA_ONEIMG, and 2, 3 or more give TYPE_DATA_THREEIMG. A null array is
        // treated like zero thumbnails.
        String[] img = item.getAttachment();
        if (img != null) {
            switch (img.length) {
                case 0:
                    return TYPE_DATA_NOIMG;
                case 1:
                    return TYPE_DATA_ONEIMG;
                default:
                    return TYPE_DATA_THREEIMG;
            }
        }
        return TYPE_DATA_NOIMG;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Exactly one holder variable is set, the one matching type; the binding switch below
        // reads only that one.
        FormCard item = getItem(position);
        final int type = getItemViewType(position);

        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        Holder4 holder4 = null;
        ViewHolder8 viewHolder8 = null;
        ViewHolder7 viewHolder7 = null;
        ViewHolder6 viewHolder6 = null;
        if (convertView == null) {
            switch (type) {
                // The blank row is inflated without a holder and never gets a tag, so the reuse
                // branch leaves it as it is.
                case TYPE_NULL:
                    convertView = inflater.inflate(R.layout.item_null, null);

                    break;
                case TYPE_DATA_NOIMG:
                    viewHolder1 = new ViewHolder1();
                    convertView = inflater.inflate(R.layout.item_form_list_card_style1_new, null);
                    viewHolder1.content = (TextView) convertView
                            .findViewById(R.id.content);
                    viewHolder1.aname = (TextView) convertView
                            .findViewById(R.id.authorname);
                    viewHolder1.lasttime = (TextView) convertView
                            .findViewById(R.id.lasttime);
                    viewHolder1.viewnum = (TextView) convertView
                            .findViewById(R.id.visnum);
                    viewHolder1.commentnum = (TextView) convertView
                            .findViewById(R.id.comnum);
                    convertView.setTag(viewHolder1);
                    break;

                case TYPE_DATA_ONEIMG:
                    viewHolder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.item_form_list_card_style2_new, null);
                    viewHolder2.content = (TextView) convertView
                            .findViewById(R.id.content);
                    viewHolder2.aname = (TextView) convertView
                            .findViewById(R.id.authorname);
                    viewHolder2.lasttime = (TextView) convertView
                            .findViewById(R.id.lasttime);
                    viewHolder2.viewnum = (TextView) convertView
                            .findViewById(R.id.visnum);
                    viewHolder2.commentnum = (TextView) convertView
                            .findViewById(R.id.comnum);
                    viewHolder2.imageView = (ImageView) convertView
                            .findViewById(R.id.img);
                    // Rows are inflated with a null parent, but the image keeps the params of its
                    // parent inside the layout. The cast needs that parent to be a LinearLayout,
                    // or a ClassCastException is thrown.
                    LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) viewHolder2.imageView.getLayoutParams();
                    temp.height = oneImgparams.height;
                    temp.width = oneImgparams.width;
                    viewHolder2.imageView.setLayoutParams(temp);
                    convertView.setTag(viewHolder2);
                    break;

                case TYPE_DATA_THREEIMG:
                    viewHolder3 = new ViewHolder3();
                    convertView = inflater.inflate(R.layout.item_form_list_card_style3_new, null);
                    viewHolder3.content = (TextView) convertView
                            .findViewById(R.id.content);
                    viewHolder3.aname = (TextView) convertView
                            .findViewById(R.id.authorname);
                    viewHolder3.lasttime = (TextView) convertView
                            .findViewById(R.id.lasttime);
                    viewHolder3.viewnum = (TextView) convertView
                            .findViewById(R.id.visnum);
                    viewHolder3.commentnum = (TextView) convertView
                            .findViewById(R.id.comnum);
                    viewHolder3.img1 = (ImageView) convertView
                            .findViewById(R.id.img1);
                    viewHolder3.img2 = (ImageView) convertView
                            .findViewById(R.id.img2);
                    viewHolder3.img3 = (ImageView) convertView
                            .findViewById(R.id.img3);
                    LinearLayout.LayoutParams midparams = (LinearLayout.LayoutParams) viewHolder3.img2.getLayoutParams();
                    midparams.height = oneImgparams.height;
                    midparams.width = oneImgparams.width;
                    // Raw pixel margins, not dp, separate the middle thumbnail from its
                    // neighbours. Only the middle one gets its own params object with margins, so
                    // the outer two stay flush.
                    midparams.rightMargin = 10;
                    midparams.leftMargin = 10;

                    // img1 and img3 receive the adapter's oneImgparams object itself, not a copy,
                    // so every three-picture row holds the same instance; changing it would affect
                    // all of them.
                    viewHolder3.img1.setLayoutParams(oneImgparams);
                    viewHolder3.img2.setLayoutParams(midparams);
                    viewHolder3.img3.setLayoutParams(oneImgparams);

                    convertView.setTag(viewHolder3);
                    break;

                case TYPE_AD:
                    convertView = inflater.inflate(R.layout.item_adver, null);
                    holder4 = new Holder4();
                    holder4.img = (ImageView) convertView.findViewById(R.id.imageView1);
                    LinearLayout.LayoutParams temp0 = (LinearLayout.LayoutParams) holder4.img.getLayoutParams();
                    // Banner height is 24% of the available width, e.g. 1008 px wide gives 241 px
                    // tall. FIT_XY, set when binding, stretches the picture to exactly this box.
                    temp0.height = (int) (validAdWithd * 0.24f);
                    temp0.width = validAdWithd;
                    temp0.topMargin = 10;
                    holder4.img.setLayoutParams(temp0);
                    convertView.setTag(holder4);
                    break;

                case TYPE_AD2:
                    viewHolder8 = new ViewHolder8();
                    convertView = inflater.inflate(R.layout.item_adver_index_ad2, null);

                    viewHolder8.tv_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder8.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder8.imageView = (ImageView) convertView.findViewById(R.id.img);
                    LinearLayout.LayoutParams temp2 = (LinearLayout.LayoutParams) viewHolder8.imageView.getLayoutParams();
                    temp2.height = oneImgparams.height;
                    temp2.width = oneImgparams.width;
                    viewHolder8.imageView.setLayoutParams(temp2);
                    convertView.setTag(viewHolder8);

                    break;

                case TYPE_AD3:
                    convertView = inflater.inflate(R.layout.item_adver7, null);
                    viewHolder7 = new ViewHolder7();
                    viewHolder7.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    viewHolder7.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    LinearLayout.LayoutParams temp1 = (LinearLayout.LayoutParams) viewHolder7.imageView1.getLayoutParams();
                    temp1.height = twoImgparams.height;
                    temp1.width = twoImgparams.width;
                    // A 10 px top margin is set on each ad picture's params here, once at
                    // inflation, so recycled rows keep it.
                    temp1.topMargin = 10;
                    viewHolder7.imageView1.setLayoutParams(temp1);
                    LinearLayout.LayoutParams temp3 = (LinearLayout.LayoutParams) viewHolder7.imageView2.getLayoutParams();
                    temp3.height = twoImgparams.height;
                    temp3.width = twoImgparams.width;
                    temp3.topMargin = 10;
                    viewHolder7.imageView2.setLayoutParams(temp3);
                    convertView.setTag(viewHolder7);
                    break;

                case TYPE_AD4:
                    convertView = inflater.inflate(R.layout.item_adver6, null);
                    viewHolder6 = new ViewHolder6();
                    viewHolder6.ll_ad4 = (LinearLayout) convertView.findViewById(R.id.ll_ad4);
                    viewHolder6.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    viewHolder6.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    viewHolder6.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                    LinearLayout.LayoutParams temp5 = (LinearLayout.LayoutParams) viewHolder6.imageView1.getLayoutParams();
                    temp5.height = oneImgparams.height;
                    temp5.width = oneImgparams.width;
                    temp5.topMargin = 10;
                    viewHolder6.imageView1.setLayoutParams(temp5);
                    LinearLayout.LayoutParams temp6 = (LinearLayout.LayoutParams) viewHolder6.imageView2.getLayoutParams();
                    temp6.height = oneImgparams.height;
                    temp6.width = oneImgparams.width;
                    temp6.topMargin = 10;
                    viewHolder6.imageView2.setLayoutParams(temp6);
                    LinearLayout.LayoutParams temp7 = (LinearLayout.LayoutParams) viewHolder6.imageView3.getLayoutParams();
                    temp7.height = oneImgparams.height;
                    temp7.width = oneImgparams.width;
                    temp7.topMargin = 10;
                    viewHolder6.imageView3.setLayoutParams(temp7);
                    convertView.setTag(viewHolder6);
                    break;

            }
        } else {
            // ListView only hands back a recycled row that was created for the same view type, so
            // the tag can be cast straight to that type's holder.
            switch (type) {
                case TYPE_NULL:

                    break;

                case TYPE_DATA_NOIMG:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;

                case TYPE_DATA_ONEIMG:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;

                case TYPE_DATA_THREEIMG:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;

                case TYPE_AD:
                    holder4 = (Holder4) convertView.getTag();
                    break;

                case TYPE_AD2:
                    viewHolder8 = (ViewHolder8) convertView.getTag();
                    break;
                case TYPE_AD3:
                    viewHolder7 = (ViewHolder7) convertView.getTag();
                    break;

                case TYPE_AD4:
                    viewHolder6 = (ViewHolder6) convertView.getTag();
                    break;

            }
        }
        // Every value is set again on each call, because a recycled row still shows the previous
        // entry's text, pictures and listeners.
        switch (type) {

            case TYPE_DATA_NOIMG:
                // Half-width commas, question marks and exclamation marks are turned into their
                // full-width forms so that they match the Chinese text around them. getSubject()
                // may be null here for an ad whose showtype has no ad layout, so null is shown as
                // empty text.
                viewHolder1.content.setText((item.getSubject() == null ? "" : item.getSubject())
                        .replace(",", "，").replace("?", "？").replace("!", "！"));
                viewHolder1.aname.setText(item.getAuthor());
                viewHolder1.viewnum.setText(item.getViews());
                viewHolder1.commentnum.setText(item.getReplies());
                viewHolder1.lasttime.setText(item.get_lastpost());
                break;

            case TYPE_DATA_ONEIMG:
                // Same punctuation change as the no-image card. An entry only reaches this type
                // with a non-empty subject or through the showtype fall-through described in
                // getItemViewType.
                viewHolder2.content.setText(item.getSubject()
                        .replace(",", "，").replace("?", "？").replace("!", "！"));
                viewHolder2.aname.setText(item.getAuthor());
                viewHolder2.viewnum.setText(item.getViews());
                viewHolder2.commentnum.setText(item.getReplies());
                viewHolder2.lasttime.setText(item.get_lastpost());

                // getAttachment holds the thumbnails shown in the list, and get_attachment holds
                // the pictures the viewer opens. The listener gets both arrays plus the index of
                // the picture that was tapped.
                String[] attachmentone = item.getAttachment();
                String[] heighPic = item.get_attachment();

                viewHolder2.imageView.setOnClickListener(new OnPicClickListenner(context, heighPic, attachmentone, 0));
                ImageLoader.setImage(context, viewHolder2.imageView, attachmentone[0]);
                break;
            case TYPE_DATA_THREEIMG:
                viewHolder3.content.setText(item.getSubject()
                        .replace(",", "，").replace("?", "？").replace("!", "！"));
                viewHolder3.aname.setText(item.getAuthor());
                viewHolder3.viewnum.setText(item.getViews());
                viewHolder3.commentnum.setText(item.getReplies());
                viewHolder3.lasttime.setText(item.get_lastpost());
                String[] attachment = item.getAttachment();
                // TYPE_DATA_THREEIMG is chosen only for two or more thumbnails, so indexes 0 and 1
                // exist. Only the first three are shown, but the full arrays go to the viewer.
                int length = attachment.length;
                String[] highPics = item.get_attachment();
                ImageLoader.setImage(context, viewHolder3.img1, attachment[0]);
                ImageLoader.setImage(context, viewHolder3.img2, attachment[1]);
                viewHolder3.img1.setOnClickListener(new OnPicClickListenner(context, highPics, attachment, 0));
                viewHolder3.img2.setOnClickListener(new OnPicClickListenner(context, highPics, attachment, 1));
                // INVISIBLE rather than GONE keeps the third slot's space, so two thumbnails keep
                // the same width and place as in three-picture rows.
                if (length == 2) {
                    viewHolder3.img3.setVisibility(View.INVISIBLE);
                } else {
                    // Visibility is set again here because a row recycled from a two-picture post
                    // would otherwise keep its third slot hidden.
                    viewHolder3.img3.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, viewHolder3.img3, attachment[2]);
                    viewHolder3.img3.setOnClickListener(new OnPicClickListenner(context, highPics, attachment, 2));
                }
                break;

            case TYPE_AD:
                try {
                    // Only a NumberFormatException is caught here. A null pics array or an empty
                    // one still throws out of getView.
                    holder4.img.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (item.getPics()[0] != null) {
                        ImageLoader.setImage(context, holder4.img, item.getPics()[0]);
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }

                // The ad arrays are parallel: index i of ids, jumptypes, modules and urls all
                // describe the ad behind picture i. They are copied into final locals so the click
                // listener can use them later.
                final String[] ids0 = item.getIds();
                final String[] jumptypes0 = item.getJumptypes();
                final String[] modules0 = item.getModules();
                final String[] urls0 = item.getUrls();

                holder4.img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickad(ids0[0], jumptypes0[0], modules0[0], urls0[0]);
                    }
                });

                break;

            case TYPE_AD2:

                try {
                    // Commas in the title become full-width commas. The small label is fixed to
                    // the Chinese word for advertisement rather than a forum name.
                    viewHolder8.tv_content.setText(item.getTitle().replace(",", "，"));
                    viewHolder8.forumname.setText("广告");

                    // Any exception while filling the title or picture is only printed, and the
                    // click listener below is still attached.
                    if (item.getPics()[0] != null) {
                        // A URL ending in gif is loaded through the animated loader; anything else
                        // goes through the ordinary image loader.
                        if (item.getPics()[0].endsWith("gif")) {
                            ImageLoader.setGifImage(context, viewHolder8.imageView, item.getPics()[0]);
                        } else {

                            ImageLoader.setImage(context, viewHolder8.imageView, item.getPics()[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String[] ids2 = item.getIds();
                final String[] jumptypes2 = item.getJumptypes();
                final String[] modules2 = item.getModules();
                final String[] urls2 = item.getUrls();

                viewHolder8.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickad(ids2[0], jumptypes2[0], modules2[0], urls2[0]);
                    }
                });

                break;

            case TYPE_AD3:

                // Two-picture ads need at least two entries in pics and in each parallel array;
                // picture 0 and picture 1 open ad 0 and ad 1.
                String[] pics3 = item.getPics();
                ImageLoader.setImage(context, viewHolder7.imageView1, pics3[0]);
                ImageLoader.setImage(context, viewHolder7.imageView2, pics3[1]);


                final String[] ids3 = item.getIds();
                final String[] jumptypes3 = item.getJumptypes();
                final String[] modules3 = item.getModules();
                final String[] urls3 = item.getUrls();

                viewHolder7.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickad(ids3[0], jumptypes3[0], modules3[0], urls3[0]);
                    }
                });

                viewHolder7.imageView2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        clickad(ids3[1], jumptypes3[1], modules3[1], urls3[1]);
                    }
                });

                break;

            case TYPE_AD4:
                // Three-picture ads need at least three entries in pics and in each parallel
                // array, with picture i opening ad i.
                String[] pics4 = item.getPics();
                ImageLoader.setImage(context, viewHolder6.imageView1, pics4[0]);
                ImageLoader.setImage(context, viewHolder6.imageView2, pics4[1]);
                ImageLoader.setImage(context, viewHolder6.imageView3, pics4[2]);

                final String[] ids4 = item.getIds();
                final String[] jumptypes4 = item.getJumptypes();
                final String[] modules4 = item.getModules();
                final String[] urls4 = item.getUrls();

                viewHolder6.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickad(ids4[0], jumptypes4[0], modules4[0], urls4[0]);
                    }
                });


                viewHolder6.imageView2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        clickad(ids4[1], jumptypes4[1], modules4[1], urls4[1]);
                    }
                });
                viewHolder6.imageView3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        clickad(ids4[2], jumptypes4[2], modules4[2], urls4[2]);
                    }
                });

                break;
        }

        return convertView;
    }

    private void clickad(String id, String jumptype, String module, String url) {
        // The click is logged before any navigation and even when navigation fails. Concatenating
        // with an empty string turns a null id into the text "null".
        AdLogRequest.doAdLog(id + "");
        // A jumptype of "1" opens a module described by JSON text, and "2" opens a URL in
        // AppWebView. Any other value is only logged.
        if (jumptype.equals("1")) {
            String json = module;

            try {
                // The module JSON becomes a Moudle whose key and map build the Intent. Invalid
                // JSON is printed and nothing opens.
                Moudle moudle = Moudle.toBean(new JSONObject(json));
                String moudlekey = moudle.getModulekey();
                Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                // The mini-program key is checked before the null-intent test, so it works whether
                // or not packingIntent knows that key. The mini program's id and path come from
                // the map's "ghid" and "pages" entries, and the release build is requested through
                // the app-wide WeChat API object.
                if(moudlekey.equals("main_mini")){
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = (String) moudle.getMap().get("ghid");//传入小程序Id
                    req.path = (String) moudle.getMap().get("pages");//传入小程序路径
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    Cs090Application.wxapi.sendReq(req);
                }else if (intent == null) {
                    Toast.makeText(context, "当前客户端不支持此功能，请升级到最新版本",
                            Toast.LENGTH_SHORT).show();
                } else {
                    context.startActivity(intent);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (jumptype.equals("2")) {// 跳转到webview
            Intent intent = new Intent(context, AppWebView.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }


    // 查看高清大图监听类
    private class OnPicClickListenner implements View.OnClickListener {

        /**
         * Its own copy of the context, used to start the picture viewer.
         */
        private Context context;
        /**
         * Pictures the viewer shows, taken from get_attachment; lowPic holds the list thumbnails
         * from getAttachment.
         */
        private String[] pic;
        private String[] lowPic;
        private int index;

        /**
         * Leaves both arrays null and the index at 0, so onClick would send null picture extras.
         */
        public OnPicClickListenner(Context context) {
            super();
            this.context = context;
        }

        public OnPicClickListenner(Context context, String[] pic, String[] lowPic, int index) {
            super();
            this.context = context;
            this.pic = pic;
            this.lowPic = lowPic;
            this.index = index;

        }

        @Override
        public void onClick(View v) {
            // The viewer receives the start index, the full picture list, the thumbnail list and a
            // type of 4, along with two categories. These extra names are the contract with
            // ViewBigPicActivity and have to match what it reads.
            Intent intent = new Intent();
            intent.setClass(context, ViewBigPicActivity.class);
            intent.putExtra("CurrentPostion", index);
            intent.putExtra("Attachment", pic);
            intent.addCategory("Attachment");
            intent.addCategory("lowres");
            intent.putExtra("lowres", lowPic);
            intent.putExtra("type", 4);
            context.startActivity(intent);
        }
    }


    /**
     * Views of a post card with no image, found once at inflation and then kept in the row's tag.
     */
    private class ViewHolder1 {
        TextView content;
        TextView aname;
        TextView lasttime;
        TextView viewnum;
        TextView commentnum;
    }

    /**
     * Post card with a single thumbnail, sized from oneImgparams at inflation.
     */
    private class ViewHolder2 {
        TextView content;
        TextView aname;
        TextView lasttime;
        TextView viewnum;
        TextView commentnum;
        ImageView imageView;
    }

    /**
     * Post card with up to three thumbnails; img3 is hidden when the post has exactly two.
     */
    private class ViewHolder3 {
        TextView content;
        TextView aname;
        TextView lasttime;
        TextView viewnum;
        TextView commentnum;
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }

    /**
     * Single-picture ad row; title and label text sit beside a picture sized like a post
     * thumbnail.
     */
    private class ViewHolder8 {
        TextView tv_content;
        TextView forumname;
        ImageView imageView;
        RelativeLayout relative_content;

    }

    /**
     * Two-picture ad row, both pictures sized from twoImgparams.
     */
    private class ViewHolder7 {
        ImageView imageView1;
        ImageView imageView2;
    }

    /**
     * Three-picture ad row, each picture sized from oneImgparams with a 10 px top margin.
     */
    private class ViewHolder6 {
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        LinearLayout ll_ad4;
    }

    /**
     * Banner ad row, a full-width picture at a 0.24 height ratio.
     */
    private class Holder4 {
        ImageView img;
    }

}
