/*
 * Sizes the pager to its current page. measureCurrentView sets the page and position and posts a
 * relayout. onMeasure then measures that page's natural height, or reuses the height cached for
 * that position. It forces an EXACTLY height spec on the ViewPager. setNewMeasure(true) makes
 * every pass measure again instead of reading the cache.
 */
package com.mideto.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Pager whose height follows the current page. Measured heights are cached per position in
 * mPagesHeight.
 */
public class DynamicViewPager extends ViewPager {
    private static String TAG = "DynamicViewPager";
    private View mCurrentView;
    private int mCurrentPosition;
    private boolean isNewMeasure;
    private float[] mPagesHeight;

    public DynamicViewPager(Context context) {
        super(context);
        mPagesHeight = new float[18];
    }

    public DynamicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Room for positions 0 to 17 at first; measureCurrentView grows it to the adapter's pages.
        mPagesHeight = new float[18];
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until measureCurrentView is called, the pager measures like a plain ViewPager.
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height = 0;
        if (isNewMeasure) {
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = mCurrentView.getMeasuredHeight();
            // A height of 0 or less stays 0 and is cached as 0; the else-if branch treats 0 as
            // unmeasured and tries again on the next pass.
            if (h > 0) height = h;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            mPagesHeight[mCurrentPosition] = height;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else if (mPagesHeight[mCurrentPosition] == 0) {
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = mCurrentView.getMeasuredHeight();
            if (h > 0) height = h;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            mPagesHeight[mCurrentPosition] = height;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) mPagesHeight[mCurrentPosition], MeasureSpec.EXACTLY));
        }
    }

    public void measureCurrentView(View currentView, int currentPosition) {
        mCurrentView = currentView;
        mCurrentPosition = currentPosition;
        // Example: position 20 with an adapter of 5 pages gives 21, so the array grows to 21
        // entries before onMeasure indexes it.
        int pages = Math.max(currentPosition + 1, getAdapter() == null ? 0 : getAdapter().getCount());
        if (pages > mPagesHeight.length) mPagesHeight = Arrays.copyOf(mPagesHeight, pages);

        // Posted so the layout request runs on a later pass of the UI thread rather than inside
        // the caller's own layout work.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public int measureFragment(View view) {
        if (view == null)
            return 0;
        // A spec of 0 is size 0 with mode UNSPECIFIED, so the view reports its natural size in
        // both directions.
        view.measure(0, 0);
        return view.getMeasuredHeight();

    }

    public void setNewMeasure(boolean newMeasure) {
        isNewMeasure = newMeasure;
    }

    public float[] getPagesHeight() {
        return mPagesHeight;
    }
}
