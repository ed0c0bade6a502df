/*
 * Collects a feedback text, a contact string, a category picked from a popup and up to three
 * images, then sends them as a "misc"/"pub_feedback" request. Tapping the menu runs feedBack,
 * which checks the inputs, shows a progress dialog and posts a PostImageEvent on the default
 * EventBus. onEventAsync passes the image paths to UploadImageTask, and onUploadImagesFinish
 * builds the JSON body from the returned URLs and calls postRequest. The images list and
 * piclistnum together hold the selection: every add or delete updates both and then calls resetpic
 * to redraw the three slots.
 */
package com.cs090.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements IOnUploadImageBack {
    private InputMethodManager imm;

    private TextView text3;
    private TextView text2;
    private TextView text1;
    private ArrayList<ImageItem> images;
    TextView hint;
    private PopupWindow mPopWindow;
    private ArrayList<ImageItem> selectPicList;
    /**
     * Gallery bucket last used in SelectImageActivity; it is read from the picker's result and
     * handed back the next time the picker opens.
     */
    private int currentBucketIndex;
    private EditText ed_contact;
    private EditText ed_content;
    ImageView selectpic1, selectpic2, selectpic3;
    ImageView delpic1, delpic2, delpic3;
    /**
     * Number of selected images. The add and delete handlers keep it equal to images.size(), and
     * resetpic picks its slot layout from it, so the two must change together.
     */
    int piclistnum = 0;
    /**
     * Feedback category: 0 until a popup row sets it to 1, 2 or 3. feedBack refuses to submit
     * while it is 0, and the value is sent as "types".
     */
    int chooseenvir = 0;
    public static final int SELECTIMAGE = 1;
    private ImageItem takePhoto;
    private EventBus eventBus = EventBus.getDefault();
    private UploadImageTask uploadImageTask;
    boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        selectPicList = new ArrayList<>();
        images = new ArrayList<>();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Registration must come before feedBack posts PostImageEvent, or onEventAsync is never
        // called; onDestroy unregisters.
        eventBus.register(this);
        uploadImageTask = new UploadImageTask();
        // With this activity as the callback, the upload result comes back through
        // onUploadImagesFinish.
        uploadImageTask.setiOnUploadImageBack(this);
        hint = (TextView) findViewById(R.id.hint);
        // The popup has to exist before the hint's click listener can show it.
        initpopwindow();
        hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(hint);

            }
        });
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    private void showPopupWindow(View view) {
        // The showAsDropDown overload that takes a gravity exists only from API 19, so below that
        // level the call is skipped and only update runs.
        if (Build.VERSION.SDK_INT >= 19) {
            mPopWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        }
        // 更新popupWindow的状态
        mPopWindow.update();
    }


    private void initpopwindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_envir, null);
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));
        // The size is fixed at 600 by 420 pixels. Being focusable lets the popup take input while
        // it is open.
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(600);
        mPopWindow.setHeight(420);
        mPopWindow.setFocusable(true);
        text1 = (TextView) contentView.findViewById(R.id.text1);
        text2 = (TextView) contentView.findViewById(R.id.text2);
        text3 = (TextView) contentView.findViewById(R.id.text3);
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row stores its category code, closes the popup and writes the category
                // label into the hint, which also serves as the popup's anchor.
                chooseenvir = 3;
                mPopWindow.dismiss();
                hint.setText("其他问题");
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseenvir = 2;
                mPopWindow.dismiss();
                hint.setText("功能故障");
            }
        });
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseenvir = 1;
                mPopWindow.dismiss();
                hint.setText("帐号信息");
            }
        });
    }


    private void initView() {
        Typeface tf = StrUtils.getIconTypeface(this);

        TextView back = (TextView) findViewById(R.id.back);
        TextView menu = (TextView) findViewById(R.id.menu);
        TextView title = (TextView) findViewById(R.id.title);
        View iv_phone = findViewById(R.id.iv_phone);


        View iv_callqq = findViewById(R.id.iv_callqq);
        selectpic1 = (ImageView) findViewById(R.id.selectpic1);
        selectpic2 = (ImageView) findViewById(R.id.selectpic2);
        selectpic3 = (ImageView) findViewById(R.id.selectpic3);
        delpic1 = (ImageView) findViewById(R.id.delpic1);
        delpic2 = (ImageView) findViewById(R.id.delpic2);
        delpic3 = (ImageView) findViewById(R.id.delpic3);
        takePhoto = new ImageItem();
        ed_content = (EditText) findViewById(R.id.content);
        ed_contact = (EditText) findViewById(R.id.ed_contact);

        title.setText("意见反馈");

        back.setTypeface(tf);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the phone number from the string resources to ActivityUtil.call.
                ActivityUtil.call(FeedBackActivity.this, getString(R.string.about_us_phone));
            }
        });


        iv_callqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a QQ chat deep link, with the QQ number taken from a string resource, and
                // opens it with ACTION_VIEW.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.about_us_qq); //uin是发送过去的qq号码
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        selectpic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectpic3 acts as the add button. Once three images are chosen, tapping it does
                // nothing.
                if (piclistnum != 3)
                    requestSDCardPermission();
            }
        });
        delpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delpic1 is visible only when two or three images are shown, and it removes the
                // image in the first slot, which is index 0.
                piclistnum = piclistnum - 1;
                images.remove(0);
                resetpic();
            }
        });
        delpic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delpic2 covers two layouts. With one image, slot 2 shows index 0, so the count
                // drops from 1 to 0 and index 0 is removed. With two or three images, slot 2 shows
                // index 1, so the count drops to 1 or 2 and index 1 is removed.
                piclistnum = piclistnum - 1;
                if (piclistnum == 0) {
                    images.remove(0);
                } else {
                    images.remove(1);
                }

                resetpic();
            }
        });
        delpic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delpic3 is visible only with three images and removes the last one, index 2.
                piclistnum = piclistnum - 1;
                images.remove(2);
                resetpic();
            }
        });

    }


    /**
     * Carries no data. Posting it is the signal that starts the image upload.
     */
    private class PostImageEvent {

    }


    /**
     * EventBus runs onEventAsync on a background thread, so the upload does not block the UI. With
     * no images selected, an empty path array is passed on.
     */
    public void onEventAsync(PostImageEvent event) {
        int size = images.size();
        final String[] diskPath = new String[size];
        for (int i = 0; i < size; i++) {
            diskPath[i] = images.get(i).getImagePath();
        }
        uploadImageTask.setImgPaths(diskPath);
        uploadImageTask.uploadImages();
    }

    @Override
    public void onUploadImageFinish(String url) {

    }

    @Override
    public void onUploadImagesFinish(String[] url) {

        String content = ed_content.getText().toString()
                + "联系方式:" + ed_contact.getText().toString();
        User user = Cs090Application.getInstance().getUser_2();
        String mobile = user.getMobile();
        String userid = user.getUserid();
        String verSion = DeviceUtil.getVersionName(FeedBackActivity.this);
        String telphoneModel = Build.MODEL;
        String telphoneSystem = Build.VERSION.RELEASE;

        JSONObject obj = new JSONObject();
        int picsnum = url.length;
        try {
            obj.put("content", content);
            obj.put("mobile", mobile);
            obj.put("userid", userid);
            obj.put("version", verSion);
            obj.put("system", telphoneSystem);
            obj.put("model", telphoneModel);
            obj.put("types", chooseenvir);
            if (picsnum == 1) {
                obj.put("pic1", url[0]);
            }
            if (picsnum == 2) {
                obj.put("pic1", url[0]);
                obj.put("pic2", url[1]);
            }
            if (picsnum == 3) {
                obj.put("pic1", url[0]);
                obj.put("pic2", url[1]);
                obj.put("pic3", url[2]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's answer arrives in onSuccess or onFail below.
        postRequest("misc", "pub_feedback", obj);
    }

    private void feedBack() {
        // Checks run in a fixed order, content, then category, then contact. The first one that
        // fails shows a toast and stops the submission.
        if (TextUtils.isEmpty(ed_content.getText().toString())) {
            Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
            return;
        }
        if (chooseenvir == 0) {
            Toast.makeText(this, "请选择场景", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(ed_contact.getText().toString())) {
            Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();
        // Because the handler is onEventAsync, this returns at once and the upload runs off the
        // main thread.
        EventBus.getDefault().post(new PostImageEvent());


    }

    /**
     * Holds an array of image URLs for onEventMainThread.
     */
    private class GetImgUrls {
        String[] pics;

        public GetImgUrls(String[] pics) {
            this.pics = pics;

        }

    }

    /**
     * Builds the same body as onUploadImagesFinish, from URLs carried in a GetImgUrls event.
     * EventBus runs it on the main thread.
     */
    public void onEventMainThread(GetImgUrls event) {
        String[] url = event.pics;
        String content = ed_content.getText().toString()
                + "联系方式:" + ed_contact.getText().toString();
        User user = Cs090Application.getInstance().getUser_2();
        String mobile = user.getMobile();
        String userid = user.getUserid();
        String verSion = DeviceUtil.getVersionName(FeedBackActivity.this);
        String telphoneModel = Build.MODEL;
        String telphoneSystem = Build.VERSION.RELEASE;

        JSONObject obj = new JSONObject();
        int picsnum = url.length;
        try {
            obj.put("content", content);
            obj.put("mobile", mobile);
            obj.put("userid", userid);
            obj.put("version", verSion);
            obj.put("system", telphoneSystem);
            obj.put("model", telphoneModel);
            obj.put("types", chooseenvir);
            if (picsnum == 1) {
                obj.put("pic1", url[0]);
            }
            if (picsnum == 2) {
                obj.put("pic1", url[0]);
                obj.put("pic2", url[1]);
            }
            if (picsnum == 3) {
                obj.put("pic1", url[0]);
                obj.put("pic2", url[1]);
                obj.put("pic3", url[2]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("misc", "pub_feedback", obj);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // The generic network message is used when there is no response object, or when its
        // message is empty.
        String msg = "网络错误，请稍候尝试";
        if (json != null) {
            msg = json.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = "网络错误，请稍候尝试";
            }
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onReLogin(JsonResponse json, int id) {
        super.onReLogin(json, id);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        Toast.makeText(this, "感谢您的意见反馈", Toast.LENGTH_SHORT).show();
        // Posting through ed_content's handler runs finish on the main thread 200 ms after the
        // thank-you toast is shown.
        ed_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPageToji();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endPageToji();
    }

    /**
     * Starts Baidu Mobile Stats page timing. It is paired with endPageToji in onPause under the
     * same page name.
     */
    public void startPageToji() {
        StatService.onPageStart(this, "反馈");
    }

    public void endPageToji() {
        StatService.onPageEnd(this, "反馈");
    }


    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;

    private void requestSDCardPermission() {
        // When the permission is not yet granted, only the system request is made here; addPhoto
        // is called only in the already-granted branch.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            addPhoto();
        }
    }

    /**
     * Hides the keyboard, then copies the current images into selectPicList so the picker opens
     * with them preselected. The "remain" limit is always 3.
     */
    protected void addPhoto() {
        hideExpressionAndKeyBoard();
        selectPicList.clear();
        selectPicList.addAll(images);
        Intent i = new Intent(this, SelectImageActivity.class);
        i.putExtra("remain", 3);
        i.putExtra("currentBucketIndex", currentBucketIndex);
        i.putParcelableArrayListExtra("selectPicList", selectPicList);
        startActivityForResult(i, SELECTIMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECTIMAGE:
                if (resultCode == RESULT_OK) {
                    // The selection is rebuilt from scratch. Gallery picks come under the "list"
                    // category, and a camera shot under "sigle" is appended after them. For
                    // example, two picks plus a photo give piclistnum 3.
                    images.clear();
                    piclistnum = 0;
                    if (data.hasCategory("list")) {
                        List<ImageItem> imagelist;
                        imagelist = data.getParcelableArrayListExtra("selectItemMap");
                        images.addAll(imagelist);
                        piclistnum = imagelist.size();
                    }

                    if (data.hasCategory("sigle")) {
                        // 有拍照图片
                        ImageItem image = data.getParcelableExtra("takephoto");
                        takePhoto.setImagePath(image.getImagePath());
                        images.add(image);
                        piclistnum++;
                    }
                    currentBucketIndex = data.getIntExtra("currentBucketIndex", 0);
                    resetpic();
                }
                break;
        }

    }

    /**
     * Slot layout by count: one image sits in slot 2; two images fill slot 1 (index 0) and slot 2
     * (index 1); three fill all slots. Slot 3 shows the add icon unless it is full, and the delete
     * icons follow the filled slots. Counts outside 0 to 3 leave the views as they are.
     */
    private void resetpic() {
        if (piclistnum == 1) {
            ImageLoader.setImage(this, selectpic2, images.get(0).getImagePath());
            delpic2.setVisibility(View.VISIBLE);
            delpic1.setVisibility(View.GONE);
            delpic3.setVisibility(View.GONE);
            selectpic3.setImageResource(R.mipmap.addpicfeedback);
            selectpic1.setImageBitmap(null);


        } else if (piclistnum == 2) {
            ImageLoader.setImage(this, selectpic2, images.get(1).getImagePath());
            ImageLoader.setImage(this, selectpic1, images.get(0).getImagePath());
            delpic1.setVisibility(View.VISIBLE);
            delpic2.setVisibility(View.VISIBLE);
            delpic3.setVisibility(View.GONE);
            selectpic3.setImageResource(R.mipmap.addpicfeedback);

        } else if (piclistnum == 3) {
            ImageLoader.setImage(this, selectpic3, images.get(2).getImagePath());
            ImageLoader.setImage(this, selectpic2, images.get(1).getImagePath());
            ImageLoader.setImage(this, selectpic1, images.get(0).getImagePath());
            delpic1.setVisibility(View.VISIBLE);
            delpic2.setVisibility(View.VISIBLE);
            delpic3.setVisibility(View.VISIBLE);
        } else if (piclistnum == 0) {

            selectpic1.setImageBitmap(null);
            selectpic2.setImageBitmap(null);
            selectpic3.setImageResource(R.mipmap.addpicfeedback);
            delpic1.setVisibility(View.GONE);
            delpic2.setVisibility(View.GONE);
            delpic3.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideExpressionAndKeyBoard() {
        // The keyboard is hidden only when the window's soft input mode is unspecified.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            imm.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
        }
    }
}
