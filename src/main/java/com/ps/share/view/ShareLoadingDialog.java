/*
 * A dialog with a transparent style that shows a fixed loading layout. Because it is not
 * cancellable, the code that shows it must also dismiss it.
 */
package com.ps.share.view;

import share.core.ShareLayoutRes;
import share.core.ShareStyleRes;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public class ShareLoadingDialog extends AppCompatDialog {

    public ShareLoadingDialog(Context context) {
        super(context, ShareStyleRes.ShareLibraryDialog_Transparent);
        setContentView(ShareLayoutRes.share_library_dialog_share_loading);
        setCancelable(false);
    }

}
