/*
 * Shows a loading layout that swallows taps and the back key, and takes itself out of its activity
 * when asked or on a later resume. removeSelf defers the removal when the FragmentManager has
 * already saved state. onResume runs that deferred removal on the first resume or while
 * QuickLoginManager is still fetching. On any later resume with no fetch under way, it removes
 * itself directly.
 */
package com.netease.uurouter.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.uurouter.R;
import com.netease.uurouter.utils.QuickLoginManager;

public class LoadingFragment extends Fragment {
    private boolean hasResumed;
    private Runnable pendingAction;

    public void removeSelf() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Plain commit throws IllegalStateException after state is saved, hence the isStateSaved
        // check below.
        Runnable removeLoading = () -> fragmentManager.beginTransaction().remove(this).commit();
        // If the state is already saved, defer the removal until the next resume
        if (fragmentManager.isStateSaved()) {
            pendingAction = removeLoading;
        } else {
            removeLoading.run();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume hasResumed is false, so only a pending removal runs. On a second
        // resume with fetching false, the else branch removes the fragment.
        if (!hasResumed || QuickLoginManager.getInstance().isFetching()) {
            if (pendingAction != null) {
                pendingAction.run();
            }
            pendingAction = null;
        } else {
            removeSelf();
        }
        hasResumed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty click listener makes the view consume taps so they do not reach views beneath
        // it.
        view.setOnClickListener(l -> {
        });

        /* Handle back here */
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Only the DOWN event of the back key is reported as handled. The screen therefore stays
        // until removeSelf is called.
        view.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK);
    }
}
