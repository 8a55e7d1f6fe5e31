/*
 * Declares the four views of the user guide dialog, which AcceUserGuideDialog_ViewBinding fills
 * from the negative, positive, ignore and content ids.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.uurouter.R;

public class AcceUserGuideDialog {

    @BindView(R.id.negative)
    View mNegative;
    @BindView(R.id.positive)
    View mPositive;
    @BindView(R.id.ignore)
    TextView mIgnore;
    @BindView(R.id.content)
    TextView mContent;
}
