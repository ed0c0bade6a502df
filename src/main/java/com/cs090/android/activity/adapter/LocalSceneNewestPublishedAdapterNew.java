/*
 * Binds a mixed feed to ListView rows of four kinds: posts (LocalScene), ads (TopAd), and
 * recommended topics (RecommmendTopicList), which show as one banner card or as a horizontal
 * RecyclerView gallery. getItemViewType picks the kind from each entity's class and topic count.
 * getView then inflates a row for that kind, or reuses a recycled one through the holder stored as
 * its tag, and binds the item into it. Post rows show avatar, text with emoji and link spans, like
 * avatars, up to five comments and an image grid, and pass their taps to listeners given through
 * the setters. Sizes derived from screen width are computed once in the constructor, and the one
 * PopupWindow built there is shared by all rows.
 */
package com.cs090.android.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local.TopicSearchActivity;
import com.cs090.android.activity.local.Topic_Detail_NewStyle_Activity;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.BaseEntity;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.RecommendTopic;
import com.cs090.android.entity.RecommmendTopicList;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.ClickCommentSpanTextListenner;
import com.cs090.android.listenner.ClickSpanTextListenner;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.DoParseListenner;
import com.cs090.android.listenner.IDoReward;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.listenner.OnDeleteClickListenner;
import com.cs090.android.span.MyURLSpan;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.CircleImageView2;
import com.cs090.android.view.MyHorizontalScrollView;
import com.cs090.android.view.NoScrollGridView;
import com.cs090.android.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list reference it is given, not a copy. getCount and getItem treat a null list as
 * empty.
 */
public class LocalSceneNewestPublishedAdapterNew extends BaseAdapter {

    /**
     * One third of gridviewWidth, so one image cell's side. It sizes the grid box and is also
     * passed to LocalScenePicAdapter.
     */
    private int oneImageGridWidth;
    /**
     * Screen width less 57dp: the widest an image grid may be. It is also the width budget for the
     * like avatars, through validLikeLayoutWidth.
     */
    private int gridviewWidth;
    private Context context;
    private List<BaseEntity> lists;
    private LayoutInflater inflater;
    /**
     * Most comment rows shown under a post. The fifth shown row is followed by an extra view-all
     * row.
     */
    private static final int MAXCOMMENTLENGTH = 5;
    private IOnAdClick iOnAdClick;

    /**
     * These LayoutParams are built once and shared by many views created in getView: params for
     * comment rows, headParams for 20dp square like avatars, and tvlableParams for the like count
     * label.
     */
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams headParams;
    LinearLayout.LayoutParams tvlableParams;

    /**
     * Like count above which the label gets its 等 prefix. The constructor derives it from how many
     * avatar slots fit, less three.
     */
    private int maxHeadCount;
    private int textSize;
    private String iconStr;
    /**
     * Screen width less 20dp. It is the width of ad images and topic banners, and heights are
     * scaled from it.
     */
    private int adwidth;

    /**
     * Built from the logged-in user in the constructor, and null when there is none.
     * judgeHasPraised looks for it in a post's like list with contains, so a match follows
     * PraiseBrean.equals.
     */
    private PraiseBrean refer;
    private User user;

    private DoCommmentListenner doCommmentListenner;
    private OnDeleteClickListenner doDeleteListenner;
    private OnClickHeadNameListenner onClickHeadNameListenner;
    private DoParseListenner doParseListenner;

    /**
     * One flag shared by every comment row in the list, not one per row. A name-span tap clears
     * it, and the next comment row click only sets it back, without acting.
     */
    private boolean canclick = true;

    /**
     * Row kinds returned by getItemViewType. ListView needs them to run from 0 to
     * getViewTypeCount() - 1, so TYPE_COUNT is the last value plus one, here 4. A new kind must
     * take the next number, which also raises TYPE_COUNT.
     */
    private static final int TYPE_LOCALSCENE = 0;
    private static final int TYPE_SIMPLE_TOPIC = 1;
    private static final int TYPE_TOPIC_LIST = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_COUNT = TYPE_AD + 1;

    /**
     * One popup built by initPopWindow and reused for every row. showPop rebinds poplike's text
     * and click each time it shows it, and popWidth (140dp) is how far left of the anchor it is
     * placed.
     */
    private PopupWindow popupWindow;
    private TextView poplike;
    private TextView popcomment;
    private int popWidth;

    public void setDoCommmentListenner(DoCommmentListenner doCommmentListenner) {
        this.doCommmentListenner = doCommmentListenner;
    }

    public void setDoDeleteListenner(OnDeleteClickListenner doDeleteListenner) {
        this.doDeleteListenner = doDeleteListenner;
    }

    public void setOnClickHeadNameListenner(OnClickHeadNameListenner onClickHeadNameListenner) {
        this.onClickHeadNameListenner = onClickHeadNameListenner;
    }

