/*
 * Runs the account registration screen: the user fills in account, password, phone and a texted
 * verification code, ticks the agreement box and submits. Each request to the server puts its
 * fields in a JSON object, encrypts it with CipherUtils into an "endata" form field, and posts it
 * with the shared BaseRequest headers. A verification-code reply with state 24025 stores that
 * state and reveals extra fields. From then on, registration also needs a name, an address and an
 * identity image. The image comes from the camera or the gallery through onActivityResult.
 * acceptimage uploads it, and the returned URL is kept in accepturl for the register request.
 */
package com.cs090.android.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.XieyiDetailActivity;
import com.cs090.android.activity.local_new.Utils_getpath;
import com.cs090.android.baseactivities.AppActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CountDownTextView;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFileBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends AppActivity implements View.OnClickListener {
    private EditText mUserName;
    private EditText mPwd;
    private EditText mConfimPwd;
    private EditText mPhone;
    private Button btn_clear1;
    private Button btn_clear2;
    private Button btn_clear3;
    private Button btn_clear4;
    private EditText mVerification;
    /**
     * Button that requests the verification code; after a successful request it counts down 60
     * seconds.
     */
    private CountDownTextView mGetVerification;
    private Button mSubmit;
    /**
     * Hint bubble shown above the agreement checkbox when the user submits without ticking it.
     * Ticking the box dismisses it.
     */
    private PopupWindow mPopupWindow;
    private ImageView mCheck;
    private boolean isChecked = false;
    private EditText regist_qq;
    private EditText regist_wechat;
    private EditText regist_name;
    private EditText regist_address;
    /**
     * Agreement checkbox; regist sends nothing while it is unchecked.
     */
    CheckBox checkBox;

    /**
     * Extra-information section, made visible only when the verification-code reply carries state
     * 24025.
     */
    LinearLayout ll_waidi;
    /**
     * Holds 24025 once a verification-code reply returns that state, and nothing here resets it.
     * While it is 24025, regist demands accepturl, name and address and adds the extra fields to
     * the request.
     */
    private int state;
    private TextView tvyhxy;
    private TextView tvyszc;
    /**
     * Image URL parsed from the upload response in acceptimage; regist requires it when state is
     * 24025.
     */
    private String accepturl;
    ImageView image_id;
    AVLoadingIndicatorView avi;

    private TextView uploadidcard;
    private TextView title;
    private TextView right;
    /**
     * Content URI of the last gallery pick. A camera result sets it back to null so acceptimage
     * falls through to the camera file.
     */
    private Uri uri;
    private AlertDialog.Builder builder;
    /**
     * Camera output file, named by the current time in milliseconds, so each capture gets a new
     * file. onActivityResult and acceptimage read it after the camera returns.
     */
    private File tempFile;
    /**
     * FileProvider URI for tempFile, set only on API 24 and above after a camera result.
     */
    private Uri contentUri;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (102) from a camera capture
     * (103).
     */
    private final int FILECHOOSER_CHOOSERFILE = 102;
    private final int FILECHOOSER_TAKEPICTURE = 103;
    /**
     * Request code used when asking for external-storage write permission before opening the
     * gallery.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // initView must run first, because the listener and watcher setup below use the views it
        // looks up.
        initView();
        setUpListenner();
        setUpWatcher();
        // The loading spinner stays hidden until an image upload starts in onActivityResult.
        avi.hide();
    }

    private void initView() {
        mUserName = (EditText) findViewById(R.id.regist_account);
        mPwd = (EditText) findViewById(R.id.regist_pwd);
        mConfimPwd = (EditText) findViewById(R.id.regist_confim);
        mPhone = (EditText) findViewById(R.id.regist_phone);
        mVerification = (EditText) findViewById(R.id.regist_verification);
        regist_qq = (EditText) findViewById(R.id.regist_qq);
        regist_wechat = (EditText) findViewById(R.id.regist_wechat);
        regist_name = (EditText) findViewById(R.id.regist_name);
        regist_address = (EditText) findViewById(R.id.regist_address);
        mGetVerification = (CountDownTextView) findViewById(R.id.regist_get_verification);
        // Sets the countdown length to 60 seconds, the same value getVerifiCode passes to
        // startCountDownTimer.
        mGetVerification.setTotalTime(60);
        ll_waidi = (LinearLayout) findViewById(R.id.ll_waidi);
        mSubmit = (Button) findViewById(R.id.regist_btn);
        btn_clear1 = (Button) findViewById(R.id.clear1);
        btn_clear2 = (Button) findViewById(R.id.clear2);
        btn_clear3 = (Button) findViewById(R.id.clear3);
        btn_clear4 = (Button) findViewById(R.id.clear4);
        uploadidcard = (TextView) findViewById(R.id.uploadidcard);
        image_id = (ImageView) findViewById(R.id.image_id);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.menu);
        right.setVisibility(View.INVISIBLE);
        title.setText("注册");
        // Builds the popup before the checkbox listener below, which dismisses it.
        initpop();
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box removes the agreement hint that regist showed. Unticking leaves
                // the popup as it is.
                if (checkBox.isChecked()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        tvyhxy = (TextView) findViewById(R.id.tvyhxy);
        tvyhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement detail screen with id 1; the other link below passes id 2 to
                // the same activity.
                startActivity(new Intent(RegisterActivity.this, XieyiDetailActivity.class).putExtra("id", 1));
            }
        });
        tvyszc = (TextView) findViewById(R.id.tvyszc);
        tvyszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, XieyiDetailActivity.class).putExtra("id", 2));
            }
        });
        TextView back = (TextView) findViewById(R.id.back);
        // The back view shows a glyph from the app's icon font, so it needs that typeface rather
        // than the default one.
        Typeface typeface = StrUtils.getIconTypeface(this);
        back.setTypeface(typeface);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The upload label opens the camera/gallery chooser dialog.
        uploadidcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPicSelectDialog();
            }
        });
    }

    private void initpop() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindowgouzi, null);
        // Alpha 00 makes the popup's root background fully transparent, so only the drawn content
        // of the layout shows.
        view.setBackgroundColor(Color.parseColor("#00ffffff"));
        mPopupWindow = new PopupWindow(view);
        // PopupWindow sizes are in pixels, so the bubble is 270×170 px whatever the screen
        // density.
        mPopupWindow.setWidth(270);
        mPopupWindow.setHeight(170);
        // A non-focusable popup leaves keyboard focus with the form fields while the hint is
        // visible.
        mPopupWindow.setFocusable(false);
    }

    private void ShowPicSelectDialog() {

        // The builder is created once and reused. setItems replaces its item list and listener on
        // every call, so repeated taps do not stack handlers.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        String arr[] = {"拍照", "选择照片", "取消"};
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item index 0 is take photo, 1 is choose photo and 2 is cancel, in the order of
                // arr.
                switch (which) {
                    case 0:
                        requestCameraPermission();
                        break;

                    case 1:
                        // Until the user has tapped grant in the explanation dialog, choosing a
                        // photo shows that dialog instead of the picker.
                        if (!haveP) {
                            showSDCardPermissionDialog();
                        } else {
                            chooseFile4InputFile("image/*");
                        }
                        break;

                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }


    private void requestCameraPermission(){
        // With camera permission missing, it only sends request 3023 and returns, so the camera
        // does not open on this tap. With the permission granted, the capture starts at once.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
            //请求权限：第一参数 上下文，第二参数：请求的权限类型，第三个是请求码，自己定义
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CAMERA}, 3023);
        }else{
            takePicture4InputFile();
        }
    }

    private void takePicture4InputFile(){
        Intent mIntent = new Intent();
        // This action string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
        mIntent.setAction("android.media.action.IMAGE_CAPTURE");
        //拍照，自己指定路径
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test");
        if(!dir.exists()){
            dir.mkdirs();
        }

        //创建照片的存储位置
        tempFile = new File(dir,System.currentTimeMillis() + ".jpg");
        //将file转Uri
        //Android 7.0或更高版本 使用FileProvider
        Uri uri = null;
        // From API 23, storage and camera permissions are checked at run time. If either is
        // missing, a request is sent and the camera is not launched until "拍照" is tapped again.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(hasWriteContactsPermission== PackageManager.PERMISSION_GRANTED){
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Gives the receiving camera app read access to the URI passed in
                    // EXTRA_OUTPUT.
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri =  FileProvider.getUriForFile(this,"com.cs090.android.FileProvider",tempFile);
                    }else{
                        uri =  Uri.fromFile(tempFile);
                    }
                }else{
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
                    return;
                }
            }else{
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }else {
            uri =  Uri.fromFile(tempFile);
        }
        // EXTRA_OUTPUT makes the camera write the full-size photo into tempFile, not return a
        // thumbnail in the result data.
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //利用Intent调用系统的相机：
        startActivityForResult(mIntent,FILECHOOSER_TAKEPICTURE);
    }

    /**
     * Set to true as soon as grant is tapped in the storage dialog, whatever the system permission
     * answer is. Later photo picks then go straight to the picker.
     */
    private boolean haveP = false;
    private void showSDCardPermissionDialog(){
        // Explains why gallery access is needed before the system permission prompt appears.
        // Cancel only closes the dialog.
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("想要您的相册，请赋予权限")
                .setPositiveButton("赋予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestSDCardPermission("image/*");
                        haveP = true;
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void requestSDCardPermission(String acceptType){
        // If write permission is already granted, the picker opens at once. Otherwise request code
        // 100 is sent and the method returns without opening it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
            //请求权限：第一参数 上下文，第二参数：请求的权限类型，第三个是请求码，自己定义
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }else{
            chooseFile4InputFile(acceptType);
        }
    }


    private void chooseFile4InputFile(String acceptType){
        Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), FILECHOOSER_CHOOSERFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILECHOOSER_CHOOSERFILE:
                // A cancelled pick leaves uri, the preview and accepturl as they were.
                if (resultCode == RESULT_OK) {
                    // Keeps the picked URI so acceptimage uploads this image ahead of any earlier
                    // camera file.
                    uri = data.getData();
                    //使用Picasso加载图片
                    Picasso.with(this)
                            .load(uri)
                            .error(R.drawable.common_none4_bg)
                            .fit()
                            .placeholder(R.drawable.common_loading4_bg)
                            .config(Bitmap.Config.RGB_565)
                            .into(image_id);
                    image_id.setVisibility(View.VISIBLE);
                    // The spinner shows while the upload runs; only the upload response hides it
                    // again.
                    avi.smoothToShow();
                    acceptimage();
                }
                break;

            case FILECHOOSER_TAKEPICTURE:
                if (resultCode == RESULT_OK){
                    uri = null;
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Rebuilds the content URI from tempFile on API 24 and above. Below 24,
                        // contentUri is left as it was and the preview loads tempFile directly.
                        contentUri = FileProvider.getUriForFile(this, "com.cs090.android.FileProvider", tempFile);
                        Picasso.with(this)
                                .load(contentUri)
                                .error(R.drawable.common_none4_bg)
                                .placeholder(R.drawable.common_loading4_bg)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .into(image_id);
                    } else {
                        Picasso.with(this)
                                .load(tempFile)
                                .error(R.drawable.common_none4_bg)
                                .placeholder(R.drawable.common_loading4_bg)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .into(image_id);
                    }
                    image_id.setVisibility(View.VISIBLE);
                    avi.smoothToShow();
                    // Starts the upload right after the preview, so the user does not need a
                    // separate upload step.
                    acceptimage();
                }
                break;
        }
    }

    /**
     * This picks the upload source in a fixed order: a gallery uri first, then the FileProvider
     * uri from a camera capture, then the raw camera file. A camera shot clears the gallery uri,
     * so the shot is uploaded even after an earlier gallery pick.
     */
    private  void acceptimage(){
        // If uri, contentUri and tempFile are all null, file stays null and is passed to the
        // request as is.
        File file = null;
        if(uri!= null){
            String img_path ;
            // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing.
            // Below API 19 the path comes from uri2Path; from 19 on it comes from getPath.
            if(Integer.parseInt(Build.VERSION.SDK) < 19){
                img_path = Utils_getpath.uri2Path(RegisterActivity.this, uri);
            }else{
                img_path = Utils_getpath.getPath(RegisterActivity.this, uri);
            };
            file = new File(img_path);
        }else if(contentUri != null){
            String img_path = Utils_getpath.getPath(RegisterActivity.this, contentUri);
            file = new File(img_path);
        }else if(tempFile != null) {
            file = tempFile;
        }
        ((PostFileBuilder)OkHttpUtils.postFile().url("https://api.signup-service.example/")).headers(BaseRequest.getRequestHeaders()).file(file).build().execute(new JsonResponseCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // onError defers to the base callback and leaves accepturl and the spinner
                // untouched.
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                // Overwrites any earlier URL, so the latest successful upload is the one
                // registered.
                accepturl = ParseBaseResponse.getImageUrl(response);
                avi.hide();
                // The label changes to "selected successfully" only after the server replies, not
                // when the picture is chosen.
                uploadidcard.setText("选择成功");

            }
        });
    }




    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume use the same page name, so the analytics
        // service can pair them into one page visit.
        StatService.onPageEnd(this, "注册界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "注册界面");
    }

    /**
     * 设置监听器
     */
    private void setUpListenner() {
        // Every view here is dispatched by id in this activity's onClick.
        mSubmit.setOnClickListener(this);
        mGetVerification.setOnClickListener(this);
        btn_clear1.setOnClickListener(this);
        btn_clear2.setOnClickListener(this);
        btn_clear3.setOnClickListener(this);
        btn_clear4.setOnClickListener(this);
    }

    private void setUpWatcher() {

        // Each of the four inputs has a matching clear button: account uses clear1, password
        // clear2, confirm clear3 and phone clear4. The watcher shows the button while
        // StrUtils.areNotEmpty reports text.
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StrUtils.areNotEmpty(s.toString())) {
                    btn_clear1.setVisibility(View.VISIBLE);
                } else {
                    btn_clear1.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Losing focus hides the clear button even when text remains. Regaining focus shows it
        // again only if there is text.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear1.setVisibility(View.VISIBLE);
                } else {
                    btn_clear1.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same show/hide rule for the password field and clear2.
        mPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StrUtils.areNotEmpty(s.toString())) {
                    btn_clear2.setVisibility(View.VISIBLE);
                } else {
                    btn_clear2.setVisibility(View.INVISIBLE);
                }
            }
        });
        mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear2.setVisibility(View.VISIBLE);
                } else {
                    btn_clear2.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same show/hide rule for the confirm-password field and clear3.
        mConfimPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StrUtils.areNotEmpty(s.toString())) {
                    btn_clear3.setVisibility(View.VISIBLE);
                } else {
                    btn_clear3.setVisibility(View.INVISIBLE);
                }
            }
        });
        mConfimPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear3.setVisibility(View.VISIBLE);
                } else {
                    btn_clear3.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same show/hide rule for the phone field and clear4.
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StrUtils.areNotEmpty(s.toString())) {
                    btn_clear4.setVisibility(View.VISIBLE);
                } else {
                    btn_clear4.setVisibility(View.INVISIBLE);
                }
            }
        });
        mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear4.setVisibility(View.VISIBLE);
                } else {
                    btn_clear4.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clear buttons empty their field, which also hides the button through that field's
        // watcher. The two other ids start the verification-code request or registration.
        int clkId = v.getId();
        switch (clkId) {
            case R.id.clear1:
                mUserName.getText().clear();
                break;
            case R.id.regist_get_verification:
                getVerifiCode();
                break;
            case R.id.clear2:
                mPwd.getText().clear();
                break;
            case R.id.clear3:
                mConfimPwd.getText().clear();
                break;
            case R.id.clear4:
                mPhone.getText().clear();
                break;
            case R.id.regist_btn:
                regist();
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getVerifiCode() {
        String phone = mPhone.getText().toString();
        // Only emptiness is checked here; the number's format is left to the server's reply.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // apiname and method travel as plain form fields next to the encrypted payload and pick
        // the server action.
        map.put("apiname", "user");
        map.put("method", "get_authcode");

        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String plainJson = obj.toString();
        String encryptedJson = "";
        try {
            // If encryption throws, the stack trace is printed and the request still goes out with
            // endata left as an empty string.
            encryptedJson = CipherUtils.encrypt("CHANGEME", plainJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("endata", encryptedJson);
        ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.signup-service.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JsonResponse j = ParseBaseResponse.parseJsonResponse(response);
                // Any state other than 200 shows the server's message. State 24025 also stores the
                // state and reveals the extra-information section, which changes what regist
                // requires.
                if (j.getState() != 200) {
                    Toast.makeText(RegisterActivity.this, j.getMsg(), Toast.LENGTH_LONG).show();
                    if (j.getState() == 24025) {
                        state = j.getState();
                        ll_waidi.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button available at once.
                    mGetVerification.startCountDownTimer(60);
                }
            }
        });
    }

    private void showPopupWindow(View view) {

        // The showAsDropDown overload with a gravity argument exists from API 19. Below that the
        // hint is not shown at all. The y offset of -220 px lifts the bubble above its anchor.
        if (Build.VERSION.SDK_INT >= 19) {
            mPopupWindow.showAsDropDown(view, 0, -220, Gravity.TOP);
        }
        mPopupWindow.update();
    }


    /**
     * 注册用户
     */
    private void regist() {
        String userId = mUserName.getText().toString();
        String pwd = mPwd.getText().toString();
        String confirmPwd = mConfimPwd.getText().toString();
        String phone = mPhone.getText().toString();
        String authcode = mVerification.getText().toString();
        String regist_qqs = regist_qq.getText().toString();
        String regist_wechats = regist_wechat.getText().toString();
        String regist_names = regist_name.getText().toString();
        String regist_addresss = regist_address.getText().toString();


        // Checks run in this order, and the first failure shows a toast and returns, so only one
        // message appears per tap.
        if (TextUtils.isEmpty(userId.trim())) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(pwd.trim())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPwd.trim())) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison uses the untrimmed strings, so "abc " and "abc" count as different. The
        // untrimmed values are also what gets sent.
        if (!TextUtils.equals(pwd, confirmPwd)) {
            Toast.makeText(this, "两次密码不相同", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone.trim())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(authcode.trim())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without agreement the hint popup appears under the checkbox and nothing is sent.
        if (!checkBox.isChecked()) {
            showPopupWindow(checkBox);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("apiname", "user");
        map.put("method", "register");

        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", userId);
            obj.put("pwd", pwd);
            obj.put("pwdok", confirmPwd);
            obj.put("mobile", phone);
            obj.put("authcode", authcode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These checks run after the agreement check, so their messages appear only once the box
        // is ticked. QQ and WeChat are optional and are sent even when empty.
        if (state == 24025) {
            if (TextUtils.isEmpty(accepturl)) {
                Toast.makeText(this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(regist_names)) {
                Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(regist_addresss)) {
                Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                obj.put("qq", regist_qqs);
                obj.put("wx", regist_wechats);
                obj.put("truename", regist_names);
                obj.put("address", regist_addresss);
                obj.put("idcard", accepturl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String plainJson = obj.toString();
        String encryptedJson = "";
        try {
            // Same encryption as the verification-code request; on failure endata is again sent
            // empty.
            encryptedJson = CipherUtils.encrypt("CHANGEME", plainJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("endata", encryptedJson);
        ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.signup-service.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                // State 200 closes the screen after the success toast. Any other state keeps the
                // form and shows the server's message.
                if (jsonResponse.getState() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, jsonResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
