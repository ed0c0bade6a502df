/*
 * Shows a paged list of threads fetched with request type "3", with ad entries mixed in and the
 * results cached in the local database. getFromWeb sends the request, and the response then passes
 * through EventBus. ParseData is parsed on a background thread, SetDataType is relayed on as
 * StickMyFavData, which updates the list on the main thread and then hands threads and ads to
 * background database saves. The fields pageNum and pageSize are shared by all of these steps and
 * drive pull-up paging through addWatcher. The handler taken from the index fragment gets message
 * 201 on view creation, reload and login change, and gets 200 (arg1 0) once a first-page result is
 * shown or a first-page request fails.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.MyFavAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.ThreadListActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Advertisement;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.Threads;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.CopyOfIndexFragment;
import com.cs090.android.listenner.GoToThreadListListenner;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */
public class CopyOfVpFragmentFav extends ScrollAbleFragment {
	private PullToRefreshListView listView;
	/**
	 * Backing list handed to the adapter: on page 1 it is cleared, then each page's threads are
	 * appended and ads are spliced in at their positions.
	 */
	private List<Threads> threads;
	/**
	 * Ads still waiting to be placed. It is replaced only when a page-1 response has "ad", and
	 * each ad is removed once it has been inserted into threads.
	 */
	private List<Threads> advertisements;
	private List<Forums> myfollowForms;
	private EventBus eventBus = EventBus.getDefault();

	/**
	 * The 1-based page last requested. Pull-up raises it before fetching; a failure or a null
	 * result on a later page lowers it again.
	 */
	private int pageNum;
	/**
	 * Page count taken from the response's multi object. It stays 0 until the first multi is
	 * parsed, so an addWatcher call made before then disables pull-up.
	 */
	private int pageSize;
	private Handler handler;
	private String type = "3";
	private Cs090Application app;
	private DbUtils dbUtils;
	private Multi multi;

