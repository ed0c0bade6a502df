/*
 * Shows another user's entries using the same layout as MyGqActivity. It reads the "mid" extra,
 * hides the post button, and places a GQOtherSupplyFragment given that mid in fl_main.
 */
package com.cs090.android.activity.gq.newgq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.GQMySupplyFragment;
import com.cs090.android.activity.gq.fragment.GQOtherSupplyFragment;
import com.cs090.android.baseactivities.BaseActivity;

/**
 * 其他用户的供求
 */
public class OtheruserGqActivity extends BaseActivity {
	private FrameLayout flmain;
	private GQMySupplyFragment indexFragment;
	private FragmentManager supportFragmentManager;
	private FragmentTransaction fragmentTransaction;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gq);
		// This is null when the extra is absent, and is passed on unchanged.
		String mid = getIntent().getStringExtra("mid");

		findViewById(R.id.cv_post).setVisibility(View.GONE);
		flmain = (FrameLayout) findViewById(R.id.fl_main);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		supportFragmentManager = getSupportFragmentManager();
		// Unlike MyGqActivity, this runs on every creation; replace removes whatever fragment the
		// container holds, so fl_main never has two.
		fragmentTransaction = supportFragmentManager.beginTransaction();
		GQOtherSupplyFragment gqOtherSupplyFragment = new GQOtherSupplyFragment();
		// Set before commit so the fragment has the id before it is attached.
		gqOtherSupplyFragment.setMid(mid);
		fragmentTransaction.replace(R.id.fl_main,gqOtherSupplyFragment).commit();

	}

}
