/*
 * Gson model for one chosen game, zone and server, each with an id and a display name. Every field
 * is nullable, so absent JSON keys stay null.
 */
package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds the ids and names as plain strings, as in the sample JSON below.
 */
data class AccSetting(
    /*
    { "game_id":"001", "game_name":"LOL", "zone_id":"002", "zone_name":"华北", "server_id":"003", "server_name":"艾欧尼亚"}
     */
    @SerializedName("game_id")
    @Expose
    val gameId: String?,
    @SerializedName("game_name")
    @Expose
    val gameName: String?,
    @SerializedName("zone_id")
    @Expose
    val zoneId: String?,
    @SerializedName("zone_name")
    @Expose
    val zoneName: String?,
    @SerializedName("server_id")
    @Expose
    val serverId: String?,
    @SerializedName("server_name")
    @Expose
    val serverName: String?
)
