/*
 * Runs the second step of publishing an item: one input row per feature, wheel pickers for choice
 * features, validation, image upload and the final submit request. onCreate takes the feature list
 * from the step-one fragment's static data and seeds params with an empty value per identifier.
 * onCreateView pre-fills params with each feature's current value and attaches the row container.
 * Pickers and text fields write into params and into the host's shared data object. Submitting
 * validates, shows a progress dialog, uploads local images on an EventBus background thread, sends
 * the request from the upload callback and hands the response back on the main thread.
 */
package com.cs090.android.activity.gq.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.R;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.gq.GQPublishMainFragment;
import com.cs090.android.activity.gq.fragment.view.SingleWheelViewDialog;
import com.cs090.android.activity.gq.fragment.view.TwoWheelViewDialog;
import com.cs090.android.data.GQEditDetailData;
import com.cs090.android.data.GQEditDetailItemData;
import com.cs090.android.data.GQOptionData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.StrUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQPublishStepTwoFragment extends GQBaseFragment implements View.OnClickListener, IOnUploadImageBack{

	/**
	 * Request id passed to postRequest and handed back to onSuccess and onFail.
	 */
	private static final int REQUEST_SUBMIT = 1;
	private Button btn_submit;
	private LinearLayout root;
	private LinearLayout subroot;
	private View view;
	/**
	 * Per-identifier values for this step; an empty string means a choice feature has not been
	 * picked yet, which checkvalid relies on.
	 */
	private JSONObject params;
	/**
	 * Image entries the host already holds; they are copied ahead of newly uploaded paths when the
	 * request is built.
	 */
	private JSONArray img;
	/**
	 * The host's data object, not a copy, so every value written here is also seen by the host.
	 */
	private JSONObject data;
	GQEditDetailData gqEditDetailData;
	private ArrayList<GQEditDetailItemData> features;
	private Map<String, ArrayList<GQOptionData>> OptionsMap;
	/**
	 * Keyed by row index, not identifier; only choice rows get an entry.
	 */
	private Map<Integer, TextView> selectTextView;
	private Map<String, String> identifierAndDataType;	       //保存参数的name和datatype对应的类型
	private TwoWheelViewDialog twv1;
	private ArrayList<GQOptionData> options;
	private SingleWheelViewDialog dialog;
	private GQPublishMainFragment parentactivity;
	/**
	 * Feature identifiers in feature order.
	 */
	private String[] keys ;
	/**
	 * Datatype of a one-wheel choice feature; TWO marks a two-level choice feature.
	 */
	private final static String SINGLE = "select";
	private final static String TWO = "stepselect";
	private ArrayList<GQEditDetailItemData> common;
	private ArrayList<ImageItem> imgs;
	private UploadImageTask uploadImageTask;
	
	private EventBus eventBus = EventBus.getDefault();
	private ProgressDialog progressDialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must be a GQPublishMainFragment that also implements OnpublishStep2; a
			// failure of either cast ends in the rethrown exception below.
			onpublishStep2 = (OnpublishStep2) (GQPublishMainFragment) activity;
		} catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnpublishStep2");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needed before post() fires PublishEvent; the matching unregister is in onDestroy.
		eventBus.register(this);
		
		parentactivity = (GQPublishMainFragment) getActivity();
		// Static data filled by the step-one fragment, so that step must have run before this
		// fragment is created.
		gqEditDetailData = GQPublishStepOneFragment.gqEditDetailData;
		features = gqEditDetailData.getFeatures();
		OptionsMap = new HashMap<String, ArrayList<GQOptionData>>();
		selectTextView = new HashMap<Integer, TextView>();
		keys = new String [features.size()];
		identifierAndDataType = new HashMap<String , String >();
		params = new JSONObject();
		data = parentactivity.getData();		
		img = parentactivity.getImg();		
		imgs = parentactivity.getImgs();
		
		uploadImageTask = new UploadImageTask();
		uploadImageTask.setiOnUploadImageBack(this);
		
		initParams();	
		generateOptions();
	}

	/**
	 * Puts "" for every identifier so params.get in checkvalid always finds a key instead of
	 * throwing, and so unpicked choices can be detected.
	 */
	private void initParams() {
		for(int i = 0 ; i != features.size() ; i ++){
			identifierAndDataType.put(features.get(i).getIdentifier(), features.get(i).getDatatype());
			try {
				params.put(features.get(i).getIdentifier(), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Two features with the same identifier would leave only the later one's options in
	 * OptionsMap.
	 */
	private void generateOptions() {
		for(int i = 0 ; i != features.size() ; i ++){
			keys[i] = features.get(i).getIdentifier();
			OptionsMap.put(keys[i], features.get(i).getOptions());
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// instantiate view;
		view = inflater.inflate(R.layout.fragment_qg_publish_step2, null);		
		root = (LinearLayout) view.findViewById(R.id.root);
		btn_submit = (Button) view.findViewById(R.id.submit_btn);
		btn_submit.setOnClickListener(this);
		common = gqEditDetailData.getCommon();
		Map<String, GQEditDetailItemData> gqOptionMap = new HashMap<String, GQEditDetailItemData>();
		if(features != null){
		    for( int i = 0 ; i != features.size() ; i ++){
		    gqOptionMap.put(features.get(i).getIdentifier(), features.get(i));
		    // Always true for identifiers seeded by initParams; overwrites the empty seed with the
		    // feature's current value, so an item being edited passes validation without being
		    // picked again.
		    if(params.has(features.get(i).getIdentifier())){
		    	try {
		    		params.put(features.get(i).getIdentifier(),  features.get(i).getCur_value());
		    		data.put(features.get(i).getIdentifier(), features.get(i).getCur_value());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		}
		}
		
		// Reuses the host's existing row container. A View may have only one parent, so it is
		// detached from its old parent first; addView would throw otherwise.
		if(parentactivity.isInitComplete) {
			subroot = parentactivity.root;
			if(subroot.getParent() != null) {
				((ViewGroup) subroot.getParent()).removeView(subroot);
			}
			root.addView(subroot);
		} else {
			subroot = parentactivity.initViewTwo(features, gqOptionMap, parentactivity);
			root.addView(subroot);
		}
	
		setUplistenner();
		return view;
	}
	
	private void setUplistenner(){
		// Assumes child i of subroot is the row for features.get(i); the loop runs over the
		// container's child count.
		for(int i = 0 ; i != subroot.getChildCount() ; i ++){
			if(features.get(i).getDatatype().equals(TWO)){
				final int position = i;
				final TextView value = (TextView) subroot.getChildAt(i).findViewById(R.id.value);
				selectTextView.put(i , value);
				value.setOnClickListener(new View.OnClickListener() {
                       
					@Override
					public void onClick(View v) {
						makeTwoWheelView(position);	
					}
				});
				
			} else if (features.get(i).getDatatype().equals(SINGLE)) {
				final int position = i;
				final TextView value = (TextView) subroot.getChildAt(i).findViewById(R.id.value);
				selectTextView.put(i , value);
				value.setOnClickListener(new View.OnClickListener() {
                       
					@Override
					public void onClick(View v) {
						makeSingleWheelView(position);	
					}
				});
			}
		}
	}

	/**
	 * Builds the left wheel from option names and, for each left index, the list of its suboption
	 * names, with an empty list when an option has none.
	 */
	protected void makeTwoWheelView(final int position) {
		final int key = position;
		final String ident = features.get(key).getIdentifier();
		options = OptionsMap.get(ident);
		ArrayList<String> left = new ArrayList<String>();
		Map<Integer  , ArrayList<String>> rightMap = new HashMap<Integer , ArrayList<String>>();
		for(int i = 0 ; i != options.size() ; i ++){
			left.add(options.get(i).getName());
			if(options.get(i).getSuboptions() != null){
				ArrayList<String > temp = new ArrayList<String>();
				for(int j = 0 ; j != options.get(i).getSuboptions().size() ; j ++){
					temp.add(options.get(i).getSuboptions().get(j).getName());
				}
				rightMap.put(i , temp);
			}else{
				rightMap.put(i , new ArrayList<String>());
			}
			
		}
		
		twv1 = new TwoWheelViewDialog(getActivity(),left, rightMap);
		twv1.showTwoWheelView();
		twv1.setOnTypeTwoOkClickListnner(new TwoWheelViewDialog.OnTypeTwoOkClickListnner() {
			
			@Override
			public void onclik(int left, int right,String lefvalue ,String rightvalue) {			
				// The row shows both names joined by two spaces.
				selectTextView.get(key).setText(lefvalue + "  " + rightvalue);
				
				ArrayList<GQOptionData> sublist = features.get(key).getOptions().get(left).getSuboptions();
				String paravalue ;
				// A suboption's value is stored when the picked option has suboptions; for example
				// left 1, right 0 stores options[1].suboptions[0].value, otherwise
				// options[1].value.
				if(sublist != null && !sublist.isEmpty()){
					paravalue = features.get(key).getOptions().get(left).getSuboptions().get(right).getValue();
				} else {
					paravalue = features.get(key).getOptions().get(left).getValue();
				}
				
				try {
					params.put(ident, paravalue);
					data.put(ident, paravalue);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		});
		
	}

	protected void makeSingleWheelView(int position) {
		String ident = features.get(position).getIdentifier();
		ArrayList<String> left = new ArrayList<String>();
		int key = position;
		options = OptionsMap.get(ident);
		for(int i = 0 ; i != options.size() ; i ++){
			left.add(options.get(i).getName());			
		}
		dialog = new SingleWheelViewDialog(getActivity() , left);
		dialog.showSingleWheelViewDialog();
		// The listener's position parameter is the wheel index and shadows the method's position;
		// key keeps the row index.
		dialog.setOnSingleWVClickListenner(new SingleWheelViewDialog.OnSingleWVClickListenner() {

			@Override
			public void onSingleWVClickListenner(int position, String currentValue) {
              selectTextView.get(key).setText(currentValue);
              // Stores the chosen option's value rather than its displayed name.
              String paravalue =  features.get(key).getOptions().get(position).getValue();
              try {
				params.put(ident, paravalue);
				data.put(ident, paravalue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		
	}

	private void createDatas() {
		ArrayList<String> left = new ArrayList<String>();
		ArrayList<String> right = new ArrayList<String>();
		Map<Integer  , ArrayList<String>> rightMap = new HashMap<Integer , ArrayList<String>>();
		for(int i = 0 ; i != options.size() ; i ++){
			left.add(options.get(i).getName());
			if(options.get(i).getSuboptions() != null){
				ArrayList<String > temp = new ArrayList<String>();
				for(int j = 0 ; j != options.get(i).getSuboptions().size() ; j ++){
					temp.add(options.get(i).getSuboptions().get(j).getName());
				}
				rightMap.put(i , temp);
			}else{
				rightMap.put(i , new ArrayList<String>());
			}
			
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			submit();
			break;
		}
		
	}

	/**
	 * A JSONException from checkvalid is only logged, and nothing is posted.
	 */
	private void submit() {
		try {
			if(checkvalid()){
			    post();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void post() {		
		progressDialog = DialogUtil.showProgressDialog(
				parentactivity, "", "正在发布", null, "");
		
		// Delivered to onEventAsync, which EventBus runs on a background thread, so the upload
		// happens off the main thread.
		eventBus.post(new PublishEvent());
	}
	
	private class PublishEvent {
		
	}
	
	public void onEventAsync(PublishEvent event) {
		Log.i("TAG", "params" + params.toString());
		
    	//把没上传的图片路径准备好
    	List<String> diskPath = new ArrayList<String>();
    	int imgsSize = imgs.size();
    	for (int i = 0; i < imgsSize; ++i) {
    		// Images whose id starts with "weburl" are not uploaded again; only the other images'
    		// local paths go to the upload task.
    		if (!imgs.get(i).getImageId().startsWith("weburl")) {
    			diskPath.add(imgs.get(i).getImagePath());
    		}
    	}
    	uploadImageTask.setImgPath(diskPath);
    	// The result comes back through onUploadImagesFinish, which sends the request.
    	uploadImageTask.uploadImages();
	}
	
	@Override
	public void onUploadImageFinish(String url) {}



	@Override
	public void onUploadImagesFinish(String[] url) {
		//如果图片处理完成
		JSONArray sendImg = new JSONArray();
		try {
			// Existing entries go first, then one {"path": url} object per uploaded image; "img"
			// is set on data only when the merged array is not empty.
			for(int i = 0 ; i != img.length() ; i ++){
				sendImg.put(img.get(i));
			}
			for(int i = 0 ; i != url.length ; i ++){
				JSONObject temp = new JSONObject();
				temp.put("path", url[i]);
				sendImg.put(temp);
			}
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		if(sendImg.length() > 0){
	        try {
		        data.put("img", sendImg);
	        } catch (JSONException e) {
			
		        e.printStackTrace();
	        }
		}
		
		Log.i("TAG", "data" + data.toString());
		
        JSONObject obj = new JSONObject();
        try {
            // An existing item is sent with its id; a new one with the column id instead.
            obj.put("client", "2");
            obj.put("token", GQPublishMainFragment.userdata.getToken());
            obj.put("userid", GQPublishMainFragment.userdata.getUserid());
            if(GQPublishMainFragment.mid != null){
            	obj.put("id", GQPublishMainFragment.mid);
            }else{
            	obj.put("columnid", GQPublishMainFragment.columnId);
            }
    		obj.put("data" ,data);

        } catch (JSONException e) {
	         e.printStackTrace();
        }
        postRequest("gq", "editsubmit", obj, REQUEST_SUBMIT);
	}
	
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Both outcomes go through the same event so that onEventMainThread dismisses the dialog
		// and hands the response to the host on the main thread.
		eventBus.post(new ReturnPublishDataToMain(json));
	}
	
	@Override
	protected void onFail(JsonResponse json, int id) {
		eventBus.post(new ReturnPublishDataToMain(json));
	}
	
	public void onEventMainThread(ReturnPublishDataToMain event) {
		progressDialog.dismiss();
		onpublishStep2.onPublishStep2(event.result);
	}

	/**
	 * Stops at the first required feature with no value, shows a toast naming it and returns
	 * false, so values of later text rows are not copied into params or data. Required choices are
	 * missing while their params value is still ""; text rows are read from the EditText in row i.
	 * Optional text is copied only when not empty, and optional choices are already in params from
	 * the pickers. Returns true when the loop finishes.
	 */
	private boolean checkvalid() throws JSONException {
		boolean isvalid = true;
		for(int i = 0 ; i != features.size() ; i ++){
			if(features.get(i).getRequired() == 1){
				GQEditDetailItemData tempOptions = features.get(i);
				String identfy = tempOptions.getIdentifier();
				if(tempOptions.getDatatype().equals(TWO) || tempOptions.getDatatype().equals(SINGLE) ){				
					
					if(params.get(identfy).equals("")){
                    	Toast.makeText(parentactivity, "请输入" + tempOptions.getTitle(), Toast.LENGTH_SHORT).show();
                    	return false;
					}
					
				}else{
					String edtext = ((EditText)subroot.getChildAt(i)
							.findViewById(R.id.value)).getText().toString();
                    if(!StrUtils.areNotEmpty(edtext)){
                    	Toast.makeText(parentactivity, "请输入" + tempOptions.getTitle(), Toast.LENGTH_SHORT).show();
                    	return false;
                    }else{                    	
				        params.put(identfy, edtext);
				        data.put(identfy, edtext);
                    }
				}
			} else {
				GQEditDetailItemData tempOptions = features.get(i);
				String identfy = tempOptions.getIdentifier();
				if(tempOptions.getDatatype().equals(TWO) || tempOptions.getDatatype().equals(SINGLE) ){					  //非必填
					//直接传参数
				}else{
					String edtext = ((EditText)subroot.getChildAt(i)
							.findViewById(R.id.value)).getText().toString();
                    if(StrUtils.areNotEmpty(edtext)){
				        params.put(identfy, edtext);
				        data.put(identfy, edtext);
                    }
				}
			}
			
				
		}		
		return isvalid;
	}
	
	/**
	 * Implemented by the host to receive the submit response, whether it succeeded or failed.
	 */
	public interface OnpublishStep2{
		public void onPublishStep2(JsonResponse resultJson);
	}
	OnpublishStep2 onpublishStep2;
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery to a destroyed fragment, matching the register call in onCreate.
		eventBus.unregister(this);
	}
}
