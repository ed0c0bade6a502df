/*
 * Feeds a list view with recommended forum posts and ads, choosing a row layout for each item from
 * how many attachment images it carries. getItemViewType classifies each item. getView then either
 * inflates and sizes the matching layout, or reuses a recycled row whose child views are cached in
 * a holder stored as the view's tag, and binds the item's text, counts and pictures through
 * ImageLoader. Image sizes are worked out once in the constructor from the screen width and shared
 * by every layout that shows pictures. Two optional callbacks, set from outside, receive taps on
 * the forum name and taps on the whole row.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.listenner.GoToThreadListListenner;
import com.cs090.android.listenner.IOnRecommendClick;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class IndexSearchAdapter extends BaseAdapter {

    private List<IndexRecommendForum> datas;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Must be larger than the highest type constant, because the list view expects getItemViewType
     * to return values from zero up to this count minus one; with TYPE_AD2 at 8, nine slots are
     * needed.
     */
    private static final int TYPE_COUNT = 9;

    public static final int TYPE_DATA_NOIMG = 0;

    public static final int TYPE_DATA_ONEIMG = 1;

    public static final int TYPE_DATA_THREEIMG = 2;

    public static final int TYPE_ARICLE_DATA_NOIMG = 3;

    public static final int TYPE_ARICLE_DATA_ONEIMG = 4;

    public static final int TYPE_ARICLE_DATA_THREEIMG = 5;

    public static final int TYPE_AD = 6;
    public static final int TYPE_AD2 = 8;

    /**
     * Used for a missing item; its row is a placeholder layout with no holder and nothing bound to
     * it.
     */
    private static final int TYPE_NULL = 7;

    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams oneImgparams;
    /**
     * Height of the text block beside a single image, set equal to the image height so the two
     * line up.
     */
    private int relcontentHeight;
    private int validAdWithd;
    /**
     * Whole-row tap callback; it is checked when a row is bound, so setting it later only affects
     * rows bound after that.
     */
    private IOnRecommendClick iOnRecommendClick;
    /**
     * Forum-name tap callback; it is checked when the tap happens, so it may be set or replaced
     * after rows are already bound.
     */
    private GoToThreadListListenner goToThreadListListenner;

    public IndexSearchAdapter(List<IndexRecommendForum> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        int screenwitdh = ScreenUtil.GetScreenWidth(context);
        validAdWithd = screenwitdh - ScreenUtil.dip2px(context, 20);
        // three images share one row; each keeps a 4:3 ratio
        int itemWithd = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 30);
        // Worked example: if itemWithd comes to 990 px, each image is 330 px wide and (int)(330 *
        // 0.75f) = 247 px tall, with the fraction dropped.
        int imgWithd = itemWithd / 3;
        relcontentHeight = (int) (imgWithd * 0.75f);
        // Serves as the size template for the single-image and second-ad rows, and the same
        // instance is applied directly to the outer images of the three-image rows.
        oneImgparams = new LinearLayout.LayoutParams(imgWithd,
                (int) (imgWithd * 0.75f));
    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    public List<IndexRecommendForum> getDatas() {
        return datas;
    }

    /**
     * Replaces the backing list and asks the list view to redraw; a null list shows zero rows
     * because getCount returns 0.
     */
    public void setDatas(List<IndexRecommendForum> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null for a null or empty list; for a non-empty list the position must be in range,
     * otherwise List.get throws.
     */
    public IndexRecommendForum getItem(int position) {
        if (datas == null || datas.size() <= 0) {
            return null;
        }
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        IndexRecommendForum item = getItem(position);
        // getItem returns null for an empty list, so this also falls to the placeholder type in
        // that case.
        if (datas.size() == 0 || item == null) {
            return TYPE_NULL;
        }

        // Classifies by attachment count: a null or empty array gives the text-only type, one
        // entry gives the one-image type, and two or more give the three-image type.
        String[] attachment = item.getAttachment();

        if (attachment == null) {
            return TYPE_DATA_NOIMG;
        } else {
            int len = attachment.length;
            if (len == 0) {
                return TYPE_DATA_NOIMG;
            } else if (len == 1) {
                // A lone attachment counts as a picture only if its string is longer than three
                // characters; for example, a three-character entry falls back to the text-only
                // row.
                return attachment[0].length() > 3 ? TYPE_DATA_ONEIMG : TYPE_DATA_NOIMG;
            } else {
                // Two attachments also land here; getView then hides the third image slot.
                return TYPE_DATA_THREEIMG;
            }

        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Works in three stages: build or recover the row's holder, bind the item according to its
     * type, and attach the row click listener. After the first stage, only the holder variable for
     * the current type is non-null, and the binding switch reads just that one.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        NoImgHolder noImgHolder = null;
        OneImgHolder oneImgHolder = null;
        ThreeImgHolder threeImgHolder = null;

        ArticleNoImgHolder articleNoImgHolder = null;
        ArticleOneImgHolder articleOneImgHolder = null;
        ArticleThreeImgHolder articleThreeImgHolder = null;

        AdHolder adHolder = null;

        AdHolder2 adHolder2 = null;

        final IndexRecommendForum item = getItem(position);

        int type = getItemViewType(position);
        // This is a fresh row: inflate the layout for the type, look up its children once, and
        // store them in a holder as the view's tag so later reuse skips findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_DATA_NOIMG:
                    noImgHolder = new NoImgHolder();
                    convertView = inflater.inflate(
                            R.layout.item_index_recommend_style1, null);

                    noImgHolder.content = ((TextView) convertView
                            .findViewById(R.id.content));
                    noImgHolder.forumname = ((TextView) convertView
                            .findViewById(R.id.forumname));
                    noImgHolder.viewnum = ((TextView) convertView
                            .findViewById(R.id.visnum));
                    noImgHolder.commentnum = ((TextView) convertView
                            .findViewById(R.id.comnum));
                    convertView.setTag(noImgHolder);
                    break;
                case TYPE_DATA_ONEIMG:
                    oneImgHolder = new OneImgHolder();
                    convertView = inflater.inflate(
                            R.layout.item_index_recommend_style2_new, null);

                    oneImgHolder.relative_content = ((RelativeLayout) convertView
                            .findViewById(R.id.relative_content));
                    oneImgHolder.ll_bottom_view = ((LinearLayout) convertView
                            .findViewById(R.id.ll_bottom_view));
                    oneImgHolder.content = ((TextView) convertView
                            .findViewById(R.id.content));
                    oneImgHolder.forumname = ((TextView) convertView
                            .findViewById(R.id.forumname));
                    oneImgHolder.viewnum = ((TextView) convertView
                            .findViewById(R.id.visnum));
                    oneImgHolder.commentnum = ((TextView) convertView
                            .findViewById(R.id.comnum));
                    oneImgHolder.imageView = ((ImageView) convertView
                            .findViewById(R.id.img));

                    // Gives the single image the shared width and 4:3 height; the params object is
                    // edited and then set back on the view.
                    LinearLayout.LayoutParams oneparams = (LinearLayout.LayoutParams) oneImgHolder.imageView
                            .getLayoutParams();
                    oneparams.height = oneImgparams.height;
                    oneparams.width = oneImgparams.width;

                    // The text block gets the same height as the image; its params object is
                    // edited in place and not set again.
                    LinearLayout.LayoutParams relparams = (LinearLayout.LayoutParams) oneImgHolder.relative_content
                            .getLayoutParams();
                    relparams.height = relcontentHeight;

                    oneImgHolder.imageView.setLayoutParams(oneparams);
                    convertView.setTag(oneImgHolder);

                    break;

                case TYPE_DATA_THREEIMG:
                    threeImgHolder = new ThreeImgHolder();
                    convertView = inflater.inflate(
                            R.layout.item_index_recommend_style3, null);

                    threeImgHolder.content = ((TextView) convertView
                            .findViewById(R.id.content));
                    threeImgHolder.forumname = ((TextView) convertView
                            .findViewById(R.id.forumname));
                    threeImgHolder.viewnum = ((TextView) convertView
                            .findViewById(R.id.visnum));
                    threeImgHolder.commentnum = ((TextView) convertView
                            .findViewById(R.id.comnum));
                    threeImgHolder.img1 = ((ImageView) convertView
                            .findViewById(R.id.img1));
                    threeImgHolder.img2 = ((ImageView) convertView
                            .findViewById(R.id.img2));
                    threeImgHolder.img3 = ((ImageView) convertView
                            .findViewById(R.id.img3));

                    // The middle image keeps its own params object, so its 5dp side margins stay
                    // off the outer two images, which take oneImgparams directly and so have no
                    // margins.
                    LinearLayout.LayoutParams midImgParams = (LinearLayout.LayoutParams) threeImgHolder.img2
                            .getLayoutParams();
                    midImgParams.height = oneImgparams.height;
                    midImgParams.width = oneImgparams.width;
                    int leftmagin = ScreenUtil.dip2px(context, 5);
                    midImgParams.rightMargin = leftmagin;
                    midImgParams.leftMargin = leftmagin;

                    threeImgHolder.img1.setLayoutParams(oneImgparams);
                    threeImgHolder.img2.setLayoutParams(midImgParams);
                    threeImgHolder.img3.setLayoutParams(oneImgparams);

                    convertView.setTag(threeImgHolder);
                    break;

                case TYPE_ARICLE_DATA_NOIMG:
                    articleNoImgHolder = new ArticleNoImgHolder();
                    convertView = inflater.inflate(
                            R.layout.item_index_recommend_style4, null);
                    articleNoImgHolder.tv_content = ((TextView) convertView
                            .findViewById(R.id.content));
                    articleNoImgHolder.forumname = ((TextView) convertView
                            .findViewById(R.id.forumname));
                    articleNoImgHolder.viewnum = ((TextView) convertView
                            .findViewById(R.id.visnum));
                    articleNoImgHolder.commentnum = ((TextView) convertView
                            .findViewById(R.id.comnum));
                    convertView.setTag(articleNoImgHolder);
                    break;

                case TYPE_ARICLE_DATA_ONEIMG:
                    articleOneImgHolder = new ArticleOneImgHolder();
                    convertView = inflater.inflate(
                            R.layout.item_index_recommend_style5, null);
                    articleOneImgHolder.relative_content = ((RelativeLayout) convertView
                            .findViewById(R.id.relative_content));
                    articleOneImgHolder.tv_content = ((TextView) convertView
                            .findViewById(R.id.content));
                    articleOneImgHolder.forumname = ((TextView) convertView
                            .findViewById(R.id.forumname));
                    articleOneImgHolder.viewnum = ((TextView) convertView
                            .findViewById(R.id.visnum));
                    articleOneImgHolder.commentnum = ((TextView) convertView
                            .findViewById(R.id.comnum));
                    articleOneImgHolder.imageView = ((ImageView) convertView
                            .findViewById(R.id.img));

                    // Same sizing as the single-image post row, except that the edited image
                    // params are not set back on the view.
                    LinearLayout.LayoutParams onearticleparams = (LinearLayout.LayoutParams) articleOneImgHolder.imageView
                            .getLayoutParams();
                    onearticleparams.height = oneImgparams.height;
                    onearticleparams.width = oneImgparams.width;
                    LinearLayout.LayoutParams relArticleParams = (LinearLayout.LayoutParams) articleOneImgHolder.relative_content
                            .getLayoutParams();
                    relArticleParams.height = relcontentHeight;

                    convertView.setTag(articleOneImgHolder);
                    break;

                case TYPE_ARICLE_DATA_THREEIMG:
                    articleThreeImgHolder = new ArticleThreeImgHolder();
                    convertView = inflater.inflate(
                            R.layout.item_index_recommend_style6, null);
                    articleThreeImgHolder.tv_content = ((TextView) convertView
                            .findViewById(R.id.content));
                    articleThreeImgHolder.forumname = ((TextView) convertView
                            .findViewById(R.id.forumname));
                    articleThreeImgHolder.viewnum = ((TextView) convertView
                            .findViewById(R.id.visnum));
                    articleThreeImgHolder.commentnum = ((TextView) convertView
                            .findViewById(R.id.comnum));
                    articleThreeImgHolder.img1 = ((ImageView) convertView
                            .findViewById(R.id.img1));
                    articleThreeImgHolder.img2 = ((ImageView) convertView
                            .findViewById(R.id.img2));
                    articleThreeImgHolder.img3 = ((ImageView) convertView
                            .findViewById(R.id.img3));

                    // Same three-across sizing as the post row: a separate params object with 5dp
                    // margins for the middle image, and the shared object for the outer images.
                    LinearLayout.LayoutParams midTreeArticleImgparams = (LinearLayout.LayoutParams) articleThreeImgHolder.img2
                            .getLayoutParams();
                    midTreeArticleImgparams.height = oneImgparams.height;
                    midTreeArticleImgparams.width = oneImgparams.width;
                    int margin = ScreenUtil.dip2px(context, 5);
                    midTreeArticleImgparams.rightMargin = margin;
                    midTreeArticleImgparams.leftMargin = margin;

                    articleThreeImgHolder.img1.setLayoutParams(oneImgparams);
                    articleThreeImgHolder.img2
                            .setLayoutParams(midTreeArticleImgparams);
                    articleThreeImgHolder.img3.setLayoutParams(oneImgparams);
                    convertView.setTag(articleThreeImgHolder);
                    break;

                case TYPE_AD:
                    // The first ad row holds only a picture, so its holder caches just that image
                    // view.
                    convertView = inflater.inflate(
                            R.layout.item_adver_index_recommend, null);
                    adHolder = new AdHolder();
                    adHolder.img = (ImageView) convertView
                            .findViewById(R.id.imageView1);
                    convertView.setTag(adHolder);
                    break;

                case TYPE_NULL:
                    // Placeholder row: no holder is tagged and nothing is bound below for this
                    // type.
                    convertView = inflater.inflate(R.layout.item_null, null);
                    break;
                case TYPE_AD2:
                    adHolder2 = new AdHolder2();
                    convertView = inflater.inflate(
                            R.layout.item_adver_index_ad2, null);
                    adHolder2.tv_content = (TextView) convertView.findViewById(R.id.content);
                    adHolder2.forumname = (TextView) convertView.findViewById(R.id.forumname);
                    adHolder2.imageView = (ImageView) convertView
                            .findViewById(R.id.img);

                    // The second ad's picture takes the same single-image size as the post rows.
                    LinearLayout.LayoutParams onearticleparams2 = (LinearLayout.LayoutParams) adHolder2.imageView
                            .getLayoutParams();
                    onearticleparams2.height = oneImgparams.height;
                    onearticleparams2.width = oneImgparams.width;
                    adHolder2.imageView.setLayoutParams(onearticleparams2);
                    convertView.setTag(adHolder2);

                    break;
            }
        } else {
            // The list view only hands back a recycled row that was created for the same view
            // type, so casting its tag to that type's holder matches what was stored.
            switch (type) {
                case TYPE_DATA_NOIMG:
                    noImgHolder = (NoImgHolder) convertView.getTag();
                    break;
                case TYPE_DATA_ONEIMG:
                    oneImgHolder = (OneImgHolder) convertView.getTag();
                    break;
                case TYPE_DATA_THREEIMG:
                    threeImgHolder = (ThreeImgHolder) convertView.getTag();
                    break;
                case TYPE_ARICLE_DATA_NOIMG:
                    articleNoImgHolder = (ArticleNoImgHolder) convertView
                            .getTag();
                    break;
                case TYPE_ARICLE_DATA_ONEIMG:
                    articleOneImgHolder = (ArticleOneImgHolder) convertView
                            .getTag();
                    break;
                case TYPE_ARICLE_DATA_THREEIMG:
                    articleThreeImgHolder = (ArticleThreeImgHolder) convertView
                            .getTag();
                    break;
                case TYPE_AD:
                    adHolder = (AdHolder) convertView.getTag();
                    break;

                case TYPE_AD2:
                    adHolder2 = (AdHolder2) convertView.getTag();
                    break;
            }
        }

        // Binding stage; the item from getItem is expected to be non-null for every type handled
        // here.
        switch (type) {
            case TYPE_DATA_NOIMG:
                // ASCII '?' and '!' in the subject are swapped for their full-width forms; the
                // article rows below show the subject unchanged.
                noImgHolder.content.setText(item.getSubject()
                        .replace("?", "？").replace("!", "！"));
                noImgHolder.viewnum.setText(item.getViews());
                noImgHolder.commentnum.setText(item.getReplies());
                noImgHolder.forumname.setText(item.getForumname());
                // A new listener is set on every bind, so a recycled row reports the current
                // item's forum name and fid; the callback field is checked only when the tap
                // happens.
                noImgHolder.forumname.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (goToThreadListListenner != null) {
                            goToThreadListListenner
                                    .onForumNameClickListenner(item.getForumname(),
                                            item.getFid());
                        }
                    }
                });
                break;
            case TYPE_DATA_ONEIMG:
                oneImgHolder.content.setText(item.getSubject()
                        .replace("?", "？").replace("!", "！"));
                oneImgHolder.viewnum.setText(item.getViews());
                oneImgHolder.commentnum.setText(item.getReplies());

                oneImgHolder.forumname.setText(item.getForumname());

                // A null forum name hides the whole bottom bar instead of leaving an empty label.
                if (item.getForumname() == null) {
                    oneImgHolder.ll_bottom_view.setVisibility(View.GONE);
                } else {
                    oneImgHolder.ll_bottom_view.setVisibility(View.VISIBLE);
                }

                // Reached only when getItemViewType found exactly one attachment longer than three
                // characters, so index 0 exists.
                String[] oneImgAttmment = item.getAttachment();
                ImageLoader.setImage(context, oneImgHolder.imageView,
                        oneImgAttmment[0]);
                oneImgHolder.forumname.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (goToThreadListListenner != null) {
                            goToThreadListListenner
                                    .onForumNameClickListenner(item.getForumname(),
                                            item.getFid());
                        }
                    }
                });
                break;
            case TYPE_DATA_THREEIMG:
                threeImgHolder.content.setText(item.getSubject()
                        .replace("?", "？").replace("!", "！"));
                threeImgHolder.viewnum.setText(item.getViews());
                threeImgHolder.commentnum.setText(item.getReplies());
                threeImgHolder.forumname.setText(item.getForumname());

                // The type guarantees at least two URLs, and only the first three are shown. With
                // exactly two, the third slot is made INVISIBLE rather than GONE, so the first two
                // keep their positions and widths; with four URLs, urls[3] is never loaded.
                String[] urls = item.getAttachment();
                int size = urls.length;
                ImageLoader.setImage(context, threeImgHolder.img1, urls[0]);
                ImageLoader.setImage(context, threeImgHolder.img2, urls[1]);
                if (size == 2) {
                    threeImgHolder.img3.setVisibility(View.INVISIBLE);
                } else {
                    // Made visible again because a recycled row may have hidden this slot for an
                    // earlier two-image item.
                    threeImgHolder.img3.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, threeImgHolder.img3, urls[2]);

                }

                threeImgHolder.forumname.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (goToThreadListListenner != null) {
                            goToThreadListListenner
                                    .onForumNameClickListenner(item.getForumname(),
                                            item.getFid());
                        }
                    }
                });
                break;

            case TYPE_ARICLE_DATA_NOIMG:
                articleNoImgHolder.tv_content.setText(item.getSubject());
                articleNoImgHolder.viewnum.setText(item.getViews());
                articleNoImgHolder.commentnum.setText(item.getReplies());
                articleNoImgHolder.forumname.setText(item.getForumname());
                break;

            case TYPE_ARICLE_DATA_ONEIMG:
                articleOneImgHolder.tv_content.setText(item.getSubject());
                articleOneImgHolder.viewnum.setText(item.getViews());
                articleOneImgHolder.commentnum.setText(item.getReplies());
                articleOneImgHolder.forumname.setText(item.getForumname());
                String[] articleOneImgAttachments = item.getAttachment();
                ImageLoader.setImage(context, articleOneImgHolder.imageView,
                        articleOneImgAttachments[0]);
                break;

            case TYPE_ARICLE_DATA_THREEIMG:
                articleThreeImgHolder.tv_content.setText(item.getSubject());
                articleThreeImgHolder.viewnum.setText(item.getViews());
                articleThreeImgHolder.commentnum.setText(item.getReplies());
                articleThreeImgHolder.forumname.setText(item.getForumname());
                String[] articleThreeImgAttachments = item.getAttachment();
                // Same two-or-three image handling as the post row: the third slot is hidden when
                // only two URLs exist.
                int threeiszie = articleThreeImgAttachments.length;

                ImageLoader.setImage(context, articleThreeImgHolder.img1,
                        articleThreeImgAttachments[0]);
                ImageLoader.setImage(context, articleThreeImgHolder.img2,
                        articleThreeImgAttachments[1]);
                if (threeiszie == 2) {
                    articleThreeImgHolder.img3.setVisibility(View.INVISIBLE);
                } else {
                    articleThreeImgHolder.img3.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, articleThreeImgHolder.img3,
                            articleThreeImgAttachments[2]);
                }
                break;

            case TYPE_AD:
                // Any exception while loading the ad picture is printed, and the row is left as it
                // is.
                try {
                    ImageLoader.setImage(context, adHolder.img, item.getPic());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_AD2:
                // The ad title gets the same full-width punctuation swap as post subjects, and the
                // forum-name slot shows a fixed label.
                adHolder2.tv_content.setText(item.getTitle().replace("?", "？").replace("!", "！"));
                adHolder2.forumname.setText("广告");
                String picurl = item.getPic();
                // URLs ending in "gif" go to the animated-image loader; a null URL loads nothing.
                if (picurl != null && picurl.endsWith("gif")) {
                    ImageLoader.setGifImage(context, adHolder2.imageView, item.getPic());
                } else if (picurl != null) {
                    ImageLoader.setImage(context, adHolder2.imageView, item.getPic());
                }

                break;
        }

        // The row listener is attached only when the callback is set at bind time; it passes the
        // bound item, and each bind replaces the listener so recycled rows report their current
        // item.
        if (iOnRecommendClick != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnRecommendClick.onRecommendClick(item);
                }
            });
        }

        return convertView;
    }

    public IOnRecommendClick getiOnRecommendClick() {
        return iOnRecommendClick;
    }

    public void setiOnRecommendClick(IOnRecommendClick iOnRecommendClick) {
        this.iOnRecommendClick = iOnRecommendClick;
    }

    /**
     * Caches the child views of the text-only post row so binding does not repeat findViewById.
     */
    private class NoImgHolder {
        TextView forumname;
        TextView content;
        TextView viewnum;
        TextView commentnum;
    }

    /**
     * Also keeps the text block and bottom bar, which the one-image row resizes or hides.
     */
    private class OneImgHolder {
        TextView forumname;
        TextView content;
        TextView viewnum;
        TextView commentnum;
        ImageView imageView;
        RelativeLayout relative_content;
        LinearLayout ll_bottom_view;
    }

    /**
     * Holds the three image slots; the third may be hidden when an item has only two pictures.
     */
    private class ThreeImgHolder {
        TextView forumname;
        TextView content;
        TextView viewnum;
        TextView commentnum;
        ImageView img1;
        ImageView img2;
        ImageView img3;

    }

    private class ArticleNoImgHolder {
        TextView forumname;
        TextView tv_content;
        TextView viewnum;
        TextView commentnum;
    }

    private class ArticleOneImgHolder {
        TextView forumname;
        TextView tv_content;
        TextView viewnum;
        TextView commentnum;
        ImageView imageView;
        RelativeLayout relative_content;

    }

    private class ArticleThreeImgHolder {
        TextView forumname;
        TextView tv_content;
        TextView viewnum;
        TextView commentnum;
        ImageView img1;
        ImageView img2;
        ImageView img3;

    }

    private class ImageHolder {
        ImageView imageView;
        ImageView imageView2;
        ImageView imageView3;
    }

    private class AdHolder {
        ImageView img;
    }

    private class AdHolder2 {
        ImageView imageView;
        TextView forumname;
        TextView tv_content;
        RelativeLayout relative_content;

    }

    public GoToThreadListListenner getGoToThreadListListenner() {
        return goToThreadListListenner;
    }

    public void setGoToThreadListListenner(
            GoToThreadListListenner goToThreadListListenner) {
        this.goToThreadListListenner = goToThreadListListenner;
    }
}
