/*
 * Feeds a list view with recommended index items and picks a row layout for each one. The layouts
 * cover forum posts and articles with no, one or up to three images, two kinds of advertisement, a
 * blank row, and a horizontal strip of top ads. getItemViewType classifies an item from its fid,
 * showtype and attachment count. getView uses that type to inflate and tag a holder for a fresh
 * row, or to read the holder back from a recycled row, and then binds text, images and listeners.
 * Thumbnail sizes are computed once in the constructor from the screen width and shared by every
 * row, and clicks go to two optional listeners registered through setters.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.R;
import com.cs090.android.constant.Constant;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.entity.TopAd;
import com.cs090.android.listenner.GoToThreadListListenner;
import com.cs090.android.listenner.IOnRecommendClick;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

/**
 * 首页适配器
 */
public class IndexRecommendForumAdapter extends BaseAdapter {
    /**
     * Rows shown by the list; may be null, in which case getCount reports zero rows.
     */
    private List<IndexRecommendForum> datas;

    /**
     * Top ads handed to the horizontal strip row; replacing them through setTopAds does not
     * refresh the list by itself.
     */
    private List<TopAd> advertisements;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Width and height for each thumbnail, set as one shared instance on the first and third
     * images of every three-image row, so mutating it would resize all of them at once.
     */
    private LayoutParams oneImgparams;
    private LayoutParams params;
    /**
     * Height forced on the text block beside a single image, equal to the thumbnail height so both
     * line up.
     */
    private int relcontentHeight;
    private int validAdWithd;

    /**
     * View type ids; each must stay below TYPE_COUNT, because the list only accepts types from
     * zero to getViewTypeCount() minus one.
     */
    public static final int TYPE_DATA_NOIMG = 0;
    public static final int TYPE_DATA_ONEIMG = 1;
    public static final int TYPE_DATA_THREEIMG = 2;
    public static final int TYPE_ARICLE_DATA_NOIMG = 3;
    public static final int TYPE_ARICLE_DATA_ONEIMG = 4;
    public static final int TYPE_ARICLE_DATA_THREEIMG = 5;
    public static final int TYPE_AD = 6;
    public static final int TYPE_AD2 = 8;
    public static final int TYPE_RECYCLEVIEW = 9;
    /**
     * Returned when no other type applies, such as a null item; it gets a blank layout and no
     * binding.
     */
    private static final int TYPE_NULL = 7;

    /**
     * Ten because the ids above run from 0 to 9; adding a type with a higher id needs this raised
     * too.
     */
    private static final int TYPE_COUNT = 10;
    private IOnRecommendClick iOnRecommendClick;
    private GoToThreadListListenner goToThreadListListenner;

    public List<TopAd> getTopAds() {
        return advertisements;
    }

    public void setTopAds(List<TopAd> advertisements) {
        this.advertisements = advertisements;
    }

