/*
 * Shows one post from the local feed and lets the signed-in user like it, comment on it, reply to
 * a comment, reward it, delete their own comments and delete their own post. onCreate finds the
 * views, reads the post id from the intent, then asks for page 1 of the detail and for the reward
 * settings. A detail response is posted on EventBus: onEventAsync parses the JSON off the main
 * thread into a StickTotalData, and onEventMainThread draws it. pageNum is shared by the refresh
 * listeners, both event handlers and onFail. Comment, delete and reward-settings responses are
 * routed by request id in onSuccess, while likes go through PariseRequest and UnPariseRequest.
 */
package com.cs090.android.activity.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.GridViewPicAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.LocalSceneShangDialog;
import com.cs090.android.dialog.PopDialog;
import com.cs090.android.entity.Attachment;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.entity.RewardConfig;
import com.cs090.android.entity.User;
import com.cs090.android.entity.WeiboDetail;
import com.cs090.android.listenner.ClickCommentSpanTextListenner;
import com.cs090.android.listenner.ClickSpanTextListenner;
import com.cs090.android.netcore.PariseRequest;
import com.cs090.android.netcore.UnPariseRequest;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.span.MyURLSpan;
import com.cs090.android.span.MyURLSpanForComment;
import com.cs090.android.util.ConfirmDialog;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地圈 微博详情页
 * @deprecated
 */
@Deprecated
public class WeiboDetailActivity extends BaseActivity implements LocalSceneShangDialog.IOnTextViewOrSubmitClicked,PopDialog.IOntabClick {
	private TextView name;
	private TextView zan;
	private NoScrollGridView pics;
	/**
	 * Id of the post on screen. initData sets it, and the detail, comment, delete and like
	 * requests all send it.
	 */
	private String weiboId;
	/**
	 * mid of the commenter being replied to, or "" when a comment goes to the post itself.
	 * onKeyDown and doComment call toMid.equals, so it must never be null; initData sets it to ""
	 * before any input can arrive.
	 */
	private String toMid;
	/**
	 * Request ids passed to postRequest and matched again in onSuccess and onFail. Each must
	 * differ from the others, including REQUEST_GET_REWARD_CONFIG further down.
	 */
	private final static int REQUEST_GETDETAIL = 1;
	private final static int REQUEST_DOCOMMENT = 2;
	private final static int REQUEST_DELETE = 3;
	private final static int REQUEST_DELETE_COMMENT = 4;
	private ImageView head;
	private TextView content;
	private TextView time;
	private TextView delete;
	private TextView menu;
	private TextView back;
	private TextView biaoqing;
	private TextView btn_send;
	private EditText commentedittext;
	private ConfirmDialog confirmDialog;
	private LinearLayout line_parise;
	private LinearLayout line_price;
	private LinearLayout line_comment;
	private LinearLayout likeAndCommentContainner;
	private TextView peoplenames;
	private TextView tv_address;
	private TextView tv_shang;
	private TextView tv_shang_number;
	private InputMethodManager imm;
	private User user;
	private String toName;
	private ViewPager emojiContainer;
	private ArrayList<View> views;
	private EventBus eventBus = EventBus.getDefault();

	private Gson gson;
	/**
	 * pageNum is the 1-based comment page last requested. pageSize is the page count read from the
	 * first "multi" block.
	 */
	private int pageNum;
	private int pageSize;
	private List<Commentary> mCommentaries;
	/**
	 * Parsed only while null and never reset, so pageSize keeps the value from the first response
	 * that carried "multi", even after a pull-down refresh.
	 */
	private Multi multi;

	/**
	 * hasIParised, parseID and parsePosition describe the current user's own like. parsePosition
	 * is an index into HeadGridAdapter's full like list, or -1 when there is no like.
	 */
	private boolean hasIParised;
	private View input_view;
	private View divider;
	private String parseID;
	private NoScrollGridView gridviewHead;
	private HeadGridAdapter headGridAdapter;
	private PariseRequest pariseRequest;
	private UnPariseRequest unPariseRequest;
	private int parsePosition;
	private WeiboDetail weiboDetail;
	
	private int temp_comment_id;
	/**
	 * The last comment built by doComment. onSuccess passes it to parseResult when the
	 * REQUEST_DOCOMMENT response arrives.
	 */
	private Commentary tempcommentary;
	private PullToRefreshScrollView scrollview;
	private String fromTag;
	public static final String TAG = "FROM_WHERE";

