/*
 * Pages through a private copy of the passed pictures, with one zoomable view per page. The title
 * shows the position and total, and a tap shows or hides the title bar. Deleting drops the current
 * picture from the copy, records its id, and rebuilds every page. Removing the last picture leaves
 * the screen at once. Every way out goes through back(), which sets the result: the title-bar
 * button, the system back key, or running out of pictures.
 */
package com.cs090.android.activity.chooseimage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.HackyViewPager;

import java.util.ArrayList;

/**
 * Full-size view of the pictures of a GQ item being published, with a delete button. Extras:
 * "imgs" (the ImageItems), "current" (the position opened first) and "type". On leaving, the
 * ids of the deleted pictures go back as the string list "delIds" with RESULT_OK; nothing
 * deleted gives RESULT_CANCELED.
 */
public class DisPalyBigImgActivity extends UIActivity {

    private TextView titleText;
    private RelativeLayout topLayout;
    private HackyViewPager viewPager;
    private ArrayList<ImageItem> imageItems;
    private ArrayList<String> delIds = new ArrayList<String>();
    private int currentPosition;
    private BigImgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewbigimage);
        Intent intent = getIntent();
        imageItems = intent.getParcelableArrayListExtra("imgs");
        if (imageItems == null || imageItems.isEmpty()) {
            finish();
            return;
        }
        // A copy, so deleting here leaves the caller's list to its own result handling.
        imageItems = new ArrayList<ImageItem>(imageItems);
        // Clamps the start page into range. With 3 pictures, a current of 7 opens index 2 and a
        // current of -1 opens index 0.
        currentPosition = Math.min(Math.max(intent.getIntExtra("current", 0), 0), imageItems.size() - 1);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        TextView back = (TextView) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title);
        Button delete = (Button) findViewById(R.id.btn_delete);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        Typeface typeface = StrUtils.getIconTypeface(this);
        back.setTypeface(typeface);
        adapter = new BigImgAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // The title is shown once here because the page listener is added only after the first
        // page has been set.
        showPosition();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showPosition();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePic();
            }
        });
    }

    private void showPosition() {
        // One-based for the user, so index 0 of 4 pictures reads "1/4".
        titleText.setText((currentPosition + 1) + "/" + imageItems.size());
    }

    private void deletePic() {
        // The order matters: the id is read before the item is removed from the copy.
        delIds.add(imageItems.get(currentPosition).getImageId());
        imageItems.remove(currentPosition);
        if (imageItems.isEmpty()) {
            back();
            return;
        }
        // Deleting the last page would leave the index past the end. With 3 pictures at index 2,
        // one delete leaves 2 pictures and moves the index to 1.
        if (currentPosition >= imageItems.size()) {
            currentPosition = imageItems.size() - 1;
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
        showPosition();
    }

    /**
     * The result is set before finish so the caller receives it, whichever way the screen is left.
     */
    private void back() {
        if (delIds.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("delIds", delIds);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics: the start in onResume and the end in onPause use the same page name, so
        // each visit is counted as one pair.
        StatService.onPageStart(this, "浏览大图");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "浏览大图");
    }

    private class BigImgAdapter extends PagerAdapter {

        private View.OnClickListener tapListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is shared by every page. Any tap toggles the title bar between
                // visible and gone.
                topLayout.setVisibility(topLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        };

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed. After a delete, notifyDataSetChanged makes the pager
            // rebuild its pages from imageItems, instead of keeping the deleted picture's view.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(tapListener);
            photoView.enable();
            ImageItem item = imageItems.get(position);
            // Falls back to the thumbnail when the picture has no path. With neither path, the
            // page stays empty.
            String path = item.getImagePath() != null ? item.getImagePath() : item.getThumbnailPath();
            if (path != null) {
                ImageLoader.loadBigImag(DisPalyBigImgActivity.this, photoView,
                        path.startsWith("http") ? path : "file://" + path);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
    }
}
