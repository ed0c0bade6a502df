/*
 * Shows the comment list for one tasting item and lets the user like a comment. onCreate reads the
 * item id and the share title, description and picture from the launching intent, then initData
 * posts a detail request. onSuccess hands the reply to parsecomment, which maps the "comments"
 * array through Gson into PinlunInfo objects, builds the adapter with the share fields and then
 * attaches the like listener. Likes go back to the server as a separate request with tag 222.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.adapter.ClassifyListViewAdapter;
import com.cs090.android.activity.local_new.EatTuan.info.PinlunInfo;
import com.cs090.android.activity.local_new.EatTuan.listener.OnzanListener;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTextActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView mListView;
    /**
     * Created only once a reply carries a "comments" array; until then it stays null, which
     * initListener checks before using it.
     */
    private ClassifyListViewAdapter mListViewAdapter;
    private String tasteid;
    private String sharetitle;
    private String sharedesc;
    private String sharepic;
    private Gson gson;
    private List<PinlunInfo> mArrayList;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_text);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // These extras must be read before initData runs, since the request sends tasteid and the
        // reply builds the adapter with the three share fields.
        tasteid = intent.getStringExtra("tasteid");
        sharetitle = intent.getStringExtra("sharetitle");
        sharedesc = intent.getStringExtra("sharedesc");
        sharepic = intent.getStringExtra("sharepic");
        initData();
    }

    /**
     * The detail request is posted even when no user is logged in; the body then holds only the
     * tasteid. Tag 111 marks this request.
     */
    private void initData() {
        // gson and user are set here, before the request is posted, so both are ready when
        // parsecomment and the like listener use them.
        gson = new Gson();
        user = Cs090Application.getInstance().getUser_2();
        JSONObject jsonObject = new JSONObject();
        try {
            if (user != null) {
                jsonObject.put("token", user.getToken());
            }
            jsonObject.put("tasteid", tasteid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("foretaste", "detail", jsonObject, 111);
    }

    @Override
    protected void onSuccess(JsonResponse jsonResponse, int tag) {
        // The tag is not checked, so every successful reply is parsed here; a reply without a
        // "comments" key leaves the current adapter and list in place.
        super.onSuccess(jsonResponse, tag);
        parsecomment(jsonResponse);

    }

    private void parsecomment(JsonResponse jsonResponse) {
        String data = jsonResponse.getData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("comments")) {
                JSONArray jsonArray = jsonObject.getJSONArray("comments");
                // The anonymous TypeToken keeps the generic List<PinlunInfo> type at runtime, so
                // Gson builds typed PinlunInfo objects instead of raw maps.
                mArrayList = gson.fromJson(jsonArray.toString(), new TypeToken<List<PinlunInfo>>() {
                }.getType());
                mListViewAdapter = new ClassifyListViewAdapter(mArrayList, MoreTextActivity.this, sharepic, sharetitle, sharedesc);
                mListView.setAdapter(mListViewAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed or no comments came back; initListener then returns early
        // on the null adapter.
        initListener();
    }

    private void initListener() {
        // 没有评论列表时适配器尚未创建
        if (mListViewAdapter == null) {
            return;
        }
        mListViewAdapter.setOnzanListener(new OnzanListener() {
            @Override
            public void onzanListener(PinlunInfo pinlunInfo) {
                // Reuses the user captured in initData; if no one was logged in, the like request
                // is still posted, with an empty body.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (user != null) {
                        jsonObject.put("token", user.getToken());
                        jsonObject.put("commentid", pinlunInfo.getCommentId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postRequest("foretaste", "zan", jsonObject, 222);

            }
        });

    }

    @OnClick(R.id.back)
    public void clickback() {
        finish();
    }
}
