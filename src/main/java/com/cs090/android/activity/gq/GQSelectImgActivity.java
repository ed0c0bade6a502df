/*
 * Lets the user pick up to maxNum pictures from the device albums, or take one new photo, and
 * returns the result to the calling activity. onCreate reads the limit and the already chosen
 * pictures, then makeDir loads the album list and fills the grid. gridPicList always starts with a
 * null entry that the grid adapter draws as the camera tile; the other cells are the current
 * album's pictures. Checkbox clicks add or remove entries in selectItemMap and post a message so
 * mHandler refreshes the counter. Submit returns selectItemMap's values, while a finished camera
 * shot returns the single new picture at once.
 */
package com.cs090.android.activity.gq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.AlbumHelper;
import com.cs090.android.activity.chooseimage.ImageBucket;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.WuTools;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片
 * 
 * 选择图片的主界面，显示所有的选择图片界面
 * 
 */
public class GQSelectImgActivity extends Activity implements OnClickListener {
	/**
	 * Message code sent by every grid checkbox click; mHandler answers it by rewriting the
	 * selected-count text.
	 */
	private static final int RESET_SELECT_IMG_COUNT = 1;

	/**
	 * Request code for the camera intent; onActivityResult acts only on this code.
	 */
	private static final int PHOTOGRAPH = 3;

	private Button skipBtn;

	/** 显示已选图片数量的控件 */
	private TextView selectNum;

	/** 相册选择组件 */
	private Button bucketBtn;

	/** 提交选中设置图片 组件 */
	private Button submitBtn;

	/** 图片宫格框架 组件 */
	private GridView gridView;

	/** 宫格框架适配器 */
	private SelectImageGridViewAdapter gridAdapter;

	/** 相册选择弹窗适配器 */
	private MyBucketAdapter mBucketAdapter;

	/** 相册分类列表框架 */
	private List<ImageBucket> bucketList;

	/** 当前的相册 */
	private ImageBucket bucket;

	/** 图片宫格列表集合 */
	private ArrayList<ImageItem> gridPicList = new ArrayList<ImageItem>();

	/** 图片宫格列表集合(用于宫格列表刷新) */
	private ArrayList<ImageItem> imageItemList = new ArrayList<ImageItem>();
	/**
	 * Built once on the first showpopupWindow call and reused on every later call.
	 */
	private Dialog bucketDialog;

	/** 编辑页，已经选中的图片的Map（key-图片的image_id） */
	private Map<String, ImageItem> selectedItemMap = new LinkedHashMap<String, ImageItem>();

	/** 选中并且未提交的图片集合 */
	private Map<String, ImageItem> selectItemMap = new LinkedHashMap<String, ImageItem>();

	/**
	 * Target file for the camera shot. It is saved in onSaveInstanceState and restored in
	 * onCreate, so the path is still known if the activity is recreated while the camera runs.
	 */
	private String tempPhotoPath;

	/**
	 * onCreate overwrites this with bundle.getInt("maxNum"), which gives 0 when the key is absent;
	 * a limit of 0 blocks both the camera tile and every checkbox.
	 */
	private int maxNum = 6;