    public void setDoParseListenner(DoParseListenner doParseListenner) {
        this.doParseListenner = doParseListenner;
    }

    public IOnAdClick getiOnAdClick() {
        return iOnAdClick;
    }

    public void setiOnAdClick(IOnAdClick iOnAdClick) {
        this.iOnAdClick = iOnAdClick;
    }


    private IDoReward iDoReward;

    public void setiDoReward(IDoReward iDoReward) {
        this.iDoReward = iDoReward;
    }

    /**
     * Same value as gridviewWidth. Only the maxHeadCount calculation uses it.
     */
    private int validLikeLayoutWidth;
    private int screenWidth;

    /**
     * Computes every size field from the screen width once, reads the current user once to build
     * refer, then builds the popup. inflater and icontype are set before initPopWindow because it
     * needs both. For example, if dip2px gives 3 px per dp on a 1080 px screen: adwidth = 1080 -
     * 60 = 1020, gridviewWidth = 1080 - 171 = 909, oneImageGridWidth = 303.
     */
    public LocalSceneNewestPublishedAdapterNew(Context context, List<BaseEntity> lists) {
        this.context = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
        this.icontype = StrUtils.getIconTypeface(context);
        this.user = Cs090Application.getInstance().getUser_2();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int headImgys = ScreenUtil.dip2px(context, 20);
        int margen = ScreenUtil.dip2px(context, 5);
        int topbuttonMargen = ScreenUtil.dip2px(context, 5);
        headParams = new LinearLayout.LayoutParams(headImgys, headImgys);
        tvlableParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headParams.setMargins(0, topbuttonMargen, margen, topbuttonMargen);
        params.setMargins(0, 0, 0, 0);
        screenWidth = ScreenUtil.GetScreenWidth(context);
        adwidth = screenWidth - ScreenUtil.dip2px(context, 20);
        gridviewWidth = screenWidth - ScreenUtil.dip2px(context, 57);
        validLikeLayoutWidth = gridviewWidth;
        oneImageGridWidth = gridviewWidth / 3;
        tvlableParams.setMargins(0, topbuttonMargen, margen, topbuttonMargen);
        // With headImgys 60 and margen 15, each like avatar takes 90 px, so a 909 px row fits 10
        // slots and maxHeadCount is 10 - 3 = 7.
        int likeHeadImgWidth = headImgys + margen + margen;
        maxHeadCount = validLikeLayoutWidth / likeHeadImgWidth - 3;
        textSize = ScreenUtil.dip2px(context, 15);
        iconStr = " " + context.getString(R.string.local_like);
        popWidth = ScreenUtil.dip2px(context, 140);
        // With no logged-in user refer stays null, and judgeHasPraised's contains then matches
        // only a null entry in the like list.
        if (null != user) {
            refer = new PraiseBrean();
            refer.setUid(user.getUid());
            refer.setName(user.getUname());
            refer.setAvatar(user.getFace());
            refer.setIsread("1");
        }
        initPopWindow();
    }


