/*
 * Hosts a single GqhomeFragment in fl_main and shows a pop-up ad dialog once for each new ad.
 * onCreate shows the progress dialog, adds the fragment, then requests ad type "58", sending the
 * user's token when one is logged in. onSuccess shows a BurstDialog for the first listed ad only
 * if its id differs from the one saved under "last_burst_id_gq", and saves the new id. The
 * progress dialog opened in onCreate is closed through disms.
 */
package com.cs090.android.activity.gq.newgq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.BurstDialog;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.BaseFragment;
import com.cs090.android.util.SharedprefUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GqHomeActivity extends BaseActivity {

    private FrameLayout flmain;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager supportFragmentManager;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gq_home);
        showProgressDialog();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flmain= (FrameLayout) findViewById(R.id.fl_main);
        gson = Cs090Application.getInstance().getGson();
        setCurrentFragment();
        getBurstAdGallery();
    }

    /**
     * A public way to close the progress dialog that onCreate opened.
     */
    public void disms(){
        dissMissProgressDialog();
    }

    /**
     * 获取弹窗图片
     */
    private void getBurstAdGallery() {
        User user = Cs090Application.getInstance().getUser_2();
        // 请求参数，封装在JSON中
        JSONObject obj = new JSONObject();
        try {
            if (user != null) {
                // Without a logged-in user the request is sent with no token.
                obj.put("token", user.getToken());
            }
            obj.put("adtype", "58");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onSuccess does not check the id 111, so every successful reply to this activity is
        // parsed as an ad list.
        postRequest("main", "ad", obj, 111);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        String data = json.getData();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                int length = array.length();
                if (length > 0) {

                    // Only the first ad in the list is considered.
                    JSONObject fiiObj = array.getJSONObject(0);
                    FindIndexItem fii = gson.fromJson(fiiObj.toString(), FindIndexItem.class);

                    // 只有与上次显示的弹窗id不同时才显示
                    String sid = fii.getId();
                    // Example: if "12" is saved and the new id is "15", "15" is saved and the
                    // dialog shows; on the next launch with "15", nothing shows. The default "-1"
                    // lets any other id show on first run.
                    String lastId = SharedprefUtil.getString(this, "last_burst_id_gq", "-1");
                    if (!TextUtils.equals(sid, lastId)) {
                        // The id is saved before showing, so the ad counts as seen even if the
                        // dialog is dismissed at once.
                        SharedprefUtil.saveString(this, "last_burst_id_gq", sid);
                        BurstDialog b = new BurstDialog(this);
                        b.setCancelable(true);
                        b.setCanceledOnTouchOutside(true);
                        b.setFii(fii);
                        b.showDialog();
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setCurrentFragment() {
        supportFragmentManager = getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();
        // The null check means the fragment is added at most once for each activity instance.
        if (indexFragment==null){
            indexFragment = (GqhomeFragment) BaseFragment.newInstance(this, getString(R.string.gqsy));
            fragmentTransaction.add(R.id.fl_main, indexFragment, getString(R.string.gqsy));
            commitTransactions();
        }
    }
    private void commitTransactions() {
        // Committing is skipped for a transaction with no operations. commitAllowingStateLoss lets
        // the commit happen after state is saved, and the fragment change may then be lost on
        // restore. The field is set to null so the same transaction is not committed twice.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commitAllowingStateLoss();
            fragmentTransaction = null;
        }
    }
    //首页
    private GqhomeFragment indexFragment;
    /**
     * Returns the home fragment as a BaseFragment; it is null until setCurrentFragment has run.
     */
    public BaseFragment getcurfm(){
        return indexFragment;
    }
}
