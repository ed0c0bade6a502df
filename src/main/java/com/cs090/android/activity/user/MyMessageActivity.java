/*
 * Shows the signed-in user's private-message conversations in a pull-to-refresh list, loaded page
 * by page with the "bbs"/"pm_list" request, under a header row that carries the unread
 * system-notice count. onCreate builds the adapter, then the views, then requests page 1.
 * parseJson merges each page into myMessages, and refresh redraws the header and picks a refresh
 * listener based on whether more pages remain. Tapping a row opens MessageDetailActivity;
 * long-pressing offers delete or clear-all, which post "delete_pm". Rows first marked read here
 * are counted in readtotalMessage, which is returned as the "num" extra when the screen closes.
 */
package com.cs090.android.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.friend.FriendListNotForChooseActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.MyMessage;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.BadgeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	private Gson gson;
	private PullToRefreshListView listview;
	/**
	 * Page to request next, starting at 1; pull-down resets it to 1 and pull-up increments it
	 * before the request is sent.
	 */
	private int pageNum = 1;
	private Multi multi;
	private List<MyMessage> myMessages;
	private Type listType;
	private View headerView;
	private MessageAdapter messageAdapter;
	private MessageAdapter.ViewHolder viewHolder;
	private User user;
	/**
	 * Counts rows switched from unread to read during this visit; it only ever grows and is handed
	 * back to the caller on exit.
	 */
	private int readtotalMessage;
	private static final int REQUESTCODEUSERMSG = 1;
	private static final int REQUESTCODESYSMSG = 2;
	private static final int GOTOFRIENDLIST = 3;
	private BadgeView headNum;
	private AlertDialog.Builder builder;
	/**
	 * Holds the long-pressed row's tousername, not its uid; the single delete sends it as
	 * "toname".
	 */
	private String touid;
	/**
	 * Stays 0 until a response carrying "multi" is parsed, so every pageNum < maxPage test is
	 * false before the first page arrives.
	 */
	private int maxPage;
	private ArrayList<Integer> list;
	/**
	 * Index in the adapter's list of the row last long-pressed, used by the single delete.
	 */
	private int postion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		// The adapter must exist before initView hands it to the list view, and listeners are
		// attached only after the first request is issued.
		init();
		initView();
		getData();
		setupListenner();
	}

	private void init() {
		gson = new Gson();
		user = Cs090Application.getInstance().getUser_2();
		listType = new TypeToken<List<MyMessage>>() {
		}.getType();
		myMessages = new ArrayList<MyMessage>();
		messageAdapter = new MessageAdapter(myMessages);
	}

	private void initView() {
		StrUtils.getIconTypeface(this);
		listview = (PullToRefreshListView) findViewById(R.id.listView1);
		listview.setAdapter(messageAdapter);
		ImageView back = (ImageView) findViewById(R.id.back);
		ImageView menu = (ImageView) findViewById(R.id.menu);
		back.setOnClickListener(this);
		menu.setOnClickListener(this);
		// Called before any response, maxPage is 0 here, so the list always starts in its
		// no-more-pages state.
		ListViewStatusMaster.setListViewState(
				(pageNum < maxPage ? true : false), listview, this);

	}

	public String setActivtyTag() {
		return "我的消息";
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, setActivtyTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
	}

	private void setupListenner() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 1) {// 表明点击的是系统消息
					goToSystemNotice();
				} else {
					// position-2是应为点击去是需要在head中占去两条位置
					MyMessage mymessage = myMessages.get(position - 2);
					String toUid = mymessage.getTouid();
					String toName = mymessage.getTousername();
					String Isnew = mymessage.getIsnew();
					String face = mymessage.getTouserface();
					// "1" marks an unread conversation; flipping it to "0" hides its badge on
					// redraw, so a later tap on the same row is not counted again.
					if (Isnew.equals("1")) {
						readtotalMessage++;
						mymessage.setIsnew("0");
						messageAdapter.notifyDataSetChanged();
					}
					goToPmDetail(toUid, toName, face);
				}
			}

		});

	}

	/**
	 * Reuses one builder across long presses and resets its items each time. "删除" deletes the
	 * pressed row and "清空" clears every row; both update the list locally and then post
	 * "delete_pm" under ids 100 and 111, which onSuccess answers with only a redraw.
	 */
	private void ShowPicSelectDialog() {

		if (builder == null) {
			builder = new AlertDialog.Builder(this);
		}

		String[] arr = new String[] { "删除", "清空", "取消" };
		builder.setItems(arr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:

					messageAdapter.getData().remove(postion);
					messageAdapter.notifyDataSetChanged();

					JSONObject jsonobj = new JSONObject();
					String token = user.getToken();
					try {
						jsonobj.put("token", token);
						jsonobj.put("toname", touid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postRequest("bbs", "delete_pm", jsonobj, 100);
					break;
				case 1:

					int size = messageAdapter.getData().size();
					JSONArray array = new JSONArray();
					// Collects every conversation's tousername into one JSON array, so clear-all
					// is a single request with "toname" as an array rather than a string.
					for (int i = 0; i < size; i++) {
						MyMessage message = messageAdapter.getItem(i);
						array.put(message.getTousername());
					}
					JSONObject jsonobj1 = new JSONObject();
					String token1 = user.getToken();
					try {
						jsonobj1.put("token", token1);
						jsonobj1.put("toname", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postRequest("bbs", "delete_pm", jsonobj1, 111);
					// Removing the list from itself empties it; the adapter and myMessages share
					// this list instance.
					messageAdapter.getData().removeAll(
							messageAdapter.getData());
					messageAdapter.notifyDataSetChanged();
					break;
				case 2:
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		});
		builder.show();
	}

	/**
	 * The "user" category and the partner's uid, name and face set a conversation apart from the
	 * system-notice launch, which sends only a title.
	 */
	protected void goToPmDetail(String toUid, String toName, String face) {
		Intent i = new Intent(this, MessageDetailActivity.class);
		i.addCategory("user");
		i.putExtra("toUid", toUid);
		i.putExtra("toName", toName);
		i.putExtra("face", face);
		startActivityForResult(i, REQUESTCODEUSERMSG);
	}

	protected void goToSystemNotice() {
		// Hides the unread system badge as soon as the notices are opened.
		headNum.setVisibility(View.INVISIBLE);
		Intent i = new Intent(this, MessageDetailActivity.class);
		i.putExtra("toName", "系统消息");
		startActivityForResult(i, REQUESTCODESYSMSG);
	}

	/**
	 * Offline, no request is made and the list is swapped for the network-error view; reload()
	 * runs initView and this method again.
	 */
	private void getData() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			getFromOnline();
		} else {
			setNetErrView(listview);
		}
	}

	private void getFromOnline() {
		JSONObject obj = new JSONObject();
		try {
			String token = user.getToken();
			obj.put("token", token);
			obj.put("page", "" + pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent without an id, so its response reaches the default branch of onSuccess and is
		// parsed as a page.
		postRequest("bbs", "pm_list", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case 100:
			messageAdapter.notifyDataSetChanged();
			break;
		case 111:
			messageAdapter.notifyDataSetChanged();
			break;
		default:
			parseJson(json);
			break;
		}
	}

	/**
	 * State 200 carries the page; 300 starts a fresh login through baseLogin, 301 is ignored, and
	 * any other state shows the server message or the stock network-error text.
	 */
	protected void parseJson(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();
		switch (state) {
		case 200:
			String data = jsonResponse.getData();
			String new_system = "0";
			List<MyMessage> temp = new ArrayList<MyMessage>();
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.has("new_system")) {
					new_system = jsonObject.getString("new_system");
				}
				if (jsonObject.has("list")) {
					JSONArray array = jsonObject.getJSONArray("list");
					temp = gson.fromJson(array.toString(), listType);
				}
				// Paging info is read only for page 1 or while none is held, so maxPage is fixed
				// by the first page; with maxpages "3", pages 1 and 2 keep pull-up enabled and
				// page 3 turns it off.
				if (pageNum == 1 || multi == null) {
					if (jsonObject.has("multi")) {
						JSONObject j = jsonObject.getJSONObject("multi");
						multi = gson.fromJson(j.toString(), Multi.class);
						maxPage = Integer.valueOf(multi.getMaxpages());
					}
				}
			} catch (JSONException e) {
				new_system = "0";
				temp = null;
				multi = null;
				e.printStackTrace();
			}
			refresh(temp, new_system);
			break;
		case 300:
			baseLogin();
			break;
		case 301:
			break;
		default:
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Page 1 replaces the rows and later pages append; the more-pages flag stays true while
	 * pageNum is below maxPage.
	 */
	private void refresh(List<MyMessage> temp, String new_system) {
		generatelistviewHeader(new_system);
		if (temp != null) {
			if (pageNum == 1) {
				if (myMessages.size() > 0) {
					myMessages.clear();
				}
			}
			myMessages.addAll(temp);
			messageAdapter.setData(myMessages);
			ListViewStatusMaster.setListViewState(
					(pageNum >= maxPage ? false : true), listview, this);
		}
		// Ends the pull spinner whether or not rows arrived, then swaps the refresh listener to
		// match the new page state.
		listview.onRefreshComplete();
		addWatcher();
	}

	/**
	 * Replaces the listener on every refresh: OnRefreshListener2 handles both pull directions
	 * while pages remain, otherwise a single listener only reloads page 1. Pull-up sends nothing
	 * and leaves pageNum unchanged when the network is down.
	 */
	private void addWatcher() {
		if (pageNum < maxPage) {
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					getData();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (NetWorkUtil.isNetworkConnected(MyMessageActivity.this)) {
						++pageNum;
						getFromOnline();
					}
				}
			});

		} else {
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					getData();
				}
			});
		}
	}

	/**
	 * 显示未读消息数量
	 * 
	 * @param new_system
	 */
	private void generatelistviewHeader(String new_system) {
		// The header is inflated and added once; later calls only update the badge, and headNum is
		// assigned only here.
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(
					R.layout.item_mymessage_header, null);
			listview.getRefreshableView().addHeaderView(headerView);
			headNum = (BadgeView) headerView.findViewById(R.id.newnum);
		}
		// "0" hides the badge; any other value is shown as its text.
		if (new_system.equals("0")) {
			headNum.setVisibility(View.INVISIBLE);
		} else {
			headNum.setVisibility(View.VISIBLE);
		}
		headNum.setText(new_system);
	}

	/**
	 * Wraps the same list instance as myMessages, since setData is only given that list back, so
	 * edits through getData change the activity's rows as well.
	 */
	private class MessageAdapter extends BaseAdapter {

		private List<MyMessage> data;
		private HashMap<Integer, Boolean> isSelected;
		private Boolean isShow = false;

		public MessageAdapter(List<MyMessage> data) {
			this.data = data;
		}

		public List<MyMessage> getData() {
			return data;
		}

		public void setData(List<MyMessage> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MyMessage getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final MyMessage item = getItem(position);
			// The holder is an activity field, overwritten on every bind.
			viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyMessageActivity.this)
						.inflate(R.layout.item_mymessage, null);
				viewHolder = new ViewHolder();
				viewHolder.avator = (ImageView) convertView
						.findViewById(R.id.avator);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.ll_all = (LinearLayout) convertView
						.findViewById(R.id.ll_all);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.badgeView = (BadgeView) convertView
						.findViewById(R.id.num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String avator = item.getTouserface();
			String name = item.getTousername();
			String time = item.get_lastdateline();
			String message = item.getLastsummary();
			String num = item.getIsnew();

			// Listeners are attached on every bind so that a recycled row acts on the item and
			// position bound last, not on the row that first created the view.
			viewHolder.ll_all.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					touid = item.getTousername();
					ShowPicSelectDialog();
					postion = position;

					return true;
				}
			});
			viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same read-marking and navigation as the list's item click, for taps landing
					// on the row layout itself.
					if (item.getIsnew().equals("1")) {
						readtotalMessage++;
						item.setIsnew("0");
						messageAdapter.notifyDataSetChanged();
					}
					goToPmDetail(item.getTouid(), item.getTousername(),
							item.getTouserface());
				}
			});
			viewHolder.time.setText(time);
			viewHolder.name.setText(name);
			viewHolder.content.setText(message);
			ImageLoader.setHeadImage(MyMessageActivity.this, viewHolder.avator,
					avator);
			// Only the visibility of the row badge is set; its text is left as the layout provides
			// it.
			if (num.equals("0")) {
				viewHolder.badgeView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.badgeView.setVisibility(View.VISIBLE);
			}

			return convertView;

		}

		private class ViewHolder {
			ImageView avator;
			TextView name;
			TextView content;
			TextView time;
			BadgeView badgeView;
			LinearLayout ll_all;
		}
	}

	@Override
	protected void reload() {
		super.reload();
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back returns the read count as "num" with RESULT_OK; menu opens the friend list under
	 * GOTOFRIENDLIST.
	 */
	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			Intent intent = getIntent();
			intent.putExtra("num", readtotalMessage);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.menu:
			Intent i = new Intent(this, FriendListNotForChooseActivity.class);
			startActivityForResult(i, GOTOFRIENDLIST);
			break;
		default:
			break;
		}
	}

	/**
	 * The hardware back key returns the same result as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		intent.putExtra("num", readtotalMessage);
		setResult(RESULT_OK, intent);
		finish();
	}

}
