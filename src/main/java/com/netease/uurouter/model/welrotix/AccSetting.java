/*
 * Carries one acceleration choice: the mode, the area, and the ids and display names of the chosen
 * game, zone and server. It is filled from JSON, from a React Native map through initFromRnMap, or
 * through setters. It moves between components as a Parcelable of eight strings in declaration
 * order. isValid treats it as usable only when gameId and serverId are both non-empty.
 */
package com.netease.uurouter.model.welrotix;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccSetting implements Validatable, Parcelable {

    @Expose
    @SerializedName("acc_mode")
    private String accMode;

    @Expose
    @SerializedName("area_name")
    private String accArea;

    @Expose
    @SerializedName("game_id")
    private String gameId;

    @Expose
    @SerializedName("game_name")
    private String gameName;

    @Expose
    @SerializedName("zone_id")
    private String zoneId;

    @Expose
    @SerializedName("zone_name")
    private String zoneName;

    @Expose
    @SerializedName("server_id")
    private String serverId;

    @Expose
    @SerializedName("server_name")
    private String serverName;

    /**
     * Uses the nested Creator, which passes the strings to the eight-argument constructor in the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<AccSetting> CREATOR = new Creator();

    /**
     * Mask 255 sets all eight low bits, so every argument is replaced by null and every field
     * starts out null.
     */
    public AccSetting() {
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public final String getAccArea() {
        return accArea;
    }

    public final String getAccMode() {
        return accMode;
    }

    public final String getGameId() {
        return gameId;
    }

    public final String getGameName() {
        return gameName;
    }

    public final String getServerId() {
        return serverId;
    }

    public final String getServerName() {
        return serverName;
    }

    public final String getZoneId() {
        return zoneId;
    }

    public final String getZoneName() {
        return zoneName;
    }

    /**
     * Overwrites all eight fields from the map and returns this for chaining. The map keys are the
     * same names as the JSON keys.
     */
    public final AccSetting initFromRnMap(ReadableMap map) {
        Intrinsics.checkNotNullParameter(map, "map");
        accMode = map.getString("acc_mode");
        accArea = map.getString("area_name");
        gameId = map.getString("game_id");
        // A null gameId becomes an empty string, so the field is never null after this call, but
        // isValid still fails on it.
        if (gameId == null) {
            gameId = "";
        }
        gameName = map.getString("game_name");
        zoneId = map.getString("zone_id");
        zoneName = map.getString("zone_name");
        serverId = map.getString("server_id");
        serverName = map.getString("server_name");
        return this;
    }

    /**
     * Mode, area, zone and the display names are not checked; only the two ids decide validity.
     */
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(new String[]{gameId, serverId});
    }

    public final void setAccArea(String accArea) {
        this.accArea = accArea;
    }

    public final void setAccMode(String accMode) {
        this.accMode = accMode;
    }

    public final void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public final void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public final void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Strings are written in declaration order, and Creator.createFromParcel reads them back in
     * that order into constructor parameters that follow the same order.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(accMode);
        dest.writeString(accArea);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(zoneId);
        dest.writeString(zoneName);
        dest.writeString(serverId);
        dest.writeString(serverName);
    }

    public AccSetting(String accMode, String accArea, String gameId, String gameName, String zoneId, String zoneName, String serverId, String serverName) {
        this.accMode = accMode;
        this.accArea = accArea;
        this.gameId = gameId;
        this.gameName = gameName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    // Each set bit in the mask replaces the matching argument with null
    public AccSetting(String accMode, String accArea, String gameId, String gameName, String zoneId, String zoneName, String serverId, String serverName, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 (bits 2 and 4) nulls accArea and gameId and keeps the other six
        // arguments.
        this((mask & 1) != 0 ? null : accMode, (mask & 2) != 0 ? null : accArea, (mask & 4) != 0 ? null : gameId, (mask & 8) != 0 ? null : gameName, (mask & 16) != 0 ? null : zoneId, (mask & 32) != 0 ? null : zoneName, (mask & 64) != 0 ? null : serverId, (mask & 128) != 0 ? null : serverName);
    }

    /**
     * Parcelable factory. A null written for any field reads back as null, because the
     * eight-argument constructor accepts nulls.
     */
    public static final class Creator implements Parcelable.Creator<AccSetting> {
        @Override
        public final AccSetting createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new AccSetting(source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString());
        }

        @Override
        public final AccSetting[] newArray(int size) {
            return new AccSetting[size];
        }
    }
}
