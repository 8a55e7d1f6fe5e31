/*
 * Also serves as the JSch UserInfo, so the same object answers the library's prompts during login.
 * A password is offered only when one is set, and key passphrase prompts are always declined.
 */
package app.brabelor;

import android.text.TextUtils;

import com.jcraft.jsch.UserInfo;

/**
 * Where and as whom SshClient logs in. An empty host falls back to the gateway. Callers that hand
 * in one credential use it as the login name and as the password.
 */
public class SshConfig implements UserInfo {

    private final String host;
    private final String gateway;
    private final String user;
    private final String password;
    private final int port;

    public SshConfig(String host, String gateway, String user, int port) {
        this(host, gateway, user, user, port);
    }

    public SshConfig(String host, String gateway, String user, String password, int port) {
        this.host = host;
        this.gateway = gateway;
        this.user = user;
        this.password = password;
        this.port = port;
    }

    public String getHost() {
        // Resolved on every call, so a null or empty host always yields the gateway value, which
        // may itself be null.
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
        // Returns no passphrase because promptPassphrase always declines, so key passphrases are
        // never used.
        return null;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public boolean promptPassword(String message) {
        // Declines the prompt when the password is null or empty, so JSch does not send an empty
        // password.
        return !TextUtils.isEmpty(password);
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
