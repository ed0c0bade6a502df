/*
 * Shows the forum home screen: a pull-to-refresh list of category header rows, each followed by
 * grid rows of at most four sub-forums, plus a search entry, an avatar button and a red-dot hint.
 * Forum JSON is read from a SharedPreferences cache when the view is built, or from a network
 * response in a background handler, and parseJson turns it into a flat row list. That list travels
 * by EventBus to a main-thread handler, which copies it into the one list shared with
 * ForumAdapter. Registration in onCreate and unregistration in onDestroy bound when the onEvent
 * handlers can fire.
 */
package com.cs090.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.ForumAdapter;
import com.cs090.android.activity.forums.FormHelper;
import com.cs090.android.activity.forums.ManageFormsActivity;
import com.cs090.android.activity.forums.ThreadListActivity;
import com.cs090.android.activity.forums.ThreadSearchActivity;
import com.cs090.android.activity.forums.ThreadSearchListActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.OnGridItemClick;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unused" })
public class SocialFragment extends BaseFragment {

	// Fid and hexcode given to the pseudo "编辑" item appended to the followed-forum grid; the grid
	// click handler compares against it to open the manage screen instead of a thread list.
	public static final String HAXCODE = "e659";

	// Also used as the SharedPreferences key for the cached forum JSON, so renaming the class
	// loses the existing cache.
	private String TAG = SocialFragment.class.getName();
	private MainActivity parentActivcity;
	private String[] titles;
	private ArrayList<Fragment> fragments;
	private EventBus eventBus = EventBus.getDefault();
	private DbUtils dbUtils;
	// The same list instance is handed to ForumAdapter; it is cleared and refilled in place, never
	// reassigned.
	private List<Forums> forums;
	private ForumAdapter forumAdapter;
	private PullToRefreshListView listView;
	// Maps each header row's name to its index in the row list; a repeated name keeps the last
	// index.
	private Map<String, Integer> titleRePos;
	// Assigned only when a network response passes the state check, and forwarded as the "jsonStr"
	// extra to the manage and thread-list screens.
	private String jsonStr;
	private Cs090Application app;
	private User user;
	private EditText edSearch;
	private ImageView btn_clear;
	private ImageView avator;
	private View redicon;

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

	}

	// The host must be a MainActivity; any other host fails this cast.
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivcity = (MainActivity) activity;
	}

	@Override
	public String setFragmentName() {
		return "论坛";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handlers are looked up by their onEvent method names and parameter types, so the private
		// event classes below must match those parameters exactly.
		eventBus.register(this);
		dbUtils = Cs090Application.getInstance().getDbUtils();
		fragments = new ArrayList<Fragment>();
		app = Cs090Application.getInstance();
		user = app.getUser_2();
		forums = new ArrayList<Forums>();
		titleRePos = new HashMap<String, Integer>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forums, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// The adapter gets the field list itself, so later in-place updates reach it.
		forumAdapter = new ForumAdapter(forums, getActivity());
		listView.setAdapter(forumAdapter);

		// 刷新部分的自定义
		Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		listView.setMode(Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setTextTypeface(typeface);
		listView.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");// 刷新时
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
		// Every pull gesture, and every programmatic setRefreshing, leads here.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataOnline();
			}
		});

		// 搜索图标
		TextView v = (TextView) view.findViewById(R.id.scan);
		// 标题
		TextView title = (TextView) view.findViewById(R.id.title);
		// 头像
		avator = (ImageView) view.findViewById(R.id.avator);

		TextView searchicon = (TextView) view.findViewById(R.id.icon);

		int padding = ScreenUtil.dip2px(getActivity(), 10);
		v.setPadding(padding, 0, padding, 0);

		v.setText(getResources().getString(R.string.system_icon_search));
		v.setTextSize(20);
		title.setText("论坛");
		Typeface t = StrUtils.getIconTypeface(getActivity());
		searchicon.setTypeface(t);
		v.setTypeface(t);

		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty fid is passed, the same as search() does.
				Intent i = new Intent(parentActivcity, ThreadSearchActivity.class);
				i.putExtra("fid", "");
				startActivity(i);
			}
		});

		redicon = view.findViewById(R.id.redtip);
		// The red dot starts hidden in the layout and is only shown when the saved flag is true.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
		if (canshow) {
			redicon.setVisibility(View.VISIBLE);
		}

		if (user != null) {
			ImageLoader.setHeadImage(this, avator, user.getFace());
		}
		avator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the avatar clears the red-dot flag so it stays hidden on later resumes.
				goTo();
				redicon.setVisibility(View.INVISIBLE);
				SharedprefUtil.saveBoolean(getActivity(), "showperred", false);
			}
		});

		edSearch = (EditText) view.findViewById(R.id.searchText);
		btn_clear = (ImageView) view.findViewById(R.id.clear);
		addWatcher();
		setChangelView();
		// Must run last: it uses listView, which is set up above.
		getData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the flag on each resume because it may have changed while another screen was in
		// front.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
		if (canshow) {
			redicon.setVisibility(View.VISIBLE);
		} else {
			redicon.setVisibility(View.INVISIBLE);
		}
	}

	private void setChangelView() {
		initColumnData();
		initTabColumn();
	}

	private void addWatcher() {
		// 跟踪输入
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text through btn_clear also lands here and hides the button again.
				if (s.toString().length() == 0)
					btn_clear.setVisibility(View.INVISIBLE);
				else
					btn_clear.setVisibility(View.VISIBLE);
			}
		});

		// 处理判断焦点变化时，再显示清除按钮
		edSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				// Keeps the clear button hidden while the field is unfocused, even if it holds
				// text.
				if (hasFocus && StrUtils.areNotEmpty(et.getText().toString()))
					btn_clear.setVisibility(View.VISIBLE);
				else
					btn_clear.setVisibility(View.INVISIBLE);

			}
		});
		// 实现清除按钮功能
		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edSearch.getText().clear();
			}
		});
	}

	public void search() {

		String keyWord = this.edSearch.getText().toString();

		// Nothing is opened for an empty keyword.
		if (!TextUtils.isEmpty(keyWord)) {

			Intent i = new Intent(getActivity(), ThreadSearchListActivity.class);

			i.putExtra("keyword", keyWord);
			i.putExtra("fid", "");
			startActivity(i);

		}

	}

	private void getData() {
		getDataLocal();
	}

	// 跳转到个人主页
	private void goTo() {
		// Reads the user from the application each time rather than the field, which is only
		// refreshed in onCreate and on login broadcasts.
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			startActivity(new Intent(parentActivcity, LoginActivity.class));
		} else {
			startActivity(new Intent(parentActivcity, PersonalActivity.class));
		}
	}

	private void getDataLocal() {
		// Parses the cache first so the saved list appears at once; a missing cache parses as an
		// empty string and posts empty lists.
		String data = SharedprefUtil.get(getActivity(), TAG, "");

		parseJson(data);

		// Runs after parseJson, whose main-thread event has already called onRefreshComplete, so
		// the indicator shown here is not ended by that cached load.
		listView.setRefreshing();

		getDataOnline();

	}

	private void getDataOnline() {
	}

	// Event carrying a raw network response to the background parsing handler.
	private class ParseForumsData {
		public ParseForumsData(JsonResponse response) {
			this.response = response;
		}

		JsonResponse response;
	}

	// 论坛页面请求到网络的新数据后，解析数据，并存入缓存后，更新界面
	public void onEventAsync(ParseForumsData event) {
		JsonResponse response = event.response;

		// Runs on an EventBus background thread; only state 200 with non-null data is cached and
		// parsed, other responses leave the list untouched.
		if (response.getState() == 200 && response.getData() != null) {
			jsonStr = response.getData();
			SharedprefUtil.saveString(getActivity(), TAG, jsonStr);
			parseJson(jsonStr);
		}
	}

	// Builds the flat row list: type 1 entries are section headers, type 0 entries are grid rows
	// whose sub list holds up to four forums, and types 2 and 3 are single placeholder items.
	// Section names go into a parallel title list. Empty or null JSON posts two empty lists; a
	// JSONException posts whatever was built before it.
	private void parseJson(String json) {

		List<Forums> forums = new ArrayList<>();

		List<String> tempTitles = new ArrayList<>();

		List<Forums> temp_trans;
		temp_trans = new ArrayList<Forums>();

		// Grid width; the "my" branch divides by the literal 4, so both must stay equal.
		int each_line_Size = 4;// 每一行的Size
		if (null != json && !TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			Type t = new TypeToken<List<Forums>>() {
			}.getType();
			// JSONObject 代码块的作用:1解析json 2将解析的数据转为集合备用
			try {
				JSONObject obj = new JSONObject(json);
				List<Forums> temp_my = new ArrayList<Forums>();
				// The "我的关注" title is always the first title whenever the JSON is non-empty,
				// whatever "my" holds.
				tempTitles.add("我的关注");
				// 写入我的论坛数据
				Forums f, sub;
				if (obj.has("my")) {
					temp_my = gson.fromJson(obj.getJSONArray("my").toString(), t);
					// The header is added before its color is set, which is fine because the list
					// holds the same object.
					if (temp_my.size() > 0) { // 用户自己关注了一些论坛
						f = new Forums();
						f.setType(1);// 我的关注部分
						f.setName("我的关注");
						forums.add(f);
						f.setColor("#000000");
						int n = 0;
						// Index advances only when nothing is removed, so consecutive null-fid
						// entries are all dropped.
						while (n < temp_my.size()) {
							// 此处要过滤掉没有数据的类型
							if (temp_my.get(n).getFid() == null) {
								temp_my.remove(n);
							} else {

								n++;
							}
						}
						// 模拟出来一个数据,以显示一个"编辑"图标
						Forums addbtn = new Forums();
						// Appended after filtering so it is never removed and always sits in the
						// last grid cell.
						addbtn.setColor("#999999");
						addbtn.setFid(HAXCODE);
						addbtn.setId(1111);
						addbtn.setName("编辑");
						addbtn.setHexcode(HAXCODE);
						addbtn.setPic("");
						temp_my.add(addbtn);

						int sizeSub = temp_my.size();// 有多少个论坛
						int lineSize = 0; // 能组织成多少行
						// Row count is the ceiling of size/4; for example six followed forums with
						// one null fid leave five, plus the edit item makes six, giving two rows
						// covering [0,4) and [4,6).
						if (sizeSub % each_line_Size == 0) {
							lineSize = sizeSub / 4;
						} else {
							lineSize = sizeSub / 4 + 1;
						}
						// Rows use subList views of temp_my rather than copies, so that list must
						// not be modified afterwards.
						for (int j = 0; j < lineSize; j++) {
							Forums subData = new Forums();
							subData.setColor(f.getColor());
							subData.setType(0);
							subData.setName(f.getName());
							if (j == lineSize - 1) {
								subData.setSub(temp_my.subList(j * each_line_Size, sizeSub));
							} else {
								subData.setSub(temp_my.subList(j * each_line_Size, (j + 1) * each_line_Size));
							}
							forums.add(subData);
						}

					} else { // 用户的关注 是空的，自己未关注任何论坛
						// Empty follow list: header with fid "my" and weight "999", then one
						// placeholder whose type depends on login state.
						f = new Forums();
						f.setType(1);// 我的关注部分
						f.setName("我的关注");
						f.setFid("my");
						f.setWeight("999");
						f.setColor("#000000");
						List<Forums> sublist = new ArrayList<Forums>();
						sub = new Forums();
						// Uses the user field as of onCreate or the last login broadcast, not a
						// fresh lookup.
						if (user != null) { // 用户登陆了
							sub.setType(3);// 登陆用户 用户自己未关注论坛的 item。
						} else {
							sub.setType(2);// 游客 item
						}
						sublist.add(sub);

						temp_my.add(f);
						temp_my.add(sub);

						forums.addAll(temp_my);
					}
				} else { // 数据中没有关注的论坛
					// Without a "my" key the placeholder is always the guest type 2, logged in or
					// not, and the header gets no color.
					f = new Forums();
					f.setType(1);// 我的关注部分
					f.setName("我的关注");
					f.setFid("my");
					f.setWeight("999");
					List<Forums> sublist = new ArrayList<Forums>();
					sub = new Forums();
					sub.setType(2);// 游客 item
					sublist.add(sub);

					temp_my.add(f);
					temp_my.add(sub);

					forums.addAll(temp_my);
				}
				// 获得所有论坛
				if (obj.has("all")) {
					// Each element is expected to be a category whose sub list holds its forums.
					List<Forums> temp_all = new ArrayList<Forums>();
					String allFormsStr = obj.getJSONArray("all").toString();
					temp_all = gson.fromJson(allFormsStr, t);
					// The raw array string is saved to a separate cache by an async handler.
					eventBus.post(new SaveAllForumsEvent(allFormsStr));

					temp_trans.addAll(temp_all);
					int sizeTotal = temp_all.size();
					List<Forums> toSaveDada = new ArrayList<Forums>();
					// Each category adds one type 1 header copied from its fields, then ceil(n/4)
					// grid rows; for example nine sub-forums give three rows covering [0,4), [4,8)
					// and [8,9). A category with no sub-forums gets only its header.
					for (int i = 0; i < sizeTotal; i++) {
						Forums f1 = new Forums();
						Forums temp = temp_all.get(i);
						f1.setFid(temp.getFid());
						f1.setFup(temp.getFup());
						f1.setName(temp.getName());
						f1.setPic(temp.getPic());
						f1.setType(1);// 分类标题
						f1.setColor(temp.getColor());
						forums.add(f1);

						tempTitles.add(f1.getName());

						List<Forums> temp_sub_data = temp.getSub();
						// Collected but not passed on anywhere in this method.
						toSaveDada.addAll(temp_sub_data);
						int sizeSub = temp_sub_data.size();
						int sizeLine = 0;
						if (sizeSub % each_line_Size == 0) {
							sizeLine = sizeSub / each_line_Size;
						} else {
							sizeLine = sizeSub / each_line_Size + 1;
						}
						// 构建表格的行
						for (int j = 0; j < sizeLine; j++) {
							sub = new Forums();
							sub.setFid(temp.getFid());
							sub.setName(temp.getName());
							sub.setPic(temp.getPic());
							sub.setType(0);
							if (j == sizeLine - 1) {
								sub.setSub(temp_sub_data.subList(j * each_line_Size, sizeSub));
							} else {
								sub.setSub(temp_sub_data.subList(j * each_line_Size, (j + 1) * each_line_Size));
							}
							forums.add(sub);
						}
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the failing key; the rows built so far are still posted below.
				e.printStackTrace();
			}
		}

		// Posted from the main thread it is handled synchronously; posted from the async handler
		// it is queued to the main thread.
		eventBus.post(new StickForumsData(forums, tempTitles));
	};

	// Event carrying a freshly built row list and its section titles to the main thread.
	private class StickForumsData {
		List<Forums> forums;
		List<String> titles;

		public StickForumsData(List<Forums> forums, List<String> titles) {
			this.forums = forums;
			this.titles = titles;
		}
	}

	// 在主线程接收并处理[论坛]数据
	public void onEventMainThread(StickForumsData event) {

		List<Forums> temp_forums = event.forums;
		List<String> temp_titles = event.titles;
		// Ends the refresh indicator even when the event carries no rows.
		listView.onRefreshComplete();
		if (temp_forums != null) {
			int i = 0;
			// titles is rebuilt from scratch each time, while titleRePos is only added to, so
			// names from earlier data stay mapped.
			titles = new String[temp_titles.size()];
			for (i = 0; i < temp_titles.size(); i++) {
				titles[i] = temp_titles.get(i);
			} // 准备好标题
			// Indexes refer to positions in the new row list, which replaces the adapter data just
			// below.
			for (i = 0; i < temp_forums.size(); i++) {
				if (temp_forums.get(i).getType() == 1) {
					titleRePos.put(temp_forums.get(i).getName(), i);
				}
			}
			if (forums.size() > 0) {
				forums.clear();
			}
			// Clearing and refilling in place keeps the adapter and fragment pointing at one list.
			forums.addAll(temp_forums);
			forumAdapter.setDatas(forums);
			forumAdapter.setOnGridItemClick(onGridItemClick);
			// Long-press asks a logged-out user to log in (request 404) and sends a logged-in user
			// to the manage screen.
			forumAdapter.setLongClickListenner(new ForumAdapter.LongClickListenner() {
				@Override
				public void onLongClickListenner() {
					User user = Cs090Application.getInstance().getUser_2();
					if (user == null) { // 未登录，进入登录页面
						Toast.makeText(parentActivcity, "请先登录...", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(intent, 404);
					} else { // 已登录，进入管理页面
						Intent intent = new Intent(parentActivcity, ManageFormsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jsonStr", jsonStr);
						intent.putExtras(bundle);
						startActivityForResult(intent, GOTOMANAGE);
					}

				}
			});
		}

	}

	// Flattens forum entries that carry nested sub lists: each type 1 entry becomes a header copy
	// and, if it has subs, one row whose type is taken from its first sub and which shares that
	// sub list. Entries of any other type are dropped.
	private List<Forums> rebuiltForums(List<Forums> forums) {
		List<Forums> list = new ArrayList<Forums>();
		for (int i = 0; i < forums.size(); i++) {
			Forums f = forums.get(i);
			int type = f.getType();
			if (type == 1) {
				Forums t = new Forums();
				t.setType(type);
				t.setFid(f.getFid());
				t.setName(f.getName());
				t.setFup(f.getFup());
				t.setPic(f.getPic());
				t.setWeight(f.getWeight());
				t.setPost(f.getPost());
				list.add(t);
				if (f.getSub() != null && f.getSub().size() > 0) {
					Forums d = new Forums();
					int sub_type = f.getSub().get(0).getType();
					d.setType(sub_type);
					d.setSub(f.getSub());
					list.add(d);
				}
			}
		}
		return list;
	}

	// Grid taps arrive as a bundle; "forum_fid" picks the edit pseudo-item or a normal forum.
	private OnGridItemClick onGridItemClick = new OnGridItemClick() {

		@Override
		public void sendBundle(Bundle bundle) {
			// 判断这个bundle的fid是不是满足要求
			if (bundle.getString("forum_fid").equals(HAXCODE)) {// 那个编辑按钮
				// Same target and request code as the long-press path for a logged-in user, but
				// with the tapped item's bundle.
				Intent intent = new Intent(parentActivcity, ManageFormsActivity.class);
				bundle.putString("jsonStr", jsonStr);
				intent.putExtras(bundle);
				startActivityForResult(intent, GOTOMANAGE);
			} else {// 去帖子列表
				// The tapped forum's bundle is passed on with the cached JSON added.
				Intent i = new Intent();
				i.setClass(parentActivcity, ThreadListActivity.class);
				bundle.putString("jsonStr", jsonStr);
				i.putExtras(bundle);
				startActivityForResult(i, GOTOLIST);
			}

		}
	};

	/**
	 * 保存到缓存
	 */

	private class SaveForumsData {
		/**
		 * Forums to persist into the local database via the async handler below.
		 */
		List<Forums> data;

		public SaveForumsData(List<Forums> data) {
			super();
			this.data = data;
		}
	}

	// Paired with the register call in onCreate so no handler runs after the fragment is gone.
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	};

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK from the manage or list screen restarts the refresh indicator; the login
		// request 404 falls to default and is ignored.
		switch (requestCode) {
			case GOTOMANAGE:
				if (resultCode == Activity.RESULT_OK) {
					listView.setRefreshing();
				}
				break;

			case GOTOLIST:
				if (resultCode == Activity.RESULT_OK) {
					listView.setRefreshing();
				}
				break;

			default:
				break;
		}

	}

	/** 异步保存到数据库 */
	public void onEventAsync(SaveForumsData event) {
		// Runs off the main thread; it hands the list to FormHelper before the database write, so
		// FormHelper is updated even if saveOrUpdateAll throws.
		List<Forums> list = event.data;
		FormHelper.setForums(list);
		try {
			dbUtils.saveOrUpdateAll(list);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/** 异步保存到本地缓存 */
	public void onEventAsync(SaveAllForumsEvent event) {
		String str = event.jsonStr;

		// Uses the application context since this runs on a background thread and does not need
		// the activity.
		SharedprefUtil.saveString(app, "allforumsdata", str);
	}

	// Raw "all" array JSON, stored under the "allforumsdata" key.
	private class SaveAllForumsEvent {
		String jsonStr;

		public SaveAllForumsEvent(String jsonStr2) {
			this.jsonStr = jsonStr2;
		}
	}

	public void onEventAsync(SaveMyForumsEvent event) {
		// Only reads the JSON string carried by the event.
		String myjsonStr = event.myjsonStr;

	}

	// Event carrying followed-forum JSON to the handler above.
	private class SaveMyForumsEvent {
		String myjsonStr;

		public SaveMyForumsEvent(String myjsonStr) {
			this.myjsonStr = myjsonStr;
		}
	}

	private void initTabColumn() {
	}

	private void initColumnData() {
	};

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		Log.i("TAG", "接收到了登录或退出广播");
		user = app.getUser_2();
		// Restarts the refresh indicator so the list can follow the new login state; the avatar is
		// then reset to the default image or reloaded from the user's face URL.
		listView.setRefreshing();
		if (user == null) {
			avator.setImageResource(R.drawable.avator);
		} else {
			ImageLoader.setHeadImage(this, avator, user.getFace());
		}
	}

	// Request codes matched in onActivityResult.
	public static final int GOTOMANAGE = 3;
	public static final int GOTOLIST = 4;

}
