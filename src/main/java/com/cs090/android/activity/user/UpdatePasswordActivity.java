/*
 * Changes the logged-in user's password. onCreate finds the views, then setWatcher pairs each of
 * the three inputs with a clear button by index, and setListenner routes back and commit clicks to
 * onClick. updatePwd stops at the first failed check with a toast: each field must be non-empty
 * and the two new entries must match. It then sends userid, the old password and both new entries
 * through postRequest with apiname "user" and method "updatepwd". onSuccess confirms the change,
 * returns RESULT_OK and closes the screen, and page start and end are reported to StatService
 * under one tag.
 */
package com.cs090.android.activity.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_oldpwd, ed_newpwd, ed_newpwdagain;
    private Button btn_clear1, btn_clear2, btn_clear3;
    private Button btn_commit;
    private TextView btn_left;

    /**
     * Parallel arrays: eds[i] and clears[i] belong together, so clears must be at least as long as
     * eds.
     */
    private EditText[] eds;
    private Button[] clears;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepassword);

        initView();
        // initView must fill eds and clears first; with a null eds, setWatcher would return at
        // once and no clear buttons would work.
        setWatcher(eds, clears);
        setListenner();
    }

    /**
     * Used for both onPageStart and onPageEnd, so the two statistics calls always name the same
     * page.
     */
    public String setActivtyTag() {
        return "修改密码界面";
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

    private void initView() {
        Typeface t = StrUtils.getIconTypeface(this);
        ed_oldpwd = (EditText) findViewById(R.id.ed1);
        ed_newpwd = (EditText) findViewById(R.id.ed2);
        ed_newpwdagain = (EditText) findViewById(R.id.ed3);

        btn_commit = (Button) findViewById(R.id.btn1);
        btn_clear1 = (Button) findViewById(R.id.clear1);
        btn_clear2 = (Button) findViewById(R.id.clear2);
        btn_clear3 = (Button) findViewById(R.id.clear3);
        btn_left = (TextView) findViewById(R.id.back);

        TextView title = (TextView) findViewById(R.id.title);
        View menu = findViewById(R.id.menu);

        eds = new EditText[]{ed_oldpwd, ed_newpwd, ed_newpwdagain};
        clears = new Button[]{btn_clear1, btn_clear2, btn_clear3};
        title.setText("修改登录密码");
        btn_left.setTypeface(t);
        menu.setVisibility(View.INVISIBLE);

    }

    /**
     * A clear button is visible only while its field has focus and is not empty. Typing shows or
     * hides it, and losing focus hides it even with text present. For example, "abc" in a field
     * that loses focus leaves the button INVISIBLE, and focusing the field again makes it VISIBLE.
     */
    private void setWatcher(EditText[] editTexts, Button[] button) {
        if (editTexts == null || editTexts.length == 0)
            return;
        for (int i = 0; i < editTexts.length; i++) {
            // Final copies per iteration let each anonymous listener capture its own pair.
            final Button temp_btn = button[i];
            final EditText temp_edit = editTexts[i];
            temp_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (StrUtils.areNotEmpty(s.toString())) {
                        temp_btn.setVisibility(View.VISIBLE);
                    } else {
                        temp_btn.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            temp_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;
                    if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
                        temp_btn.setVisibility(View.VISIBLE);
                    } else {
                        temp_btn.setVisibility(View.INVISIBLE);
                    }
                }
            });
            temp_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing triggers onTextChanged with empty text, which hides this same
                    // button.
                    temp_edit.setText("");
                }
            });
        }
    }

    private void setListenner() {
        btn_commit.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and commit ids are handled; the clear buttons have their own listeners.
        int clkId = v.getId();
        switch (clkId) {
            case R.id.back:
                finish();
                break;
            case R.id.btn1:
                updatePwd();
                break;
        }
    }

    private void updatePwd() {

        String ed1 = ed_oldpwd.getText().toString();
        String ed2 = ed_newpwd.getText().toString();
        String ed3 = ed_newpwdagain.getText().toString();
        // Checks run in a fixed order, so only the first problem is reported. For example, new
        // "a1" and repeat "a2" pass the empty checks and then fail the equality check, and no
        // request is sent.
        if (!StrUtils.areNotEmpty(ed1)) {
            Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
            return;
        }
        //data: userid={userid},oldpwd={oldpwd},userpwd={userpwd},userpwdok={userpwdok}
        if (!StrUtils.areNotEmpty(ed2)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StrUtils.areNotEmpty(ed3)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the text content, so two separately built strings with the same characters
        // count as equal.
        if (!TextUtils.equals(ed2, ed3)) {
            Toast.makeText(this, "新密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject obj = new JSONObject();
        User user_2 = Cs090Application.getInstance().getUser_2();
        try {
            obj.put("userid", user_2.getUserid());
            obj.put("oldpwd", ed1);
            obj.put("userpwd", ed2);
            // Both new entries are sent even though they are known to match at this point.
            obj.put("userpwdok", ed3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("user", "updatepwd", obj);

    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
