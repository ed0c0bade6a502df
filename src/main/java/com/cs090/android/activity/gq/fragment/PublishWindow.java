/*
 * Shows a full-screen popup of up to eight category tiles, each opening a subcolumn list for a
 * result. init reads the screen size and takes the category list from the index fragment, so it
 * must run before initWindow. initWindow then builds the icon map and view arrays. It fills the
 * tiles from that list, or fetches the list through two EventBus hops: a background request, then
 * a main-thread update. showAtLocation slides the tiles up in a staggered order, and the close
 * button slides them down before unregistering and dismissing.
 */
package com.cs090.android.activity.gq.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.gq.GQMainFragmentActivity;
import com.cs090.android.activity.gq.GQPublishSubcolumnListActivity;
import com.cs090.android.activity.gq.fragment.entity.Category;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.ActivityUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 */
public class PublishWindow extends PopupWindow {
	GQMainFragmentActivity mContext;
	private LinearLayout layout;
	private int mWidth;
	private int mHeight;
	/**
	 * Count of tiles in use, taken from categorys.size(); setData indexes the eight-slot view
	 * arrays up to it, so it must not exceed eight.
	 */
	private int LENGTH;
	private int bottomMargin;
	/**
	 * Top of the visible display frame, which is the status bar height in pixels while the bar is
	 * shown.
	 */
	private int statusBarHeight;
	/**
	 * Slot i of lines, imgs and tvs is the row, icon and title of tile i.
	 */
	private LinearLayout[] lines;
	private ImageView[] imgs;
	private TextView[] tvs;
	/**
	 * Maps a numeric column id to its drawable resource id.
	 */
	private SparseArray<Integer> pics;
	/**
	 * Starts as the index fragment's own list and is replaced only when a fetch parses a new one.
	 */
	private List<Category> categorys;
	private GQIndexFragment indexFrag;
	/**
	 * Bound to the thread that builds the window; it runs the delayed animation and dismiss tasks.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Registers with EventBus at once; it is unregistered in the delayed task of closeAnimation,
	 * or when GQMainFragmentActivity, which keeps the window for the next show, is destroyed.
	 */
	public PublishWindow(GQMainFragmentActivity mContext) {
		this.mContext = mContext;
		EventBus.getDefault().register(this);
	}
	public void init() {
		//获取状态栏高度
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		// The fragment stored under the gq_index string must be a GQIndexFragment, or this cast
		// throws.
		indexFrag = (GQIndexFragment) mContext.getFragment(mContext.getString(R.string.gq_index));
		categorys = indexFrag.categorys;
		setWidth(mWidth);
		setHeight(mHeight);
	}

