/*
 * Valid only when status equals Status.OK; a null status fails.
 */
package com.netease.uurouter.model.response;

public class SimpleResponse extends UUNetworkResponse {
    @Override
    public boolean isValid() {
        return (status != null) && status.equals(Status.OK);
    }
}
