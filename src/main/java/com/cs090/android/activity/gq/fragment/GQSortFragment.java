/*
 * Loads the supply-and-demand column list and shows each column as a list row. onCreate registers
 * with EventBus and posts GetColumnData. onEventAsync then issues the request off the main thread,
 * and onSuccess re-posts the response as BackColumnDataToMain so that onEventMainThread can parse
 * it and bind a ColumnAdapter on the UI thread. Each row shows the column title, an icon picked by
 * column id, and up to four subcolumn slots. Tapping the icon opens the subcolumn list with
 * request code 1; tapping a slot first hands the subcolumn to the host activity, then opens the
 * list screen with request code 3.
 */
package com.cs090.android.activity.gq.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.R;
import com.cs090.android.activity.gq.GQListActivity;
import com.cs090.android.activity.gq.GQMainFragmentActivity;
import com.cs090.android.activity.gq.GQSortSubcolumnListActivity;
import com.cs090.android.data.GQColumnData;
import com.cs090.android.data.GQColumnListData;
import com.cs090.android.data.GQSubcolumnData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.ActivityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求一级fragment,供求大类
 */

public class GQSortFragment extends GQBaseFragment {
	/**
	 * Created in onCreate from the host activity; the adapter's getView uses it to inflate rows,
	 * so it must be set before any row is drawn.
	 */
	private LayoutInflater inflater;
	private ListView listview;
	private ColumnAdapter adapter;
	/**
	 * The shared default bus. Registering this fragment lets its onEventAsync and
	 * onEventMainThread methods receive the two private event types declared below.
	 */
	private EventBus eventbus=EventBus.getDefault();
	/**
	 * Set in onCreate by casting getActivity(). It serves as the Toast context and as the activity
	 * that launches screens for a result.
	 */
	private GQMainFragmentActivity parentActivity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		basetitle = "供求分类";
		parentActivity=(GQMainFragmentActivity)getActivity();
		inflater=LayoutInflater.from(parentActivity);
		// Registration has to come before the post on the next line; posted earlier, the event
		// would reach no handler of this fragment and the list request would never be made.
		eventbus.register(this);
		eventbus.post(new GetColumnData());

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself. The
		// ListView is kept so that onEventMainThread can attach the adapter later.
		View view=inflater.inflate(R.layout.fragment_gq_sort, container, false);
		listview=(ListView)view.findViewById(R.id.sort_listview);
		return view;
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Called before onCreate. The host becomes the subtitle listener, so any host that is not
		// a GQMainFragmentActivity fails here with a message naming it.
		super.onAttach(activity);
		try {
			onSubTitleClickListenner=(GQMainFragmentActivity)activity;
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSubTitleClickListenner"); 
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 请求数据
	 */
	public void onEventAsync(GetColumnData event){
		// EventBus runs onEventAsync methods on a background thread, so the request starts off the
		// UI thread. Its response comes back through onSuccess.
		postRequest("gq", "columnlist");	
	}
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// onSuccess may run off the UI thread, so the response is wrapped and re-posted instead of
		// touching views here; the bus then delivers it to onEventMainThread.
		eventbus.post(new BackColumnDataToMain(json));
	}
	
