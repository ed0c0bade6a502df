/*
 * Screen for choosing which "find" entries the user keeps. The starting ids come from the
 * "findIds" extra into ids, getdata posts the token to "main"/"ad6", and the reply fills the list.
 * Each checkbox tap toggles its id in ids. Saving posts every id to "main"/"myad_save" with adtype
 * "6" and finishes with RESULT_OK on success. Replies come back through onSuccess, which picks the
 * parser by request id, and the ids map is shared by the adapter for check state and by submit for
 * the payload.
 */
package com.cs090.android.activity.find;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageFindActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private EditFindAdapter editFindAdapter;
	private List<FindIndexItem> findIndexItems;
	/**
	 * Selected entry ids. Starting ids map to themselves and ids ticked here map to their title;
	 * only the keys are ever read.
	 */
	private Map<String, String> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_find);
		// Order matters: init needs listView from initView, and getdata's reply needs the adapter
		// and list from init.
		initView();
		init();
		getdata();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView1);
		TextView back = (TextView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		TextView menu = (TextView) findViewById(R.id.menu);
		Typeface typeface = StrUtils.getIconTypeface(this);
		back.setTypeface(typeface);

		title.setText("编辑我需要的");
		menu.setText("保存");
		menu.setTextSize(16);
		menu.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void init() {
		findIndexItems = new ArrayList<FindIndexItem>();
		editFindAdapter = new EditFindAdapter(findIndexItems);
		ids = new HashMap<String, String>();
		listView.setAdapter(editFindAdapter);
		// The caller must pass "findIds"; size() is called on it with no null check.
		ArrayList<String> myAdIds = getIntent().getStringArrayListExtra(
				"findIds");
		int size = myAdIds.size();
		for (int i = 0; i < size; i++) {
			// A duplicate id collapses into one key.
			ids.put(myAdIds.get(i), myAdIds.get(i));
		}
	}

	private static final int REQUEST_GETDATA = 1;

	private void getdata() {
		User user = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request id sends the reply to parseJson via onSuccess.
		postRequest("main", "ad6",
				obj, REQUEST_GETDATA);
	}

	protected void parseJson(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();
		// Any non-200 state toasts the server message, or neterr when it is empty. State 300 also
		// starts a login and 301 closes the screen; other states only toast.
		if (state != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null || TextUtils.isEmpty(msg)) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			if (state == 300) {
				baseLogin();
			} else if (state == 301) {
				this.finish();

			}
		} else {
			String jsondata = jsonResponse.getData();
			List<FindIndexItem> templist = new ArrayList<FindIndexItem>();
			try {
				JSONObject obj = new JSONObject(jsondata);
				Gson gson = new Gson();
				Type t = new TypeToken<List<FindIndexItem>>() {
				}.getType();
				// With no "list" key templist stays empty, and a JSON error sets it to null;
				// refresh ignores both.
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					templist = gson.fromJson(array.toString(), t);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				templist = null;
			}
			refresh(templist);
		}
	}

	private void refresh(List<FindIndexItem> templist) {
		if (templist == null || templist.size() == 0) {
			return;
		}
		// Items are appended to those already shown, not swapped in.
		findIndexItems.addAll(templist);
		// The adapter already holds this same list, so the call mainly triggers
		// notifyDataSetChanged.
		editFindAdapter.setItems(findIndexItems);
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			this.finish();
			break;
		case R.id.menu:
			submit();
			break;
		}
	}

	private static final int REQUEST_SUBMIT = 2;

	private void submit() {
		User user = Cs090Application.getInstance().getUser_2();
		String token = user.getToken();
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			JSONArray array = new JSONArray();
			// Only the keys are sent, in HashMap order rather than list order.
			for (String key : ids.keySet()) {
				array.put(key);
			}
			obj.put("adid", array);
			obj.put("adtype", "6");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "myad_save",
				obj, REQUEST_SUBMIT);
	}

	protected void parseResult(JsonResponse jsonResponse) {
		int state = jsonResponse.getState();

		if (state != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null || TextUtils.isEmpty(msg)) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			// Only success closes the screen; a failure toasts and leaves the screen open so the
			// user can save again.
			setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		// Dispatches on the request id used when posting; other ids are ignored here.
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GETDATA:
			parseJson(json);
			break;
		case REQUEST_SUBMIT:
			parseResult(json);
			break;
		}
	}

	@Override
	protected void onReLogin(JsonResponse json, int id) {
		super.onReLogin(json, id);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
	}

	/**
	 * 发现模块编辑列表的适配器
	 *
	 */
	private class EditFindAdapter extends BaseAdapter {
		private List<FindIndexItem> items;
		private int tempMaxPos;
		private Typeface typeface;

		public void setItems(List<FindIndexItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public EditFindAdapter(List<FindIndexItem> items) {
			this.items = items;
			typeface = StrUtils.getIconTypeface(ManageFindActivity.this);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public FindIndexItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FindIndexItem ad = getItem(position);
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated once and its views kept in a ViewHolder
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ManageFindActivity.this)
						.inflate(R.layout.item_edit_myad, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img1);
				holder.icon = (TextView) convertView.findViewById(R.id.icon1);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.intro = (TextView) convertView.findViewById(R.id.intro);
				holder.ckb = (CheckBox) convertView
						.findViewById(R.id.checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String id = ad.getId();
			String pic = ad.getPic();
			final String text = ad.getTitle();
			String color = ad.getColor();
			String haxcode = ad.getHexcode();
			String desc = ad.getDescription();
			final String is_save = ad.getIs_save();

			// Check state comes from ids, not from is_save, and is set on every bind because
			// recycled rows keep the old state.
			if (ids.containsKey(id)) {
				holder.ckb.setChecked(true);
			} else {
				holder.ckb.setChecked(false);
			}

			if (pic == null || TextUtils.isEmpty(pic)) {
				haxcode = "\\u" + haxcode;
				holder.icon.setText(StrUtils.unicodeToGB(haxcode));
				holder.icon.setTypeface(typeface);
				holder.icon.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
				if (color != null) {
					if (!color.equals("")) {
						holder.icon.setTextColor(Color.parseColor(color));
					}
				} else {
					holder.icon.setTextColor(Color.parseColor("#000000"));
				}
			} else {
				holder.icon.setVisibility(View.GONE);
				// a recycled row may have hidden the image
				holder.imageView.setVisibility(View.VISIBLE);
				LogUtil.i("setImage", pic);
				ImageLoader.setImage(ManageFindActivity.this,
						holder.imageView, pic);
			}
			holder.name.setText(text);
			holder.intro.setText(desc);
			// A fresh listener on each bind captures this row's item. A tap flips is_save from its
			// value at bind time, so "1" becomes "0", and toggles the id in ids.
			holder.ckb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (is_save.equals("1")) {
						ad.setIs_save("0");
					} else {
						ad.setIs_save("1");
					}
					judge(id, text);
				}
			});
			return convertView;
		}

		/**
		 * 针对分类listview中已选中的记录进行处理
		 * 
		 * @param id
		 * @param text
		 */
		protected void judge(String id, String text) {
			// Toggle: a present id is removed and an absent one is added with its title, so two
			// taps restore the previous state.
			if (ids.containsKey(id)) {
				ids.remove(id);
			} else {
				ids.put(id, text);
			}
		}

		private class ViewHolder {
			TextView icon;
			ImageView imageView;
			TextView name;
			TextView intro;
			CheckBox ckb;
		}
	}

	/**
	 * Page name passed to StatService in onResume and onPause; both calls use the same string.
	 */
	public String setActivtyTag() {
		return "编辑发现模块界面";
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
}
