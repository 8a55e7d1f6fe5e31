/*
 * Gson model pairing a game id with the version the server holds and the version installed
 * locally, so the two can be compared; it has no validation.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewGameVersion {
    /**
     * 游戏的 ID
     */
    @Expose
    @SerializedName("gid")
    public String gid;

    /**
     * 服务器中该游戏的版本
     */
    @Expose
    @SerializedName("server_version")
    public int serverVersion;

    /**
     * 游戏原本的版本
     */
    @Expose
    @SerializedName("local_version")
    public int localVersion;
}
