/*
 * Binds a list of LocalScene posts to feed rows: getView inflates or recycles a row, caches its
 * child views in a ViewHolder, and fills in the avatar, name, time, address, content with emoji
 * and links, like and comment counts, a strip of liker avatars, up to five inline comments and a
 * picture grid. Taps are routed outward: likes go to the DoParseListenner, comment taps to the
 * DoCommmentListenner, avatar and name taps to the OnClickHeadNameListenner, and the reward line
 * to the IDoReward. Post and 'view all' taps start WeiboDetailActivity_New. The constructor builds
 * one PopupWindow that all rows share, and showPop rebinds its two buttons to whichever row opened
 * it. The constructor also computes the grid and liker-strip sizes once from the screen width.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local.Topic_Detail_NewStyle_Activity;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.ClickCommentSpanTextListenner;
import com.cs090.android.listenner.ClickSpanTextListenner;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.DoParseListenner;
import com.cs090.android.listenner.IDoReward;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.span.MyURLSpan;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.CircleImageView2;
import com.cs090.android.view.NoScrollGridView;
import com.cs090.android.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地生活列表
 */
public class LocalSceneAdapterNew extends BaseAdapter {
    /**
     * Upper bound on comments drawn inline in a row; when a post has this many or more, the row
     * ends with a '查看全部' link to the detail page.
     */
    private static final int MAXCOMMENTLENGTH = 5;
    /**
     * Holder of the row being bound, kept as a field and reassigned at the start of every getView
     * call, so it only refers to the right row during that call.
     */
    ViewHolder viewHolder = null;
    private Context context;
    /**
     * Backing data; it may be null, in which case getCount reports zero rows. Replace it through
     * setLists so the list view is told to redraw.
     */
    private List<LocalScene> lists;
    private LayoutInflater inflater;
    private Typeface icontype;
    /**
     * Signed-in user read once at construction; this field is never reassigned, so later logins or
     * logouts are not reflected here.
     */
    private User user;
    private boolean canClick;
    /**
     * Width available to the liker-avatar strip, equal to the picture grid width; it drives
     * maxHeadCount.
     */
    private int validLikeLayoutWidth;
    private LinearLayout.LayoutParams headParams, tvlableParams, params;
    /**
     * How many liker avatars fit in one strip, worked out once in the constructor.
     */
    private int maxHeadCount;
    /**
     * Entry describing the current user, checked against each post's like list with List.contains,
     * so PraiseBrean's equals decides the match; it stays null when nobody is signed in.
     */
    private PraiseBrean refer;
    /**
     * Single popup shared by every row; showPop moves it and rebinds its buttons, and the row like
     * and comment handlers dismiss it.
     */
    private PopupWindow popupWindow;
    private TextView popcomment, poplike;
    private int popWidth;
    private OnClickHeadNameListenner onClickHeadNameListenner;
    private IDoReward iDoReward;
    private DoCommmentListenner doCommmentListenner;

    /**
     * gridviewWidth is the full picture-grid width in pixels and oneImageGridWidth one third of
     * it, the side of one cell in a three-column grid.
     */
    private int gridviewWidth, oneImageGridWidth;
    private int textSize;
    private String iconStr;

    /**
     * Reads the screen width and the signed-in user once; every pixel size used in getView comes
     * from here and is not recalculated later.
     */
    public LocalSceneAdapterNew(Context context, List<LocalScene> lists) {
        this.context = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
        icontype = StrUtils.getIconTypeface(context);

        user = Cs090Application.getInstance().getUser_2();

        // Full width and wrap-content height (-1 is MATCH_PARENT, -2 is WRAP_CONTENT), shared by
        // every comment TextView and the 'view all' link.
        params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, 0);
        int width = ScreenUtil.GetScreenWidth(context);
        /***************************
         * gridview相关
         **************************/
        gridviewWidth = width - ScreenUtil.dip2px(context, 57);
        // likeview
        validLikeLayoutWidth = gridviewWidth;

        // Cell side for a three-column grid; for example a 909 px grid gives 303 px cells, so the
        // two-column grid below is 606 px wide and the three-column one 909 px.
        oneImageGridWidth = gridviewWidth / 3;
        // 文字大小
        textSize = ScreenUtil.dip2px(context, 15);

