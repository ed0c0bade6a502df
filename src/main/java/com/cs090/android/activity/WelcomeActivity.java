/*
 * Shows a splash screen that fades in, fetches a startup ad and counts down before opening
 * MainActivity. When launched from a link, it first routes the link's query to a module screen, a
 * WeChat mini program or AppWebView. getPic posts the ad request, and displayImg shows the first
 * list item and makes it clickable. The fade's end starts the countdown timer. The skip button,
 * the timer's finish and an ad click all lead to one launch of MainActivity, guarded by isStart.
 */
package com.cs090.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity that decides when and how the user leaves the launch screen; every exit calls
 * finish so it is not kept in the back stack.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Length of the fade-in animation in milliseconds.
	 */
	private static int DURATIONTIME = 1000;
	/**
	 * Base countdown length; initView adds one second, so the timer runs 4000 ms.
	 */
	private static int DELAYTIEM = 3000;
	private ImageView splashimg;
	View view;
	private ImageView adImg;

	private AlphaAnimation start_anima;
	/**
	 * Set to true once a jump to MainActivity has begun, so the skip button, the timer and an ad
	 * click cannot each start it again.
	 */
	private boolean isStart;
	private Button btn_skip;
	/**
	 * Created in initView and started only when the fade-in ends, so it must exist before initData
	 * runs.
	 */
	private MyCountDownTimer mc;

	/**
	 * Left empty so the back key does nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {// 屏蔽此按钮
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.welcome, null);
		splashimg = (ImageView) view.findViewById(R.id.splashImg);
		adImg = (ImageView) view.findViewById(R.id.ad);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// A non-null data Uri means the activity was opened from a link rather than the launcher.
		if (uri != null) {
			String modulekey = uri.getQueryParameter("module");
			String queryString = uri.getQuery();

			if (!TextUtils.isEmpty(modulekey)) {
				MoudleHelper moudleHelper = new MoudleHelper(this);
				// Drops the "params." prefix before splitting, so a query such as
				// module=x&params.id=5 gives the map the key "id" rather than "params.id".
				Map<String, String> map = Utils.getUrlParams(queryString.replace("params.", ""));
				Intent moduleintent = moudleHelper.packingIntent(modulekey, map);
				// The mini-program case hands control to the WeChat SDK with the ghid and pages
				// values and leaves at once, without building the splash UI.
				if (modulekey.equals("main_mini")) {
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = map.get("ghid"); // 小程序原始ID
					req.path = map.get("pages"); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
					req.miniprogramType = 0;
					Cs090Application.wxapi.sendReq(req);
					finish();
					return;
				}
				// A null intent means packingIntent did not recognise the module key, so the user
				// is asked to update and the splash screen carries on.
				if (moduleintent == null) {
					Toast.makeText(WelcomeActivity.this, "当前客户端不支持此功能，请升级到最新版本", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(moduleintent);
                    finish();
                }
			} else {
				String url = uri.toString();
				url = "http" + url.substring(5);
				startActivity(new Intent(WelcomeActivity.this, AppWebView.class).putExtra("url", url));
				finish();
			}
		}
		// The layout was inflated into the view field in onCreate; initData animates that same
		// view.
		setContentView(view);
		setSwipeBackEnable(false);
		isStart = false;
		initView();
		initData();
		getPic();

	}

	/**
	 * Builds the encrypted startup-ad request; a logged-in user's token is included so the server
	 * can return a fresh one.
	 */
	private void getPic() {

		Map<String, String> map = new HashMap<>();
		map.put("apiname", "main");
		map.put("method", "ad");
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype", "startup");
			User user = Cs090Application.getInstance().getUser_2();
			if (user != null) {
				obj.put("token", user.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adtype and token JSON is not sent as plain fields; it is packed by
		// BaseRequest.getEnData into the single "endata" parameter.
		map.put("endata", BaseRequest.getEnData(obj));
		OkHttpUtils.post().url("https://api.portal.example/").headers(BaseRequest.getRequestHeaders()).params(map).
				build().execute(new JsonResponseCallBack() {

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
					}

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						if (response != null) {
							JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
							// Only a state of 200 with non-null data is shown; errors and other
							// states leave the default splash image in place.
							if (jsonResponse != null && jsonResponse.getState() == 200) {
								if(jsonResponse.getData() != null){
									 displayImg(jsonResponse);
								}
							}
						}
					}

					@Override
					public String parseNetworkResponse(Response response, int id) throws IOException {
						return super.parseNetworkResponse(response, id);
					}
				});
	}

	/**
	 * Rebuilds the ad from the JSON cached under "displayImgData", shows its picture and makes a
	 * click open MainActivity with that ad.
	 */
	private void loadImg() {
		String data = SharedprefUtil.getString(this, "displayImgData", "");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				Gson gson = Cs090Application.getInstance().getGson();
				// The parse goes through JSONObject first, so malformed cached text ends in the
				// JSONException catch and nothing is shown.
				final FindIndexItem fii = gson.fromJson(obj.toString(), FindIndexItem.class);
				String url = fii.getPic();
				ImageLoader.setWelcomeImage(this, adImg, url);
				adImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isStart = true;
						Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
						intent.putExtra("ad", fii);
						intent.addCategory("jump");
						startActivity(intent);
						AdLogRequest.doAdLog(fii.getId());
						finish();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Caches the first ad of the list for loadImg and, on an empty list, clears the cache. It also
	 * passes on any returned token.
	 */
	private void saveThisResponse(JsonResponse jsonResponse) {
		String data = jsonResponse.getData();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				int length = array.length();
				if (length > 0) {
					SharedprefUtil.saveString(this, "displayImgData", array.getJSONObject(0).toString());
					loadImg();
				} else {// 列表为空，清空原来存放的数据
					SharedprefUtil.saveString(this, "displayImgData", "");
				}
			}
			// The token is handed to onEventAsync through EventBus so the database update happens
			// off the main thread.
			if (obj.has("token")) {// 延时获取用户信息
				String token = obj.getString("token");
				if (!TextUtils.isEmpty(token)) {
					EventBus.getDefault().post(new SaveUserEvent(token));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the first ad in the response. The image is taken from the local splash file when the
	 * ad URL matches SPLASH_URL and that file exists; otherwise it is loaded from the remote URL.
	 */
	protected void displayImg(JsonResponse jsonResponse) {
		String data = jsonResponse.getData();
		try {
			JSONObject obj = new JSONObject(data);
			Gson gson = Cs090Application.getInstance().getGson();
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				int length = array.length();
				if (length > 0) {
					// Only the first list element is used; further ads are ignored.
					JSONObject fobj = array.getJSONObject(0);
					final FindIndexItem fii = gson.fromJson(fobj.toString(), FindIndexItem.class);
                    String url = fii.getPic();
                    //判断默认图片原始的URL
                    String localUrl = SharedprefUtil.getString(this,"SPLASH_URL","");
                    if (url.equals(localUrl)){
                        //匹配默认图片
                        String filename = SharedprefUtil.getString(this, "SPLASH_NAME", "")+".jpg";
                        String path = SharedprefUtil.getString(this, "SPLASH_PATH", "");
                        // SPLASH_NAME gets ".jpg" appended, so an unsaved name becomes ".jpg" and
                        // the file check sends the load back to the remote URL.
                        if(TextUtils.isEmpty(filename) || !FileUtils.isFileExist(filename)){//文件不存在
                            ImageLoader.setWelcomeImage(this, adImg, url);
                        }else {
                            ImageLoader.setWelcomeImage(this, adImg, path);
                        }
                    }else {
                        ImageLoader.setWelcomeImage(this, adImg, url);
                    }

					adImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isStart = true;
							// The timer is stopped so its onFinish cannot also call redirectTo
							// after the ad jump; isStart being set covers redirectTo too.
							if (mc != null) {
								mc.cancel();
							}
							Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
							intent.putExtra("ad", fii);
							intent.addCategory("jump");
							startActivity(intent);
							AdLogRequest.doAdLog(fii.getId());
							finish();
						}
					});
				}
			}
			if (obj.has("token")) {// 延时获取用户信息
				String token = obj.getString("token");
				if (!TextUtils.isEmpty(token)) {
					EventBus.getDefault().post(new SaveUserEvent(token));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * EventBus payload carrying a token from the ad response to onEventAsync.
	 */
	private class SaveUserEvent {
		String token;

		public SaveUserEvent(String token) {
			super();
			this.token = token;
		}
	}

	/**
	 * EventBus calls this on a background thread because of the onEventAsync name. It refreshes
	 * the in-memory user and replaces the stored User row.
	 */
	public void onEventAsync(SaveUserEvent event) {
		DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
		User user = Cs090Application.getInstance().getUser_2();
		Cs090Application.getInstance().updateUser(event.token);
		// The user is read before updateUser runs, so the stored copy is the previous user with
		// only the token swapped.
		if (user != null) {
			user.setToken(event.token);
			try {
				// All rows are deleted before saving, which keeps exactly one User record in the
				// table.
				dbUtils.deleteAll(User.class);
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}



	private void downLoadImg(final String url) {

		if (!TextUtils.isEmpty(url)) {
			final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());// 传递过来的URL,获得最后的文件名称
			Thread download = new Thread() {
				@Override
				public void run() {
					super.run();
					Bitmap bmp = null;
					// The three SPLASH keys written here are the ones displayImg reads to choose
					// between the local file and the remote URL.
					if (bmp != null) {
						String path = "file://" + FileUtils.saveBitmap(bmp, fileName);
						SharedprefUtil.save(WelcomeActivity.this, "SPLASH_NAME", fileName);
						SharedprefUtil.save(WelcomeActivity.this, "SPLASH_URL", url);
						SharedprefUtil.save(WelcomeActivity.this, "SPLASH_PATH", path);
					}
				}
			};
			download.start();
		}
	}

	/**
	 * Fades the whole splash view from 30% to full opacity over DURATIONTIME.
	 */
	private void initData() {
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(DURATIONTIME);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The countdown starts only after the fade, so the total splash time is about 1 s
				// of fade plus 4 s of countdown.
				mc.start();
			}
		});
	}

	/**
	 * Wires the skip button and creates the timer that initData will later start.
	 */
	private void initView() {
		btn_skip = (Button) findViewById(R.id.skip_btn);
		btn_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the fade also stops its end callback from starting the timer later.
				start_anima.cancel();
				// If an ad click has already begun a jump, skipping does nothing.
				if (!isStart) {
					mc.cancel();
					redirectTo();
				}
			}
		});
		// 1s = 1000
		mc = new MyCountDownTimer(DELAYTIEM + 1000, 1000);
	}

	/**
	 * Counts down in one-second steps, showing the remaining seconds on the skip button and
	 * jumping to MainActivity when time runs out.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs after 4000 ms unless cancelled by the skip button or an ad click.
			btn_skip.setText("正在跳转");
			redirectTo();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so for example 3500 ms remaining shows as
			// "点击跳过(3)".
			btn_skip.setText("点击跳过(" + millisUntilFinished / 1000 + ")");
		}

	}

	/**
	 * 跳转到主页面
	 */
	private void redirectTo() {
		// Acts only on the first call; later calls from the timer or the skip button return
		// without starting a second MainActivity.
		if (!isStart) {
			isStart = true;
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// 页面统计
	public void startPageToji() {
		// Pairs with endPageToji in onPause, so the same page label is opened and closed for the
		// statistics service.
		StatService.onPageStart(this, "启动页，广告页");
	}

	public void endPageToji() {
		StatService.onPageEnd(this, "启动页，广告页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPageToji();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image loading tied to this activity is stopped when it leaves the foreground.
		ImageLoader.stopLoading(this);
		endPageToji();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