	/**
	 * Runs on the UI thread. It parses the response data as a JSON object, converts it to a
	 * GQColumnListData, and binds its column list through a fresh adapter, replacing any earlier
	 * one. It expects listview to have been set by onCreateView by the time the response arrives.
	 * A JSONException leaves the list as it was and shows the network-error toast.
	 */
	public void onEventMainThread(BackColumnDataToMain event){
		JsonResponse result = event.result;
		List<GQColumnData> datas = new ArrayList<GQColumnData>();
		GQColumnListData gqColumnListData;
		try {
			JSONObject jsonObject = new JSONObject(result.getData());
			gqColumnListData = (GQColumnListData) GQColumnListData
					.toBean(jsonObject);
			datas = gqColumnListData.getmDatas();
			// setDatas is called before setAdapter because the ListView calls getCount as soon as
			// the adapter is attached, and getCount reads datas.
			adapter = new ColumnAdapter();
			adapter.setDatas(datas);
			listview.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(parentActivity,
			parentActivity.getString(R.string.neterr),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate. After this, a response arriving late is no
		// longer delivered to this fragment.
		eventbus.unregister(this);
	}

	/**
	 * Adapter over the parsed columns. datas must be set before the adapter is attached, since
	 * getCount, getItem and getView all read it directly.
	 */
	private class ColumnAdapter extends BaseAdapter {

		private List<GQColumnData> datas;

		public void setDatas(List<GQColumnData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public GQColumnData getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, so ids stay stable only while the list is
			// not replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GQColumnData data = datas.get(position);
			ViewHolder holder;
			// Rows are inflated only when the ListView has no recycled view to offer. The
			// looked-up child views are cached in a ViewHolder stored as the view's tag, which
			// saves repeated findViewById calls on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_sort_item,
						null);
				holder.columnName = (TextView) convertView
						.findViewById(R.id.columnname);
				holder.img = (ImageView) convertView.findViewById(R.id.img1);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The column id is compared case-insensitively against eight fixed ids, each mapped to
			// its own drawable. For example, id "173" selects gq_publish_category_173.
			String id = data.getId();
			holder.columnName.setText(data.getTitle());
			if (id.equalsIgnoreCase("2")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_2);
			} else if (id.equalsIgnoreCase("3")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_3);
			} else if (id.equalsIgnoreCase("9")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_9);
			} else if (id.equalsIgnoreCase("173")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_173);
			} else if (id.equalsIgnoreCase("7")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_7);
			} else if (id.equalsIgnoreCase("10")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_10);
			} else if (id.equalsIgnoreCase("8")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_8);
			} else if (id.equalsIgnoreCase("194")) {
				holder.img
						.setBackgroundResource(R.drawable.gq_publish_category_194);
			}

			// data is final, so each row's listener captures its own column. A tap passes that
			// column's id and title under the GQSubcolumnListActivity keys and starts the screen
			// with request code 1.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString(
							"GQSubcolumnListActivity.COLUMNID",
							data.getId());
					bundle.putString(
							"GQSubcolumnListActivity.COLUMNNAME",
							data.getTitle());
					ActivityUtil.jumpForResult(parentActivity,GQSortSubcolumnListActivity.class,
							1, bundle);
				}
			});

			// Up to four subcolumns fill the four slots. All slots are first cleared of text and
			// listeners, so a recycled row does not show stale titles or open another column's
			// subcolumn.
			int count = data.getSubcolumns().size();
			holder.tv1.setText("");
			holder.tv2.setText("");
			holder.tv3.setText("");
			holder.tv4.setText("");
			holder.tv1.setOnClickListener(null);
			holder.tv2.setOnClickListener(null);
			holder.tv3.setOnClickListener(null);
			holder.tv4.setOnClickListener(null);
			// The four count checks are separate ifs, but their conditions exclude each other, so
			// at most one branch fills slots. With a count of 0 none runs, and all four slots stay
			// as cleared above.
			if (count == 1) {
				holder.tv1.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				holder.tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubtitle());
						// The chosen subcolumn's id and title go to the host through storeToSp
						// before the list screen starts, so the host has them by the time the
						// result returns for request code 3.
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv2.setText("");
				holder.tv3.setText("");
				holder.tv4.setText("");
			}
			// Two subcolumns: slots one and two are filled from indices 0 and 1, and slots three
			// and four stay empty.
			if (count == 2) {
				holder.tv1.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				holder.tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
						
					}
				});
				holder.tv2.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				holder.tv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(1)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(1)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv3.setText("");
				holder.tv4.setText("");
			}
			// Three subcolumns fill slots one to three from indices 0 to 2, leaving slot four
			// empty.
			if (count == 3) {
				holder.tv1.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				holder.tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
						
					}
				});
				holder.tv2.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				holder.tv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(1)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(1)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv3.setText(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
				holder.tv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(2)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(2)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv4.setText("");
			}
			// Four or more subcolumns fill all four slots from indices 0 to 3. For example, with
			// six subcolumns, the entries at indices 4 and 5 are not shown in the row.
			if (count >= 4) {
				holder.tv1.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				holder.tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(0)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv2.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				holder.tv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(1)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(1)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv3.setText(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
				holder.tv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(2)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(2)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});
				holder.tv4.setText(((GQSubcolumnData) data.getSubcolumns().get(3)).getSubtitle());
				holder.tv4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"GQListActivity.COLUMNID", ((GQSubcolumnData) data
										.getSubcolumns().get(3)).getSubid());
						bundle.putString(
								"GQListActivity.COLUMNNAME", ((GQSubcolumnData) data
										.getSubcolumns().get(3)).getSubtitle());
						onSubTitleClickListenner.storeToSp(((GQSubcolumnData) data.getSubcolumns().get(3)).getSubid(),
								((GQSubcolumnData) data.getSubcolumns().get(3)).getSubtitle());
						ActivityUtil.jumpForResult(parentActivity,GQListActivity.class, 3, bundle);
					}
				});

			}
			return convertView;
		}

		/**
		 * Child views of one row, cached in the row's tag so that a recycled row reuses them.
		 */
		private class ViewHolder {
			TextView columnName;
			ImageView img;
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
		}

	}
	/**
	 * Carries the raw response from onSuccess to the UI-thread handler; only its type decides
	 * which subscriber method receives it.
	 */
	private class BackColumnDataToMain{
		JsonResponse result;
		public BackColumnDataToMain(JsonResponse result){
			this.result=result;
		}
	}
	/**
	 * An empty marker event: posting it is what triggers onEventAsync to start the request.
	 */
	private class GetColumnData{
		
	}
	/**
	 * Assigned in onAttach from the host activity. Every subcolumn slot click calls it before
	 * opening the list screen.
	 */
	OnSubTitleClickListenner onSubTitleClickListenner;
	/*
	 * interface主要作用是在click第一次获取点击了那个点击子标题的信息并传递给主事务保持
	 *  通过主事务传递后保存到了sp
	 */
	public interface OnSubTitleClickListenner {
		/**
		 * Each slot click calls this with the subcolumn id first and its subtitle second.
		 */
		public void storeToSp(String subid, String subtitle);
	}
}
