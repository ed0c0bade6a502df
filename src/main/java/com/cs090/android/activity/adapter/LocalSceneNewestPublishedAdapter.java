/*
 * Backs a list view of a local feed that mixes four row kinds: posts (LocalScene), image ads
 * (TopAd), and recommended-topic entries (RecommmendTopicList), shown either as a single-topic
 * card or as a gallery. getItemViewType picks the kind from the entity's class and topic count.
 * getView inflates a row and caches its holder in the view tag the first time, then binds the
 * entity's data on every call. A post row builds a liker line, up to five comment lines with
 * clickable name spans, and an image grid sized from the screen width. Its like icon opens one
 * popup that the constructor builds once, and user actions go out through listeners set by the
 * setters, each null-checked before use.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local.TopicDetailActivity;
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
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.listenner.OnDeleteClickListenner;
import com.cs090.android.span.MyURLSpan;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.NoScrollGridView;
import com.cs090.android.view.SpannableStringBuilderAllVer;
import com.cs090.android.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

public class LocalSceneNewestPublishedAdapter extends BaseAdapter {

	/**
	 * Backing list. It may be null, in which case getCount reports zero rows. setLists replaces it
	 * as a whole.
	 */
	private List<BaseEntity> lists;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Logged-in user, read once at construction. It is null when nobody is logged in, and then
	 * refer stays null too.
	 */
	private User user;

	/**
	 * Flag shared by every comment line of every row. A tap on a name span inside a comment sets
	 * it false, so the click on the enclosing TextView that follows is swallowed once.
	 */
	private boolean canclick = true;

	/**
	 * Image grid width: the screen width minus 10dp. For example, on a 1080px screen at density 3
	 * the 30px margin gives a 1050px grid.
	 */
	private int gridviewWidth;

	/**
	 * Side of one grid cell, a third of gridviewWidth. With the 1050px grid above, a cell is
	 * 350px.
	 */
	private int oneImageGridWidth;

	private int textSize;

	/**
	 * Prefix of the liker line: a space followed by the local_like string resource.
	 */
	private String iconStr;

	private Typeface icontype;

	/**
	 * Popup width of 140dp. showPop opens the popup this many pixels left of the tapped icon.
	 */
	private int popWidth;

	/**
	 * Current user as a PraiseBrean, used to test with List.contains whether the user is already
	 * among a post's likers, so the result depends on PraiseBrean.equals. It is null when no user
	 * is logged in.
	 */
	private PraiseBrean refer;

	/**
	 * One params object shared by every comment TextView and by the see-all line: match-parent
	 * width, wrap-content height, and margins of 5, 8, 0 and 6 px.
	 */
	private LinearLayout.LayoutParams params;

	/**
	 * Most comments drawn inline per post. When the fifth one is drawn, a see-all line is appended
	 * after it.
	 */
	private static final int MAXCOMMENTLENGTH = 5;

	private DoParseListenner doParseListenner;

	private OnDeleteClickListenner doDeleteListenner;

	private DoCommmentListenner doCommmentListenner;

	private OnClickHeadNameListenner onClickHeadNameListenner;

	private LinearLayout.LayoutParams ad_params;
	/**
	 * Ad image width: the screen width minus 20dp. The ad's height follows from its own aspect
	 * ratio.
	 */
	private int adwidth;

	/**
	 * View type ids must stay within [0, TYPE_COUNT), because ListView uses them to index its
	 * pools of recycled views. That is why a convertView handed back always carries the holder of
	 * the same type.
	 */
	private static final int TYPE_LOCALSCENE = 0;
	private static final int TYPE_TOPIC_LIST = 2;
	private static final int TYPE_SIMPLE_TOPIC = 1;
	private static final int TYPE_AD = 3;
	private static final int TYPE_COUNT = 4;


	public void setDoCommmentListenner(
			DoCommmentListenner doCommmentListenner) {
		this.doCommmentListenner = doCommmentListenner;
	}

	public void setDoDeleteListenner(
			OnDeleteClickListenner doDeleteListenner) {
		this.doDeleteListenner = doDeleteListenner;
	}

	public void setOnClickHeadNameListenner(
			OnClickHeadNameListenner onClickHeadNameListenner) {
		this.onClickHeadNameListenner = onClickHeadNameListenner;
	}

	public void setDoParseListenner(DoParseListenner doParseListenner) {
		this.doParseListenner = doParseListenner;
	}

	private int screenWidth;

	/**
	 * Measures the screen and reads the user only once, so the sizes and the like check below keep
	 * these values for the adapter's whole life.
	 */
	public LocalSceneNewestPublishedAdapter(Context context,
			List<BaseEntity> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		this.icontype = StrUtils.getIconTypeface(context);
		user = Cs090Application.getInstance().getUser_2();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		params = new LinearLayout.LayoutParams(-1, -2);
		params.setMargins(5, 8, 0, 6);
		screenWidth = ScreenUtil.GetScreenWidth(context);


		adwidth = screenWidth
				- ScreenUtil.dip2px(context, 20);
		gridviewWidth = (screenWidth - ScreenUtil
				.dip2px(context, 10));
		oneImageGridWidth = gridviewWidth / 3;
		textSize = ScreenUtil.dip2px(context, 15);
		iconStr = " " + context.getString(R.string.local_like);
		popWidth = ScreenUtil.dip2px(context, 140);
		if (user != null) {
			refer = new PraiseBrean();
			refer.setUid(user.getUid());
			refer.setName(user.getUname());
			refer.setAvatar(user.getFace());
			refer.setIsread("1");
		}
		// The popup is built once here and reused for every row; showPop only rebinds its text and
		// its like handler.
		initPopWindow();
	}


	/**
	 * Swaps in the new list and asks the list view to redraw every visible row.
	 */
	public void setLists(List<BaseEntity> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Any entity that is neither a LocalScene nor a TopAd is cast to RecommmendTopicList, so
		// the list must hold only these three kinds. For example, three topics give
		// TYPE_TOPIC_LIST and one topic gives TYPE_SIMPLE_TOPIC.
		int type = TYPE_LOCALSCENE;
		BaseEntity item = getItem(position);
		if (item instanceof LocalScene) {
			type = TYPE_LOCALSCENE;
		} else if (item instanceof TopAd) {
			type = TYPE_AD;
		} else {
			RecommmendTopicList topics = (RecommmendTopicList) item;
			List<RecommendTopic> recommendTopics = topics.getTopics();
			// more than one topic is shown as a gallery
			if (recommendTopics.size() > 1) {
				type = TYPE_TOPIC_LIST;
			} else {
				type = TYPE_SIMPLE_TOPIC;
			}

		}
		return type;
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
		// Returns null when lists is null or empty, and otherwise the entity at that position.
		return lists != null && lists.size() > 0 ? lists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when setLists reorders the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BaseEntity baseEntity = getItem(position);
		// The type drives both the inflate-or-reuse switch and the bind switch below, so the tag
		// casts in the reuse branch always match the row's layout.
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		ViewHolde_AD viewHolde_ad = null;
		ViewHolder_Simple_Topic viewHolder_simple_topic = null;

		// Holders are created only for newly inflated views. Recycled views bring theirs back in
		// the tag.
		if (convertView == null) {
			switch (type) {
				case TYPE_LOCALSCENE:
					convertView = inflater.inflate(
							R.layout.item_weibo_list_new, null);
					viewHolder = new ViewHolder();
					viewHolder.head = (ImageView) convertView.findViewById(R.id.headimg);
					viewHolder.name = (TextView) convertView.findViewById(R.id.username);
					viewHolder.content = (TextViewFixTouchConsume) convertView.findViewById(R.id.content);
					viewHolder.address = (TextView) convertView.findViewById(R.id.address);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
					viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
					viewHolder.commentIcon = (TextView) convertView.findViewById(R.id.comment);
					viewHolder.line_all = convertView.findViewById(R.id.line_all);
					viewHolder.linelike = (LinearLayout) convertView.findViewById(R.id.linelike);
					viewHolder.tv_parseList = (TextView) convertView.findViewById(R.id.goodlist);
					viewHolder.divider = convertView.findViewById(R.id.divider);
					viewHolder.listcommentline = (LinearLayout) convertView.findViewById(R.id.commentlist);
					viewHolder.commentIcon.setTypeface(icontype);
					viewHolder.tv_parseList.setTextColor(Color.parseColor("#517fae"));
					convertView.setTag(viewHolder);
					break;

				case TYPE_AD:
					viewHolde_ad = new ViewHolde_AD();
					convertView = inflater.inflate(R.layout.item_adver_index_recommend, null);
					viewHolde_ad.img = (ImageView) convertView.findViewById(R.id.imageView1);
					// ad_params is shared by the whole adapter. It is set here and set again from
					// the bound row's own image before each ad bind.
					ad_params = (LinearLayout.LayoutParams) viewHolde_ad.img.getLayoutParams();
					convertView.setTag(viewHolde_ad);
					break;

				case TYPE_TOPIC_LIST:
					ViewHolder_Topic_Gallary viewHolder_topic_gallary = new ViewHolder_Topic_Gallary();
					convertView = inflater.inflate(R.layout.item_topic_gallary, null);
					viewHolder_topic_gallary.recyclerView = (RecyclerView) convertView.findViewById(R.id.line_recycler);
					convertView.setTag(viewHolder_topic_gallary);
					break;

				case TYPE_SIMPLE_TOPIC:
					viewHolder_simple_topic = new ViewHolder_Simple_Topic();
					convertView = inflater.inflate(R.layout.item_loacl_topic_simple, null);
					viewHolder_simple_topic.simpleDraweeView = (ImageView) convertView.findViewById(R.id.cover);
					// This colour matrix scales red, green and blue by 0.8 and keeps alpha,
					// darkening the cover image. For example, a pixel of (200,100,50) becomes
					// (160,80,40).
					float array[] = {0.8f, 0, 0, 0, 0,
							0, 0.8f, 0, 0, 0,
							0, 0, 0.8f, 0, 0,
							0, 0, 0, 1.0f, 0};
					ColorMatrix cMatrix = new ColorMatrix(array);
					viewHolder_simple_topic.simpleDraweeView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
					viewHolder_simple_topic.tv_name = (TextView) convertView.findViewById(R.id.topicname);
					convertView.setTag(viewHolder_simple_topic);
					break;
			}

		} else {
			switch (type) {
				case TYPE_LOCALSCENE:
					viewHolder = (ViewHolder) convertView.getTag();
					break;

				case TYPE_AD:
					viewHolde_ad = (ViewHolde_AD) convertView.getTag();
					break;
				case TYPE_TOPIC_LIST:
					ViewHolder_Topic_Gallary tag = (ViewHolder_Topic_Gallary) convertView.getTag();

					break;
				case TYPE_SIMPLE_TOPIC:
					viewHolder_simple_topic = (ViewHolder_Simple_Topic) convertView.getTag();

					break;
			}

		}

		switch (type) {
			case TYPE_LOCALSCENE:

				// Every visibility and listener of a post row is set on each bind, so a recycled
				// row shows nothing left over from its previous post.
				final LocalScene item = (LocalScene) baseEntity;
				ImageLoader.setHeadImage(context, viewHolder.head, item.getAvatar());
				final String uid = item.getUid();
				String name = item.getName();
				String strAddress = item.getAddress();
				String time = item.get_createtime();
				final String currentMid = item.getMid();
				final String wid = item.getId();
				viewHolder.name.setText(name);
				viewHolder.time.setText(time);
				if (TextUtils.isEmpty(strAddress)) {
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
					// The text is first set as plain text, then replaced by the emoji-converted
					// spannable read back from the view. Each MyURLSpan found in it gets a
					// listener that opens TopicDetailActivity for topic links and AppWebView for
					// any other link.
					viewHolder.content.setText(content);
					viewHolder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					SpannableString spannableString = EmojiUtil.getEmotionContent(context, viewHolder.content,
							viewHolder.content.getText());
					viewHolder.content.setText(spannableString);
					CharSequence sequence = viewHolder.content.getText();
					if (sequence instanceof SpannableString) {
						int end = sequence.length();
						MyURLSpan[] urls = spannableString.getSpans(0, end, MyURLSpan.class);
						for (MyURLSpan url : urls) {
							url.setClickSpanTextListenner(new ClickSpanTextListenner() {
								@Override
								public void transText(String url, boolean isTopic) {
//                                    如果是话题我们就跳到话题详情
									if (isTopic) {
										Intent i = new Intent(context, TopicDetailActivity.class);
										i.putExtra("topicId", url);
										context.startActivity(i);
									} else {
										Intent i = new Intent(
												context,
												AppWebView.class);
										i.putExtra("url", url);
										context.startActivity(i);
									}


								}
							});
						}
					}
				}

				List<PraiseBrean> praiseBreans = item.getGoods_list();
				final List<Commentary> comments = item.getComment_list();
				// The block holding likes and comments is hidden only when both lists are null or
				// empty.
				if ((praiseBreans == null || praiseBreans.size() == 0)
						&& (comments == null || comments.size() == 0)) {
					viewHolder.line_all.setVisibility(View.GONE);
				} else {
					viewHolder.line_all.setVisibility(View.VISIBLE);
				}

				if (praiseBreans == null || praiseBreans.size() == 0) {
					viewHolder.linelike.setVisibility(View.GONE);
				} else {
					// 更改控件显示
					viewHolder.linelike.setVisibility(View.VISIBLE);
					SpannableString spanStr = new SpannableString(iconStr + " ");
					SpannableStringBuilderAllVer spanBuilder = new SpannableStringBuilderAllVer(spanStr);

					int size = praiseBreans.size();
					// Liker names are joined with commas and no spaces after the icon prefix. For
					// example, likers A, B and C give "A,B,C".
					String names = "";
					for (int i = 0; i < size; i++) {
						PraiseBrean bean = praiseBreans.get(i);
						names += bean.getName();
						if (i != size - 1) {
							names += ",";
						}
					}
					spanBuilder.append(names);
					viewHolder.tv_parseList.setText(spanBuilder);
				}

				// hasParised decides whether the popup offers like or cancel-like. It stays false
				// when the post has no likers.
				boolean hasParised = false;
				if (praiseBreans != null && praiseBreans.size()!= 0) {
					hasParised = praiseBreans.contains(refer);
				}

				// A new popAction on each bind captures this row's position and post id, so the
				// shared popup acts on the right post.
				viewHolder.commentIcon.setOnClickListener(new popAction(position, wid, hasParised));

				String mid = "";
				if (user != null) {
					mid = user.getMid();
				}

				// Delete is offered only when the post's mid equals the logged-in user's mid.
				// INVISIBLE rather than GONE keeps the space it takes in the layout.
				if (currentMid.equals(mid)) {
					viewHolder.delete.setVisibility(View.VISIBLE);
					viewHolder.delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (doDeleteListenner != null) {
								doDeleteListenner.delete(position, wid);
							}

						}
					});
				} else {
					viewHolder.delete.setVisibility(View.INVISIBLE);
				}

				// The divider between the likes and the comments appears only when both are
				// non-empty.
				if (comments != null && praiseBreans != null && comments.size() > 0 && praiseBreans.size() > 0) {
					viewHolder.divider.setVisibility(View.VISIBLE);
				} else {
					viewHolder.divider.setVisibility(View.GONE);
				}

				if (comments == null || comments.size() == 0) {
					viewHolder.listcommentline.removeAllViews();
					viewHolder.listcommentline.setVisibility(View.GONE);
				} else {
					// Comment lines from the row's previous bind are removed, because the
					// container comes back with the recycled view.
					viewHolder.listcommentline.removeAllViews();
					viewHolder.listcommentline.setVisibility(View.VISIBLE);
					if (viewHolder.listcommentline.getChildCount() > 0) {
						viewHolder.listcommentline.removeAllViews();
					}

					int commentSize;
					// The count is capped at MAXCOMMENTLENGTH. For example, 8 comments draw 5
					// lines, and 3 comments draw 3.
					if (comments.size() >= MAXCOMMENTLENGTH) {
						commentSize = MAXCOMMENTLENGTH;
					} else {
						commentSize = comments.size();
					}
					for (int i = 0; i < commentSize; i++) {
						final Commentary c = comments.get(i);
						TextView tv = new TextView(context);
						tv.setLayoutParams(params);
						String laststring = c.getLastString();
						final String commentId = c.getId();
						// Comment text arrives as HTML, and Html.fromHtml turns its links into
						// URLSpans. Each link is then overlaid on the emoji-converted copy with a
						// MyURLSpanForComment covering the same range.
						tv.setText(Html.fromHtml(laststring));
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						final CharSequence text = tv.getText();
						if (text instanceof Spannable) {
							int end = text.length();
							Spannable sp = (Spannable) tv.getText();
							URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(EmojiUtil.getEmotionContent(context, tv,
									(Spannable) tv.getText()));
							for (URLSpan url : urls) {
								MyURLSpanForComment myURLSpan = new MyURLSpanForComment(url
										.getURL());
								style.setSpan(myURLSpan, sp.getSpanStart(url), sp
										.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								myURLSpan
										.setClickSpanTextListenner(new ClickCommentSpanTextListenner() {
											@Override
											public void nameClick(
													String name_id) {
												if(onClickHeadNameListenner != null){
													// 这里跳转到个人中心，因为传过来的字符串是uid#realname
													String[] arg = name_id.split("#");
													onClickHeadNameListenner.gotoPersonalCenter(arg[0]);//这里传过来的是uid

													canclick = false;
												}
											}
										});
							}
							tv.setText(style);
						}

						tv.setTextSize(14);
						// The tag holds c.getValidIdAndName(). The click handler splits it on '#'
						// and passes the first two parts, together with the post id, position and
						// comment id, to onCommentClick.
						tv.setTag(c.getValidIdAndName());
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// When canclick is false, the previous tap was a name span, so
								// this tap only resets the flag.
								if (canclick) {
									String[] arg = ((String) v.getTag()).split("#");
									if (doCommmentListenner != null) {
										doCommmentListenner.onCommentClick(wid, arg[0], arg[1], position, commentId,v);
									}
								} else {
									canclick = true;
								}

							}
						});
						// Keeping the comment line unfocusable stops it from taking focus away
						// from the list row that contains it.
						tv.setFocusable(false);
						viewHolder.listcommentline.addView(tv);
						// The see-all line is added right after the MAXCOMMENTLENGTH-th comment,
						// so it appears only when at least that many comments exist. Tapping it
						// opens the post detail, the same as tapping the row.
						if (i == MAXCOMMENTLENGTH - 1) {
							TextView tv2 = new TextView(context);
							tv2.setLayoutParams(params);
							tv2.setText("查看全部");
							tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
							viewHolder.listcommentline.addView(tv2);
							tv2.setTextColor(Color.parseColor("#FF6087C4"));
							tv2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									String weiboId = item.getId();
									Intent i = new Intent(context, WeiboDetailActivity_New.class);
									i.putExtra("FROM_WHERE", "LocalFragment2");
									i.putExtra("weiboId", weiboId);
									i.putExtra("index", position);

									context.startActivity(i);
								}
							});
						}

					}
				}

				// Grid shape by image count: one image gives one column in a single cell-sized
				// square; two or four give two columns in a square two cells wide; any other count
				// gives three columns, full width and three cells tall. For example, with 350px
				// cells, four images make a 700×700 grid.
				if (item.getAttachment() == null) {
					viewHolder.gridview.setVisibility(View.GONE);
				} else {
					viewHolder.gridview.setVisibility(View.VISIBLE);
					String[] attachment = item.getAttachment();
					int length = attachment.length;
					int column;
					LinearLayout.LayoutParams gridparams = (LinearLayout.LayoutParams) viewHolder.gridview
							.getLayoutParams();
					gridparams.width = gridviewWidth;
					gridparams.height = oneImageGridWidth;
					if (length == 1) {
						column = 1;
						gridparams.width = oneImageGridWidth;
						gridparams.height = oneImageGridWidth;
					} else if (length == 4 || length == 2) {
						column = 2;
						gridparams.width = oneImageGridWidth * 2;
						gridparams.height = oneImageGridWidth * 2;
					} else {
						column = 3;
						gridparams.width = gridviewWidth;
						gridparams.height = oneImageGridWidth * 3;
					}
					viewHolder.gridview.setNumColumns(column);
					viewHolder.gridview.setLayoutParams(gridparams);
					// Each attachment URL is wrapped with the post's mid as fid and its id as tid
					// before going to GridViewPicAdapter.
					List<Attachment> attachments = new ArrayList<Attachment>();
					for (int i = 0; i < length; i++) {
						Attachment temp = new Attachment();
						temp.setFid(item.getMid());
						temp.setTid(item.getId());
						temp.setUrl(attachment[i]);
						attachments.add(temp);
					}

					viewHolder.gridview.setAdapter(new GridViewPicAdapter(attachments, context, oneImageGridWidth, item.getImgs(), attachment));
				}

				// The row click listener is replaced on each bind so that it opens this post's
				// detail with its id and list position.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						String weiboId = item.getId();
						Intent i = new Intent(context, WeiboDetailActivity_New.class);
						i.putExtra("FROM_WHERE", "LocalFragment2");
						i.putExtra("weiboId", weiboId);
						i.putExtra("index", position);

						context.startActivity(i);

					}
				});

				viewHolder.head.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onClickHeadNameListenner != null) {
							onClickHeadNameListenner.gotoPersonalCenter(uid);
						}

					}
				});

				viewHolder.name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onClickHeadNameListenner != null) {
							onClickHeadNameListenner.gotoPersonalCenter(uid);
						}

					}
				});
				break;

			case TYPE_AD:
				TopAd topad = (TopAd) baseEntity;
				// Height and width come from the ad as strings and are parsed by Float.valueOf,
				// and the ad is drawn at a fixed width with its aspect ratio kept. For example, a
				// 600×300 ad with adwidth 1020 gives scale 0.5 and a height of 510.
				float height = Float.valueOf(topad.getHeight());
				float width = Float.valueOf(topad.getWidth());
				float scale = height / width;
				int adHeight = (int) (adwidth * scale);

				ad_params = (LinearLayout.LayoutParams) viewHolde_ad.img.getLayoutParams();
				ad_params.height = adHeight;
				ad_params.width = adwidth;
				viewHolde_ad.img.setLayoutParams(ad_params);
				ImageLoader.setImage(context, viewHolde_ad.img, topad.getPic());
				break;

			case TYPE_TOPIC_LIST:
				List<RecommendTopic> topics = ((RecommmendTopicList) baseEntity).getTopics();
				break;

			case TYPE_SIMPLE_TOPIC:

				// Only the first topic is shown. Tapping the card opens
				// Topic_Detail_NewStyle_Activity with that topic's id.
				List<RecommendTopic> topics2 = ((RecommmendTopicList) baseEntity).getTopics();
				final RecommendTopic recommendTopic = topics2.get(0);
				viewHolder_simple_topic.tv_name.setText(recommendTopic.getTitle());
				ImageLoader.setImage(context, viewHolder_simple_topic.simpleDraweeView, recommendTopic.getImg());
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String topicId = recommendTopic.getId();
						Intent i = new Intent(context,
								Topic_Detail_NewStyle_Activity.class);
						i.putExtra("topicId", topicId);
						context.startActivity(i);
					}
				});

				break;
		}

		return convertView;
	}

	private boolean judgeHasPraised(PraiseBrean refer,
									List<PraiseBrean> container) {
		return container.contains(refer);
	}

	/**
	 * Click handler for a post's like/comment icon. It reads the icon's position on screen and
	 * passes it, with the row data captured at bind time, to showPop.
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

			int[] arrayOfInt = new int[2];

			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showPop(v, x, y, position, wid, hasParised);
		}

	}

	private PopupWindow popupWindow;
	private TextView poplike;
	private TextView popcomment;

	/**
	 * Shows the shared popup with its left edge popWidth px left of the icon's x and its top at
	 * the icon's y. Making it focusable and outside-touchable lets a tap outside close it. The
	 * like label toggles on hasParised. A like tap while logged out opens LoginActivity instead of
	 * reporting the like, and the popup closes in both cases.
	 */
	public void showPop(View parent, int x, int y, final int position,
						final String wid, boolean hasParised) {

		final String re_wid = wid;

		int screentWid = ScreenUtil.GetScreenWidth(context);
		int popMargin = (int) (screentWid / 2.6 + 0.5);

		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - popWidth,
				y);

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

		poplike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isLogin()) {
					popupWindow.dismiss();
					if (doParseListenner != null) {
						doParseListenner.onParseClick(position, re_wid);
					}
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
					popupWindow.dismiss();
				}

			}
		});

	}

	/**
	 * Inflates the popup view once and applies the icon typeface to both of its buttons. The
	 * transparent ColorDrawable background is what lets outside touches close the popup on older
	 * platform versions.
	 */
	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.list_item_pop, null);

		poplike = (TextView) popView.findViewById(R.id.zan);
		popcomment = (TextView) popView.findViewById(R.id.comment);

		poplike.setTypeface(this.icontype);
		popcomment.setTypeface(this.icontype);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
	}

	/**
	 * Cached child views of a post row, so rebinding avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView head;
		TextView name;
		TextViewFixTouchConsume content;
		TextView address;
		TextView time;
		NoScrollGridView gridview;
		LinearLayout linelike;
		TextView tv_parseList;
		LinearLayout listcommentline;
		TextView delete;
		TextView commentIcon;
		View divider;
		View line_all;
	}


	private class ViewHolder_Topic_Gallary {
		RecyclerView recyclerView;
	}

	/**
	 * Cached cover image and title of a single-topic card.
	 */
	private class ViewHolder_Simple_Topic {
		ImageView simpleDraweeView;
		TextView tv_name;
	}

	private class ViewHolde_AD {
		ImageView img;
	}



}
