/*
 * Lets the user pick who can see a local-circle post and hands that choice back to the screen that
 * opened it. The opener sends the current choice as the "curRange" extra. The user can pick one of
 * three fixed rows, or open a friend picker whose result sets the choice to 3. Tapping "完成"
 * returns "curRange" on the launching intent, and adds the chosen friend list under the "limit"
 * category only when the choice is 3.
 */
package com.cs090.android.activity.local;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.friend.FriendListActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.Friend;
import com.cs090.android.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseRangeActivty extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Selected range index: 0 to 2 are the three fixed rows, and 3 means a hand-picked friend
	 * list. It is seeded from the "curRange" extra, so initData must run before initView.
	 */
	private int currentChoosePosition = 0;
	/**
	 * Friends chosen in FriendListActivity; they go back to the caller only when the choice is 3.
	 */
	private ArrayList<Friend> limitList;
	private int[] ckeckIds;
	private int[] relIds;
	private TextView tvCheck[];
	private RelativeLayout[] rels;
	private TextView rang4;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooserange);
		limitList = new ArrayList<Friend>();
		initData();
		initView();
	}

	private void initView() {
		Typeface typeface = StrUtils.getIconTypeface(this);

		// ckeckIds and relIds are parallel, so tapping row rels[i] shows check mark tvCheck[i].
		ckeckIds = new int[] { R.id.rangechoose1, R.id.rangechoose2,
				R.id.rangechoose3 };
		relIds = new int[] { R.id.rel1, R.id.rel2, R.id.rel3 };

		rang4 = (TextView) findViewById(R.id.range4);

		int length = ckeckIds.length;
		this.tvCheck = new TextView[length];
		for (int i = 0; i < length; i++) {
			tvCheck[i] = (TextView) findViewById(ckeckIds[i]);
			tvCheck[i].setTypeface(typeface);
			tvCheck[i].setVisibility(View.INVISIBLE);
		}
		tvCheck[0].setVisibility(View.VISIBLE);

		int relLength = relIds.length;
		this.rels = new RelativeLayout[relLength];
		for (int i = 0; i < relLength; i++) {
			rels[i] = (RelativeLayout) findViewById(relIds[i]);
			// pos copies the loop index so that each row's listener keeps its own position.
			final int pos = i;
			rels[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTvCheckStatus(pos);
				}
			});
		}

		TextView back = (TextView) findViewById(R.id.back);
		TextView menu = (TextView) findViewById(R.id.menu);
		TextView title = (TextView) findViewById(R.id.title);
		TextView iconadd = (TextView) findViewById(R.id.rangeadd);
		RelativeLayout rel4 = (RelativeLayout) findViewById(R.id.rel4);

		iconadd.setTypeface(typeface);
		back.setTypeface(typeface);

		title.setText("权限设置");

		menu.setText("完成");
		menu.setTextSize(16);

		back.setOnClickListener(this);
		menu.setOnClickListener(this);
		rel4.setOnClickListener(this);
		// Applies the incoming "curRange" now that the views exist, overriding the default mark on
		// row 0.
		setTvCheckStatus(currentChoosePosition);
	}

	/**
	 * Hides all three marks, then shows the one at pos. For pos 3 no mark is shown and rang4 shows
	 * the friend count; for example, two friends gives "已选择2位好友". Picking a fixed row resets rang4
	 * to the prompt text but keeps limitList until submit.
	 */
	protected void setTvCheckStatus(int pos) {
		int length = ckeckIds.length;
		this.currentChoosePosition = pos;
		for (int i = 0; i < length; i++) {
			tvCheck[i].setVisibility(View.INVISIBLE);
		}
		if (pos < length) {
			tvCheck[pos].setVisibility(View.VISIBLE);
			rang4.setText("选择好友");
		} else {
			if (limitList.size() == 0) {
				rang4.setText("选择好友");
			} else {
				rang4.setText("已选择" + limitList.size() + "位好友");
			}
		}
	}

	private void initData() {
		currentChoosePosition = getIntent().getIntExtra("curRange", 0);
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			finish();
			break;

		case R.id.menu:
			submit();
			break;

		case R.id.rel4:
			goToFriendList();
			break;
		default:
			break;
		}
	}

	private void goToFriendList() {
		Intent i = new Intent(this, FriendListActivity.class);
		// Request code 3 must match the case handled in onActivityResult.
		i.putExtra("REQUESTCODE", 3);
		startActivityForResult(i, 3);
	}

	@SuppressWarnings("unused")
	private void submit() {
		// Reuses the launching intent as the result, so the extras it arrived with travel back as
		// well.
		Intent i = getIntent();
		i.putExtra("curRange", currentChoosePosition);
		// The friend list is attached only for choice 3 with at least one friend; otherwise it is
		// emptied and only "curRange" goes back.
		if (limitList.size() > 0 && currentChoosePosition == 3) {
			i.addCategory("limit");
			i.putParcelableArrayListExtra("limit", limitList);
		} else {
			limitList.clear();
		}
		setResult(RESULT_OK, i);
		finish();
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				// Only a result tagged "limit" replaces the friend selection, but any OK result
				// refreshes the marks.
				if (data.hasCategory("limit")) {
					currentChoosePosition = 3;
					limitList.clear();
					List<Friend> f = data.getParcelableArrayListExtra("chooselist");
					limitList.addAll(f);
				}
				setTvCheckStatus(currentChoosePosition);
			}
			break;
		default:
			break;
		}
	}

	public String setActivtyTag() {
		return "本地圈发布，选择可见范围";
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
