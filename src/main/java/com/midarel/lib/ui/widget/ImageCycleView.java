/*
 * A banner that pages through images with a ViewPager and marks the current page with a row of
 * dots. setImageResources rebuilds both the page views and the dots from a list of AdvInfo. It
 * then starts a runnable that reposts itself and moves the pager one page forward every
 * CYCLE_DELAY milliseconds. The page-change listener set in the constructor repaints the dots
 * whenever a page is selected, whether by the runnable or by a swipe. Detaching from the window
 * removes the pending runnable.
 */
package com.midarel.lib.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midarel.lib.R;
import com.midarel.lib.model.base.AdvInfo;
import com.midarel.lib.utils.ui.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 广告轮播: one page per AdvInfo image with a row of dots under it; the pages turn on their own
 * every few seconds and wrap round. A tap on a page reports its AdvInfo and position.
 */
public class ImageCycleView extends LinearLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long CYCLE_DELAY = 4000;

    private ViewPager mBannerPager;
    private LinearLayout mGroup;
    /**
     * mImageViews and mDots are parallel: the dot at index i marks page i.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
    private ArrayList<ImageView> mDots = new ArrayList<ImageView>();

    private Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (!mImageViews.isEmpty()) {
                // The modulo wraps the last page back to the first: with three pages, page 2 goes
                // to (2 + 1) % 3 = 0. With no pages the pager is left alone.
                mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % mImageViews.size());
            }
            // Reposts itself on every run, so the cycle continues until removeCallbacks is called.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
        mBannerPager = (ViewPager) findViewById(R.id.pager_banner);
        mGroup = (LinearLayout) findViewById(R.id.viewGroup);
        mBannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mDots.size(); i++) {
                    // Only the dot at the selected position gets the highlighted drawable.
                    mDots.get(i).setImageResource(i == position ? R.drawable.icon_point_pre : R.drawable.icon_point);
                }
            }
        });
    }

    /**
     * Replaces the pages with one per entry of infoList (images loaded from getImageUrl) and
     * starts turning them from the first page.
     */
    public void setImageResources(final ArrayList<AdvInfo> infoList, final ImageCycleViewListener listener) {
        // Any pending turn is removed first, so repeated calls keep a single cycle running instead
        // of stacking several.
        removeCallbacks(mCycleTask);
        mImageViews.clear();
        mDots.clear();
        mGroup.removeAllViews();
        // Dots are 8 dp square with half a dot of margin on each side: at density 3.0, 24 px dots
        // sit 24 px apart.
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < infoList.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImageFromURL(infoList.get(i).getImageUrl(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is called on tap without a null check, so it must be non-null if
                    // pages can be tapped; position is the index in infoList.
                    listener.onImageClick(infoList.get(position), position, v);
                }
            });
            mImageViews.add(imageView);

            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == 0 ? R.drawable.icon_point_pre : R.drawable.icon_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            mGroup.addView(dot, params);
            mDots.add(dot);
        }
        // A new adapter is set after the lists are rebuilt, so the pager reads the new page count.
        mBannerPager.setAdapter(new BannerAdapter());
        postDelayed(mCycleTask, CYCLE_DELAY);
    }

    public void smoothScrollToFirst() {
        mBannerPager.setCurrentItem(0, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle while the view is off screen; setImageResources starts it again.
        removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    public interface ImageCycleViewListener {
        void onImageClick(AdvInfo info, int postion, View imageView);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
