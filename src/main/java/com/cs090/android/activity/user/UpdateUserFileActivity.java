/*
 * Lets the signed-in user edit their avatar, bio, gender and friend-message setting, and saves the
 * changes to the server. onCreate registers with EventBus, then fills state in initData and builds
 * the views in initView. Saving shows a progress dialog and posts UploadImageEvent, which is
 * handled on a background thread. That step either uploads the avatar or skips it, then hands a
 * ReturnAvatorUrl to the main thread. The main thread calls edit_face and then user_file, or only
 * user_file. On success the user is updated, written to the database through SaveUser2, announced
 * by a local broadcast, and the activity finishes with RESULT_OK.
 */
package com.cs090.android.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.util.CameraUtils;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserFileActivity extends BaseActivity implements View.OnClickListener, IOnUploadImageBack {

	/**
	 * The application's current user, read in initData; its sex and bio are changed only after the
	 * server accepts the save.
	 */
	private User user;
	private ImageView avator;
	//头像
	private File tempFile;
	/**
	 * Either "1" or "2" marks one of the two radios, and "0" marks neither; onClick toggles it and
	 * UploadUserFile sends it as gender.
	 */
	private String sex;
	/**
	 * True only when the stored setting is "1"; a missing key defaults to "2" and gives false.
	 */
	private boolean isOnly;
	private EditText edbio;
	/**
	 * Runs parallel to radioIds: index 0 stands for sex "1" and index 1 for sex "2".
	 */
	private ImageView radios[];
	/**
	 * Holds the chosen avatar's path; onEventAsync uploads an image only when its bitmap is
	 * non-null.
	 */
	private ImageItem takePhoto;
	private String[] arr;
	/**
	 * The activity is its listener, so the upload result comes back through onUploadImageFinish.
	 */
	private UploadImageTask uploadImageTask;
	private int[] radioIds;
	/**
	 * Permission request code, kept apart from the activity result codes 3, 4 and 5 used in
	 * onActivityResult.
	 */
	private static final int CAMERA_REQUEST_CODE = 100;

	/**
	 * Request ids given to postRequest and routed back to onSuccess, onFail and onNetWorkError.
	 */
	private static final int REQUEST_EDIT_FACE = 1;
	private static final int REQUEST_EDIT_FILE = 2;
	private EventBus eventBus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatefile);
		// The onEvent methods fire only while registered; onDestroy unregisters.
		eventBus.register(this);
		uploadImageTask = new UploadImageTask();
		uploadImageTask.setiOnUploadImageBack(this);
		// initData must run first, because initView reads user, sex and radioIds; the other order
		// would throw a NullPointerException at radioIds.length.
		initData();
		initView();
	}

	public String setActivtyTag() {
		return "个人信息资料编辑";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the statistics page timer under the tag, paired with onPageEnd in onPause.
		StatService.onPageStart(this, setActivtyTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
	}

	private void initView() {
		Typeface typeface = StrUtils.getIconTypeface(this);
		TextView back = (TextView) findViewById(R.id.back);
		TextView menu = (TextView) findViewById(R.id.menu);
		TextView title = (TextView) findViewById(R.id.title);
		TextView username = (TextView) findViewById(R.id.username);
		avator = (ImageView) findViewById(R.id.avator);
		edbio = (EditText) findViewById(R.id.content);
		back.setTypeface(typeface);
		title.setText("个人信息资料编辑");
		menu.setText("保存");
		menu.setTextSize(16f);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		username.setText(user.getUsername());
		ImageLoader.setHeadImage(this, avator, user.getFace());

		String bio = user.getBio();
		if (bio != null && !TextUtils.isEmpty(bio)) {
			edbio.setText(bio);
		}

		avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPicSelectDialog();
			}
		});

		// The initial mark follows sex: "1" checks the first radio, and any other value, including
		// "0" or null, checks the second.
		radios = new ImageView[radioIds.length];
		for (int i = 0; i < radioIds.length; i++) {
			radios[i] = (ImageView) findViewById(radioIds[i]);
			radios[i].setOnClickListener(this);
		}
		if ("1".equals(sex)) {
			radios[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_checked));
		} else {
			radios[1].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_checked));
		}
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		String tempsex;
		if (clkId == radioIds[0]) {
			tempsex = "1";
			if (tempsex.equals(sex)) {  //相同点击。设置radio都为uncheck
				sex = "0";
				radios[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
				radios[1].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
			} else {
				sex = "1";
				radios[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_checked));
				radios[1].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
			}
		} else if (clkId == radioIds[1]) {
			tempsex = "2";
			if (tempsex.equals(sex)) {
				sex = "0";
				radios[1].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
				radios[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
			} else {
				sex = "2";
				radios[1].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_checked));
				radios[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
			}
		}
	}

	private void initData() {
		user = Cs090Application.getInstance().getUser_2();
		if (SharedprefUtil.get(this, "com.cs090.settings.onlyacceptfriendpm", "2").equals("1")) {
			isOnly = true;
		} else {
			isOnly = false;
		}

		// Output file for the camera, also put on the gallery intent; request 4 later crops from
		// it.
		tempFile = CameraUtils.getCameraFile();
		takePhoto = new ImageItem();
		arr = new String[]{"拍照", "选择照片", "取消"};
		sex = user.getSex();
		radioIds = new int[]{R.id.img1, R.id.img2};
	}

	private void ShowPicSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The which value indexes arr: 0 goes through the camera permission check, 1 opens the
		// gallery, and 2 only dismisses.
		builder.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						requestCameraPermission();
						break;
					case 1:
						choosePhoto();
						break;
					case 2:
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
		builder.show();
	}

	protected void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		// Request code 5 is handled in onActivityResult by cropping the returned Uri.
		startActivityForResult(intent, 5);
	}

	protected void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		// Request code 4 is handled in onActivityResult by cropping tempFile.
		startActivityForResult(openCameraIntent, 4);
	}

	private void requestCameraPermission() {
		// When the permission is missing, the answer arrives in onRequestPermissionsResult, which
		// calls takePhoto once it is granted.
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
		} else {
			takePhoto();
		}
	}

	/**
	 * Offers to ask again; it is called from the last branch of onRequestPermissionsResult, for a
	 * result that is neither granted nor denied.
	 */
	private void showCameraPermissionDialog() {
		android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage("需要访问您的相机")
				.setPositiveButton("赋予", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestCameraPermission();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// an interrupted request delivers no results
		if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();
			} else {
				showCameraPermissionDialog();
			}

		}
	}

	protected void submit() {

		// The dialog stays up until a failure path or parseResult dismisses it.
		showProgressDialog();
		eventBus.post(new UploadImageEvent());
	}

	public void onEventAsync(final UploadImageEvent event) {

		// With no bitmap, it posts an empty url marked as success, which the main-thread handler
		// takes as "no new avatar" and goes straight to UploadUserFile.
		if (takePhoto.getBitmap() != null) {
			uploadImageTask.setImgPath(takePhoto.getImagePath());
			uploadImageTask.uploadImage();
		} else {
			eventBus.post(new ReturnAvatorUrl("", true));
		}
	}

	//上传失败时url为空字符串
	@Override
	public void onUploadImageFinish(String url) {
		// An empty url from the task becomes a failure; any other url becomes a success that
		// carries it.
		if (TextUtils.isEmpty(url)) {
			eventBus.post(new ReturnAvatorUrl("", false));
		} else {
			eventBus.post(new ReturnAvatorUrl(url, true));
		}
	}

	@Override
	public void onUploadImagesFinish(String[] url) {
	}

	/**
	 * Marker event with no data; posting it moves the upload step onto a background thread.
	 */
	private class UploadImageEvent {
	}

	/**
	 * Three cases reach the main thread: ("", false) means the upload failed, ("", true) means
	 * skip the avatar, and (url, true) means save the new avatar first.
	 */
	private class ReturnAvatorUrl {
		String url;
		boolean isSuccess;

		public ReturnAvatorUrl(String url, boolean isSuccess) {
			this.url = url;
			this.isSuccess = isSuccess;
		}
	}

	/**
	 * Runs on the main thread, so it can touch dialogs and views.
	 */
	public void onEventMainThread(ReturnAvatorUrl event) {
		boolean isSuccess = event.isSuccess;
		if (!isSuccess) {
			dissMissProgressDialog();
			Toast.makeText(UpdateUserFileActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
		} else {
			String url = event.url;
			if (url == null || TextUtils.isEmpty(url)) {
				UploadUserFile();
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("token", user.getToken());
					obj.put("pic", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The reply to edit_face reaches onSuccess, which then calls UploadUserFile, so
				// the profile is posted only after the avatar request succeeds.
				postRequest("user", "edit_face", obj, REQUEST_EDIT_FACE);
			}
		}
	}

	/**
	 * Builds the profile payload from the current sex, the bio text and isOnly, which is sent as
	 * "1" or "2".
	 */
	public void UploadUserFile() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("token", user.getToken());
			obj.put("op", "edit");
			obj.put("gender", sex);
			obj.put("bio", edbio.getText().toString());
			obj.put("onlyfriendpm", isOnly ? "1" : "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postRequest("user", "user_file", obj, REQUEST_EDIT_FILE);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// REQUEST_EDIT_FACE chains into the profile request; REQUEST_EDIT_FILE finishes the save;
		// other ids are ignored.
		switch (id){
			case REQUEST_EDIT_FACE:
				UploadUserFile();
				break;
			case REQUEST_EDIT_FILE:
				parseResult(json);
				break;
		}
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		// For both request ids this only dismisses the progress dialog, leaving the activity open
		// so the user can retry.
		switch (id){
			case REQUEST_EDIT_FACE:
				dissMissProgressDialog();
				break;
			case REQUEST_EDIT_FILE:
				dissMissProgressDialog();
				break;
		}
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		switch (id){
			case REQUEST_EDIT_FACE:
				dissMissProgressDialog();
				break;
			case REQUEST_EDIT_FILE:
				dissMissProgressDialog();
				break;
		}
	}

	/**
	 * A state of 200 counts as success; any other state shows the server's msg and keeps the
	 * screen open. On success the setting is saved as "1" or "0".
	 */
	protected void parseResult(JsonResponse jsonResponse) {
		dissMissProgressDialog();
		if (jsonResponse.getState() != 200) {
			String msg = jsonResponse.getMsg();
			Toast.makeText(UpdateUserFileActivity.this, msg, Toast.LENGTH_SHORT).show();
		} else {
			user.setSex(sex);
			user.setBio(edbio.getText().toString());
			eventBus.post(new SaveUser2(user));
			sendAvatorChangedBroadCast();
			SharedprefUtil.save(this, "com.cs090.settings.onlyacceptfriendpm", isOnly ? "1" : "0");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void sendAvatorChangedBroadCast() {

		Intent intent = new Intent("com.cs090.changeheadimg");
		// Appending "&" and the current millis makes the extra differ on every broadcast, even
		// when the face is unchanged; for example, face "a.jpg" becomes "a.jpg&12345".
		intent.putExtra("avatorUrl", user.getFace() + "&" + System.currentTimeMillis());
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UpdateUserFileActivity.this);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Carries the updated user to the background handler below.
	 */
	private class SaveUser2 {
		public SaveUser2(User user) {
			this.user = user;
		}

		User user;
	}

	/**
	 * Runs on a background thread; it deletes every User row and then saves this one, so the table
	 * ends with a single user, and a DbException is only printed.
	 */
	public void onEventAsync(SaveUser2 event) {

		Cs090Application.getInstance().setUser(user);
		DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
		try {
			dbUtils.deleteAll(User.class);
			dbUtils.saveOrUpdate(event.user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}



	/**
	 * 拍照或者从相册取照后的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancel, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The bitmap comes from the "data" extra and is saved to a file named after the
				// current millis. Its path goes into takePhoto and is shown in the avatar view,
				// then the bitmap is recycled, since only the file is used afterwards.
				case 3:
					Bitmap photo = null;
					if (data != null) {
						Bundle extras = data.getExtras();
						photo = (Bitmap) extras.get("data");
						if (photo != null) {
							String imgSn = String.valueOf(System.currentTimeMillis());
							FileUtils.saveBitmap(photo, imgSn);
							String path = FileUtils.getImagePath(imgSn);
							takePhoto.setImagePath(path);
							ImageLoader.setHeadImage(UpdateUserFileActivity.this, avator, path);
							//回收bitmap
							photo.recycle();

						}
					}
					break;
				// The camera wrote to tempFile, which is passed on to CameraUtils.startPhotoZoom.
				case 4: {
					CameraUtils.startPhotoZoom(UpdateUserFileActivity.this,
							Uri.fromFile(tempFile));
					break;
				}
				// The gallery returns a content Uri in data, and only a non-null Uri is cropped.
				case 5: {
					if (data.getData() != null) {
						CameraUtils.startPhotoZoom(UpdateUserFileActivity.this, data.getData());
					}
					break;
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so a destroyed activity gets no further upload or save
		// events.
		eventBus.unregister(this);
	}
}
