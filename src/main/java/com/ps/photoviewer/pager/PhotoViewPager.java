/*
 * ViewPager that installs PhotoPageTransformer and records touch coordinates while intercepting,
 * then always defers the intercept decision to ViewPager. On ACTION_DOWN it saves the local x, the
 * raw screen x and y, and the first pointer's id. On UP or CANCEL the id resets to -1.
 */
package com.ps.photoviewer.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import transformer.PhotoPageTransformer;

/**
 * 在ViewPager源码基础上，添加了坐标信息
 *
 */
public class PhotoViewPager extends ViewPager {
    private float lastMotionX;
    private float initialRawX;
    private float initialRawY;
    private int activePointerId;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The true argument asks ViewPager to draw pages in reverse order while the transformer
        // runs.
        setPageTransformer(true, new PhotoPageTransformer());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                initialRawX = ev.getRawX();
                initialRawY = ev.getRawY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Lifting index 0 promotes index 1, and lifting any other index promotes index
                    // 0; lastMotionX then follows the new pointer.
                    lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                break;
        }
        // The recorded values do not change what this returns, so interception stays ViewPager's
        // choice.
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
    }

    public interface OnInterceptTouchListener {
    }
}