	private MyFavAdapter myFavAdapter;
	private Gson gson;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus.register(this);
		app = Cs090Application.getInstance();
		dbUtils = app.getDbUtils();
		pageNum = 1;
		moudleHelper = new MoudleHelper((BaseActivity) getActivity());
		isFirstIn = true;
		user = app.getUser_2();
		cangotopersoncenter = true;
		gson = app.getGson();
	}

	@Override
	public void onAttach(Activity activity) {
		// Needs the host to be a MainActivity whose index fragment is already added under the
		// R.string.index tag, otherwise ff is null here. This runs before onCreateView, which uses
		// the handler right away.
		super.onAttach(activity);
		// 从首页Fragment中取出Handler
		MainActivity ma = (MainActivity) getActivity();
		FragmentManager fm = ma.getSupportFragmentManager();
		CopyOfIndexFragment ff = (CopyOfIndexFragment) fm.findFragmentByTag(getString(R.string.index));
		handler = ff.handler;
	}

	@Override
	public String setFragmentName() {
		return "我的关注";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The three lists are created here, so the adapter and every later addAll share these same
		// instances.
		View view = inflater.inflate(R.layout.fragment_viewpage_fav, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		threads = new ArrayList<Threads>();
		advertisements = new ArrayList<Threads>();
		myfollowForms = new ArrayList<Forums>();
		myFavAdapter = new MyFavAdapter(threads, getActivity());
		listView.setAdapter(myFavAdapter);

		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));

		// 底部加载
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		myFavAdapter.setOnConvertViewClickListenner(new MyFavAdapter.OnConvertViewClickListenner() {

			@Override
			public void onConvertViewClick(Threads thread) {
				// datatype is set in parseJsonData: 3 marks an ad, while 0, 1 and 2 mark a thread
				// with no, one or several attachments.
				int type = thread.getDatatype();
				if (type == 3) {
					String jumptype = thread.getJumptype();
					// Jumptype "1" builds its target from the ad's module JSON, and "2" opens the
					// ad URL in the app web view. Any other value does nothing.
					if (jumptype.equals("1")) {
						String str = thread.getModule();
						try {
							Moudle moudle = Moudle.toBean(new JSONObject(str));
							String moudlekey = moudle.getModulekey();
							Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
							// This key is checked before the null-intent case, so the mini program
							// is launched even when packingIntent returns no intent.
							if (moudlekey.equals("main_mini")) {
								WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
								req.userName = (String) moudle.getMap().get("ghid");        //拉起的小程序的username
								req.path = (String) moudle.getMap().get("pages");            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
								req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
								Cs090Application.wxapi.sendReq(req);
							} else if (intent == null) {
								Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
							} else {
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (jumptype.equals("2")) {
						String url = thread.getUrl();
						Intent intent = new Intent(getActivity(), AppWebView.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} else if (type == 0 || type == 1 || type == 2) {
					String url = thread.getUrl();
					String formCardId = thread.getTid();
					String authorid = thread.getAuthor();
					String fid = thread.getFid();
					String tname = thread.getSubject();
					Intent intent = new Intent(getActivity(), FormDetailViewpageActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("tid", formCardId);
					intent.putExtra("fid", fid);
					intent.putExtra("authorid", authorid);
					intent.putExtra("title", tname);
					startActivity(intent);
				}
			}
		});
		myFavAdapter.setGoToThreadListListenner(new GoToThreadListListenner() {

			@Override
			public void onForumNameClickListenner(String fname, String fid) {
				Intent i = new Intent();
				i.setClass(getActivity(), ThreadListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("forum_name", fname);
				bundle.putString("forum_fid", fid);
				i.putExtras(bundle);
				startActivityForResult(i, GOTOLIST);
			}
		});
		myFavAdapter.setOnClickHeadNameListenner(new OnClickHeadNameListenner() {
			@Override
			public void gotoPersonalCenter(String uid) {
				if (cangotopersoncenter) {
					// The user's own uid opens the personal page, and any other uid (or no
					// logged-in user) opens the other-person page with that uid.
					if (user != null && TextUtils.equals(uid, user.getUid())) {
						Intent i = new Intent(getActivity(), PersonalActivity.class);
						startActivityForResult(i, GOTOPERSONNAELCENTER);
					} else {
						Intent i = new Intent(getActivity(), OtherPersonActivity.class);
						i.putExtra("uid", uid);
						startActivityForResult(i, GOTOPERSONNAELCENTER);
					}
					cangotopersoncenter = true;
				}
			}
		});
		// pageSize is still 0 at this point, so this first call disables pull-up until a response
		// sets the page count.
		addWatcher();
		//刚进入界面的时候，发送这个信息
		handler.sendEmptyMessage(201);

		return view;
	}

	@Override
	protected void reload() {
		super.reload();
		if (NetWorkUtil.isNetworkConnected(app)) {
			addWatcher();
			listView.setEmptyView(null);
			listView.setAdapter(myFavAdapter);
			handler.sendEmptyMessage(201);
		} else {
			setNetErrView(listView);
		}
	}

	/**
	 * Resets to page 1, so the result replaces the list rather than being appended to it.
	 */
	public void refreshListview() {
		pageNum = 1;
		getData();
	}

	private void getData() {
		getFromWeb();
	}

	private void getFromLocalDB() {
		eventBus.post(new GetThreadsFromLoacl());
	}

	private class GetThreadsFromLoacl {
	}

	/**
	 * Runs on a background thread. It reads up to 20 cached threads through the xUtils selector,
	 * ordered by lastpost with the descending flag set, then hands them to the main thread.
	 */
	public void onEventAsync(GetThreadsFromLoacl event) {
		List<Threads> dbThreads = null;
		try {
			dbThreads = dbUtils.findAll(Selector.from(Threads.class).orderBy("lastpost", true).limit(20));
			if (dbThreads != null) {
				dbThreads.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		eventBus.post(new StickDbDataToView(dbThreads));
	}

	private class StickDbDataToView {
		List<Threads> threads;

		public StickDbDataToView(List<Threads> threads) {
			this.threads = threads;
		}
	}

	/**
	 * Shows cached threads first and then fetches from the network 100 ms later. With no cached
	 * threads it fetches at once.
	 */
	public void onEventMainThread(StickDbDataToView event) {
		if (event.threads != null && event.threads.size() != 0) {
			threads.addAll(event.threads);
			myFavAdapter.setDatas(threads);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getFromWeb();
				}
			}, 100);
		} else {
			getFromWeb();
		}

	}

	private void getFromWeb() {
		// The user is read fresh on each call, so the token sent follows the latest login. With no
		// user the request goes without a token.
		User user = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("page", "" + pageNum);
			if (user != null) {
				obj.put("token", user.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postRequest("main", "index", obj);

	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// When data is null no event is posted, so the list and the refresh indicator are left as
		// they are.
		if (json.getData() != null) {
			String data = json.getData();
			eventBus.post(new ParseData(data));
		}
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		endFailedLoad();
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		endFailedLoad();
	}

	/**
	 * Pull-up increments pageNum before fetching, so decrementing it here makes the next pull
	 * request the same page again.
	 */
	private void endFailedLoad() {
		listView.onRefreshComplete();
		// A failure on the first page still sends message 200 so the index screen stops waiting.
		// On a later page the page number is rolled back.
		if (pageNum == 1) {
			Message msg = new Message();
			msg.what = 200;
			msg.arg1 = 0;
			handler.sendMessage(msg);
		} else {
			pageNum--;
		}
	}

	private class ParseData {
		String data;

		public ParseData(String data) {
			this.data = data;
		}
	}

	/**
	 * Parsing runs on a background thread. It reads pageNum as it stands then, to decide whether
	 * ads and multi are replaced.
	 */
	public void onEventAsync(ParseData event) {
		String data = event.data;
		parseJsonData(data);
	}

	private void parseJsonData(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			// temp_threads stays an empty, non-null list when "thread" or its list is missing or
			// empty. Only a JSONException produces the null list that leads to the "no data"
			// branch.
			List<Threads> temp_threads = new ArrayList<>();
			List<Forums> forums = new ArrayList<>();
			Type ex = new TypeToken<List<Threads>>() {
			}.getType();
			if (obj.has("ad") && pageNum == 1) {
				JSONArray array = obj.getJSONArray("ad");
				advertisements = gson.fromJson(array.toString(), ex);
				Log.i("TAG", "帖子列表也广告长度：" + advertisements.size() + "条");
			}

			if (obj.has("token")) {
				String token = obj.getString("token");
				eventBus.post(new SaveUserEvent(token));
			}

			if (obj.has("thread")) {
				JSONObject t = obj.getJSONObject("thread");
				if (t.has("list")) {
					JSONArray array = t.getJSONArray("list");
					if (array.length() > 0) {
						Log.i("TAG", "thread帖子已经获取到");
						String s = array.toString();
						temp_threads = gson.fromJson(s, ex);
					}
				}
				if (t.has("multi")) {
					// Page count is re-read on page 1 and kept for later pages. For example,
					// maxpages "3" gives pageSize 3, so pull-up stays on for pages 1 and 2.
					if (multi == null || pageNum == 1) {
						multi = new Multi();
						JSONObject m = t.getJSONObject("multi");
						multi = gson.fromJson(m.toString(), Multi.class);
						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}
			}

			if (obj.has("forum")) {
				JSONArray array = obj.getJSONArray("forum");
				Type ft = new TypeToken<List<Forums>>() {
				}.getType();
				forums = gson.fromJson(array.toString(), ft);
			}

			// The attachment count picks the layout type: null or 0 images gives 0, 1 image gives
			// 1, and 2 or more gives 2 (e.g. 3 images gives 2).
			for (int i1 = 0; i1 < temp_threads.size(); i1++) {
				Threads ad = temp_threads.get(i1);
				if (ad.get_attachment() != null) {
					String imgs[] = ad.get_attachment();
					if (imgs.length == 0) {
						ad.setDatatype(0);
					} else if (imgs.length == 1) {
						ad.setDatatype(1);
					} else {
						ad.setDatatype(2);
					}
				} else {
					ad.setDatatype(0);
				}
				ad.setIntime(System.currentTimeMillis());
			}
			if (pageNum == 1) {
				for (int i1 = 0; i1 < advertisements.size(); i1++) {
					Threads th = advertisements.get(i1);
					th.setDatatype(3);
					// The tid prefix keeps an ad's id apart from real thread ids in the same list.
					th.setTid("temp_" + th.getId());
					th.setIntime(System.currentTimeMillis());
				}
			}
			eventBus.post(new SetDataType(temp_threads, forums));

		} catch (JSONException e) {
			eventBus.post(new SetDataType(null, null));
			e.printStackTrace();
		}
	}

	private class SetDataType {
		List<Threads> ads;
		List<Forums> forums;

		public SetDataType(List<Threads> ads, List<Forums> forums) {
			this.ads = ads;
			this.forums = forums;
		}
	}

	/**
	 * A plain onEvent runs on the posting thread, here the parsing thread. It reposts the data so
	 * that the view update runs on the main thread.
	 */
	public void onEvent(SetDataType event) {
		Log.i("TAG", "接收到帖子list，开始 将帖子贴到布局上");
		List<Threads> ads = event.ads;
		List<Forums> fs = event.forums;
		eventBus.post(new StickMyFavData(ads, fs));
	}

	private class StickMyFavData {
		List<Threads> datas;
		List<Forums> forums;

		public StickMyFavData(List<Threads> datas, List<Forums> fs) {
			this.datas = datas;
			this.forums = fs;
		}
	}

	private class SaveUserEvent {
		String token;

		public SaveUserEvent(String token) {
			this.token = token;
		}
	}

	/**
	 * Passes the new token to the application object. If a user exists it rewrites the User table
	 * so that it holds only this user with the updated token.
	 */
	public void onEventAsync(SaveUserEvent event) {
		User user = Cs090Application.getInstance().getUser_2();
		Cs090Application.getInstance().updateUser(event.token);

		if (user != null) {
			user.setToken(event.token);
			try {
				dbUtils.deleteAll(User.class);
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEventMainThread(StickMyFavData event) {
		Log.i("TAG", "将帖子贴到布局上");
		addWatcher();
		// Ends the refresh animation and re-evaluates pull-up against the pageSize just parsed.
		listView.onRefreshComplete();
		if (pageNum == 1) {
			threads.clear();
			myfollowForms.clear();
		}
		// Ads are copied for saving before the insertion loop below removes them from
		// advertisements. The addAll compiles only because Threads is a subtype of Advertisement.
		if (pageNum == 1 && advertisements != null && advertisements.size() > 0) {
			Log.i("TAG", "开始 保存帖子列表广告");
			List<Advertisement> tempAdForSave = new ArrayList<>();
			tempAdForSave.addAll(advertisements);
			eventBus.post(new SaveAdvertisementsEvent(tempAdForSave));
		}
		if (event.datas == null) {
			Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			if (pageNum > 1) {
				pageNum--;
				addWatcher();
			}

			if (pageNum == 1) {
				Message msg = new Message();
				msg.what = 200;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		} else {
			threads.addAll(event.datas);
			boolean canAdd = true;
			// tempI is reset to 0 on each pass, so every ad goes in at its own position in the
			// list as it stands. E.g. with 10 threads and positions 3 and 7, the first ad goes to
			// index 3 and the second to index 7 of the 11 entries. An ad whose position is not
			// below the current size stops the loop and stays queued, to be tried after the next
			// page is appended.
			while (canAdd) {
				if (advertisements.size() > 0) {
					int tempI = 0;
					Threads adth = advertisements.get(0);
					int adPos = Integer.valueOf(adth.getPosition());
					if (tempI + adPos < threads.size()) {
						threads.add(tempI + adPos, adth);
						advertisements.remove(0);
						tempI++;
					} else {
						canAdd = false;
					}
				} else {
					canAdd = false;
				}
			}
			myFavAdapter.setDatas(threads);

			if (pageNum == 1) {
				Message msg = new Message();
				msg.what = 200;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
			//保存网络获取到的原始数据
			eventBus.post(new SaveThreadEvent(event.datas));
		}

	}

	private class SaveAdvertisementsEvent {
		List<Advertisement> advertisements;

		public SaveAdvertisementsEvent(List<Advertisement> advertisements) {
			this.advertisements = advertisements;
		}
	}

	/**
	 * Clears the ad table, then copies the listed fields of each ad into a new Advertisement so
	 * that what is saved is of that exact class. The counts before and after are only logged.
	 */
	public void onEventAsync(SaveAdvertisementsEvent event) {
		List<Advertisement> ads = event.advertisements;
		Log.e("TAG", "SaveAdvertisementsEvent原始广告长度" + ads.size());
		List<Advertisement> temp1;
		try {
			dbUtils.deleteAll(Advertisement.class);
			temp1 = dbUtils.findAll(Advertisement.class);
			Log.i("TAG", "SaveAdvertisementsEvent删除后的广告长度" + temp1.size());
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < ads.size(); i++) {
			Advertisement temp = new Advertisement();
			Advertisement ori = ads.get(i);
			temp.setAdtype(ori.getAdtype());
			temp.setDescription(ori.getDescription());
			temp.setDiyshare(ori.getDiyshare());
			temp.setId(ori.getId());
			temp.setJumptype(ori.getJumptype());
			temp.setModule(ori.getModule());
			temp.setPic(ori.getPic());
			temp.setPosition(ori.getPosition());
			temp.setTitle(ori.getTitle());
			temp.setUrl(ori.getUrl());
			try {
				dbUtils.saveOrUpdate(temp);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		try {
			List<Advertisement> temp = dbUtils.findAll(Advertisement.class);
			Log.e("TAG", "SaveAdvertisementsEvent保存后的广告长度" + temp.size());
		} catch (DbException e1) {
			e1.printStackTrace();
		}

	}

	private class SaveThreadEvent {
		List<Threads> threads;

		public SaveThreadEvent(List<Threads> threads) {
			this.threads = threads;
		}
	}

	public void onEventAsync(SaveThreadEvent event) {
		List<Threads> threads = event.threads;
		// A first page replaces the cached threads, while later pages are added through
		// saveOrUpdateAll.
		if (pageNum == 1) {
			try {
				dbUtils.deleteAll(Threads.class);
				Log.e("TAG", "SaveThreadEvent删除数据库中的帖子");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		Log.e("TAG", "SaveThreadEvent原始帖子长度" + threads.size());
		try {
			dbUtils.saveOrUpdateAll(threads);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		try {
			List<Threads> tempThreads = dbUtils.findAll(Threads.class);
			Log.e("TAG", "SaveThreadEvent数据库中帖子长度" + tempThreads.size());
		} catch (DbException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Pull-up is enabled only while pages remain (pageNum below pageSize), and each pull fetches
	 * the next page. Otherwise pulling is disabled and reaching the last item shows a toast. The
	 * loading labels are set again each time pull-up is enabled.
	 */
	private void addWatcher() {
		if (pageNum < pageSize) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.setOnLastItemVisibleListener(null);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNum++;
					getFromWeb();
				}
			});

			Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			listView.getLoadingLayoutProxy().setTextTypeface(tf);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
			listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
		} else {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					Toast.makeText(app, "已经没有了", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		pageNum = 1;
		user = app.getUser_2();
		getFromWeb();
		handler.sendEmptyMessage(201);
	}

	private MoudleHelper moudleHelper;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case GOTOPERSONNAELCENTER: {
			}
			break;
			case GOTOLIST: {
			}
			break;
			default:
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	/**
	 * Request codes for the activities started from the list: 999 for user pages and 4 for the
	 * forum thread list.
	 */
	private static final int GOTOPERSONNAELCENTER = 999;
	public static final int GOTOLIST = 4;
	private boolean cangotopersoncenter;
	private boolean isFirstIn;

	@Override
	public View getScrollableView() {
		return listView.getRefreshableView();
	}

	public PullToRefreshListView getListView() {
		return listView;
	}
}
