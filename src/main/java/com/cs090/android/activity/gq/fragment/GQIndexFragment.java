/*
 * Builds the supply/demand index: recently viewed columns read from shared preferences, and a
 * category panel built from the columnlist response. The host must be a GQMainFragmentActivity
 * that also implements IOnCategorysBack, since onAttach casts it to both. onCreateView registers a
 * history refresh callback with the host, shows the stored history, then sends the request.
 * onSuccess parses the columns into the public categorys list, puts a CurrenPositionView in the
 * category area and notifies the host. Tapping a history entry passes its id and title to the
 * host's onClick.
 */
package com.cs090.android.activity.gq.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.GQMainFragmentActivity;
import com.cs090.android.activity.gq.fragment.entity.Category;
import com.cs090.android.activity.gq.fragment.entity.Categroyssssss;
import com.cs090.android.activity.gq.fragment.view.CurrenPositionView;
import com.cs090.android.data.GQViewHistory;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.SharedprefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求首页：最近浏览的三个栏目，和按分类展开的二级栏目表（CurrenPositionView）。
 * 分类取自 gq/columnlist；取到后 categorys 供发布面板（PublishWindow）使用，并通过 IOnCategorysBack 通知宿主，
 * 宿主若正等着打开发布面板就此打开。点二级栏目或浏览记录都交给宿主去打开该栏目的列表并记入浏览历史。
 */
public class GQIndexFragment extends GQBaseFragment {

	/**
	 * Null until a columnlist response is parsed. It is public so the host can read it once onBack
	 * fires.
	 */
	public List<Category> categorys;
	private GQMainFragmentActivity parentActivity;
	private IOnCategorysBack iOnCategorysBack;
	private LinearLayout categoryLayout;
	private LinearLayout historyLayout;
	private TextView historyTitle;

	public interface IOnCategorysBack {
		void onBack();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not both types throws ClassCastException here, when the fragment is
		// attached.
		parentActivity = (GQMainFragmentActivity) activity;
		iOnCategorysBack = (IOnCategorysBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		basetitle = "供求首页";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gq_index_page, container, false);
		categoryLayout = (LinearLayout) view.findViewById(R.id.gq_index_category);
		historyLayout = (LinearLayout) view.findViewById(R.id.gq_index_history);
		historyTitle = (TextView) view.findViewById(R.id.gq_index_history_title);
		// an anonymous listener: implementing the host's nested interface here would make the two
		// classes' supertypes depend on each other
		parentActivity.setOnHistoryRefreshListenner(new GQMainFragmentActivity.OnHistoryRefreshListenner() {
			@Override
			public void refresh(List<GQViewHistory> list) {
				showHistory(list);
			}
		});
		// The raw "id#title" strings from readHistory go to the host's getHistory, and its result
		// is what gets shown.
		showHistory(parentActivity.getHistory(readHistory()));
		// Sent once per view creation; the reply arrives in onSuccess.
		postRequest("gq", "columnlist");
		return view;
	}

	/** 浏览记录按 storeToSp 存的格式读出："id#标题@@@" 相连 */
	private List<String> readHistory() {
		List<String> list = new ArrayList<String>();
		// With nothing stored, the default "" splits into one empty item, which the check below
		// drops, so the list is empty.
		String his = SharedprefUtil.getString(parentActivity, GQMainFragmentActivity.HISKEY, "");
		for (String item : his.split("@@@")) {
			// Items without "#" are skipped. "12#家政@@@bad@@@" yields only "12#家政".
			if (!TextUtils.isEmpty(item) && item.contains("#")) {
				list.add(item);
			}
		}
		return list;
	}

	private void showHistory(List<GQViewHistory> list) {
		// The host's refresh callback can fire while this fragment has no view; it is ignored
		// then.
		if (historyLayout == null) {
			return;
		}
		// The list is rebuilt from scratch on every call, so repeated refreshes do not duplicate
		// entries.
		historyLayout.removeAllViews();
		historyTitle.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		for (final GQViewHistory history : list) {
			TextView tv = (TextView) LayoutInflater.from(parentActivity).inflate(R.layout.item_gq_index_history, historyLayout, false);
			tv.setText(history.getTitle());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parentActivity.onClick(history.getId(), history.getTitle());
				}
			});
			historyLayout.addView(tv);
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		try {
			// On a parse error categorys keeps its previous value, which may be null.
			categorys = Category.fillList(new JSONObject(json.getData()).getJSONArray("list"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns without notifying the host when there are no categories or no view to show them
		// in.
		if (categorys == null || categoryLayout == null) {
			return;
		}
		// Removing the old panel first keeps one panel when the response arrives again after the
		// view is recreated.
		categoryLayout.removeAllViews();
		CurrenPositionView positionView = new CurrenPositionView(parentActivity);
		positionView.setData(new Categroyssssss(categorys));
		positionView.setViewId(1);
		positionView.init();
		categoryLayout.addView(positionView);
		// The host is told only after the panel is in place and categorys is set.
		iOnCategorysBack.onBack();
	}
}
