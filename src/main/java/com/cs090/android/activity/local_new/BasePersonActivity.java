/*
 * The form is filled once by initData, then changed through pickers that each write both a
 * TextView label and one of the code fields below. save reads the code fields and the text views
 * directly. A picked photo is resolved to a file path and uploaded, and onUploadImageFinish swaps
 * in the returned address. The loading indicator is shown by save and by the upload and hidden by
 * their callbacks, so at most one spinner state is tracked for both.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历基本信息编辑：姓名、性别、出生日期、求职状态、学历、工作经验、居住地、电话、邮箱和头像。
 * 由 ResumeFragment 带着简历数据（extra "data"，job_user_profile_edit 的返回）打开，
 * 保存走 job/job_user_resume 的第 1 步；保存成功以结果码 3 返回，简历页据此重新加载。
 * 各选项的代码是其在列表中的位置加 1，与 ResumeFragment 的 choose* 对应。
 */
public class BasePersonActivity extends BaseActivity implements View.OnClickListener, IOnUploadImageBack {

    /** 保存成功的结果码，ResumeFragment 只在收到 3 时重新加载 */
    public static final int RESULT_SAVED = 3;
    /**
     * Request code for the gallery pick; onActivityResult ignores every other request code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Id passed to postRequest for the save; onSuccess ignores responses carrying any other id.
     */
    private static final int REQUEST_SAVE = 111;

    /**
     * Lists are in code order, so reordering or inserting an entry changes what every stored code
     * means; for example code "2" here shows the second entry.
     */
    private static final String[] JOBSTATUS = {"离职-随时到岗", "在职-月内到岗", "在职-考虑机会", "在职-暂不考虑"};
    private static final String[] EDUCATIONS = {"初中", "高中", "中技", "中专", "大专", "本科", "硕士", "博士", "其他"};
    private static final String[] EXPERIENCES = {"在校学生", "应届毕业", "3年以内", "3-5年", "5-10年", "10年以上"};
    /**
     * Area codes run from 1 to 14 in this order; choose writes position plus one into area.
     */
    private static final String[] AREAS = {"琴川街道", "虞山街道", "梅李镇", "海虞镇", "碧溪新区（街道）", "古里镇", "沙家浜镇",
            "支塘镇", "辛庄镇", "尚湖镇", "莫城街道", "东南街道", "董浜镇", "常福街道"};

    /**
     * Views are used right after ButterKnife.bind in onCreate (avi.hide is the first call), so
     * that call must assign every one of them.
     */
    LinearLayout ll_bp_boy;
    LinearLayout ll_bp_boy_base;
    LinearLayout ll_bp_girl;
    LinearLayout ll_bp_girl_base;
    FrameLayout fl_bp_boy;
    FrameLayout fl_bp_girl;
    ImageView back;
    TextView basep_save;
    TextView picktime;
    TextView tv_upload;
    LinearLayout birth;
    TextView workstate;
    LinearLayout ll_workstate;
    TextView tv_bp_edu;
    LinearLayout ll_bp_edu;
    TextView tv_bp_workexp;
    LinearLayout ll_bp_workexp;
    TextView address;
    LinearLayout ll_address;
    ImageView basep_icon;
    TextView bp_name;
    TextView bp_tel;
    TextView bp_mail;
    AVLoadingIndicatorView avi;

