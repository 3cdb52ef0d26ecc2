/*
 * A ScrollView that takes over a touch stream only when it is a mostly vertical drag, so
 * horizontal swipes still reach its children.
 */
package com.mideto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        // A fading edge length of 0 turns off the fade at the scroll edges.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when both ScrollView itself and the detector say yes.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX 10 and distanceY 4 returns false, so that gesture is left to
            // the child.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
