/*
 * Default-themed dialog whose protected constructor limits creation to subclasses and this
 * package.
 */
package com.netease.uurouter.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public class BlockingDialog extends AppCompatDialog {
    protected BlockingDialog(Context context) {
        super(context);
    }
}
