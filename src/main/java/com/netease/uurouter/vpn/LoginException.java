/*
 * Checked exception that carries the client error code chosen when the server rejects a login.
 */
package com.netease.uurouter.vpn;

final class LoginException extends Exception {
    private final int errorCode;

    public LoginException(int error) {
        super("login error");
        this.errorCode = error;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
