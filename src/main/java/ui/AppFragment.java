/*
 * Sends a fragment's requests through RequestManager tagged with the fragment and drops them when
 * the fragment has no context. On destroy it cancels the requests carrying that tag, while a
 * context is still available.
 */
package ui;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;

import app.network.RequestManager;

/**
 * Base of the app's fragments: requests are tagged with the fragment and cancelled on destroy.
 */
public class AppFragment extends Fragment {
    /**
     * A fragment no longer attached sends nothing: its requests would be cancelled on destroy.
     */
    public void addRequest(Request<?> request) {
        if (getContext() == null) {
            return;
        }
        // Unlike AppActivity.addRequest, any tag the request already had is overwritten, so the
        // cancel in onDestroy matches it.
        request.setTag(this);
        RequestManager.getInstance(getContext()).add(request);
    }

    public void sendRequest(Request<?> request) {
        addRequest(request);
    }

    @Override
    public void onDestroy() {
        // Only requests tagged with this fragment are cancelled; others keep running.
        if (getContext() != null) {
            // Without a context there is no RequestManager to reach, so a fragment destroyed after
            // detaching cancels nothing here.
            RequestManager.getInstance(getContext()).cancelAll(this);
        }
        super.onDestroy();
    }
}
