/*
 * Logout result that also counts a "login required" status as valid when the inherited check
 * fails.
 */
package com.netease.uurouter.model.response;

public class LogoutResponse extends SimpleResponse {
    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        return valid || (status != null && status.equals("login required"));
    }
}
