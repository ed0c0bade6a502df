/*
 * Shows hot topics for a post and lets the user search all topics, returning the tapped one to the
 * caller. Loading runs through EventBus events. GetDataFromDb is handled on a background thread to
 * read cached topics, and ReturnTopicData comes back on the main thread to fill the list. If
 * either cached list is empty, the topics are fetched with a "topic_list" request, and the parsed
 * result is saved to the database in the background through SaveTopicEvent. mhotTopics feeds the
 * unfiltered view and mTopics feeds the search.
 */
package com.cs090.android.activity.local;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.TopiclistAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Topic;
import com.cs090.android.util.CharacterParser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 本地圈主题Activity
 * 
 */
public class ChooseTopicActivity extends BaseActivity {

	/**
	 * Request code under which callers may start this screen.
	 */
	public static final int REQUESTCODE = 4;

	private EditText ed_search;
	private TextView cancle;
	private ListView mListView;
	private TopiclistAdapter mTopiclistAdapter;

	/**
	 * Header pseudo-topic with id "typetitle" and title "热门", always placed first in the hot list.
	 */
	private Topic topicTitle;
	/**
	 * Hot topics as displayed, header included; shown whenever the search box is empty.
	 */
	private List<Topic> mhotTopics;

	private CharacterParser characterParser;
	private DbUtils dbUtils;

