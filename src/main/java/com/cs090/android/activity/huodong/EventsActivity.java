/*
 * Hosts the event list: it shows an EventFragment in the R.id.contant container and closes when
 * the back icon is tapped.
 */
package com.cs090.android.activity.huodong;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.StrUtils;

public class EventsActivity extends BaseActivity {
	EventFragment fragment;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.actvity_event);
		initView();
		enterFragment();
	}

	private void initView() {
		ImageView back=(ImageView) findViewById(R.id.back);
		StrUtils.getIconTypeface(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void enterFragment() {
		// A fragment already in the container, as after the activity is recreated, is reused
		// rather than a second one being added.
		if (getSupportFragmentManager().findFragmentById(R.id.contant) instanceof EventFragment) {
			fragment=(EventFragment) getSupportFragmentManager().findFragmentById(R.id.contant);
			return;
		}
		fragment=new EventFragment();
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();  
		transaction.add(R.id.contant, fragment);
		// Allows the add even after the activity state has been saved.
		transaction.commitAllowingStateLoss();
	}
}
