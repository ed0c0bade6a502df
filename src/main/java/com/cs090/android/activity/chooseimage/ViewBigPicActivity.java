/*
 * Shows a swipeable full-screen gallery of images passed in the launching Intent, either as a
 * string array of paths or URLs under the Attachment category (with optional low-resolution URLs)
 * or as a parcelable ImageItem list. currentPosition tracks the visible page; the page listener
 * updates it, and mHandler shows it in the title as "n/total". Saving runs over EventBus: the save
 * button checks storage permission and posts GetWebImg, whose async handler downloads the current
 * image, copies it to a download folder and posts ToastEvent back to the main thread. A long press
 * captures the window, tries to read a QR code from it and offers to act on the decoded text.
 */
package com.cs090.android.activity.chooseimage;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bm.library.PhotoView;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.commom.ItemLongClickedPopWindowone;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.baseactivities.UIActivity;
import com.cs090.android.listenner.ImageDownLoadCallBack;
import com.cs090.android.netcore.DownLoadImage;
import com.cs090.android.netcore.DownLoadImageService;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 展示图片大图
 */
public class ViewBigPicActivity extends UIActivity {
	private int type;
	/**
	 * This activity posts its private event types to the shared default bus, so the handlers below
	 * receive them only while registered between onCreate and onDestroy.
	 */
	private EventBus eventBus = EventBus.getDefault();