    /**
     * Builds the adapter without top ads; the strip row then receives whatever setTopAds supplies,
     * which is null until it is called.
     */
    public IndexRecommendForumAdapter(List<IndexRecommendForum> datas, Context context) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);

        int screenWidth = ScreenUtil.GetScreenWidth(context);

        this.validAdWithd = screenWidth - ScreenUtil.dip2px(context, 20);

        // Splits the screen width minus 30dp into three equal thumbnails; for example a 1080px
        // screen at density 3 gives (1080 - 90) / 3 = 330px wide.
        int imgViewValidWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 30);
        int imgWidth = (int) (imgViewValidWidth / 3);

        // Thumbnails use a 4:3 ratio: 330px wide gives 330 * 0.75 = 247.5, truncated to 247px
        // high.
        this.relcontentHeight = (int) (imgWidth * 0.75f);

        oneImgparams = new LayoutParams(imgWidth, (int) (imgWidth * 0.75f));

    }

    /**
     * Same sizing as the two-argument constructor, plus the ads for the horizontal strip row.
     */
    public IndexRecommendForumAdapter(List<IndexRecommendForum> datas, List<TopAd> advertisements, Context context) {
        super();
        this.datas = datas;
        this.advertisements = advertisements;
        this.context = context;
        inflater = LayoutInflater.from(context);

        int screenWidth = ScreenUtil.GetScreenWidth(context);

        this.validAdWithd = screenWidth - ScreenUtil.dip2px(context, 20);

        int imgViewValidWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 30);
        int imgWidth = (int) (imgViewValidWidth / 3);

        this.relcontentHeight = (int) (imgWidth * 0.75f);

        oneImgparams = new LayoutParams(imgWidth, (int) (imgWidth * 0.75f));

    }

    public List<IndexRecommendForum> getDatas() {
        return datas;
    }

    /**
     * Replaces the list and redraws at once; the list is held by reference, so later changes to it
     * show up on the next redraw.
     */
    public void setDatas(List<IndexRecommendForum> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data yields zero rows, so the list never asks for a view in that case.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public IndexRecommendForum getItem(int position) {
        // Returns null for a null or empty list instead of throwing; a position past the end of a
        // non-empty list still throws from List.get.
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as TYPE_NULL, which is what a null item yields.
        int type = TYPE_NULL;
        IndexRecommendForum card = getItem(position);

        if (datas.size() != 0 && card != null) {
            // 说明是广告
            if (TextUtils.isEmpty(card.getFid())) {
                // An item with a null or empty fid is an ad: showtype 0 picks the image-only ad, 1
                // the ad with title and thumbnail, and any other showtype falls through to the
                // checks below.
                int showtypes = card.getShowtype();
                if (showtypes == 0) {
                    return TYPE_AD;

                } else if (showtypes == 1)
                    return TYPE_AD2;

            }
            // 说明是文章
            if (TextUtils.equals(Constant.INVAID_BBS_ID, card.getFid())) {
                // An item whose fid equals Constant.INVAID_BBS_ID is an article and gets an
                // article layout by attachment count; a null attachment array drops it to the
                // forum text-only layout, which also gives it a tappable forum name.
                String[] img = card.getAttachment();
                if (img != null) {
                    if (img.length == 0) {

                        type = TYPE_ARICLE_DATA_NOIMG;
                    } else if (img.length == 1) {
                        type = TYPE_ARICLE_DATA_ONEIMG;
                    } else {
                        type = TYPE_ARICLE_DATA_THREEIMG;
                    }

                } else {
                    type = TYPE_DATA_NOIMG;
                }

            } else {
                // Forum posts: a null array or zero attachments map to the text-only row, one to
                // the single-image row, and two or more to the three-image row, so four
                // attachments still give TYPE_DATA_THREEIMG with only the first three shown.
                String[] img = card.getAttachment();
                if (img != null) {
                    if (img.length == 0) {
                        type = TYPE_DATA_NOIMG;
                    } else if (img.length == 1) {
                        type = TYPE_DATA_ONEIMG;
                    } else {
                        type = TYPE_DATA_THREEIMG;
                    }

                } else {
                    type = TYPE_DATA_NOIMG;
                }
            }
        }

        return type;

    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's type gets filled in; the rest stay null and the
        // binding switch below never touches them.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        Holder4 holder4 = null;
        ViewHolder5 viewHolder5 = null;
        ViewHolder6 viewHolder6 = null;
        ViewHolder7 viewHolder7 = null;
        ViewHolder8 viewHolder8 = null;
        ViewHolder9 viewHolder9 = null;

        // Final so the click listeners created below capture the item for this position.
        final IndexRecommendForum item = getItem(position);
        // A recycled convertView is only handed back for a row of the same type, which is what
        // makes the getTag casts in the reuse branch match.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_DATA_NOIMG:
                    viewHolder1 = new ViewHolder1();
                    // Inflating with a null root drops the layout root's own params; the list
                    // supplies params when the row is attached.
                    convertView = inflater.inflate(R.layout.item_index_recommend_style1, null);
                    viewHolder1.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder1.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder1.viewnum = (TextView) convertView.findViewById(R.id.visnum);
                    viewHolder1.commentnum = (TextView) convertView.findViewById(R.id.comnum);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_DATA_ONEIMG:
                    viewHolder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.item_index_recommend_style2_new, null);
                    viewHolder2.relative_content = (RelativeLayout) convertView.findViewById(R.id.relative_content);
                    viewHolder2.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder2.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder2.viewnum = (TextView) convertView.findViewById(R.id.visnum);
                    viewHolder2.commentnum = (TextView) convertView.findViewById(R.id.comnum);
                    viewHolder2.imageView = (ImageView) convertView.findViewById(R.id.img);
                    // The cast assumes the image's parent in the layout is a LinearLayout; the
                    // image is resized to the shared thumbnail size and the text block is forced
                    // to the same height.
                    LayoutParams temp = (LayoutParams) viewHolder2.imageView.getLayoutParams();
                    temp.height = oneImgparams.height;
                    temp.width = oneImgparams.width;
                    LayoutParams relPara = (LayoutParams) viewHolder2.relative_content.getLayoutParams();
                    relPara.height = relcontentHeight;

                    viewHolder2.imageView.setLayoutParams(temp);

                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_DATA_THREEIMG:
                    viewHolder3 = new ViewHolder3();
                    convertView = inflater.inflate(R.layout.item_index_recommend_style3, null);
                    viewHolder3.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder3.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder3.viewnum = (TextView) convertView.findViewById(R.id.visnum);
                    viewHolder3.commentnum = (TextView) convertView.findViewById(R.id.comnum);
                    viewHolder3.img1 = (ImageView) convertView.findViewById(R.id.img1);
                    viewHolder3.img2 = (ImageView) convertView.findViewById(R.id.img2);
                    viewHolder3.img3 = (ImageView) convertView.findViewById(R.id.img3);

                    // The middle image keeps its own params, resized and given 5dp margins on each
                    // side, while the outer two share oneImgparams; three thumbnails plus 10dp of
                    // margins then fill about the screen width minus 20dp.
                    LayoutParams midparams = (LayoutParams) viewHolder3.img2.getLayoutParams();

                    midparams.height = oneImgparams.height;
                    midparams.width = oneImgparams.width;
                    midparams.rightMargin = midparams.leftMargin = ScreenUtil.dip2px(context, 5);

                    viewHolder3.img1.setLayoutParams(oneImgparams);
                    viewHolder3.img2.setLayoutParams(midparams);
                    viewHolder3.img3.setLayoutParams(oneImgparams);

                    convertView.setTag(viewHolder3);
                    break;
                case TYPE_AD:
                    // Image-only ad row; its picture is loaded in the binding step.
                    convertView = inflater.inflate(R.layout.item_adver_index_recommend, null);
                    holder4 = new Holder4();
                    holder4.img = (ImageView) convertView.findViewById(R.id.imageView1);
                    convertView.setTag(holder4);
                    break;
                case TYPE_ARICLE_DATA_NOIMG:
                    viewHolder5 = new ViewHolder5();
                    convertView = inflater.inflate(R.layout.item_index_recommend_style4, null);
                    viewHolder5.tv_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder5.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder5.viewnum = (TextView) convertView.findViewById(R.id.visnum);
                    viewHolder5.commentnum = (TextView) convertView.findViewById(R.id.comnum);
                    convertView.setTag(viewHolder5);
                    break;
                case TYPE_ARICLE_DATA_ONEIMG:
                    viewHolder6 = new ViewHolder6();
                    convertView = inflater.inflate(R.layout.item_index_recommend_style5, null);
                    viewHolder6.relative_content = (RelativeLayout) convertView.findViewById(R.id.relative_content);
                    viewHolder6.tv_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder6.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder6.viewnum = (TextView) convertView.findViewById(R.id.visnum);
                    viewHolder6.commentnum = (TextView) convertView.findViewById(R.id.comnum);
                    viewHolder6.imageView = (ImageView) convertView.findViewById(R.id.img);
                    // Unlike the forum single-image row, the resized params are not passed back
                    // through setLayoutParams; the same object is still the view's params, so the
                    // new size is used when the fresh row is first laid out.
                    LayoutParams temp2 = (LayoutParams) viewHolder6.imageView.getLayoutParams();
                    temp2.height = oneImgparams.height;
                    temp2.width = oneImgparams.width;
                    LayoutParams relPara2 = (LayoutParams) viewHolder6.relative_content.getLayoutParams();
                    relPara2.height = relcontentHeight;
                    convertView.setTag(viewHolder6);
                    break;
                case TYPE_ARICLE_DATA_THREEIMG:
                    viewHolder7 = new ViewHolder7();
                    convertView = inflater.inflate(R.layout.item_index_recommend_style6, null);
                    viewHolder7.tv_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder7.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder7.viewnum = (TextView) convertView.findViewById(R.id.visnum);
                    viewHolder7.commentnum = (TextView) convertView.findViewById(R.id.comnum);
                    viewHolder7.img1 = (ImageView) convertView.findViewById(R.id.img1);
                    viewHolder7.img2 = (ImageView) convertView.findViewById(R.id.img2);
                    viewHolder7.img3 = (ImageView) convertView.findViewById(R.id.img3);
                    LayoutParams midparams2 = (LayoutParams) viewHolder7.img2.getLayoutParams();

                    midparams2.height = oneImgparams.height;
                    midparams2.width = oneImgparams.width;
                    midparams2.rightMargin = midparams2.leftMargin = ScreenUtil.dip2px(context, 5);
                    viewHolder7.img1.setLayoutParams(oneImgparams);
                    viewHolder7.img2.setLayoutParams(midparams2);
                    viewHolder7.img3.setLayoutParams(oneImgparams);
                    convertView.setTag(viewHolder7);
                    break;
                case TYPE_AD2:
                    viewHolder8 = new ViewHolder8();
                    convertView = inflater.inflate(R.layout.item_adver_index_ad2, null);
                    viewHolder8.tv_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder8.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    viewHolder8.imageView = (ImageView) convertView.findViewById(R.id.img);

                    // The ad thumbnail uses the same size as post thumbnails, but no text-block
                    // height is forced here.
                    LayoutParams temp3 = (LayoutParams) viewHolder8.imageView.getLayoutParams();
                    temp3.height = oneImgparams.height;
                    temp3.width = oneImgparams.width;
                    viewHolder8.imageView.setLayoutParams(temp3);
                    convertView.setTag(viewHolder8);
                    break;
                case TYPE_NULL:
                    // The blank row gets no tag, so on reuse the default branches leave every
                    // holder null and nothing is bound.
                    convertView = inflater.inflate(R.layout.item_null, null);
                    break;
                case TYPE_RECYCLEVIEW:
                    viewHolder9 = new ViewHolder9();
                    // Holds a RecyclerView whose adapter is created during binding, not here.
                    convertView = inflater.inflate(R.layout.item_recyclerview_index_recommend, null);
                    viewHolder9.recyclerView = (RecyclerView) convertView.findViewById(R.id.item_recyclerview);
                    convertView.setTag(viewHolder9);
                    break;
                default:
                    break;
            }

        } else {
            // Recycled row: the holder stored by setTag when the row was first inflated is read
            // back.
            switch (type) {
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
                case TYPE_ARICLE_DATA_NOIMG:
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                    break;
                case TYPE_ARICLE_DATA_ONEIMG:
                    viewHolder6 = (ViewHolder6) convertView.getTag();
                    break;
                case TYPE_ARICLE_DATA_THREEIMG:
                    viewHolder7 = (ViewHolder7) convertView.getTag();
                    break;
                case TYPE_AD2:
                    viewHolder8 = (ViewHolder8) convertView.getTag();
                    break;
                case TYPE_RECYCLEVIEW:
                    viewHolder9 = (ViewHolder9) convertView.getTag();
                    break;
                default:
                    break;
            }

        }

        switch (type) {
            case TYPE_DATA_NOIMG:
                // Forum titles have ASCII ? and ! replaced by their full-width forms; article
                // titles below are shown unchanged.
                viewHolder1.content.setText(item.getSubject().replace("?", "？").replace("!", "！"));
                viewHolder1.viewnum.setText(item.getViews());
                viewHolder1.commentnum.setText(item.getReplies());
                viewHolder1.forumname.setText(item.getForumname());


                // The forum-name listener reads goToThreadListListenner at click time, so it works
                // even if the listener is registered after the row was bound; it passes this
                // item's forum name and fid.
                viewHolder1.forumname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (goToThreadListListenner != null) {
                            goToThreadListListenner.onForumNameClickListenner(item.getForumname(), item.getFid());
                        }
                    }
                });
                break;
            case TYPE_DATA_ONEIMG:

                viewHolder2.content.setText(item.getSubject().replace("?", "？").replace("!", "！"));
                viewHolder2.viewnum.setText(item.getViews());
                viewHolder2.commentnum.setText(item.getReplies());
                viewHolder2.forumname.setText(item.getForumname());

                String[] attachmentone = item.getAttachment();

                // The type guarantees exactly one attachment here, so index 0 exists.
                ImageLoader.setImage(context, viewHolder2.imageView, attachmentone[0]);
                viewHolder2.forumname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (goToThreadListListenner != null) {
                            goToThreadListListenner.onForumNameClickListenner(item.getForumname(), item.getFid());
                        }
                    }
                });
                break;
            case TYPE_DATA_THREEIMG:
                viewHolder3.content.setText(item.getSubject().replace("?", "？").replace("!", "！"));
                viewHolder3.viewnum.setText(item.getViews());
                viewHolder3.commentnum.setText(item.getReplies());
                viewHolder3.forumname.setText(item.getForumname());
                String[] attachment = item.getAttachment();
                // The type guarantees at least two attachments; with exactly two the third slot is
                // made INVISIBLE so it keeps its space, otherwise the third image is loaded and
                // any beyond it are ignored.
                int length = attachment.length;
                ImageLoader.setImage(context, viewHolder3.img1, attachment[0]);

                ImageLoader.setImage(context, viewHolder3.img2, attachment[1]);

                if (length == 2) {
                    viewHolder3.img3.setVisibility(View.INVISIBLE);
                } else {
                    // Visibility is set on every bind because a recycled row may have been hidden
                    // for a two-image item.
                    viewHolder3.img3.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, viewHolder3.img3, attachment[2]);
                }


                viewHolder3.forumname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (goToThreadListListenner != null) {
                            goToThreadListListenner.onForumNameClickListenner(item.getForumname(), item.getFid());
                        }
                    }
                });

                break;
            case TYPE_AD:
                // A null picture skips loading, and any exception from the image loader is printed
                // and swallowed so one bad ad cannot stop the list from drawing.
                try {
                    if (item.getPic() != null)
                        ImageLoader.setImage(context, holder4.img, item.getPic());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_ARICLE_DATA_NOIMG:
                // Article rows set no forum-name click listener.
                viewHolder5.tv_content.setText(item.getSubject());
                viewHolder5.viewnum.setText(item.getViews());
                viewHolder5.commentnum.setText(item.getReplies());
                viewHolder5.forumname.setText(item.getForumname());
                break;
            case TYPE_ARICLE_DATA_ONEIMG:

                viewHolder6.tv_content.setText(item.getSubject());
                viewHolder6.viewnum.setText(item.getViews());
                viewHolder6.commentnum.setText(item.getReplies());
                viewHolder6.forumname.setText(item.getForumname());

                String[] attachmentone2 = item.getAttachment();

                ImageLoader.setImage(context, viewHolder6.imageView, attachmentone2[0]);
                break;
            case TYPE_ARICLE_DATA_THREEIMG:

                viewHolder7.tv_content.setText(item.getSubject());
                viewHolder7.viewnum.setText(item.getViews());
                viewHolder7.commentnum.setText(item.getReplies());
                viewHolder7.forumname.setText(item.getForumname());
                String[] attachment2 = item.getAttachment();

                // Same two-or-three image rule as the forum three-image row.
                int length2 = attachment2.length;

                ImageLoader.setImage(context, viewHolder7.img1, attachment2[0]);
                ImageLoader.setImage(context, viewHolder7.img2, attachment2[1]);

                if (length2 == 2) {
                    viewHolder7.img3.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder7.img3.setVisibility(View.VISIBLE);

                    ImageLoader.setImage(context, viewHolder7.img3, attachment2[2]);

                }
                break;
            case TYPE_AD2:
                viewHolder8.tv_content.setText(item.getTitle().replace("?", "？").replace("!", "！"));

                // A null or empty description falls back to the fixed label "广告" on the second
                // line.
                if (item.getDescription() != null && item.getDescription().length() > 0) {
                    viewHolder8.forumname.setText(item.getDescription());
                } else {
                    viewHolder8.forumname.setText("广告");
                }


                String pic = item.getPic();

                // A picture URL ending in "gif" (case-sensitive) goes through the GIF loader, any
                // other non-null URL uses the static loader, and a null URL loads nothing.
                if (pic != null && pic.endsWith("gif")) {
                    ImageLoader.setGifImage(context, viewHolder8.imageView, item.getPic());

                } else if (pic != null) {
                    ImageLoader.setImage(context, viewHolder8.imageView, item.getPic());

                }


                break;
            case TYPE_RECYCLEVIEW:
                // A new horizontal layout manager and strip adapter are built on each bind of this
                // row, fed with the current advertisements; tapping an ad shows a toast of its
                // title followed by "s".
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolder9.recyclerView.setLayoutManager(linearLayoutManager);
                IndexIndustryLifeAdapter indexIndustryLifeAdapter = new IndexIndustryLifeAdapter(context, advertisements);
                indexIndustryLifeAdapter.setiTopAdClick(new IndexIndustryLifeAdapter.ITopAdClick() {
                    @Override
                    public void onAdClick(TopAd topAd) {
                        Toast.makeText(context, topAd.getTitle() + "s", Toast.LENGTH_SHORT).show();
                    }
                });
                viewHolder9.recyclerView.setAdapter(indexIndustryLifeAdapter);
                break;
            default:
                break;
        }

        // The row click listener is attached only if iOnRecommendClick is set when the row binds,
        // and it captures this row's item, so a listener registered later reaches a row only after
        // that row is rebound.
        if (iOnRecommendClick != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iOnRecommendClick.onRecommendClick(item);
                }
            });
        }

        return convertView;

    }

    /**
     * Holder for text-only forum rows.
     */
    private class ViewHolder1 {
        TextView content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
    }

    /**
     * Holder for single-image forum rows; relative_content is the text block whose height matches
     * the image.
     */
    private class ViewHolder2 {
        TextView content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
        ImageView imageView;
        RelativeLayout relative_content;
    }

    /**
     * Holder for three-image forum rows.
     */
    private class ViewHolder3 {
        TextView content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }

    /**
     * Holders 5 to 7 mirror 1 to 3 for article rows, with the title view named tv_content.
     */
    private class ViewHolder5 {
        TextView tv_content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
    }

    private class ViewHolder6 {
        TextView tv_content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
        ImageView imageView;
        RelativeLayout relative_content;
    }

    private class ViewHolder7 {
        TextView tv_content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }

    /**
     * Holder for title-and-thumbnail ads; forumname shows the ad description.
     */
    private class ViewHolder8 {
        TextView tv_content;
        TextView forumname;
        RelativeLayout relative_content;
        ImageView imageView;
    }

    /**
     * Holder for the horizontal strip row.
     */
    private class ViewHolder9 {
        RecyclerView recyclerView;
        ImageView imageView;
    }

    /**
     * Holder for image-only ads.
     */
    private class Holder4 {
        ImageView img;
    }

    public IOnRecommendClick getiOnRecommendClick() {
        return iOnRecommendClick;
    }

    public void setiOnRecommendClick(IOnRecommendClick iOnRecommendClick) {
        this.iOnRecommendClick = iOnRecommendClick;
    }

    public GoToThreadListListenner getGoToThreadListListenner() {
        return goToThreadListListenner;
    }

    /**
     * Read at click time, so it takes effect at once for rows already shown.
     */
    public void setGoToThreadListListenner(GoToThreadListListenner goToThreadListListenner) {
        this.goToThreadListListenner = goToThreadListListenner;
    }


}
