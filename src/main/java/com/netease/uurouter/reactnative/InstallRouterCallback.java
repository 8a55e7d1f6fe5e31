/*
 * Turns the outcome of the plug-in install shell session into one reply on the React Native
 * callback. Failures with code 200 restart the install through the module while its attempt count
 * is at most 3, and other failures report the code and message. Success replies with code 0 and
 * InstallPlugInfo JSON. That JSON carries a serial number taken from the output or, failing that,
 * the router MAC.
 */
package com.netease.uurouter.reactnative;

import app.brabelor.ShellCommand;
import app.brabelor.ShellCallback;
import app.brabelor.SshClient;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.reactnative.model.InstallPlugInfo;
import com.netease.uurouter.utils.IPUtils;

import java.util.List;

import analytics.FeedbackLogger;

class InstallRouterCallback implements ShellCallback {
    final UUClientModule module;
    final Callback callback;
    /**
     * Host, credentials, port, model and firmware are held only so a retry can repeat
     * installPlugThread with the same arguments.
     */
    final String host;
    final String password;
    final int port;
    final String username;
    final String model;
    final String firmware;

    InstallRouterCallback(UUClientModule module, Callback callback,
                          String host, String password, int port, String username, String model, String firmware) {
        this.module = module;
        this.callback = callback;
        this.host = host;
        this.password = password;
        this.port = port;
        this.username = username;
        this.model = model;
        this.firmware = firmware;
    }

    @Override
    public void onFailure(SshClient client, int ret, ShellCommand command, String message, List<String> output) {
        FeedbackLogger.info("HARDWARE", "installRouter onError msg " + message + " code " + ret);
        // code 200: run the install again while the attempt count allows
        if (ret == 200 && module.installPlugTimes <= 3) {
            module.installPlugThread(host, password, port, username, model, firmware, callback);
            return;
        }
        callback.invoke(ret, message);
    }

    @Override
    public void onFinished(SshClient client, List<String> output) {
        String sn = "";
        if (output != null) {
            for (String line : output) {
                if (line.contains("sn=")) {
                    // Limit -1 keeps a trailing empty piece, so a line ending in "sn=" still has
                    // index 1 and yields an empty sn. For "x sn=12 sn=3" the value is "12 ", the
                    // text between the first and second markers.
                    sn = line.split("sn=", -1)[1];
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(sn)) {
            sn = IPUtils.getRouterMac(UUApplication.getInstance().getApplicationContext());
        }
        InstallPlugInfo info = new InstallPlugInfo();
        info.sn = sn;
        FeedbackLogger.info("HARDWARE", "installRouter onCommandFinish " + info.toJson());
        callback.invoke(0, info.toJson());
    }
}
