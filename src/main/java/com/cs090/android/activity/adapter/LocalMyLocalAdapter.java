/*
 * Binds a list of LocalScene posts to list rows of two kinds: one with a picture grid and one
 * text-only, chosen by whether the post has attachments. getView reuses a cached holder for each
 * row kind and fills in date, content, address, counts and pictures. It also wires delete and
 * detail clicks to listeners set from outside. A shared SparseArray maps row positions to date
 * text, so only the first row of each run of equal dates shows a label; setDatas fills it for a
 * whole list, or getView fills it row by row as positions reach currenMaxPos. Labels read 今天, 昨天
 * or 前天 relative to the start of today, and older dates get a two-line text built from the date
 * string.
 */
package com.cs090.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.listenner.OnDeleteClickListenner;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当地-个人信息
 */
public class LocalMyLocalAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in, not copied; it must be non-null because getCount calls
     * size() on it.
     */
    private List<LocalScene> datas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Icon font applied to icon1 and icon2 once per inflated row.
     */
    private Typeface typeface;
    private GoToWeiboDetailListenner goToWeiboDetailListenner;
    /**
     * Both listeners are optional; with a null listener, taps on the matching views do nothing or
     * get no handler.
     */
    private OnDeleteClickListenner onDeleteClickListenner;
    /**
     * This is the highest position bound so far. setDatas builds the whole map and sets it past
     * the last row, so initMap then runs for no row again.
     */
    private int currenMaxPos = 0;
    // 记录需要显示日期的位置及其日期文本
    private SparseArray<String> timePos;

    /**
     * The delete handler reads this field when the tap happens, so a listener set after rows are
     * bound takes effect without a redraw.
     */
    public void setOnDeleteClickListenner(
            OnDeleteClickListenner onDeleteClickListenner) {
        this.onDeleteClickListenner = onDeleteClickListenner;
    }

    /**
     * This listener is checked when a row is bound, unlike the delete one: rows bound while it is
     * null get no content or row click handler until they are bound again.
     */
    public void setGoToWeiboDetailListenner(
            GoToWeiboDetailListenner goToWeiboDetailListenner) {
        this.goToWeiboDetailListenner = goToWeiboDetailListenner;

    }

    /**
     * Returns the live list; edits made through it do not rebuild timePos.
     */
    public List<LocalScene> getDatas() {
        return datas;
    }

    /**
     * Replacing the list triggers a redraw. The date map is rebuilt for the whole new list, so
     * the labels are right wherever the redraw starts.
     */
    public void setDatas(List<LocalScene> datas) {
        this.datas = datas;
        // Clearing first drops labels keyed to positions of the old list.
        timePos.clear();
        for (int i = 0; i < datas.size(); i++) {
            // The creation time is scaled by 1000 to milliseconds before formatting, the same
            // conversion getView uses, so both paths compare identical strings.
            initMap(i, datas.get(i), getData(Long.valueOf(datas.get(i).getCreatetime()) * 1000));
        }
        currenMaxPos = datas.size();
        notifyDataSetChanged();
    }

    /**
     * Does not build the date map; with currenMaxPos at 0, getView fills it lazily as rows are
     * first bound.
     */
    public LocalMyLocalAdapter(List<LocalScene> datas, Context context) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        typeface = StrUtils.getIconTypeface(context);
        timePos = new SparseArray<>();
        // Formatting the current date to a day-only string and parsing it back gives midnight at
        // the start of today, the reference point for judgeDate. For example, at 15:30, today
        // becomes 00:00 of the same day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = dF.format(new Date());
        try {
            today = dF.parse(todayStr);
        } catch (ParseException e) {
            // If parsing fails, today stays null and judgeDate measures against the current
            // instant instead.
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public LocalScene getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    /**
     * TYPE_COUNT must equal the number of values getItemViewType can return, so the ListView keeps
     * separate recycle pools and a recycled view's tag always matches its kind.
     */
    private final static int TYPE_IMG = 0;
    private final static int TYPE_NOIMG = 1;
    private final static int TYPE_COUNT = 2;


    @Override
    public int getItemViewType(int position) {
        LocalScene scene = getItem(position);
        // A null or empty attachment array gives the text-only row, so TYPE_IMG rows always have
        // at least one picture, which the sublist step in getView relies on.
        if (scene.getAttachment() == null || scene.getAttachment().length == 0) {
            return TYPE_NOIMG;
        } else {
            return TYPE_IMG;
        }
    }

    @Override
    public int getViewTypeCount() {

        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocalScene item = getItem(position);  //获取当前数据
        final String weiboId = item.getId(); //微博动态ID
        // Any value other than "1", including null, counts as not deleted.
        final boolean isDeleted = "1".equals(item.getIsdelete());
        int type = getItemViewType(position);  //获取当前item的数据类型
        ViewHolder3 viewHolder3 = null;
        ViewHolder2 viewHolder2 = null;
        final String wid = item.getId();

        //缓存为空时创建holder，否则复用已有holder
        if (convertView == null) {

            // The holder is stored as the view's tag so later rebinds skip the findViewById
            // lookups.
            switch (type) {
                case TYPE_IMG:
                    convertView = inflater.inflate(R.layout.item_mylocal_with_img, null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder3.images = (NoScrollGridView) convertView.findViewById(R.id.imgs);
                    viewHolder3.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder3.address = (TextView) convertView.findViewById(R.id.address);
                    viewHolder3.delete = (TextView) convertView.findViewById(R.id.delete);
                    viewHolder3.icon1 = (TextView) convertView.findViewById(R.id.icon1);
                    viewHolder3.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
                    viewHolder3.icon2 = (TextView) convertView.findViewById(R.id.icon2);
                    viewHolder3.like = (TextView) convertView.findViewById(R.id.like);
                    // The icon font is set only here, at inflation; reused views keep it.
                    viewHolder3.icon1.setTypeface(typeface);
                    viewHolder3.icon2.setTypeface(typeface);
                    convertView.setTag(viewHolder3);

                    break;
                case TYPE_NOIMG:

                    convertView = inflater.inflate(R.layout.item_mylocal_without_img, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder2.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder2.address = (TextView) convertView.findViewById(R.id.address);
                    viewHolder2.delete = (TextView) convertView.findViewById(R.id.delete);
                    viewHolder2.icon1 = (TextView) convertView.findViewById(R.id.icon1);
                    viewHolder2.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
                    viewHolder2.icon2 = (TextView) convertView.findViewById(R.id.icon2);
                    viewHolder2.like = (TextView) convertView.findViewById(R.id.like);
                    viewHolder2.icon1.setTypeface(typeface);
                    viewHolder2.icon2.setTypeface(typeface);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            // The cast holds only because the view type split keeps recycled views within their
            // own kind.
            switch (type) {
                case TYPE_IMG:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_NOIMG:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }

        }

        switch (type) {
            case TYPE_IMG:
                // 写数据
                final long millseconds = Long.valueOf(item.getCreatetime()) * 1000;
                String tvTime = getData(millseconds);
                // Positions at or past currenMaxPos are offered to initMap. Since currenMaxPos
                // becomes position and not position+1, the same row is offered again on its next
                // bind; initMap then finds that row's own text as the last recorded value and adds
                // nothing.
                if (position >= currenMaxPos) {
                    initMap(position, item, tvTime);
                    currenMaxPos = position;
                }
                // A row without an entry continues the date of an earlier row, so its label is
                // hidden with INVISIBLE, which keeps its space. For dates A, A, B at positions 0
                // to 2, only rows 0 and 2 show a label.
                if (timePos.get(position) == null) {
                    viewHolder3.time.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder3.time.setVisibility(View.VISIBLE);
                    // today is midnight, so the result counts calendar days back from the start of
                    // today.
                    switch (judgeDate(millseconds, today)) {
                        case -3:
                            viewHolder3.time.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
                            // tvTime needs at least one "-" or s[1] fails. The first two parts are
                            // swapped and put on two lines: for a text "03-15" the label is "15"
                            // above "03月". Its first two characters are enlarged 1.5 times and
                            // made bold.
                            String[] s = tvTime.split("-");
                            tvTime = s[1] + "\n" + s[0] + "月";
                            viewHolder3.time.setText(tvTime);
                            SpannableString ss = new SpannableString(tvTime);
                            ss.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder3.time.setText(ss);
                            break;
                        case -2:
                            viewHolder3.time.setText("前天");
                            viewHolder3.time.setGravity(Gravity.CENTER);
                            viewHolder3.time.setTextAppearance(context, R.style.text_style);
                            break;
                        case -1:
                            viewHolder3.time.setText("昨天");
                            viewHolder3.time.setGravity(Gravity.CENTER);
                            viewHolder3.time.setTextAppearance(context, R.style.text_style);
                            break;
                        case 0:
                            viewHolder3.time.setText("今天");
                            viewHolder3.time.setGravity(Gravity.CENTER);
                            viewHolder3.time.setTextAppearance(context, R.style.text_style);
                            break;
                    }
                }

                // The text is set before the emoji pass because getEmotionContent reads it back
                // from the view. LinkMovementMethod lets clickable spans in it respond to taps.
                String content = item.getContent();
                if (content == null)
                    viewHolder3.content.setText("");
                else {
                    viewHolder3.content.setText(content);
                    viewHolder3.content.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString sp = EmojiUtil.getEmotionContent(context, viewHolder3.content, viewHolder3.content.getText());
                    viewHolder3.content.setText(sp);
                }

                String strAddress = item.getAddress();
                String commentNum = item.getComment();
                String goodNum = item.getGoods();

                // A null or empty address removes the line with GONE, so it takes no space.
                if (TextUtils.isEmpty(strAddress))
                    viewHolder3.address.setVisibility(View.GONE);
                else {
                    viewHolder3.address.setVisibility(View.VISIBLE);
                    viewHolder3.address.setText(strAddress);
                }
                viewHolder3.pinglun.setText(commentNum);
                viewHolder3.like.setText(goodNum);
                final String[] pics = item.getAttachment();
                final int imgCount = pics.length;
                // The cast needs the grid's parent in item_mylocal_with_img to be a LinearLayout.
                // The grid is fixed at 80dp wide, with two columns for two or more pictures and
                // one otherwise.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder3.images
                        .getLayoutParams();
                params.width = ScreenUtil.dip2px(context, 80);
                int column;
                if (imgCount >= 2)
                    column = 2;
                else
                    column = 1;
                viewHolder3.images.setNumColumns(column);
                viewHolder3.images.setLayoutParams(params);
                List<Attachment> attachments = new ArrayList<>();
                // Each picture URL becomes an Attachment tagged with the post's mid and id.
                for (int i = 0; i < imgCount; i++) {
                    Attachment temp = new Attachment();
                    temp.setFid(item.getMid());
                    temp.setTid(item.getId());
                    temp.setUrl(pics[i]);
                    attachments.add(temp);
                }
                // Only 4, 2 or 1 pictures are kept, so the two-column grid never has a half row: 5
                // pictures show 4, 3 show 2, and 1 shows 1. subList(0, 1) is reached only with at
                // least one item, as TYPE_IMG guarantees.
                if (attachments.size() >= 4) {
                    attachments = attachments.subList(0, 4);
                } else if (attachments.size() >= 2) {
                    attachments = attachments.subList(0, 2);
                } else {
                    attachments = attachments.subList(0, 1);
                }
                // A new grid adapter is built on each bind and given the grid width in pixels.
                viewHolder3.images.setAdapter(new GridViewPicForMyLocalAdapter(attachments, context, params.width));

                // The listener is replaced on every bind, so a recycled row reports its current
                // position and id, not those of the post it showed before.
                viewHolder3.delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onDeleteClickListenner != null) {
                            onDeleteClickListenner.delete(position, wid);
                        }

                    }
                });
                if (goToWeiboDetailListenner != null) {

                    viewHolder3.content.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goToWeiboDetailListenner.goToWeiboDetail(weiboId, isDeleted);
                        }
                    });
                }
                break;
            case TYPE_NOIMG:
                // 写数据
                final long mill = Long.valueOf(item.getCreatetime()) * 1000;
                String tvTime2 = getData(mill);
                if (position >= currenMaxPos) {
                    initMap(position, item, tvTime2);
                    currenMaxPos = position;
                }
                if (timePos.get(position) == null) {
                    viewHolder2.time.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder2.time.setVisibility(View.VISIBLE);
                    switch (judgeDate(mill, today)) {
                        case -3:
                            // Same split and styling as the image branch, with the same need for a
                            // "-" in tvTime2.
                            viewHolder2.time.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
                            String[] s = tvTime2.split("-");
                            tvTime2 = s[1] + "\n" + s[0] + "月";
                            SpannableString ss = new SpannableString(tvTime2);
                            ss.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder2.time.setText(ss);
                            break;
                        case -2:
                            viewHolder2.time.setText("前天");
                            viewHolder2.time.setGravity(Gravity.CENTER);
                            viewHolder2.time.setTextAppearance(context, R.style.text_style);
                            break;
                        case -1:
                            viewHolder2.time.setText("昨天");
                            viewHolder2.time.setGravity(Gravity.CENTER);
                            viewHolder2.time.setTextAppearance(context, R.style.text_style);
                            break;
                        case 0:
                            viewHolder2.time.setText("今天");
                            viewHolder2.time.setGravity(Gravity.CENTER);
                            viewHolder2.time.setTextAppearance(context, R.style.text_style);
                            break;
                    }
                }

                // The text is set before the emoji pass here too, since getEmotionContent reads it
                // from the view.
                String content2 = item.getContent();
                if (content2 == null)
                    viewHolder2.content.setText("");
                else {
                    viewHolder2.content.setText(content2);
                    viewHolder2.content.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString sp = EmojiUtil.getEmotionContent(context, viewHolder2.content, viewHolder2.content.getText());
                    viewHolder2.content.setText(sp);
                }

                String strAddress2 = item.getAddress();
                String commentNum2 = item.getComment();
                String goodNum2 = item.getGoods();

                if (TextUtils.isEmpty(strAddress2))
                    viewHolder2.address.setVisibility(View.GONE);
                else {
                    viewHolder2.address.setVisibility(View.VISIBLE);
                    viewHolder2.address.setText(strAddress2);
                }
                viewHolder2.pinglun.setText(commentNum2);
                viewHolder2.like.setText(goodNum2);

                // Rebound on each bind so a recycled text-only row deletes the post it now shows.
                viewHolder2.delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onDeleteClickListenner != null) {
                            onDeleteClickListenner.delete(position, wid);
                        }

                    }
                });
                if (goToWeiboDetailListenner != null) {

                    viewHolder2.content.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goToWeiboDetailListenner.goToWeiboDetail(weiboId, isDeleted);
                        }
                    });
                }
                break;
        }


        // A tap anywhere on the row opens the same detail as the content text, passing the same id
        // and deleted flag.
        if (goToWeiboDetailListenner != null) {
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    goToWeiboDetailListenner.goToWeiboDetail(weiboId, isDeleted);
                }
            });
        }
        return convertView;
    }

    /**
     * Cached views for the text-only layout; ViewHolder3 holds the same views plus the picture
     * grid.
     */
    private class ViewHolder2 {
        TextView time;
        TextView content;
        TextView address;
        TextView like;
        TextView pinglun;
        TextView icon1;
        TextView delete;
        TextView icon2;
    }

    private class ViewHolder3 {
        TextView time;
        NoScrollGridView images;
        TextView content;
        TextView address;
        TextView like;
        TextView pinglun;
        TextView icon1;
        TextView delete;
        TextView icon2;
    }

    /**
     * Its text is both the key that initMap compares to group rows and the source of the two-line
     * label, which splits it on "-", so changing its format affects both.
     */
    private String getData(long millseconds) {
        String time = CalendarUtil.getDateTimeString2(millseconds);
        return time;


    }

    /**
     * Records pos only when its date text differs from the value at the highest key in timePos,
     * which is the last date recorded, since SparseArray keeps keys sorted. Because the comparison
     * is against that latest entry, positions must arrive in ascending order for runs to group
     * correctly. setDatas feeds 0 to n-1, and getView feeds only positions at or past
     * currenMaxPos.
     */
    private void initMap(int pos, LocalScene localScene, String time) {
        if (timePos.size() == 0) {
            timePos.put(pos, time);
        } else {
            int size = timePos.size();
            timePos.keyAt(size - 1);
            String value = timePos.valueAt(size - 1);
            if (!TextUtils.equals(time, value)) {
                timePos.put(pos, time);
            }
        }

    }

    /**
     * Set once in the constructor and never refreshed, so labels stay relative to the day the
     * adapter was created.
     */
    private Date today;

    /**
     * Classifies by how far oldTime lies before newTime in milliseconds. At or after newTime gives
     * 0; up to one day back gives -1; strictly between one and two days gives -2; anything else,
     * including exactly two days, gives -3. With newTime at midnight, a post at 22:00 the previous
     * evening is 2 hours back and gives -1, while 22:00 two days earlier is 26 hours back and
     * gives -2. The day products stay within int range, at 172,800,000 for two days.
     */
    private int judgeDate(long oldTime, Date newTime) {
        long newT;
        if (newTime == null) {
            newT = (new Date()).getTime();
        } else {
            newT = newTime.getTime();
        }
        int result = -3;
        if ((newT - oldTime) > 1000 * 60 * 60 * 24 && (newT - oldTime) < 1000 * 60 * 60 * 24 * 2) {
            result = -2;
        } else if ((newT - oldTime) > 0 && (newT - oldTime) <= 1000 * 60 * 60 * 24) {
            result = -1;
        } else if ((newT - oldTime) <= 0) {
            result = 0;
        }
        return result;
    }
}
