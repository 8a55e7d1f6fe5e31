package com.netease.uurouter.dialog;

import androidx.appcompat.app.AppCompatDialog;

public class BlockingDialog extends AppCompatDialog {
    /**
     * Protected, so only subclasses can create it.
     */
    protected BlockingDialog() {
        super(null);
    }
}
