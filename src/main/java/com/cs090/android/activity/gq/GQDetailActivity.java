/*
 * Sends one detail request from onCreate behind a progress dialog; onSuccess parses the reply and
 * show() fills the whole screen. The request carries the id from the launch extras, plus the token
 * only for a logged-in user. show() clears each dynamic container before filling it, so a second
 * call would not stack rows. Missing text fields become empty strings through nonNull. Tapping a
 * related item opens another instance of this screen, which sends its own request.
 */
package com.cs090.android.activity.gq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.GQDetailData;
import com.cs090.android.data.GQItemData;
import com.cs090.android.data.GQOptionData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条供求信息的详情（旧版供求）：列表、排行、搜索和推送都以 "GQDetailActivity.id" 打开。
 * 取 gq/detail {id[, token]}（GQDetailData）：标题、发布时间与浏览数、图片、各项属性、正文、联系人，
 * 点电话即拨打；下方列出同栏目的其它信息，点击再打开其详情。
 */
public class GQDetailActivity extends BaseActivity {

	public static final String ID = "GQDetailActivity.id";
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gq_detail);
		((TextView) findViewById(R.id.title)).setText("供求详情");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getExtras() must not be null here; a launch without extras throws before any request is
		// sent.
		mId = getIntent().getExtras().getString(ID);
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", mId);
			User user = Cs090Application.getInstance().getUser_2();
			// A logged-out user still gets the detail; only the token is left out.
			if (user != null) {
				obj.put("token", user.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog();
		// Request id 1 is the only one this screen sends, so onSuccess and onFail ignore the id.
		postRequest("gq", "detail", obj, 1);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		dissMissProgressDialog();
		try {
			// A parse failure is only logged; the dialog is already dismissed and the screen stays
			// unfilled.
			show(GQDetailData.toBean(new JSONObject(json.getData())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFail(JsonResponse response, int id) {
		super.onFail(response, id);
		dissMissProgressDialog();
	}

	private void show(final GQDetailData data) {
		((TextView) findViewById(R.id.gq_detail_title)).setText(data.getTitle());
		// pubdate is in seconds
		((TextView) findViewById(R.id.gq_detail_time)).setText(CalendarUtil.getDateTimeString3(data.getPubdate() * 1000));
		((TextView) findViewById(R.id.gq_detail_click)).setText("浏览:" + data.getClick());
		((TextView) findViewById(R.id.gq_detail_content)).setText(data.getContent());
		((TextView) findViewById(R.id.gq_detail_linkman)).setText("联系人:" + nonNull(data.getLinkman()));
		((TextView) findViewById(R.id.gq_detail_qq)).setText("QQ:" + nonNull(data.getQq()));
		// When tel is null or empty, the label shows no number and a tap does nothing, because
		// dialling is guarded by the same emptiness check.
		TextView tel = (TextView) findViewById(R.id.gq_detail_tel);
		tel.setText("电话:" + nonNull(data.getTel()));
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(data.getTel())) {
					ActivityUtil.call(GQDetailActivity.this, data.getTel());
				}
			}
		});

		// Each picture is inflated with pics as parent but not attached, so the item layout's
		// params apply, and then added.
		LinearLayout pics = (LinearLayout) findViewById(R.id.gq_detail_pics);
		pics.removeAllViews();
		if (data.getPics() != null) {
			for (String pic : data.getPics()) {
				ImageView image = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_gq_detail_pic, pics, false);
				ImageLoader.setImage(this, image, pic);
				pics.addView(image);
			}
		}

		LinearLayout options = (LinearLayout) findViewById(R.id.gq_detail_options);
		options.removeAllViews();
		if (data.getOptions() != null) {
			for (GQOptionData option : data.getOptions()) {
				TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_gq_detail_text, options, false);
				// curValue wins over value when present; for example, a null curValue with value
				// "A" shows "name:A".
				tv.setText(option.getName() + ":" + nonNull(option.getCurValue() != null ? option.getCurValue() : option.getValue()));
				options.addView(tv);
			}
		}

		LinearLayout same = (LinearLayout) findViewById(R.id.gq_detail_same);
		same.removeAllViews();
		List<GQItemData> sames = data.getSamecids();
		// The heading is hidden for both a null and an empty list, while rows are built only for a
		// non-null list.
		findViewById(R.id.gq_detail_same_title).setVisibility(sames == null || sames.isEmpty() ? View.GONE : View.VISIBLE);
		if (sames != null) {
			for (final GQItemData item : sames) {
				TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_gq_detail_text, same, false);
				tv.setText(item.getTitle());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The related item's id goes under the same ID key that onCreate reads.
						bundle.putString(ID, item.getId());
						ActivityUtil.jump(GQDetailActivity.this, GQDetailActivity.class, bundle);
					}
				});
				same.addView(tv);
			}
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
