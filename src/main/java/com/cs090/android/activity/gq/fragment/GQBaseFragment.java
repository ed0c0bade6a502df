/*
 * Base class for the supply-and-demand fragments: it picks a concrete subclass from a tab tag,
 * reports page start and end to StatService around resume and pause, and sends form POST requests
 * whose results reach overridable hooks. The activity stored in onAttach is the Context for the
 * connectivity check and every toast, so requests should only be sent once the fragment is
 * attached. A request goes from a postRequest overload through doPost to the callback, then
 * dealWithResponse dispatches on the state to onSuccess, onReLogin or onFail; transport errors go
 * to onNetWorkError instead.
 */
package com.cs090.android.activity.gq.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.NetWorkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GQBaseFragment extends Fragment {

    public FragmentManager mFragmentManager;
    public FragmentTransaction mFragmentTransaction;

    /**
     * Assigned in onAttach and read by the network check and all toasts below.
     */
    private Activity activity;
    /**
     * Page name for both StatService calls; set it before onResume so the start and end events
     * carry the same name.
     */
    public String basetitle;

    /**
     * 当创建该view需要依据设置的属性定义时调用
     * 需要放到onCreate前
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume; if basetitle changed in between, the two
        // events are recorded under different names.
        StatService.onPageEnd(getActivity(), basetitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), basetitle);
    }

    /**
     * 根据类型标签获得不同类型的fragment实例
     */
    public static GQBaseFragment getNewInstance(Context context, String curTag) {
        // Stays null unless a tag matches, so the publish tag, an unknown tag and a null curTag
        // all return null and callers must check. Tags are compared with localized string
        // resources, e.g. curTag equal to getString(R.string.gq_sort) yields a GQSortFragment.
        GQBaseFragment mBaseTabStripFragment = null;

        if (TextUtils.equals(curTag, context.getString(R.string.gq_index))) {
            mBaseTabStripFragment = new GQIndexFragment();
        }
        //排行榜
        else if (TextUtils.equals(curTag, context.getString(R.string.gq_sort))) {
            mBaseTabStripFragment = new GQSortFragment();
        }//我的供求
        else if (TextUtils.equals(curTag, context.getString(R.string.gq_my_gq))) {
            mBaseTabStripFragment = new GQMySupplyFragment();
        }//我要发布：不创建实例
        else if (TextUtils.equals(curTag, context.getString(R.string.gq_publish))) {
        }//发布第一步
        else if (TextUtils.equals(curTag, context.getString(R.string.gq_publish_step1))) {
            mBaseTabStripFragment = new GQPublishStepOneFragment();
        }//发布第二步
        else if (TextUtils.equals(curTag, context.getString(R.string.gq_publish_step2))) {
            mBaseTabStripFragment = new GQPublishStepTwoFragment();
        }

        return mBaseTabStripFragment;
    }


    /***************************** 网络请求  *************************************/
    public boolean postRequest(String apiname, String method, JSONObject data) {
        // True only when the request was handed to doPost; false means no connection was found and
        // a toast was shown, not that the server failed.
        boolean isDoPost = false;
        if (NetWorkUtil.isNetworkConnected(activity)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("apiname", apiname);
            params.put("method", method);
            //encrypt
            params.put("endata", BaseRequest.getEnData(data));
            // -1 makes doPost build the request without an id, so hooks cannot tell this request
            // apart by id.
            doPost(params, -1);
            isDoPost = true;
        } else {
            Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return isDoPost;
    }

    public boolean postRequest(String apiname, String method) {
        boolean isDoPost = false;
        if (NetWorkUtil.isNetworkConnected(activity)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("apiname", apiname);
            params.put("method", method);
            doPost(params, -1);
            isDoPost = true;
        } else {
            Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return isDoPost;
    }

    /**
     * The id is handed back to onSuccess, onFail, onReLogin or onNetWorkError so a subclass can
     * tell concurrent requests apart; it is attached only if positive.
     */
    public boolean postRequest(String apiname, String method, JSONObject data, int id) {
        boolean isDoPost = false;
        if (NetWorkUtil.isNetworkConnected(activity)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("apiname", apiname);
            params.put("method", method);
            //encrypt
            params.put("endata", BaseRequest.getEnData(data));
            doPost(params, id);
            isDoPost = true;
        } else {
            Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return isDoPost;
    }

    public boolean postRequest(String apiname, String method, int id) {
        boolean isDoPost = false;
        if (NetWorkUtil.isNetworkConnected(activity)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("apiname", apiname);
            params.put("method", method);
            doPost(params, id);
            isDoPost = true;
        } else {
            Toast.makeText(activity, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return isDoPost;
    }


    private void doPost(LinkedHashMap<String, String> params, int id) {
        // A new callback per request; as an anonymous inner class it holds a reference to this
        // fragment until the call completes.
        JsonResponseCallBack response = new JsonResponseCallBack() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The subclass hook runs after the superclass handling; dealWithResponse is not
                // reached on this path.
                onNetWorkError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JsonResponse entity = ParseBaseResponse.parseJsonResponse(response);
                dealWithResponse(entity, id);
            }
        };

        // Only positive ids are set on the request, so 0 and the -1 from the id-less overloads
        // both post without one.
        if (id > 0) {
            OkHttpUtils.post().url("https://api.example/").id(id)
                    .headers(BaseRequest.getRequestHeaders()).params(params).build().execute(response);
        } else {
            OkHttpUtils.post().url("https://api.example/")
                    .headers(BaseRequest.getRequestHeaders()).params(params).build().execute(response);
        }
    }

    /**
     * 处理返回结果
     */
    private void dealWithResponse(JsonResponse json, int id) {

        // State 200 goes to onSuccess, 300 to onReLogin, and any other state or a null entity to
        // onFail; e.g. state 500 shows the server msg in a toast.
        if (json != null) {
            int state = json.getState();
            //请求成功
            if (state == 200) {
                onSuccess(json, id);
            }
            //重新登陆
            else if (state == 300) {
                onReLogin(json, id);
            }
            //其它错误
            else {
                onFail(json, id);
            }
        } else {
            onFail(json, id);
        }
    }


    /**
     * Shows the server msg when non-empty, otherwise the generic text; a null json always gets the
     * generic text. Overrides lose this toast unless they call super.
     */
    protected void onFail(JsonResponse json, int id) {
        String msg = "网络异常,请稍候尝试";
        if (json != null) {
            String json_msg = json.getMsg();
            if (!TextUtils.isEmpty(json_msg)) {
                msg = json_msg;
            }
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * No-op by default; subclasses override it to react to state 300.
     */
    protected void onReLogin(JsonResponse json, int id) {

    }

    /**
     * No-op by default; subclasses read the state-200 payload here, using id to tell requests
     * apart.
     */
    protected void onSuccess(JsonResponse json, int id) {

    }

    /**
     * Shows the same generic text as onFail, without any server message.
     */
    protected void onNetWorkError(Call call, Exception e, int id) {
        Toast.makeText(activity, "网络异常,请稍候尝试", Toast.LENGTH_SHORT).show();
    }
}
