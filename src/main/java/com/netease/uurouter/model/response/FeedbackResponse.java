/*
 * Response with no fields of its own; isValid accepts every instance.
 */
package com.netease.uurouter.model.response;

public class FeedbackResponse extends UUNetworkResponse {

    public FeedbackResponse() {
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
