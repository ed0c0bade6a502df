/*
 * Runs a form for posting a classified entry into one column: fixed title, contact, phone, QQ and
 * content fields, plus one row per feature in mData, where each row is a text box, a number box, a
 * one-level picker or a two-level picker. Each row's state lives in parallel arrays indexed by the
 * feature's position, which buildData fills and checkInput and postingContent read back. Up to six
 * pictures come from the camera or gallery through onActivityResult. Their file paths go into
 * mUploadPictureUrl, which drives the thumbnail slots and, at publish time, getBitmap. The publish
 * button does nothing until mData is set, then validates with checkInput before submitTask starts
 * encoding pictures.
 */
package com.cs090.android.activity.gq;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.data.GQEditDetailData;
import com.cs090.android.data.GQEditDetailItemData;
import com.cs090.android.data.GQOptionData;
import com.cs090.android.data.GQPictureData;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CheckUtil;
import com.cs090.android.util.DialogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GQPublishDetailActivity extends FragmentActivity {
	/**
	 * Intent extra keys read in onCreate; getExtras() returns null when the intent carries no
	 * extras, so launching without them makes onCreate throw.
	 */
	public static final String COLUMNID = "GQPublishDetailActivity.columnid";
	public static final String COLUMNNAME = "GQPublishDetailActivity.columnname";
	/**
	 * Longest edge, in pixels, that getBitmap aims for on a mobile connection.
	 */
	private final static int IMAGE_SIZE = 400;// 图片大小
	private final static int IMAGE_QUALITY = 80;// 图片质量
	/**
	 * Camera temp file location under external storage; onCreate deletes any leftover file here
	 * before loading.
	 */
	String path = "";
	File mfile;
	private String mColumnId;
	private String mColumnName;

	private TextView mBaseTitle;
	private Button mLeftButton;
	private Button mRightButton;

	private GQEditDetailData mData;

	private EditText mQQ;
	private EditText mTel; // 电话
	private EditText mTitle; // 标题
	private EditText mContacter;// 联系人
	private EditText mContent;

	/**
	 * Paths of pictures already uploaded; submitTask resets it, and postingContent numbers its
	 * entries into the "img" JSON array.
	 */
	private ArrayList<String> PictureStrings;

	/**
	 * Pictures still to process, set to the list size in submitTask and then decremented once for
	 * the picture being encoded.
	 */
	private int upLoadCount;
	private InputStream upLoadBitmapStream;

	private LinearLayout mProgress;

	/**
	 * The next arrays are all sized to the feature count in buildData and indexed by feature
	 * position, so index j in each refers to the same form row.
	 */
	private TextView[] mGQEditDetailItemTextViews;
	private int[] mGQEditDetailItemOptions;
	private int[] mGQEditDetailItemSubOptions;
	/**
	 * Shared by every stepselect row and overwritten by whichever ran last; the per-row answer is
	 * mGQEditDetailItemHaveSub.
	 */
	private boolean haveSub;
	private boolean[] mGQEditDetailItemHaveSub;
	private String[][] mGQEditDetailItemSubNames;
	private String[][] mGQEditDetailItemSubValues;

	InputMethodManager manager;
	private ArrayList<ImageView> mImageView;
	private ArrayList<String> mUploadPictureUrl;

	private LinearLayout MyFeaturesLayout;

	private ScrollView mScroll;
	private LayoutInflater inflater;
	private HorizontalScrollView mHorizontalScrollView;
	// 选项对话框
	private AlertDialog mAlertDialog;
	/**
	 * Index chosen in the most recent stepselect option dialog, shared across rows and read
	 * straight after being set.
	 */
	private int mSelect = 0;
	/**
	 * Most recently built sub-option list; each row copies these references into
	 * mGQEditDetailItemSubNames/Values so its own sub dialog keeps its own list.
	 */
	private String[] nameArray2;
	private String[] valueArray2;

	// 判断任务是否操作
	private boolean isTaskRun = false;

	/**
	 * Thumbnail cache keyed by file path; getSmallBitmap decodes differently once a path is
	 * present here, and recycle() clears and nulls it.
	 */
	private HashMap<String, Bitmap> mImageViewReference;

	/**
	 * Content URIs of chosen pictures, appended in step with mUploadPictureUrl in
	 * onActivityResult.
	 */
	private ArrayList<Uri> mPictureUri;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_edit_and_publish_layout);

		Bundle bundle = getIntent().getExtras();
		// Column id and name must be read before initComponent, because initTitleBar puts
		// mColumnName in the title.
		mColumnId = bundle.getString(COLUMNID);
		mColumnName = bundle.getString(COLUMNNAME);

		mImageViewReference = new HashMap<String, Bitmap>();

		initComponent();
		path = Environment.getExternalStorageDirectory()
				+ "/CS090/PIC/cs090_temp.jpg";
		mfile = new File(path);
		// Removes any camera file left at the temp path by an earlier run.
		if (mfile.exists()) {
			mfile.delete();
			System.out.println("删除缓存的临时图片");
		}
		getData();

	}

	private void getData() {
		// Hides the form and shows the progress layout; further loading is gated on
		// CheckUtil.checkToken().
		mScroll.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		if (CheckUtil.checkToken()) {
		}

	}

	private void initComponent() {

		initTitleBar();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mScroll = (ScrollView) findViewById(R.id.gq_ep_scrollview);
		mProgress = (LinearLayout) findViewById(R.id.gq_ep_progress);
		// Touching the scroll area hides the soft keyboard for the focused field; returning false
		// still lets the ScrollView handle the touch and scroll.
		mScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (GQPublishDetailActivity.this.getCurrentFocus() != null
						&& GQPublishDetailActivity.this.getCurrentFocus()
								.getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		MyFeaturesLayout = (LinearLayout) findViewById(R.id.gq_ep_features_body_layout);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.gq_ep_horizontalscrollview);
		mUploadPictureUrl = new ArrayList<String>();
		mPictureUri = new ArrayList<Uri>();
		// Six picture slots in fixed order; onActivityResult addresses them by index 0 to 5, which
		// caps the post at six pictures.
		mImageView = new ArrayList<ImageView>();
		mImageView.add((ImageView) findViewById(R.id.gq_ep_image0));
		mImageView.add((ImageView) findViewById(R.id.gq_ep_image1));
		mImageView.add((ImageView) findViewById(R.id.gq_ep_image2));
		mImageView.add((ImageView) findViewById(R.id.gq_ep_image3));
		mImageView.add((ImageView) findViewById(R.id.gq_ep_image4));
		mImageView.add((ImageView) findViewById(R.id.gq_ep_image5));
		mTitle = (EditText) findViewById(R.id.gq_ep_title_value);
		mContent = (EditText) findViewById(R.id.gq_ep_content);
		mContacter = (EditText) findViewById(R.id.gq_ep_contacter_value);
		mTel = (EditText) findViewById(R.id.gq_ep_tel_value);
		mQQ = (EditText) findViewById(R.id.gq_ep_qq_value);

		// At first only slot 0 is shown, and it acts as the add-picture button.
		for (int i = 0; i < mImageView.size(); i++) {
			if (i == 0) {
				mImageView.get(i).setVisibility(View.VISIBLE);
				mImageView.get(i).setOnClickListener(mAddImageClick);
			} else {
				mImageView.get(i).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Builds one inflated row per feature and shows only the widget that matches its datatype.
	 * Text and int rows store their EditText in mGQEditDetailItemTextViews, and select rows store
	 * their first option's value as the default. Every select or stepselect item needs at least
	 * one option whose value parses as an int, because index 0 is read and Integer.parseInt runs
	 * without a guard.
	 */
	private void buildData() {
		mGQEditDetailItemTextViews = new TextView[mData.getFeatures().size()];
		mGQEditDetailItemOptions = new int[mData.getFeatures().size()];
		mGQEditDetailItemSubOptions = new int[mData.getFeatures().size()];
		mGQEditDetailItemHaveSub = new boolean[mData.getFeatures().size()];
		mGQEditDetailItemSubNames = new String[mData.getFeatures().size()][];
		mGQEditDetailItemSubValues = new String[mData.getFeatures().size()][];
		for (int j = 0; j < mData.getFeatures().size(); j++) {
			final GQEditDetailItemData item = mData.getFeatures().get(j);
			inflater = LayoutInflater.from(this);
			String dataType = item.getDatatype();
			LinearLayout ly = (LinearLayout) inflater.inflate(
					R.layout.gq_edit_and_publish_item_layout, null);
			ImageView iv = (ImageView) ly
					.findViewById(R.id.gq_ep_item_require_img);
			final TextView tv = (TextView) ly.findViewById(R.id.gq_ep_item_name);
			final EditText et_int = (EditText) ly
					.findViewById(R.id.gq_ep_item_int_value);
			final EditText et_text = (EditText) ly
					.findViewById(R.id.gq_ep_item_text_value);
			final Button option = (Button) ly.findViewById(R.id.gq_ep_item_option);
			final Button suboption = (Button) ly
					.findViewById(R.id.gq_ep_item_suboption);
			// A required value of 1 adds the marker dot; checkInput uses the same test to decide
			// which text and int rows must be filled.
			if (item.getRequired() == 1) {
				iv.setBackgroundResource(R.drawable.orangepoint);
			}
			tv.setText(item.getTitle() + ":");
			// Datatype matching ignores case, so "TEXT" and "text" build the same row; a null
			// datatype would throw here.
			if (dataType.equalsIgnoreCase("text")) {
				et_int.setVisibility(View.GONE);
				option.setVisibility(View.GONE);
				suboption.setVisibility(View.GONE);
				et_text.setHint(item.getIntro());
				mGQEditDetailItemTextViews[j] = et_text;
			} else if (dataType.equalsIgnoreCase("int")) {
				et_text.setVisibility(View.GONE);
				option.setVisibility(View.GONE);
				suboption.setVisibility(View.GONE);
				et_int.setHint(item.getIntro());
				mGQEditDetailItemTextViews[j] = et_int;
			} else if (dataType.equalsIgnoreCase("stepselect")) {
				et_text.setVisibility(View.GONE);
				et_int.setVisibility(View.GONE);
				haveSub = true;
				final String[] nameArray = new String[item.getOptions().size()];
				final String[] valueArray = new String[item.getOptions().size()];
				for (int i = 0; i < nameArray.length; i++) {
					nameArray[i] = item.getOptions().get(i).getName();
					valueArray[i] = item.getOptions().get(i)
							.getValue();
				}
				option.setText(nameArray[0]);
				mGQEditDetailItemOptions[j] = Integer.parseInt(valueArray[0]);
				// Captures the row index as final so the listener writes to this row's array slots
				// after the loop has moved on.
				final int idx = j;
				option.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog always opens with item 0 checked, whatever the row currently
						// shows.
						mAlertDialog = new AlertDialog.Builder(
								GQPublishDetailActivity.this)
								.setTitle("请选择")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setSingleChoiceItems(nameArray, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mSelect = which;
												// When the picked option has sub-options, rebuilds
												// the sub lists, defaults the sub button to the
												// first sub-option and marks this row as having
												// subs. Otherwise it hides the sub button and clears
												// the row's flag, so postingContent falls back to
												// the option value.
												if (item.getOptions()
														.get(mSelect)
														.getSuboptions() != null
														&& item.getOptions()
																.get(mSelect)
																.getSuboptions()
																.size() != 0) {
													haveSub = true;
													suboption
															.setVisibility(View.VISIBLE);
													nameArray2 = new String[item
															.getOptions()
															.get(mSelect)
															.getSuboptions()
															.size()];
													valueArray2 = new String[item
															.getOptions()
															.get(mSelect)
															.getSuboptions()
															.size()];
													for (int i = 0; i < nameArray2.length; i++) {
														nameArray2[i] = item
																.getOptions()
																.get(mSelect)
																.getSuboptions()
																.get(i)
																.getName();
														valueArray2[i] = item
																.getOptions()
																.get(mSelect)
																.getSuboptions()
																.get(i)
																.getValue();
													}
													suboption
															.setText(nameArray2[0]);
													mGQEditDetailItemSubOptions[idx] = Integer
															.parseInt(valueArray2[0]);
													mGQEditDetailItemSubNames[idx] = nameArray2;
													mGQEditDetailItemSubValues[idx] = valueArray2;
													mGQEditDetailItemHaveSub[idx] = true;
												} else {
													suboption
															.setVisibility(View.GONE);
													haveSub = false;
													mGQEditDetailItemHaveSub[idx] = false;
												}
												// The option label and value are updated after the
												// sub-option handling, so both buttons reflect the
												// new choice when the dialog closes.
												option.setText(nameArray[which]);
												mGQEditDetailItemOptions[idx] = Integer
														.parseInt(valueArray[which]);
												if (nameArray2 != null && nameArray2.length > 0) {
													suboption
															.setText(nameArray2[0]);
												}
												mAlertDialog.dismiss();
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});
				// Sets the starting state from option 0 the same way the dialog does. When option
				// 0 has no sub-options, mGQEditDetailItemHaveSub[idx] keeps its array default of
				// false.
				if (item.getOptions().get(0).getSuboptions() != null
						&& item.getOptions().get(0).getSuboptions().size() != 0) {
					haveSub = true;
					nameArray2 = new String[item.getOptions().get(0)
							.getSuboptions().size()];
					valueArray2 = new String[item.getOptions().get(0)
							.getSuboptions().size()];
					for (int i = 0; i < nameArray2.length; i++) {
						nameArray2[i] = item.getOptions().get(0)
								.getSuboptions().get(i).getName();
						valueArray2[i] = item.getOptions().get(0)
								.getSuboptions().get(i).getValue();
					}
					suboption.setText(nameArray2[0]);
					mGQEditDetailItemSubOptions[idx] = Integer
							.parseInt(valueArray2[0]);
					mGQEditDetailItemSubNames[idx] = nameArray2;
					mGQEditDetailItemSubValues[idx] = valueArray2;
					mGQEditDetailItemHaveSub[idx] = true;
				} else {
					suboption.setVisibility(View.GONE);
					haveSub = false;
				}
				final int idx2 = j;
				// The sub dialog reads the row's own arrays through idx2 rather than the shared
				// nameArray2, so another row's later rebuild does not change this row's list.
				suboption.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlertDialog = new AlertDialog.Builder(
								GQPublishDetailActivity.this)
								.setTitle("请选择")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setSingleChoiceItems(mGQEditDetailItemSubNames[idx2], 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												suboption
														.setText(mGQEditDetailItemSubNames[idx2][which]);
												// Stores the numeric value of the chosen sub-option;
												// for example, picking index 2 stores
												// Integer.parseInt of
												// mGQEditDetailItemSubValues[idx2][2].
												mGQEditDetailItemSubOptions[idx2] = Integer
														.parseInt(mGQEditDetailItemSubValues[idx2][which]);
												mAlertDialog.dismiss();
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});
			} else if (dataType.equalsIgnoreCase("select")) {
				et_text.setVisibility(View.GONE);
				et_int.setVisibility(View.GONE);
				suboption.setVisibility(View.GONE);
				final String[] nameArray = new String[item.getOptions().size()];
				final String[] valueArray = new String[item.getOptions().size()];
				for (int i = 0; i < nameArray.length; i++) {
					nameArray[i] = item.getOptions().get(i).getName();
					valueArray[i] = item.getOptions().get(i).getValue();
				}
				option.setText(nameArray[0]);
				mGQEditDetailItemOptions[j] = Integer.parseInt(valueArray[0]);
				final int idx = j;
				option.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlertDialog = new AlertDialog.Builder(
								GQPublishDetailActivity.this)
								.setTitle("请选择")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setSingleChoiceItems(nameArray, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												option.setText(nameArray[which]);
												mGQEditDetailItemOptions[idx] = Integer
														.parseInt(valueArray[which]);
												mAlertDialog.dismiss();
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});

			}
			// Rows are added in feature order, so the row on screen at position j matches array
			// index j.
			MyFeaturesLayout.addView(ly);
		}
	}

	private void initTitleBar() {
		mBaseTitle = (TextView) findViewById(R.id.gq_ep_middle_text);
		mLeftButton = (Button) findViewById(R.id.gq_ep_left_btn);
		mRightButton = (Button) findViewById(R.id.gq_ep_right_btn1);
		mRightButton.setText("发布");
		mBaseTitle.setText(mColumnName);
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishCheck();
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing is ignored until the form definition in mData exists, since both
				// checkInput and postingContent iterate its features.
				if (mData == null) {
					return;
				}
				if (checkInput()) {
					submitTask();
				}
			}
		});
	}
	
	private class UploadPic{
		
	}

	public void onEventAsync(UploadPic Event) {
	}

	/**
	 * Starts publishing once per run. For example, with three pictures upLoadCount becomes 3 and
	 * then 2, and picture 0 is decoded by getBitmap and compressed by getBitmapStream into
	 * upLoadBitmapStream. If decoding returns null, getBitmap has already dropped that entry and
	 * isTaskRun is cleared so publish can be pressed again.
	 */
	private void submitTask() {
		if (!isTaskRun) {

			upLoadCount = mUploadPictureUrl.size();
			PictureStrings = new ArrayList<String>();
			isTaskRun = true;
			if (upLoadCount > 0) {
				upLoadCount--;
				Bitmap bm = getBitmap(0);
				if (bm != null) {
					upLoadBitmapStream = getBitmapStream(bm);
				} else {
					isTaskRun = false;
				}
			}
		}
	}

	/**
	 * Collects every field into one map, serialises it with Gson and splices in the picture list
	 * as an "img" array.
	 */
	private void postingContent() {
		// 把url包装成json字符串
		String pictureJsonString = "";
		// Each path becomes a GQPictureData whose number is its list index as a string, so two
		// pictures are numbered "0" and "1".
		if (PictureStrings.size() > 0) {
			List<GQPictureData> pictureStrings = new ArrayList<GQPictureData>();
			for (int i = 0; i < PictureStrings.size(); i++) {
				GQPictureData data = new GQPictureData();
				data.setNumber(i + "");
				data.setPath(PictureStrings.get(i));
				pictureStrings.add(data);
			}
			Gson gson = new Gson();
			pictureJsonString = gson.toJson(pictureStrings);
		}

		// 把所有资料封装
		Map<String, Object> map = new HashMap<String, Object>();
		// Title, contact and phone are always put in the map, since checkInput has already
		// required them.
		map.put("title", mTitle.getText().toString());
		map.put("linkman", mContacter.getText().toString());
		map.put("tel", mTel.getText().toString());

		// Content and QQ are optional and are only sent when non-empty.
		if (!TextUtils.isEmpty(mContent.getText().toString()))
			map.put("content", mContent.getText().toString());
		if (!TextUtils.isEmpty(mQQ.getText().toString()))
			map.put("qq", mQQ.getText().toString());
		for (int i = 0; i < mData.getFeatures().size(); i++) {
			String dataType = mData.getFeatures().get(i).getDatatype();
			if (dataType.equalsIgnoreCase("text")
					|| (dataType.equalsIgnoreCase("int"))) {
				if (!TextUtils.isEmpty(mGQEditDetailItemTextViews[i].getText()
						.toString()))
					map.put(mData.getFeatures().get(i).getIdentifier(),
							mGQEditDetailItemTextViews[i].getText().toString());
			} else if (dataType.equalsIgnoreCase("select")) {
				// Select values go in as Integer, so Gson writes them as JSON numbers, not
				// strings.
				map.put(mData.getFeatures().get(i).getIdentifier(),
						mGQEditDetailItemOptions[i]);
			} else if (dataType.equalsIgnoreCase("stepselect")) {
				// Each stepselect item sends its sub-option value when its current option has
				// sub-options, and its option value otherwise.
				if (mGQEditDetailItemHaveSub[i]) {
					// Stepselect rows send the sub-option value when the current option has
					// sub-options, and the option value otherwise.
					map.put(mData.getFeatures().get(i).getIdentifier(),
							mGQEditDetailItemSubOptions[i]);
				} else {
					map.put(mData.getFeatures().get(i).getIdentifier(),
							mGQEditDetailItemOptions[i]);
				}
			}
		}

		Gson gson = new Gson();
		// 把数据转换成json字符串
		String jsonString = gson.toJson(map);

		// Drops Gson's closing brace and appends the picture array as a final key. For example,
		// {"title":"abcdef"} becomes {"title":"abcdef","img":[...]}. The comma is valid because
		// the map always holds at least the title.
		if (!TextUtils.isEmpty(pictureJsonString)) {
			// 把地址留进json字符串(记得删除末尾的'}')
			String tempString = jsonString.substring(0,
					jsonString.length() - 1);
			jsonString = tempString + ",\"img\":" + pictureJsonString + "}";
		}

		Cs090Application.getInstance().getUser_2();
	}

	/**
	 * Checks fields in screen order and stops at the first failure: it focuses that field, sets
	 * its error text and returns false.
	 */
	private boolean checkInput() {

		String title = mTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			mTitle.requestFocus();
			mTitle.setError("标题不能为空");
			return false;
		}
		// The trimmed title must be 6 to 40 characters inclusive; 5 characters is rejected and 6
		// is accepted. Only the title is trimmed, while contact and phone are checked as typed.
		if (title.length() < 6 || title.length() > 40) {
			mTitle.requestFocus();
			mTitle.setError("标题6-40个字");
			return false;
		}

		if (TextUtils.isEmpty(mContacter.getText().toString())) {
			mContacter.requestFocus();
			mContacter.setError("联系人不能为空");
			return false;
		}
		if (TextUtils.isEmpty(mTel.getText().toString())) {
			mTel.requestFocus();
			mTel.setError("电话不能为空");
			return false;
		}
		// Only required text and int rows are checked, because select and stepselect rows get a
		// default value in buildData.
		for (int i = 0; i < mData.getFeatures().size(); i++) {
			int required = mData.getFeatures().get(i).getRequired();
			if (required == 1) {
				String dataType = mData.getFeatures().get(i).getDatatype();
				if (dataType.equalsIgnoreCase("text")
						|| (dataType.equalsIgnoreCase("int"))) {
					if (TextUtils
							.isEmpty(mGQEditDetailItemTextViews[i].getText()
									.toString())) {
						mGQEditDetailItemTextViews[i].requestFocus();
						mGQEditDetailItemTextViews[i].setError("该项不能为空");
						return false;
					}
				}
			}
		}
		return true;
	}

	// ===================================获取图片相关===================================
	private Uri mImageUri;

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. It returns null
	 * for a null URI, an empty result or a missing column.
	 */
	private String parseImgPath(Uri mImgUri) {
		String path = null;
		if (mImgUri != null) {
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(mImgUri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0) {
					path = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Compresses the bitmap to JPEG at quality 80 in memory and wraps the bytes in a stream for
	 * upload.
	 */
	private InputStream getBitmapStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		return isBm;
	}

	// 按网络类型缩放后载入待上传的图片
	private Bitmap getBitmap(int i) {
		String url = mUploadPictureUrl.get(i);
		Bitmap bm = null;
		InputStream is2 = null;
		if (url == null || url.equals("")) {
			DialogUtil.showToast(this, "没有选择任何图片");
			mUploadPictureUrl.remove(i);
			return bm;
		}

		InputStream is = null;

		try {

			is = new FileInputStream(url);
			// An empty file is treated as invalid before any decoding is tried.
			if (is.available() == 0) {
				DialogUtil.showToast(this, "图片数据无效");
				mUploadPictureUrl.remove(i);
				return bm;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions; it consumes the stream, which is why a
			// second FileInputStream is opened for the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			opts.inJustDecodeBounds = false;
			// BitmapFactory reports -1 for width and height when it cannot parse the image, so
			// this rejects files that are not decodable images.
			if (opts.outWidth < 0 || opts.outHeight < 0) {
				DialogUtil.showToast(getBaseContext(), "上传图片的类型必须是GIF,PNG,JPG格式");
				mUploadPictureUrl.remove(i);
				return bm;
			}
			// Scale stays 1 with no active network or a network type other than Wi-Fi and mobile.
			// Wi-Fi always halves each edge. On mobile, a 1200x900 image gives ceil(1200/400) = 3,
			// which BitmapFactory rounds down to a power of two, so it decodes at 600x450.
			int scale = 1;
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
			if (mNetworkInfo != null
					&& mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// WIFI网络
				scale = 2;
			} else if (mNetworkInfo != null
					&& mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// NET网络
				if (opts.outWidth > IMAGE_SIZE || opts.outHeight > IMAGE_SIZE) {
					if (opts.outWidth >= opts.outHeight) {
						scale = (int) Math.ceil((float) opts.outWidth
								/ (float) IMAGE_SIZE);
					} else {
						scale = (int) Math.ceil((float) opts.outHeight
								/ (float) IMAGE_SIZE);
					}
				}
			}
			opts.inSampleSize = scale;
			is2 = new FileInputStream(url);
			bm = BitmapFactory.decodeStream(is2, null, opts);
			return bm;
		} catch (Exception e) {
			DialogUtil.showToast(this, "图片错误");
			Log.e("载入图片出错", e.getMessage() + "", e);
			mUploadPictureUrl.remove(i);
			if (null != bm)
				bm.recycle();
			return bm;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					DialogUtil.showToast(this, e.getMessage());
				}
			}
			if (is2 != null) {
				try {
					is2.close();
				} catch (Exception e) {
					DialogUtil.showToast(this, e.getMessage());
				}
			}
		}
	}

	// 载入缩略图，已缓存过的图片按exif角度旋转后返回
	private Bitmap getSmallBitmap(int i) {
		String url = mUploadPictureUrl.get(i);
		Bitmap bm = null;
		InputStream is = null;

		if (mImageViewReference.containsKey(url)) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 16;
			bm = BitmapFactory.decodeFile(url, opt);
			int angle = readPictureDegree(url);
			return rotaingImageView(angle, bm);
		} else {
			if (url == null || url.equals("")) {
				DialogUtil.showToast(this, "没有选择任何图片");
				mUploadPictureUrl.remove(i);
				return bm;
			}
			InputStream is2 = null;
			try {
				is = new FileInputStream(url);
				if (is.available() == 0) {
					DialogUtil.showToast(this, "图片数据无效");
					mUploadPictureUrl.remove(i);
					return bm;
				}

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, opts);
				opts.inJustDecodeBounds = false;
				if (opts.outWidth < 0 || opts.outHeight < 0) {
					DialogUtil.showToast(getBaseContext(), "上传图片的类型必须是GIF,PNG,JPG格式");
					mUploadPictureUrl.remove(i);
					return bm;
				}
				int scale = 8;
				opts.inSampleSize = scale;
				is2 = new FileInputStream(url);
				bm = BitmapFactory.decodeStream(is2, null, opts);

				if (bm != null) {
					// 把转换后的图片放到缓存里
					mImageViewReference.put(url, bm);
				}
				return bm;
			} catch (Exception e) {
				DialogUtil.showToast(this, "图片错误");
				Log.e("载入图片出错", e.getMessage() + "", e);
				mUploadPictureUrl.remove(i);
				if (null != bm)
					bm.recycle();
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						DialogUtil.showToast(this, e.getMessage());
					}
				}
				if (is2 != null) {
					try {
						is2.close();
					} catch (Exception e) {
						DialogUtil.showToast(this, e.getMessage());
					}
				}
			}

		}
	}

	/**
	 * 读取照片exif信息中的旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 *            角度
	 * @param bitmap
	 *            图片
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	// ===================================获取图片相关===================================

	// 按钮对话框调用目标
	private View.OnClickListener mAddImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] strArray = new String[] { "拍照", "本地上传" };
			AlertDialog chooseSourceDialog = new AlertDialog.Builder(
					GQPublishDetailActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strArray, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									if (which == 1) {
										try {
											ActivityUtil
													.pickImage(
															GQPublishDetailActivity.this,
															3021);
										} catch (Exception e) {
											DialogUtil.showToast(
													GQPublishDetailActivity.this,
													"对不起，你的手机不支持本地上传图片");
										}
									} else {
										try {
											// The current time in milliseconds names the camera
											// file, giving each capture its own name.
											String fileName = System
													.currentTimeMillis()
													+ ".jpg";// 图片名称
											Uri uri = ActivityUtil
													.captureImage(
															GQPublishDetailActivity.this,
															3023,
															fileName,
															"Image capture by camera for "
																	+ getString(R.string.app_name));
											// The camera URI is kept in mImageUri because the
											// result intent may carry no data; onActivityResult
											// then reads the file behind this URI.
											if (uri != null) {
												// 拍照成功没有返回图片地址时，暂时用这个地址代替，之后判断地址是否存在，不存在就不加进去
												mImageUri = uri;
											}
										} catch (Exception e) {
											DialogUtil.showToast(
													GQPublishDetailActivity.this,
													"对不起，你的手机不支持拍照上传图片");
										}
									}

									// The chooser closes after either choice, including when
									// starting the chosen source failed.
									dialog.dismiss();
								}
							})

					.setNegativeButton("取消", null).create();
			chooseSourceDialog.show();
		}
	};

	/**
	 * Asks before leaving: the first listener does nothing and leaves the user on the form, while
	 * the second clears the thumbnail cache and finishes.
	 */
	public void finishCheck() {
		DialogUtil.showAlert(this, "", "正在编辑发布内容,是否返回?",
				new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recycle();
						finish();
					}
				} });
	}

	/**
	 * Called right before finish(); afterwards mImageViewReference is null, so getSmallBitmap must
	 * not run again on this instance.
	 */
	private void recycle() {
		mImageViewReference.clear();
		mImageViewReference = null;
	}


	/**
	 * Handles both the gallery and camera codes without reading resultCode; whether a picture
	 * arrived is judged from the returned URI or the camera file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isResult = false;
		// 默认没有返回图片地址
		String uriPath = null;
		if (requestCode == 3021 || requestCode == 3023) {
			// A gallery result carries the picked URI, which is resolved to a path right away.
			if (data != null && data.getData() != null) {
				isResult = true;
				mImageUri = data.getData();
				uriPath = parseImgPath(data.getData());
			} else {
				// Without a returned URI, the camera file behind mImageUri is used. An empty file
				// has its media record deleted and adds nothing, and a non-empty file is accepted.
				try {
					String filePath = parseImgPath(mImageUri);
					if(!TextUtils.isEmpty(filePath)){
						File file = new File(filePath);
						if (file.exists()){
                            if (0 == file.length()) {
                            	getContentResolver().delete(mImageUri, null, null);
                            } else {
                                uriPath = filePath;
                                isResult = true;
                            }
                        }
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Adds the new path and URI, then redraws every slot. For example, with two pictures,
			// slots 0 and 1 show thumbnails, slot 2 becomes the add button and slots 3 to 5 are
			// hidden. With six pictures, no slot is left for the add button.
			if (isResult) {
				mUploadPictureUrl.add(uriPath);
				mPictureUri.add(mImageUri);
				for (int i = 0; i < 6; i++) {
					if (i < mUploadPictureUrl.size()) {
						mImageView.get(i).setVisibility(View.VISIBLE);
						mImageView.get(i).setImageBitmap(getSmallBitmap(i));
						mImageView.get(i).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
					} else if (i == mUploadPictureUrl.size()) {
						mImageView.get(i).setVisibility(View.VISIBLE);
						mImageView.get(i).setBackgroundResource(
								R.drawable.gq_add_pic);
						mImageView.get(i).setOnClickListener(mAddImageClick);
					} else if (i > mUploadPictureUrl.size()) {
						mImageView.get(i).setVisibility(View.GONE);
					}
				}
				// Cleared after a successful add, so the next camera result cannot reuse this URI.
				mImageUri = null;
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService page timing uses the column name as the page name, started here and ended in
		// onPause.
		StatService.onPageStart(this, mColumnName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, mColumnName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the leave confirmation. Because super is not called and false is returned for
		// every key, the activity's default key handling does not run from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCheck();
		}
		return false;
	}

}
