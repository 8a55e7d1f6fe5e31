package app.brabelor;

import android.text.TextUtils;

import com.jcraft.jsch.UserInfo;

/**
 * Where and as whom SshClient logs in. An empty host falls back to the gateway. The one credential
 * the callers hand in is used as the login name and as the password.
 */
public class SshConfig implements UserInfo {

    private final String host;
    private final String gateway;
    private final String user;
    private final int port;

    public SshConfig(String host, String gateway, String user, int port) {
        this.host = host;
        this.gateway = gateway;
        this.user = user;
        this.port = port;
    }

    public String getHost() {
        return TextUtils.isEmpty(host) ? gateway : host;
    }

    public String getUser() {
        return user;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String getPassphrase() {
        return null;
    }

    @Override
    public String getPassword() {
        return user;
    }

    @Override
    public boolean promptPassword(String message) {
        return !TextUtils.isEmpty(user);
    }

    @Override
    public boolean promptPassphrase(String message) {
        return false;
    }

    @Override
    public boolean promptYesNo(String message) {
        return true;
    }

    @Override
    public void showMessage(String message) {
    }
}
