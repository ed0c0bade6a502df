/*
 * Lets a logged-in user pick the forum board for a new thread, showing the boards as swipeable
 * pages of grids, one page per parent id (fup). On create it sends a user with no login to
 * LoginActivity. Otherwise it reuses the list cached in FormHelper, or requests "bbs"/"forums"
 * from the server. The server reply goes through EventBus: onSuccess hands it to onEventAsync for
 * parsing off the main thread. The flattened list then comes back through onEventMainThread, which
 * runs dealData, then generateViews, then initDot. Tapping a board opens PostThreadActivity, and
 * any result from it closes this screen.
 */
package com.cs090.android.activity.forums;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PubChooseFormActivity extends BaseActivity {

	TextView title;
	TextView right;
	TextView back;

	private ViewPager viewpager;
	private LinearLayout navLine;
	private ArrayList<View> views;
	private ImageView[] dots;
	/**
	 * Index of the page whose dot is drawn as selected; it starts at 0 and only setCurrentDot
	 * changes it afterwards.
	 */
	private int currentPage;
	private List<Forums> mForums;
	/**
	 * A LinkedHashMap keeps the fup groups in the order they are first met, so the pages follow
	 * the order of the forum list.
	 */
	private HashMap<String, List<Forums>> viewMap;
	private DbUtils dbUtils;
	private Gson gson;
	/**
	 * The onEvent* methods below receive posts from this bus by their names and parameter types;
	 * it is registered in onCreate and unregistered in onDestroy.
	 */
	private EventBus eventBus=EventBus.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before initData can send a request, so the parsed result always has
		// a subscriber to reach.
		eventBus.register(this);
		setContentView(R.layout.activity_chooseform);
		setSwipeBackEnable(false);
		dbUtils = Cs090Application.getInstance().getDbUtils();
		gson = new Gson();

		viewpager = (ViewPager) findViewById(R.id.pager);
		navLine = (LinearLayout) findViewById(R.id.bottom);
		currentPage = 0;

		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.menu);
		right.setVisibility(View.GONE);
		title.setText("选择板块");
		back = (TextView) findViewById(R.id.back);

		Typeface typeface = StrUtils.getIconTypeface(this);

		back.setTypeface(typeface);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		User user = Cs090Application.getInstance().getUser_2();
		// With no user the screen shows a toast, opens login and finishes; the return skips
		// initData, so no forum request is sent.
		if (user == null) {
			Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
			Intent loginintent = new Intent(this, LoginActivity.class);
			startActivity(loginintent);
			finish();
			return;
		} else {
			initData();
		}
	}

	private void initData() {
		// FormHelper keeps the flattened list between visits, so only the first visit needs the
		// network and the progress dialog.
		if (FormHelper.getForums() == null) {
			showProgressDialog();
			getDataFromOnline();
		} else {
			mForums = FormHelper.getForums();
			dealData();
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Posting the response moves the JSON parsing into onEventAsync, which EventBus runs on a
		// background thread.
		eventBus.post(new ParseForumsData(json));
	}
	
	private  class ParseForumsData{
		JsonResponse response;
		public ParseForumsData(JsonResponse response){
			this.response=response;
		}
	}
	private void getDataFromOnline() {
		postRequest("bbs", "forums");
	}

	
	public void onEventAsync (ParseForumsData event) {
		JsonResponse response = event.response;
		// Only state 200 with non-null data is parsed; any other reply posts nothing, so the grid
		// is never built.
		if (response.getState() == 200 && response.getData() != null) { 
			try {
				JSONObject obj = new JSONObject(response.getData());
				List<Forums> temp_all = new ArrayList<Forums>();
				if(obj.has("all")) {
					Type t = new TypeToken<List<Forums>>() {
					}.getType();
					String allforumsStr = obj.getJSONArray("all").toString();
					// The raw "all" array is handed to the SaveAllForumsEvent handler, which
					// stores it separately from the parsed list.
					eventBus.post(new SaveAllForumsEvent(allforumsStr));
					List<Forums> fs = gson.fromJson(allforumsStr, t);
					// Only the sub lists are kept, and the top-level entries themselves are
					// dropped; for example, parents holding 3 and 2 subs give a temp_all of 5.
					for(int i = 0 ; i < fs.size();i++) {
						List<Forums> subForums = fs.get(i).getSub();
						if(subForums != null) {
							temp_all.addAll(subForums);
						} 
					}
				} 
				// If "all" is missing, an empty list is posted and also cached, so no pages are
				// built.
				eventBus.post(new PostDataToMain(temp_all));
				FormHelper.setForums(temp_all);
			} catch (JSONException e) {
				e.printStackTrace();
				// A null list tells onEventMainThread to skip the update.
				eventBus.post(new PostDataToMain(null));
			}
		}
	}

	private class SaveMyForumsEvent{
		String myjsonStr;
		public SaveMyForumsEvent(String myjsonStr) {
			this.myjsonStr = myjsonStr;
		}
	}
	private class SaveAllForumsEvent{
		String jsonStr;
		public SaveAllForumsEvent(String jsonStr) {
			this.jsonStr = jsonStr;
		}
	}
	
	private class PostDataToMain{
		List<Forums> temp_all;

		public PostDataToMain(List<Forums> temp_all) {
			this.temp_all = temp_all;
		}
	}
	/**
	 * Runs on the main thread because it touches views; it replaces the contents of mForums,
	 * rebuilds the pages and closes the dialog.
	 */
	public void onEventMainThread(PostDataToMain event){
		List<Forums> temp = event.temp_all;
		if(temp != null){
			if(mForums == null){
				mForums = new ArrayList<Forums>();
			}
			if(mForums.size() > 0){
				mForums.clear();
			}
			mForums.addAll(temp);
			dealData();
			dissMissProgressDialog();
		}
	}
	/*************
	 * 处理数据
	 */
	private void dealData() {
		// Boards are grouped by fup; for example, fups A, B, A give A:[1st, 3rd] and B:[2nd],
		// which makes two pages.
		viewMap = new LinkedHashMap<String, List<Forums>>();
		int size = mForums.size();
		for (int i = 0; i < size; i++) {
			Forums f = mForums.get(i);
			String key = f.getFup();
			if(viewMap.containsKey(key)){
				List<Forums> storeData = viewMap.get(key);
				storeData.add(f); 
			}else{
				List<Forums> storeData = new ArrayList<Forums>();
				storeData.add(f);
				viewMap.put(key, storeData);
			}
		}
		Log.i("TAG","===Mapsize===" + viewMap.size());
		generateViews();
	}
	
	/*************
	 * 生成界面
	 */
	private void generateViews() {

		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
 
		Set<String> s = viewMap.keySet();
		
		// The usable area is the screen less 65dp in height and 20dp in width; the grid's top
		// margin is one twentieth of that height.
		int screenHeight = ScreenUtil.GetScreenHeight(this) - ScreenUtil.dip2px(this, 65);
		int screenWidth = ScreenUtil.GetScreenWidth(this) - ScreenUtil.dip2px(this, 20);
		
		for(String key : s){
			View page = inflater.inflate(R.layout.activity_pub_item_page, null);
			GridView gridview = (GridView) page.findViewById(R.id.gridView1);
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) gridview.getLayoutParams();	
			p.topMargin = screenHeight / 20;
			p.width = screenWidth;		
			gridview.setLayoutParams(p);
			List<Forums> forums = viewMap.get(key);
			int forumsSize = forums.size();
			int columnSize = 3;
			if(forumsSize > 20){
				columnSize = 5;
			}else if(forumsSize > 12){
				columnSize = 4;
			}
			int rows = 0;
			if(forumsSize % columnSize == 0){
				rows = forumsSize / columnSize;
			}else{
				rows = forumsSize / columnSize+1;
			}
			int itemWidth = screenWidth / columnSize;
			int itemHeight = screenHeight / rows;
			// Each page's grid is shown with four columns.
			gridview.setNumColumns(4);
			GridAdapter adapter = new GridAdapter(forums,4);
			gridview.setAdapter(adapter);
			views.add(page);
		}
		ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(mViewPagerAdapter);
		
		// One indicator dot is made for each page.
		initDot(views.size());
	}

	/**
	 * Clearing navLine first keeps a rebuild from adding a second set of dots; each dot is 18×18
	 * px with weight 1 and a 15 px right margin.
	 */
	private void initDot(int size) {
		navLine.removeAllViews();
		dots = new ImageView[size];
		LinearLayout.LayoutParams lpdot = new LinearLayout.LayoutParams(18, 18, 1);
		lpdot.setMargins(0, 0, 15, 0);
		for(int i = 0; i < size; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(lpdot);
			dot.setBackgroundResource(R.drawable.dot);
			dots[i] = dot;

			navLine.addView(dot);
		}

		// 设为选中状态
		if (size > 0) {
			// The selected dot is marked by disabling it; the size check avoids indexing an empty
			// array.
			dots[currentPage].setEnabled(false);
		}

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Out-of-range positions and the page already selected are ignored; otherwise the new dot is
	 * disabled and the old one is enabled again.
	 */
	protected void setCurrentDot(int position) {
		if(position < 0 || position > views.size() - 1 || currentPage == position)
			return;

		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);
		currentPage = position;
	}
	


	/**
	 * Page name passed to Baidu StatService in onResume and onPause to time this screen.
	 */
	public String setActivtyTag() {
		return "选择板块界面";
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
	 * Adapter for one page's boards; each cell shows either a remote picture or a glyph from the
	 * icon font.
	 */
	private class GridAdapter extends BaseAdapter {
		int columWidth;
		List<Forums> data;
		LayoutInflater inflater;
		Typeface typeface;

		private LinearLayout.LayoutParams p;

		public GridAdapter(List<Forums> data, int itemWidth) {
			this.data = data;
			inflater = LayoutInflater.from(PubChooseFormActivity.this);
			this.columWidth = itemWidth;
			typeface = StrUtils.getIconTypeface(PubChooseFormActivity.this);

			p = new LinearLayout.LayoutParams(columWidth, columWidth);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Forums getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		
		private class ViewHolder {
			TextView icon, name;

			ImageView img;

			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Forums f = getItem(position);
			ViewHolder viewholder;
			// A new cell caches its child views in a ViewHolder stored as its tag, so recycled
			// cells skip the findViewById calls.
			if(convertView == null) {
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pub_thread, null);

				viewholder.icon = (TextView) convertView.findViewById(R.id.icon);
				viewholder.name = (TextView) convertView.findViewById(R.id.name);
				viewholder.img = (ImageView) convertView.findViewById(R.id.img);
				viewholder.icon.setTypeface(typeface);
				viewholder.icon.setTextColor(Color.parseColor(f.getColor()));

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			String pic = f.getPic();
			Log.i("form", "---pic---" + pic);
			viewholder.name.setText(f.getName());
			// Both branches set both visibilities because a recycled cell may come from the other
			// case.
			if(pic != null && !TextUtils.isEmpty(pic)) {
				viewholder.icon.setVisibility(View.GONE);
				viewholder.img.setVisibility(View.VISIBLE);
				ImageLoader.setImage(PubChooseFormActivity.this, viewholder.img, pic);
			} else {
				viewholder.img.setVisibility(View.GONE);
				viewholder.icon.setVisibility(View.VISIBLE);

				String hexCode = "\\u" + f.getHexcode();
				viewholder.icon.setText(StrUtils.unicodeToGB(hexCode));

			}

			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String fname = f.getName();
					String fid = f.getFid();
					// The chosen board's name and fid go to the post screen, with action
					// "newthread".
					Intent intent = new Intent(PubChooseFormActivity.this, PostThreadActivity.class);
					intent.putExtra("fname", fname);
					intent.putExtra("fid", fid);
					intent.putExtra("action", "newthread");
					startActivityForResult(intent, REQUESTCODE);
				}
			});

			return convertView;
		}

	}

	private static final int REQUESTCODE = 111;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for this request closes the chooser, whether the user posted or backed
		// out.
		if (requestCode == REQUESTCODE) {
			finish();
		}
	}
	/**
	 * Saves the raw all-forums JSON under "allforumsdata" on a background thread, away from the
	 * main-thread UI work.
	 */
	public void onEventAsync(SaveAllForumsEvent event){
		String str = event.jsonStr;
		SharedprefUtil.saveString(PubChooseFormActivity.this, "allforumsdata", str);
		String str_3 = SharedprefUtil.getString(PubChooseFormActivity.this, "allforumsdata", "");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching this activity after it is destroyed.
		eventBus.unregister(this);
	}




}
