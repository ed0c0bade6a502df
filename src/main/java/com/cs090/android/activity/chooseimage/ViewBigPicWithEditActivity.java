/*
 * Shows a list of images full screen in a swipeable pager and lets the user delete the image on
 * screen. It then reports the deleted ids back to the caller. initData builds imageItems from
 * either a string array of image paths or a parcelable list. It hands that same list object to
 * MyPagerAdapter, so removals made by deletePic are exactly what the adapter shows next. The
 * "n/total" title counter is only ever written through mHandler, from currentPosition and the list
 * size. Deleted ids build up in delIds and go onto the result intent when the list becomes empty
 * or the user leaves through back.
 */
package com.cs090.android.activity.chooseimage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bm.library.PhotoView;
import com.cs090.android.R;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.baseactivities.UIActivity;
import com.cs090.android.entity.Attachment;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewBigPicWithEditActivity extends UIActivity {

    private TextView btn_back;
    private TextView mid_text;
    private RelativeLayout top_layout;
    private Button btn_delete;
    private HackyViewPager viewPager;

    // adapter
    private MyPagerAdapter myPagerAdapter;
    // 获取到的所有的图片
    private ArrayList<ImageItem> imageItems;
    // 当前位置
    private int currentPosition;
    //要删除的图片的id；
    private StringBuilder delIds;
    //请求码MainActivituy的值
    public static final int REQUESTCODE = 100;
    //传递本地图片请求码的key
    public static final String CATEGORY_IMAGEITEM = "ImageItem";
    //传递网络图片请求码的key
    public static final String CATEGORY_ATTACHMENT = "Attachment";
    //读权限的 判断
    public static final int READ = 4;
    //写权限的 判断
    public static final int WRITE = 2;
    //本地和网络后台图片的判断
    public static final String TYPE = "type";
    /**
     * Intent extra key for the index of the first image to show; when the extra is missing the
     * pager starts at 0.
     */
    public static final String CURRENTPOSTION = "CurrentPostion";
    private List<Attachment> attachments;
    private int type;
    /**
     * Redraws the title counter from currentPosition and the current list size, e.g. index 0 with
     * 3 images shows "1/3"; every counter update is sent here as REFRESH_IMAGE_NUM.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_IMAGE_NUM:
                    mid_text.setText((currentPosition + 1) + "/" + imageItems.size());
                    break;
            }
        }
    };

    private static final int REFRESH_IMAGE_NUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewbigimage);
        init();
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the statistics page session opened in onResume; both calls use the same page name
        // so the start and end pair up.
        StatService.onPageEnd(this, "浏览大图");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "浏览大图");
    }

    /**
     * Must run before initData, which uses both the adapter and delIds created here.
     */
    private void init() {
        myPagerAdapter = new MyPagerAdapter();
        delIds = new StringBuilder();

    }

    private void initView() {
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        btn_back = (TextView) findViewById(R.id.back_btn);
        mid_text = (TextView) findViewById(R.id.title);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        //设置返回箭头的字体
        Typeface typeface = StrUtils.getIconTypeface(this);
        btn_back.setTypeface(typeface);
    }

    private void initData() {
        Intent intent = getIntent();
        imageItems = new ArrayList<ImageItem>();
        // 获取传递过来的上传的图片
        if (intent.hasCategory(CATEGORY_ATTACHMENT)) {
            //获取网络图片
            String[] imgs = intent.getStringArrayExtra(CATEGORY_ATTACHMENT);
            // For remote images the id is the array index as text, so deleting the second of three
            // URLs records "1" even after other images have been removed.
            for (int i = 0, length = imgs.length; i < length; i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImageId(i + "");
                imageItem.setImagePath(imgs[i]);
                imageItems.add(imageItem);
            }
        } else {
            //获取本地图片
            ArrayList<ImageItem> temp = intent.getParcelableArrayListExtra(CATEGORY_IMAGEITEM);
            // The last element of the passed list is dropped before display, so a list of n items
            // shows n-1 images; the list must hold at least one item or the remove call throws.
            temp.remove(temp.size() - 1);
            imageItems.addAll(temp);
        }
        currentPosition = intent.getIntExtra(CURRENTPOSTION, 0);
        // 设置viewpager的数据源，刷新数据，设置当前的项目
        myPagerAdapter.setDatas(imageItems);
        viewPager.setAdapter(myPagerAdapter);
        // The starting page can only be set after the adapter is attached, because before that the
        // pager has no pages.
        viewPager.setCurrentItem(currentPosition);
        //设置当前的图片数量
        mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
        //设置监听器
        setuplistenner();
    }

    private void setuplistenner() {
        // 设置到viewpager的监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps currentPosition in step with the visible page, since deletePic removes by this
            // index.
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
                mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deletePic();

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

    }


    /**
     * Removes the image at currentPosition from the list shared with the adapter and records its
     * id followed by ';', so deleting ids 2 and then 0 builds "2;0;".
     */
    protected void deletePic() {
        // 删除事件
        ImageItem im = imageItems.get(currentPosition);
        String id = im.getImageId();
        delIds.append(id + ";");
        imageItems.remove(currentPosition);
        //如果所有的图片都删除了，就自动结束该activity
        if (imageItems.size() == 0) {
            Intent intent = getIntent();
            intent.addCategory("delIds");
            intent.putExtra("delIds", delIds.toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Removing the last page would leave the index one past the end; e.g. with 3 images on
            // index 2, removal leaves 2 images and the index is clamped to 1.
            if (currentPosition >= imageItems.size()) {
                currentPosition = imageItems.size() - 1;
            }
            // Because getItemPosition always returns POSITION_NONE, this rebuilds every page from
            // the updated list instead of keeping the old views.
            myPagerAdapter.notifyDataSetChanged();
            mHandler.sendEmptyMessage(REFRESH_IMAGE_NUM);
        }


    }

    /**
     * With no deletions the activity finishes without setting a result, so the caller gets the
     * default canceled result; otherwise it returns RESULT_OK with the id string under the
     * "delIds" extra and category.
     */
    protected void back() {
        // 有删除的图片时把删除的id返回给调用方
        if (delIds.length() == 0) {
            finish();
        } else {
            // The launching intent is reused as the result, so its original extras travel back
            // together with delIds.
            Intent intent = getIntent();
            intent.addCategory("delIds");
            intent.putExtra("delIds", delIds.toString());
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    //返回按钮的监听实现方法；
    public void onBackPressed() {
        // Sends the system back key through back(), so deletions are reported whichever way the
        // user leaves.
        back();
    }

    /**
     * Pager adapter over the activity's imageItems list; it creates a new zoomable PhotoView for
     * each page and keeps no page cache of its own.
     */
    private class MyPagerAdapter extends PagerAdapter {

        ArrayList<ImageItem> datas;
        //photoview 的点击事件；
        private View.OnClickListener photoTapListener = new View.OnClickListener() {
            // A tap on any image toggles the top bar between visible and gone.
            @Override
            public void onClick(View v) {
                //判断当前的状态栏和操作栏是显示还是隐藏
                if (top_layout.getVisibility() == View.GONE) {
                    top_layout.setVisibility(View.VISIBLE);
                } else {
                    top_layout.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Keeps the reference rather than a copy, so getCount and instantiateItem always read the
         * live list that the activity edits.
         */
        public void setDatas(ArrayList<ImageItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the PhotoView itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //对photoView的图片点击事件 进行处理；
            photoView.setOnClickListener(photoTapListener);
            photoView.enable();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            photoView.setLayoutParams(params);

            String path = datas.get(position).getImagePath();
            if (path.startsWith("http")) {
                ImageLoader.loadBigImag(ViewBigPicWithEditActivity.this, photoView, path);
            } else {
                ImageLoader.loadBigImag(ViewBigPicWithEditActivity.this, photoView, "file://" + path);
            }


            // The page has to be attached to the container here, because PagerAdapter expects
            // instantiateItem to add the view it returns.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
    }
}
