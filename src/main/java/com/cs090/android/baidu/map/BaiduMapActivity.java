/*
 * Shows a map screen with a title bar whose back button finishes the activity. onCreate reads a
 * serialized TuanData extra and then wires the title-bar views in init. onResume and onPause
 * report the screen to StatService under the tuan_detail_location string.
 */
package com.cs090.android.baidu.map;

import android.app.Activity;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.data.TuanData;

public class BaiduMapActivity extends Activity {

	private MapView mMapView;
	public static final String TAG = "BaiduMapActivity.TAG";
	private Button mBackBtn;
	private TextView mTitle;
	private RelativeLayout mLayout;
	private LocationListener mLocationListener = null;
	int iZoom = 0;

	static View mPopView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		// The launching Intent must carry extras, because getExtras() is dereferenced directly;
		// the value under key "111" is cast to TuanData.
		TuanData tuanData = (TuanData) getIntent().getExtras().getSerializable("111");
		init();
		initComponent();
	}

	private void initComponent() {
	}

	// 定位
	private void MyLocation() {
	}

	private void initTitleBar() {
		mTitle.setText(R.string.tuan_detail_location);
	}

	private void init() {
		mBackBtn = (Button) findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.middle_text);
		mLayout = (RelativeLayout) findViewById(R.id.base_title);
		mLayout.setBackgroundResource(R.drawable.titlebar_bg);

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name is the same string resource used in onResume, so StatService can match the
		// end call to the start call.
		StatService.onPageEnd(this,
				getString(R.string.tuan_detail_location));
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,
				getString(R.string.tuan_detail_location));
	}

}
