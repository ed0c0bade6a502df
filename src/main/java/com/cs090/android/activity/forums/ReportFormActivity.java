/*
 * Lets a user report a thread, using the tid, title, author and url passed in the launching
 * Intent. Eight clickable rows act as one radio group; picking one fills in its checked image and
 * takes the report type from that image's tag. On submit, the typed text, report type and thread
 * id are merged into one content string. That string is sent with the user's mobile number, user
 * id, app version and device model/OS through "misc"/"pub_feedback". Any success reply thanks the
 * user and closes the screen.
 */
package com.cs090.android.activity.forums;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFormActivity extends BaseActivity implements View.OnClickListener {
	
	private String tid,url;
	private String strtitle;
	private String authorName;
	
	/**
	 * radioIds and lineIds are parallel: index i names a type's check image and its clickable row,
	 * and the same i is used by selectType.
	 */
	private int[] radioIds;
	private int[] lineIds;
	private ImageView[] radioImgs;
	private View[] radioLines;
	/**
	 * Starts at 0 to match the first type, which initView pre-checks.
	 */
	private int currrentTypeIndex;
	/**
	 * Taken from the selected image's view tag, so the type text is defined in the layout.
	 */
	private String reportType;
	
	private EditText ed_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_form);
		Intent i = getIntent();
		tid =i.getStringExtra("tid");
		strtitle = i.getStringExtra("title");
		authorName =i.getStringExtra("author");
		url = i.getStringExtra("url");
		
		//页面初始化
		radioIds = new int[]{R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6,R.id.img7,R.id.img8};
		lineIds = new int[]{R.id.line1,R.id.line2,R.id.line3,R.id.line4,R.id.line5,R.id.line6,R.id.line7,R.id.line8};
		radioImgs = new ImageView[radioIds.length];
		radioLines = new View[lineIds.length];
		currrentTypeIndex = 0;
		initView();
	}
	
	private void initView() {
		Typeface tf = StrUtils.getIconTypeface(this);
		
		findViewById(R.id.menu).setVisibility(View.INVISIBLE);
		
		TextView back = (TextView) findViewById(R.id.back);
		back.setTypeface(tf);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("举报");
		ed_content = (EditText)findViewById(R.id.editText1);
		TextView tv_name = (TextView) findViewById(R.id.name);
		TextView tv_subject = (TextView) findViewById(R.id.subject);
		TextView tv_jubao = (TextView) findViewById(R.id.tv_jubao);

		int length = radioIds.length;
		for(int i = 0;i<length;i++){
			radioImgs[i] = (ImageView)findViewById(radioIds[i]);
		}
		for(int i = 0;i<length;i++){
			radioLines[i] = findViewById(lineIds[i]);
			radioLines[i].setOnClickListener(this);
		}
		// Pre-checking the first type means a report type is set even if the user never taps a
		// row.
		radioImgs[0].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_checked));
		reportType = (String)radioImgs[0].getTag();
		
		tv_name.setText("举报 "+authorName+" 的帖子：");
		tv_subject.setText(strtitle);
		tv_jubao.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		// Row lineN selects index N-1; the submit view and back view are handled here too.
		switch (clkId) {
		case R.id.back:
			finish();
			break;
		case R.id.line1:
			selectType(0);
			break;
		case R.id.line2:
			selectType(1);
			break;
		case R.id.line3:
			selectType(2);
			break;
		case R.id.line4:
			selectType(3);
			break;
		case R.id.line5:
			selectType(4);
			break;
		case R.id.line6:
			selectType(5);
			break;
		case R.id.line7:
			selectType(6);
			break;
		case R.id.line8:
			selectType(7);
			break;
		case R.id.tv_jubao:
			jubao();
			break;
		default:
			break;
		}
		
	}
	/***************
	 * 选择举报类型
	 * @param i
	 */
	private void selectType(int i) {
		// Tapping the current type does nothing; otherwise every image is unchecked before the new
		// one is checked, so only one shows as selected.
		if(currrentTypeIndex == i){
			return;
		}
		clearAllStatus();
		radioImgs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_checked));
		reportType = (String)radioImgs[i].getTag();
		currrentTypeIndex = i;
	}
	/*****************
	 * 清除所有状态
	 */
	private void clearAllStatus() {
		int length = radioImgs.length;
		for(int i = 0;i<length;i++){
			radioImgs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radio_uncheck));
		}
	}
	
	/*****************
	 * 举报
	 */
	private void jubao(){
		
		String content= ed_content.getText().toString();
		// With empty text only a toast is shown and nothing is sent.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
		}else{
			User user = Cs090Application.getInstance().getUser_2();
			String mobile = user.getMobile();
			String userid = user.getUserid();
			String verSion = DeviceUtil.getVersionName(this);
			String telphoneModel = Build.MODEL;
			String telphoneSystem = Build.VERSION.RELEASE;
			
			// The server gets type and text inside a single content field; e.g. tid "5", type "T"
			// and text "x" give "帖子ID:5,举报类型:T,举报内容:x".
			String reportStr = "帖子ID:"+tid+",举报类型:"+reportType+",举报内容:"+content;			
			JSONObject obj = new JSONObject();
			try {
				obj.put("tid", tid);
				obj.put("url", url);
				obj.put("content", reportStr);
				obj.put("mobile", mobile);
				obj.put("userid", userid);
				obj.put("version", verSion);
				obj.put("system", telphoneSystem);
				obj.put("model", telphoneModel);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postRequest("misc", "pub_feedback",obj);
			JSONObject jsonObj= obj;
			String jsonStr = jsonObj.toString();
			try {
				String p = CipherUtils.encrypt("CHANGEME",jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		Toast.makeText(this,"感谢您的意见反馈", Toast.LENGTH_SHORT).show();
		
		finish();
	}
	/**
	 * Page name passed to Baidu StatService in onResume and onPause.
	 */
	public String setActivtyTag() {
		return "举报帖子界面";
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, setActivtyTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
	}
}
