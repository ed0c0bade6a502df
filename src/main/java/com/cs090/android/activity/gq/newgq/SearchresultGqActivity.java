/*
 * Shows search results for the keyword passed in the intent and reuses the activity_my_gq layout.
 * It sets the keyword as the screen title, hides the cv_post view and makes back finish the
 * activity. It then places a GQSearchResultFragment carrying the keyword into fl_main.
 */
package com.cs090.android.activity.gq.newgq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.GQMySupplyFragment;
import com.cs090.android.activity.gq.fragment.GQSearchResultFragment;
import com.cs090.android.baseactivities.BaseActivity;

public class SearchresultGqActivity extends BaseActivity {
    private FrameLayout flmain;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager supportFragmentManager;
    private GQMySupplyFragment indexFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gq);
        flmain = (FrameLayout) findViewById(R.id.fl_main);
        TextView title = (TextView) findViewById(R.id.title);

        // A missing keyword extra is null, so the title shows no text and the fragment receives
        // null.
        String keyword = getIntent().getStringExtra("keyword");
        title.setText(keyword);

        // The shared layout's cv_post view is hidden on this screen.
        findViewById(R.id.cv_post).setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        supportFragmentManager = getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();
        GQSearchResultFragment gqSearchResultFragment = new GQSearchResultFragment();
        // The keyword is set before the transaction is committed, so the fragment has it when it
        // is attached.
        gqSearchResultFragment.setKeyword(keyword);
        // This replace runs on every onCreate, including recreation, swapping out any copy the
        // fragment manager already restored into fl_main.
        fragmentTransaction.replace(R.id.fl_main, gqSearchResultFragment).commit();

    }
}
