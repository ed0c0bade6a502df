/*
 * Feeds a hot-posts list with cards in six layouts: text only, one image, two or three images, two
 * advertisement styles and an empty placeholder. getItemViewType classifies each FormCard from its
 * subject, showtype and attachment count. getView uses that type three times: to inflate and size
 * a new row, to fetch the matching holder from a recycled row, and to bind the card's data. Image
 * sizes are computed once in the constructor from the screen width and shared by every row.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.entity.FormCard;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class ForumHotCardAdapter extends BaseAdapter {

    /**
     * These are the values getItemViewType returns; they need not be consecutive, but each must
     * stay below TYPE_COUNT.
     */
    public static final int TYPE_AD = 3;//广告的item
    public static final int TYPE_AD2 = 8;//广告的item
    public static final int TYPE_DATA_NOIMG = 0;
    public static final int TYPE_DATA_ONEIMG = 1;
    public static final int TYPE_DATA_THREEIMG = 2;
    private static final int TYPE_NULL = 4;
    /**
     * getViewTypeCount returns this, and the list accepts type values only from 0 to count minus
     * one, so 9 is needed for TYPE_AD2 = 8.
     */
    private static final int TYPE_COUNT = 9;
    private int oneImageGridWidth = 0;
    private LinearLayout.LayoutParams params;
    private List<FormCard> datas;
    private Context context;
    private LayoutInflater inflater;
    private int gridviewWidth = 0;
    private int validAdWithd;
    private Typeface t;
    private LinearLayout.LayoutParams oneImgparams;
    /**
     * Height given to the one-image row's text block so that it matches the thumbnail height.
     */
    private int relcontent_height;

    public ForumHotCardAdapter(List<FormCard> datas, Context context) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // gridviewWidth and validAdWithd are the screen width less 20dp, and oneImageGridWidth is
        // a third of that.
        int screenWidth = ScreenUtil.GetScreenWidth(context);
        validAdWithd = gridviewWidth = screenWidth - ScreenUtil.dip2px(context, 20);
        oneImageGridWidth = gridviewWidth / 3;
        //获取字体
        t = StrUtils.getIconTypeface(context);

        // Thumbnails split the screen width less 30dp into three equal columns with a 4:3 shape.
        // Example: a 1080 px screen where 30dp is 90 px gives 990, an imgWidth of 330 and a height
        // of (int) 247.5 = 247.
        int imgViewValidWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 30);
        int imgWidth = imgViewValidWidth / 3;
        relcontent_height = (int) (imgWidth * 0.75f);
        // This single LayoutParams instance is set directly on img1 and img3 of every three-image
        // row, so changing its fields resizes all of them.
        oneImgparams = new LinearLayout.LayoutParams(imgWidth, (int) (imgWidth * 0.75f));

    }


    public List<FormCard> getDatas() {
        return datas;
    }

    /**
     * Swaps the list and calls notifyDataSetChanged so every row is classified and bound again.
     */
    public void setDatas(List<FormCard> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public FormCard getItem(int position) {
        // Null for a null or empty list.
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }


    /**
     * A card with an empty subject is TYPE_AD when showtype is 0 and TYPE_AD2 when it is 1. With a
     * null subject and any other showtype it is TYPE_NULL. Otherwise the attachment count decides,
     * and this includes an empty but non-null subject. Example: subject "", showtype 2 and one
     * attachment give TYPE_DATA_ONEIMG.
     */
    @Override
    public int getItemViewType(int position) {
        final FormCard card = getItem(position);
        int per = TYPE_NULL;
        // An empty list or a null card yields TYPE_NULL.
        if (datas.size() != 0) {
            if (card == null) {
                return per;
            } else if (TextUtils.isEmpty(card.getSubject())) {

                int showtypes = card.getShowtype();
                if (showtypes == 0) {
                    return TYPE_AD;
                } else if (showtypes == 1) {
                    return TYPE_AD2;
                } else if (card.getSubject() == null) {
                    return per;
                }
            }
            final String[] img = card.getAttachment();
            if (img != null) {
                int length = img.length;
                // 0 attachments give TYPE_DATA_NOIMG, 1 gives TYPE_DATA_ONEIMG, and 2 or more give
                // TYPE_DATA_THREEIMG; a null array counts as none.
                per = length == 0 ? TYPE_DATA_NOIMG : (length == 1 ? TYPE_DATA_ONEIMG : TYPE_DATA_THREEIMG);
            } else {
                per = TYPE_DATA_NOIMG;
            }
        }
        return per;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The list hands back only a recycled row that was inflated for the same type, so the tag cast
     * in the else branch matches the holder class created for that type in the first branch.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FormCard item = getItem(position);
        int type = getItemViewType(position);
        View item_content = null;
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder8 holder8_ = null;
        Holder4 holder4 = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_DATA_NOIMG:
                    viewHolder1 = new ViewHolder1();
                    item_content = inflater.inflate(R.layout.item_form_hot_list_card_style1, null);
                    viewHolder1.content = (TextView) item_content.findViewById(R.id.content);
                    viewHolder1.forumname = (TextView) item_content.findViewById(R.id.forumname);
                    viewHolder1.viewnum = (TextView) item_content.findViewById(R.id.visnum);
                    viewHolder1.commentnum = (TextView) item_content.findViewById(R.id.comnum);
                    item_content.setTag(viewHolder1);
                    break;
                case TYPE_DATA_THREEIMG:
                    viewHolder3 = new ViewHolder3();
                    item_content = inflater.inflate(R.layout.item_index_recommend_style3, null);
                    viewHolder3.content = (TextView) item_content.findViewById(R.id.content);
                    viewHolder3.forumname = (TextView) item_content.findViewById(R.id.forumname);
                    viewHolder3.viewnum = (TextView) item_content.findViewById(R.id.visnum);
                    viewHolder3.commentnum = (TextView) item_content.findViewById(R.id.comnum);
                    viewHolder3.img1 = (ImageView) item_content.findViewById(R.id.img1);
                    viewHolder3.img2 = (ImageView) item_content.findViewById(R.id.img2);
                    viewHolder3.img3 = (ImageView) item_content.findViewById(R.id.img3);

                    // The middle image gets the shared thumbnail size plus 5dp margins on both
                    // sides, which makes the gaps between the three thumbnails. It changes its own
                    // LayoutParams, not the shared oneImgparams.
                    LinearLayout.LayoutParams midparams = ((LinearLayout.LayoutParams) viewHolder3.img2.getLayoutParams());
                    midparams.height = oneImgparams.height;
                    midparams.width = oneImgparams.width;
                    int leftMargin, rightMargin;
                    rightMargin = leftMargin = ScreenUtil.dip2px(context, 5);
                    midparams.rightMargin = rightMargin;
                    midparams.leftMargin = leftMargin;

                    viewHolder3.img1.setLayoutParams(oneImgparams);
                    viewHolder3.img2.setLayoutParams(midparams);
                    viewHolder3.img3.setLayoutParams(oneImgparams);
                    item_content.setTag(viewHolder3);
                    break;
                case TYPE_DATA_ONEIMG:
                    viewHolder2 = new ViewHolder2();
                    item_content = inflater.inflate(R.layout.item_index_recommend_style2_new, null);
                    viewHolder2.relative_content = (RelativeLayout) item_content.findViewById(R.id.relative_content);
                    viewHolder2.content = (TextView) item_content.findViewById(R.id.content);
                    viewHolder2.forumname = (TextView) item_content.findViewById(R.id.forumname);
                    viewHolder2.viewnum = (TextView) item_content.findViewById(R.id.visnum);
                    viewHolder2.commentnum = (TextView) item_content.findViewById(R.id.comnum);
                    viewHolder2.imageView = (ImageView) item_content.findViewById(R.id.img);
                    // The single image is sized like one thumbnail, and the text container's
                    // height is set to relcontent_height so that text block and image are equally
                    // tall.
                    LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) (viewHolder2.imageView).getLayoutParams();
                    temp.height = oneImgparams.height;
                    temp.width = oneImgparams.width;

                    LinearLayout.LayoutParams relpara = (LinearLayout.LayoutParams) (viewHolder2.relative_content).getLayoutParams();
                    relpara.height = relcontent_height;

                    viewHolder2.imageView.setLayoutParams(temp);
                    item_content.setTag(viewHolder2);
                    break;

                case TYPE_AD:
                    item_content = inflater.inflate(R.layout.item_adver, null);
                    holder4 = new Holder4();
                    holder4.img = (ImageView) item_content.findViewById(R.id.imageView1);

                    params = ((LinearLayout.LayoutParams) holder4.img.getLayoutParams());
                    item_content.setTag(holder4);
                    break;
                case TYPE_NULL:
                    // The placeholder layout gets no holder or tag; there is nothing to bind, so
                    // recycled placeholder rows are returned at once in the else branch.
                    item_content = inflater.inflate(R.layout.item_null, null);
                    break;

                case TYPE_AD2:
                    holder8_ = new ViewHolder8();
                    item_content = inflater.inflate(R.layout.item_adver_index_ad2, null);
                    holder8_.tv_content = (TextView) item_content.findViewById(R.id.content);
                    holder8_.forumname = (TextView) item_content.findViewById(R.id.forumname);
                    holder8_.imageView = (ImageView) item_content.findViewById(R.id.img);
                    // The style-2 ad image takes the same thumbnail size as a one-image post.
                    LinearLayout.LayoutParams temp2 = (LinearLayout.LayoutParams) (holder8_.imageView).getLayoutParams();
                    temp2.height = oneImgparams.height;
                    temp2.width = oneImgparams.width;

                    holder8_.imageView.setLayoutParams(temp2);
                    item_content.setTag(holder8_);
                    break;

            }

        } else {
            item_content = convertView;
            switch (type) {
                case TYPE_DATA_NOIMG:
                    viewHolder1 = (ViewHolder1) item_content.getTag();
                    break;
                case TYPE_DATA_ONEIMG:
                    viewHolder2 = (ViewHolder2) item_content.getTag();
                    break;
                case TYPE_DATA_THREEIMG:
                    viewHolder3 = (ViewHolder3) item_content.getTag();
                    break;
                case TYPE_AD:
                    holder4 = (Holder4) item_content.getTag();
                    break;
                case TYPE_AD2:
                    holder8_ = (ViewHolder8) item_content.getTag();
                    break;

                case TYPE_NULL:
                    // A TYPE_NULL row shows nothing from the card, so the recycled view is
                    // returned without binding.
                    return item_content;

            }
        }

        // Binding runs for both new and recycled rows and overwrites whatever the recycled row
        // showed for its previous card.
        switch (type) {
            case TYPE_DATA_NOIMG:
                // ASCII question and exclamation marks in the subject are replaced with their
                // full-width forms before display.
                viewHolder1.content.setText(item.getSubject().replace("?", "？").replace("!", "！"));
                viewHolder1.forumname.setText(item.getForumname());
                viewHolder1.viewnum.setText(item.getViews());
                viewHolder1.commentnum.setText(item.getReplies());
                break;

            case TYPE_DATA_ONEIMG:

                viewHolder2.content.setText(item.getSubject().replace("?", "？").replace("!", "！"));
                viewHolder2.forumname.setText(item.getForumname());
                viewHolder2.viewnum.setText(item.getViews());
                viewHolder2.commentnum.setText(item.getReplies());
                String[] attachmentone = item.getAttachment();
                item.get_attachment();

                // Only the first attachment is loaded; getItemViewType gives this type only to
                // cards with exactly one attachment.
                ImageLoader.setImage(context, viewHolder2.imageView, attachmentone[0]);

                break;

            case TYPE_DATA_THREEIMG:
                viewHolder3.content.setText(item.getSubject().replace("?", "？").replace("!", "！"));
                viewHolder3.forumname.setText(item.getForumname());
                viewHolder3.viewnum.setText(item.getViews());
                viewHolder3.commentnum.setText(item.getReplies());
                String[] attachment = item.getAttachment();
                // This type covers two or more attachments, so indexes 0 and 1 are always present
                // and only the third slot depends on length.
                int length = attachment.length;
                item.get_attachment();
                ImageLoader.setImage(context, viewHolder3.img1, attachment[0]);

                ImageLoader.setImage(context, viewHolder3.img2, attachment[1]);

                // With two attachments the third slot becomes INVISIBLE rather than GONE, so it
                // keeps its space and the first two images keep their width. The VISIBLE branch
                // restores the slot on a recycled row that last showed a two-image card.
                if (length == 2) {
                    viewHolder3.img3.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder3.img3.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, viewHolder3.img3, attachment[2]);
                }
                break;

            case TYPE_AD:

                String pic = item.getPic();
                // The suffix check picks the GIF loader; a null pic loads nothing.
                if (pic != null && pic.endsWith("gif")) {
                    ImageLoader.setGifImage(context, holder4.img, item.getPic());

                } else if (pic != null) {
                    ImageLoader.setImage(context, holder4.img, item.getPic());
                }


                break;

            case TYPE_AD2:
                holder8_.tv_content.setText(item.getTitle());
                // Style-2 ads show the card's title, with the fixed label 广告 ("advertisement") in
                // the forum-name slot.
                holder8_.forumname.setText("广告");
                String pic2 = item.getPic();
                // Same choice as TYPE_AD: a pic ending in gif goes to setGifImage, any other
                // non-null pic to setImage, and a null pic leaves the image view unchanged.
                if (pic2 != null && pic2.endsWith("gif")) {
                    ImageLoader.setGifImage(context, holder8_.imageView, item.getPic());

                } else if (pic2 != null) {
                    ImageLoader.setImage(context, holder8_.imageView, item.getPic());
                }

                break;


        }

        return item_content;
    }

    /**
     * Caches the four text views of a text-only row; ViewHolder2 adds one image and its text
     * container, and ViewHolder3 adds three images.
     */
    private class ViewHolder1 {
        TextView content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;

    }

    /**
     * Holds only the banner image of a TYPE_AD row.
     */
    private class Holder4 {
        ImageView img;
    }

    private class ViewHolder2 {
        TextView content;
        TextView forumname;
        TextView viewnum;
        TextView commentnum;
        ImageView imageView;
        RelativeLayout relative_content;
    }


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
     * Holds the views of a TYPE_AD2 row; getView fills tv_content, forumname and imageView.
     */
    private class ViewHolder8 {
        TextView tv_content;
        TextView forumname;
        ImageView imageView;
        RelativeLayout relative_content;
    }


    private class OnPicClickListenner implements View.OnClickListener {

        private String[] pic;
        private String[] lowPic;
        private int index;
        private Context context;


        public OnPicClickListenner(Context context, String[] pic, String[] lowPic, int index) {
            this.context = context;
            this.pic = pic;
            this.lowPic = lowPic;
            this.index = index;
        }

        public OnPicClickListenner(Context context) {
            this.context = context;

        }

        @Override
        public void onClick(View v) {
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

}
