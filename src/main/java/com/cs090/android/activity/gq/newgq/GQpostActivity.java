/*
 * Runs a screen for posting or editing a listing with a title, description, price, contact,
 * category, pictures and an optional paid package, then optionally pays for that package. On
 * creation it sends config, package-list and user-info requests, plus a detail request when an id
 * arrives in the intent, and onSuccess routes each reply by its numeric request id. Submitting
 * validates the form, uploads the local pictures, then onUploadImagesFinish builds and sends the
 * save request. When a package is chosen, the save reply triggers pay(), and that reply starts
 * either the dowxpay path or an Alipay call on a worker thread. The Alipay result returns to
 * mHandler1 on the main thread.
 */
package com.cs090.android.activity.gq.newgq;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.alipay.pay.PayResult;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.gq.newgq.newgqinfo.Gqtaocaninfo;
import com.cs090.android.activity.gq.newgqadapter.PostGQpicsAdapter;
import com.cs090.android.activity.local_new.EatTuan.StationaryGridview;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.FirstInDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQpostActivity extends BaseActivity implements OnClickListener,IOnUploadImageBack {

	@BindView(R.id.ed_title)EditText ed_title;
	@BindView(R.id.ed_des)EditText ed_des;
	@BindView(R.id.ed_money)EditText ed_money;
	@BindView(R.id.ed_contactmsg)EditText ed_contactmsg;
	@BindView(R.id.tv_choosetype)TextView tv_choosetype;
	@BindView(R.id.gv_pics)StationaryGridview gv_pics;
	@BindView(R.id.clearmsg) ImageView img_clearmsg;

	@BindView(R.id.tv_zs)TextView tv_zs;
	@BindView(R.id.tv_qg)TextView tv_qg;
	@BindView(R.id.ll_sytj)LinearLayout ll_sytj;
	@BindView(R.id.postgq)CardView postgq;

	@BindViews({R.id.tv_youhui_day1,R.id.tv_youhui_day2,R.id.tv_youhui_day3})List<TextView> tv_youhui_days;
	@BindViews({R.id.tv_youhui_money1,R.id.tv_youhui_money2,R.id.tv_youhui_money3})List<TextView> tv_youhui_moneys;
	@BindViews({R.id.tv_youhui_yj1,R.id.tv_youhui_yj2,R.id.tv_youhui_yj3})List<TextView> tvyouhui_yjs;
	@BindViews({R.id.img_gqisyouhui1,R.id.img_gqisyouhui2,R.id.img_gqisyouhui3})List<ImageView> img_gqisyouhuis;

	@BindViews({R.id.ll_youhuibg1,R.id.ll_youhuibg2,R.id.ll_youhuibg3})List<LinearLayout> ll_youhuibgs;
	@BindViews({R.id.img_gqyouhuiisselect1,R.id.img_gqyouhuiisselect2,R.id.img_gqyouhuiisselect3})List<ImageView> img_gqyouhuiisselects;
	@BindView(R.id.img_zfbsele)ImageView img_zfbsele;
	@BindView(R.id.img_wxsele)ImageView img_wxsele;

	@BindView(R.id.introssy)ImageView introssy;

	private String ename;
	/**
	 * "500" marks "no category chosen yet": the submit check refuses to post while it holds this
	 * value, and the category picker or the edit detail reply replaces it.
	 */
	private String evalue = "500";
	private UploadImageTask uploadImageTask;
	/**
	 * Rebuilt from scratch by each dopostgq call and sent as the "img" field of the save request.
	 */
	private JSONArray imgs_deal_array = new JSONArray();
	/**
	 * Selected package index: 0 to 2 index both taocans and the three option views, and 3 means no
	 * package, which skips the payment step.
	 */
	int choosetaocan = 3;
	/**
	 * 0 or 1, set only by choosetype and passed to the category picker as "typeid".
	 */
	int choosetypeid = 0;
	/**
	 * 0 means no method picked, 1 selects the dowxpay branch and 2 selects the Alipay branch when
	 * the pay reply (id 111) arrives.
	 */
	int paytype = 0;
	/**
	 * Stays null for a new post; it comes from the intent in edit mode and is overwritten with the
	 * data of the save reply before pay() runs.
	 */
	String gqid = null;
	/**
	 * Only the value "1" adds the "id" field to the save request, so the server receives an edit
	 * instead of a new listing.
	 */
	String isedit = "0";

	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
	private static final int SDK_PAY_FLAG = 1;
	public static final int SELECTIMAGE = 0x01;


	ArrayList<Gqtaocaninfo> taocans = new ArrayList<Gqtaocaninfo>();
	Gson gson;

	PostGQpicsAdapter adapter;
	String title,des,contactmsg;

	private ArrayList<ImageItem> images;
	private ArrayList<ImageItem> selectPicList;
	private int currentBucketIndex;
	private ImageItem takePhoto;
	@OnClick(R.id.clearmsg)void clearmsgs(){
		ed_contactmsg.setText("");
	}
	@OnClick(R.id.img_wxsele)void selectwx(){
		img_zfbsele.setImageResource(R.mipmap.gqpay_off);
		img_wxsele.setImageResource(R.mipmap.gqpay_on);
		paytype = 1;
	}
	@OnClick(R.id.img_zfbsele)void selectzfb(){
		img_wxsele.setImageResource(R.mipmap.gqpay_off);
		img_zfbsele.setImageResource(R.mipmap.gqpay_on);
		paytype = 2;
	}
	@OnClick(R.id.title_back)void doback(){
		finish();
	}



	/**
	 * Sends the appBuy request (reply id 111) for the listing in gqid; amount and day are read
	 * from taocans only when choosetaocan is 0 to 2.
	 */
	void pay(){
		JSONObject object = new JSONObject();
		try {
			object.put("paytype", paytype);
			if(choosetaocan!=3){
				object.put("amount", taocans.get(choosetaocan).getPrice());
				object.put("day", taocans.get(choosetaocan).getDay());
			}
			object.put("infoid", gqid);
			Log.e("ssssssss",object.toString()+"  s");
			object.put("token",Cs090Application.getInstance().getUser_2().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("gq2", "appBuy", object, 111);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gqpost);
		ButterKnife.bind(this);
		// Kept for decoding the package list in the 334 reply.
		gson  = Cs090Application.getInstance().getGson();
		initData();
		initevent();
		uploadImageTask = new UploadImageTask();
		uploadImageTask.setiOnUploadImageBack(this);
		// A "gqid" extra switches to edit mode: isedit is taken from the intent and the detail
		// request fills the form when its 555 reply arrives.
		if(getIntent().getStringExtra("gqid")!=null){
			gqid = getIntent().getStringExtra("gqid");
			isedit = getIntent().getStringExtra("isedit");
			getinfomsg(gqid);
		}
		// Installs InputFilterMinMax with bounds 0 and 9999999 on the price field.
		ed_money.setFilters(new InputFilter[]{new InputFilterMinMax(0f,9999999f)});
	}

	/**
	 * Asks for one listing by id; the 555 branch of onSuccess copies the fields, category and
	 * image list into the form.
	 */
	private void getinfomsg(String gqid) {
		JSONObject idObject = new JSONObject();
		try {
			idObject.put("id",gqid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("gq2", "view", idObject, 555);
	}

	/**
	 * The lists must exist before initevent hands images to the adapter. With choosetaocan at 3,
	 * resetyouhui(3) clears all three option highlights and leaves choosetaocan at 3.
	 */
	private void initData(){
		selectPicList = new ArrayList<ImageItem>();
		images = new ArrayList<ImageItem>();
		takePhoto = new ImageItem();
		resetyouhui(choosetaocan);
		getconfig();
		gettaocans();
		getuseraddress();
	}

	/**
	 * The 333 reply only wires the intro icon to a FirstInDialog.
	 */
	private void getconfig() {
		postRequest("gq2", "getConfig", 333);
	}

	private void gettaocans() {
		JSONObject object = new JSONObject();
		try {
			object.put("token", Cs090Application.getInstance().getUser_2().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reply id 334 fills the three package option views from the returned "list".
		postRequest("gq2", "taocan", object, 334);
	}
	private void getuseraddress(){
		JSONObject midObject = new JSONObject();
		try {
			midObject.put("mid", Cs090Application.getInstance().getUser_2().getMid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reply id 444 prefills the contact field with the user's "mobile".
		postRequest("gq2", "userInfo", midObject, 444);
	}

	private void initevent(){
		tv_zs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosetype(0);
			}
		});
		tv_qg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosetype(1);
			}
		});
		// The adapter shares the images list; tapping its last item goes through the
		// storage-permission check before opening the picker.
		adapter = new PostGQpicsAdapter(this, images);
		adapter.setOnItemClick(new PostGQpicsAdapter.MylastItemClick() {
			
			@Override
			public void onlastItemClick(View view, int postion) {
				requestSDCardPermission();
			}
		});
		gv_pics.setAdapter(adapter);

		// Strikes through the three text views that later show each package's Scprice with a "￥"
		// prefix.
		setTextViewDeleteLine(tvyouhui_yjs.get(0));
		setTextViewDeleteLine(tvyouhui_yjs.get(1));
		setTextViewDeleteLine(tvyouhui_yjs.get(2));

		ll_youhuibgs.get(0).setOnClickListener(this);
		ll_youhuibgs.get(1).setOnClickListener(this);
		ll_youhuibgs.get(2).setOnClickListener(this);

		postgq.setOnClickListener(this);

		 tv_choosetype.setOnClickListener(this);
		 // Shows the clear button only while the contact field has text.
		 ed_contactmsg.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(ed_contactmsg.getText().toString().equals("")){
						img_clearmsg.setVisibility(View.GONE);
					}else{
						img_clearmsg.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	}
	/**
	 * Highlights the chosen type button, dims the other and records 0 or 1 in choosetypeid; type 0
	 * also shows ll_sytj and type 1 hides it.
	 */
	private void choosetype(int type){
		if(type==0){
			tv_zs.setBackgroundResource(R.drawable.yuanjiao_gptype_on);
			tv_zs.setTextColor(Color.parseColor("#fc5103"));
			tv_qg.setBackgroundResource(R.drawable.yuanjiao_gptype_off);
			tv_qg.setTextColor(Color.parseColor("#999999"));
			ll_sytj.setVisibility(View.VISIBLE);
			choosetypeid = 0;
		}else{
			tv_qg.setBackgroundResource(R.drawable.yuanjiao_gptype_on);
			tv_qg.setTextColor(Color.parseColor("#fc5103"));
			tv_zs.setBackgroundResource(R.drawable.yuanjiao_gptype_off);
			tv_zs.setTextColor(Color.parseColor("#999999"));
			ll_sytj.setVisibility(View.GONE);
			choosetypeid = 1;
		}
	}
	public void setTextViewDeleteLine(TextView view) {
		view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}
	/**
	 * Toggles a package option. Example: choosetaocan 3, tap the second option, so index 1 is
	 * highlighted and choosetaocan becomes 1. Tapping it again clears every highlight and sets
	 * choosetaocan back to 3.
	 */
	public void resetyouhui(int index){
		for(int i=0;i<3;i++){
			ll_youhuibgs.get(i).setBackgroundResource(R.drawable.yuanjiao_gpyouhui_off);
			img_gqyouhuiisselects.get(i).setVisibility(View.GONE);
		}
		if (choosetaocan == index) {
			choosetaocan = 3;
		} else {
			ll_youhuibgs.get(index).setBackgroundResource(R.drawable.yuanjiao_gpyouhui_on);
			img_gqyouhuiisselects.get(index).setVisibility(View.VISIBLE);
			choosetaocan = index;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postgq:
			title = ed_title.getText().toString();
			des = ed_des.getText().toString();
			contactmsg = ed_contactmsg.getText().toString();
			
			// The checks run in order and the first empty field shows its toast and stops the
			// submit; uploading starts only after all four pass.
			if(title.equals("")){
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			}else if(des.equals("")){
				Toast.makeText(this, "请输入描述", Toast.LENGTH_SHORT).show();
			}else if(evalue.equals("500")){
				Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			}else if(contactmsg.equals("")){
				Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
			}else{
				sendpics();
			}
			break;
			case R.id.tv_choosetype:
				// Request code 138 returns the picked "ename" and "evalue" to onActivityResult.
				Intent intent = new Intent(this,QGtypeActivity.class);
				intent.putExtra("evalue",evalue);
				intent.putExtra("typeid",choosetypeid);
				startActivityForResult(intent, 138);
				break;
			case R.id.ll_youhuibg1:
				resetyouhui(0);
				break;
			case R.id.ll_youhuibg2:
				resetyouhui(1);
				break;
			case R.id.ll_youhuibg3:
				resetyouhui(2);
				break;
				default:
				break;
		}
	}
	/**
	 * Builds the "img" array for the form. It first adds delete entries for removed server images,
	 * then one entry per newly uploaded URL. The array is recreated on every call, so earlier
	 * attempts leave no entries behind.
	 */
	private void dopostgq(String[] url){
		JSONObject obj = new JSONObject();
		try {
			int length = url.length;
			imgs_deal_array = new JSONArray();
			if(adapter.getMdelList().size()>0){
				for(int i=0;i<adapter.getMdelList().size();i++){
					JSONObject temp= new JSONObject();
					temp.put("op","del");
					temp.put("path",adapter.getMdelList().get(i).getThumbnailPath());
					temp.put("number",adapter.getMdelList().get(i).getImageId());
					// A removed picture produces a delete entry only when it has a thumbnail path,
					// which pictures loaded from the detail reply always carry.
					if(adapter.getMdelList().get(i).getThumbnailPath()!=null){
						imgs_deal_array.put(temp);
					}
				}
				Log.e("sssssssssimgs_deal_array",imgs_deal_array.toString());
			}
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject temp = new JSONObject();
					temp.put("path", url[i]);
					imgs_deal_array.put(temp);
				}
			}
			obj.put("img", imgs_deal_array);
			Log.e("sssssssssimgs_deal_arrayssss",imgs_deal_array.toString());
				User user = Cs090Application.getInstance().getUser_2();
				String money = ed_money.getText().toString();
				String token = user.getToken();
				if(isedit.equals("1")){
					obj.put("id",gqid);
				}
				obj.put("token", token);
				obj.put("newtype", evalue);
				obj.put("title", title);
				obj.put("content", des);
				obj.put("tel", contactmsg);
				obj.put("price",money);
				obj.put("client",2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply to this save request (id 222) carries the listing id used for payment.
		postRequest("gq2","formSave", obj, 222);
	}
	

	/**
	 * Only items whose thumbnail path is null are uploaded, because items built from the detail
	 * reply already live on the server. Example: two server pictures plus one new pick give a
	 * one-element path array.
	 */
	private void sendpics() {
		images = adapter.getmList();
		int size = images.size();
		ArrayList<ImageItem> addimg = new ArrayList<ImageItem>();
		int realsize = 0;
		for(int i=0;i<size;i++){
			if(images.get(i).getThumbnailPath()==null){
				addimg.add(images.get(i));
				realsize++;
			}
		}
		String[] diskPath = new String[realsize];
		for(int i=0;i<realsize;i++){
			diskPath[i] = addimg.get(i).getImagePath();
		}
		uploadImageTask.setImgPaths(diskPath);
		uploadImageTask.uploadImages();
		// Dismissed in onSuccess or onFail once the save request answers.
		showProgressDialog();
	}
	
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		Toast.makeText(this, json.getMsg(), Toast.LENGTH_SHORT).show();
		dissMissProgressDialog();
	};
	
	/**
	 * Each reply is matched to its request by the id passed to postRequest: 111 pay, 222 save, 333
	 * config, 334 packages, 444 user info, 555 listing detail.
	 */
	protected void onSuccess(final JsonResponse json, int id) {
		super.onSuccess(json, id);
		dissMissProgressDialog();
		switch (id) {
		case 111:
			if(paytype==1){
				 PayUtils.dowxpay(json.getData());
			}
			if(paytype==2){
				// PayTask.pay runs on a new thread, and its result string is posted to mHandler1
				// so that the toast is shown on the main thread.
				final String payInfo = PayUtils.dozfbpay(json.getData());
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(GQpostActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler1.sendMessage(msg);
					}
				};
				// 在子线程中调用支付
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
			break;
		case 222:
			// The returned id is stored before pay() reads it; the screen then finishes right
			// after the pay request is sent.
			gqid = json.getData();
			if(choosetaocan!=3){
				pay();
			}
			finish();
			break;
			case 555:
				try {
					JSONObject object = new JSONObject(json.getData());
					// An "isqiu" value of 1 selects type 1; any other value selects type 0.
					if(object.getInt("isqiu")==1){
						choosetype(1);
					}else{
						choosetype(0);
					}
					ed_title.setText(object.getString("title"));
					ed_des.setText(object.getString("content"));
					ed_money.setText(object.getString("price"));
					ed_contactmsg.setText(object.getString("tel"));
					tv_choosetype.setText(object.getJSONObject("_newtype").getString("ename"));
					// Restores the category code so the submit check no longer sees "500".
					evalue = object.getString("newtype");
					JSONArray imgs = object.getJSONArray("imglist");
					for(int i=0;i<imgs.length();i++){
						ImageItem imageitem = new ImageItem();
						imageitem.setImageId(imgs.getJSONObject(i).getString("id"));
						imageitem.setThumbnailPath(imgs.getJSONObject(i).getString("path"));
						imageitem.setImagePath(imgs.getJSONObject(i).getString("_path"));
						// Pictures are appended with id, "path" as thumbnail and "_path" as image
						// path; the non-null thumbnail later keeps them out of the upload.
						images.add(imageitem);
					}
					adapter.setmList(images);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 333:
				try {
					final JSONObject dateobject = new JSONObject(json.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// One dialog instance is created per 333 reply and shown on every tap of the intro
				// icon.
				final FirstInDialog firstInDialog = new FirstInDialog(this);
				introssy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							firstInDialog.show();
						}
				});
				break;
				case 444:
					try {
						JSONObject object = new JSONObject(json.getData());
						// Overwrites whatever the contact field held with the user's mobile
						// number.
						if(object.getString("mobile")!=null){
							ed_contactmsg.setText(object.getString("mobile"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
					case 334:
						try {
							JSONArray array = new JSONObject(json.getData()).getJSONArray("list");
							// Replaces the whole package list; each entry i then fills option view
							// i and makes it visible.
							taocans = gson.fromJson(array.toString(),new TypeToken<List<Gqtaocaninfo>>(){}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}for(int i=0;i<taocans.size();i++){
							tv_youhui_moneys.get(i).setText(taocans.get(i).getPrice());
							tv_youhui_days.get(i).setText(taocans.get(i).getDay()+"天");
							tvyouhui_yjs.get(i).setText("￥"+taocans.get(i).getScprice());
							ll_youhuibgs.get(i).setVisibility(View.VISIBLE);
							// The types value picks the badge: "1" hides it, while "3" and "2"
							// show one of two different images.
							if(taocans.get(i).getTypes().equals("1")){
								img_gqisyouhuis.get(i).setVisibility(View.GONE);
							}else if(taocans.get(i).getTypes().equals("3")){
								img_gqisyouhuis.get(i).setVisibility(View.VISIBLE);
								img_gqisyouhuis.get(i).setImageResource(R.mipmap.gqpostyouhui);
							}else if(taocans.get(i).getTypes().equals("2")){
								img_gqisyouhuis.get(i).setVisibility(View.VISIBLE);
								img_gqisyouhuis.get(i).setImageResource(R.mipmap.gqpostshouci);
							}
						}
						break;

				default:
			break;
		}
	}

	@Override
	public void onUploadImageFinish(String url) {
	}
	
	/**
	 * Receives all uploaded URLs together, and only then is the save request built.
	 */
	@Override
	public void onUploadImagesFinish(String[] url) {
		dopostgq(url);
	}



	/**
	 * With the permission already granted the picker opens at once; otherwise only the system
	 * permission request is made.
	 */
	private void requestSDCardPermission(){
	//检查权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
        	//申请权限
			ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
        	//已有权限，去选择图片
			addPhoto();
		}
	}
	 /**
     * 添加图片
     */
    protected void addPhoto() {
    	// Passes a copy of the current pictures to the picker as its starting selection, with
    	// "remain" fixed at 9.
    	Cs090Application.getInstance().hideSoftKeyboard(this);

        // 处理选择相册二级页面
        selectPicList.clear();
        selectPicList.addAll(images);

        Intent i = new Intent(this, SelectImageActivity.class);
        i.putExtra("remain", 9);
        i.putExtra("currentBucketIndex", currentBucketIndex);
        i.putParcelableArrayListExtra("selectPicList", selectPicList);
        startActivityForResult(i, SELECTIMAGE);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
		case SELECTIMAGE:
			if (resultCode == RESULT_OK) {
			    //处理数据  
				images.clear();
			    if (data.hasCategory("list")) {  
			        List<ImageItem> imagelist = data.getParcelableArrayListExtra("selectItemMap");  
			    	images.addAll(imagelist);  
			    }
			    if (data.hasCategory("sigle")) {
			    	ImageItem image = data.getParcelableExtra("takephoto");
			    	takePhoto.setImagePath(image.getImagePath());
			    	images.add(image);
			    }
			    // Remembered so that the next picker launch opens the same bucket.
			    currentBucketIndex =  data.getIntExtra("currentBucketIndex", 0);
			    adapter.notifyDataSetChanged();  
			}	
			break;
			// Reply code 100 handles a ";"-separated "delIds" string: for each id, the first
			// picture with that id is removed.
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			//删除图片返回
			if (resultCode == RESULT_OK) {
				String dels = data.getStringExtra("delIds");
				String[] delIds = dels.split(";");
				for (String id : delIds) {
					for (int j = 0; j < images.size(); j++) {
						ImageItem imageItem = images.get(j);
						String imageid = imageItem.getImageId();
						if (imageid.equals(id)) {
							images.remove(j);
							break;
						}
					}
				}
				adapter.setmList(images);
			}
			break;
				// Result of the category picker started with code 138: stores the name and value
				// and shows the name.
				case 138:
					if (resultCode == RESULT_OK) {
						ename = data.getStringExtra("ename");
						evalue = data.getStringExtra("evalue");
						tv_choosetype.setText(ename);
					}
					break;
			default:
			break;
		}
	}


	/**
	 * Created during activity construction, so handleMessage runs on the main thread. The status
	 * strings "9000" and "8000" both show the same toast, and any other status shows the failure
	 * toast.
	 */
	private Handler mHandler1 = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:{
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(GQpostActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(GQpostActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他状态视为支付失败
							Toast.makeText(GQpostActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					 break; }
					default:
			  break;
			}
		}
	};
}
