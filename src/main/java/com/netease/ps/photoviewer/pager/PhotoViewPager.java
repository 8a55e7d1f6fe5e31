/*
 * Photo pager that installs PhotoPageTransformer and, in onInterceptTouchEvent, records the
 * touch-down X, the raw touch-down coordinates and which pointer is active. It then returns
 * ViewPager's own intercept decision, so this tracking never changes whether a swipe is taken.
 */
package com.netease.ps.photoviewer.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import e7.PhotoPageTransformer;

public class PhotoViewPager extends ViewPager {

    public interface OnInterceptTouchListener {

    }

    private int activePointerId;
    private float lastMotionX;
    private float downRawX;
    private float downRawY;

    public PhotoViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        // Passing true makes ViewPager draw pages in reverse order, from last to first.
        setPageTransformer(true, new PhotoPageTransformer());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Masking drops the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
        // lifted, not only the first one.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                activePointerId = MotionEventCompat.b(event, 0);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int index_a = MotionEventCompat.a(event);
                final int pointerId = MotionEventCompat.b(event, index_a);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = index_a == 0 ? 1 : 0;
                    // The replacement index assumes a second pointer: if index 0 lifted, index 1
                    // takes over, and any other lifted index hands over to index 0.
                    lastMotionX = MotionEventCompat.c(event, newPointerIndex);
                    activePointerId = MotionEventCompat.b(event, newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // -1 means no pointer is active once the gesture ends or is cancelled, until the
                // next ACTION_DOWN sets one.
                activePointerId = -1;
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {}

}
