/*
 * Lists MyComment records, one row per record. Each row shows the commenter's avatar, name and
 * time from item.commentary beside the commented weibo from item.weibo, displayed as either its
 * text with emoji rendered or its first attached image. A tap, when a listener is set, reports the
 * weibo id and whether the weibo is marked deleted.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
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
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class LocalMyAtAdapter extends BaseAdapter {

    private Context context;
    private List<MyComment> datas;
    private LayoutInflater inflater;
    private Typeface typeface;
    private GoToWeiboDetailListenner goToWeiboDetailListenner;

    public void setGoToWeiboDetailListenner(GoToWeiboDetailListenner goToWeiboDetailListenner) {
        this.goToWeiboDetailListenner = goToWeiboDetailListenner;
    }

    public List<MyComment> getDatas() {
        return datas;
    }

    public void setDatas(List<MyComment> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public LocalMyAtAdapter(Context context, List<MyComment> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        typeface = StrUtils.getIconTypeface(context);
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public MyComment getItem(int position) {
        // Returns null only when the list is null; otherwise the position must be in range.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        // The item and both its weibo and commentary fields are dereferenced below without checks,
        // so all three must be non-null.
        final MyComment item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mylocal_atme, null);
            vh = new ViewHolder();
            vh.avator = (ImageView) convertView.findViewById(R.id.avator);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.content = (TextView) convertView.findViewById(R.id.content);
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A null attachment array means a text row. Any non-null array switches to the image row
        // and reads index 0, so it must hold at least one entry.
        String[] attachment = item.weibo.getAttachment();
        if (attachment == null) {
            vh.img.setVisibility(View.GONE);
            // Both views are set in each branch because a recycled row may have been shown in the
            // other mode.
            vh.content.setVisibility(View.VISIBLE);
            String content = item.weibo.getContent();
            vh.content.setText(content);
            // LinkMovementMethod lets link spans in the text respond to taps.
            vh.content.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is set first and read back, so EmojiUtil works on the view's own
            // CharSequence; its result then replaces the plain text.
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    EmojiUtil.getEmotionContent(context,vh.content.getText()));
            vh.content.setText(ssb);
        } else {
            vh.img.setVisibility(View.VISIBLE);
            vh.content.setVisibility(View.GONE);
            ImageLoader.setImage(context,vh.img, attachment[0]);
        }

        Commentary commentary = item.commentary;
        LocalScene weibo = item.weibo;
        // The id sent on tap comes from the comment's wid, not from the weibo object.
        String weiId = commentary.getWid();
        // The weibo counts as deleted only when getIsdelete returns exactly "1"; null or any other
        // value counts as not deleted.
        boolean isDeleted = "1".equals(item.weibo.getIsdelete());
        String avatorUrl = commentary.getAvatar();
        String name = commentary.getName();
        String time = commentary.get_createtime();

        ImageLoader.setHeadImage(context,vh.avator, avatorUrl);

        vh.name.setText(name);
        vh.time.setText(time);


        // The listener is attached only if the callback was set before binding; weiId and
        // isDeleted are captured on each bind, so recycled rows report their current item.
        if (goToWeiboDetailListenner != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWeiboDetailListenner.goToWeiboDetail(weiId,isDeleted);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView avator;
        TextView time;
        TextView name;
        TextView content;
        ImageView img;
    }
}