    /**
     * Codes that save sends as they stand; an empty string means not chosen. Only sex blocks
     * saving when empty, and the others may go out empty.
     */
    private String sex = "";
    private String jobstatus = "";
    private String education = "";
    private String experience = "";
    private String area = "";
    /**
     * Avatar address: it starts from _picture in the extra, is replaced by a successful upload,
     * and is sent as picture.
     */
    private String picture = "";
    /**
     * One task per activity with this activity as its callback, so every upload ends in
     * onUploadImageFinish.
     */
    private UploadImageTask uploadImageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_person);
        ButterKnife.bind(this);
        // Starts hidden and is shown only while an upload or a save is waiting for its answer.
        avi.hide();
        uploadImageTask = new UploadImageTask();
        uploadImageTask.setiOnUploadImageBack(this);
        back.setOnClickListener(this);
        basep_save.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        basep_icon.setOnClickListener(this);
        ll_bp_boy_base.setOnClickListener(this);
        ll_bp_girl_base.setOnClickListener(this);
        birth.setOnClickListener(this);
        ll_workstate.setOnClickListener(this);
        ll_bp_edu.setOnClickListener(this);
        ll_bp_workexp.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        // Runs last, after binding, because initData writes straight into the views.
        initData(getIntent().getStringExtra("data"));
    }

    /** 用简历数据里的 userinfo 填表；没有数据或缺某项时那一项留空 */
    private void initData(String data) {
        // Clears both sex ticks first, so an empty or missing extra leaves neither option
        // selected.
        setSex("");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // getJSONObject throws when userinfo is absent, which skips every field; inside it
            // optString gives an empty string for a missing key.
            JSONObject obj = new JSONObject(data).getJSONObject("userinfo");
            bp_name.setText(obj.optString("realname"));
            setSex(obj.optString("sex"));
            picktime.setText(obj.optString("birthday"));
            jobstatus = obj.optString("jobstatus");
            // The raw code stays in the field while label only changes the text shown, so an
            // unknown code is sent back unchanged on save.
            workstate.setText(label(JOBSTATUS, jobstatus));
            education = obj.optString("education");
            tv_bp_edu.setText(label(EDUCATIONS, education));
            experience = obj.optString("experience");
            tv_bp_workexp.setText(label(EXPERIENCES, experience));
            area = obj.optString("area");
            address.setText(label(AREAS, area));
            bp_tel.setText(obj.optString("mobile"));
            bp_mail.setText(obj.optString("email"));
            picture = obj.optString("_picture");
            // An empty address keeps the layout's default image; a failed load falls back to the
            // app icon.
            if (!TextUtils.isEmpty(picture)) {
                Picasso.with(this).load(picture).error(R.mipmap.app_icon).placeholder(R.drawable.common_loading4_bg)
                        .fit().config(Bitmap.Config.RGB_565).into(basep_icon);
            }
        } catch (JSONException e) {
            // Fields filled before the failing key keep their values.
            e.printStackTrace();
        }
    }

    /** 代码 1..n 对应列表第 0..n-1 项，其余（空、0、越界）显示"请选择" */
    private static String label(String[] labels, String code) {
        try {
            // Example: code "3" in EDUCATIONS gives index 2, 中技; "" or "abc" throws here and "0"
            // or "10" fails the range check, all giving 请选择.
            int i = Integer.parseInt(code);
            if (i >= 1 && i <= labels.length) {
                return labels[i - 1];
            }
        } catch (NumberFormatException e) {
            // 没填过
        }
        return "请选择";
    }

    /** "1" 男，"2" 女；选中的一方显示勾选框 */
    private void setSex(String s) {
        // Any value other than "1" or "2" shows neither tick but is still stored, so save only
        // blocks on an empty string.
        sex = s;
        fl_bp_boy.setVisibility("1".equals(s) ? View.VISIBLE : View.INVISIBLE);
        fl_bp_girl.setVisibility("2".equals(s) ? View.VISIBLE : View.INVISIBLE);
        ll_bp_boy.setSelected("1".equals(s));
        ll_bp_girl.setSelected("2".equals(s));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_bp_boy_base:
                setSex("1");
                break;
            case R.id.ll_bp_girl_base:
                setSex("2");
                break;
            // Both the upload text and the avatar open the system image picker, whose result comes
            // back to onActivityResult.
            case R.id.tv_upload:
            case R.id.basep_icon:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            case R.id.ll_birth:
                pickBirth();
                break;
            case R.id.ll_bp_workstate:
                // The last argument picks which code field the dialog writes, and it must match
                // the list and TextView passed with it.
                choose("求职状态", JOBSTATUS, workstate, 0);
                break;
            case R.id.ll_bp_edu:
                choose("学历", EDUCATIONS, tv_bp_edu, 1);
                break;
            case R.id.ll_bp_workexp:
                choose("工作经验", EXPERIENCES, tv_bp_workexp, 2);
                break;
            case R.id.ll_bp_address:
                choose("居住地", AREAS, address, 3);
                break;
            case R.id.basep_save:
                save();
                break;
            default:
                break;
        }
    }

    private void pickBirth() {
        DatePickDialog dialog = new DatePickDialog(this);
        // Year range offered by the picker; the chosen date reaches save only through picktime's
        // text.
        dialog.setYearLimt(60);
        dialog.setTitle("出生日期");
        dialog.setType(DateType.TYPE_YMD);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // No separate birthday field exists, so this text is exactly what save sends as
                // birthday.
                picktime.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        });
        dialog.show();
    }

    /** which：0 求职状态，1 学历，2 工作经验，3 居住地；选中的位置加 1 即代码 */
    private void choose(String title, final String[] items, final TextView target, final int which) {
        new CircleDialog.Builder(this)
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setWidth(0.6f)
                .setTitle(title)
                .setTitleColor(Color.parseColor("#FFFF6600"))
                .setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label and the code change together: the third education item shows
                        // 中技 and sets education to "3".
                        target.setText(items[position]);
                        String code = String.valueOf(position + 1);
                        if (which == 0) {
                            jobstatus = code;
                        } else if (which == 1) {
                            education = code;
                        } else if (which == 2) {
                            experience = code;
                        } else {
                            // Any which other than 0, 1 or 2 lands here and writes area.
                            area = code;
                        }
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                    }
                }).show();
    }

    private void save() {
        // Name and phone are trimmed before the check, so spaces alone count as empty; email is
        // trimmed but optional.
        String name = bp_name.getText().toString().trim();
        String tel = bp_tel.getText().toString().trim();
        if (name.length() == 0 || tel.length() == 0 || sex.length() == 0) {
            Toast.makeText(this, "请填写完整o_O", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = Cs090Application.getInstance().getUser_2();
        // Without a logged-in user nothing is sent and no message is shown.
        if (user == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", user.getToken());
            obj.put("step", 1);
            obj.put("realname", name);
            obj.put("sex", sex);
            // Sent as shown, so it is an empty string when no date was ever picked.
            obj.put("birthday", picktime.getText().toString());
            obj.put("jobstatus", jobstatus);
            obj.put("education", education);
            obj.put("experience", experience);
            obj.put("area", area);
            obj.put("mobile", tel);
            obj.put("email", bp_mail.getText().toString().trim());
            obj.put("picture", picture);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before posting; onSuccess hides it for REQUEST_SAVE and onFail hides it on any
        // failure.
        avi.smoothToShow();
        postRequest("job", "job_user_resume", obj, REQUEST_SAVE);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        if (id == REQUEST_SAVE) {
            avi.hide();
            // Only state 200 counts as saved; any other state keeps the form open for another try.
            if (json.getState() == 200) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                // The empty Intent carries no data; the caller acts on the result code alone.
                setResult(RESULT_SAVED, new Intent());
                finish();
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onFail(JsonResponse response, int id) {
        super.onFail(response, id);
        avi.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // Below API 19 the uri is read directly; from 19 getPath also resolves document uris
            // before falling back to uri2Path.
            String path = Build.VERSION.SDK_INT < 19 ? Utils_getpath.uri2Path(this, uri) : Utils_getpath.getPath(this, uri);
            // Without a file path the upload task has nothing to send, so the preview is skipped
            // too.
            if (path == null) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The preview loads from the uri at once, but picture only changes when the upload
            // returns an address.
            Picasso.with(this).load(uri).error(R.drawable.common_none4_bg).placeholder(R.drawable.common_loading4_bg)
                    .fit().config(Bitmap.Config.RGB_565).into(basep_icon);
            avi.smoothToShow();
            uploadImageTask.setImgPath(path);
            uploadImageTask.uploadImage();
        }
    }

    /** 头像上传完成；失败时 url 为空，保留原头像地址 */
    @Override
    public void onUploadImageFinish(String url) {
        avi.hide();
        if (!TextUtils.isEmpty(url)) {
            // From here save sends the new address; until then the old one stays in picture.
            picture = url;
            tv_upload.setText("上传成功");
        } else {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Multi-image uploads are never started here, so this callback stays empty.
     */
    @Override
    public void onUploadImagesFinish(String[] infos) {
    }
}
