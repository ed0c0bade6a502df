/*
 * Shows a set of images full screen in a swipeable pager, lets the user mark or unmark each one,
 * and returns the chosen images to the caller. The caller's intent supplies all images, the
 * already selected ids and items, and a 1-based starting position. onCreate builds empty state,
 * binds the views, then loads that data. The checkbox handlers keep selectedItemMap and keys in
 * step, and a Handler message redraws the checkbox and page counter after each page change. back
 * and submit hand the selected items back as an ArrayList, with a result code that tells which
 * button ended the page.
 */
package com.cs090.android.activity.chooseimage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bm.library.PhotoView;
import com.cs090.android.R;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.baseactivities.UIActivity;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.HackyViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 大图预览页面
 */
@SuppressWarnings("deprecation") 
public class PreViewImageActivity extends UIActivity {
	// 返回码标记
	public static final int PREVIEW_BACK = 2; // 图片浏览返回
	public static final int PREVIEW_FINISH = 3;// 图片浏览完成标记
	/**
	 * Message code handled by mHandler to redraw the checkbox and the page counter for
	 * currentIndex.
	 */
	private static final int REFRESH_IMAGE_NUM = 1;

	/** 图片预览的大图片 */
	private HackyViewPager viewPager;

	/** 显示当前图片位置 */
	private TextView indicator;

	/** 完成按钮 */
	private Button btn_submit;

	/**
	 * Shows whether the image on the current page is selected; its ticked state is reset from keys
	 * on each page change.
	 */
	private CheckBox checkBox;

	/** 图片预览的 上一部分 */
	private RelativeLayout top_layout;

	/** 图片预览的 尾巴部分 */
	private RelativeLayout bottom_layout;

	/** 当前显示的图片位置 */
	private int currentIndex;

	/** 所有图片的集合 */
	private ArrayList<ImageItem> imageItemList;

	/** 已选中的图片集合 */
	private Map<String, ImageItem> selectedItemMap;

	/** 图片详情适配器 */
	private MyPagerAdapter myPagerAdapter;

	/** 里面存放的是已经选中的图片ID 格式： id->位置 */
	private LinkedHashMap<String, String> keys;