    /**
     * Replaces the backing list reference and redraws. If the caller later changes that same list
     * in place, the caller must call notifyDataSetChanged itself.
     */
    public void setLists(List<BaseEntity> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Chooses the row kind from the entity's class. Anything that is neither LocalScene nor TopAd
     * is cast to RecommmendTopicList, so the list may hold only these three classes. More than one
     * topic gives the gallery row, and any other count gives the single banner row. The starting
     * -100 is overwritten in every branch.
     */
    @Override
    public int getItemViewType(int position) {
        int ret = -100;
        BaseEntity Entity = getItem(position);
        if (Entity instanceof LocalScene) {
            ret = TYPE_LOCALSCENE;
        } else if (Entity instanceof TopAd) {
            ret = TYPE_AD;
        } else {
            RecommmendTopicList simpleTopic = (RecommmendTopicList) Entity;
            List<RecommendTopic> topicList = simpleTopic.getTopics();
            int size = topicList.size();
            if (size > 1) {
                ret = TYPE_TOPIC_LIST;
            } else {
                ret = TYPE_SIMPLE_TOPIC;
            }
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public BaseEntity getItem(int position) {
        // Returns null for a null or empty list. Otherwise position must be in range, as List.get
        // throws for any other index.
        return lists != null && lists.size() > 0 ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseEntity baseEntity = getItem(position);
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHolde_AD holde_ad = null;
        ViewHolder_Simple_Topic simple_topic = null;
        ViewHolder_Topic_Gallary viewHolder_topic_gallary = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_LOCALSCENE:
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
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_SIMPLE_TOPIC:
                    simple_topic = new ViewHolder_Simple_Topic();
                    convertView = inflater.inflate(R.layout.item_loacl_topic_simple, null);
                    simple_topic.line_content = (LinearLayout) convertView.findViewById(R.id.line_content);
                    // These sizes are set once, when the row is inflated. adwidth never changes,
                    // so reused rows keep the right values. With adwidth 1020 the text block is
                    // 816 px wide and the cover 1020 x 630.
                    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) simple_topic.line_content.getLayoutParams();
                    contentParams.width = (int) (adwidth * 0.8f);
                    int img_height = (int) (adwidth * 0.618f);
                    simple_topic.simpleDraweeView = (ImageView) convertView.findViewById(R.id.cover);
                    simple_topic.tv_canyushu = (TextView) convertView.findViewById(R.id.canyushu);
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) simple_topic.simpleDraweeView.getLayoutParams();
                    p.height = img_height;
                    p.width = adwidth;
                    // The matrix multiplies red, green and blue by 0.8 and keeps alpha, so the
                    // cover is dimmed by a fifth under its text. The filter is set once per
                    // inflated row.
                    float brightness = 0.8f;
                    ColorMatrix cMatrix = new ColorMatrix(new float[]
                            {
                                    brightness, 0, 0, 0, 0,
                                    0, brightness, 0, 0, 0,
                                    0, 0, brightness, 0, 0,
                                    0, 0, 0, 1, 0
                            });

                    simple_topic.simpleDraweeView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                    simple_topic.tv_name = (TextView) convertView.findViewById(R.id.topicname);
                    convertView.setTag(simple_topic);
                    break;
                case TYPE_TOPIC_LIST:
                    viewHolder_topic_gallary = new ViewHolder_Topic_Gallary();
                    convertView = inflater.inflate(R.layout.item_topic_gallary, null);
                    viewHolder_topic_gallary.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.line_recycler);
                    // Each gallery row gets its own horizontal layout manager once.
                    // bindRecylerview swaps in a new adapter on every bind.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    viewHolder_topic_gallary.mRecyclerView.setLayoutManager(linearLayoutManager);
                    convertView.setTag(viewHolder_topic_gallary);
                    break;
                case TYPE_AD:
                    holde_ad = new ViewHolde_AD();
                    convertView = inflater.inflate(R.layout.item_adver_local, null);
                    holde_ad.img = (ImageView) convertView
                            .findViewById(R.id.imageView1);
                    // ad_params is one field shared by all ad rows. It is set here and set again from
                    // the bound row's own image before each ad bind.
                    ad_params = (LinearLayout.LayoutParams) holde_ad.img.getLayoutParams();
                    convertView.setTag(holde_ad);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_LOCALSCENE:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_SIMPLE_TOPIC:
                    simple_topic = (ViewHolder_Simple_Topic) convertView.getTag();
                    break;
                case TYPE_TOPIC_LIST:
                    viewHolder_topic_gallary = (ViewHolder_Topic_Gallary) convertView.getTag();
                    break;
                case TYPE_AD:
                    holde_ad = (ViewHolde_AD) convertView.getTag();
                    break;
            }

        }
        switch (type) {
            case TYPE_LOCALSCENE:
                // The finals captured here (item, uid, wid, position) are read by listeners
                // created in this bind. Each bind replaces those listeners, so a reused row acts
                // on its current item.
                final LocalScene item = (LocalScene) baseEntity;
                ImageLoader.setHeadImage(context, viewHolder.head, item.getAvatar());
                final String uid = item.getUid();
                final String wid = item.getId();
                String name = item.getName();
                String strAddress = item.getAddress();
                String time = item.get_createtime();
                final String currentMid = item.getMid();
                String str_pinglun = item.getComment();
                final List<PraiseBrean> praiseBreans = item.getGoods_list();
                List<Commentary> comments = item.getComment_list();
                // A null list from getGoods_list is counted as zero likes here, before the later
                // null checks on praiseBreans.
                final String str_zan = (praiseBreans == null ? 0 : praiseBreans.size()) + "";
                // The reward block shows only when getReward() is 1, and its tap passes the item
                // and position to iDoReward. INVISIBLE rather than GONE keeps the block's space in
                // the layout.
                if (item.getReward() == 1) {
                    viewHolder.tv_shang.setText(item.getReward_count());
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    viewHolder.line3.setOnClickListener(new OnClickListener() {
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
                // The icon shows zan_s when refer is found in the like list. line1's tap checks
                // login and then forwards position and wid to doParseListenner.
                final boolean hasParised = judgeHasPraised(refer, praiseBreans);
                if (hasParised) {
                    viewHolder.img_zan.setImageResource(R.mipmap.zan_s);
                } else {
                    viewHolder.img_zan.setImageResource(R.mipmap.zan);
                }
                viewHolder.line1.setOnClickListener(new ParsedClickListenner(hasParised, position, wid));
                // Sends empty strings for the reply-target fields, while comment row taps send the
                // parts of their split tag. The shared popup is dismissed either way, and without
                // login LoginActivity opens instead.
                viewHolder.line2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isLogin()) {
                            if (doCommmentListenner != null) {
                                doCommmentListenner.onCommentClick(wid, "", "", position, "", v);
                            }
                            popupWindow.dismiss();
                        } else {
                            context.startActivity(new Intent(context,
                                    LoginActivity.class));
                            popupWindow.dismiss();
                        }
                    }
                });
                viewHolder.name.setText(name);
                viewHolder.time.setText(time);
                // An empty or null address hides the field, so it takes no space.
                if (TextUtils.isEmpty(strAddress)) {
                    viewHolder.address.setVisibility(View.GONE);
                } else {
                    viewHolder.address.setVisibility(View.VISIBLE);
                    viewHolder.address.setText(strAddress);
                }
                String content = item.getContent();
                // The plain text is set first so EmojiUtil can read it back from the view, and the
                // SpannableString it returns then replaces it. Each MyURLSpan in it gets a
                // listener: a topic span opens Topic_Detail_NewStyle_Activity with the passed text
                // as topicId, and any other span opens AppWebView with it as url.
                if (null != content && content.length() != 0) {
                    viewHolder.content.setVisibility(View.VISIBLE);
                    viewHolder.content.setText(content);
                    // A link movement method is needed for the spans to receive taps at all.
                    viewHolder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    SpannableString ss = EmojiUtil.getEmotionContent(context, viewHolder.content, viewHolder.content.getText());
                    viewHolder.content.setText(ss);
                    CharSequence text2 = viewHolder.content.getText();
                    if (text2 instanceof SpannableString) {
                        int end = text2.length();
                        MyURLSpan[] urls = ss.getSpans(0, end, MyURLSpan.class);
                        for (MyURLSpan span : urls) {
                            span.setClickSpanTextListenner(new ClickSpanTextListenner() {
                                @Override
                                public void transText(String content, boolean isTopic) {
                                    if (isTopic) {
                                        Intent intent = new Intent(context, Topic_Detail_NewStyle_Activity.class);
                                        intent.putExtra("topicId", content);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent1 = new Intent(context, AppWebView.class);
                                        intent1.putExtra("url", content);
                                        context.startActivity(intent1);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    viewHolder.content.setVisibility(View.GONE);
                }

                // The block holding likes and comments shows if either list has entries. The
                // divider below follows the same test.
                if ((null == praiseBreans || praiseBreans.size() == 0) && (null == comments || comments.size() == 0)) {
                    viewHolder.line_all.setVisibility(View.GONE);
                } else {
                    viewHolder.line_all.setVisibility(View.VISIBLE);
                }
                // Cleared before the null check, so a reused row never keeps the previous post's
                // avatars.
                viewHolder.linelike.removeAllViews();
                if (null != praiseBreans && praiseBreans.size() != 0) {
                    viewHolder.linelike.setVisibility(View.VISIBLE);
                    // At most 12 avatars are added, but the label always counts every like. With
                    // maxHeadCount 7, 20 likes show 12 avatars and a label with the 等 prefix and
                    // 20, while 5 likes show 5 avatars and no prefix.
                    int min = praiseBreans.size() > 12 ? 12 : praiseBreans.size();
                    for (int i = 0; i < min; i++) {
                        PraiseBrean temp = praiseBreans.get(i);
                        CircleImageView2 iv_head = new CircleImageView2(context);
                        iv_head.setLayoutParams(headParams);
                        viewHolder.linelike.addView(iv_head);
                        ImageLoader.setHeadImage(context, iv_head, temp.getAvatar());
                    }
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

                String mid = "";
                if (null != user) {
                    mid = user.getMid();
                }
                // The delete control shows only when the post's mid equals the logged-in user's
                // mid. INVISIBLE keeps its space, and its tap passes position and wid to
                // doDeleteListenner.
                if (currentMid.equals(mid)) {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                    viewHolder.delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != doDeleteListenner) {
                                doDeleteListenner.delete(position, wid);
                            }
                        }
                    });
                } else {
                    viewHolder.delete.setVisibility(View.INVISIBLE);
                }

                if ((null != comments && comments.size() > 0)
                        || (null != praiseBreans && praiseBreans.size() > 0)) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
                // Builds one fresh TextView per comment, up to MAXCOMMENTLENGTH, after the old
                // children are removed.
                if (null != comments && comments.size() != 0) {
                    viewHolder.listcommentline.removeAllViews();
                    viewHolder.listcommentline.setVisibility(View.VISIBLE);
                    if (viewHolder.listcommentline.getChildCount() > 0) {
                        viewHolder.listcommentline.removeAllViews();
                    }
                    int size = comments.size();
                    int maxLength = size >= MAXCOMMENTLENGTH ? MAXCOMMENTLENGTH
                            : size;
                    for (int i = 0; i < maxLength; i++) {
                        Commentary temp = comments.get(i);
                        final String toCommentId = temp.getId();
                        TextView tv = new TextView(context);
                        tv.setLayoutParams(params);

                        // getLastString holds HTML, and Html.fromHtml turns its links into
                        // URLSpans. Those spans are read from the view's text, emoji are applied
                        // into a SpannableStringBuilder, and each URLSpan's range in it gets a
                        // MyURLSpanForComment with the same URL. The builder then replaces the
                        // text.
                        tv.setText(Html.fromHtml(temp.getLastString()));
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        CharSequence text = tv.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) tv.getText();
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            SpannableStringBuilder style = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, tv, sp));
                            for (URLSpan url : urls) {
                                MyURLSpanForComment myURLSpan = new MyURLSpanForComment(url.getURL());
                                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                myURLSpan.setClickSpanTextListenner(new ClickCommentSpanTextListenner() {

                                    @Override
                                    public void nameClick(String name_id) {
                                        if (null != onClickHeadNameListenner) {
                                            // Only the part before the first '#' is passed on as
                                            // the user id.
                                            String[] arg = name_id.split("#");
                                            onClickHeadNameListenner.gotoPersonalCenter(arg[0]);
                                            // Tapping a name span also triggers the row's click.
                                            // Clearing canclick makes that next row click be
                                            // swallowed instead of opening the comment reply.
                                            canclick = false;
                                        }
                                    }
                                });
                            }
                            tv.setText(style);
                        }
                        tv.setTextSize((float) 14);
                        // The tag must hold at least one '#'. The click splits it and passes
                        // arg[0] and arg[1] as the reply target, so a tag with no '#' throws on
                        // arg[1].
                        tv.setTag(temp.getValidIdAndName());
                        tv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (canclick) {
                                    String tag = (String) v.getTag();
                                    String[] arg = tag.split("#");
                                    if (doCommmentListenner != null) {
                                        doCommmentListenner.onCommentClick(wid, arg[0], arg[1], position, toCommentId, v);
                                    }
                                } else {
                                    canclick = true;
                                }
                            }
                        });
                        tv.setFocusable(false);
                        tv.setBackgroundResource(R.drawable.bg_square_white_to_grey);
                        viewHolder.listcommentline.addView(tv);
                        // i == 4 is the fifth comment, the last one MAXCOMMENTLENGTH allows, so
                        // the view-all row appears only with five or more comments. Seven comments
                        // give 5 rows plus this row, and four give no extra row. Its tap opens the
                        // post detail just as the row tap does.
                        if (i == 4) {
                            TextView tv2 = new TextView(context);// 最后一个添加的，字体颜色是蓝色的可以点击
                            tv2.setLayoutParams(params);
                            tv2.setBackgroundResource(R.drawable.bg_square_white_to_grey);
                            tv2.setText("查看全部");
                            viewHolder.listcommentline.addView(tv2);
                            tv2.setTextColor(Color.parseColor("#FF6087C4"));
                            tv2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String weiboId = item.getId();
                                    Intent intent = new Intent(context, WeiboDetailActivity_New.class);
                                    intent.putExtra("FROM_WHERE", "LocalFragment2");
                                    intent.putExtra("weiboId", weiboId);
                                    intent.putExtra("index", position);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {// 清空一下
                    viewHolder.listcommentline.removeAllViews();
                    viewHolder.listcommentline.setVisibility(View.GONE);
                }

                // A null attachment array hides the grid. Otherwise each URL becomes an Attachment
                // carrying the post's mid as fid and its id as tid.
                if (item.getAttachment() == null) {
                    viewHolder.gridview.setVisibility(View.GONE);
                } else {
                    viewHolder.gridview.setVisibility(View.VISIBLE);
                    String[] attachment = item.getAttachment();
                    int length = attachment.length;
                    int column = 0;
                    LinearLayout.LayoutParams gridparams = (LinearLayout.LayoutParams) viewHolder.gridview.getLayoutParams();
                    // A single image gets the grid size of the row layout back, as a recycled row
                    // may still hold the size set for an earlier item. Two or four images use a 2x2
                    // box, and three, five or more images use a full-width box three cells high.
                    // For example, gridviewWidth 900 gives cells of 300 px, so the 2x2 box is 600
                    // x 600.
                    if (length == 1) {
                        column = 1;
                        gridparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        gridparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else if (length == 4 || length == 2) {
                        column = 2;
                        gridparams.width = oneImageGridWidth * 2;
                        gridparams.height = oneImageGridWidth * 2;
                    } else {
                        column = 3;
                        gridparams.width = gridviewWidth;
                        gridparams.height = oneImageGridWidth * 3;

                    }
                    // The column count matches the box: one, two or three cells across. Six
                    // images, for example, fill two rows of a three-column box.
                    viewHolder.gridview.setNumColumns(column);
                    List<Attachment> attachments = new ArrayList<Attachment>();
                    for (int i = 0; i < length; i++) {
                        Attachment temp = new Attachment();
                        temp.setFid(item.getMid());
                        temp.setTid(item.getId());
                        temp.setUrl(attachment[i]);
                        attachments.add(temp);
                    }
                    // A new LocalScenePicAdapter is set on every bind, so a reused row never shows
                    // the previous post's images.
                    viewHolder.gridview.setAdapter(new LocalScenePicAdapter(
                            attachments, context, oneImageGridWidth,
                            item.getImgs(), attachment));
                }
                // A tap on the row opens WeiboDetailActivity_New with the post id, a source marker
                // and the list position as index.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String weiboId = item.getId();
                        Intent intent = new Intent(context, WeiboDetailActivity_New.class);
                        intent.putExtra("FROM_WHERE", "LocalFragment2");
                        intent.putExtra("weiboId", weiboId);
                        intent.putExtra("index", position);
                        context.startActivity(intent);
                    }
                });
                // 头像
                viewHolder.head.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Avatar and name taps both send the author's uid. Nothing happens if no
                        // listener is set.
                        if (null != onClickHeadNameListenner) {
                            onClickHeadNameListenner.gotoPersonalCenter(uid);
                        }
                    }
                });
                // 名字
                viewHolder.name.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != onClickHeadNameListenner) {
                            onClickHeadNameListenner.gotoPersonalCenter(uid);
                        }
                    }
                });
                break;
            case TYPE_SIMPLE_TOPIC:
                // Only the first topic is shown. getItemViewType sends lists with no more than one
                // topic here. The tap opens the topic's detail by id.
                RecommmendTopicList recommmendTopicList = (RecommmendTopicList) baseEntity;
                final List<RecommendTopic> topics = recommmendTopicList.getTopics();
                final RecommendTopic recommendTopic = topics.get(0);
                simple_topic.tv_name.setText(recommendTopic.getTitle());
                simple_topic.tv_canyushu.setText(recommendTopic.getWeibo() + "人参与");
                ImageLoader.setImage(context, simple_topic.simpleDraweeView, recommendTopic.getImg());
                //设置点击监听
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String topicId = recommendTopic.getId();
                        Intent intent = new Intent(context, Topic_Detail_NewStyle_Activity.class);
                        intent.putExtra("topicId", topicId);
                        context.startActivity(intent);
                    }
                });

                break;
            case TYPE_TOPIC_LIST:
                // Copies the topics into a new list and appends a made-up entry with id all_topic,
                // so the source entity stays unchanged. GalleryAdapter draws the last position as
                // that entry, and a tap on it opens TopicSearchActivity.
                RecommmendTopicList topicLists = (RecommmendTopicList) baseEntity;
                RecommendTopic all_topic = new RecommendTopic();
                all_topic.setId("all_topic");
                all_topic.setTitle("所有话题");
                List<RecommendTopic> gallary = new ArrayList<RecommendTopic>();
                gallary.addAll(topicLists.getTopics());
                gallary.add(all_topic);
                Log.i("TAG", "gallary.size====>>>" + gallary.size());
                bindRecylerview(viewHolder_topic_gallary.mRecyclerView, gallary);
                break;
            case TYPE_AD:
                final TopAd topad = (TopAd) baseEntity;

                // Height and width arrive as strings, and Float.valueOf throws
                // NumberFormatException if either is not a number. Their ratio scales adwidth: a
                // 750 x 300 ad with adwidth 1020 gets an image 408 px tall.
                float height = Float.valueOf(topad.getHeight());
                float width = Float.valueOf(topad.getWidth());
                float scale = height / width;
                int adHeight = (int) (adwidth * scale);
                ad_params = (LinearLayout.LayoutParams) holde_ad.img.getLayoutParams();
                ad_params.height = adHeight;
                ad_params.width = adwidth;
                holde_ad.img.setLayoutParams(ad_params);
                ImageLoader.setImage(context, holde_ad.img, topad.getPic());
                // The click listener is set only when an ad callback exists. It binds this TopAd,
                // so the tap reports the ad shown in this bind.
                if (null != iOnAdClick) {
                    convertView.setOnClickListener(new OnAddClickListenner(iOnAdClick, topad));
                }
                break;
        }

        return convertView;
    }

    /**
     * Builds a new GalleryAdapter for the list on each bind. The RecyclerView is passed in so the
     * adapter can turn a tapped view back into its position.
     */
    private void bindRecylerview(RecyclerView mRecyclerView, List<RecommendTopic> gallary) {
        GalleryAdapter mAdapter = new GalleryAdapter(context, gallary, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Returns false for a null or empty list. Otherwise it uses List.contains, which compares with
     * PraiseBrean.equals.
     */
    private boolean judgeHasPraised(PraiseBrean refer2, List<PraiseBrean> container) {
        boolean flag = false;
        if (null == container || container.size() == 0) {
            flag = false;
        } else {
            flag = container.contains(refer2);
        }
        return flag;
    }

    private Typeface icontype;

    /**
     * Click handler that opens the shared popup beside the tapped view, using the view's position
     * on screen.
     */
    public class popAction implements OnClickListener {
        int position;
        String wid;
        boolean hasParised;

        public popAction(int position, String wid, boolean hasParised) {
            this.position = position;
            this.wid = wid;
            this.hasParised = hasParised;
        }

        @Override
        public void onClick(View v) {
            // getLocationOnScreen fills the array with the view's top-left x and y in screen
            // pixels.
            int[] arrayOfInt = new int[2];
            v.getLocationOnScreen(arrayOfInt);// 得到该view的坐标
            int x = arrayOfInt[0];
            int y = arrayOfInt[1];
            showPop(v, x, y, position, wid, hasParised);
        }
    }

    /**
     * Shows the shared popup with its left edge popWidth px left of the anchor's x, at the
     * anchor's y. With popWidth 420 and an anchor at x 900, the popup starts at 480. poplike's
     * label and listener are replaced on every call, so they match the row that opened it.
     */
    public void showPop(View parent, int x, int y, final int position, String wid, boolean hasParised) {
        final String re_wid = wid;
        int screentWid = ScreenUtil.GetScreenWidth(context);
        int i1 = (int) (screentWid / 2.6 + 0.5);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - popWidth, y); // 设置layout在PopupWindow中显示的位置
        // Focus and outside touch are set after showing, and update() applies them to the window
        // that is already shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        if (popupWindow.isShowing()) {

        }
        if (hasParised) {
            poplike.setText(context.getString(R.string.pop_zan_cancle));
        } else {
            poplike.setText(context.getString(R.string.pop_zan));
        }
        // The tap checks login. A logged-in user's tap dismisses the popup and forwards position
        // and wid, and otherwise LoginActivity opens and the popup is dismissed.
        poplike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isLogin()) {
                    popupWindow.dismiss();
                    if (null != doParseListenner) {
                        doParseListenner.onParseClick(position, re_wid);
                    }
                } else {
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Like tap for a post row. With login it dismisses the popup and forwards position and wid to
     * doParseListenner; without login it opens LoginActivity.
     */
    private class ParsedClickListenner implements OnClickListener {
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
                if (null != doParseListenner) {
                    doParseListenner.onParseClick(position, wid);
                }
            } else {
                context.startActivity(new Intent(context,
                        LoginActivity.class));
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Routes a gallery tap by position: the all_topic id opens TopicSearchActivity, and any other
     * id opens that topic's detail. GalleryAdapter.onClick follows the same rule.
     */
    private class OnTopciClcik implements MyHorizontalScrollView.OnItemClickListener {

        List<RecommendTopic> topics;
        Context context;

        public OnTopciClcik(List<RecommendTopic> topics, Context context) {
            this.topics = topics;
            this.context = context;
        }

        @Override
        public void onClick(View view, int pos) {
            RecommendTopic temp = topics.get(pos);
            String topicId = temp.getId();
            if (TextUtils.equals("all_topic", topicId)) {
                Intent intent = new Intent(context, TopicSearchActivity.class);
                intent.putExtra("topicId", topicId);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, Topic_Detail_NewStyle_Activity.class);
                intent.putExtra("topicId", topicId);
                context.startActivity(intent);
            }
        }
    }

    private LinearLayout.LayoutParams ad_params;

    /**
     * Holds one TopAd and the callback, both fixed when getView creates it, so a tap reports that
     * ad.
     */
    private class OnAddClickListenner implements OnClickListener {
        private IOnAdClick iOnAdClick;
        private TopAd topAd;

        public OnAddClickListenner(IOnAdClick iOnAdClick, TopAd topAd) {
            this.iOnAdClick = iOnAdClick;
            this.topAd = topAd;
        }

        @Override
        public void onClick(View v) {
            iOnAdClick.onAdClic(topAd);
        }
    }

    /**
     * Callback for ad row taps, set through setiOnAdClick.
     */
    public interface IOnAdClick {
        void onAdClic(TopAd topAd);
    }

    private class ViewHolde_AD {
        ImageView img;

    }

    private class ViewHolder_Topic_Gallary {
        RecyclerView mRecyclerView;
    }

    private class ViewHolder_Simple_Topic {
        LinearLayout line_content;
        ImageView simpleDraweeView;
        TextView tv_name;
        TextView tv_canyushu;
    }

    /**
     * The holders keep child views found once when a row is inflated, so binds skip findViewById.
     */
    private class ViewHolder {
        ImageView head;
        TextView name;
        TextViewFixTouchConsume content;
        NoScrollGridView gridview;
        TextView address;
        TextView time;
        TextView delete;
        LinearLayout linelike;
        LinearLayout listcommentline;
        View line_all;
        View divider;
        LinearLayout line1, line2, line3;
        TextView tv_zan, tv_pinglun, tv_shang;
        ImageView img_zan;

    }

    /**
     * Built once. The zan and comment items use the icon typeface, so icontype must be set before
     * this runs. The background drawable is fully transparent, so the popup draws no frame of its
     * own.
     */
    private void initPopWindow() {
        View popView = inflater.inflate(R.layout.list_item_pop, null);

        poplike = (TextView) popView.findViewById(R.id.zan);
        popcomment = (TextView) popView.findViewById(R.id.comment);
        poplike.setTypeface(icontype);
        popcomment.setTypeface(icontype);

        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
    }


    /**
     * Horizontal topic gallery inside one list row, using the outer adapter's context. Its data
     * ends with the all_topic entry that getView appends. Every item view uses this adapter as its
     * click listener and is mapped back to a position through parentView.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements OnClickListener {
        ColorMatrix cMatrix;
        private LayoutInflater mInflater;
        private List<RecommendTopic> mDatas;
        private RecyclerView parentView;

        public GalleryAdapter(Context context, List<RecommendTopic> datats, RecyclerView parentView) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            this.parentView = parentView;
            // Multiplies red, green and blue by 0.6 and keeps alpha, which darkens covers more
            // than the 0.8 used on the single banner.
            cMatrix = new ColorMatrix(
                    new float[]{
                            0.6f, 0, 0, 0, 0,
                            0, 0.6f, 0, 0, 0,
                            0, 0, 0.6f, 0, 0,
                            0, 0, 0, 1, 0
                    });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.item_local_topic_gallary, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GalleryAdapter.ViewHolder viewHolder, int i) {
            Log.i("TAG", "onBindViewHolder===>>>" + i);
            Log.i("TAG", "getCount()===>>>" + getCount());
            // The last position is always drawn as the all-topics tile, whatever its data. Its
            // filter is cleared because a recycled holder may still carry the dark filter from a
            // cover.
            if (i == getItemCount() - 1) {
                viewHolder.mImg.setImageResource(R.mipmap.quanbuhuati);
                viewHolder.mTxt.setText("");
                viewHolder.mImg.setColorFilter(null);
            } else {
                // setRoundImage needs context cast to Activity, so the outer adapter must be built
                // with an Activity context. 6 is the corner radius passed to it.
                ImageLoader.setRoundImage((Activity) context, viewHolder.mImg, mDatas.get(i).getImg(), 6);
                viewHolder.mImg.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                String text = mDatas.get(i).getTitle();
                viewHolder.mTxt.setText(text);
                // Longer titles get smaller text: more than 15 characters give 12, 13 to 15 give
                // 14, and anything shorter gives 16. A 14-character title gets 14.
                if (!TextUtils.isEmpty(text)) {

                    if (text.length() > 15) {
                        viewHolder.mTxt.setTextSize(12);
                    } else if (text.length() > 12) {
                        viewHolder.mTxt.setTextSize(14);
                    } else {
                        viewHolder.mTxt.setTextSize(16);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // This can return NO_POSITION (-1) during a layout change; the tap is then ignored.
            int pos = parentView.getChildAdapterPosition(v);
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            RecommendTopic rt = mDatas.get(pos);
            String topicId = rt.getId();
            if (TextUtils.equals("all_topic", topicId)) {
                Intent i = new Intent(context, TopicSearchActivity.class);
                i.putExtra("topicId", topicId);
                context.startActivity(i);
            } else {
                Intent i = new Intent(context, Topic_Detail_NewStyle_Activity.class);
                i.putExtra("topicId", topicId);
                context.startActivity(i);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;
            TextView mTxt;

            /**
             * Sizes each tile so three fit across the screen less 20dp, each less 20dp. On a 1080
             * px screen at 3 px per dp: 1020 / 3 = 340, less 60 gives a 280 px wide image, 173 px
             * tall, with a 270 px wide label.
             */
            public ViewHolder(View view) {
                super(view);

                mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
                mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
                int validWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 20);
                int width = (int) (validWidth / 3f) - ScreenUtil.dip2px(context, 20);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
                lp.width = width;
                lp.height = (int) (width * 0.618f);

                RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) mTxt.getLayoutParams();
                tp.width = width - 10;
                tp.height = lp.height;

            }
        }
    }

}
