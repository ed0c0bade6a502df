/*
 * Shows a popup where tapping a box image asks the server for a result, then shows a returned
 * picture and a button whose action depends on the server's answer. showDialog must be called
 * first: it inflates the layout, shows the window, sizes it from the image view's layout params
 * and wires the clicks. Tapping the box runs kaijiang, which calls doPost; the response callback
 * fills types, title, url, pic and gh. The gift button then reads those fields in dealresult to
 * close, open a web page or launch a WeChat mini program. The "unlike" view stores an opt-out flag
 * and the current day of month in shared preferences.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HeziDialog extends Dialog {
    private ImageView img;
    private ImageView img_close;
    private ImageView img_unlike;
    private ImageView giftpic;
    private ImageView giftbtn;
    private TextView tv_giftdes;
    private LinearLayout ll_gift_detail;
    private LinearLayout ll_gifthezi;
    private String title;
    private String url;
    private String pic;
    /**
     * Feed item read only by dealData for its jump type, picture, module and url; it must be set
     * through setFii before dealData runs.
     */
    private FindIndexItem fii;
    private ImageLoader imageLoader;
    private String picUrl;
    private Bitmap bmp;
    private Context context;

    private Window window = null;
    private LinearLayout.LayoutParams imgLayoutParams;
    /**
     * Built by dealData and started by jump; null means there is no target, which jump reports
     * with a toast.
     */
    private Intent jumpIntent;
    private static final int SUCCESS = 200;
    /**
     * Action code from the last parsed response: "1" only closes, "2" opens url in AppWebView, "3"
     * launches the mini program gh with url as its page path. It stays null until a response
     * parses, so dealresult does nothing before then.
     */
    private String types;
    WXLaunchMiniProgram.Req req;
    /**
     * Mini program id from the server response, used as the request's userName in dealresult.
     */
    private String gh;


    public HeziDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HeziDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public FindIndexItem getFii() {
        return fii;
    }

    public void setFii(FindIndexItem fii) {
        this.fii = fii;
    }

    /**
     * requestWindowFeature has to come before setContentView, and both before show(), so this
     * method can only run once per dialog instance.
     */
    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hezi);
        img = (ImageView) findViewById(R.id.imageView1);
        img_close = (ImageView) findViewById(R.id.closeburst);
        img_unlike = (ImageView) findViewById(R.id.unlike);
        giftpic = (ImageView) findViewById(R.id.giftpic);
        giftbtn = (ImageView) findViewById(R.id.giftbtn);
        tv_giftdes = (TextView) findViewById(R.id.tv_giftdes);
        ll_gift_detail = (LinearLayout) findViewById(R.id.ll_giftdetail);
        ll_gifthezi = (LinearLayout) findViewById(R.id.ll_hezi);
        // Cached so that windowDeploy can copy the image width to the window and loadImg can
        // resize the image in place.
        imgLayoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();

        show();
        // Runs after show() so the window attributes apply to the visible window; the window width
        // is taken from imgLayoutParams.width.
        windowDeploy(0, 0);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kaijiang();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); //关闭dialog
            }
        });

        img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores only the day of month, e.g. tapping on the 15th saves curday = 15, so the
                // 15th of any later month stores the same value.
                SharedprefUtil.saveBoolean(context, "isshowhezi", false);
                Calendar cal = Calendar.getInstance();
                int curday = cal.get(Calendar.DAY_OF_MONTH);
                SharedprefUtil.saveInt(context, "curday", curday);
                dismiss(); //关闭dialog

            }
        });
        giftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // dealresult acts on the fields from the last response; the dismiss here also
                // closes the dialog when types is null or unrecognised, where dealresult returns
                // without dismissing.
                dealresult();
                dismiss();
            }
        });
    }

    /**
     * Compares types with equals, so any value other than "1", "2" or "3" does nothing; each
     * handled branch dismisses the dialog itself.
     */
    private void dealresult() {
        // types：1仅关闭，2网页，3小程序
        if (types == null) {
            return;
        }
        if (types.equals("3")) {
            req = new WXLaunchMiniProgram.Req();
            req.userName = gh; // 填小程序原始id
            req.path = url;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            Cs090Application.wxapi.sendReq(req);
            dismiss();
        } else if (types.equals("2")) {
            Intent intent = new Intent(context, AppWebView.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            dismiss();
        } else if (types.equals("1")) {
            dismiss();
        }

    }

    /**
     * Sends apiname=misc, method=tjbxLottery and endata built by BaseRequest.getEnData from a JSON
     * object holding the user's token. With no user it only opens LoginActivity and leaves the
     * dialog unchanged, so the box can be tapped again after login.
     */
    private void kaijiang() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("apiname", "misc");
        map.put("method", "tjbxLottery");
        Cs090Application app = Cs090Application.getInstance();
        User user = app.getUser_2();
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If put throws, the JSON stays empty and the request is still sent without a
                // token.
                jsonObject.put("token", user.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("endata", BaseRequest.getEnData(jsonObject));
            // The views switch to the detail layout before the request returns, so the gift area
            // shows whatever the layout holds until the response and image arrive.
            img.setVisibility(View.GONE);
            ll_gifthezi.setVisibility(View.GONE);
            ll_gift_detail.setVisibility(View.VISIBLE);
            doPost(map); //请求服务器，
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }

    }

    /**
     * Posts the map as form fields with the shared request headers; the callback below is the only
     * place that sets types, title, url, pic and gh.
     */
    private void doPost(LinkedHashMap<String, String> map) {
        JsonResponseCallBack response = new JsonResponseCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                String datas = json.getData();
                try {

                    // getString throws on a missing key, so a partial response stops midway:
                    // fields assigned before the missing key already hold new values, later ones
                    // keep their old values, and the button image is left unchanged.
                    JSONObject obj = new JSONObject(datas.toString());
                    types = obj.getString("types");
                    title = obj.getString("title");
                    url = obj.getString("url");
                    pic = obj.getString("pic");
                    gh = obj.getString("gh");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // The following if on "2" is separate from this one, so for "1" its else branch
                // also runs after this block, setting the same button image and starting a second
                // load.
                if (types.equals("1")) {
                    //默认弹窗背景图片，点击可关闭弹窗
                    giftbtn.setImageResource(R.mipmap.heziokbtn);
                    // An empty pic skips the load, and then tv_giftdes is not set either, because
                    // the title is only written once the image arrives.
                    if (pic.length() > 0) {
                        // SIZE_ORIGINAL asks Glide for the bitmap at its full size; the title and
                        // picture are set together when it is ready.
                        Glide.with(context).load(pic).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                tv_giftdes.setText(title);
                                giftpic.setImageBitmap(resource);
                            }
                        });

                    }
                } //后台点击跳转页面
                if (types.equals("2")) {
                    // Only "2" gets the click-button image; every other value, "3" included, gets
                    // the ok image.
                    giftbtn.setImageResource(R.mipmap.heziclcikbtn);
                    if (pic.length() > 0) {
                        Glide.with(context).load(pic).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                tv_giftdes.setText(title);
                                giftpic.setImageBitmap(resource);
                            }
                        });

                    }
                } else {
                    giftbtn.setImageResource(R.mipmap.heziokbtn);
                    if (pic.length() > 0) {
                        Glide.with(context).load(pic).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                tv_giftdes.setText(title);
                                giftpic.setImageBitmap(resource);
                            }
                        });

                    }
                }


            }

            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }
        };
        // execute with a callback returns before the response arrives; the fields are filled later
        // by onResponse.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.service.example/");
        postFormBuilder.headers(BaseRequest.getRequestHeaders());
        postFormBuilder.params(map).build().execute(response);
    }

    /**
     * Fits the bitmap into the screen minus 60dp of width and 100dp of height, keeping its aspect
     * ratio. Example at 1080x1920 with dip2px giving 180 and 300: the box is 900x1620. A 600x800
     * bitmap has ratio 1.333, so naturalHeight 1200 < 1620 gives 900x1200. A 400x1000 bitmap has
     * ratio 2.5, so naturalHeight 2250 is too tall, giving 648x1620.
     */
    protected void loadImg(Bitmap bmp) {
        if (bmp != null) {
            final int validWidth = ScreenUtil.GetScreenWidth(context) - ScreenUtil.dip2px(context, 60);
            final int validHeight = ScreenUtil.GetScreenHeight(context) - ScreenUtil.dip2px(context, 100);
            int bmpWidth = Integer.valueOf(bmp.getWidth());
            int bmpHeight = Integer.valueOf(bmp.getHeight());
            float ratio = (float) ((float) bmpHeight / (float) bmpWidth);
            int naturalHeight = (int) (validWidth * ratio);
            int naturalWidth = (int) (validHeight / ratio);
            if (naturalHeight < validHeight) {
                imgLayoutParams.height = naturalHeight;
                imgLayoutParams.width = validWidth;
            } else {
                imgLayoutParams.height = validHeight;
                imgLayoutParams.width = naturalWidth;
            }

            img.setLayoutParams(imgLayoutParams);
            img.setImageBitmap(bmp);
            // The image view's width has changed, so windowDeploy runs again to resize the window
            // before showing it.
            windowDeploy(0, 0);
            show();
        }
    }


    /**
     * x and y are offsets from the centre, because gravity is CENTER. The width comes from
     * imgLayoutParams, so this needs showDialog to have set them first.
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); //得到对话框
        window.setBackgroundDrawableResource(R.color.transparent); //设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = x; //这两句设置了对话框的位置.0为中间
        wl.y = y;
        wl.gravity = Gravity.CENTER;
        wl.width = imgLayoutParams.width;
        //设置显示位置
        window.setAttributes(wl);
    }

    /**
     * Starts the intent prepared by dealData, or shows a toast when dealData found no target.
     */
    private void jump() {
        if (jumpIntent != null) {
            context.startActivity(jumpIntent);
        } else {
            Toast.makeText(context, R.string.can_not_intent, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs fii set first. It logs the ad by id, stores the picture url, and picks a target by
     * jump type: "1" builds an intent from the module, "2" opens the web url, and any other type
     * leaves jumpIntent null.
     */
    private void dealData() {
        String type = fii.getJumptype();
        jumpIntent = null;
        picUrl = fii.getPic();
        // 广告记录
        AdLogRequest.doAdLog(fii.getId());
        // TextUtils.equals accepts null, so a null jump type matches neither branch and leaves
        // jumpIntent null.
        if (TextUtils.equals("1", type)) {
            MoudleHelper helper = new MoudleHelper(context);
            String strmou = fii.getModule();
            try {
                // The module is a JSON string; a parse failure leaves jumpIntent null, so jump
                // would show the toast.
                Moudle moudle = Moudle.toBean(new JSONObject(strmou));
                String moudlekey = moudle.getModulekey();
                jumpIntent = helper.packingIntent(moudlekey, moudle.getMap());
                // For main_mini the mini program is launched right away from the map's ghid and
                // pages entries, in addition to the intent built by packingIntent.
                if (moudlekey.equals("main_mini")) {
                    final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
                    req.path = (String) moudle.getMap().get("pages");////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    Cs090Application.wxapi.sendReq(req);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("2", type)) {
            String weburl = fii.getUrl();
            // 打开web
            jumpIntent = new Intent(context, AppWebView.class);
            jumpIntent.putExtra("url", weburl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
