/*
 * Dialog base that sends one framework show event to many listeners and closes itself when its
 * hosting activity is destroyed. The constructor installs a single show listener on the superclass
 * that calls each registered listener in insertion order. Callers register with addOnShowListener,
 * and the public setOnShowListener throws. The dialog observes the lifecycle of an
 * AppCompatActivity that is the context itself or the base context of one ContextWrapper layer.
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public class BaseDialog extends AppCompatDialog implements LifecycleEventObserver {

    /**
     * Duplicates are kept out by the equals check in addOnShowListener.
     */
    private final ArrayList<DialogInterface.OnShowListener> listeners = new ArrayList<>();

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Goes through super because the override below throws.
        super.setOnShowListener(v -> {
            for (DialogInterface.OnShowListener listener : listeners) {
                listener.onShow(v);
            }
        });
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity)context).getLifecycle().addObserver(this);
        } else if (context instanceof ContextWrapper) {
            // Only one wrapper level is unwrapped, so an activity nested deeper is not observed
            // and the dialog is not auto-dismissed.
            Context parent = ((ContextWrapper) context).getBaseContext();
            if (parent instanceof AppCompatActivity) {
                ((AppCompatActivity)parent).getLifecycle().addObserver(this);
            }
        }
    }

    public void addOnShowListener(OnShowListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (isShowing()) {
                // Closing on ON_DESTROY keeps a showing dialog from outliving its activity's
                // window.
                dismiss();
            }
        }
    }

    @Override
    @Deprecated
    public void setOnShowListener(OnShowListener listener) {
        throw new IllegalStateException("Please use addOnShowListener instead");
    }
}