        iconStr = " " + context.getString(R.string.local_like);

        /*****************************
         * zan dynamic generate
         ******************************/

        int headWidth = ScreenUtil.dip2px(context, 20);
        int margin1 = ScreenUtil.dip2px(context, 5);
        int margin2 = ScreenUtil.dip2px(context, 5);

        // Each liker avatar is a square headWidth box with a right margin and equal top and bottom
        // margins; the count label uses the same margins but wraps its text.
        headParams = new LinearLayout.LayoutParams(headWidth, headWidth);
        tvlableParams = new LinearLayout.LayoutParams(-2, -2);

        headParams.setMargins(0, margin2, margin1, margin2);
        tvlableParams.setMargins(0, margin2, margin1, margin2);

        // Fits whole avatar slots into the strip and keeps three free for the count label. For
        // example, a 909 px strip with 60 px heads and 15 px margins gives 909 / 90 = 10, minus 3,
        // so 7 avatars.
        maxHeadCount = (validLikeLayoutWidth / (headWidth + margin1 + margin1)) - 3;
        popWidth = ScreenUtil.dip2px(context, 140);
        // Only a signed-in user gets a refer entry; without one, the like-icon check in getView
        // compares against null.
        if (user != null) {
            refer = new PraiseBrean();
            refer.setUid(user.getUid());
            refer.setName(user.getUname());
            refer.setAvatar(user.getFace());
            refer.setIsread("1");
        }
        // Built once here so showPop can reuse the same window for every row.
        initPopWindow();
    }

    /**
     * Listeners are stored in fields and read only when a tap happens, so each setter also affects
     * rows already on screen.
     */
    public void setiDoReward(IDoReward iDoReward) {
        this.iDoReward = iDoReward;
    }

    public void setDoCommmentListenner(DoCommmentListenner doCommmentListenner) {
        this.doCommmentListenner = doCommmentListenner;
    }

    public void setOnClickHeadNameListenner(OnClickHeadNameListenner onClickHeadNameListenner) {
        this.onClickHeadNameListenner = onClickHeadNameListenner;
    }

    public void setDoParseListenner(DoParseListenner doParseListenner) {
        this.doParseListenner = doParseListenner;
    }

    private DoParseListenner doParseListenner;

    public List<LocalScene> getLists() {
        return lists;
    }

    /**
     * Swaps in a new list (null allowed) and notifies the view, which then calls getView again for
     * the visible rows.
     */
    public void setLists(List<LocalScene> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public LocalScene getItem(int position) {
        // Returns null for a null or empty list; any other position goes straight to List.get, so
        // it must be below getCount.
        return lists != null && lists.size() > 0 ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocalScene item = getItem(position);

        // A fresh row is inflated only when the list offers no recycled view, and its children are
        // looked up once and cached in the tag. A recycled row takes its holder back from the tag,
        // so everything below must reset each child it touches, or the previous post's values show
        // through.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_weibo_list_new, null);
            viewHolder = new ViewHolder();
            viewHolder.head = (ImageView) convertView.findViewById(R.id.headimg);
            viewHolder.name = (TextView) convertView.findViewById(R.id.username);
            viewHolder.content = (TextViewFixTouchConsume) convertView.findViewById(R.id.content);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
            viewHolder.line_all = convertView.findViewById(R.id.line_all);
            viewHolder.linelike = (LinearLayout) convertView.findViewById(R.id.linelike);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.listcommentline = (LinearLayout) convertView.findViewById(R.id.commentlist);
            viewHolder.line1 = (LinearLayout) convertView.findViewById(R.id.line1);
            viewHolder.line2 = (LinearLayout) convertView.findViewById(R.id.line2);
            viewHolder.line3 = (LinearLayout) convertView.findViewById(R.id.line3);
            viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            viewHolder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
            viewHolder.tv_shang = (TextView) convertView.findViewById(R.id.tv_shang);
            viewHolder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);

            // The delete control is hidden once when the row is created and is not changed on
            // rebinding.
            viewHolder.delete.setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.setHeadImage(context, viewHolder.head, item.getAvatar());

        // These finals are read later by the click handlers, so each handler acts on the post this
        // row showed when it was bound.
        final String uid = item.getUid();
        final String wid = item.getId();
        String name = item.getName();
        String strAddress = item.getAddress();
        String time = item.get_createtime();
        item.getMid();
        String str_pinglun = item.getComment();
        final List<PraiseBrean> praiseBreans = item.getGoods_list();
        List<Commentary> comments = item.getComment_list();
        // A null like-list counts as zero likes.
        final String str_zan = (praiseBreans == null ? 0 : praiseBreans.size()) + "";
        // 悬赏
        if (item.getReward() == 1) {
            // Reward posts show the reward count and make line3 forward this post and position to
            // the IDoReward; other posts keep line3 invisible, still taking up its space.
            viewHolder.tv_shang.setText(item.getReward_count());
            viewHolder.line3.setVisibility(View.VISIBLE);
            viewHolder.line3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iDoReward.doReward(item, position);
                }
            });
        } else {
            viewHolder.line3.setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_zan.setText(str_zan);
        viewHolder.tv_pinglun.setText(str_pinglun);
        // 是否赞过
        boolean hasParised = false;

        // hasParised picks the filled or hollow like icon and is handed to the like-button
        // listener.
        if (praiseBreans != null && praiseBreans.size() != 0) {
            hasParised = praiseBreans.contains(refer);
        }

        if (hasParised) {
            viewHolder.img_zan.setImageResource(R.mipmap.zan_s);
        } else {
            viewHolder.img_zan.setImageResource(R.mipmap.zan);
        }

        // line1 is the like button and line2 the comment button; both send a signed-out user to
        // LoginActivity instead, and both dismiss the shared popup either way.
        viewHolder.line1.setOnClickListener(new ParsedClickListenner(hasParised, position, wid));
        viewHolder.line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLogin()) {
                    if (doCommmentListenner != null) {
                        // Empty strings for the reply target and comment id mean a new top-level
                        // comment on post wid.
                        doCommmentListenner.onCommentClick(wid, "", "", position, "", view);
                    }
                    popupWindow.dismiss();
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    popupWindow.dismiss();
                }
            }
        });

        // 设置名字
        viewHolder.name.setText(name);
        // 设置时间
        viewHolder.time.setText(time);
        // 设置地址
        if (TextUtils.isEmpty(strAddress)) {
            // The address row collapses entirely when there is no address, so it leaves no gap.
            viewHolder.address.setVisibility(View.GONE);
        } else {
            viewHolder.address.setVisibility(View.VISIBLE);
            viewHolder.address.setText(strAddress);
        }
        String content = item.getContent();

        if (content == null || content.length() == 0) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(content);
            // The raw text is set first; EmojiUtil then turns the view's text into a
            // SpannableString with emoji images, which replaces it. The movement method lets taps
            // on the resulting link spans reach their handlers.
            viewHolder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            SpannableString spannableString = null;
            spannableString = EmojiUtil.getEmotionContent(context, viewHolder.content,
                    viewHolder.content.getText());
            viewHolder.content.setText(spannableString);

            CharSequence text = viewHolder.content.getText();
            // Each MyURLSpan in the emoji-processed text gets a handler: topic links open
            // Topic_Detail_NewStyle_Activity with the text as topicId, and anything else opens in
            // AppWebView as url.
            if (text instanceof SpannableString) {
                int end = text.length();
                MyURLSpan[] urlSpans = spannableString.getSpans(0, end, MyURLSpan.class);
                for (MyURLSpan myURLSpan : urlSpans) {
                    myURLSpan.setClickSpanTextListenner(new ClickSpanTextListenner() {
                        @Override
                        public void transText(String text, boolean isTopic) {
                            if (isTopic) {
                                Intent intent = new Intent(context, Topic_Detail_NewStyle_Activity.class);
                                intent.putExtra("topicId", text);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, AppWebView.class);
                                intent.putExtra("url", text);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

            }
        }

        // The like-and-comment block is hidden only when the post has neither; a null list counts
        // as empty.
        if ((praiseBreans == null || praiseBreans.size() == 0)
                && (comments == null || comments.size() == 0)) {
            viewHolder.line_all.setVisibility(View.GONE);
        } else {
            viewHolder.line_all.setVisibility(View.VISIBLE);
        }

        /***************************
         * 赞
         *******************************************/
        // 先清空
        viewHolder.linelike.removeAllViews();
        // Shows at most maxHeadCount liker avatars in list order, then a grey count label. With 12
        // likes and room for 7, seven heads are drawn and the label reads '等12人赞'; with 4 likes
        // all four are drawn and it reads '4人赞'.
        if (praiseBreans != null && praiseBreans.size() != 0) {
            viewHolder.linelike.setVisibility(View.VISIBLE);
            int likeCount = 0;

            if (praiseBreans.size() <= maxHeadCount) {
                likeCount = praiseBreans.size();
            } else {
                likeCount = maxHeadCount;
            }

            // zan
            for (int i = 0; i < likeCount; i++) {
                PraiseBrean temp = praiseBreans.get(i);
                // A new avatar view is built for each liker on every bind, because the strip was
                // emptied above.
                CircleImageView2 iv_head = new CircleImageView2(context);
                iv_head.setLayoutParams(headParams);
                viewHolder.linelike.addView(iv_head);

                ImageLoader.setHeadImage(context, iv_head, temp.getAvatar());
            }
            // 赞人数
            TextView tv = new TextView(context);
            tv.setLayoutParams(tvlableParams);
            tv.setTextColor(Color.parseColor("#999999"));
            if (praiseBreans.size() > maxHeadCount) {
                tv.setText("等" + praiseBreans.size() + "人赞");
            } else {
                tv.setText(praiseBreans.size() + "人赞");
            }

            viewHolder.linelike.addView(tv);
        } else {
            viewHolder.linelike.setVisibility(View.GONE);
        }

        /***************** 分割线 ***************/
        if (user != null) {
            user.getMid();
        }

        // The divider shows under the same condition as line_all: at least one like or one
        // comment.
        if ((comments != null && comments.size() > 0)
                || (praiseBreans != null && praiseBreans.size() > 0)) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        /***************************
         * 评论功能
         *******************************************/
        if (comments == null || comments.size() == 0) {
            viewHolder.listcommentline.removeAllViews();
            viewHolder.listcommentline.setVisibility(View.GONE);
        } else {
            // 把之前添加的移除，当猛烈滑动时，convertView被复用，如果不移除会重复添加
            viewHolder.listcommentline.removeAllViews();
            viewHolder.listcommentline.setVisibility(View.VISIBLE);
            // 线性布局有子布局，需要移除，回收
            if (viewHolder.listcommentline.getChildCount() > 0) {
                viewHolder.listcommentline.removeAllViews();
            }
            // count is the smaller of the list size and MAXCOMMENTLENGTH; for example, 8 comments
            // give 5 rows and 3 comments give 3.
            int count = comments.size() >= MAXCOMMENTLENGTH ? MAXCOMMENTLENGTH
                    : comments.size();
            for (int i = 0; i < count; i++) {
                final Commentary c = comments.get(i);
                TextView tv = new TextView(context);
                tv.setLayoutParams(params);
                String laststring = c.getLastString();
                final String commentId = c.getId();
                // Each comment arrives as HTML from getLastString, and fromHtml turns its links
                // into URLSpans.
                tv.setText(Html.fromHtml(laststring));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = tv.getText();
                if (text instanceof Spannable) {

                    int end = text.length();

                    // The URLSpans are read from s, but the displayed text is a builder made from
                    // the emoji-processed copy. Each span's range in s is reused for a
                    // MyURLSpanForComment on that builder, so the ranges only line up if the emoji
                    // step leaves character positions unchanged.
                    Spannable s = (Spannable) tv.getText();
                    URLSpan[] spans = s.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, tv, s));
                    for (URLSpan span : spans) {
                        MyURLSpanForComment myURLSpan = new MyURLSpanForComment(span.getURL());
                        style.setSpan(myURLSpan, s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        myURLSpan.setClickSpanTextListenner(new ClickCommentSpanTextListenner() {

                            @Override
                            public void nameClick(String name_id) {
                                if (onClickHeadNameListenner != null) {
                                    // 解析出id，进而跳转
                                    String[] arg = name_id.split("#");
                                    // The span's URL is split on '#' and only the first part is
                                    // passed as the user id; a URL without '#' is passed whole.
                                    onClickHeadNameListenner
                                            .gotoPersonalCenter(arg[0]);
                                }
                            }
                        });


                    }
                    tv.setText(style);
                }
                tv.setTextSize(14);
                // The tag holds the comment's id and name joined by '#'. The click handler splits
                // it and passes the first part as the reply target id and the second as its name,
                // so the tag must contain a '#'.
                tv.setTag(c.getValidIdAndName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] arg = ((String) v.getTag()).split("#");
                        if (doCommmentListenner != null) {
                            doCommmentListenner.onCommentClick(wid, arg[0], arg[1],
                                    position, commentId, v);
                        }
                    }
                });
                tv.setFocusable(false);
                tv.setBackgroundResource(R.drawable.bg_square_white_to_grey);
                viewHolder.listcommentline.addView(tv);
                // Only the fifth comment triggers this, so a post with exactly five comments also
                // gets the '查看全部' link; it opens the same detail page as tapping the row.
                if (i == MAXCOMMENTLENGTH - 1) {
                    TextView tv2 = new TextView(context);
                    tv2.setLayoutParams(params);
                    tv2.setText("查看全部");
                    viewHolder.listcommentline.addView(tv2);
                    tv2.setTextColor(Color.parseColor("#FF6087C4"));
                    tv2.setBackgroundResource(R.drawable.bg_square_white_to_grey);
                    tv2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 进入详情页
                            String weiboId = item.getId();
                            Intent intent = new Intent(context,
                                    WeiboDetailActivity_New.class);
                            intent.putExtra("FROM_WHERE", "LocalFragment1");
                            intent.putExtra("weiboId", weiboId);
                            intent.putExtra("index", position);
                            context.startActivity(intent);
                        }
                    });

                }
            }
        }

        /***************************
         * 图片相关
         *******************************************/
        if (item.getAttachment() == null) {
            // Posts with no attachment array hide the grid.
            viewHolder.gridview.setVisibility(View.GONE);
        } else {
            viewHolder.gridview.setVisibility(View.VISIBLE);
            // 布局参数
            String[] attas = item.getAttachment();
            int numColumns = 0;
            int count = attas.length;
            LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) viewHolder.gridview
                    .getLayoutParams();

            switch (count) {
                // A single picture gets the grid size of the row layout back, as a recycled row
                // may still carry the size set for an earlier multi-picture item.
                case 1:
                    numColumns = 1;
                    l_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    l_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    break;
                // Two or four pictures use a square two-column grid, e.g. 606 × 606 px for 303 px
                // cells, so four pictures sit two by two.
                case 2:
                case 4:
                    numColumns = 2;
                    l_params.width = oneImageGridWidth * 2;
                    l_params.height = oneImageGridWidth * 2;
                    break;
                // Three, five or more pictures, and also an empty array, use three columns at full
                // grid width, with height for three rows of cells.
                default:
                    numColumns = 3;
                    l_params.width = gridviewWidth;
                    l_params.height = oneImageGridWidth * 3;
                    break;
            }

            // Picture entries are rebuilt on each bind, each tagged with the post's mid, its id
            // and one URL. A new LocalScenePicAdapter then replaces any adapter left on a recycled
            // grid.
            viewHolder.gridview.setNumColumns(numColumns);
            List<Attachment> attaList = new ArrayList<Attachment>();
            for (int i = 0; i < count; i++) {
                Attachment temp = new Attachment();
                temp.setFid(item.getMid());
                temp.setTid(item.getId());
                temp.setUrl(attas[i]);
                attaList.add(temp);
            }

            LocalScenePicAdapter picGridAdapter = new LocalScenePicAdapter(attaList,
                    context, oneImageGridWidth, item.getImgs(), attas);
            viewHolder.gridview.setAdapter(picGridAdapter);

        }
        // 整体
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping elsewhere on the row opens the post's detail page, passing its id, this
                // position as index and the source tag 'LocalFragment1'.
                String weiboId = item.getId();
                Intent intent = new Intent(context,
                        WeiboDetailActivity_New.class);
                intent.putExtra("FROM_WHERE", "LocalFragment1");
                intent.putExtra("weiboId", weiboId);
                intent.putExtra("index",
                        position);
                context.startActivity(intent);
            }
        });

        // Avatar and name both open the poster's personal center through OnClickHeadNameListenner,
        // and do nothing if none is set.
        viewHolder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickHeadNameListenner != null) {
                    onClickHeadNameListenner.gotoPersonalCenter(uid);
                }
            }
        });

        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickHeadNameListenner != null) {
                    onClickHeadNameListenner.gotoPersonalCenter(uid);
                }
            }
        });

        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickHeadNameListenner != null) {
                    onClickHeadNameListenner.gotoPersonalCenter(uid);
                }
            }
        });

        viewHolder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickHeadNameListenner != null) {
                    onClickHeadNameListenner.gotoPersonalCenter(uid);
                }
            }
        });

        return convertView;
    }

    /**
     * Click handler for a row's like button, made per bind with that row's position and post id.
     * When the user is signed in, it passes them to the DoParseListenner; otherwise it opens
     * LoginActivity.
     */
    private class ParsedClickListenner implements View.OnClickListener {
        boolean hasParsed;
        int position;
        String wid;

        public ParsedClickListenner(boolean hasParsed, int position, String wid) {
            this.hasParsed = hasParsed;
            this.position = position;
            this.wid = wid;
        }

        @Override
        public void onClick(View v) {
            if (Utils.isLogin()) {
                popupWindow.dismiss();
                if (doParseListenner != null) {
                    doParseListenner.onParseClick(position, wid);
                }
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
                popupWindow.dismiss();
            }
        }
    }

    /*******************************
     * 赞或取消赞
     **********************************/
    public void showPop(View parent, int x, int y, final int position, String wid, boolean hasIParsed) {

        // Opens the shared popup, then refreshes its focus and outside-touch settings. It sets the
        // like label to the cancel or like text according to hasIParsed, and rebinds both buttons
        // to this position and wid, replacing the listeners set by whichever row opened it before.
        final String re_wid = wid;

        ScreenUtil.GetScreenWidth(context);
        // 按照父view
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - popWidth, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        if (popupWindow.isShowing()) {
        }

        if (hasIParsed) {
            poplike.setText(context.getString(R.string.pop_zan_cancle));
        } else {
            poplike.setText(context.getString(R.string.pop_zan));
        }

        poplike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (doParseListenner != null) {
                    doParseListenner.onParseClick(position, re_wid);
                }
            }
        });
        popcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doCommmentListenner != null) {
                    doCommmentListenner.onCommentClick(re_wid, "", "", position, "", v);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Inflates the popup layout once, gives both buttons the icon typeface, and wraps it in a
     * wrap-content PopupWindow with a fully transparent background and the PopMenuAnimation style.
     */
    private void initPopWindow() {
        // 弹出式窗口实现的就是一个单独的基本框
        View popView = inflater.inflate(R.layout.list_item_pop, null);

        // 功能文本
        poplike = (TextView) popView.findViewById(R.id.zan);
        popcomment = (TextView) popView.findViewById(R.id.comment);

        poplike.setTypeface(icontype);
        popcomment.setTypeface(icontype);

        popupWindow = new PopupWindow(popView, -2, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
    }

    /**
     * Click handler that opens the shared popup beside the tapped view, using the view's position
     * on screen; position, wid and hasIparsed are fixed when the handler is made.
     */
    public class popAction implements View.OnClickListener {
        int position;
        String wid;
        boolean hasIparsed;

        public popAction(int position, String wid, boolean hasIparsed) {
            this.position = position;
            this.wid = wid;
            this.hasIparsed = hasIparsed;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPop(v, x, y, position, wid, hasIparsed);
        }

    }

    /**
     * Child views of one row, stored in the row's tag so recycled rows skip findViewById; line1,
     * line2 and line3 are the like, comment and reward buttons, and tv_zan, tv_pinglun and
     * tv_shang show their counts.
     */
    public class ViewHolder {
        ImageView head;
        TextView name;
        TextViewFixTouchConsume content;
        TextView address;
        TextView time;
        TextView delete;
        NoScrollGridView gridview;
        View line_all;
        LinearLayout linelike;
        View divider;
        LinearLayout listcommentline;
        LinearLayout line1, line2, line3;
        TextView tv_zan, tv_pinglun, tv_shang;
        ImageView img_zan;

    }
}
