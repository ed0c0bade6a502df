/*
 * Binds a list of LocalScene posts to rows of the item_weibo_list layout, each row showing the
 * avatar, name, time, address, emoji and link content, a like line, at most five comments and an
 * image grid. getView reuses each row's ViewHolder through the row tag. It rebuilds the comment
 * views on every bind and attaches click handlers that either start detail activities directly or
 * hand the event to listeners set through the setters. One PopupWindow is built in the constructor
 * and shared by all rows; popAction shows it beside the tapped comment icon. The canClick flag
 * links the name spans inside comments with the click handler of the whole comment row.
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
import com.cs090.android.activity.local.TopicDetailActivity;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.ClickCommentSpanTextListenner;
import com.cs090.android.listenner.ClickSpanTextListenner;
import com.cs090.android.listenner.DoCommmentListenner;
import com.cs090.android.listenner.DoParseListenner;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.span.MyURLSpan;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoScrollGridView;
import com.cs090.android.view.SpannableStringBuilderAllVer;
import com.cs090.android.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/** 本地风景的适配器 */
public class LocalSceneAdapter extends BaseAdapter {
	/**
	 * Holds the holder of whichever row getView bound last; it is reassigned on every call, so it
	 * carries no state from one row to the next.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Caps how many comments a row renders. Once the fifth comment is added, a "查看全部" link to the
	 * detail screen follows it.
	 */
	private static final int MAXCOMMENTLENGTH = 5;
	private Context context;
	private List<LocalScene> lists;
	private LayoutInflater inflater;
	private DoParseListenner doParseListenner;
	private DoCommmentListenner doCommmentListenner;
	private OnClickHeadNameListenner onClickHeadNameListenner;
	private Typeface icontype;
	/**
	 * Width in pixels available to the image grid, which is the screen width minus 84dp.
	 * oneImageGridWidth is a third of this and serves as the size of one cell.
	 */
	private int gridviewWidth;
	private int oneImageGridWidth;
	private User user;
	
	/**
	 * Like entry for the logged-in user, built in the constructor. getView looks for it in each
	 * post's like list to decide whether the user has already liked the post. It stays null when
	 * no user is logged in.
	 */
	private PraiseBrean refer;
	/**
	 * One LayoutParams instance that every comment TextView and "查看全部" link shares. The margins
	 * are raw pixels, not dp.
	 */
	private LinearLayout.LayoutParams params;
	private int popWidth;
	private PopupWindow popupWindow;
	private TextView poplike, popcomment;
	/**
	 * 评论中的名字链接被点击后置为false，
	 * 用于忽略随后触发的整条评论点击，并在下一次点击时恢复
	 */
	private boolean canClick = true;
	private int textSize;
	/**
	 * Prefix of the like line: a space followed by the local_like string, drawn with the icon
	 * typeface.
	 */
	private String iconStr;

	public void setDoCommmentListenner(
			DoCommmentListenner doCommmentListenner) {
		this.doCommmentListenner = doCommmentListenner;
	}
	public void setOnClickHeadNameListenner(
			OnClickHeadNameListenner onClickHeadNameListenner) {
		this.onClickHeadNameListenner = onClickHeadNameListenner;
	}
	public void setDoParseListenner(DoParseListenner doParseListenner) {
		this.doParseListenner = doParseListenner;
	}

	public List<LocalScene> getLists() {
		return lists;
	}

	/**
	 * Swaps the backing list and asks the attached list view to rebind. The list is kept as given,
	 * not copied.
	 */
	public void setLists(List<LocalScene> lists) {
		this.lists = lists;
		this.notifyDataSetChanged();
	}

