/*
 * Hosts the current user's list by putting a GQMySupplyFragment into fl_main. The back button
 * finishes the screen, and cv_post opens GQpostActivity to add an entry.
 */
package com.cs090.android.activity.gq.newgq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.GQMySupplyFragment;
import com.cs090.android.baseactivities.BaseActivity;

/**
 * 我的供求
 */
public class MyGqActivity extends BaseActivity {
	private FrameLayout flmain;
	private GQMySupplyFragment indexFragment;
	private FragmentManager supportFragmentManager;
	private FragmentTransaction fragmentTransaction;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gq);

		flmain = (FrameLayout) findViewById(R.id.fl_main);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		supportFragmentManager = getSupportFragmentManager();
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the earlier one, and adding it again would stack a second copy in fl_main.
		if (savedInstanceState == null) {
			fragmentTransaction = supportFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fl_main,new GQMySupplyFragment()).commit();
		}

		findViewById(R.id.cv_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyGqActivity.this,GQpostActivity.class));
			}
		});

	}

}
