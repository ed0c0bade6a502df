/*
 * Shows a third-party user's avatar and nickname and offers two paths, both started for a result
 * with the same UserDataFast. Quick registration opens QuickRegistActivity, and binding to an
 * existing account opens BindAccountActivity. When either returns RESULT_OK, this screen sets
 * RESULT_OK itself, posts FinishActivityEvent and finishes, closing the login chain.
 */
package com.cs090.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.event.FinishActivityEvent;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CircleImageView2;

import de.greenrobot.event.EventBus;


public class RegistByThirdpartyActivity extends BaseActivity {

	/**
	 * Request codes tell which child returned; onActivityResult treats both the same way.
	 */
	public static final int REQUEST_QUICKREGIST = 101;
	public static final int REQUEST_QUICKBIND = 102;
	private Button quickRegistButton;
	private Button quickBindButton; 
	private ImageView mFace;
	private TextView mUsername;
	private UserDataFast mDataFast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginbythirdparty_layout);
		Bundle bundle = getIntent().getExtras();
		// Without USERDATA_FAST, mDataFast stays null and initComponent skips the avatar, name and
		// both button listeners, so the buttons do nothing.
		if (bundle != null) {
			if (bundle.containsKey("USERDATA_FAST")) {
				mDataFast = (UserDataFast) bundle.getSerializable("USERDATA_FAST");
			}
		}
		initComponent();
	}
	
	private void initComponent() {
		initTitleBar();
		mFace = (CircleImageView2)findViewById(R.id.menu_account_icon);
		mUsername = (TextView)findViewById(R.id.menu_account_name);
		if (mDataFast != null) {
			// Glide binds the load to this activity's lifecycle; the chained options fix how the
			// icon URL is shown.
			Glide.with(this)
			.load(mDataFast.getmIconUrl())
			.centerCrop()//只显示中心区域
			.placeholder(R.drawable.common_loading4_bg)//占位图
			.error(R.drawable.common_none4_bg)//加载错误的占位图
			.diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
			.dontAnimate()
			.into(mFace);//显示
			mUsername.setText(mDataFast.getmNickName());
			quickRegistButton = (Button) findViewById(R.id.regist_third_quickregist_btn);
			quickRegistButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(QuickRegistActivity.USERDATA, mDataFast);
					ActivityUtil.jumpForResult(RegistByThirdpartyActivity.this, QuickRegistActivity.class, REQUEST_QUICKREGIST, bundle);
				}
			});
			quickBindButton = (Button) findViewById(R.id.regist_third_quickbind_btn);
			quickBindButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The key here is a literal string, while the quick-register path uses the
					// QuickRegistActivity.USERDATA constant.
					bundle.putSerializable("BindAccountActivity.userdata", mDataFast);
					ActivityUtil.jumpForResult(RegistByThirdpartyActivity.this, BindAccountActivity.class, REQUEST_QUICKBIND, bundle);
				}
			});
		}
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView back = (TextView) findViewById(R.id.back);
		View view = findViewById(R.id.menu);
		Typeface typeface = StrUtils.getIconTypeface(this);
		title.setText(getString(R.string.regist_third_regist));
		back.setTypeface(typeface);
		view.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results only reach super, so the screen stays open and the user can
		// pick a path again.
		if ((requestCode == REQUEST_QUICKREGIST || requestCode == REQUEST_QUICKBIND) && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			EventBus.getDefault().post(new FinishActivityEvent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Used as the analytics page name in onResume and onPause so start and end events match.
	 */
	public String setActivtyTag() {
		return "第三方注册界面";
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