	/**
	 * Side length in pixels of each square grid cell, set in initView and read by the grid adapter
	 * when it inflates cells.
	 */
	private int columnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image2);
		// The bundle is non-null only on recreation, and then it carries the path written by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		maxNum = bundle.getInt("maxNum");
		if (bundle.containsKey("selectPicList")) {
			ArrayList<ImageItem> imageItems = bundle
					.getParcelableArrayList("selectPicList");
			// Null entries are removed in place; index-- makes the loop check again the element
			// that shifted into the freed slot. For [a, null, null, b], both nulls go and [a, b]
			// is left.
			for (int index = 0; index < imageItems.size(); index++) {
				if (imageItems.get(index) == null) {
					imageItems.remove(index);
					index--;
				}
			}
			initSelectedItemMap(imageItems);
		}

		initView();
		makeDir();
	}

	/**
	 * Keys each passed picture by its image id, or by "temp_" plus a counter when the id is empty.
	 * The counter starts at the current time and rises for every item, so with a start of 1000 the
	 * second item gets temp_1002 if it has no id. A temp key never equals the key a grid cell
	 * builds from an image id, so such pictures are never shown as checked. Duplicate ids keep one
	 * entry with the last item.
	 */
	private void initSelectedItemMap(ArrayList<ImageItem> selectedPicList) {
		selectedItemMap.clear();
		if (selectedPicList != null) {
			long tempImageId = System.currentTimeMillis();
			for (ImageItem imageItem : selectedPicList) {
				tempImageId++;
				if (StrUtils.areNotEmpty(imageItem.getImageId())) {
					selectedItemMap.put(imageItem.getImageId(), imageItem);
				} else {
					selectedItemMap.put("temp_" + tempImageId, imageItem);
				}
			}
		}
	}

	/**
	 * 初始化组件信息和事件绑定
	 * 
	 */
	private void initView() {
		bucketBtn = (Button) findViewById(R.id.bucket_btn);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		skipBtn = (Button) findViewById(R.id.skip_btn);
		selectNum = (TextView) findViewById(R.id.select_count_textview);
		gridView = (GridView) findViewById(R.id.gridview);
		bucketBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);

		int disWidth = ScreenUtil.GetScreenWidth(this);
		// Worked example: with a screen width of 1080 and dip2px results of 108 and 30,
		// columnWidth is (1080 - 108 - 30) / 3 = 314; the integer division drops any remainder.
		int margin = ScreenUtil.dip2px(this, 12 * 3);
		int padding = ScreenUtil.dip2px(this, 10);
		columnWidth = (disWidth - margin - padding) / 3;
		gridView.setColumnWidth(columnWidth);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the camera placeholder at position 0 reacts to item clicks; picture cells
				// are selected through their checkboxes.
				if (position == 0 && gridPicList.get(0) == null) {
					// The limit counts only selectItemMap; pictures passed in through
					// selectedItemMap are not included.
					if (selectItemMap.size() < maxNum) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String path = WuTools
									.getCacheDirectory(GQSelectImgActivity.this)
									+ File.separator
									+ "CS090"
									+ "/PIC"
									+ File.separator;
							WuTools.createFileNomedia(path);
							// The file name is the current time in milliseconds, so each shot gets
							// a new file.
							String local_filename = System.currentTimeMillis()
									+ ".jpg";
							// 照片的原始资源地址
							tempPhotoPath = path + local_filename;
							Intent intent = new Intent();
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
							// With EXTRA_OUTPUT the camera writes to this file, and
							// onActivityResult later reads the path from tempPhotoPath rather than
							// from the returned intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(tempPhotoPath)));
							startActivityForResult(intent, PHOTOGRAPH);
						} else {
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(GQSelectImgActivity.this, "请插入存储卡",
									0).show();
						}
					} else {
						Toast.makeText(GQSelectImgActivity.this,
								"最多只能选择 " + maxNum + " 张图", 0).show();
					}
				}

			}
		});
	}

	/**
	 * 创建相册数据
	 * 
	 */
	private void makeDir() {
		// The order matters: bucketList must be loaded before the bucket adapter and setImgDir
		// read it, and setImgDir fills gridPicList before the grid adapter is attached.
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		bucketList = helper.getImagesBucketList(true);
		mBucketAdapter = new MyBucketAdapter(0);
		setImgDir(0);
		gridAdapter = new SelectImageGridViewAdapter(gridPicList);
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * 切换相册
	 * 
	 * @param index
	 */
	private void setImgDir(int index) {
		// When no album is found, a placeholder bucket is added so that bucketList.get(index)
		// below has an element.
		if (bucketList.isEmpty()) {
			ImageBucket temp = new ImageBucket();
			temp.setBucketId("1");
			temp.setBucketName("所有照片");
			temp.setCount(1);
			bucketList.add(temp);
		}
		bucket = bucketList.get(index);
		
		Log.i("TAG", "BucketId" +bucket.getBucketId() );
		
		bucketBtn.setText(bucket.getBucketName());
		// The album's pictures are copied into imageItemList, and resetGridViewList rebuilds
		// gridPicList from that copy.
		imageItemList.clear();
		imageItemList.addAll(bucket.getImageList());
		resetGridViewList();
	}

	/**
	 * 重置拍照相册数据，第一格留给拍照
	 */
	private void resetGridViewList() {
		gridPicList.clear();
		// The null at index 0 is the camera tile, so the album picture i sits at grid position i +
		// 1. Both the click listener and getItemViewType depend on this slot.
		gridPicList.add(null);
		gridPicList.addAll(imageItemList);
	}

	@Override
	public void onClick(View v) {
		int clkid = v.getId();
		if (clkid == R.id.submit_btn) {// 完成
			// With nothing selected, finish is called without setResult, so the caller receives
			// RESULT_CANCELED.
			if (selectItemMap.size() > 0) {
				finishSelectImage();
			} else {
				finish();
			}
		} else if (clkid == R.id.bucket_btn) {// 切换相册
			showpopupWindow();
		}
	}

	private void showpopupWindow() {
		if (bucketDialog == null) {
			bucketDialog = new Dialog(this, R.style.FullHeightDialog);
			bucketDialog.setCancelable(true);
			bucketDialog.setContentView(R.layout.popupwindow_bucket_list);

			ListView listView = (ListView) bucketDialog
					.findViewById(R.id.list_view);
			listView.setAdapter(mBucketAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The selected row is marked before the grid is rebuilt and the dialog closed,
					// so the radio state is correct the next time the reused dialog opens.
					mBucketAdapter.setSelectedIndex(position);
					mBucketAdapter.notifyDataSetChanged();
					refreshGridView(position);
					bucketDialog.dismiss();
				}
			});

			Window window = bucketDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			lp.width = LayoutParams.MATCH_PARENT;// 宽度
			lp.height = LayoutParams.WRAP_CONTENT;// 高度
			window.setAttributes(lp);
		}
		bucketDialog.show();
	}

	/**
	 * 切换相册之后重置宫格
	 * 
	 * @param position
	 */
	protected void refreshGridView(int position) {
		// setImgDir changes gridPicList in place, and the adapter reads that same list, so
		// notifying it is enough to redraw.
		setImgDir(position);
		gridAdapter.notifyDataSetChanged();

	}

	/**
	 * 返回选中的图片并关闭页面
	 */
	private void finishSelectImage() {
		Intent intent = new Intent();
		// Only pictures newly checked here are returned, in click order because selectItemMap is a
		// LinkedHashMap; the ones passed in through selectedItemMap are left out.
		intent.putParcelableArrayListExtra("selectPicList",
				getSelectPicList(selectItemMap));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Copies the map's values in iteration order; the parameter hides the field of the same name.
	 */
	private ArrayList<ImageItem> getSelectPicList(
			Map<String, ImageItem> selectItemMap) {
		ArrayList<ImageItem> selectPicList = new ArrayList<ImageItem>();

		for (ImageItem imageItem : selectItemMap.values()) {
			selectPicList.add(imageItem);
		}

		return selectPicList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TAG", "SelectImageActivity resultCode");
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case PHOTOGRAPH:
				Log.i("TAG", "SelectImageActivity onActivityResult");
				
				// A camera shot ends the screen right away: a new item with a time-based id and
				// the saved path is stored in shared preferences under "imgId" and "imgPath" and
				// returned as the "photograph" extra. Other request codes and results other than
				// RESULT_OK leave the screen open.
				ImageItem imageItem = new ImageItem();
				imageItem.setImageId("" + System.currentTimeMillis());
				imageItem.setImagePath(tempPhotoPath);
				SharedprefUtil.saveString(this, "imgId", imageItem.getImageId());
				SharedprefUtil.saveString(this, "imgPath", imageItem.getImagePath());
				
				Intent intent = new Intent();
				intent.putExtra("photograph", imageItem);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度统计
		StatService.onPageStart(GQSelectImgActivity.this, "选择图片");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPageEnd(GQSelectImgActivity.this, "选择图片");
	}

	/**
	 * 适配选择相册列表
	 */
	private class MyBucketAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * -1 would mean no row is marked; the constructor sets 0 to match setImgDir(0) in makeDir.
		 */
		private int selectedIndex = -1;

		public MyBucketAdapter(int mIndex) {
			selectedIndex = mIndex;
			inflater = getLayoutInflater();
		}

		/**
		 * 选中相册
		 * 
		 * @param index
		 */
		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		@Override
		public int getCount() {
			return bucketList.size();
		}

		@Override
		public ImageBucket getItem(int position) {
			return bucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ImageBucket each = getItem(position);

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_select_image_list_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.name = (TextView) convertView
						.findViewById(R.id.name_textview);
				holder.count = (TextView) convertView
						.findViewById(R.id.count_textview);
				holder.checkedRadioBtn = (RadioButton) convertView
						.findViewById(R.id.checked_radio_btn);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The album's first picture is its cover; an empty album clears the image so a
			// recycled row does not show an old cover.
			if (!each.getImageList().isEmpty()) {
				ImageLoader.setImage(GQSelectImgActivity.this, holder.imageView, StrUtils.getLocalUrl(each.getImageList().get(0).getImagePath()));
			} else {
				holder.imageView.setImageDrawable(null);
			}
			holder.name.setText(each.getBucketName());
			holder.count.setText("" + each.getCount() + "张照片");

			if (selectedIndex == position) {
				holder.checkedRadioBtn.setChecked(true);
			} else {
				holder.checkedRadioBtn.setChecked(false);
			}

			// The divider is hidden on the last row only.
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
			TextView name;
			TextView count;
			RadioButton checkedRadioBtn;
			View line;
		}

	}

	/**
	 * 适配选择图片宫格
	 */
	private class SelectImageGridViewAdapter extends BaseAdapter {
		private static final int TYPE_MAIN = 0;
		private static final int TYPE_PHOTOGRAPH = 1;
		private static final int TYPE_COUNT = 2;
		private LayoutInflater inflater;

		/**
		 * The list argument is not kept; getCount and getItem read the gridPicList field directly.
		 */
		public SelectImageGridViewAdapter(List<ImageItem> list) {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return gridPicList.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return gridPicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep recycled camera tiles and picture cells apart, and
			// getViewTypeCount must return this same count.
			return position == 0 ? TYPE_PHOTOGRAPH : TYPE_MAIN;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder gridHolder = null;
			PhotoHolder photoHodler = null;
			// This is null for position 0 and is used only on the TYPE_MAIN path.
			ImageItem imageItem = getItem(position);
			int type = getItemViewType(position);

			if (convertView == null) {
				switch (type) {
				case TYPE_MAIN:
					convertView = inflater.inflate(
							R.layout.activity_select_image_grid_item, null);
					gridHolder = new GridHolder();
					gridHolder.imageView = (ImageView) convertView
							.findViewById(R.id.grid_image);
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) gridHolder.imageView
							.getLayoutParams();
					// Makes each picture cell a columnWidth square so three fit across a row.
					param.height = columnWidth;
					param.width = columnWidth;
					gridHolder.imageView.setLayoutParams(param);
					gridHolder.checkBox = (CheckBox) convertView
							.findViewById(R.id.checkbox);
					convertView.setTag(gridHolder);
					break;
				case TYPE_PHOTOGRAPH:
					convertView = inflater
							.inflate(
									R.layout.activity_select_image_grid_item_take_photo,
									null);
					photoHodler = new PhotoHolder();
					photoHodler.line_take = (LinearLayout) convertView
							.findViewById(R.id.line_take);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoHodler.line_take
							.getLayoutParams();
					// Gives the camera tile the same square size as the picture cells.
					params.width = columnWidth;
					params.height = columnWidth;
					convertView.setTag(photoHodler);
					break;
				}
			} else
				switch (type) {
				case TYPE_MAIN:
					gridHolder = (GridHolder) convertView.getTag();
					break;
				case TYPE_PHOTOGRAPH:
					photoHodler = (PhotoHolder) convertView.getTag();
					break;
				}
			if (type == TYPE_MAIN) {
				ImageLoader.setImage(GQSelectImgActivity.this, gridHolder.imageView, StrUtils.getLocalUrl(imageItem.getImagePath()));
				// Pictures chosen before this screen opened are shown checked and locked. Keys are
				// built with "" + id, so a null id becomes the key "null".
				if (selectedItemMap.get("" + imageItem.getImageId()) != null) {
					gridHolder.checkBox.setChecked(true);
					gridHolder.checkBox.setEnabled(false);
				} else {
					// Enabling again is needed because a recycled view may still be locked from
					// the picture it last showed.
					gridHolder.checkBox.setEnabled(true);

					if (selectItemMap.get("" + imageItem.getImageId()) != null) {
						gridHolder.checkBox.setChecked(true);
					} else {
						gridHolder.checkBox.setChecked(false);
					}

					// A new listener is set at every bind, so it always works on the picture this
					// view now shows.
					gridHolder.checkBox.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Toggle rule: a checked picture is removed; otherwise it is refused
							// once selectItemMap holds maxNum entries, and added if not. With
							// maxNum 6 and 6 chosen, a seventh click shows the toast and unchecks
							// the box. The checkbox state is set explicitly each time so it
							// matches the map.
							if (selectItemMap.get("" + imageItem.getImageId()) != null) {
								((CheckBox) v).setChecked(false);
								selectItemMap.remove("" + imageItem
										.getImageId());
							} else if (selectItemMap.size() >= maxNum) {
								Toast.makeText(GQSelectImgActivity.this,
										"最多只能选择 " + maxNum + " 张图", 0).show();
								((CheckBox) v).setChecked(false);
							} else {
								((CheckBox) v).setChecked(true);
								selectItemMap.put("" + imageItem.getImageId(),
										imageItem);
							}
							// The counter is updated through the handler, which posts the change
							// to the main thread's queue.
							mHandler.sendEmptyMessage(RESET_SELECT_IMG_COUNT);
						}
					});

				}
			}

			return convertView;
		}

		private class GridHolder {
			ImageView imageView;
			CheckBox checkBox;
		}

		private class PhotoHolder {
			LinearLayout line_take;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so it handles messages on the main
	 * looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_SELECT_IMG_COUNT:
				// Shows only the size of selectItemMap; until the first click the text is whatever
				// the layout sets.
				selectNum.setText("" + selectItemMap.size());
				break;
			}
		}

	};
}