	/**
	 * Reads the logged-in user once, so a later login or logout is not seen by this adapter. Sizes
	 * are derived here from the screen width. For example, a 1080px screen where 84dp comes to
	 * 252px gives a grid width of 828 and a cell width of 276.
	 */
	public LocalSceneAdapter(Context context, List<LocalScene> weibos) {
		this.context = context;
		this.lists = weibos;
		this.inflater = LayoutInflater.from(context);
		this.icontype = StrUtils.getIconTypeface(context);
		user = Cs090Application.getInstance().getUser_2();
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 8, 0, 6);
		int screenWidth = ScreenUtil.GetScreenWidth(context);
		this.gridviewWidth = screenWidth
				- ScreenUtil.dip2px(context, 84);
		this.oneImageGridWidth = gridviewWidth / 3;
		textSize = ScreenUtil.dip2px(context, 15);
		iconStr = " "+context.getString(R.string.local_like);
		popWidth = ScreenUtil.dip2px(context, 140);
		if (user != null) {
			//当前用户对应的点赞对象，用于判断是否已点赞
			refer = new PraiseBrean();
			refer.setUid(user.getUid());
			refer.setName(user.getUname());
			refer.setAvatar(user.getFace());
			refer.setIsread("1");
		}
		initPopWindow();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public LocalScene getItem(int position) {
		// Returns null only when the list is null or empty. Any other position goes straight to
		// List.get.
		return lists != null && lists.size() > 0 ? lists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LocalScene item = getItem(position);
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_weibo_list, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (ImageView) convertView
					.findViewById(R.id.headimg);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.content = (TextViewFixTouchConsume) convertView
					.findViewById(R.id.content);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.delete = (TextView) convertView
					.findViewById(R.id.delete);
			viewHolder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			viewHolder.commentIcon = (TextView) convertView
					.findViewById(R.id.comment);
			viewHolder.line_all = convertView.findViewById(R.id.line_all);
			viewHolder.linelike = (LinearLayout) convertView.findViewById(R.id.linelike);
			viewHolder.tv_parseList = (TextView) convertView
					.findViewById(R.id.goodlist);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.listcommentline = (LinearLayout) convertView
					.findViewById(R.id.commentlist);
			viewHolder.commentIcon.setTypeface(icontype);
			viewHolder.tv_parseList.setTextColor(Color.parseColor("#517fae"));
			convertView.setTag(viewHolder);
		}else {
			// A recycled row keeps the holder stored by setTag when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.setHeadImage(context, viewHolder.head,
				item.getAvatar());// 设置头像
		final String uid = item.getUid();
		final String name = item.getName();
		final String strAddress = item.getAddress();
		final String time = item.get_createtime();
		final String currentMid = item.getMid();
		final String wid = item.getId();
		viewHolder.name.setText(name);
		viewHolder.time.setText(time);
		if(TextUtils.isEmpty(strAddress)){
			viewHolder.address.setVisibility(View.GONE);
		}else {
			viewHolder.address.setVisibility(View.VISIBLE);
			viewHolder.address.setText(strAddress);
		}
		String content = item.getContent();
		if (content != null && content.length() != 0) {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(content);
			// The movement method must be in place before the spans are processed, so that taps on
			// the link spans are delivered to them.
			viewHolder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());//用我们自定义的处理点击事件方法来进行点击事件
			// Replaces emoji codes in the text with images. The spans that are scanned next are
			// read from this result.
			final Spannable sp = EmojiUtil.getEmotionContent(context,
					viewHolder.content, viewHolder.content.getText());
			viewHolder.content.setText(sp);
			CharSequence sequence = viewHolder.content.getText();
			if (sequence instanceof SpannableString) {
				int end = sequence.length();
				//解析urlspan
				final MyURLSpan[] urls = sp.getSpans(0, end, MyURLSpan.class);
				//每个MyURLSpan都经过setClickSpanTextListenner
				for (MyURLSpan url : urls) {
					// Topic links open TopicDetailActivity with the span's text passed as topicId.
					// Every other link opens AppWebView with it as url.
					url.setClickSpanTextListenner(new ClickSpanTextListenner() {
						@Override
						public void transText(String url, boolean isTopic) {
							if (isTopic) {
								Intent i = new Intent(context, TopicDetailActivity.class);
								i.putExtra("topicId", url);
								context.startActivity(i);
							} else {
								Intent i = new Intent(context,
										AppWebView.class);
								i.putExtra("url", url);
								context.startActivity(i);
							}
						}
					});
				}
			}
		} else {
			viewHolder.content.setVisibility(View.GONE);
		}
		List<PraiseBrean> praiseBreans = item.getGoods_list();
		List<Commentary> comments = item.getComment_list();
		
		// The block that holds both likes and comments is shown when either list has entries.
		if ((praiseBreans!= null && praiseBreans.size() != 0)
				|| (comments != null && comments.size() != 0)) {
			viewHolder.line_all.setVisibility(View.VISIBLE);
		}else {
			viewHolder.line_all.setVisibility(View.GONE);
		}
		
		//点赞列表
		if (praiseBreans != null && praiseBreans.size() != 0) {
			viewHolder.linelike.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);
			// The like line is the icon string, a space, then the likers' names joined by commas.
			// For example, likers A, B and C give iconStr + " A,B,C".
			SpannableString spanStr = new SpannableString(iconStr+" ");
			SpannableStringBuilderAllVer spanBuilder = new SpannableStringBuilderAllVer(spanStr);
			int size = praiseBreans.size();
			String names = "";
			for (int i = 0; i < size; i++) {
				PraiseBrean bean = praiseBreans.get(i);
				names += bean.getName();
				if(i!=size-1){
					names += ",";
				}
			} 
			spanBuilder.append(names);
			viewHolder.tv_parseList.setText(spanBuilder);
			
		}else {
			viewHolder.linelike.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
		}
		boolean hasIParised = false;
		if(praiseBreans != null && praiseBreans.size() != 0){
			// Depends on PraiseBrean's equality against refer, whose fields come from the current
			// user in the constructor.
			hasIParised = praiseBreans.contains(refer);//看是否点过赞
		}
		// The row position, post id and liked state are captured for this bind; popAction passes
		// them to showPop.
		viewHolder.commentIcon.setOnClickListener(new popAction(position,wid,hasIParised));
		String mid = "";
		if(user != null){
			mid = user.getMid();
		}
		// The delete control appears only when the post's mid equals the user's mid. INVISIBLE
		// keeps its space in the layout, so rows line up the same either way.
		if(currentMid.equals(mid)){
			viewHolder.delete.setVisibility(View.VISIBLE);
		}else {
			viewHolder.delete.setVisibility(View.INVISIBLE);
		}
		
		// Overrides the divider setting made in the like branch: the divider ends up visible only
		// when the post has both likes and comments.
		if(comments!=null&&praiseBreans!=null&&comments.size()>0&&praiseBreans.size()>0){
			viewHolder.divider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.GONE);
		}
		if (comments!=null&&comments.size() != 0) {
			viewHolder.listcommentline.setVisibility(View.VISIBLE);			
			// Comment views are created fresh on each bind. Without this removal, a recycled row
			// would keep the previous post's comments and add the new ones below them.
			if(viewHolder.listcommentline.getChildCount()>0){
				viewHolder.listcommentline.removeAllViews();
			}
			int commentSize;
			// For example, 7 comments give commentSize 5, and 3 comments give 3.
			if(comments.size()>=MAXCOMMENTLENGTH){
				commentSize = MAXCOMMENTLENGTH;
			}else {
				commentSize = comments.size();
			}
			for (int i = 0; i < commentSize; i++) {
				final Commentary c = comments.get(i);			
			    TextView tv = new TextView(context);
				tv.setLayoutParams(params);			
				final String commentId = c.getId();
				// The comment arrives as HTML, and its anchors become URLSpans once parsed.
				tv.setText(Html.fromHtml(c.getLastString()));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = tv.getText();
				if(text instanceof Spannable){
					int end = text.length();
					final Spannable sp = (Spannable)tv.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				    SpannableStringBuilder style = new SpannableStringBuilder(EmojiUtil
							.getEmotionContent(context, tv, sp));//处理表情事件
					for(URLSpan url : urls){
						// Each HTML link is replaced by a MyURLSpanForComment over the same
						// character range of the emoji-processed text. Clicking it sends the part
						// before the first "#" to gotoPersonalCenter as the user id.
						MyURLSpanForComment myURLSpan = new MyURLSpanForComment(url.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						myURLSpan.setClickSpanTextListenner(new ClickCommentSpanTextListenner() {								
							@Override
							public void nameClick(String name_id) {
								if(onClickHeadNameListenner != null){
									String[] arg = name_id.split("#");
									onClickHeadNameListenner.gotoPersonalCenter(arg[0]);
									// Clearing the flag makes the row click that follows this span
									// tap skip the comment action.
									canClick = false;
								}
							}
						});
					}							
					tv.setText(style);
				}				
				tv.setTextSize(14);
				tv.setFocusable(false);
				// The tag is later split on "#": its first part is passed as an id and its second
				// as a name. It therefore needs at least two parts.
				tv.setTag(c.getValidIdAndName());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//发送跳转监听 微博id
						if (canClick) {
							String[] arg = ((String) v.getTag()).split("#");
							if (doCommmentListenner != null) {
								// Passes the post id, the comment's first and second tag parts,
								// the row position, the comment id and the tapped view to the
								// host's comment handler.
								doCommmentListenner.onCommentClick(wid, arg[0], arg[1], position, commentId, v);//wid为父id 
							}
						}
						else {
							canClick = true;
						}
					}
				});
				viewHolder.listcommentline.addView(tv);
				// The link is added after the fifth comment only. Posts with exactly five comments
				// get it too, and posts with fewer never do.
				if(i==MAXCOMMENTLENGTH-1){
					TextView tv2 = new TextView(context);
					tv2.setLayoutParams(params);
					tv2.setText("查看全部");
					tv2.setGravity(Gravity.CENTER);		
					viewHolder.listcommentline.addView(tv2);
					tv2.setTextColor(Color.parseColor("#FF6087C4"));
					tv2.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							String weiboId = item.getId();
							Intent i = new Intent(context,
									WeiboDetailActivity_New.class);
							i.putExtra("FROM_WHERE", "LocalFragment1");
							i.putExtra("index", position);
							i.putExtra("weiboId", weiboId);
							context.startActivity(i);		
						}
					});
					
				}
			}
		}else{
			viewHolder.listcommentline.setVisibility(View.GONE);
			viewHolder.listcommentline.removeAllViews();
		}
		//====================回复结束========================
		if (item.getAttachment() == null) {		
			viewHolder.gridview.setVisibility(View.GONE);
		}else{
			viewHolder.gridview.setVisibility(View.VISIBLE);
			String[] attachment = item.getAttachment();
			int length = attachment.length;
			LinearLayout.LayoutParams gridparams = (LinearLayout.LayoutParams) viewHolder.gridview
					.getLayoutParams();
			// The height is always one cell, while the width and column count follow the image
			// count. With a 276px cell, 1 image gives one column 276 wide, 2 or 4 images give two
			// columns 552 wide, and any other count gives three columns 828 wide.
			gridparams.width = gridviewWidth;
			gridparams.height = oneImageGridWidth;
			int column = 3;
			if (length == 1) {
				column = 1;
				gridparams.width = oneImageGridWidth;
			} else if (length == 4 || length == 2) {
				column = 2;
				gridparams.width = oneImageGridWidth * 2;
			} else {
				column = 3;
				gridparams.width = gridviewWidth;
			}
			viewHolder.gridview.setNumColumns(column);
			viewHolder.gridview.setLayoutParams(gridparams);
			List<Attachment> a = new ArrayList<Attachment>();
			// Each Attachment carries the post's mid as fid and its id as tid, along with one
			// image URL, in the same order as the attachment array.
			for (int i = 0; i < length; i++) {
				Attachment temp = new Attachment();
				temp.setFid(item.getMid());
				temp.setTid(item.getId());
				temp.setUrl(attachment[i]);
				a.add(temp);
			}
			viewHolder.gridview.setAdapter(new GridViewPicAdapter(a,
					context, oneImageGridWidth, item
							.getImgs(), attachment));//这里传了五个需要的参数
		}
		// Tapping anywhere else on the row opens the same detail screen as "查看全部", passing the
		// position and the post id.
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String weiboId = item.getId();
				Intent i = new Intent(context,
						WeiboDetailActivity_New.class);
				i.putExtra("FROM_WHERE", "LocalFragment1");
				i.putExtra("index", position);
				i.putExtra("weiboId", weiboId);
				context.startActivity(i);		
			}
		});	
		// The name and the avatar both open the author's personal center, using the uid taken from
		// the post.
		viewHolder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickHeadNameListenner != null){
					onClickHeadNameListenner.gotoPersonalCenter(uid);
				}	
			}
		});
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickHeadNameListenner != null){
					onClickHeadNameListenner.gotoPersonalCenter(uid);
				}
			}
		});
		return convertView;
	}
	
	/*===============================================这下面对应评论pop=================*/
	/** 点击评论图标时在其左侧弹出点赞/评论菜单 */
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
			// Gets the icon's position in screen coordinates, which showPop uses to place the
			// shared popup.
			int[] arrayOfInt = new int[2];
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showPop(v, x, y, position, wid, hasIparsed);
		}

	}
	/**
	 * Shows the single shared popup with its left edge popWidth (140dp) to the left of the icon's
	 * x and its top at the icon's y. Because it is focusable and closes on outside touch, it
	 * closes on taps outside it.
	 */
	public void showPop(View parent, int x, int y, int position, String wid, boolean hasIparsed){
		int screenWidth = ScreenUtil.GetScreenWidth(context);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - popWidth, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		if(popupWindow.isShowing()){	
		}
	}
	/**
	 * Called once from the constructor. The transparent background drawable is set so the popup
	 * can be dismissed by touches outside it.
	 */
	private void initPopWindow(){
		View popView = inflater.inflate(R.layout.list_item_pop, null);
		poplike = (TextView)popView.findViewById(R.id.zan);
		popcomment = (TextView)popView.findViewById(R.id.comment);
		poplike.setTypeface(icontype);
		popcomment.setTypeface(icontype);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
	}
	/**
	 * Holds the views of one inflated row so that getView does not have to look them up again when
	 * the row is recycled.
	 */
	public class ViewHolder {
		ImageView head;// 头像
		TextView name;// 名字
		TextView address;//地址
		TextViewFixTouchConsume content;// 微博内容
		TextView time;// 发表的时间
		TextView delete;// 删除
		/**
		 * Shows the comma-joined names of the likers.
		 */
		TextView tv_parseList;
		NoScrollGridView gridview;
		TextView commentIcon;
		LinearLayout linelike;
		LinearLayout listcommentline;//评论列表
		/**
		 * Wraps both the like line and the comment list, and is hidden when the post has neither.
		 */
		View line_all;
		View divider;
	}

}