	/**
	 * The close button margins are raw pixels, not dp.
	 */
	@SuppressLint("InflateParams") public void initWindow(int bottomMargin) {
		this.bottomMargin = bottomMargin;
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_gq_publish, null);
		setContentView(layout);
		// pics and the view arrays must exist before setData, which both branches below can reach.
		createPicMap();
		initViews();
		ImageView close = (ImageView) layout.findViewById(R.id.close);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = bottomMargin;
		layoutParams.topMargin = 200;
		layoutParams.leftMargin = 18;
		close.setLayoutParams(layoutParams);
		close.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				// Only animates out while shown, so a tap during dismissal does nothing.
				if(isShowing()){
					closeAnimation(layout);
				}
			}
		});
		
		// A null or empty list triggers a fetch; otherwise LENGTH is set and the tiles are filled
		// at once.
		if(categorys == null){
			getCategory();
		}else{
			if(categorys.size() == 0){
				getCategory();
			}else{
				//刷新数据
				LENGTH = categorys.size();
				setData();
			}
		}
	}
	
	//获取栏目
	private void getCategory() {
		// EventBus delivers this to onEventAsync on a background thread, keeping the network call
		// off the UI thread.
		EventBus.getDefault().post(new GetColumuData());
	}
	private class GetColumuData{}
	
	@SuppressWarnings("unused")
	public void onEventAsync(GetColumuData data) {
		String apiname = "gq";
		String method = "columnlist";
		Map<String, String> map = new HashMap<String, String>();
		map.put("apiname", apiname);
		map.put("method", method);
		((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().url("https://api.service.example/")).headers(BaseRequest.getRequestHeaders())).params(map).build().execute(new JsonResponseCallBack(){

			@Override public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override public void onResponse(String response, int id) {
				super.onResponse(response, id);
				JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
				// Re-posting hands the parsed response to onEventMainThread, since views may only
				// be changed on the UI thread.
				EventBus.getDefault().post(new ParseData(json));
			}
			
		});
	}
	//解析数据
	private class ParseData{
		JsonResponse result;
		
		public ParseData(JsonResponse result) {
			this.result = result;
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(ParseData parseData) {
		JsonResponse result = parseData.result;
		try {
			// On a JSON error the old categorys value and LENGTH are kept, and setData still runs.
			categorys = Category.fillList(new JSONObject(result.getData()).getJSONArray("list"));
			LENGTH = categorys == null ? 0 : categorys.size();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setData();
	}
	
	/**
	 * Gathers the eight tiles into the arrays and hides the unused ones from the end. With LENGTH
	 * 5, invisNum is 3 and lines[7], lines[6], lines[5] become INVISIBLE. On a first show LENGTH
	 * is still 0 here, so all eight are hidden until setData shows them.
	 */
	private void initViews() {
		LinearLayout cate1 = (LinearLayout) layout.findViewById(R.id.cate1);
		LinearLayout cate2 = (LinearLayout) layout.findViewById(R.id.cate2);	
		LinearLayout cate3 = (LinearLayout) layout.findViewById(R.id.cate3);
		LinearLayout cate4 = (LinearLayout) layout.findViewById(R.id.cate4);
		LinearLayout cate5 = (LinearLayout) layout.findViewById(R.id.cate5);
		LinearLayout cate6 = (LinearLayout) layout.findViewById(R.id.cate6);
		LinearLayout cate7 = (LinearLayout) layout.findViewById(R.id.cate7);
		LinearLayout cate8 = (LinearLayout) layout.findViewById(R.id.cate8);
		
		ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
		ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
		ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
		ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
		ImageView img5 = (ImageView) layout.findViewById(R.id.img5);
		ImageView img6 = (ImageView) layout.findViewById(R.id.img6);
		ImageView img7 = (ImageView) layout.findViewById(R.id.img7);
		ImageView img8 = (ImageView) layout.findViewById(R.id.img8);
		
		TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
		TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
		TextView tv3 = (TextView) layout.findViewById(R.id.tv3);
		TextView tv4 = (TextView) layout.findViewById(R.id.tv4);
		TextView tv5 = (TextView) layout.findViewById(R.id.tv5);
		TextView tv6 = (TextView) layout.findViewById(R.id.tv6);
		TextView tv7 = (TextView) layout.findViewById(R.id.tv7);
		TextView tv8 = (TextView) layout.findViewById(R.id.tv8);
		
		lines = new LinearLayout[8];
		lines[0] = cate1;
		lines[1] = cate2;
		lines[2] = cate3;
		lines[3] = cate4;
		lines[4] = cate5;
		lines[5] = cate6;
		lines[6] = cate7;
		lines[7] = cate8;
		int invisNum = 8 - LENGTH;
		for (int i = 0; i < invisNum; i++) {
			lines[8 - i - 1].setVisibility(View.INVISIBLE);
		}
		
		imgs = new ImageView[8];
		imgs[0] = img1;
		imgs[1] = img2;
		imgs[2] = img3;
		imgs[3] = img4;
		imgs[4] = img5;
		imgs[5] = img6;
		imgs[6] = img7;
		imgs[7] = img8;
		
		tvs = new TextView[8];
		tvs[0] = tv1;
		tvs[1] = tv2;
		tvs[2] = tv3;
		tvs[3] = tv4;
		tvs[4] = tv5;
		tvs[5] = tv6;
		tvs[6] = tv7;
		tvs[7] = tv8;
	}
	


	private void setData() {
		for (int i = 0; i < LENGTH; i++) {
			// Ids are numeric strings; the icon comes from pics, and an id with no entry shows no
			// icon. A tile that initViews hid before a fetch filled the list is shown again.
			lines[i].setVisibility(View.VISIBLE);
			int id = Integer.valueOf(categorys.get(i).getId()); 
			imgs[i].setImageResource(pics.get(id, 0));
			tvs[i].setText(categorys.get(i).getTitle());
		}
		// Each listener reads categorys at click time by position, so a list replaced after
		// setData is what it sees.
		for (int i = 0; i < LENGTH; i++) {
			final int position = i;
			lines[i].setOnClickListener(new OnClickListener() {

				@Override public void onClick(View arg0) {
					String ColumnId = categorys.get(position).getId();
					String ColumnName = categorys.get(position).getTitle();
					Bundle mBundle = new Bundle();
					mBundle.putString("GQPublishSubcolumnListActivity.COLUMNID", ColumnId);
					mBundle.putString("GQPublishSubcolumnListActivity.COLUMNNAME", ColumnName);
					// Starts the subcolumn list with request code 2, passing the column id and
					// title under these keys.
					ActivityUtil.jumpForResult(mContext, GQPublishSubcolumnListActivity.class, 2,mBundle);
				}
			});
		}
		this.setOutsideTouchable(true);
	}


	/**
	 * Plays the entry animation on every show; layout is set only by initWindow, which must
	 * therefore run first.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		showAnimation(layout);
	}
	// 栏目 id 对应的图标
	private void createPicMap() {
		pics = new SparseArray<Integer>();
		pics.put(2, R.drawable.gq_category_1_1);
		pics.put(3, R.drawable.gq_category_1_2);
		pics.put(194, R.drawable.gq_category_1_3);
		pics.put(9, R.drawable.gq_category_1_4);
		pics.put(173, R.drawable.gq_category_1_5);
		pics.put(10, R.drawable.gq_category_1_6);
		pics.put(7, R.drawable.gq_category_1_7);
		pics.put(8, R.drawable.gq_category_1_8);
	
	}
	/**
	 * Walks children from index 1, skipping the lineclose row, and numbers tiles in order across
	 * rows. The first LENGTH tiles are hidden, then each is revealed and slid up 600px over 200
	 * ms. The delay is ((i - 1) * childCount + j) * 80. With four children, row i=2 and tile j=1
	 * give (1*4+1)*80 = 400 ms. Every child from index 1 on must be a LinearLayout, or the cast
	 * throws.
	 */
	private void showAnimation(final ViewGroup layout) {
		int currentNum = 0;
		for (int i = 1; i < layout.getChildCount(); i++) {
			LinearLayout line = (LinearLayout) layout.getChildAt(i);
			if (line.getId() == R.id.lineclose) {
				continue;
			}
			for (int j = 0; j < line.getChildCount(); j++) {
				final View view = line.getChildAt(j);
				if (currentNum < LENGTH) {
					view.setVisibility(View.INVISIBLE);
					// 设置动画
					mHandler.postDelayed(new Runnable() {
						public void run() {
							view.setVisibility(View.VISIBLE);
							ValueAnimator fadeAnim = ObjectAnimator.ofFloat(view, "translationY",new float[] { 600f, 0 });
							fadeAnim.setDuration(200);
							KickBackAnimator kickAnimator = new KickBackAnimator();
							kickAnimator.setDuration(50);
							fadeAnim.setEvaluator(kickAnimator);
							fadeAnim.start();
						}
					}, ((i - 1) * layout.getChildCount() + j) * 80);
				}
				currentNum++;
			}

		}
	}
    /**
     * Mirrors showAnimation: each counted tile slides down 600px and turns INVISIBLE when its
     * animation ends. The delay (LENGTH - (i - 1) * childCount - j) * 50 makes later tiles start
     * first. With LENGTH 6 and four children, i=1, j=0 waits 300 ms, and i=2, j=1 waits 50 ms.
     */
    private void closeAnimation(final ViewGroup layout) {
        int currentNum = 0;

        for (int i = 1; i < layout.getChildCount(); i++) {
            final LinearLayout line = (LinearLayout) layout.getChildAt(i);
            if (line.getId() == R.id.close) {
                continue;
            }

            for (int j = 0; j < line.getChildCount(); j++) {
                final View view = line.getChildAt(j);
                if (currentNum < LENGTH) {
                    view.setVisibility(View.VISIBLE);

                    // 设置动画
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                        	view.setVisibility(View.VISIBLE);
                            ValueAnimator fadeAnim = ObjectAnimator.ofFloat(view, "translationY", 0,
                                    600);
                            fadeAnim.setDuration(200);
                            KickBackAnimator kickAnimator = new KickBackAnimator();
                            kickAnimator.setDuration(100);
                            fadeAnim.setEvaluator(kickAnimator);
                            fadeAnim.start();
                            fadeAnim.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {
									
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
									
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									view.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									
								}
							});

                        }
                    }, (LENGTH - ((i - 1) * layout.getChildCount() + j)) * 50);
                }
                currentNum++;
            }
            
            // Once the line1 row is passed, a task 600 ms later unregisters the EventBus
            // registration made in the constructor and dismisses the popup, after the slide-out
            // delays above.
            if(line.getId() == R.id.line1){
                mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						EventBus.getDefault().unregister(PublishWindow.this);
						dismiss();
					}
				}, 600);
            }

        }
    }

}
