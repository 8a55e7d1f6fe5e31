package com.netease.uurouter.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holder of the tooltip view the home screens keep so they can take it down.
 */
public class ViewTooltip {

    public static class TooltipView extends FrameLayout {

        public TooltipView(Context context) {
            super(context);
        }

        /**
         * Removes the tooltip from its parent at once, without an exit animation.
         */
        public void closeNow() {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
