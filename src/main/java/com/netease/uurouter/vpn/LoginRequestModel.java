/*
 * Request body for a game login, serialised by Gson. The numeric fields are boxed so an unset
 * field stays null, and Gson by default leaves null fields out of the JSON rather than writing 0.
 */
package com.netease.uurouter.vpn;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public final class LoginRequestModel {
    /**
     * Written under the key game_id even though the Java name is gid.
     */
    @Expose
    @SerializedName("game_id")
    private String gid;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("session_id")
    private Long sessionId;

    @Expose
    @SerializedName("tcp_proxy_encrypt_on")
    private Integer tcpEncrypt;

    @Expose
    @SerializedName("is_p2p_game")
    private Integer isP2PGame;

    public final String getGid() {
        return this.gid;
    }

    public final void setGid(String gid) {
        this.gid = gid;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final Long getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public final Integer getTcpEncrypt() {
        return this.tcpEncrypt;
    }

    public final void setTcpEncrypt(Integer tcpEncrypt) {
        this.tcpEncrypt = tcpEncrypt;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the boxed value, so callers must handle null when setP2PGame was never called.
     */
    public final Integer isP2PGame() {
        return this.isP2PGame;
    }

    public final void setP2PGame(Integer isP2PGame) {
        this.isP2PGame = isP2PGame;
    }
}
