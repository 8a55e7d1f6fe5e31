/*
 * Combines a dialog button's own handler with optional dismissal of its dialog, both run from one
 * ThrottledClickListener.
 */
package listener;

import android.app.Dialog;
import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

/**
 * Click handler of a bottom dialog button: runs the button's own listener, if any, then dismisses
 * the dialog when asked to.
 */
public class BottomButtonClickListener extends ThrottledClickListener {
    private final Dialog dialog;
    /**
     * May be null, in which case a click only dismisses the dialog.
     */
    private final ThrottledClickListener listener;
    private final boolean dismiss;

    public BottomButtonClickListener(Dialog dialog, ThrottledClickListener listener, boolean dismiss) {
        this.dialog = dialog;
        this.listener = listener;
        this.dismiss = dismiss;
    }

    @Override
    protected void onViewClick(View v) {
        if (listener != null) {
            // The wrapped listener runs first through onClick, so it still sees the dialog
            // showing.
            listener.onClick(v);
        }
        // When dismiss is false, the dialog stays open after the click.
        if (dismiss) {
            dialog.dismiss();
        }
    }
}
