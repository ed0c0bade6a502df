/*
 * Shows a topic's posts in one sort order and loads them page by page through a chain of EventBus
 * events. onCreateView and refresh post a GetDateEvent. Its main-thread handler sends the
 * encrypted request, onEventAsync parses the response on a background thread, and a StickTopDetail
 * event carries the topic and posts back to the main thread to fill the list. Every TopicFragment
 * registers on the shared default bus, so each handler first checks that the event's tag equals
 * this fragment's name. pageNum is shared along the chain: pull-up raises it before a request, and
 * failures lower it again.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.TopicDetailAdapter;
import com.cs090.android.activity.local.Topic_Detail_NewStyle_Activity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.TopicDetail;
import com.cs090.android.entity.TopicSort;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFragment extends ScrollAbleFragment {

	PullToRefreshListView pullToRefreshListView;
	private Gson gson;
	private Multi multi;
	private EventBus eventbus;
	/**
	 * Starts at 1, so the first request sends page "1" and pull-up continues from page 2.
	 */
	private int pageNum = 1;
	private TopicDetailAdapter mTopicDetailAdapter;
	private List<LocalScene> mLocalScene;
	private ITopDetailBack mListener;
	private String order, name, topicId;

	/**
	 * Holds the last page number from the server's multi block. It is compared with pageNum to
	 * decide whether pull-up loading stays on.
	 */
	private int maxPage;
	private Topic_Detail_NewStyle_Activity parentActivty;
	/**
	 * Copied from the TopicSort. When it is false, the host's onTopicBack is never called with the
	 * parsed topic.
	 */
	private boolean isNeedCallBack;

	/**
	 * The TopicSort travels as a parcelable argument under "topicSort", and onCreate needs it
	 * there to read order, name, topic id and the callback flag.
	 */
	public static TopicFragment newInstance(TopicSort item) {
		TopicFragment tf = new TopicFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("topicSort", item);
		tf.setArguments(bundle);
		return tf;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicSort ts = getArguments().getParcelable("topicSort");
		LogUtil.d("TopicSort", ts.toString());
		order = ts.getOrder();
		name = ts.getName();
		isNeedCallBack = ts.isNeedCallBack();
		topicId = ts.getTopid();
		eventbus = EventBus.getDefault();
		gson = Cs090Application.getInstance().getGson();
		mLocalScene = new ArrayList<LocalScene>();
		// Registering here and unregistering in onDestroy bound the time the fragment receives bus
		// events. The first request is posted later, from onCreateView.
		eventbus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.d("onCreateView","===============TopicFragment================");
		
		View view = inflater.inflate(R.layout.fragment_topic, container, false);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView1);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// parentActivty is already set at this point because onAttach runs before onCreateView.
		mTopicDetailAdapter = new TopicDetailAdapter(mLocalScene,
				parentActivty);
		// Turns on pull-up loading for the first page. The first result with rows then sets the
		// mode again from pageNum and maxPage.
		setListViewListenner(true);
		pullToRefreshListView.setAdapter(mTopicDetailAdapter);
		eventbus.post(new GetDateEvent(name, order));
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Topic_Detail_NewStyle_Activity or this cast throws
		// ClassCastException. The activity is later used for toasts, network checks and
		// runOnUiThread.
		parentActivty = (Topic_Detail_NewStyle_Activity) activity;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must also implement ITopDetailBack. mListener is cleared in onDetach, which is
		// why every callback checks it for null.
		if (context instanceof ITopDetailBack) {
			mListener = (ITopDetailBack) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement ITopDetailBack");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public String setFragmentName() {
		return null;
	}

	public interface ITopDetailBack {
		 void onTopicBack(TopicDetail topicDetail);
		 void onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventbus.unregister(this);
	}

	@Override
	public View getScrollableView() {
		// Gives the scroll helper the ListView inside the pull-to-refresh wrapper, not the wrapper
		// itself.
		return pullToRefreshListView.getRefreshableView();
	}

	public void refresh() {
		// Resetting to 1 makes the result handler clear the old rows before adding new ones, and
		// lets multi and maxPage be read again.
		pageNum = 1;
		eventbus.post(new GetDateEvent(name, order));
	}

	private class GetDateEvent {
		String tag;
		String order;

		public GetDateEvent(String tag, String order) {
			this.tag = tag;
			this.order = order;
		}
	}

	public void onEventMainThread(final GetDateEvent event) {
		if (event.tag.equals(name)) {// 防止多个碎片重复加载
			final String tag = event.tag;
			final String apiname = "weibo", method = "topic_detail";

			// apiname and method are sent in plain form, while the page query JSON (id, page,
			// order) is encrypted into endata. If encryption throws, the error is only logged and
			// the request still goes out.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("apiname", apiname);
			map.put("method", method);

			final JSONObject obj = new JSONObject();
			try {

				obj.put("id", topicId);
				obj.put("page", pageNum + "");
				obj.put("order", order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String c = obj.toString();

			String s = "";
			try {
				s = CipherUtils.encrypt("KEY_PLACEHOLDER", c);
			} catch (Exception e) {

				e.printStackTrace();
			}
			map.put("endata", s);

			OkHttpUtils.post().url("https://api.forumapp.example/")
					.headers(BaseRequest.getRequestHeaders()).params(map)
					.build().execute(new JsonResponseCallBack() {
						@Override
						public void onResponse(String response, int id) {
							super.onResponse(response, id);
							JsonResponse j = ParseBaseResponse
									.parseJsonResponse(response);
							// Parsing is handed to the async handler so Gson work stays off the
							// main thread. The host's onRefreshComplete fires now, before that
							// parse finishes.
							eventbus.post(new ParseTopicDetail(j, tag));
							if (mListener != null) {
								mListener.onRefreshComplete();
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);

							// Undoes the pull-up increment so the next pull asks for the same
							// page, and never lowers page 1. Example: a pull-up from page 2 sets
							// pageNum to 3, the request fails, and pageNum returns to 2.
							if (pageNum > 1) {
								pageNum = pageNum - 1;
							}
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(parentActivty, "网络异常，请稍候尝试", 0)
							.show();
							pullToRefreshListView.onRefreshComplete();
							if (mListener != null) {
								mListener.onRefreshComplete();
							}
						}
					});

		}
	}

	private class ParseTopicDetail {
		JsonResponse json;
		String tag;

		public ParseTopicDetail(JsonResponse json, String tag) {
			this.json = json;
			this.tag = tag;
		}
	}

	/**
	 * When the state is not 200, it shows the server message (or the neterr string if there is
	 * none) and rolls pageNum back the same way as a network error. When the state is 200, it
	 * reads topic, list and multi from the data JSON.
	 */
	public void onEventAsync(final ParseTopicDetail event) {
		if (event.tag.equals(name)) {
			final JsonResponse response = event.json;
			if (response.getState() != 200) {
				String msg = response.getMsg();
				if (msg == null) {
					msg = getResources().getString(R.string.neterr);
				}
				final String message = msg;
				// UI work must run on the main thread, not the async event thread
				parentActivty.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(parentActivty, message, Toast.LENGTH_LONG).show();
						pullToRefreshListView.onRefreshComplete();
					}
				});
				if (pageNum > 1) {
					pageNum = pageNum - 1;
				}
			} else {
				String str = response.getData();
				// These defaults are posted if the data lacks topic or list, or if JSON parsing
				// throws partway: an empty TopicDetail and an empty list.
				TopicDetail topic = new TopicDetail();
				List<LocalScene> localScenes = new ArrayList<LocalScene>();
				try {
					JSONObject j = new JSONObject(str);
					if (j.has("topic")) {
						JSONObject topicObj = j.getJSONObject("topic");
						topic = gson.fromJson(topicObj.toString(),
								TopicDetail.class);
					}
					if (j.has("list")) {
						JSONArray array = j.getJSONArray("list");
						Type t = new TypeToken<List<LocalScene>>() {
						}.getType();

						localScenes = gson.fromJson(array.toString(), t);
					}
					// multi and maxPage are read on the first successful response and again on any
					// page-1 load, then kept for later pages. Example: maxpages "3" gives maxPage
					// 3.
					if (multi == null || pageNum == 1) {
						if (j.has("multi")) {
							JSONObject multiObj = j.getJSONObject("multi");
							multi = gson.fromJson(multiObj.toString(),
									Multi.class);
							maxPage = Integer.valueOf(multi.getMaxpages());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The pageSize field of StickTopDetail carries maxPage.
				eventbus.post(new StickTopDetail(topic, localScenes, maxPage,
						event.tag));
			}
		}
	}

	private class StickTopDetail {
		TopicDetail topic;
		List<LocalScene> localScenes;
		int pageSize;
		String tag;

		public StickTopDetail(TopicDetail topic,
				List<LocalScene> localScenes, int pageSize, String tag) {
			this.topic = topic;
			this.localScenes = localScenes;
			this.pageSize = pageSize;
			this.tag = tag;
		}
	}

	public void onEventMainThread(final StickTopDetail event) {
		if (event.tag.equals(name)) {
			final TopicDetail topic = event.topic;
			final List<LocalScene> localScenes = event.localScenes;
			// The topic goes to the host on every loaded page, not only the first, whenever
			// isNeedCallBack is set.
			if(mListener != null && isNeedCallBack){
				mListener.onTopicBack(topic);
			}
			if (localScenes != null && localScenes.size() != 0) {
				// A page-1 result replaces the rows and later pages append. An empty page leaves
				// the rows and the load-more mode as they were and only stops the refresh
				// indicator.
				if (pageNum == 1 && mLocalScene.size() > 0) {
					mLocalScene.clear();
				}

				mLocalScene.addAll(localScenes);
				mTopicDetailAdapter.update(mLocalScene);
				pullToRefreshListView.onRefreshComplete();
				// Example with maxPage 3: after page 2, pageNum < maxPage, so pull-up stays on.
				// After page 3, pull-up is disabled and reaching the last row shows a short toast
				// instead.
				ListViewStatusMaster.setListViewState(pageNum < maxPage,
						pullToRefreshListView, parentActivty);
				setListViewListenner(pageNum >= maxPage ? false : true);
			} else {
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * With canloadMore, only pull-from-end is allowed. A pull-up then advances pageNum and
	 * requests the next page only while the network is connected; otherwise nothing is requested.
	 * Without canloadMore, pulling is disabled.
	 */
	private void setListViewListenner(boolean canloadMore) {
		if (canloadMore) {

			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (NetWorkUtil
									.isNetworkConnected(parentActivty)) {
								pageNum++;
								eventbus.post(new GetDateEvent(name, order));
							}
						}
					});
		} else {

			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

			pullToRefreshListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							Toast.makeText(parentActivty, "没有了哦", 0).show();
						}

					});
		}
	}

}
