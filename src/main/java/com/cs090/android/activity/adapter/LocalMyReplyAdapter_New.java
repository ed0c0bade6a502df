/*
 * Turns a list of MyComment entries into list rows, with one of two row layouts for each entry.
 * The layout depends on whether the entry's commentary mid equals the mid passed to the
 * constructor. getView inflates a new row or reuses one and caches its child views in a
 * ViewHolder1 or ViewHolder2 tag. It then fills in the name, the time wrapped in fixed wording
 * that differs by type, the emoji-rendered comment, the optional first attachment image and an
 * owner-plus-content line with a grey owner prefix. Optional listeners, set before rows are bound,
 * receive clicks on the whole row and on the img_huifu image of TYPE_2 rows.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.MyComment;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 * 自定义的回复我的列表
 */
public class LocalMyReplyAdapter_New extends BaseAdapter {
    /**
     * Backing list; it may be null, in which case the adapter reports zero rows.
     */
    private List<MyComment> data;
    private Context context;
    private LayoutInflater inflater;
    private GoToWeiboDetailListenner goToWeiboDetailListenner;
    private DoCommmentListenner doCommmentListenner;
    /**
     * Mid that getItemViewType compares against each commentary's mid to choose the row layout.
     */
    private String currentMid;

    public LocalMyReplyAdapter_New(List<MyComment> data, Context context, String mid) {
        this.data = data;
        this.context = context;
        currentMid = mid;
        // The inflater is built once from the given context and reused for every newly created
        // row.
        inflater = LayoutInflater.from(context);
    }

    public void setGoToWeiboDetailListenner(GoToWeiboDetailListenner goToWeiboDetailListenner) {
        this.goToWeiboDetailListenner = goToWeiboDetailListenner;
    }

    public void setDoCommmentListenner(DoCommmentListenner doCommmentListenner) {
        this.doCommmentListenner = doCommmentListenner;
    }

    public List<MyComment> getData() {
        return data;
    }

    public void setData(List<MyComment> data) {
        this.data = data;
        // Notifying makes the attached list call getCount again and rebind its rows from the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MyComment getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not follow an item when the list changes.
        return position;
    }

    /**
     * View type values have to run from 0 to TYPE_COUNT - 1, as the adapter contract for
     * getItemViewType requires.
     */
    private static final int TYPE_1 = 0, TYPE_2 = 1;
    private static final int TYPE_COUNT = 2;

