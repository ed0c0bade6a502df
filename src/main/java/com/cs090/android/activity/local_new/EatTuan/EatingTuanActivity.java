/*
 * Shows a tasting-event screen built from a single request. The request is tagged
 * "foretaste"/"main" and carries the user's token. onSuccess turns the reply into a grid of past
 * entries, a list of current entries and the share fields. initData runs on create, on every
 * resume and on each pull-down, so the request and the adapter rebinding repeat. The share button
 * opens a dialog filled from the share fields of the latest reply. Tapping a grid cell opens the
 * detail screen for that past entry, and loadRoundImage is a standalone helper that loads rounded
 * images through Glide.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.adapter.GridViewAdapter;
import com.cs090.android.activity.local_new.EatTuan.adapter.NowTasteAdapter;
import com.cs090.android.activity.local_new.EatTuan.info.GridViewData;
import com.cs090.android.activity.local_new.EatTuan.listener.OngotoEatDetail;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EatingTuanActivity extends BaseActivity {

	@BindView(R.id.gview)
	StationaryGridview gview;

	@BindView(R.id.listview)
	WrapContentListView listview;

	@BindView(R.id.scrollView1)
	PullToRefreshScrollView scrollview;

	/**
	 * Replaced from the application on every initData call; only its token is sent.
	 */
	private User user;
	/**
	 * Backing list of the grid adapter; the grid click listener indexes it by position, so it must
	 * stay the same list the grid shows.
	 */
	private List<GridViewData> pasts;
	private List<GridViewData> nows;
	/**
	 * Gson type for List<GridViewData>, built once in onCreate and reused when parsing both
	 * pastList and nowList.
	 */
	private Type topAdtype;
	private Gson gson;
	/**
	 * The share fields stay null until a reply carries a non-empty shareData object, and they keep
	 * their old values if a later reply omits it.
	 */
	private String sharetitle;
	private String sharedesc;
	private String sharepic;
	private String shareurl;
	private ShareDialog mShareDialog;
	private ShareData shareData;

	@OnClick(R.id.back)
	public void clickback() {
		finish();
	}

	/**
	 * 显示第三方分享的弹出菜单
	 */
	@OnClick(R.id.gengduo)
	public void clickgengduo() {
		// A new dialog is created on every tap, so showShareDialog finds mShareDialog already set
		// and skips its own creation branch.
		initDialog();
		showShareDialog();
	}

	/**
	 * 创建分享功能的弹出框
	 */
	private void initDialog() {
		mShareDialog = new ShareDialog(this);
		mShareDialog.init();
	}

	/**
	 * 弹出框处理
	 */
	private void showShareDialog() {
		if (mShareDialog == null) {
			mShareDialog = new ShareDialog(this);
			mShareDialog.init();
			mShareDialog.setOnDialogDismiss(new ShareDialog.OnDialogDismiss() {
				@Override
				public void onDismiss() {

				}
			});
		}
		mShareDialog.setLine_Share_Visibility(true);
		// A fresh ShareData is built on each show, so the dialog gets the share fields as they
		// stand at tap time.
		shareData = new ShareData();

		shareData.setShare_url(shareurl);
		shareData.setShare_type("web");
		shareData.setImg_url(sharepic);
		shareData.setShop_name(sharetitle);
		shareData.setShop_info(sharedesc);
		mShareDialog.setShareData(shareData);
		mShareDialog.show();
	}

	public void refreshComplete() {
		// Closes the pull indicator after a fixed 1000 ms delay; it does not wait for the reply to
		// the request that initData posted.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollview.onRefreshComplete();

			}

		}, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eating_tuan);
		ButterKnife.bind(this);

		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		// The anonymous TypeToken subclass keeps the generic element type, so Gson produces
		// GridViewData items rather than raw maps.
		topAdtype = new TypeToken<List<GridViewData>>() {
		}.getType();
		gson = Cs090Application.getInstance().getGson();
		initData();

		initScroll();

	}

	@SuppressWarnings("deprecation")
	private void initScroll() {
		// 获取此实例以设置自定义下拉刷新文本TypeFace
		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		scrollview.getLoadingLayoutProxy().setTextTypeface(tf);
		// Only pulling from the top is enabled; the labels set below belong to the bottom loading
		// layout.
		scrollview.setMode(Mode.PULL_FROM_START);
		// 为PullToRefresh布局的拉尖设置可绘制
		scrollview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		// 为PullToRefresh布局底部上拉设置自定义文本
		scrollview.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u53ef\u4ee5\u52a0\u8f7d\u66f4\u591a\u6570 \u636e...");
		scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d \u4e2d...");
		scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel("\u677e\u5f00\u7acb\u5373\u52a0\u8f7d\u66f4 \u591a\u6570\u636e");

		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			/***
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Re-posts the request; the adapters are replaced only when onSuccess handles the
				// reply.
				initData();
				refreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	private void initData() {

		JSONObject obj = new JSONObject();
		user = Cs090Application.getInstance().getUser_2();
		// Without a user no request is sent, so the screen keeps whatever it last showed.
		if (user != null) {
			try {
				// A JSONException here only leaves the token out; the request is still posted with
				// the object as it stands.
				obj.put("token", user.getToken());
			} catch (JSONException e) {
				Toast.makeText(this, "token\u9519\u8bef", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// Request code 0 is the case onSuccess switches on to parse this reply.
			postRequest("foretaste", "main", obj, 0);
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int requestCode) {
		super.onSuccess(json, requestCode);
		switch (requestCode) {
		case 0:
			String data = json.getData();
			JSONObject obj;
			try {
				obj = new JSONObject(data);
				// 获取过去已吃的数据
				if (obj.has("pastList")) {

					JSONArray array = obj.getJSONArray("pastList");
					// An empty pastList leaves both pasts and the current grid adapter unchanged.
					if (array.length() > 0) {
						pasts = gson.fromJson(array.toString(), topAdtype);
						GridViewAdapter adapter = new GridViewAdapter(this, pasts, gview);
						gview.setAdapter(adapter);
					}

				}
				if (obj.has("shareData")) {
					JSONObject objtem = obj.getJSONObject("shareData");
					// All four keys are read with getString, so if one is missing it throws, and
					// the rest of the parse is skipped, nowList included.
					if (objtem.length() > 0) {
						sharedesc = objtem.getString("shareDesc");
						sharepic = objtem.getString("sharePic");
						shareurl = objtem.getString("shareUrl");
						sharetitle = objtem.getString("shareTitle");
					}
				}
				// 获取正在吃的数组
				if (obj.has("nowList")) {
					JSONArray array = obj.getJSONArray("nowList");
					// An empty nowList makes the defaultbg view visible instead of binding an
					// adapter.
					if (array.length() > 0) {
						nows = gson.fromJson(array.toString(), topAdtype);
						NowTasteAdapter adapter = new NowTasteAdapter(nows, this);
						listview.setAdapter(adapter);
						adapter.setOngotoEatDetail(new OngotoEatDetail() {
							@Override
							public void ongotoEatDetail(LinearLayout linearLayout) {
							}
						});
					} else {
						findViewById(R.id.defaultbg).setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs whether or not parsing succeeded, and moves focus to the scroll view.
			scrollview.setFocusable(true);
			scrollview.setFocusableInTouchMode(true);
			scrollview.requestFocus();
			// The listener reads pasts at tap time, so it follows the latest parsed list, and it
			// passes the tapped item's tasteId and the fixed iswangqi extra to
			// EattuanDetailActivity.
			gview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(EatingTuanActivity.this, EattuanDetailActivity.class);
					intent.putExtra("tasteid", pasts.get(position).getTasteId());
					intent.putExtra("iswangqi", "wangqi");
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 加载圆角图片
	 */
	public static void loadRoundImage(final Context context, final int cornerRadius, String url, int resId, final ImageView imageView) {

		// Example: a cornerRadius of 12 gives each loaded bitmap 12-pixel rounded corners, while
		// the resId placeholder is shown unrounded until the bitmap arrives; DiskCacheStrategy.ALL
		// caches both the source and the transformed image.
		Glide.with(context).load(url).asBitmap().placeholder(resId).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
			@Override
			protected void setResource(Bitmap resource) {
				// The super call sets the plain bitmap first, and the rounded drawable then
				// replaces it on the same view.
				super.setResource(resource);
				RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
				circularBitmapDrawable.setCornerRadius(cornerRadius);
				imageView.setImageDrawable(circularBitmapDrawable);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the foreground; together with the call in
		// onCreate, the first display posts the request twice.
		initData();
	}
}
