/*
 * Runs a form for applying to a tasting. The form has five text fields, a sex picked from a
 * two-item dialog, and one picture in each of three slots. Each picture is chosen through
 * SelectImageActivity after a camera permission check. On commit the fields are validated, the
 * first picture of each slot goes into images, and a PostImageEvent is posted on EventBus.
 * onEventAsync uploads the files off the main thread, and the upload callback reposts the URLs as
 * GetImgUrls. onEventMainThread then builds the JSON body and sends it with request code 3. The
 * canclick flag blocks a second commit until onFail or a state-200 onSuccess resets it.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.SelectImageActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.netcore.UploadImageTask;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.ImageLoader;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.yxp.permission.util.lib.PermissionInfo;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionOriginResultCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasteApplyActivity extends BaseActivity implements View.OnClickListener,IOnUploadImageBack {
    @BindView(R.id.sex)
    TextView sex;

    /**
     * Holds three items in slot order person, meishi, dazhong, rebuilt on each valid commit; the
     * URL array read in onEventMainThread follows this order.
     */
    private ArrayList<ImageItem> images;
    /**
     * Each slot list is cleared and refilled on every OK picker result, so only the latest pick
     * counts, and commit reads only index 0.
     */
    private ArrayList<ImageItem> persons;//定义个人图
    private ArrayList<ImageItem> meishis;
    private ArrayList<ImageItem> dazhongs;
    private UploadImageTask uploadImageTask;
    /**
     * Read from the "tasteid" intent extra and sent unchanged in the request body.
     */
    private   String tasteid;
    private   String from;
    private   int fromid;

    // Posted to upload the selected images off the main thread
    private  class PostImageEvent{

    }
    // Carries the uploaded image urls back to the main thread
    private class GetImgUrls{
            /**
             * URLs in the same order as the paths given to the upload task, so index 0 is the
             * person picture, 1 meishi and 2 dazhong.
             */
            String[]  pics;
        public GetImgUrls(String[] imgstr) {
            this.pics=imgstr;
        }

    }
    /**
     * The process-wide default bus; this activity's onEvent methods receive events only while it
     * is registered, between onCreate and onDestroy.
     */
    private EventBus eventBus =EventBus.getDefault();

    @OnClick(R.id.back)
    public void clickback(){
        finish();
    }
    /**
     * Cleared once validation passes and set again by onFail or a 200 onSuccess, so taps while the
     * upload or request is running do nothing.
     */
    private  boolean canclick=true;
    @OnClick(R.id.commit)
    public void clickcommit(){
        if(canclick) {
            // Checks run top to bottom and stop at the first failure with a toast. Only the phone
            // field needs an exact length: 11 characters pass, while 10 or 12 show the phone
            // error.
            if (infos.get(0).getText().toString().length() <= 0) {
                Toast.makeText(TasteApplyActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
            } else if (infos.get(1).getText().toString().length() <= 0) {
                Toast.makeText(TasteApplyActivity.this, "请填写年龄", Toast.LENGTH_SHORT).show();
            } else if (infos.get(2).getText().toString().length() != 11) {
                Toast.makeText(TasteApplyActivity.this, "手机号填写不正确", Toast.LENGTH_SHORT).show();
            } else if (infos.get(3).getText().toString().length() <= 0) {
                Toast.makeText(TasteApplyActivity.this, "请填写微信号", Toast.LENGTH_SHORT).show();
            } else if (infos.get(4).getText().toString().length() <= 0) {
                Toast.makeText(TasteApplyActivity.this, "请填写职业", Toast.LENGTH_SHORT).show();
            } else if (sex.getText().toString().equals("选择")) {
                Toast.makeText(TasteApplyActivity.this, "请填写性别", Toast.LENGTH_SHORT).show();
            } else if ((persons.size() == 0) || (meishis.size() == 0) || (dazhongs.size() == 0)) {
                Toast.makeText(TasteApplyActivity.this, "请完善图片", Toast.LENGTH_SHORT).show();
            } else {
                    // Set before the dialog and the post so a quick second tap cannot start
                    // another upload.
                    canclick = false;
                showProgressDialog();
                // A fresh list is built each time, so a retry after a failure sends the current
                // picks.
                images = new ArrayList<ImageItem>();
                images.add(persons.get(0));
                images.add(meishis.get(0));
                images.add(dazhongs.get(0));
                // The event has no fields; it only triggers onEventAsync, which reads the images
                // field.
                eventBus.post(new PostImageEvent());
            }
        }
    }
    @BindView(R.id.eat_person)
    ImageView img_person;
    @BindView(R.id.eat_dazhong)
    ImageView img_dazhong;
    @BindView(R.id.eat_meishi)
    ImageView img_meishi;
    /**
     * List order fixes the indices used elsewhere: 0 name, 1 age, 2 tel, 3 wechat, 4 job.
     */
    @BindViews({R.id.name,R.id.old,R.id.tel,R.id.wechat,R.id.zhiye})
    List<EditText> infos;
    /**
     * Indices 0, 1 and 2 belong to the person, meishi and dazhong slots; they are made visible
     * after a pick.
     */
    @BindViews({R.id.del_eat1,R.id.del_eat2,R.id.del_eat3 })
    List<ImageView> dels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taste_apply);
        // Must run before initData and initaddpic, because both attach listeners to bound views.
        ButterKnife.bind(this);
        // Registered before anything can post, so the async and main-thread handlers are live by
        // the time commit is tapped.
        eventBus.register(this);
        Intent i =getIntent();
        tasteid=i.getStringExtra("tasteid");
        if(i.getStringExtra("from")!=null){
            from=i.getStringExtra("from");
        }
        initData();
        initaddpic();
        uploadImageTask=new UploadImageTask();
        // Routes both upload callbacks to this activity; only the multi-image one is used.
        uploadImageTask.setiOnUploadImageBack(this);
    }
    @Override
    public void onUploadImageFinish(String url) {
    }
    @Override
    public void onUploadImagesFinish(String[] url) {
        eventBus.post(new GetImgUrls(url));
    }

    /**
     * Reads exactly three URLs, which matches the three images always put into the list on commit.
     */
    public void onEventMainThread(GetImgUrls getImgUrls){
          String[] pics=getImgUrls.pics;
            JSONObject obj=new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(pics[0]);
            array.put(pics[1]);
            array.put(pics[2]);
            obj.put("pics", array);
            obj.put("tasteid",tasteid);
            obj.put("name",infos.get(0).getText().toString());
            obj.put("age",infos.get(1).getText().toString());
            obj.put("tel",infos.get(2).getText().toString());
            obj.put("wechat",infos.get(3).getText().toString());
            obj.put("job",infos.get(4).getText().toString());
            // Sends 1 for 男 and 2 for anything else; validation leaves only 男 or 女, so 女 becomes
            // 2.
            obj.put("sex",sex.getText().toString().equals("男")?1:2);
            obj.put("token", Cs090Application.getInstance().getUser_2().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 3 is the case matched in onSuccess.
        postRequest("foretaste","apply",obj,3);
    }
    /**
     * EventBus runs this on a background thread. Each disk path comes from getImagePath, falling
     * back to the image file's path when that is null.
     */
    public void onEventAsync(PostImageEvent postImageEvent){
        int size = images.size();
        String[] diskPath = new String[size];
        for (int i = 0; i < size; i++) {
            if (images.get(i).getImagePath() != null) {
                diskPath[i] = images.get(i).getImagePath();
            } else {
                diskPath[i] = images.get(i).getImagefile().getPath();
            }
        }
        // Paths keep the order of images, which fixes the order of the URLs returned.
        uploadImageTask.setImgPaths(diskPath);
        uploadImageTask.uploadImages();
    }
    /**
     * Used as request codes for the picker; onActivityResult switches on them to decide which slot
     * a result fills.
     */
    final int PESRSON_NUM=1;
    final int MEISHI_NUM=2;
    final int DAZHONG_NUM=3;

    /**
     * The lists must exist before commit, which reads their sizes.
     */
    private void initaddpic(){
        persons=new ArrayList<>();
        meishis=new ArrayList<>();
        dazhongs=new ArrayList<>();
        img_dazhong.setOnClickListener(this);
        img_meishi.setOnClickListener(this);
        img_person.setOnClickListener(this);
    }
    private void initData(){
        // The dialog offers 男 at position 0 and 女 at position 1; cancelling leaves the label
        // unchanged.
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] exps = {"男","女"};
                new CircleDialog.Builder(TasteApplyActivity.this)
                        .configDialog(new ConfigDialog() {
                            @Override
                            public void onConfig(DialogParams params) {
                                params.animStyle= R.style.dialogWindowAnim;
                            }
                        })
                        .setWidth(0.6f)
                        .setTitle("性别")
                        .setTitleColor(Color.parseColor("#FFFF6600"))
                        .setItems(exps, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position){
                                    case 0:
                                        sex.setText("男");
                                        break;
                                    case 1:
                                        sex.setText("女");
                                        break;
                                }
                            }
                        })
                        .setNegative("取消", null)
                        .configNegative(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                //取消按钮字体颜色
                                params.textColor = Color.RED;
                            }
                        })
                        .show();}
        });
    }
    @Override
    public void onClick(View v) {
        // Each slot follows the same path. If camera permission is already granted it opens the
        // picker at once; otherwise it requests the permission and opens the picker only when the
        // accepted list is not empty, else it shows a toast.
        switch (v.getId()){
            case R.id.eat_person:
                if(DeviceUtil.checkpermission(TasteApplyActivity.this,"android.permission.CAMERA")) {
                    addPhoto(PESRSON_NUM);
                }else{
                    PermissionUtil.getInstance()
                            .request(TasteApplyActivity.this, new String[]{"android.permission.CAMERA"}
                                    , new PermissionOriginResultCallBack() {
                                @Override
                                public void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> rationalList, List<PermissionInfo> deniedList) {
                                    if (!acceptList.isEmpty()) {
                                        addPhoto(PESRSON_NUM);
                                    } else {
                                        Toast.makeText(TasteApplyActivity.this, "请在应用权限管理中，打开相机 权限", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
                break;
            case R.id.eat_meishi:
                if(DeviceUtil.checkpermission(TasteApplyActivity.this,"android.permission.CAMERA")) {
                    addPhoto(MEISHI_NUM);
                }else{
                    PermissionUtil.getInstance()
                            .request(TasteApplyActivity.this, new String[]{"android.permission.CAMERA"}
                                    , new PermissionOriginResultCallBack() {
                                @Override
                                public void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> rationalList, List<PermissionInfo> deniedList) {
                                    if (!acceptList.isEmpty()) {
                                        addPhoto(MEISHI_NUM);
                                    } else {
                                        Toast.makeText(TasteApplyActivity.this, "请在应用权限管理中，打开相机 权限", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
                break;
            case R.id.eat_dazhong:
                if(DeviceUtil.checkpermission(TasteApplyActivity.this,"android.permission.CAMERA")) {
                    addPhoto(DAZHONG_NUM);
                }else{
                    PermissionUtil.getInstance()
                            .request(TasteApplyActivity.this, new String[]{"android.permission.CAMERA"}
                                    , new PermissionOriginResultCallBack() {
                                @Override
                                public void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> rationalList, List<PermissionInfo> deniedList) {
                                    if (!acceptList.isEmpty()) {
                                        addPhoto(DAZHONG_NUM);
                                    } else {
                                        Toast.makeText(TasteApplyActivity.this, "请在应用权限管理中，打开相机 权限", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
                break;
        }
    }
    /**
     * Asks SelectImageActivity for one image ("remain" 1) and passes num as the request code, so
     * the result lands in the matching slot.
     */
    protected void addPhoto(int num ){
        Intent addPictureIntent=new Intent(TasteApplyActivity.this, SelectImageActivity.class);
        addPictureIntent.putExtra("remain", 1);
        startActivityForResult(addPictureIntent, num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PESRSON_NUM:
                // -1 is Activity.RESULT_OK; a cancelled pick leaves the slot as it was.
                if (resultCode == -1) {
                    persons.clear();
                    // The picker marks the shape of its result with intent categories: "list"
                    // carries items under selectItemMap and "sigle" carries one item under
                    // takephoto. If both are present, both are added.
                    if (data.hasCategory("list")) {
                        List<ImageItem> imagelist = data.getParcelableArrayListExtra("selectItemMap");
                        persons.addAll(imagelist);
                    }
                    if (data.hasCategory("sigle")) {
                        ImageItem image = (ImageItem) data.getParcelableExtra("takephoto");
                        persons.add(image);
                    }
                    if (persons.size()>0) {
                        // The preview uses the first item's getImagePath, the same item commit
                        // will upload.
                        ImageLoader.setImage(TasteApplyActivity.this,img_person,persons.get(0).getImagePath());
                    }
                    // The delete icon is shown after any OK result for this slot.
                    dels.get(0).setVisibility(View.VISIBLE);
                }
                break;
            case MEISHI_NUM:
                if (resultCode==-1){
                    meishis.clear();
                    if (data.hasCategory("list")){
                        List<ImageItem> imagelist=data.getParcelableArrayListExtra("selectItemMap");
                        meishis.addAll(imagelist);
                    }
                    if (data.hasCategory("sigle")){
                        ImageItem image = (ImageItem) data.getParcelableExtra("takephoto");
                        meishis.add(image);
                    }
                    if(meishis.size()>0){
                        dels.get(1).setVisibility(View.VISIBLE);
                    }
                    ImageLoader.setImage(TasteApplyActivity.this,img_meishi,meishis.get(0).getImagePath());

                }
                break;
            case DAZHONG_NUM:
                if (resultCode==-1){
                    dazhongs.clear();
                    if (data.hasCategory("list")){
                        List<ImageItem> imagelist=data.getParcelableArrayListExtra("selectItemMap");
                        dazhongs.addAll(imagelist);
                    }
                    if (data.hasCategory("sigle")){
                        ImageItem image = (ImageItem) data.getParcelableExtra("takephoto");
                        dazhongs.add(image);
                    }
                    if(dazhongs.size()>0){
                        dels.get(2).setVisibility(View.VISIBLE);
                    }
                    ImageLoader.setImage(TasteApplyActivity.this,img_dazhong,dazhongs.get(0).getImagePath());
                }
                break;

        }
    }

    @Override
    protected void onSuccess(JsonResponse jsonResponse, int requestCode) {
        super.onSuccess(jsonResponse, requestCode);
        switch (requestCode){
            case 3:
                // Only state 200 shows the success toast and closes the screen; a duration of 1 is
                // Toast.LENGTH_LONG.
                if(jsonResponse.getState()==200) {
                    Toast.makeText(TasteApplyActivity.this, "报名成功", 1).show();
                    finish();
                    canclick=true;
                }

        }
    }

    @Override
    protected void onFail(JsonResponse jsonResponse, int requestCode) {
        super.onFail(jsonResponse, requestCode);
        // Shows the server message and re-enables commit so the user can try again.
        Toast.makeText(TasteApplyActivity.this, jsonResponse.getMsg(), 1).show();
        canclick=true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the closing activity.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
