/*
 * Routes every request an activity sends through the shared RequestManager, tagged with the
 * activity unless it already has a tag. onDestroy cancels everything carrying that tag.
 * refreshUserInfoIfAgreed does nothing here and is left for subclasses to override.
 */
package ui;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import app.network.RequestManager;

/**
 * Base of the app's activities: sends requests tagged with the activity, so they are cancelled when
 * it is destroyed.
 */
public abstract class AppActivity extends AppCompatActivity {
    public AppCompatActivity getActivity() {
        return this;
    }

    public AppCompatActivity getActivityContext() {
        return this;
    }

    /**
     * A request that already has a tag keeps it.
     */
    public void addRequest(Request<?> request) {
        if (request.getTag() == null) {
            // A request that arrives with another tag keeps it, so this activity's onDestroy does
            // not cancel it.
            request.setTag(this);
        }
        RequestManager.getInstance(this).add(request);
    }

    public void sendRequest(Request<?> request) {
        addRequest(request);
    }

    /**
     * Subclasses refresh the signed-in user's info once the user has agreed to the terms.
     */
    public void refreshUserInfoIfAgreed() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling by this activity's tag comes before super.onDestroy, while the activity is
        // still a valid context for RequestManager.getInstance.
        RequestManager.getInstance(this).cancelAll(this);
        super.onDestroy();
    }
}
