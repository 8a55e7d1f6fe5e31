package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

/**
 * Plain holder for the views that its ViewBinding fills in; it has no logic of its own.
 */
public class AcceUserGuideDialog {

    @BindView
    View mNegative;
    @BindView
    View mPositive;
    @BindView
    TextView mIgnore;
    @BindView
    TextView mContent;
}
