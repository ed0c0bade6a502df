/*
 * Lists the QQ and WeChat accounts bound to the logged-in user and lets the user unbind each one.
 * onCreate posts bindedAccounts with the user's token under request id 111. The reply fills an id
 * list and a nickname list for each kind and attaches an adapter per list, whose unbind callback
 * shows a confirm dialog. Confirming posts unbindAccount under id 222 with the account id and a
 * type of "qq" or "weixin". That reply triggers a new bindedAccounts request, so both lists are
 * rebuilt from the server.
 */
package com.cs090.android.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.WrapContentListView;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.StrUtils;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBindActivity extends BaseActivity {
    /**
     * Captured when the activity object is constructed and not read again. Both requests take
     * their token from it.
     */
    User user = Cs090Application.getInstance().getUser_2();
    WrapContentListView qqlist, wxlist;
    TextView tv_qq, tv_wx;
    /**
     * Parallel lists: index i of an ids list and of its names list describe the same bound
     * account.
     */
    ArrayList<String> qqids = new ArrayList<>();
    ArrayList<String> qqnames = new ArrayList<>();
    ArrayList<String> wxids = new ArrayList<>();
    ArrayList<String> wxnames = new ArrayList<>();
    private AlertDialog.Builder builder;
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_bind);
        ButterKnife.bind(this);
        TextView title = (TextView) findViewById(R.id.title);
        TextView back = (TextView) findViewById(R.id.back);
        TextView menu = (TextView) findViewById(R.id.menu);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        qqlist = (WrapContentListView) findViewById(R.id.qqlist);
        wxlist = (WrapContentListView) findViewById(R.id.wxlist);

        Typeface typeface = StrUtils.getIconTypeface(this);
        back.setTypeface(typeface);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu.setText("");
        title.setText("第三方帐号解绑");
        getnewdata();
    }

    private void getnewdata() {
        String token = user.getToken();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
        } catch (JSONException e) {
            // Even if the put fails, the method goes on and still sends the request.
            Toast.makeText(UnBindActivity.this, "token错误", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        postRequest("user", "bindedAccounts", obj, 111);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // The lists are replaced on every reply, including the unbind reply, so each refresh
        // starts empty instead of adding to the previous entries.
        qqids = new ArrayList<>();
        qqnames = new ArrayList<>();
        wxids = new ArrayList<>();
        wxnames = new ArrayList<>();
        switch (id) {
            case 111:
                try {
                    JSONObject jsonObject = new JSONObject(json.getData());
                    // If the "bindqq" key is missing, getJSONArray throws into the catch below, so
                    // the WeChat section is skipped as well.
                    if (jsonObject.getJSONArray("bindqq") != null) {
                        JSONArray qqarrays = jsonObject.getJSONArray("bindqq");
                        int size = qqarrays.length();
                        // An empty array hides the QQ header but still attaches an empty adapter.
                        if (size == 0) {
                            tv_qq.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < size; i++) {
                            qqids.add(qqarrays.getJSONObject(i).getString("id"));
                            qqnames.add(qqarrays.getJSONObject(i).getString("nickname"));
                        }
                        // The adapter gets names and ids in matching order, and its callback
                        // passes back an id for unbinding.
                        final UnbindAdapter qqadapter = new UnbindAdapter(qqnames, qqids, this);
                        qqlist.setAdapter(qqadapter);
                        qqadapter.setOnunbindListener(new OnunbindListener() {
                            @Override
                            public void onunbind(final String id) {
                                // Confirming unbinds with type "qq"; the cancel button only closes
                                // the dialog.
                                builder = new AlertDialog.Builder(UnBindActivity.this).setMessage("是否确认解绑该账号").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dounbind(id,"qq");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();


                            }
                        });
                    }
                    if (jsonObject.getJSONArray("bindwx") != null) {
                        // Same steps as the QQ block, but it reads "bindwx" into the WeChat lists;
                        // the local name qqarrays is reused.
                        JSONArray qqarrays = jsonObject.getJSONArray("bindwx");
                        int size = qqarrays.length();
                        if (size == 0) {
                            tv_wx.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < size; i++) {
                            wxids.add(qqarrays.getJSONObject(i).getString("id"));
                            wxnames.add(qqarrays.getJSONObject(i).getString("nickname"));
                        }

                        final UnbindAdapter wxadapter = new UnbindAdapter(wxnames, wxids, this);
                        wxlist.setAdapter(wxadapter);
                        wxadapter.setOnunbindListener(new OnunbindListener() {
                            @Override
                            public void onunbind(final String id) {
                                builder = new AlertDialog.Builder(UnBindActivity.this).setMessage("是否确认解绑该账号").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // WeChat accounts are unbound with the type string
                                        // "weixin".
                                        dounbind(id,"weixin");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();


                            }
                        });


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 222:
                // The toast appears only for state 200, but the list is reloaded after any unbind
                // reply, so the screen shows what the server now holds.
                if (json.getState() == 200) {
                    Toast.makeText(this, "解绑成功" + json.getData(), Toast.LENGTH_SHORT).show();
                }
                getnewdata();
                break;
        }
    }

    /**
     * Sends the token, account id and type. The reply arrives in onSuccess as id 222.
     */
    private void dounbind(String id,String type) {
        String token = user.getToken();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("id", id);
            obj.put("type", type);

        } catch (JSONException e) {
            Toast.makeText(UnBindActivity.this, "token错误", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        postRequest("user", "unbindAccount", obj, 222);
    }
}