    @Override
    public int getItemViewType(int position) {
        // Example: with currentMid "42", a commentary whose mid is "42" gets TYPE_1 and any other
        // mid gets TYPE_2; equals is called on the commentary's mid, not on currentMid.
        MyComment myComment = getItem(position);
        Commentary commentary = myComment.commentary;
        String mid = commentary.getMid();
        return mid.equals(currentMid) ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyComment item = getItem(position);
        final LocalScene weibo = item.weibo;
        Commentary commentary = item.commentary;
        // The list only hands back a convertView that was built for the same view type, so the tag
        // read below always holds the holder class that matches this type.
        int type = getItemViewType(position);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;

        // Each new row looks up its child views once and stores them as the view's tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_mycomment_type1_new, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder1.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder1.commentContent = (TextView) convertView.findViewById(R.id.commentcontent);
                    viewHolder1.name_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder1.image = (ImageView) convertView.findViewById(R.id.img);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_mycomment_type2_new, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder2.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder2.commentContent = (TextView) convertView.findViewById(R.id.commentcontent);
                    viewHolder2.name_content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder2.image = (ImageView) convertView.findViewById(R.id.img);
                    // The clickable reply image comes from the view with id img_pinglun but is
                    // kept as img_huifu.
                    viewHolder2.img_huifu = (ImageView) convertView.findViewById(R.id.img_pinglun);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        final String weiboId = weibo.getId();
        // Comparing from the literal makes a null flag count as not deleted; only the exact string
        // "1" gives true.
        final boolean isDeleted = "1".equals(weibo.getIsdelete());
        final String name = commentary.getName();
        final String commentContent = commentary.getContent();
        String time = commentary.get_createtime();
        String toname = commentary.getToname();
        String owername = weibo.getName();
        String content = weibo.getContent();
        String[] attachment = weibo.getAttachment();
        final String commentId = commentary.getId();
        // The owner name and content are joined with ": "; a null owner name still concatenates,
        // as the text "null".
        String name_content = owername + ": " + content;
        switch (type) {
            case TYPE_1:
                // This layout puts the commentary's toname in the name slot, while TYPE_2 shows
                // the commentary's name.
                viewHolder1.name.setText(toname);
                // The raw create time is placed between fixed words; TYPE_2 uses different
                // surrounding words.
                viewHolder1.time.setText("我于" + time + "回复了");
                viewHolder1.commentContent.setText(commentContent);//汉字是正常显示了，但是表情显示没了，所以在里面添加表情
                // LinkMovementMethod lets clickable spans in the comment text respond to taps.
                viewHolder1.commentContent.setMovementMethod(LinkMovementMethod.getInstance());
                // The text is read back from the view and passed through EmojiUtil, and the result
                // is set again. This step has to come after setText because it works on the view's
                // current text.
                SpannableStringBuilder ssb = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, viewHolder1.commentContent.getText()));
                viewHolder1.commentContent.setText(ssb);
                // Only the first attachment is loaded. A null array hides the image, so a recycled
                // row does not keep showing the previous item's picture.
                if (attachment == null) {
                    viewHolder1.image.setVisibility(View.GONE);
                } else {
                    viewHolder1.image.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, viewHolder1.image, attachment[0]);
                }
                viewHolder1.name_content.setText(name_content);
                // Example: owner "Ann" gives "Ann: hello", and the grey span covers 0 to 4, that
                // is "Ann:", leaving the space and the content in the default color.
                SpannableString sp = EmojiUtil.getEmotionContent(context, viewHolder1.name_content, viewHolder1.name_content.getText());
                if (owername != null)
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, owername.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder1.name_content.setText(sp);
                break;
            case TYPE_2:
                viewHolder2.name.setText(name);
                viewHolder2.time.setText("于" + time + "回复了我");
                // The comment is parsed as HTML first, so its markup becomes spans before emoji
                // replacement runs on the resulting text.
                viewHolder2.commentContent.setText(Html.fromHtml(commentContent));
                viewHolder2.commentContent.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder ssb2 = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, viewHolder2.commentContent.getText()));
                viewHolder2.commentContent.setText(ssb2);
                if (attachment == null) {
                    viewHolder2.image.setVisibility(View.GONE);
                } else {
                    viewHolder2.image.setVisibility(View.VISIBLE);
                    ImageLoader.setImage(context, viewHolder2.image, attachment[0]);
                }

                viewHolder2.name_content.setText(name_content);
                SpannableString spannableString = EmojiUtil.getEmotionContent(context, viewHolder2.name_content, viewHolder2.name_content.getText());
                if (owername != null)
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, owername.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder2.name_content.setText(spannableString);
                // The listener captures this row's weibo id, commentary mid and name, position and
                // commentary id when the row is bound, so a click reports the item the row showed
                // at that moment.
                if (doCommmentListenner != null) {
                    final String toMid = commentary.getMid();
                    final String toName = commentary.getName();

                    viewHolder2.img_huifu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCommmentListenner.onCommentClick(weiboId, toMid, toName, position, commentId, v);
                        }
                    });
                }
                break;
        }

        // The row click is set again on every bind, so a recycled row reports the weibo id and
        // deleted flag of the item it now shows.
        if (goToWeiboDetailListenner != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWeiboDetailListenner.goToWeiboDetail(weiboId, isDeleted);
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of a TYPE_1 row, stored as the row's tag.
     */
    private class ViewHolder1 {
        TextView name;
        TextView time;
        TextView commentContent;
        TextView name_content;
        ImageView image;
    }

    /**
     * Cached child views of a TYPE_2 row; img_huifu is the extra image whose click goes to the
     * comment listener.
     */
    private class ViewHolder2 {
        TextView name;
        TextView time;
        TextView commentContent;
        TextView name_content;
        ImageView image;
        ImageView img_huifu;

    }

}
