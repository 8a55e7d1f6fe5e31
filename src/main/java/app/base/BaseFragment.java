/*
 * Sends network requests for a dialog fragment: each request is tagged, by default with the
 * fragment, so onDestroy cancels them together.
 */
package app.base;

import com.android.volley.Request;

import app.network.RequestManager;

public class BaseFragment extends androidx.fragment.app.DialogFragment {
    public final void addRequest(Request<?> request) {
        addRequest(request, this);
    }

    @Override
    public void onDestroy() {
        RequestManager.getInstance(getActivity()).cancelAll(this);
        super.onDestroy();
    }

    /**
     * Requests added with another tag are not cancelled by this fragment's onDestroy.
     */
    public final void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        RequestManager.getInstance(getActivity()).add(request);
    }
}
