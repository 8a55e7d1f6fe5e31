// Stand-in for a phone maker push SDK's registration report: a result code and the push id given.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    public String code;
    private String pushId;

    public RegisterStatus(String code, String pushId) {
        this.code = code;
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
