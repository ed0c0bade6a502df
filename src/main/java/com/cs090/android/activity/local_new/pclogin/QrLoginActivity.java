/*
 * Lets the signed-in user approve a login request carried in the launching intent. On creation it
 * loads the current user from the application, shows their name and avatar, and reads the
 * "qrlogin" extra. Tapping login posts the user's token with that extra as "sign" to the
 * "user"/"qrlogin" request. A reply with state 200 closes the screen and toasts the server's
 * message, while back and close simply finish.
 */
package com.cs090.android.activity.local_new.pclogin;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.view.CircleImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class QrLoginActivity extends BaseActivity {
    @BindView(R.id.headimg)
    CircleImageView2 head;
    @BindView(R.id.username)
    TextView username;
    private User user;
    private String qrlogin;
    @OnClick({R.id.back,R.id.btn_close})
    public void clickbck(){
        finish();
    }

@OnClick(R.id.btn_login)
public void clickloogin(){
    // Nothing happens on tap unless initData found both a user and the intent extra.
    if(qrlogin!=null && user!=null){
        String yourlogin=user.getToken();
        JSONObject jo=new JSONObject();
        try {
            jo.put("token",yourlogin);
            jo.put("sign",qrlogin);

        } catch (JSONException e) {
            Toast.makeText(this,"token错误",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // The request id is 0, and onSuccess does not branch on the id.
        postRequest("user", "qrlogin", jo, 0);
    }

}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        ButterKnife.bind(this);
        initData();
    }

    private void initData(){
        // May be null; the name and avatar then keep their layout defaults and login stays inert.
        user=Cs090Application.getInstance().getUser_2();
        if(user!=null){
            username.setText(user.getUname());
            ImageLoader.setHeadImage(this, head, user.getFace());
        }

        // This is null when the launching intent carries no "qrlogin" extra.
        qrlogin=getIntent().getStringExtra("qrlogin");

    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Any other state leaves the screen open.
        if(json.getState()==200){
            finish();
            Toast.makeText(QrLoginActivity.this,json.getMsg(),Toast.LENGTH_LONG).show();
        }

    }
}
