/*
 * Implements the search screen: a keyword box, a row of past searches, and a grid of promoted
 * entries loaded from the server. Past searches are kept in shared preferences as one string
 * joined by SPILTSTR, and are mirrored in memory in histories. onCreate sends the ad request
 * first, then binds views in initView, then wires listeners and loads history in getData. The
 * reply comes back through onSuccess with id 101, and parseallsearch fills the grid from it. A
 * typed keyword or a tapped history tag opens SearchresultGqActivity, while a tapped grid entry
 * goes through onAdClick.
 */
package com.cs090.android.activity.gq.newgq;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GqSearchActivity extends BaseActivity{
	private EditText edSearch;
	private GridView gridView;
	private RelativeLayout hissearch;
	private TagFlowLayout id_flowlayout;
	private ListView listview;
	private ArrayAdapter<String> arrayAdapter;
	private ImageView back, btn_clear, clearHist;
	private TextView search;
	/**
	 * Titles of the grid entries, one per element of searchs and in the same order, so a grid
	 * position also indexes searchs.
	 */
	private String[] iconName;
	/**
	 * Rows for the grid's SimpleAdapter, each a map with the single key "text"; created in
	 * initView and only appended to by getDatas.
	 */
	private List<Map<String, Object>> data_list;
	private Typeface typeface;
	/**
	 * In-memory copy of the saved history and the list the tag adapter renders; newest first once
	 * saveSearchHistory inserts at index 0.
	 */
	private ArrayList<String> histories;
	private ArrayList<TopAd> searchs;
	private TagAdapter<String> tagAdapter;
	/**
	 * Gson type token for List<TopAd>, needed because a generic list type cannot be passed to
	 * fromJson as a plain class.
	 */
	private Type topAdtype;
	private String fid;
	private boolean havedefault = false;
	int from = 0;
	private Gson gson;
	private MoudleHelper moudleHelper;
	/**
	 * Separator between entries in the stored history string; it has no regex metacharacters, so
	 * split treats it literally.
	 */
	private final String SPILTSTR = "########";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_search);
		histories = new ArrayList<String>();
		String keyWord = "";
		Intent i = getIntent();
		// A missing "keyWord" extra leaves the box empty.
		if(i.getStringExtra("keyWord")!=null){
			keyWord = i.getStringExtra("keyWord");
		}
		topAdtype = new TypeToken<List<TopAd>>() {
		}.getType();
		gson = Cs090Application.getInstance().getGson();
		moudleHelper = new MoudleHelper(this);
		getallsearch();
		initView();
		getData();
		// Set after getData has attached the TextWatcher, so a non-empty keyword immediately shows
		// the clear button.
		edSearch.setText(keyWord);
	}

	/**
	 * Page name reported to StatService; onResume and onPause must use the same name so each page
	 * start is paired with its end.
	 */
	public String setActivtyTag() {
		return "供求搜索界面";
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

	/**
	 * 刷新历史标签
	 */
	public void notifyhis() {

		// A fresh adapter is built over the same histories list on every call, so changes to
		// histories appear only after notifyhis runs.
		tagAdapter = new TagAdapter<String>(histories) {

			@Override
			public View getView(FlowLayout parent, int position, String s) {
				LayoutInflater mInflater = LayoutInflater.from(GqSearchActivity.this);
				// Inflated against the flow layout for layout params but not attached, because the
				// flow layout adds the returned view itself.
				TextView tv = (TextView) mInflater.inflate(R.layout.item_indexsearch,
						id_flowlayout, false);
				tv.setText(s);
				return tv;
			}
		};
		id_flowlayout.setAdapter(tagAdapter);
	}

	
	/**
	 * Appends one row per title to data_list without clearing it, and hides the whole section when
	 * the reply gave no titles.
	 */
	public List<Map<String, Object>> getDatas() {
		for (int i = 0; i < iconName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		if (iconName.length == 0) {
			findViewById(R.id.allsearch).setVisibility(View.GONE);
		}
		return data_list;
	}

	private void initView() {
		typeface = StrUtils.getIconTypeface(this);
		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.menu);
		edSearch = (EditText) findViewById(R.id.searchText);
		id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		hissearch = (RelativeLayout) findViewById(R.id.hissearch);
		btn_clear = (ImageView) findViewById(R.id.clear);
		clearHist = (ImageView) findViewById(R.id.clearhis);
		gridView = (GridView) findViewById(R.id.gview);
		// Must exist before parseallsearch runs, because getDatas appends to it.
		data_list = new ArrayList<Map<String, Object>>();
	}
	
	
	/**
	 * The keyword goes out under the extra "keyword", spelled differently from the "keyWord" extra
	 * read in onCreate; no empty check is done here.
	 */
	protected void search(String keyWord) {
		Intent i = new Intent(this,SearchresultGqActivity.class);
		i.putExtra("keyword", keyWord);
		startActivity(i);
	}

	private void getData() {

		int layoutId = R.layout.item_thread_searchlist;
		String hises = getSearchHistory();
		// Example: a stored "b########a########" splits into ["b", "a"], since split drops
		// trailing empty pieces; an empty store gives [""], which the loop below skips.
		String[] str = hises.split(SPILTSTR);
		// With nothing stored, the history header and tags start hidden.
		if (hises.equals("")) {// 未搜索过
			hissearch.setVisibility(View.GONE);
			id_flowlayout.setVisibility(View.GONE);
		} 
		for (int i = 0; i < str.length; i++) {
			if(!TextUtils.isEmpty(str[i])){
				histories.add(str[i]);
			}
		}
		arrayAdapter = new ArrayAdapter<>(this, layoutId, histories);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		notifyhis();
		id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// The position indexes histories because the tag adapter renders that same list.
				String keyWord = histories.get(position);
					search(keyWord);
				return true;
			}
		});

		// 搜索按钮：搜索并保存历史
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search runs even for empty text; saving comes after, and the history views are
				// shown again only for non-empty text.
				search(edSearch.getText().toString());
				saveSearchHistory(edSearch.getText().toString());
				if(!edSearch.getText().toString().equals("")){
					id_flowlayout.setVisibility(View.VISIBLE);
					hissearch.setVisibility(View.VISIBLE);
				}
			}
		});
		// 清除历史按钮按下事件
		clearHist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearHis();
				id_flowlayout.setVisibility(View.GONE);
				hissearch.setVisibility(View.GONE);
			}
		});

		// EditText 清空按钮
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Hides the clear button when the text is empty; otherwise it shows the button and
				// recolours the search label.
				if (s.toString().length() == 0) {
					btn_clear.setVisibility(View.INVISIBLE);
				} else {

					search.setTextColor(Color.parseColor("#333333"));
					btn_clear.setVisibility(View.VISIBLE);
				}
			}

		});

		edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				// The clear button is shown only while the box is focused and holds text.
				if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
					btn_clear.setVisibility(View.VISIBLE);
				} else {
					btn_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which then hides this button.
				edSearch.getText().clear();
			}
		});
	}
	
	/**
	 * Requests the grid entries with adtype "57", adding the token only when a user is logged in.
	 * The id 101 is what onSuccess uses to send the reply to parseallsearch, which relies on views
	 * that initView sets.
	 */
	private void getallsearch(){
		User user = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			if (user != null){
				obj.put("token", user.getToken());
			}
			obj.put("adtype", "57");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, 101);
	}
	
	/**
	 * 取得搜索历史
	 *
	 * @return 历史记录，以 SPILTSTR 分割
	 */
	private String getSearchHistory() {
		// The default is the empty string when nothing has been saved under "search_history_gq".
		return SharedprefUtil.get(this, "search_history_gq", "");
	}

	/**
	 * 保存搜索历史
	 * @param his
	 */
	private void saveSearchHistory(String his) {
		String lastHist = SharedprefUtil.get(this, "search_history_gq", "");
		// This is a substring test on the whole stored string, so a keyword already contained in
		// it, such as "app" after "apple", is not added. The empty string is always contained, so
		// it is never saved.
		if (!lastHist.contains(his)) {
			// New entries are prepended, keeping the stored string and histories both newest
			// first.
			lastHist =  his + SPILTSTR + lastHist;
			SharedprefUtil.save(this, "search_history_gq", lastHist);
			histories.add(0,his);
			notifyhis();
		}
	}

	/**
	 * 清除历史
	 */
	protected void clearHis() {
		// Clears both the stored key and the in-memory list, then rebuilds the tags so they show
		// nothing.
		SharedprefUtil.resetByKey(this, "search_history_gq");
		histories.clear();
		notifyhis();
	}


	
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Only id 101 is handled here; other ids get only the base class handling.
		switch(id){
		case 101:
			parseallsearch(json);
			break;
		}
	}
	
	private void parseallsearch(JsonResponse json){
		String data = json.getData();
		// Starting with an empty list and zero titles means a missing "list" key or bad JSON still
		// reaches getDatas, which then hides the section.
		searchs = new ArrayList<TopAd>();
		iconName = new String[0];
		try {
			JSONObject obj = new JSONObject(data);
			if(obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				if(array.length() > 0){
					// Gson is used only for a non-empty array; an empty array keeps the empty
					// list, giving zero titles. Example: three entries give three titles and three
					// grid cells.
					searchs = gson.fromJson(array.toString(), topAdtype);
				}
				iconName = new String[searchs.size()];
				for(int i = 0; i < searchs.size(); i++){
					iconName[i] = searchs.get(i).getTitle();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getDatas();
		String[] from = { "text" };
		int[] to = { R.id.text };
		// The "text" key of each row is shown in the R.id.text view of item_allsearch.
		SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_allsearch, from, to);
		gridView.setAdapter(sim_adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logged-out users are sent to LoginActivity instead of opening the entry.
				if (Cs090Application.getInstance().getUser_2() != null) {
					onAdClick(searchs.get(position));
				}else{
					startActivity(new Intent(GqSearchActivity.this,LoginActivity.class));
				}
			}
		});
	}
	
	
	/**
	 * Logs the click by id, then branches on jumptype. With "1" the module JSON is parsed:
	 * "main_mini" launches a WeChat mini program from the ghid and pages map values, and other
	 * keys go through moudleHelper. With "2" the url opens in AppWebView, and any other value only
	 * shows a toast.
	 */
	private void onAdClick(TopAd topAd) {
		AdLogRequest.doAdLog(topAd.getId()+"");
		String jumptype = topAd.getJumptype();
		String moudleStr = topAd.getModule();
		String url = topAd.getUrl();
		if (jumptype.equals("1")) {
			try {
				Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
				String moudlekey = moudle.getModulekey();
				if(moudlekey.equals("main_mini")){
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = (String) moudle.getMap().get("ghid");
					req.path = (String) moudle.getMap().get("pages");
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
					Cs090Application.wxapi.sendReq(req);					
				}else{
					Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
					// packingIntent returning null means the module key has no screen to open.
					if (intent == null) {
						Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
					} else {
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed module JSON shows the same toast as an unknown module.
				Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
			}
		} else if (jumptype.equals("2")) {
			Intent intent = new Intent(this, AppWebView.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			Toast.makeText(this, "当前版本上不支持，请升级到最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
