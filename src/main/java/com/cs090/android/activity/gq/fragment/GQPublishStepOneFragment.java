/*
 * Runs the first step of publishing or editing a classified post. It loads form metadata from the
 * "gq"/"editdetail" endpoint, fills the title, content and contact fields and the image
 * thumbnails, checks the input, and then either hands the data to the host for the next step or
 * uploads local images and submits to "editsubmit". Network calls start by posting an event to
 * EventBus, so the onEventAsync methods run off the main thread; onSuccess and onFail wrap replies
 * in event objects that the onEventMainThread methods handle on the UI thread. Whether mid is set
 * decides edit or publish mode. imgs mixes server images (ids starting with PREFIX) with local
 * picks, and delImgs collects removed server images for submission.
 */
package com.cs090.android.activity.gq.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.DisPalyBigImgActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.gq.GQPublishMainFragment;
import com.cs090.android.activity.gq.GQSelectImgActivity;
import com.cs090.android.data.GQEditDetailData;
import com.cs090.android.data.GQEditDetailItemData;
import com.cs090.android.data.GQEditPiclist;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQPublishStepOneFragment extends GQBaseFragment implements OnClickListener, IOnUploadImageBack {
	/**
	 * Request ids passed to postRequest and switched on in onSuccess and onFail; both load
	 * requests hit the same endpoint and differ only by id.
	 */
	private static final int REQUEST_GET_TYPE_DATA = 1;      //获取发布编辑页面数据
	private static final int REQUEST_Get_Edit_Data = 2;      //获取编辑列表页面数据
	private static final int REQUEST_SUBMIT = 3;             //提交编辑页面数据
	/**
	 * Request codes given to ActivityUtil.jumpForResult and matched in onActivityResult.
	 */
	public static final int PICKIMG = 1;                     //请求选择图片
	public static final int VIEWBIGIMG = 2;                  //请求查看大图
	/**
	 * Server images get the id PREFIX plus their number while local picks do not, so publish()
	 * uploads only ids without it, and deletions strip it back to the bare number.
	 */
	public static final String PREFIX = "weburl";			 //区分本地图片和服务器返回的图片
	public static final int IMAGE_QUALITY = 80;		  		 //图片质量 
	/**
	 * Static, so it is shared by every instance and outlives this fragment; it is set only when a
	 * detail reply parses, and goToNext does nothing while it is null.
	 */
	public static GQEditDetailData gqEditDetailData;         //编辑页面（单例)
	
	private GQPublishMainFragment parentActivity;
	
	OnNextClickListenner onNextClickListenner;
	OnDataBack onDataBack;
	OnPublishStep1 onPublishStep1;
	
	private String columnid;               //分类id
	private String mid;                    //文章id
	/**
	 * Set in onCreateView from whether mid is null, and read by switchDataForMethod when the
	 * detail reply arrives.
	 */
	private int currentType;               //当前的类型 ：0 编辑 1发布
	//页控件
	private LinearLayout imgRoot;
	private ImageView imgTake;
	private EditText ed_title;
	private EditText ed_detail;
	private EditText ed_linkman;
	private EditText ed_contact;
	private EditText ed_qq;
	private Button btn_next;
	private ProgressDialog progressDialog;
	
	private ArrayList<GQEditDetailItemData> features;   //类似于功能选择的集合
	private ArrayList<GQEditDetailItemData> common;     //普通类型，不用选择
	private ArrayList<ImageItem> imgs;                  //image集合
	/**
	 * Maps each common item's identifier to the item; filled by dealData and read by
	 * setDataToView.
	 */
	private Map<String,GQEditDetailItemData> gqOptionMap;
	
	private UploadImageTask uploadImageTask;            //上传图片的线程
	/**
	 * Rebuilt on each goToNext; onUploadImagesFinish appends uploaded paths to wait_for_deal_img
	 * and attaches it under "img" before submitting.
	 */
	private JSONObject wait_for_deal_data;              //待处理的json数据
	private JSONArray wait_for_deal_img;                //待处理的图片,经过上传后 的图片地址
	
	private EventBus eventBus = EventBus.getDefault();
	private ArrayList<String> deleteIds = new ArrayList<String>();    //待删除的图片ID集合
	/**
	 * Server images removed in the big-image viewer; goToNext turns each into a "del" entry.
	 */
	private ArrayList<ImageItem> delImgs = new ArrayList<ImageItem>();    //待删除的图片集合
	
	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getmId() {
		return mid;
	}

	public void setmId(String mid) {
		this.mid = mid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the onEventAsync and onEventMainThread methods receive events;
		// onDestroy undoes it.
		eventBus.register(this);
		// The host must be a GQPublishMainFragment, or this cast throws; onAttach has already run,
		// so getActivity is set.
		parentActivity = (GQPublishMainFragment) getActivity();
		features = new ArrayList<GQEditDetailItemData>();
		common = new ArrayList<GQEditDetailItemData>();
		imgs = new ArrayList<ImageItem>();
		gqOptionMap = new HashMap<String,GQEditDetailItemData>();
		uploadImageTask = new UploadImageTask();
		// This fragment receives the upload callbacks that continue the submit flow.
		uploadImageTask.setiOnUploadImageBack(this);
	}
	
	/*
	 * 获取编辑文章页面的所有数据
	 */
	private void getDetail(){
		// Delivered to onEventAsync(GetEditData) on a background thread, which performs the
		// blocking request.
		eventBus.post(new GetEditData());
	}
	
	/*
	 * 获取发布页面需要的数据
	 */
	private void getTypeData(){
		eventBus.post(new GetTypeData());
	}
	
	/*
	 * 获取发布页面需要的数据
	 */
	private class GetTypeData {
	}
	
    /*
     * 获取编辑列表页面需要的数据
     */	
	private class GetEditData {
	}
	
	/**
	 * The Async suffix makes EventBus run this on a background thread. A JSONException is only
	 * printed, and the request is still sent with whatever fields were added.
	 */
	public void onEventAsync(GetTypeData event){
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", GQPublishMainFragment.userdata.getToken()); // 必填字段，为string类型
			obj.put("userid",GQPublishMainFragment.userdata.getUserid());      // 必填字段，为string类型
			obj.put("columnid", columnid);// 选填字段，为string类型
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postRequest("gq", "editdetail", obj,REQUEST_GET_TYPE_DATA);
	}
	
	/**
	 * Same request as for type data, but it sends id=mid to fetch the stored values of an existing
	 * post.
	 */
	public void onEventAsync(GetEditData event){
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", GQPublishMainFragment.userdata.getToken()); // 必填字段，为string类型
			obj.put("userid",GQPublishMainFragment.userdata.getUserid());      // 必填字段，为string类型
			obj.put("id", mid);// 选填字段，为string类型
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postRequest("gq", "editdetail", obj,REQUEST_Get_Edit_Data);
	}
	
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Both load replies go through the same main-thread handler; the submit reply goes to the
		// host.
		switch (id) {
		case REQUEST_GET_TYPE_DATA:
			eventBus.post(new ReturnEditDetailData(json));
			break;
		case REQUEST_Get_Edit_Data:
			eventBus.post(new ReturnEditDetailData(json));
			break;
		case REQUEST_SUBMIT:    //提交成功
			eventBus.post(new ReturnPublishDataToMain(json));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onFail(JsonResponse json, int id) {
		// Load failures fall back to the base handling, but a failed submit is also posted, so the
		// progress dialog is dismissed and the host is told either way.
		switch (id) {
		case REQUEST_GET_TYPE_DATA:
			super.onFail(json, id);
			break;
		case REQUEST_Get_Edit_Data:
			super.onFail(json, id);
			break;
		case REQUEST_SUBMIT:    //提交失败
			eventBus.post(new ReturnPublishDataToMain(json));
			break;
		default:
			break;
		}
	}
	
	/*
	 * 存储待传递的返回数据
	 */
	private class ReturnEditDetailData {
		JsonResponse result;
		public ReturnEditDetailData(JsonResponse result) {
			this.result = result;
			
		}
	}
	
	/*
	 * 返回数据处理
	 */
	public void onEventMainThread(ReturnEditDetailData event){
		// There are three outcomes: a null result shows a network error, data that will not parse
		// as JSON shows the server's msg, and anything else is parsed into gqEditDetailData.
		JsonResponse result = event.result;
		JSONObject obj =null;
		try {
			if (result != null) {
				obj =new JSONObject(result.getData());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result == null) {    //错误数据统一在此处处理
			Toast.makeText(parentActivity, "网络错误", Toast.LENGTH_SHORT).show();
		} else if (obj == null) {
			Toast.makeText(parentActivity,result.getMsg(), Toast.LENGTH_SHORT)
					.show();
		} else {
			gqEditDetailData = GQEditDetailData.toBean(obj);
			switchDataForMethod();
			// The host forwards the same parsed data to the second step's fragment.
			onDataBack.initFragmentTwo(gqEditDetailData);
            //如果类型详细>0,先保存数据退出，否则直接发布数据
			if(gqEditDetailData.getFeatures().size()>0){
				
			}else{
				// With no features there is no second step, so the button reads publish and
				// goToNext submits directly.
				btn_next.setText("发布");
			}
		}
	}
	
	/*
	 * 获取发布或编辑页面需要的数据
	 */
	private void switchDataForMethod(){
		// Edit mode fills the fields from the stored values in common. Publish mode leaves common
		// as the empty list made in onCreate and prefills contact fields from the logged-in user.
		if(currentType==0){   //由编辑启动
			features = gqEditDetailData.getFeatures();
			common = gqEditDetailData.getCommon();
			setDataToView();
		}else if(currentType==1){  //由发布操作启动
			features = gqEditDetailData.getFeatures();
			setCurrentUserDataToView();
		}
	}
	
	/*
	 * 给控件设置默认值
	 */
	private void setCurrentUserDataToView(){
		// The contact person field gets the user id and the phone field gets the mobile number.
		User user = Cs090Application.getInstance().getUser_2();
		String phone = user.getMobile();
		String name = user.getUserid();
		ed_linkman.setText(name);
		ed_contact.setText(phone);
	}
	
	/*
	 * 对数据进行解析，以便滴用
	 */
	private void setDataToView(){
		dealData();
		if(gqOptionMap.containsKey("title")){
			ed_title.setText(gqOptionMap.get("title").getCur_value());
		}
		if(gqOptionMap.containsKey("content")){
			ed_detail.setText(gqOptionMap.get("content").getCur_value());
		}
		if(gqOptionMap.containsKey("linkman")){
			ed_linkman.setText(gqOptionMap.get("linkman").getCur_value());
		}
		if(gqOptionMap.containsKey("tel")){
			ed_contact.setText(gqOptionMap.get("tel").getCur_value());
		}
		if(gqOptionMap.containsKey("qq")){
			String qq = gqOptionMap.get("qq").getCur_value();
			// A stored "0" is treated like an empty QQ number.
			if(qq.equals("")||qq.length()==0||qq.equals("0"))
				ed_qq.setText("");
			else
			    ed_qq.setText(qq);
		}
		// Each server picture becomes an ImageItem with id PREFIX plus its number, the small url
		// as thumbnail and the big url as path. It goes into imgs and also into temp, which
		// generateViews renders and then clears.
		if(gqOptionMap.containsKey("img")){
			ArrayList<GQEditPiclist> picList = new ArrayList<GQEditPiclist>();
			GQEditDetailItemData item = gqOptionMap.get("img");
			picList = item.getBig_pic_urls();
			if(picList.size()>0){
				ArrayList<ImageItem> temp = new ArrayList<ImageItem>();
				for(int i=0;i<picList.size();i++){
					ImageItem obj = new ImageItem();
					obj.setImageId(PREFIX+picList.get(i).getNumber());
					obj.setThumbnailPath(picList.get(i).getSmallpicurl());   //网络图片用到的是缩图,本地图片用到的是路径
					obj.setImagePath(picList.get(i).getBigpicurl());
					temp.add(obj);
					imgs.add(obj);
				}
				generateViews(temp);   //添加到视图
			}
		}
	}
	
	/*
	 * 处理数据使其可操作化
	 */
	private void dealData(){
		// If identifiers repeat, the later item overwrites the earlier one in the map.
		for (int i = 0; i < common.size(); i++) {
			gqOptionMap.put(common.get(i).getIdentifier(), common.get(i));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// All three callbacks are the same host object; a failed cast is rethrown with a
			// clearer message.
			onNextClickListenner = (GQPublishMainFragment) activity;
			onDataBack = (GQPublishMainFragment) activity;
			onPublishStep1 = (GQPublishMainFragment) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNextClickListenner");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qg_publish_step1, null);
		imgRoot = (LinearLayout) view.findViewById(R.id.imgroot);
		imgTake  =(ImageView)view.findViewById(R.id.takepic);
		ed_title = (EditText) view.findViewById(R.id.title);
		ed_detail= (EditText) view.findViewById(R.id.detail);
		ed_linkman= (EditText) view.findViewById(R.id.linkman);
		ed_contact= (EditText) view.findViewById(R.id.contact);
		ed_qq = (EditText) view.findViewById(R.id.qq);
		btn_next = (Button) view.findViewById(R.id.next);
		btn_next.setOnClickListener(this);
		imgTake.setOnClickListener(this);
	    // mid must be set through setmId before the view is created to get edit mode. The reply is
	    // handled on the main thread after this method returns, so currentType is already set when
	    // switchDataForMethod reads it.
	    if(mid!=null){    //判断该页面是编辑还是发布
	    	getDetail();
	    	currentType = 0;
	    }else{
	    	getTypeData();
	    	currentType = 1;
	    }
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			goToNext();
			break;
		case R.id.takepic: 
			Bundle bundle = new Bundle();
			// The picker limit is 6 minus the images already held; for example, 2 existing images
			// allow 4 more. The current list is passed only when it is not empty.
			bundle.putInt("maxNum", 6-imgs.size());
			if(imgs.size()>0){
				bundle.putParcelableArrayList("selectPicList", imgs);
			}
			ActivityUtil.jumpForResult(parentActivity, GQSelectImgActivity.class,PICKIMG,bundle);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 处理下一步
	 */
	private void goToNext(){
		// Ignores clicks until the detail data has loaded.
		if (gqEditDetailData == null) {
			return;
		}
		// The untrimmed title must be 6 to 40 characters inclusive: 5 is rejected and 40 is
		// accepted.
		if (ed_title.getText().toString().length()<6||ed_title.getText().toString().length()>40) {
			Toast.makeText(parentActivity, "请正确输入标题", Toast.LENGTH_SHORT).show();
			return;
		}
		// Contact person and phone are checked after trimming, so whitespace alone fails; content
		// and QQ are optional.
		if (ed_linkman.getText().toString().trim().equals("")) {
			Toast.makeText(parentActivity, "请输入联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (ed_contact.getText().toString().trim().equals("")) {
			Toast.makeText(parentActivity, "请输入联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		wait_for_deal_data = new JSONObject();
		wait_for_deal_img = new JSONArray();
		
		try {
			wait_for_deal_data.put("title", ed_title.getText().toString());
			wait_for_deal_data.put("content", ed_detail.getText().toString());
			wait_for_deal_data.put("linkman", ed_linkman.getText().toString());
			wait_for_deal_data.put("tel", ed_contact.getText().toString());
			wait_for_deal_data.put("qq", ed_qq.getText().toString());
			JSONArray temp = new JSONArray();
			// Each removed server image becomes {"op":"del","number":id without PREFIX,"path":big
			// url}, placed before any uploaded paths.
			if(delImgs.size()>0){
				for(int i=0;i<delImgs.size();i++){
					JSONObject json = new JSONObject();
					json.put("op", "del");
					json.put("number", delImgs.get(i).getImageId().replace(PREFIX, ""));
					json.put("path", delImgs.get(i).getImagePath());
					wait_for_deal_img.put(json);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With features, the host keeps the form data, the deletions and imgs, and moves to step
		// two; otherwise the progress dialog is shown and this step submits by itself.
		if (gqEditDetailData.getFeatures() != null
				&& gqEditDetailData.getFeatures().size() > 0) {
			parentActivity.setData(wait_for_deal_data);
			parentActivity.setImg(wait_for_deal_img);
			parentActivity.setImgs(imgs);
			onNextClickListenner.goToNext(parentActivity.getString(R.string.gq_publish_step2));
		} else {
			progressDialog = DialogUtil.showProgressDialog(parentActivity, "",
					"正在发布", null, "");

			publish();
		}
	}
	
	/*
	 * 上传图片后，提交页面数据
	 */
	private void publish() {
		// Only local images, whose ids lack PREFIX, are uploaded; server images stay where they
		// are. The task reports back through onUploadImagesFinish.
		ArrayList<String> diskPath = new ArrayList<String>();
		int imgsSize = imgs.size();
		for (int i = 0; i < imgsSize; i++) {
			if(!imgs.get(i).getImageId().startsWith(PREFIX)){
				diskPath.add(imgs.get(i).getImagePath());
			}
		}
		uploadImageTask.setImgPath(diskPath);  //非服务器存储的本地图片
		uploadImageTask.uploadImages();
	}
	
	
	@Override
	public void onUploadImageFinish(String url) {
		
	}

	/*
	 * 图片上传成功，返回服务器地址
	 */
	@Override
	public void onUploadImagesFinish(String[] url) {
		
		// Each uploaded url is appended as {"path":url} after the "del" entries; one deletion and
		// two uploads give three entries. If the array ends up empty, "img" is left out.
		try {
			for (int i = 0; i < url.length; i++) {
				JSONObject obj = new JSONObject();
				obj.put("path", url[i]);
				wait_for_deal_img.put(obj);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (wait_for_deal_img.length() > 0) {
			try {
				wait_for_deal_data.put("img", wait_for_deal_img);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject obj = new JSONObject();
		try {
			// An edit sends id=mid and a new post sends columnid; the form JSON travels as a
			// string under "data".
			obj.put("client", "2");
			obj.put("token", GQPublishMainFragment.userdata.getToken()); // 必填字段，为string类型
			obj.put("userid",GQPublishMainFragment.userdata.getUserid());      // 必填字段，为string类型
			if (mid != null) {
				obj.put("id", mid);// 选填字段，为string类型
			} else {
				obj.put("columnid", columnid);// 选填字段，为string
			}

			obj.put("data", wait_for_deal_data.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("gq", "editsubmit", obj, REQUEST_SUBMIT);   //提交数据
	}
	
	/*
	 * 返回提交的数据到主Activity
	 */
	public void onEventMainThread(ReturnPublishDataToMain event){
		// The dialog exists only on the direct-publish path, hence the null check.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		 onPublishStep1.onPublishStep1(event.result);
	}

	public interface OnNextClickListenner {
		public void goToNext(String stepTitle);
	}

	public interface OnDataBack {
		public void initFragmentTwo(GQEditDetailData gqEditDetailData);
	}
	
	public interface OnPublishStep1 {
		public void onPublishStep1(JsonResponse result);
	}
	
	/*
	 * 生成控件
	 */
	private void generateViews(List<ImageItem> temp) {
		// Each thumbnail is 70dp square with a 20px left margin, since setMargins takes pixels.
		LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpImg.setMargins(20, 0, 0, 0);
		lpImg.width = ScreenUtil.dip2px(parentActivity, 70);
		lpImg.height = ScreenUtil.dip2px(parentActivity, 70);
		for (int i = 0; i < temp.size(); i++) {
			ImageView imageView = new ImageView(parentActivity);
			imageView.setLayoutParams(lpImg);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			String path = "";
			// Falls back to the thumbnail url when an item has no image path. The tag holds the
			// image id so onActivityResult can find the view by tag and remove it.
			if(temp.get(i).getImagePath()==null){    //服务器上的图片用缩图，本地图片用原图
				path = temp.get(i).getThumbnailPath();
			}else{
				path = temp.get(i).getImagePath();
			}
			ImageLoader.setImage(this, imageView, path);
			imageView.setTag(temp.get(i).getImageId());
			imgRoot.addView(imageView);
		}
		// Clears the caller's list, including the temp built in setDataToView.
		temp.clear();  
		// Listeners are rebound on every thumbnail, not only the new ones. Child i maps to imgs
		// position i-1, which matches only when imgRoot holds exactly one other child ahead of the
		// thumbnails.
		for (int i = 1; i < imgRoot.getChildCount(); i++) {
			final int postion = i - 1;
			View view = imgRoot.getChildAt(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("current", postion);
					bundle.putParcelableArrayList("imgs", imgs);
					bundle.putInt("type", 3);
					ActivityUtil.jumpForResult(parentActivity,DisPalyBigImgActivity.class, VIEWBIGIMG,bundle); 
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns either a single "photograph" item or a "selectPicList" list; both are
		// appended to imgs and rendered.
		if ((requestCode == PICKIMG) && (resultCode == parentActivity.RESULT_OK)) {
				List<ImageItem> temp = new ArrayList<ImageItem>();
				if (data.hasExtra("photograph")) {
					ImageItem item = (ImageItem) data.getParcelableExtra("photograph");
				    imgs.add(item);
				    temp.add(item);
				} else if (data.hasExtra("selectPicList")) {
						List<ImageItem> items = data.getParcelableArrayListExtra("selectPicList");
						imgs.addAll(items);
						temp.addAll(items);
				}
				generateViews(temp);
			} else if (requestCode == VIEWBIGIMG &&  resultCode == parentActivity.RESULT_OK && data !=null) {
				// delIds are the image ids the viewer removed.
				ArrayList<String> delIds = data.getExtras().getStringArrayList("delIds");
				if (delIds.size() > 0) {
					for (int i = 0; i < delIds.size(); i++) {
						//将待删除的图片的ID记录，方便删除
						if(delIds.get(i).startsWith(PREFIX)){
							// Server ids are stored without PREFIX.
							deleteIds.add(delIds.get(i).replace(PREFIX, ""));
						}
						//移除视图
						ImageView image = (ImageView) imgRoot.findViewWithTag(delIds.get(i));
						imgRoot.removeView(image);
						//移除相应数据
						for (int j = 0; j < imgs.size(); j++) {
							if (imgs.get(j) != null) {
								if (delIds.get(i).equals(imgs.get(j).getImageId())) {
									if(delIds.get(i).startsWith(PREFIX)){
										delImgs.add(imgs.get(j));
									}
									imgs.remove(j);
								}
							}
						}
					}
				}
				// Removals shift positions, so every remaining thumbnail is rebound with its new
				// index into imgs.
				for (int i = 1; i < imgRoot.getChildCount(); i++) {
					final int postion = i - 1;
					View view = imgRoot.getChildAt(i);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putInt("current", postion);
							bundle.putParcelableArrayList("imgs", imgs);
							bundle.putInt("type", 3);
							ActivityUtil.jumpForResult(parentActivity,DisPalyBigImgActivity.class, VIEWBIGIMG,bundle);
						}
					});
				}
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery once the fragment is destroyed.
		eventBus.unregister(this);
	}
}