	/**
	 * All type-0 topics; search runs over this list only, not over the hot list.
	 */
	private List<Topic> mTopics;
	private EventBus eventBus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_choosetopic);
		// Registration must come before getData, or the async and main-thread handlers would miss
		// the events it posts.
		eventBus.register(this);

		initView();
		initData();
		getData();

		ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	private void initView() {
		ed_search = (EditText) findViewById(R.id.ed_search);
		cancle = (TextView) findViewById(R.id.tv_cancle);
		mListView = (ListView) findViewById(R.id.listView1);

		mTopiclistAdapter = new TopiclistAdapter(null, this);
		mListView.setAdapter(mTopiclistAdapter);

		ed_search.setHint("#话题");

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int itemType = mTopiclistAdapter.getItemViewType(position);
				// type 0 is a selectable topic row
				if (itemType == 0) {
					Topic t = mTopiclistAdapter.getItem(position);
					// The result reuses the launching intent, with the topic put in as the
					// Serializable "choosedtopic".
					Intent i = getIntent();
					Bundle b = new Bundle();
					b.putSerializable("choosedtopic", t);
					i.putExtras(b);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	private void initData() {
		characterParser = CharacterParser.getInstance();

		dbUtils = Cs090Application.getInstance().getDbUtils();

		topicTitle = new Topic();
		topicTitle.setId("typetitle");
		topicTitle.setTitle("热门");

		mTopics = new ArrayList<Topic>();
		mhotTopics = new ArrayList<Topic>();

		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every keystroke, and clearing the box restores the hot list.
				fliterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	protected void fliterData(String key) {
		List<Topic> fliterTopics = new ArrayList<Topic>();
		if (TextUtils.isEmpty(key)) {
			// Hands the shared mhotTopics list itself to the adapter rather than a new list.
			fliterTopics = mhotTopics;

		} else {
			fliterTopics.clear();
			for (Topic t : mTopics) {

				String title = t.getTitle();
				// Drops the first and last characters of the title before matching; for example,
				// "#旅游#" is matched as "旅游".
				title = title.substring(1, title.length() - 1);
				// A topic matches when the key is a substring of the trimmed title or of the
				// spelling CharacterParser derives from it.
				String spell = characterParser.getSelling2(title);
				if (title.indexOf(key.toString()) != -1
						|| spell.indexOf(key.toString()) != -1) {
					fliterTopics.add(t);
				}
			}

		}

		mTopiclistAdapter.setDatas(fliterTopics);
	}

	private void getData() {
		// EventBus delivers this to onEventAsync on a background thread, so the database reads
		// stay off the UI thread.
		eventBus.post(new GetDataFromDb());
	}

	private class GetDataFromDb {

	}

	public void onEventAsync(GetDataFromDb event) {
		getFromLocal();
	}

	/**
	 * Type 1 rows are hot topics and type 0 rows are all topics. A DbException leaves an empty
	 * list, which then routes loading to the network.
	 */
	private void getFromLocal() {
		List<Topic> hotlist = new ArrayList<Topic>();
		List<Topic> alllist = new ArrayList<Topic>();

		try {
			hotlist = dbUtils.findAll(Selector.from(Topic.class).where("type", "=",
					Integer.valueOf(1)));
			alllist = dbUtils.findAll(Selector.from(Topic.class).where("type", "=",
					Integer.valueOf(0)));
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Results go back by event because the adapter must be updated on the main thread.
		eventBus.post(new ReturnTopicData(hotlist, alllist));

	}

	private class ReturnTopicData {
		List<Topic> hotlist;
		List<Topic> alllist;

		public ReturnTopicData(List<Topic> hotlist, List<Topic> alllist) {
			super();
			this.hotlist = hotlist;
			this.alllist = alllist;
		}
	}

	public void onEventMainThread(ReturnTopicData event) {
		List<Topic> hotlist = event.hotlist;
		List<Topic> alllist = event.alllist;

		// If either cached list is missing or empty, both are fetched online instead of showing a
		// partial cache.
		if (hotlist == null || alllist == null || hotlist.size() == 0 || alllist.size() == 0) {
			getFromOnline();
		} else {
			Log.i("TAG", "===来自本地数据库====");
			// The header is inserted before copying into mhotTopics so that index 0 is always the
			// header.
			hotlist.add(0, topicTitle);
			mhotTopics.addAll(hotlist);
			mTopiclistAdapter.setDatas(hotlist);
			mTopics.addAll(alllist);
		}
	}

	private void getFromOnline() {
		JSONObject obj = new JSONObject();
		try {
			// An empty "words" value asks for the topic list with no search term.
			obj.put("words", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "topic_list", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);

		parseTopic(json);
	}

	/**
	 * Passes 0 for "list" and 1 for "hot_list", the same values getFromLocal filters on as the
	 * type column. A JSON failure still shows the header on its own.
	 */
	protected void parseTopic(JsonResponse json) {
		String data = json.getData();
		ArrayList<Topic> hottopics = new ArrayList<Topic>();
		ArrayList<Topic> alltopics = new ArrayList<Topic>();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")) {
				alltopics.addAll(Topic.toBeans(obj.getJSONArray("list"), 0));
			}
			if (obj.has("hot_list")) {
				hottopics.addAll(Topic.toBeans(obj.getJSONArray("hot_list"),
						1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mhotTopics.add(topicTitle);
		mhotTopics.addAll(hottopics);
		mTopiclistAdapter.setDatas(mhotTopics);

		mTopics.addAll(alltopics);

		// Saving happens in onEventAsync(SaveTopicEvent), so a later visit can read these topics
		// from the database.
		eventBus.post(new SaveTopicEvent(hottopics, alltopics));
	}

	private class SaveTopicEvent {
		List<Topic> hottopics;
		List<Topic> alltopics;

		public SaveTopicEvent(List<Topic> hottopics, List<Topic> alltopics) {
			super();
			this.hottopics = hottopics;
			this.alltopics = alltopics;
		}
	}

	/**
	 * Each list is saved in its own try block, so a failure on one still lets the other be saved.
	 */
	public void onEventAsync(SaveTopicEvent event) {
		List<Topic> alltopics = event.alltopics;
		List<Topic> hottopics = event.hottopics;
		try {
			dbUtils.saveAll(alltopics);
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			dbUtils.saveAll(hottopics);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		eventBus.unregister(this);
	};

	public String setActivtyTag() {
		return "选择话题界面";
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		StatService.onPageStart(this, setActivtyTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		StatService.onPageEnd(this, setActivtyTag());
	}
}
