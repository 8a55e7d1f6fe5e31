package app.feedback;

import app.base.ApiEndpoints;

import com.netease.uurouter.model.response.FeedbackTokenResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

/**
 * Requests the feedback token.
 */
public final class FeedbackTokenRequest extends SignedRequest<FeedbackTokenResponse> {
  /** Creates a GET request for the feedback token. */
  public FeedbackTokenRequest(AuthRetryListener<FeedbackTokenResponse> listener) {
    super(com.android.volley.Request.Method.GET, ApiEndpoints.AccountPaths.INSTANCE.getFeedbackTokenUrl(), null, null, listener);
  }
}
