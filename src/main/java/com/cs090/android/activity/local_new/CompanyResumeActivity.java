/*
 * Builds a job-portal landing screen that loads a list of workers and opens portal pages in
 * AppWebView. onCreate posts a "job_company_index_person" request, with the user's token when
 * logged in, under flag 1, and onSuccess routes that flag to parseworker. parseworker stores two
 * server links and fills the list. The fixed entries and the "more" row build their URLs through
 * dealurl, while the search and list-item URLs are passed on as built. The link and company_link
 * fields stay null until a response is parsed, so their clicks do nothing before then.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.adapter.WorkerAdapter;
import com.cs090.android.activity.local_new.entiy.WorkerCInfo;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyResumeActivity extends BaseActivity {
	/**
	 * Rows come from workerInfos in order, so a clicked position indexes straight into that list.
	 */
	@BindView(R.id.company_listview)
	ListView listView;
	@BindViews({R.id.tvcom1, R.id.tvcom2, R.id.tvcom3, R.id.tvcom4})
	List<TextView> tvcoms;
	@BindViews({R.id.imgcom1, R.id.imgcom2, R.id.imgcom3, R.id.imgcom4})
	List<ImageView> imgcoms;
	@BindView(R.id.ed_search)
	EditText ed_search;
	String edsearch;
	private Gson gson;
	private Type topAdtype;
	private String company_link;
	private String link;
	List<WorkerCInfo> workerInfos;
	@OnClick(R.id.ll_more)
	public void more(){
		// link is only set by parseworker, so a tap before the response arrives is ignored.
		if (link == null) return;
		Intent intent = new Intent(this,AppWebView.class);
		intent.putExtra("url",dealurl(link));
		startActivity(intent);
	}
	@OnClick(R.id.ll_company1)
	public void ll_company(){
		Intent intent = new Intent(this,AppWebView.class);
		intent.putExtra("url",dealurl("http://m.jobportal.example/?mod=job&action=company&do=job"));
		startActivity(intent);
	}
	@OnClick(R.id.ll_company2)
	public void ll_company2(){
		Intent intent = new Intent(this,AppWebView.class);
		intent.putExtra("url",dealurl("http://m.jobportal.example/?mod=job&action=company&do=resume"));
		startActivity(intent);
	}
	@OnClick(R.id.ll_company3)
	public void ll_company3(){
		Intent intent = new Intent(this,AppWebView.class);
		intent.putExtra("url",dealurl("http://m.jobportal.example/?mod=job&action=resume&do=list"));
		startActivity(intent);
	}
	@OnClick(R.id.ll_company4)
	public void ll_compan4(){
		// company_link is filled by parseworker, so this entry is inert until the first successful
		// response.
		if (company_link == null) return;
		Intent intent = new Intent(this,AppWebView.class);
		intent.putExtra("url",dealurl(company_link));
		startActivity(intent);
	}
	@OnClick(R.id.search)
	public void search(){
		try {
			// The query is GBK-encoded, unlike the token in dealurl, which is UTF-8.
			edsearch =  URLEncoder.encode(ed_search.getText().toString(),"gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this,AppWebView.class);
		// This URL skips dealurl, so it carries neither fromapp=2 nor the token.
		String url = "http://m.jobportal.example/?mod=job&action=resume&do=list&words="+edsearch;
		intent.putExtra("url",url);
		startActivity(intent);
	}
	@OnClick(R.id.back)
	public void clickback(){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_resume);
		ButterKnife.bind(this);
		gson = Cs090Application.getInstance().getGson();
		topAdtype = new TypeToken<List<TopAd>>(){

		}.getType();
		User user = Cs090Application.getInstance().getUser_2();
		// Declared final so the item-click listener can resend the same request body when no list
		// has loaded yet.
		final JSONObject obj = new JSONObject();
		try {
			if (user!=null){
				obj.put("token",user.getToken());
			}
			// Flag 1 is what onSuccess uses to send the reply to parseworker.
			postRequest("job", "job_company_index_person",obj,1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CompanyResumeActivity.this,AppWebView.class);
				// With no parsed list, a tap retries the initial request instead of opening a
				// page.
				if (workerInfos!=null) {
					intent.putExtra("url", workerInfos.get(position).getUserlink());
					startActivity(intent);
				}else {
					postRequest("job", "job_company_index_person",obj,1);
				}
			}
		});

	}
	@Override
	protected void onSuccess(JsonResponse json, int flag) {
		super.onSuccess(json, flag);
		// Only flag 1 is handled; replies with any other flag get no handling here beyond the
		// superclass call.
		switch (flag){
			case 1 :
				parseworker(json);
				break;
		}
	}

	private void parseworker(JsonResponse json) {
		String data = json.getData();
		JSONObject obj = null;
		JSONArray array = null;
		// The keys are read in order, so a missing "link" leaves company_link set but link and the
		// list untouched, and a missing "userlist" leaves array null.
		try {
			obj = new JSONObject(data);
			company_link = obj.getString("company_link");
			link = obj.getString("link");
			array = obj.getJSONArray("userlist");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returning here keeps the previous adapter and workerInfos in place.
		if (array == null) return;
		workerInfos = GsonUtil.parseJsonArrayWithGson(array.toString(),WorkerCInfo.class);
		WorkerAdapter adapter = new WorkerAdapter(workerInfos,this);
		listView.setAdapter(adapter);
	}
	public String dealurl(String url){
		//判断url中是否包含？来判断拼接时用&还是？
		String s;
		if (!url.contains("?")){
			s=url+"?fromapp=2";
		}else {
			s=url+"&fromapp=2";
		}
		User user = Cs090Application.getInstance().getUser_2();
		if (user!=null){
			// The token goes only over https.
			s=s.replaceFirst("^http://","https://");
			String token = user.getToken();
			try {
				token = URLEncoder.encode(token,"utf-8");
				s+="&token="+token;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
}
