/*
 * Login reply read from JSON by Gson, with a getter and setter per field. All fields are
 * primitives, so a key missing from the reply leaves 0 or the zero char, making an absent
 * error_code indistinguishable from an explicit 0.
 */
package com.netease.uurouter.vpn;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public final class LoginResponseModel {

    /**
     * Gson reads a char from a JSON string of exactly one character and rejects longer strings
     * with a parse error.
     */
    @Expose
    @SerializedName("encrypt_key")
    private char encryptKey;

    @Expose
    @SerializedName("encrypt_method")
    private String encryptMethod;

    @Expose
    @SerializedName("session_id")
    private long sessionId;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    @Expose
    @SerializedName("result")
    private int result;

    public final char getEncryptKey() {
        return this.encryptKey;
    }

    public final void setEncryptKey(char encryptKey) {
        this.encryptKey = encryptKey;
    }

    public final String getEncryptMethod() {
        return this.encryptMethod;
    }

    public final void setEncryptMethod(String encryptMethod) {
        this.encryptMethod = encryptMethod;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getResult() {
        return this.result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final long getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