	private TextView btn_back; // 返回按钮
	private Button btn_delete; // 保存图片按钮
	private TextView mid_text; // 标题
	/**
	 * Index of the visible page; it starts at the CURRENTPOSTION extra, changes on each page
	 * selection and picks the image to download.
	 */
	private int currentPosition;
	private MyPagerAdapter myPagerAdapter;
	private ViewPager viewPager;
	/**
	 * Message code that makes mHandler redraw the title counter.
	 */
	private static final int REFRESH_IMAGE_NUM = 1;
	public static final String CURRENTPOSTION = "CurrentPostion";
	/**
	 * Used both as the Intent category that selects the string-array input and as the extra key
	 * holding that array.
	 */
	public static final String CATEGORY_ATTACHMENT = "Attachment";
	/**
	 * Also used as both a category and an extra key, read only together with the attachment array.
	 */
	public static final String CATEGORY_LOWRES = "lowres";
	public static final String CATEGORY_IMAGEITEM = "ImageItem";
	private ArrayList<ImageItem> imageItems;
	private RelativeLayout top_layout;
	public static final int REQUESTCODE = 100;
	public final static int WRITE = 2;
	public final static int READ = 4;
	private List<ResolveInfo> mAllApps;
	private PackageManager mPackageManager;
	public static final String TYPE = "type";
	/**
	 * Last QR decode result from a long press; null when nothing was found, and read later by the
	 * popup's click listener.
	 */
	private Result re;
	private ItemLongClickedPopWindowone itemLongClickedPopWindow;
	/**
	 * Low-resolution URLs matched to imageItems by index; one is used as a preview only when an
	 * entry exists at that position.
	 */
	private String [] lowResurl;
	/**
	 * Checked in onRequestPermissionsResult to recognise the storage request.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_viewbigimage);
		// Registration must come before any post so the onEvent handlers below receive GetWebImg
		// and ToastEvent.
		eventBus.register(this);
		// Order matters: init creates the adapter and initView finds the views before initData
		// gives the adapter its data and sets it on the pager.
		init();
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "浏览大图");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same label, so each visible span of the page
		// is recorded.
		StatService.onPageStart(this, "浏览大图");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	private void init() {
		myPagerAdapter = new MyPagerAdapter();

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		btn_back = ((TextView) findViewById(R.id.back_btn));
		mid_text = ((TextView) findViewById(R.id.title));
		btn_delete = (Button) findViewById(R.id.btn_delete);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		Typeface typeface = StrUtils.getIconTypeface(ViewBigPicActivity.this);
		btn_back.setTypeface(typeface);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Despite its name, btn_delete is the save button: it shows the download icon and starts
		// the permission check that leads to saving.
		btn_delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_image_download));
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSDCardPermission();
			}
		});
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	
	/**
	 * 检查SD卡读写权限
	 */
	private void checkSDCardPermission() {
		// Without write permission the download waits for onRequestPermissionsResult; with it,
		// GetWebImg is posted at once.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			// 下载
			eventBus.post(new GetWebImg());
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// The category, not the presence of the extra, picks the input format; each string becomes
		// an ImageItem whose id is its index, e.g. three strings give ids "0", "1", "2".
		if (intent.hasCategory(CATEGORY_ATTACHMENT)) {
			String[] imgs = intent.getStringArrayExtra(CATEGORY_ATTACHMENT);
			int length = imgs.length;
			imageItems = new ArrayList<ImageItem>();
			for (int i = 0; i < length; i++) {
				ImageItem item = new ImageItem();
				item.setImageId(i + "");
				item.setImagePath(imgs[i]);
				imageItems.add(item);
			}
			if(intent.hasCategory(CATEGORY_LOWRES)){
				lowResurl = intent.getStringArrayExtra(CATEGORY_LOWRES);
			}
		} else {
			imageItems = intent.getParcelableArrayListExtra(CATEGORY_IMAGEITEM);
		}

		// Defaults to 0 when the extra is absent.
		currentPosition = intent.getIntExtra(CURRENTPOSTION, 0);

		myPagerAdapter.setDatas(imageItems);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		// Draws the first counter; 1 is REFRESH_IMAGE_NUM, e.g. position 2 of five images shows
		// "3/5".
		mHandler.sendEmptyMessage(1);
		setuplistenner();
	}



	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 请求被中断时结果为空
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0) {

			// Only the first result is read since one permission was requested; a grant starts the
			// same download as the direct path.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				eventBus.post(new GetWebImg());
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				//用户彻底拒绝授予权限，一般会提示用户进入设置权限界面
				Toast.makeText(this, "获取SD卡读写权限失败，请到应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
			} else {
				//用户拒绝授予权限
				showcheckSdCardAgain();
			}
		}
	}

	/**
	 * 提示需要SD卡读写权限
	 */
	private void showcheckSdCardAgain() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("保存图片需要SD卡读写权限，请赋予该权限。")
				.setPositiveButton(
						"赋予",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Asks the system again through the same check, so a grant still
								// ends in a download.
								checkSDCardPermission();
							}
						})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the title update runs on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_IMAGE_NUM:
				mid_text.setText((currentPosition + 1) + "/"
						+ imageItems.size());
				break;

			default:
				break;
			}
		}

	};



	private void setuplistenner() {
		// Keeps currentPosition in step with the visible page so the counter and the download both
		// use the page the user sees.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	
	/**
	 * Empty marker event; posting it asks for the current page's image to be saved.
	 */
	@SuppressWarnings("unused")
	private class  GetWebImg{
		
	}
	/**
	 * Carries the saved file path from the download callback to the main thread.
	 */
	@SuppressWarnings("unused")
	private class ToastEvent{
		String fileName;

		public ToastEvent(String fileName) {
			this.fileName = fileName;
		}
	}

	/**
	 * The onEventAsync name makes EventBus call this on a background thread; the image is chosen
	 * from currentPosition at that moment.
	 */
	public void  onEventAsync(GetWebImg event){
		ImageItem item = imageItems.get(currentPosition);
		String picurl = item.getImagePath();
		DownLoadImageService downLoadImageService = new DownLoadImageService(this, picurl,
				new ImageDownLoadCallBack() {
					@Override
					public void onDownLoadSuccess(File file) {
						// Builds a name from the current time to the second, e.g. a save at
						// 14:30:05 ends in 143005.jpg under SDPATH/download/.
						String destFileName = FileUtils.SDPATH + "download/cs090_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
						FileUtils.copyFile(file,destFileName, true);
						// The toast goes through ToastEvent, which the bus delivers on the main
						// thread whatever thread runs this callback.
						eventBus.post(new ToastEvent(destFileName));
					}

					@Override
					public void onDownLoadFailed() {
						// The failure toast is sent to the UI thread directly instead of through
						// the bus.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ViewBigPicActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
		// The service is queued, not run here; its callbacks fire when it completes.
		DownLoadImage.runOnQueue(downLoadImageService);
	}

	/**
	 * Event carrying a bitmap to save; its handler recycles the bitmap afterwards, so the sender
	 * must not use it again.
	 */
	@SuppressWarnings("unused")
	private class SaveBmp {
		Bitmap bmp;

		public SaveBmp(Bitmap bmp) {
			this.bmp = bmp;
		}
	}
	public void onEventMainThread(ToastEvent event){
		Toast.makeText(this, "保存成功:"+event.fileName, Toast.LENGTH_LONG).show();
	}
	public void onEventMainThread(SaveBmp event){
		Bitmap bmp = event.bmp;
		
		try {
			Utils.downloadImg(bmp, ViewBigPicActivity.this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even when saving throws, since the exception is caught and only printed.
		bmp.recycle();
	}

	private class MyPagerAdapter extends PagerAdapter {
		ArrayList<ImageItem> datas;

		public void setDatas(ArrayList<ImageItem> datas) {
			this.datas = datas;
		}

		/**
		 * setDatas must be called before the pager asks for the count.
		 */
		public int getCount() {
			return datas.size();
		}

		/**
		 * instantiateItem returns the PhotoView itself as the page key, so an identity check is
		 * enough.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
			// keeping old views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			String path = datas.get(position).getImagePath();
			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A tap on the image closes the gallery.
			photoView.setOnClickListener(photoTapListener);
			// Returning false leaves touch events to the PhotoView; downX and downY keep only
			// the last touch point.
			photoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					downX = (int) event.getX();
					downY = (int) event.getY();
					return false;
				}
			});
			photoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 截取当前窗口并尝试识别其中的二维码
					int w = getWindow().getDecorView().getRootView().getWidth();
					int h = getWindow().getDecorView().getRootView().getHeight();
					Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					View view = getWindow().getDecorView().getRootView();
					// The drawing cache captures what is on screen, including the image at its
					// current zoom; it is turned off again after decoding.
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();
					Bitmap temBitmap = view.getDrawingCache();
					// One ARGB int per pixel with row stride w, e.g. a 1080x1920 window fills
					// 2,073,600 ints.
					int[] data = new int[w * h];
					temBitmap.getPixels(data, 0, w, 0, 0, w, h);
					RGBLuminanceSource source = new RGBLuminanceSource(w, h, data);
					BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
					QRCodeReader reader = new QRCodeReader();
					// Cleared first so a failed decode leaves no result from an earlier press;
					// each of the three decode failures leaves it null.
					re = null;
					try {
						re = reader.decode(bitmap);
					} catch (NotFoundException e1) {

						e1.printStackTrace();
					} catch (ChecksumException e1) {

						e1.printStackTrace();
					} catch (FormatException e1) {

						e1.printStackTrace();
					}
					// The popup is shown whether or not a code was found; only with a result does
					// its decode item get a click action.
					itemLongClickedPopWindow = new ItemLongClickedPopWindowone(ViewBigPicActivity.this, 5, ScreenUtil.dip2px(ViewBigPicActivity.this, 120), ScreenUtil.dip2px(ViewBigPicActivity.this, 45));
					itemLongClickedPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					if (re != null) {
						itemLongClickedPopWindow.getView(R.id.item_longclicked_decode_pop).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The decoded text is matched by prefix against fixed app schemes;
								// a match launches the app whose package contains the given name,
								// and any other text opens in the in-app web view marked as coming
								// from a QR scan.
								if (re.getText().indexOf("wechat://") == 0) {
									openApp("com.tencent.mm");
									finish();
								} else if (re.getText().indexOf("openApp.jdMobile://") == 0) {
									openApp("com.jingdong.app.mall");
									finish();
								} else if (re.getText().indexOf("taobao://") == 0) {
									openApp("com.taobao.taobao");
									finish();
								} else if (re.getText().indexOf("sinaweibo://") == 0) {
									openApp("com.sina.weibo");
									finish();
								} else if (re.getText().indexOf("dianping://") == 0) {
									openApp("com.dianping.v1");
									finish();
								} else if (re.getText().indexOf("mqq://") == 0) {
									openApp("com.tencent.mobileqq");
									finish();
								}else if(re.getText().indexOf("alipay:")==0){
									openApp("com.eg.android.AlipayGphone");
									finish();
								}else{
									Intent i = new Intent(ViewBigPicActivity.this, AppWebView.class);
									i.putExtra("url", re.getText());
									i.putExtra("isFromQR", true);
									startActivity(i);
									finish();
									itemLongClickedPopWindow.dismiss();
								}

							}
						});
					}

					view.setDrawingCacheEnabled(false);
					// Returning true consumes the long press so no click follows it.
					return true;
				}
			});
			photoView.enable();
			if (path.startsWith("http")) {
				if(lowResurl!=null && lowResurl.length>position){
					ImageLoader.loadBigImag(ViewBigPicActivity.this, photoView, path, lowResurl[position]);
				}else{
					ImageLoader.loadBigImag(ViewBigPicActivity.this, photoView, path);
				}
			} else {
				ImageLoader.loadBigImag(ViewBigPicActivity.this, photoView, "file://" + path);
			}

			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}

	}
	private View.OnClickListener photoTapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};
	/**
	 * Queries all launcher activities, sorts them by label and starts each one whose package name
	 * contains str as a substring, in a new task; nothing starts when none match.
	 */
	private void openApp(String str) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mPackageManager = this.getPackageManager();
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(mPackageManager));
		for (ResolveInfo res : mAllApps) {

			String pkg = res.activityInfo.packageName;
			String cls = res.activityInfo.name;
			if (pkg.contains(str)) {
				ComponentName componet = new ComponentName(pkg, cls);
				Intent i = new Intent();
				i.setComponent(componet);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}

	private int downX;
	private int downY;

}