	private int listIndex;
	/**
	 * Cleared when the avatar opens a profile and set again in onActivityResult, so repeated taps
	 * cannot open the profile more than once while it is up.
	 */
	private boolean cangotopersoncenter;
	private static final int GOTOPERSONNAELCENTER = 999;
	private static final int GOTOCOMMENTREQUESTCODE = 103;
	private LocalSceneShangDialog localSceneShangDialog;
	private static final int REQUEST_GET_REWARD_CONFIG = 5;
	private ArrayList<RewardConfig> rewardConfigs;
	private PopDialog popDialog;
	/**
	 * Labels for PopDialog. onTabClick compares the tapped label with "删除" to decide whether to
	 * delete.
	 */
	private String[] tabs;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request goes out so the parse events for this screen reach it;
		// onDestroy unregisters.
		eventBus.register(this);
		setContentView(R.layout.activity_weibo_detail2);
		pariseRequest = new PariseRequest();
		unPariseRequest = new UnPariseRequest();
		user = Cs090Application.getInstance().getUser_2();
		pageNum = 1;
		gson = new Gson();
		typeface = StrUtils.getIconTypeface(this);
		// Built before initFrameView because both ViewPagerAdapter and addWatcher read the emoji
		// pages.
		views = EmojiUtil.getEmojiviews(this);
		cangotopersoncenter = true;
		Intent data = getIntent();
		listIndex = data.getIntExtra("index", -1);
		fromTag = data.getStringExtra(TAG);
		tabs = new String[]{"回复","删除"};
		hasIParised = false;
		parsePosition = -1;
		// Order matters. The two init methods find the views, initData sets weiboId and
		// mCommentaries, and only then does getData send requests that use them. The response
		// handlers write into line_comment and mCommentaries.
		initFrameView();
		initDetailView();
		initData();
		getData();
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		// Refreshes only the cached user. Views that are already drawn, such as the like icon, are
		// left as they are.
		super.updateWhenUserLoginOrLogOut();
		this.user = Cs090Application.getInstance().getUser_2();
	}

	private void initFrameView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		biaoqing = (TextView) findViewById(R.id.biaoqing);
		menu = (TextView) findViewById(R.id.menu);
		back = (TextView) findViewById(R.id.back);
		emojiContainer = (ViewPager) findViewById(R.id.vPager);
		emojiContainer.setAdapter(new ViewPagerAdapter(views));
		menu.setText(getString(R.string.icon_share));
		biaoqing.setTypeface(typeface);
		menu.setTypeface(typeface);
		back.setTypeface(typeface);

		commentedittext = (EditText) findViewById(R.id.commenttext);
		btn_send = (TextView) findViewById(R.id.btn_send);
		line_price = (LinearLayout)findViewById(R.id.line_pricelayout);
		tv_shang = (TextView) findViewById(R.id.tv_dashang);
		tv_shang_number = (TextView) findViewById(R.id.tv_dashang_count);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The share icon is set but the button stays hidden.
		menu.setVisibility(View.INVISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty coin makes this a plain comment rather than a reward.
				doComment(commentedittext.getText().toString(),"");
			}
		});
		biaoqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExpression();
			}
		});
		tv_shang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShangDialog();
			}
		});
		input_view = findViewById(R.id.layout_input);
		TextView tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		tv_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The "write a comment" placeholder gives way to the real input row, and the
				// keyboard is brought up on it.
				v.setVisibility(View.GONE);
				input_view.setVisibility(View.VISIBLE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				commentedittext.requestFocus();
			}
		});
		addWatcher();
	}

	private void showShangDialog() {
		// The dialog is reused. parseRewardConfig may already have built it with reward settings.
		// If it is built here first, parseRewardConfig later leaves the existing dialog as it is.
		if(localSceneShangDialog==null){
			localSceneShangDialog = new LocalSceneShangDialog(this);
			localSceneShangDialog.setiOnTextViewOrSubmitClicked(this);
		}
		
		localSceneShangDialog.show();
	}

	private void initDetailView() {
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		head = (ImageView) findViewById(R.id.headimg);
		name = (TextView) findViewById(R.id.username);
		content = (TextView) findViewById(R.id.content);
		zan = (TextView) findViewById(R.id.zan);
		time = (TextView) findViewById(R.id.time);
		delete = (TextView) findViewById(R.id.delete);
		likeAndCommentContainner = (LinearLayout) findViewById(R.id.line_all);
		line_parise = (LinearLayout) findViewById(R.id.line_parise);
		line_comment = (LinearLayout) findViewById(R.id.line_comment);
		TextView like_icon = (TextView) findViewById(R.id.like_icon);
		peoplenames = (TextView) findViewById(R.id.people_names);
		tv_address = (TextView) findViewById(R.id.tv_address);
		like_icon.setTypeface(typeface);
		zan.setTypeface(typeface);
		gridviewHead = (NoScrollGridView) findViewById(R.id.goodlist);
		pics = (NoScrollGridView) findViewById(R.id.gridview);
	}

	private void addWatcher() {
		// Tapping the text field hides the emoji pager so it does not sit under the keyboard.
		commentedittext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (emojiContainer.isShown()) {
					emojiContainer.setVisibility(View.GONE);
				}
			}
		});

		// Each emoji page holds a GridView whose adapter is an EmojiAdapter. The click listener
		// reads the tapped cell's EmojiSpan by position from that adapter's list.
		int girdViewSize = views.size();
		for (int i = 0; i < girdViewSize; i++) {
			GridView view = (GridView) views.get(i).findViewById(R.id.gridView1);
			final EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
			final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EmojiSpan orgin = emojiSpans.get(position);
					String emName = orgin.getResName();
					// The "delete" cell sends a delete key event to the field, which erases one
					// character just as the keyboard would.
					if ("delete".equals(emName)) {
						KeyEvent event = new KeyEvent(0, 0, 0,
								KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
								KeyEvent.KEYCODE_ENDCALL);
						commentedittext.dispatchKeyEvent(event);
					} else {
						EmojiSpan emoji = null;
						// When EmojiUtil.emojicache has an entry for the emoji name, that cached
						// entry is passed to the new span; otherwise the span is built from the
						// resource id alone.
						if (EmojiUtil.emojicache.get(emName) == null) {
							emoji = new EmojiSpan(
									WeiboDetailActivity.this,
									orgin.getResId(), orgin.getResName());
						} else {
							emoji = new EmojiSpan(
									WeiboDetailActivity.this,
									orgin.getResId(), orgin.getResName(),
									EmojiUtil.emojicache.get(orgin.getResName()));
						}
						

						// The emoji's name text is inserted at the cursor, covered by the
						// EmojiSpan. For example, a 5-character name inserted at cursor 1 of "ab"
						// gives 7 characters, with the span over offsets 1 to 6.
						SpannableStringBuilder ssb = new SpannableStringBuilder(
								commentedittext.getText());
						String resName = emoji.getResName();
						Spannable spanText = new SpannableString(resName);
						int selectionStart = commentedittext
								.getSelectionStart();
						spanText.setSpan(emoji, 0, resName.length(), 0);
						ssb.insert(selectionStart, spanText);
						commentedittext.setText(ssb);
						// The whole text is replaced, so the cursor is moved to the end rather
						// than to just after the inserted emoji.
						commentedittext.setSelection(commentedittext
								.getText().length());
					}
				}
			});
		}
	}

	private void showExpression() {
		// The keyboard is hidden first so the emoji pager and the keyboard are not shown together.
		imm.hideSoftInputFromWindow(commentedittext.getWindowToken(), 0);
		boolean isShown = emojiContainer.isShown();
		if (isShown) {
			emojiContainer.setVisibility(View.GONE);
		} else {
			emojiContainer.setVisibility(View.VISIBLE);
		}
	}


	private void initData() {
		Intent intent = getIntent();
		// There are two ways in. A module-routed intent carries the GOTOCATEGORY and REQUESTPARAMS
		// categories plus a parameter string whose "id" entry is the post id; any other intent
		// gives the id as the "weiboId" extra.
		if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("id")) {
					weiboId = map.get("id");
				}
			}
		} else {
			weiboId = intent.getStringExtra("weiboId");
		}
		toMid = "";
		// Holds every comment loaded so far across pages. getCommentById and the delete-comment
		// handler search it.
		mCommentaries = new ArrayList<Commentary>();
	}

	private void getData() {
		getFromOnLine();
		getRewordConfig();
	}

	private void getRewordConfig() {
		postRequest("weibo", "get_reward_config", REQUEST_GET_REWARD_CONFIG);
	}

	/**
	 * 请求详情及评论数据
	 */
	private void getFromOnLine() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", weiboId);
			// The page number is sent as a string.
			obj.put("page", pageNum + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "weibo_detail", obj, REQUEST_GETDETAIL);
	}

	private class ParseWeiboDetailData {
		JsonResponse result;
		// The screen that asked: every open detail screen gets each event, and handles only its own.
		WeiboDetailActivity screen = WeiboDetailActivity.this;

		public ParseWeiboDetailData(JsonResponse result) {
			super();
			this.result = result;

		}
	}

	public void onEventAsync(ParseWeiboDetailData event) {
		// Each open detail screen receives every event, so anything this screen did not post is
		// skipped.
		if (event.screen != this) {
			return;
		}
		JsonResponse result = event.result;
		// Runs on an EventBus background thread, so it only parses and leaves the view work to
		// onEventMainThread.
		String str = result.getData();
		WeiboDetail weiboDetail = null;
		List<Commentary> commentaries = new ArrayList<Commentary>();
		try {
			JSONObject jobj = new JSONObject(str);
			if (jobj.has("weibo")) {
				// The post itself is read only for page 1. Later pages leave weiboDetail null and
				// carry only comments.
				if (pageNum == 1) {
					JSONObject objweibo = jobj.getJSONObject("weibo");
					weiboDetail = gson.fromJson(objweibo.toString(),
							WeiboDetail.class);
				}
			}
			if (jobj.has("list")) {
				JSONArray array = jobj.getJSONArray("list");
				Type t = new TypeToken<List<Commentary>>() {
				}.getType();
				// When "list" is absent, commentaries stays as an empty list rather than null.
				commentaries = gson.fromJson(array.toString(), t);
			}
			if (multi == null) {
				if (jobj.has("multi")) {
					JSONObject objmulti = jobj.getJSONObject("multi");
					multi = gson.fromJson(objmulti.toString(),
							Multi.class);
					pageSize = Integer.valueOf(multi.getMaxpages());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even after a JSONException, so the main thread still dismisses the progress
		// dialog and ends the refresh.
		eventBus.post(new StickTotalData(weiboDetail,commentaries,pageSize));
	}
	private class StickTotalData{
		WeiboDetail weiboDetail;
		WeiboDetailActivity screen = WeiboDetailActivity.this;
		List<Commentary> commentaries;
		int pageSize;
		public StickTotalData(WeiboDetail weiboDetail,
				List<Commentary> commentaries, int pageSize) {
			super();
			this.weiboDetail = weiboDetail;
			this.commentaries = commentaries;
			this.pageSize = pageSize;
		}
	}
	public void onEventMainThread(StickTotalData event){
		if (event.screen != this) {
			return;
		}
		// Runs on the main thread because it changes views.
		dissMissProgressDialog();
		scrollview.onRefreshComplete();
		// Overwritten on every page, so it is null after any page other than the first.
		this.weiboDetail = event.weiboDetail;
		//清空评论
		if(pageNum==1){
			// Page 1, whether from the first load or a pull-down, rebuilds the comment rows and
			// mCommentaries from scratch. Later pages append to both.
			line_comment.removeAllViews();
		}
		if (pageNum == 1 && weiboDetail != null) {
			setDetailToDetailView(weiboDetail);
		}
		// 评论信息
		if (pageNum == 1) {
			mCommentaries.clear();
		}
		mCommentaries.addAll(event.commentaries);
		showCommentList(event.commentaries);
		// Pull-up stays on while pages remain. With pageSize 3, pages 1 and 2 give Mode.BOTH and
		// page 3 gives PULL_FROM_START only.
		setListViewState(pageNum >= pageSize ? false : true, scrollview, this);
		// Called after every page so the refresh listener matches the mode just set.
		setListViewListenner();
	}
	/**
	 * 显示评论列表
	 * 
	 * @param commentaries
	 */
	private void showCommentList(List<Commentary> commentaries) {
		// An empty page returns early and leaves the container's visibility as it was.
		if(commentaries==null||commentaries.size()==0){
			return;
		}
			likeAndCommentContainner.setVisibility(View.VISIBLE);
			int size = commentaries.size();
			Commentary c = null;
			View commentView = null;
			String mid = "";
			// The current user's mid goes to each row so it can tell the user's own comments
			// apart; it is "" when nobody is logged in.
			if(user!=null){
				mid = user.getMid();
			}
			for (int i = 0; i < size; i++) {
				c = commentaries.get(i);
				commentView = generateCommentView(c, i,mid);
				line_comment.addView(commentView);
			}
		
	}

	/**
	 * 生成评论View
	 * 
	 * @param c
	 * @return
	 */
	private View generateCommentView(final Commentary c, int index, final String mid) {
		View commentView = getLayoutInflater().inflate(R.layout.item_weibo_detail_comment_new, null);
		// The tag "mid#name#id" is split by the row's click handler and rebuilt by the
		// delete-comment handler in onSuccess for findViewWithTag. All three places must keep the
		// same format, and the split relies on neither mid nor name containing '#'.
		commentView.setTag(c.getMid()+"#"+c.getName()+"#"+c.getId());
		TextView tv_authorName = (TextView) commentView.findViewById(R.id.name);
		TextView tv_icon = (TextView) commentView.findViewById(R.id.comment_icon);
		TextView tv_commentContent = (TextView) commentView.findViewById(R.id.comment_content);
		ImageView avator = (ImageView) commentView.findViewById(R.id.avator);
		tv_icon.setTypeface(typeface);
		// The comment icon appears only on the row built with index 0.
		if(index==0)
			tv_icon.setVisibility(View.VISIBLE);
		tv_authorName.setText(c.getName());
		ImageLoader.setHeadImage(this, avator, c.getAvatar());
		// The HTML comment becomes spans. Emoji conversion then builds a new text, and each
		// original URLSpan is copied onto it as a MyURLSpanForComment at the offsets it had in sp.
		tv_commentContent.setText(Html.fromHtml(c.getWeiboDetailComment()));
		tv_commentContent.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv_commentContent.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv_commentContent.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(
					EmojiUtil.getEmotionContent(this,tv_commentContent, sp));
			for (final URLSpan url : urls) {
				MyURLSpanForComment myURLSpan = new MyURLSpanForComment(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				myURLSpan.setClickSpanTextListenner(new ClickCommentSpanTextListenner() {
					@Override
					public void nameClick(String name_id) {
						Toast.makeText(WeiboDetailActivity.this, name_id, Toast.LENGTH_SHORT).show();
						// A name link's value is read as "mid#name". It becomes the reply target
						// and the input hint, and the keyboard opens on the input.
						String[] temp = name_id.split("#");
						toName = temp[1];
						toMid = temp[0];
						commentedittext.setHint("回复 " + toName+ " :");
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						commentedittext.requestFocus();
					}
				});
			}
			tv_commentContent.setText(style);
		}
		commentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] temp = ((String)v.getTag()).split("#");
				final String dataId = temp[2];
				// Tapping your own comment opens the reply/delete dialog with that comment's id.
				// Tapping anyone else's comment makes its author the reply target.
				if(temp[0].equals(mid)){
					//是自己删除 评论
					showTipDialog(dataId);
				}else{
					toMid = temp[0];
					toName = temp[1];
					commentedittext.setHint("回复 " + toName+ " :");
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					commentedittext.requestFocus();
				}
			}

			
		});
		return commentView;
	}

	private void showTipDialog(String dataId) {
		if(popDialog==null){
			popDialog = new PopDialog(this,tabs);
			popDialog.setOntabClick(this);
		}
		// The id is replaced on every show, so onTabClick and the REQUEST_DELETE_COMMENT handler
		// both read the comment tapped most recently.
		popDialog.setDataId(dataId);
		popDialog.show();
	
	}

	private void setDetailToDetailView(WeiboDetail weiboDetail) {
		ImageLoader.setHeadImage(this, head, weiboDetail.getAvatar());
		name.setText(weiboDetail.getName());
		String timeStr = weiboDetail.get_createtime();
		time.setText(timeStr);
		// A reward value of 1 shows the reward row. An empty reward count hides the number but
		// keeps the button.
		if(weiboDetail.getReward()==1){
			//可打赏
			line_price.setVisibility(View.VISIBLE);
			String shang_count = weiboDetail.getReward_count();
			if(TextUtils.isEmpty(shang_count)){
				tv_shang_number.setVisibility(View.INVISIBLE);
			}else
				tv_shang_number.setText(shang_count+"人打赏");
		}
		String detail = weiboDetail.getContent();
		if (TextUtils.isEmpty(detail)) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(detail);
			content.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence sequence = content.getText();
			// Emoji conversion and link handling run only when the TextView holds its text as a
			// SpannableString.
			if (sequence instanceof SpannableString) {
				int end = sequence.length();
				Spannable sp = (Spannable) content.getText();
				SpannableStringBuilder style = new SpannableStringBuilder(EmojiUtil.getEmotionContent(this,content, sp));
				MyURLSpan[] urls = style.getSpans(0, end, MyURLSpan.class);
				// Each MyURLSpan in the converted text gets a listener. A topic link opens
				// TopicDetailActivity with the value as "topicId"; any other link opens AppWebView
				// with it as "url".
				for (final MyURLSpan url : urls) {
					url.setClickSpanTextListenner(new ClickSpanTextListenner() {
						@Override
						public void transText(String url, boolean isTopic) {
							if(isTopic){
								Intent i = new Intent(WeiboDetailActivity.this,TopicDetailActivity.class);
								i.putExtra("topicId", url);
								startActivity(i);
							}else{
								Intent i = new Intent(WeiboDetailActivity.this,AppWebView.class);
								i.putExtra("url", url);
								startActivity(i);
							}
						}
					});
				}
				content.setText(style);
			}
		}
		
		List<PraiseBrean> goods = weiboDetail.getGoods_list();
		if (user != null) {
			if (goods != null&&goods.size()>0) {
				int goodssize = goods.size();
				String ownUid = user.getUid();
				String uid = null;
				PraiseBrean praiseBrean = null;
				// The first like whose uid matches the logged-in user marks the post as liked. It
				// records that like's index in goods and its id for a later unlike.
				for (int i = 0; i < goodssize; i++) {
					praiseBrean = goods.get(i);
					uid = praiseBrean.getUid();
					if (uid.equals(ownUid)) {
						zan.setText(getString(R.string.local_like_solid));
						hasIParised = true;
						parsePosition = i;
						parseID = praiseBrean.getId();
						break;
					}
				}
			}
		}
		int screenwith = ScreenUtil.GetScreenWidth(this);// 手机屏幕宽
		int margen = ScreenUtil.dip2px(this, 104);
		// Eight avatars per row. For example, a 1080 px screen at density 3 loses 312 px of
		// margin, so each avatar is (1080 - 312) / 8 = 96 px square.
		final int columnWidth = (screenwith - margen) / 8;// 减去八个间隔,正方形宽；
		gridviewHead.setNumColumns(8);//横轴八个元素
		divider = findViewById(R.id.fengexian);
		// With no likes, the container holding both likes and comments is hidden. showCommentList,
		// which onEventMainThread calls after this, shows it again when comments exist.
		if(goods==null){
			likeAndCommentContainner.setVisibility(View.GONE);
			line_parise.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else if(goods.size()==0){
			likeAndCommentContainner.setVisibility(View.GONE);
			line_parise.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			// With more than 8 likes, dealData shows 7 avatars followed by a "more" cell.
			headGridAdapter = new HeadGridAdapter(goods,columnWidth, this,8);
			gridviewHead.setAdapter(headGridAdapter);
			gridviewHead.setVerticalSpacing(8);
		}
		
		
		final String weiboUid = weiboDetail.getUid();
		
		// The profile opens for a result so that onActivityResult can re-enable this tap. Your own
		// avatar opens PersonalActivity; anyone else's opens OtherPersonActivity with their uid.
		head.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(cangotopersoncenter){
					if (user != null && TextUtils.equals(weiboUid, user.getUid())) {
						Intent i = new Intent(WeiboDetailActivity.this,PersonalActivity.class);
						startActivityForResult(i, GOTOPERSONNAELCENTER);
					} else {
						Intent i = new Intent(WeiboDetailActivity.this,OtherPersonActivity.class);
						i.putExtra("uid", weiboUid);
						startActivityForResult(i, GOTOPERSONNAELCENTER);
					}
					cangotopersoncenter = false;
				}
			}
		});
		// The button is disabled until the request's callback enables it again, so a like and an
		// unlike cannot overlap. Logged-out users are sent to login.
		zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					if (hasIParised) {
						unPariseRequest.doDlete(WeiboDetailActivity.this, parseID, parsePosition);
					} else {
						pariseRequest.doGood(WeiboDetailActivity.this, weiboId,0);
					}
					v.setEnabled(false);
				} else {
					baseLogin();
				}
			}
		});
		pariseRequest.setOnRequestBack(new PariseRequest.OnRequestBack(){

			@Override
			public void getParseResult(boolean issuccess, int position,
					String id) {
				if(issuccess){
					zan.setText(getString(R.string.local_like_solid));
					PraiseBrean me = new PraiseBrean();
					me.setAvatar(user.getFace());
					me.setUid(user.getUid());
					me.setName(user.getUname());
					me.setIsread("1");
					me.setId(id);
					// No adapter means the post had no likes, so the like rows are revealed and a
					// one-entry adapter is made. Otherwise addData returns the new like's index in
					// the full list, which a later unlike needs.
					if(headGridAdapter==null){
						//没有点过赞 并且是第一个赞
						line_parise.setVisibility(View.VISIBLE);
						divider.setVisibility(View.VISIBLE);
						likeAndCommentContainner.setVisibility(View.VISIBLE);
						List<PraiseBrean> datas = new ArrayList<PraiseBrean>();
						datas.add(me);
						parsePosition = datas.size()-1;
						headGridAdapter = new HeadGridAdapter(datas,columnWidth, WeiboDetailActivity.this,8);
						gridviewHead.setAdapter(headGridAdapter);
						gridviewHead.setVerticalSpacing(8);
					}else{
						parsePosition = headGridAdapter.addData(me);
					}
					parseID = id;
					hasIParised = true;
				}
				zan.setEnabled(true);
				
				
			}
			
		});
		
		unPariseRequest.setOnRequestBack(new UnPariseRequest.OnRequestBack(){

			@Override
			public void getParseResult(boolean issuccess, int position) {
				if (issuccess) {
					zan.setText(getString(R.string.local_like));
					// Removes the user's like by its index in the adapter's full list, then clears
					// the like state.
					headGridAdapter.deleteData(parsePosition);
					parsePosition = -1;
					hasIParised = false;
				} 
				zan.setEnabled(true);
			}
			
		});
		// A fresh read of the logged-in user decides the delete button. It appears only when the
		// post's mid equals the user's mid.
		String mid = weiboDetail.getMid();
		User user = Cs090Application.getInstance().getUser_2();
		if(user==null){
			delete.setVisibility(View.INVISIBLE);
		}else if(mid.equals(user.getMid())){
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});
		}else{
			delete.setVisibility(View.INVISIBLE);
		}
		String[] atachement = weiboDetail.getAttachment();
		if (atachement == null) {
			pics.setVisibility(View.GONE);
		}
		// 动态图片
		else {
			pics.setVisibility(View.VISIBLE);
			int length = atachement.length;
			List<Attachment> a = new ArrayList<Attachment>();
			for (int i = 0; i < length; i++) {
				Attachment atemp = new Attachment();
				// Each picture URL is wrapped as an Attachment tagged with the author's mid and
				// the post id, then given to GridViewPicAdapter.
				atemp.setFid(mid);
				atemp.setTid(weiboId);
				atemp.setUrl(atachement[i]);
				a.add(atemp);
			}
			

			// The grid is the screen width minus 84 dp, and one cell is a third of that. On a 1080
			// px screen at density 3 that is 828 px, giving 276 px cells.
			int gridviewwith = screenwith - ScreenUtil.dip2px(this, 6 * 14);//84,减去6个小的间隔
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pics.getLayoutParams();
			int oneImageGridWidth = gridviewwith / 3;
			params.width = gridviewwith;
			params.height = oneImageGridWidth;
			int column;
			// One picture uses 1 column one cell wide. Two or four use 2 columns two cells wide,
			// so four form a 2 by 2 square. Any other count uses 3 columns at full width.
			if(length==1){
				column = 1;
				params.width = oneImageGridWidth;
			}else if(length==4){
				column = 2;
				params.width = oneImageGridWidth * 2;
			}else if (length==2) {
				column = 2;
				params.width = oneImageGridWidth * 2;
			}
			else {
				column = 3;
				params.width = gridviewwith;
			}
			pics.setNumColumns(column);
			pics.setLayoutParams(params);
			GridViewPicAdapter mGridViewPicAdapter = new GridViewPicAdapter(
					a, this, oneImageGridWidth,weiboDetail.getImgs(),atachement);
			pics.setAdapter(mGridViewPicAdapter);
		}
		// 地址
		String address = weiboDetail.getAddress();
		if (address != null&&!TextUtils.isEmpty(address)) {
			tv_address.setText(address);
		} else {
			tv_address.setVisibility(View.GONE);
		}

		// 提到了
		List<PraiseBrean> at_list = weiboDetail.getAt_list();
		String temp = "提到了:";
		// Mentioned names are joined with commas. Two names A and B give "提到了:A,B". at_list must
		// not be null.
		int size = at_list.size();
		if (size == 0) {
			peoplenames.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < size; i++) {
				String at_name = at_list.get(i).getName();
				temp = temp + at_name;
				if (i != size - 1) {
					temp = temp + ",";
				}
			}
			peoplenames.setText(temp);
		}
	}

	/**
	 * 刷新状态设置
	 * 
	 * @param canPullFromBottom
	 * @param scrollview
	 * @param context
	 */
	private void setListViewState(boolean canPullFromBottom,
			PullToRefreshScrollView scrollview, Context context) {
		// The pull labels use the default typeface rather than the icon font.
		Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		if (canPullFromBottom) {
			// BOTH sets labels for the top and bottom ends; the other branch sets the top end
			// only.
			scrollview.setMode(PullToRefreshBase.Mode.BOTH);
			scrollview.getLoadingLayoutProxy().setTextTypeface(typeface);
			scrollview.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.arrow));
			scrollview.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");// 刚下来时，显示的提示
			scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");// 刷新时
			scrollview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
			scrollview.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
			scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
			scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
		} else {
			scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			scrollview.getLoadingLayoutProxy().setTextTypeface(typeface);
			scrollview.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.arrow));
			scrollview.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");// 刚下来时，显示的提示
			scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");// 刷新时
			scrollview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
		}
	}

	/**
	 * 设置监听理器
	 */
	private void setListViewListenner() {
		if (pageNum < pageSize) {
			// OnRefreshListener2 tells a pull-down, which reloads page 1, apart from a pull-up,
			// which loads the next page. When offline, the refresh ends at once and pageNum is
			// left unchanged.
			scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					if (NetWorkUtil.isNetworkConnected(WeiboDetailActivity.this)) {
						pageNum = 1;
						getFromOnLine();
					} else {
						refreshView.onRefreshComplete();
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					if (NetWorkUtil.isNetworkConnected(WeiboDetailActivity.this)){
						// pageNum moves forward before the request, and onFail moves it back if
						// the request fails.
						pageNum++;
						getFromOnLine();
					} else {
						refreshView.onRefreshComplete();
					}
				}
			});
		} else {
			scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					if (NetWorkUtil.isNetworkConnected(WeiboDetailActivity.this)) {
						pageNum = 1;
						getFromOnLine();
					} else {
						refreshView.onRefreshComplete();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A delete key pressed on an empty field cancels the reply target, so the next comment
		// goes to the post.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			if (commentedittext.getText().toString().equals("")) {
				if (!toMid.equals("")) {
					commentedittext.setHint("");
					toName = "";
					toMid = "";
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交评论
	 * 
	 * @param commentContent
	 * @param coin
	 */
	protected void doComment(String commentContent,String coin) {
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			baseLogin();
		} else {
			// Empty text is accepted only together with a coin, which is how a reward with no
			// message is sent.
			if (commentContent.equals("")&&TextUtils.isEmpty(coin)) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The local copy is kept for parseResult. Reply fields are set only when a reply
				// target exists.
				tempcommentary = new Commentary();
				tempcommentary.setId("temp" + temp_comment_id);
				tempcommentary.setContent(commentContent);
				tempcommentary.setMid(user.getMid());
				tempcommentary.setUid(user.getUid());
				tempcommentary.setName(user.getUname());
				tempcommentary.setAvatar(user.getFace());
				tempcommentary.setWid(weiboId);
				tempcommentary.setCoin(coin);
				if (!TextUtils.isEmpty(toMid)) {//对方评论非空
					tempcommentary.setTomid(toMid);
					tempcommentary.setToname(toName);
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("token", user.getToken());
					obj.put("wid", weiboId);// 该条动态
					if(!TextUtils.isEmpty(coin)){
						obj.put("coin", coin);
					}
					// "tomid" is sent only for replies. "coin" is sent only for rewards.
					if (!toMid.equals("")) {//对别人的评论进行回复
						obj.put("tomid", toMid);
					}
					obj.put("content", commentContent);// 评论内容
				} catch (JSONException e) {
					e.printStackTrace();
				}
				postRequest("weibo", "docomment", obj, REQUEST_DOCOMMENT);
			}
		}
	}

	/**
	 * Reads the user's token, so it must run only while someone is logged in. It is reached only
	 * from the dialog for the user's own comment.
	 */
	private void doDeleteComment(String commentId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", commentId);
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "delete_comment", obj, REQUEST_DELETE_COMMENT);
	}

	/**
	 * 回复评论结果
	 * 
	 * @param json
	 * @param tempCommentary
	 */
	protected void parseResult(JsonResponse json, Commentary tempCommentary) {
		// On state 200, the server's data is parsed as the saved comment and appended. Otherwise
		// the server message is shown, or the network-error string when there is none.
		if (json.getState() == 200) {
			Toast.makeText(this, json.getMsg(), Toast.LENGTH_SHORT).show();
			tempCommentary.getCoin();
			tempCommentary.getContent();
			Commentary temp = gson.fromJson(json.getData().toString(), Commentary.class);
			this.refreshCommentList(temp);
		} else {
			String msg = json.getMsg();
			if(msg==null)
				msg = getResources().getString(R.string.neterr);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshCommentList(Commentary commentary) {
		// A posted comment clears the reply target, hint and text. The row's index is the current
		// child count, so the comment icon appears only when the list was empty.
		toName = "";
		toMid = "";
		commentedittext.setHint("");
		commentedittext.getText().clear();
		mCommentaries.add(commentary);
		int childSize = line_comment.getChildCount();
		View commentView = null;
		String mid = "";
		if(user!=null){
			mid = user.getMid();
		}
		commentView = generateCommentView(commentary, childSize,mid);
		line_comment.addView(commentView);
		likeAndCommentContainner.setVisibility(View.VISIBLE);
	}

	protected void showDeleteDialog() {
		// The first call creates and shows the dialog and attaches the OK listener. Later calls
		// just show it again.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.showDialog();
			confirmDialog.setOnOkClick(new ConfirmDialog.OnOkClick() {

				@Override
				public void onOkClick() {
					deleteThis();
				}
			});
		} else {
			confirmDialog.show();
		}
	}

	protected void deleteThis() {
		// Reads the user afresh. The delete button is shown only to the post's author while logged
		// in.
		User user = Cs090Application.getInstance().getUser_2();
		String token = user.getToken();
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("id", weiboId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "delete", obj, REQUEST_DELETE);
	}

	private void parseDeleteResult(JsonResponse json) {
		if (json.getState() == 200) {
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// The list screen is told before this screen closes.
			sendDeleteBroadCast();
			finish();
		} else {
			String msg = json.getMsg();
			if(msg==null)
				msg = "网络繁忙，请稍候尝试";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	protected void sendDeleteBroadCast() {
		// The launching list's "position" extra, or -1 when absent, goes out in a local broadcast
		// so a receiver in the same app can drop that row.
		int position = getIntent().getIntExtra("position", -1);
		Intent intent = new Intent("apiname.weibo.method.delete");
		intent.putExtra("position", position);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.sendBroadcast(intent);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		if (id == REQUEST_GETDETAIL) {
			scrollview.onRefreshComplete();
			// A failed later page moves pageNum back, so the next pull-up asks for the same page
			// again. Page 1 stays at 1.
			if (pageNum > 1) {
				pageNum--;
			}
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GETDETAIL:
				// Detail JSON is handed to EventBus for background parsing instead of being parsed
				// here.
				eventBus.post(new ParseWeiboDetailData(json));
			break;
		case REQUEST_DOCOMMENT:
			parseResult(json, tempcommentary);
			break;
		case REQUEST_DELETE:
			parseDeleteResult(json);
			break;
		case REQUEST_GET_REWARD_CONFIG:
			LogUtil.d("REQUEST_GET_REWARD_CONFIG", json.getData());
			parseRewardConfig(json);
			break;
		case REQUEST_DELETE_COMMENT:
			// The id comes from the dialog. The matching comment's tag is rebuilt in
			// generateCommentView's format to find its row, then both the row and the list entry
			// are removed.
			String dataId = popDialog.getDataIndex();
			Commentary tempC = null;
			int index = 0;
			for (int i = 0; i < mCommentaries.size(); i++) {
				tempC = mCommentaries.get(i);
				if(tempC.getId().equals(dataId)){
					index = i;
					break;
				}
			}
			if(tempC!=null){
				String tag = tempC.getMid() + "#" + tempC.getName()+"#"+dataId;
				View tempView = line_comment.findViewWithTag(tag);
				line_comment.removeView(tempView);
				mCommentaries.remove(index);
			}
			break;
		default:
			break;
		}
	}

	private void parseRewardConfig(JsonResponse json) {
		try {
			JSONObject obj = new JSONObject(json.getData());
			// "type" is required. Without it getInt throws, the exception is caught, and no dialog
			// is built here.
			int type = obj.getInt("type");
			rewardConfigs = new ArrayList<RewardConfig>();
			if(obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				rewardConfigs = gson.fromJson(array.toString(), new TypeToken<List<RewardConfig>>(){}.getType());
			}
			// 第一项移到末尾
			if (!rewardConfigs.isEmpty()) {
				RewardConfig temp = rewardConfigs.get(0);
				rewardConfigs.remove(0);
				rewardConfigs.add(temp);
			}
			// The dialog is built only when showShangDialog has not already made one.
			if (localSceneShangDialog == null) {
				localSceneShangDialog = new LocalSceneShangDialog(this);
				localSceneShangDialog.setRewardConfigs(rewardConfigs);
				localSceneShangDialog.setRewardType(type);
				localSceneShangDialog
						.setiOnTextViewOrSubmitClicked(this);
				localSceneShangDialog.init();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enables the avatar tap once the profile screen started from it returns.
		if (requestCode == GOTOPERSONNAELCENTER) {
			cangotopersoncenter = true;
		}
	}

	public String setActivtyTag() {
		return "本地圈详情";
	}
    @Override
	protected void onResume() {
		super.onResume();
		// The page statistics start in onResume and end in onPause, both under the label from
		// setActivtyTag.
		StatService.onPageStart(this, setActivtyTag());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
	}

	@Override
	public void onTextViewClick(int index, String comment) {
		LogUtil.i("打赏Dialog","index"+index+"comment"+comment);
	}

	@Override
	public void onSubmitClcik(String coin, String comment) {
		LogUtil.i("onSubmitClcik","coin"+coin+"comment"+comment);
		// A reward needs a coin amount, but its message may be empty. It goes through doComment,
		// so any reply target applies to it too.
		if(TextUtils.isEmpty(coin)){
			Toast.makeText(this, "请输入赏金", Toast.LENGTH_SHORT).show();
		}else
		doComment(comment,coin);
	}
	private class HeadGridAdapter extends BaseAdapter {
		/**
		 * tempdatas is the full like list. datas is what the grid shows: either the list given to
		 * the constructor or a cut copy ending in a null "more" marker.
		 */
		private List<PraiseBrean> tempdatas = new ArrayList<PraiseBrean>();
		private List<PraiseBrean> datas;
		private LayoutInflater inflater;
		private LinearLayout.LayoutParams params;
		private ImageLoader imageLoader;
		private int columnNum;
		private Typeface t;

		public List<PraiseBrean> getDatas() {
			return datas;
		}

		public void setDatas(List<PraiseBrean> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		public HeadGridAdapter(List<PraiseBrean> datas, int width,Context context,int columnNum) {
			tempdatas.addAll(datas);
			this.datas = datas;
			ScreenUtil.dip2px(context, 56);
			params = new LinearLayout.LayoutParams(width, width);
			inflater = LayoutInflater.from(context);
			this.columnNum = columnNum;
			t = StrUtils.getIconTypeface(context);
			dealData();
		}

		private void dealData() {
			if (datas.size() > columnNum) {//一行只能容纳八个头像
				// A copy of the first columnNum - 1, so the add(null) that follows leaves the list it
				// was cut from (the post's likes, or tempdatas after a "more" tap) as it was.
				datas = new ArrayList<PraiseBrean>(datas.subList(0, columnNum - 1));
				datas.add(null);
			}
		}

		/**
		 * The row is replaced by the full list only while that list has fewer than columnNum
		 * entries. The returned index is a position in the full list, which is what deleteData
		 * expects.
		 */
		public int addData(PraiseBrean praiseBrean) {
			tempdatas.add(praiseBrean);
			if (tempdatas.size() < columnNum) {
				setDatas(tempdatas);
			}
			return tempdatas.size() - 1;
		}

		public List<PraiseBrean> getAllPraiseData() {
			return tempdatas;
		}

		public void deleteData(int pos) {
			tempdatas.remove(pos);
			// The row is shown again from the full list, cut down by dealData when it is too long.
			datas = tempdatas;
			dealData();
			notifyDataSetChanged();
		}

		@Override
		public PraiseBrean getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null entry is the "more" cell. Two view types keep recycled views from mixing the two
		 * layouts.
		 */
		public int getItemViewType(int position) {
			PraiseBrean p = getItem(position);
			return p == null ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PraiseBrean item = getItem(position);
			ViewHolder holder = null;
			int type = getItemViewType(position);
			// Only avatar cells keep a ViewHolder in the tag; the "more" layout is looked up on
			// each call.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.item_grid_oneimg, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.oneimg);
					holder.img.setLayoutParams(params);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.item_grid_head_more, null);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					holder = (ViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case 0:
				if (item != null) {
					ImageLoader.setHeadImage(WeiboDetailActivity.this,holder.img, item.getAvatar());
					// An avatar tap opens PersonalActivity for the current user and
					// OtherPersonActivity with the uid for anyone else.
					holder.img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final String uid = item.getUid();
							if (user!=null&&TextUtils.equals(uid, user.getUid())) {
								Intent i = new Intent(WeiboDetailActivity.this, PersonalActivity.class);
								startActivity(i);
							} else {
								Intent i = new Intent(WeiboDetailActivity.this, OtherPersonActivity.class);
								i.putExtra("uid", uid);
								startActivity(i);
							}
						}
					});
				}
				break;
			case 1:
				TextView tv = (TextView) convertView.findViewById(R.id.more);
				tv.setTypeface(t);
				tv.setLayoutParams(params);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the cut copy that is on display, then shows the full list. With
						// 12 likes, 7 avatars plus "more" become all 12.
						datas.clear();
						setDatas(tempdatas);
					}
				});
				break;
			default:
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView img;
		}

	}

	@Override
	public void onTabClick(int i,String dataId) {
		// Only the delete tab does anything here. The reply tab has no action in this method.
		if(tabs[i].equals("删除")){
			Commentary c = getCommentById(dataId);
			String cId = c.getId();
			doDeleteComment(cId);
		}
		
	}

	/**
	 * A linear scan of loaded comments that compares ids.
	 */
	private Commentary getCommentById(String id) {
		Commentary c = null;
		for (int i = 0; i < mCommentaries.size(); i++) {
			c = mCommentaries.get(i);
			if(c.getId().equals(id)){
				break;
			}
		}
		return c;
	}
}
