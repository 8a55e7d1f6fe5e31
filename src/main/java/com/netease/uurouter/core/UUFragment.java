/*
 * Subscribes each subclass instance to the default EventBus only while it is resumed, and resumes
 * the shared RequestManager every time the fragment returns to the foreground.
 */
package com.netease.uurouter.core;

import app.network.RequestManager;

import app.base.BaseFragment;
import com.netease.uurouter.utils.DebugUtils;

import org.greenrobot.eventbus.EventBus;

public class UUFragment extends BaseFragment {
    @Override
    public void onPause() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (RuntimeException e) {
            DebugUtils.d("EventBus onPause failed");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // EventBus throws a RuntimeException when a class has no subscriber methods or is
            // already registered, and catching it here keeps such subclasses from crashing on
            // resume.
            EventBus.getDefault().register(this);
        } catch (RuntimeException e) {
            DebugUtils.d("EventBus register failed");
        }

        try {
            RequestManager.getInstance().resume();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
