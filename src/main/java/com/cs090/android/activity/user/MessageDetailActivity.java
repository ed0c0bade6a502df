/*
 * Shows one conversation: a private-message thread with one user when the launching intent has
 * category "user", otherwise the system-notice list. Pages are fetched with postRequest to "bbs"
 * and parsed into MessageDetail objects. dealData then splits each message on [img] markers into
 * ChatData rows, which ChatAdapter draws as left or right, text or image. A sent message is
 * appended locally before its request goes out, and a failed send removes the last row and puts
 * its text back into the input. Local "com.cs090.newmsg" broadcasts append incoming messages live,
 * and pulling from the top prepends the next page.
 */
package com.cs090.android.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.EmojiAdapter;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.MessageDetail;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.span.EmojiSpan;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.EmojiUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

	private User user;
	/**
	 * Request ids passed to postRequest and switched on in onSuccess and onFail to tell the
	 * replies apart.
	 */
	private static final int REQUEST_GETDETAIL = 1;
	private static final int REQUEST_set_blackls = 2;
	private static final int REQUEST_send_pm = 3;
	/**
	 * Kept in step with mchatDatas: each entry here yields one or more rows there through
	 * dealData.
	 */
	private List<MessageDetail> messageDetails; /** 数据源 */
	/**
	 * Also sent as the API method name in getFromOnline, so it must be exactly "pm_detail" or
	 * "system_notice".
	 */
	private String method; /** 判断是系统消息还是私信 */

	private Gson gson;
	/**
	 * Reflected List<MessageDetail> type that gson needs to parse the "list" array generically.
	 */
	private Type t;
	private int pageNum; /** 当前页 */
	/**
	 * Filled from the "multi" object of the first page and compared with pageNum to decide whether
	 * pulling for more is enabled.
	 */
	private int maxPage; /** 总页数 */
	private Multi multi;
	private Typeface tf;
	private String toUid;
	private String toName;
	private EditText ed;
	private TextView btn_send;
	private LinearLayout bottomLine;
	private TextView biaoqing;
	/**
	 * The same list instance is handed to ChatAdapter, so code adds to it and then calls setData
	 * to redraw.
	 */
	private List<ChatData> mchatDatas;
	private PullToRefreshListView listview;
	private ChatAdapter chatAdapter;

	private InputMethodManager imm;
	private ViewPager pager;
	private ArrayList<View> gridviews;
	private ViewPagerAdapter viewPagerAdapter;
	private boolean isFromUser; /** 是否为用户私信 */

	private ImageView menu;
	private String authorFace;
	/**
	 * Taken from the first message of each fetched page in private-message mode and sent with
	 * every reply; stays null until a non-empty page arrives.
	 */
	private String pmid;
	/**
	 * False for the first load so the list jumps to the newest message; set true once the user
	 * pages back so the position is left alone.
	 */
	private boolean isRefresh;
	private boolean cangotopersoncenter;

	@Override
	protected void onCreate(Bundle arg0) {
		// init must run before initView, because initView reads method, chatAdapter, gridviews and
		// viewPagerAdapter, which init creates.
		super.onCreate(arg0);
		setContentView(R.layout.activity_mymessage_detail);
		/** 防止重复点开个人页面 */
		cangotopersoncenter = true;
		init();
		registerBroadReceiver();
		initView();
		isRefresh = false;
		getData();
	}

	private LocalBroadcastManager messaBroadcastManager;

	private BroadcastReceiver messageBroadcastReceiver;

	/**
	 * The receiver is registered on the app-local broadcast manager only, and onDestroy
	 * unregisters it so a finished screen stops receiving.
	 */
	private void registerBroadReceiver() {
		messaBroadcastManager = LocalBroadcastManager
				.getInstance(MessageDetailActivity.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cs090.newmsg");
		messageBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				newMessageComing(intent);
			}
		};
		messaBroadcastManager.registerReceiver(messageBroadcastReceiver,
				intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (messaBroadcastManager != null && messageBroadcastReceiver != null) {
			messaBroadcastManager.unregisterReceiver(messageBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Builds a MessageDetail from the JSON string extra "message": "uid" fills both author and
	 * sender id, "friendname" both names, and "message" the text; keys that are absent leave
	 * fields unset. The avatar is the partner face from the launching intent. The result is
	 * appended at the end of the list, and a JSON parse error drops the message.
	 */
	protected void newMessageComing(Intent intent) {
		String msgStr = intent.getStringExtra("message");
		try {
			JSONObject obj = new JSONObject(msgStr);
			MessageDetail messageDetail = new MessageDetail();
			messageDetail.setTouid(user.getUid());
			messageDetail.setAuthorface(authorFace);

			if (obj.has("uid")) {
				messageDetail.setAuthorid(obj.getString("uid"));
				messageDetail.setMsgfromid(obj.getString("uid"));
			}
			if (obj.has("friendname")) {
				messageDetail.setAuthor(obj.getString("friendname"));
				messageDetail.setMsgfrom(obj.getString("friendname"));
			}
			if (obj.has("message")) {
				messageDetail.setMessage(obj.getString("message"));
			}
			messageDetails.add(messageDetail);

			// dealData copies msgfromid into each row's uid, and that uid decides which side the
			// adapter draws the row on.
			mchatDatas.addAll(dealData(messageDetail));
			chatAdapter.setData(mchatDatas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	public String setActivtyTag() {
		return "消息详情";
	}

	protected void onResume() {
		super.onResume();
		// While the screen is in front, toUid is stored under "currentChatId"; onPause resets it
		// to "-1". In system-notice mode toUid is never set, so null is passed.
		SharedprefUtil.save(this, "currentChatId", toUid);
		StatService.onPageStart(this, setActivtyTag());
	}

	protected void onPause() {
		super.onPause();
		SharedprefUtil.save(this, "currentChatId", "-1");
		StatService.onPageEnd(this, setActivtyTag());
	}

	/**
	 * Private-message mode reads toUid, toName and face from the intent; system-notice mode reads
	 * only toName. The adapter is bound to the current user's uid, so getUser_2 must return a user
	 * here.
	 */
	private void init() {
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		/** 根据category判断是系统消息还是私信，同时获取id和name */
		Intent intent = getIntent();
		if (intent.hasCategory("user")) {
			method = "pm_detail";
			toUid = intent.getStringExtra("toUid");
			toName = intent.getStringExtra("toName");
			authorFace = intent.getStringExtra("face");
			isFromUser = true;
		} else {
			method = "system_notice";
			toName = intent.getStringExtra("toName");
			isFromUser = false;
		}
		pageNum = 1;
		gson = new Gson();
		user = Cs090Application.getInstance().getUser_2();
		t = new TypeToken<List<MessageDetail>>() {
		}.getType();
		messageDetails = new ArrayList<MessageDetail>();
		mchatDatas = new ArrayList<MessageDetailActivity.ChatData>();
		chatAdapter = new ChatAdapter(mchatDatas, user.getUid(),
				MessageDetailActivity.this);
		gridviews = EmojiUtil.getEmojiviews(MessageDetailActivity.this);
		viewPagerAdapter = new ViewPagerAdapter(gridviews);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

	}

	private void initView() {

		/** 初始化View */
		Typeface typeface = StrUtils.getIconTypeface(this);
		listview = (PullToRefreshListView) findViewById(R.id.listView1);

		// The list starts with a loading placeholder when online, or a network-error placeholder
		// otherwise, until refresh replaces it.
		if (NetWorkUtil.isNetworkConnected(this)) {
			setLoadingView(listview);
		} else {
			setNetErrView(listview);
		}

		listview.setAdapter(chatAdapter);

		ImageView back = (ImageView) findViewById(R.id.back);
		menu = (ImageView) findViewById(R.id.menu);
		TextView title = (TextView) findViewById(R.id.title);

		btn_send = (TextView) findViewById(R.id.btn_send);
		biaoqing = (TextView) findViewById(R.id.biaoqing);
		ed = (EditText) findViewById(R.id.commenttext);
		pager = (ViewPager) findViewById(R.id.vPager);
		bottomLine = (LinearLayout) findViewById(R.id.bottom_layout);

		title.setText(toName);
		biaoqing.setTypeface(typeface);
		biaoqing.setTextColor(Color.parseColor("#333333"));
		btn_send.setTextColor(Color.parseColor("#333333"));
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = ed.getText().toString();
				// An empty input sends nothing; doComment clears the field itself.
				if (!TextUtils.isEmpty(message)) {
					doComment(message);
				}
			}
		});
		biaoqing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showExpression();
			}
		});
		pager.setAdapter(viewPagerAdapter);
		// System notices cannot be answered, so the input bar is removed as well as the menu.
		if (method.equals("system_notice")) {
			bottomLine.setVisibility(View.GONE);
			/** 系统消息没有加入黑名单的功能 */
			menu.setVisibility(View.INVISIBLE);
		}

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				set_Black();
			}
		});

		setListenner();
	}

	/**
	 * Tapping the input hides the emoji pager so it does not sit under the keyboard. Each emoji
	 * grid page gets its own item listener that reads the spans of that page's EmojiAdapter by
	 * position.
	 */
	private void setListenner() {
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if (content.length() > 0) {

				}

			}
		});
		ed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (pager != null && pager.isShown()) {
					pager.setVisibility(View.GONE);
				}

			}

		});

		/** 设置表情点击监听 */

		for (int i = 0, girdViewSize = gridviews.size(); i < girdViewSize; i++) {
			GridView view = (GridView) gridviews.get(i).findViewById(
					R.id.gridView1);
			final EmojiAdapter adapter = (EmojiAdapter) view.getAdapter();
			final List<EmojiSpan> emojiSpans = adapter.getEmojiSpans();
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					EmojiSpan orgin = emojiSpans.get(position);
					String emName = orgin.getResName();
					// The "delete" cell dispatches a KEYCODE_DEL key-down event (action 0 is
					// ACTION_DOWN), so the EditText removes the character before the cursor, just
					// as a backspace would.
					if ("delete".equals(emName)) {
						KeyEvent event = new KeyEvent(0, 0, 0,
								KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
						ed.dispatchKeyEvent(event);
					} else {

						EmojiSpan emoji;
						// A drawable cached in EmojiUtil.emojicache under the emoji name is reused
						// when present; otherwise the span is built from the resource id alone.
						if (EmojiUtil.emojicache.get(emName) == null) {
							emoji = new EmojiSpan(MessageDetailActivity.this,
									orgin.getResId(), orgin.getResName());
						} else {
							emoji = new EmojiSpan(MessageDetailActivity.this,
									orgin.getResId(), orgin.getResName(),
									EmojiUtil.emojicache
											.get(orgin.getResName()));
						}
						SpannableStringBuilder ssb = new SpannableStringBuilder(
								ed.getText());
						String resName = emoji.getResName();

						// The emoji goes into the text as its resource name, with the EmojiSpan
						// covering those characters, so the message that is sent carries the name
						// as plain text. With the cursor at 3 in "abcdef", the name lands between
						// "abc" and "def".
						Spannable spanText = new SpannableString(resName);
						int selectionStart = ed.getSelectionStart();// 获取光标所在位置

						spanText.setSpan(emoji, 0, resName.length(), 0);
						ssb.insert(selectionStart, spanText);

						// After setText the cursor is moved to the end of the text, not to just
						// after the inserted emoji.
						ed.setText(ssb);// 把数据设置到输入框上面
						ed.setSelection(ed.getText().length());

					}
				}
			});

		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		getFromOnline();
	}

	/**
	 * The body has "touid" only in private-message mode, plus the page number as a string and the
	 * token. The reply comes back to onSuccess or onFail as REQUEST_GETDETAIL.
	 */
	private void getFromOnline() {
		JSONObject obj = new JSONObject();
		try {
			if (method.equals("pm_detail")) {
				obj.put("touid", toUid);
			}
			obj.put("page", "" + pageNum);
			String token = user.getToken();
			obj.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("bbs", method, obj, REQUEST_GETDETAIL);

	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GETDETAIL:
			parseJson(json);
			break;
		case REQUEST_set_blackls:
			// Any reply data containing "1" is taken as "now blacklisted" and sets icon state 1;
			// anything else passes 2, which refreshMenuStatus draws the same as any value other
			// than 1.
			String data = json.getData();
			if (data.contains("1")) {
				/** 加入黑名单成功 */
				Toast.makeText(this, "加入黑名单成功", Toast.LENGTH_SHORT).show();
				refreshMenuStatus(1);
			} else {
				/** 解除黑名单成功 */
				Toast.makeText(this, "解除黑名单成功", Toast.LENGTH_SHORT).show();
				refreshMenuStatus(2);
			}
			break;
		case REQUEST_send_pm:
			ed.getText().clear();
			parseCommentResult(json);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);

		switch (id) {
		// If the thread cannot be loaded at all, the screen closes rather than showing an empty
		// chat.
		case REQUEST_GETDETAIL:
			finish();
			break;
		// A failed send goes through the same rollback as a rejected one.
		case REQUEST_send_pm:
			parseCommentResult(json);
			break;

		default:
			break;
		}
	}

	/**
	 * State 200 parses the page; 300 calls baseLogin; 301 shows the message, or the network-error
	 * string when there is none, and closes the screen; any other state only shows the message.
	 * "multi" is read on page 1, or later if it is still missing, and "in_blackls" only on page 1.
	 */
	protected void parseJson(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();
		if (state == 200) {
			String data = jsonResponse.getData();
			List<MessageDetail> temp = new ArrayList<MessageDetail>();
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					temp = gson.fromJson(array.toString(), t);
				}
				if (pageNum == 1 || multi == null) {
					if (obj.has("multi")) {
						JSONObject j = obj.getJSONObject("multi");
						multi = gson.fromJson(j.toString(), Multi.class);
						maxPage = Integer.valueOf(multi.getMaxpages());
					}
				}
				if (obj.has("in_blackls") && pageNum == 1) {
					int in_blackls = obj.getInt("in_blackls");
					refreshMenuStatus(in_blackls);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A null list makes refresh show the empty view if this was page 1.
				temp = null;
			}
			refresh(temp);
		} else if (state == 300) {
			baseLogin();
		} else if (state == 301) {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新菜单状态
	 * 
	 * @param in_blackls
	 */
	private void refreshMenuStatus(int in_blackls) {
		try {
			if (in_blackls == 1) {
				if (this != null)
					ImageLoader.setResourceImage(this, menu,
							R.mipmap.pingbidakai);
			} else {
				if (this != null)
					ImageLoader.setResourceImage(this, menu,
							R.mipmap.pingbixiaoxi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 刷新界面
	private void refresh(List<MessageDetail> temp) {
		listview.onRefreshComplete();
		if (temp == null && pageNum == 1) {
			removeLoadingView(listview);
			setEmptyView(listview);
		} else if (temp != null && temp.size() == 0 && pageNum == 1) {
			removeLoadingView(listview);
			setEmptyView(listview);
		} else if (temp != null && temp.size() > 0) {
			if (messageDetails.size() > 0 && pageNum == 1) {
				messageDetails.clear();
				mchatDatas.clear();
			}
			if (!method.equals("system_notice")) {
				pmid = temp.get(0).getPmid();
			}
			messageDetails.addAll(0, temp);

			mchatDatas.addAll(0, dealDatas(temp));
			chatAdapter.setData(mchatDatas);

		}

		// Only the first load of a private thread scrolls to the bottom; system notices stay at
		// the top.
		if (!isRefresh && isFromUser) {
			listview.getRefreshableView()
					.setSelection(chatAdapter.getCount());
		}
		setRefreshMode(pageNum < maxPage);
	}

	/**
	 * 设置界面刷新模式
	 */
	private void setRefreshMode(boolean b) {
		/** 汉字样式设置 */
		listview.getLoadingLayoutProxy().setTextTypeface(tf);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载中...");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开立即加载更多数据");

		listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		listview.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载中...");
		listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");

		/** 根据是否还有更多页设置刷新方式 */
		if (b) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listview.getLoadingLayoutProxy().setLoadingDrawable(
					getResources().getDrawable(R.drawable.arrow));

			setUpListenner1();
		} else {
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
			listview.getLoadingLayoutProxy().setLoadingDrawable(
					getResources().getDrawable(R.drawable.arrow));
		}
	}

	/**
	 * 设置刷新监听器
	 */
	private void setUpListenner1() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最近更新: " + lable);
				// pageNum is raised before the request, so parseJson and refresh see the page
				// being loaded; pulling is disabled once pageNum reaches maxPage.
				if (pageNum <= maxPage) {
					pageNum++;
					isRefresh = true;
					getFromOnline();
				} else {
					listview.onRefreshComplete();
				}

			}
		});
	}

	/**
	 * 设置或解除黑名单
	 */
	private void set_Black() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", user.getToken());
			obj.put("blacker", toName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("bbs", "set_blackls", obj, REQUEST_set_blackls);
	}

	/**
	 * 发表评论
	 * 
	 * @param message
	 */
	protected void doComment(String message) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", user.getToken());
			obj.put("message", message);
			obj.put("friend", toName);
			obj.put("pmid", pmid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (NetWorkUtil.isNetworkConnected(this)) {
			ed.getText().clear();
			MessageDetail msg = new MessageDetail();
			msg.setMessage(message);
			msg.setAuthor(user.getUname());
			msg.setAuthorface(user.getFace());
			msg.setAuthorid(user.getUid());
			refresh(msg);
			postRequest("bbs", "send_pm", obj, REQUEST_send_pm);
		} else {
			Toast.makeText(this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理回复结果
	 * 
	 * @param jsonResponse
	 */
	protected void parseCommentResult(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();
		ed.getText().clear();
		if (state != 200) {
			ChatData chatdata = mchatDatas.get(mchatDatas.size() - 1);
			ed.setText(chatdata.getText_url());
			mchatDatas.remove(mchatDatas.size() - 1);
			chatAdapter.setData(mchatDatas);

			if (state == 300) {
				baseLogin();
			} else if (state == 301) {
				String msg = jsonResponse.getMsg();
				if (msg == null) {
					msg = getString(R.string.neterr);
				}
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				String msg = jsonResponse.getMsg();
				if (msg == null) {
					msg = getString(R.string.neterr);
				}
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reopens avatar taps once the profile screen started by OnHeadClickListenner returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 从个人页面返回后允许再次点击头像 */
		if (requestCode == GOTOPERSONNAELCENTER) {
			cangotopersoncenter = true;
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param messageDetail
	 */
	private void refresh(MessageDetail messageDetail) {
		messageDetail.setMsgfromid(user.getUid());
		messageDetails.add(messageDetail);

		mchatDatas.addAll(dealData(messageDetail));
		chatAdapter.setData(mchatDatas);
	}

	@Override
	protected void reload() {
		super.reload();
	}

	/**
	 * The keyboard is hidden on every tap, and the emoji pager toggles between shown and gone.
	 */
	protected void showExpression() {
		boolean isVisable = pager.isShown();
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0); // 隐藏软件盘
		if (isVisable) {
			pager.setVisibility(View.GONE);
		} else {
			pager.setVisibility(View.VISIBLE);
		}

	}

	// 用户头像点击跳转个人页面
	private static final int GOTOPERSONNAELCENTER = 4;

	/**
	 * 数据类
	 * 
	 */
	private class ChatData {
		String avator;
		String uid;
		String text_url;

		String dateline;

		public String getAvator() {
			return avator;
		}

		public void setAvator(String avator) {
			this.avator = avator;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getText_url() {
			return text_url;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public String getDateline() {
			return dateline;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}

	}

	/**
	 * Each [/img] is turned into [img] and the text is split there, so "hi[img]X[/img]ok" gives
	 * "hi", "X" and "ok". Empty pieces, such as the one before a leading [img], are dropped. Every
	 * piece shares the message's sender, avatar and dateline.
	 */
	private List<ChatData> dealData(MessageDetail message) {
		List<ChatData> chatDataList = new ArrayList<MessageDetailActivity.ChatData>();

		String touid = message.getMsgfromid();
		String avator = message.getAuthorface();
		String dateline = message.getDateline();
		String[] array = message.getMessage().replaceAll("\\[/img\\]", "[img]")
				.split("\\[img\\]");
		for (int i = 0; i < array.length; i++) {
			String str = array[i];
			if (str.length() > 0) {
				ChatData chatData = new ChatData();
				chatData.setAvator(avator);
				chatData.setDateline(dateline);
				chatData.setText_url(str);
				chatData.setUid(touid);
				chatDataList.add(chatData);
			}
		}

		return chatDataList;
	}

	/**
	 * Rows are concatenated in message order, so a page keeps its order when refresh prepends it.
	 */
	private List<ChatData> dealDatas(List<MessageDetail> messages) {
		List<ChatData> datas = new ArrayList<MessageDetailActivity.ChatData>();
		for (int i = 0, size = messages.size(); i < size; i++) {
			MessageDetail detail = messages.get(i);
			datas.addAll(dealData(detail));
		}
		return datas;
	}

	/**
	 * Four row types: 0 left image, 1 left text, 2 right image, 3 right text. A row goes on the
	 * right when its uid equals selfUid.
	 */
	private class ChatAdapter extends BaseAdapter {

		private List<ChatData> data;

		public List<ChatData> getData() {
			return data;
		}

		/**
		 * Callers pass mchatDatas itself, so this mostly just triggers notifyDataSetChanged.
		 */
		public void setData(List<ChatData> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		private String selfUid;
		private LayoutInflater inflater;
		private final static int VIEWTYPEIMG_LEFT = 0;
		private final static int VIEWTYPETEXT_LEFT = 1;
		private final static int VIEWTYPEIMG_RIGHT = 2;
		private final static int VIEWTYPETEXT_RIGHT = 3;
		private final static int VIEWTYPECOUNT = 4;
		private Bitmap bitmap; // 图片
		private Context context;

		public ChatAdapter(List<ChatData> data, String selfUid, Context context) {
			super();
			this.data = data;
			this.selfUid = selfUid;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public ChatData getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * A piece counts as an image only when it starts with "http" and ends in ".jpg", ".png" or
		 * ".gif", case-sensitive, so ".JPG" is drawn as text. A null uid never equals selfUid and
		 * goes on the left.
		 */
		@Override
		public int getItemViewType(int position) {
			ChatData c = getItem(position);
			String id = c.getUid();
			String text_url = c.getText_url();
			if (selfUid.equals(id)) {
				if (text_url.startsWith("http")
						&& (text_url.endsWith(".jpg")
								|| text_url.endsWith(".png") || text_url
									.endsWith(".gif"))) {
					return VIEWTYPEIMG_RIGHT;
				} else {
					return VIEWTYPETEXT_RIGHT;
				}
			} else {
				if (text_url.startsWith("http")
						&& (text_url.endsWith(".jpg")
								|| text_url.endsWith(".png") || text_url
									.endsWith(".gif"))) {
					return VIEWTYPEIMG_LEFT;
				} else {
					return VIEWTYPETEXT_LEFT;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEWTYPECOUNT;
		}

		/**
		 * getViewTypeCount returns 4, so ListView only recycles a convertView inflated for the
		 * same type, and the tag cast in the else branch matches the holder made for that type.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);

			ChatData item = getItem(position);

			ViewHolder_left_img viewholder1 = null;
			ViewHolder_left_text viewholder2 = null;
			ViewHolder_right_img viewholder3 = null;
			ViewHolder_right_text viewholder4 = null;
			if (convertView == null) {
				switch (type) {
				case VIEWTYPEIMG_LEFT:
					convertView = inflater.inflate(R.layout.item_chat_img_left,
							null);

					viewholder1 = new ViewHolder_left_img();
					viewholder1.avator = (ImageView) convertView
							.findViewById(R.id.avator);
					viewholder1.img = (ImageView) convertView
							.findViewById(R.id.img);
					convertView.setTag(viewholder1);
					break;
				case VIEWTYPETEXT_LEFT:
					convertView = inflater.inflate(
							R.layout.item_chat_text_left, null);

					viewholder2 = new ViewHolder_left_text();
					viewholder2.avator = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					viewholder2.text = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					viewholder2.text.setMovementMethod(LinkMovementMethod
							.getInstance());
					convertView.setTag(viewholder2);
					break;
				case VIEWTYPEIMG_RIGHT:
					convertView = inflater.inflate(
							R.layout.item_chat_img_right, null);

					viewholder3 = new ViewHolder_right_img();
					viewholder3.avator = (ImageView) convertView
							.findViewById(R.id.avator);
					viewholder3.img = (ImageView) convertView
							.findViewById(R.id.img);
					convertView.setTag(viewholder3);
					break;
				case VIEWTYPETEXT_RIGHT:
					convertView = inflater.inflate(
							R.layout.item_chat_text_right, null);

					viewholder4 = new ViewHolder_right_text();
					viewholder4.avator = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					viewholder4.text = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					convertView.setTag(viewholder4);
					break;
				}
			} else {
				switch (type) {
				case VIEWTYPEIMG_LEFT:
					viewholder1 = (ViewHolder_left_img) convertView.getTag();
					break;
				case VIEWTYPETEXT_LEFT:
					viewholder2 = (ViewHolder_left_text) convertView.getTag();
					break;
				case VIEWTYPEIMG_RIGHT:
					viewholder3 = (ViewHolder_right_img) convertView.getTag();
					break;
				case VIEWTYPETEXT_RIGHT:
					viewholder4 = (ViewHolder_right_text) convertView.getTag();
					break;
				}
			}
			String avator = item.getAvator();

			String textOrUrl = item.getText_url();
			String id = item.getUid();
			Log.i("TAG", "===text===" + position + "  :  " + textOrUrl);
			switch (type) {
			case VIEWTYPEIMG_LEFT:
				// System notices use a fixed avatar with no click listener; private messages load
				// the partner face and open a profile on tap.
				if (method.equals("system_notice")) {
					ImageLoader.setResourceImage(
							MessageDetailActivity.this, viewholder1.avator,
							R.mipmap.a_k);
				} else {
					ImageLoader.setHeadImage(MessageDetailActivity.this,
							viewholder1.avator, avator);
					viewholder1.avator.setOnClickListener(new OnHeadClickListenner(
							id));
				}
				ImageLoader.setHeadImage(MessageDetailActivity.this,
						viewholder1.avator, avator);

				ImageLoader.setImage(MessageDetailActivity.this, viewholder1.img,
						textOrUrl);
				break;
			case VIEWTYPETEXT_LEFT:

				if (method.equals("system_notice")) {
					ImageLoader.setResourceImage(
							MessageDetailActivity.this, viewholder2.avator,
							R.mipmap.a_k);
				} else {
					ImageLoader.setHeadImage(MessageDetailActivity.this,
							viewholder2.avator, avator);
					viewholder2.avator.setOnClickListener(new OnHeadClickListenner(
							id));
				}

				// The LinkMovementMethod set when the row was inflated makes the TextView keep its
				// text as a Spannable, and the cast below relies on that.
				SpannableString str = EmojiUtil.getEmotionContent(context,
						textOrUrl);
				viewholder2.text.setText(str);

				// 将链接替换为站内浏览器打开的span
				Spannable spannable = (Spannable) viewholder2.text.getText();
				URLSpan[] spans = spannable.getSpans(0, spannable.length(),
						URLSpan.class);
				for (int i = 0; i < spans.length; i++) {
					String url = spans[i].getURL();
					int index = spannable.toString().indexOf(url);
					int end = index + url.length();
					if (index == -1) {
						if (url.contains("http://")) {
							url = url.replace("http://", "");
						} else if (url.contains("https://")) {
							url = url.replace("https://", "");
						} else if (url.contains("rtsp://")) {
							url = url.replace("rtsp://", "");
						}
						index = spannable.toString().indexOf(url);
						end = index + url.length();
					}
					if (index != -1) {
						spannable.removeSpan(spans[i]);
						spannable.setSpan(
								new AutolinkSpan(spans[i].getURL()), index, end,
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}
				break;
			case VIEWTYPEIMG_RIGHT:
				ImageLoader.setHeadImage(MessageDetailActivity.this,
						viewholder3.avator, avator);
				ImageLoader.setImage(MessageDetailActivity.this, viewholder3.img,
						textOrUrl);
				viewholder3.avator
						.setOnClickListener(new OnHeadClickListenner(id));
				break;
			// Right-hand text rows keep their links as the TextView leaves them; no replacement is
			// done here.
			case VIEWTYPETEXT_RIGHT:
				ImageLoader.setHeadImage(MessageDetailActivity.this,
						viewholder4.avator, avator);
				viewholder4.avator
						.setOnClickListener(new OnHeadClickListenner(id));

				SpannableString str2 = EmojiUtil.getEmotionContent(context,
						textOrUrl);

				viewholder4.text.setText(str2);

				break;
			}

			return convertView;
		}

		/**
		 * 跳转个人中心点击监听
		 * 
		 */
		private class OnHeadClickListenner implements View.OnClickListener {
			String uid;

			public OnHeadClickListenner(String uid) {
				super();
				this.uid = uid;
			}

			@Override
			public void onClick(View v) {
				if (cangotopersoncenter) {
					cangotopersoncenter = false;
					if (user != null
							&& TextUtils.equals(uid, user.getUid())) {
						Intent i = new Intent(MessageDetailActivity.this,
								PersonalActivity.class);
						startActivityForResult(i, GOTOPERSONNAELCENTER);
					} else {

						Intent i = new Intent(MessageDetailActivity.this,
								OtherPersonActivity.class);
						i.putExtra("uid", uid);
						startActivityForResult(i, GOTOPERSONNAELCENTER);
					}
				}

			}

		}

		/** 文字双方聊天ViewHolder */
		private class ViewHolder_left_text {
			TextView text;
			ImageView avator;

		}

		/** 文字双方聊天ViewHolder */
		private class ViewHolder_right_text {
			TextView text;
			ImageView avator;

		}

		/** 图片聊天ViewHolder */
		private class ViewHolder_left_img {
			ImageView img;
			ImageView avator;

		}

		/** 图片聊天ViewHolder */
		private class ViewHolder_right_img {
			ImageView img;
			ImageView avator;

		}

		private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                final URLSpan urlSpan) {
            // Covers the same range with the same flags as the URLSpan, so a tap there starts
            // AppWebView with the span's URL.
            int start = clickableHtmlBuilder.getSpanStart(urlSpan);
            int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
            int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View view) {
                	Toast.makeText(MessageDetailActivity.this, "asdad", Toast.LENGTH_LONG);
                	startActivity(new Intent(MessageDetailActivity.this, AppWebView.class).putExtra("url", urlSpan.getURL()));
                }
            };
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        }
		
		/**
		 * Parses the HTML and gives each link it contains a ClickableSpan that opens AppWebView.
		 */
		private CharSequence getClickableHtml(String html) {
	        Spanned spannedHtml = Html.fromHtml(html);
	        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
	        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
	        for(final URLSpan span : urls) {
	            setLinkClickable(clickableHtmlBuilder, span);
	        }
	        return clickableHtmlBuilder;
	    }
	}

	/**
	 * 链接span
	 * 
	 */
	public class AutolinkSpan extends URLSpan {
		private final String tempurl;

		public AutolinkSpan(String url) {
			super(url);
			tempurl = url;
		}

		public void onClick(View widget) {

			// A non-null tag under R.id.tv_chatcontent swallows one click and is cleared, so the
			// next click opens the link.
			if (widget.getTag(R.id.tv_chatcontent) != null) {
				widget.setTag(R.id.tv_chatcontent, null);
			} else {
				Intent i = new Intent(widget.getContext(), AppWebView.class);
				i.putExtra("url", tempurl);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				widget.getContext().startActivity(i);
			}
		}

		/**
		 * Draws links in a fixed light blue with no underline.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#77ccff"));
			ds.setUnderlineText(false);
		}
	}

}