	/** 刷新UI */
	private Handler mHandler = new Handler() {
		// Reads currentIndex and keys when the message runs, so it shows the page selected last;
		// for example index 0 of 5 images gives the text 1/5.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_IMAGE_NUM:
				// 当前图片
				ImageItem currentImageId = imageItemList.get(currentIndex);
				// 刷新CheckBox状态
				refreshCheckboxState(keys.containsKey(currentImageId.getImageId()));
				indicator.setText(((currentIndex + 1) + "/" + imageItemList.size()));

				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previewimage);
		// Order matters: init creates the adapter and the selected map, initView binds the views,
		// and initData then fills them; running them in another order would reach fields that are
		// still null.
		init();
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name so the statistics library
		// can time the visit.
		StatService.onPageEnd(this, "预览大图");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "预览大图");
	}

	/**
	 * 初始化
	 */
	private void init() {
		myPagerAdapter = new MyPagerAdapter();
		imageItemList = new ArrayList<ImageItem>();
		selectedItemMap = new LinkedHashMap<String, ImageItem>();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		Typeface type = StrUtils.getIconTypeface(this);
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		indicator = (TextView) findViewById(R.id.title);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		TextView textview1 = (TextView) findViewById(R.id.textView1);
		TextView back = (TextView) findViewById(R.id.back_btn);
		back.setTypeface(type);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so negating it passes the state from
				// before the click, which setCheckboxState expects.
				setCheckboxState(!checkBox.isChecked());

			}
		});
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label does not toggle the box, so its current state is already the
				// state before the tap.
				setCheckboxState(checkBox.isChecked());
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		/** 所有图片集合 */
		imageItemList = intent.getParcelableArrayListExtra("images");
		String[] key = intent.getStringArrayExtra("keys");
		ArrayList<ImageItem> images = intent
				.getParcelableArrayListExtra("selectimages");
		Log.i("TAG", "已选中的图片数量" + images.size());
		/** 当前图片位置 */
		currentIndex = intent.getIntExtra("position", 1) - 1;
		/** 选中图片个数 */
		int length = key.length;
		keys = new LinkedHashMap<String, String>();
		// keys and selectimages are read in parallel, so the ith id is paired with the ith item;
		// images must hold at least as many entries as key.
		for (int i = 0; i < length; i++) {
			keys.put(key[i], "" + i);
			selectedItemMap.put(key[i], images.get(i));
		}

		// 初始化Adapter列表
		myPagerAdapter.setDatas(imageItemList);

		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		refreshSubmitButtonStatus(length);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// The refresh goes through the Handler, so the counter and checkbox update after
				// this callback returns.
				mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Draws the counter and checkbox for the starting page, since no page change event fires
		// for it.
		mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);

	}

	/**
	 * 刷新复选框状态
	 * 
	 * @param isSelect
	 */
	private void refreshCheckboxState(boolean isSelect) {
		checkBox.setChecked(isSelect);
	}

	/**
	 * 设置checkBox状态
	 * 
	 * @param isCheck
	 */
	private void setCheckboxState(boolean isCheck) {
		// isCheck is the box's state before the user's tap: false means the image is being added,
		// true means it is being removed.
		ImageItem currentImage = imageItemList.get(currentIndex);
		String currentImageId = currentImage.getImageId();
		// With nine already selected, adding is refused and the box is reset to unticked; removing
		// is still allowed at the limit.
		if (selectedItemMap.size() == 9
				&& isCheck == false) {
			// 提示不能在选了
			Toast.makeText(this,
					"最多只能选择9张图片",
					Toast.LENGTH_SHORT).show();
			refreshCheckboxState(isCheck);
			return;
		}
		if (isCheck == false) {
			selectedItemMap.put(currentImageId, currentImage);
			keys.put(currentImageId, "" + currentIndex);
		} else {
			selectedItemMap.remove(currentImageId);
			keys.remove(currentImageId);
		}
		// The box ends in the opposite of the state before the tap, and the button count is taken
		// from keys, which changes together with selectedItemMap.
		refreshCheckboxState(!isCheck);

		refreshSubmitButtonStatus(keys.size());
	}

	/**
	 * 刷新提交按钮状态
	 * 
	 * @param length
	 */
	private void refreshSubmitButtonStatus(int length) {
		// For example, 3 selected shows 完成(3/9); zero shows the label without a count.
		if (length > 0) {
			btn_submit.setText("完成" + "(" + length + "/9)");
		} else {
			btn_submit.setText("完成");
		}

	}

	protected void back() {
		Intent intent = new Intent();
		// selectedItemMap is a LinkedHashMap, so the list keeps the order in which images were
		// selected, starting with those passed in.
		Collection<ImageItem> c = selectedItemMap.values();
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (ImageItem i : c) {
			list.add(i);
		}
		intent.putParcelableArrayListExtra("selectItemMap", list);
		// PREVIEW_BACK tells the caller the user left with the back button, and the result still
		// carries the current selection.
		this.setResult(PREVIEW_BACK, intent);
		this.finish();
	}

	protected void submit() {
		Collection<ImageItem> c = selectedItemMap.values();
		int len = c.size();
		if (len == 0) {
			setCheckboxState(checkBox.isChecked());
			submit();
		} else {
			Intent intent = new Intent();
			ArrayList<ImageItem> list = new ArrayList<ImageItem>();
			for (ImageItem i : c) {
				list.add(i);
			}
			intent.putParcelableArrayListExtra("selectItemMap", list);
			// PREVIEW_FINISH marks the selection as confirmed and uses the same extra as back().
			this.setResult(PREVIEW_FINISH, intent);
			this.finish();
		}
	}

	/**
	 * Creates one zoomable PhotoView per image on demand and removes it when the pager drops the
	 * page; datas must be set before the adapter is attached.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		ArrayList<ImageItem> datas;

		public void setDatas(ArrayList<ImageItem> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be rebuilt when the adapter is notified of a change.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.enable();
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setLayoutParams(params);
			photoView.setOnClickListener(photoTapListener);
			ImageItem item = datas.get(position);

			String path = item.getImagePath();
			if (path.startsWith("http")) {
				ImageLoader.loadBigImag(PreViewImageActivity.this, photoView,
						path);
			} else {
				ImageLoader.loadBigImag(PreViewImageActivity.this, photoView,
						"file://" + path);
			}

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
	}

	/**
	 * Tapping an image shows or hides both bars together, using the top bar's visibility as the
	 * state.
	 */
	private View.OnClickListener photoTapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (top_layout.getVisibility() == RelativeLayout.GONE) {
				top_layout.setVisibility(RelativeLayout.VISIBLE);
				bottom_layout.setVisibility(RelativeLayout.VISIBLE);
			} else {
				top_layout.setVisibility(RelativeLayout.GONE);
				bottom_layout.setVisibility(RelativeLayout.GONE);
			}
		}
	};

}
