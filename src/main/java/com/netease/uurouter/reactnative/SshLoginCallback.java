/*
 * Reports the outcome of an SSH login to the router on a React Native callback. A failure with
 * code 200 starts another login through the module while its attempt count is at most 3. Any other
 * failure replies with the code and message, and success replies with code 0 and an empty string.
 */
package com.netease.uurouter.reactnative;

import app.brabelor.ShellCommand;
import app.brabelor.ShellCallback;
import app.brabelor.SshClient;

import com.facebook.react.bridge.Callback;

import java.util.List;

import analytics.FeedbackLogger;

class SshLoginCallback implements ShellCallback {
    final UUClientModule module;
    final Callback callback;
    final String host;
    final String password;
    final int port;

    SshLoginCallback(UUClientModule module, Callback callback,
                     String host, String password, int port) {
        this.module = module;
        this.callback = callback;
        this.host = host;
        this.password = password;
        this.port = port;
    }

    @Override
    public void onFailure(SshClient client, int ret, ShellCommand command, String message, List<String> output) {
        FeedbackLogger.error("HARDWARE", "sshLogin onError msg " + message + " code " + ret);
        // code 200: log in again while the attempt count allows
        if (ret == 200 && module.sshLoginTimes <= 3) {
            // The callback goes to the new attempt without being invoked here, so only the attempt
            // that ends the chain replies.
            module.sshLoginThread(host, password, port, callback);
            return;
        }
        callback.invoke(ret, message);
    }

    @Override
    public void onFinished(SshClient client, List<String> output) {
        FeedbackLogger.info("HARDWARE", "ssh登录成功");
        callback.invoke(0, "");
    }
}
