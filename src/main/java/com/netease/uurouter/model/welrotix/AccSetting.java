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

/**
 * Selected game, zone and server for acceleration. Only gameId and serverId are required for
 * validity.
 */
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

    public static final Parcelable.Creator<AccSetting> CREATOR = new Creator();

    public AccSetting() {
        // A mask of 255 sets all eight bits, so every field starts as null.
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
     * Overwrites every field from the map, including with null for absent keys. A missing game_id
     * becomes "" so gameId is never null afterwards, but it still fails isValid.
     */
    public final AccSetting initFromRnMap(ReadableMap map) {
        Intrinsics.checkNotNullParameter(map, "map");
        accMode = map.getString("acc_mode");
        accArea = map.getString("area_name");
        gameId = map.getString("game_id");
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

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(new String[]{gameId, serverId});
    }

    public final void setAccArea(String str) {
        accArea = str;
    }

    public final void setAccMode(String str) {
        accMode = str;
    }

    public final void setGameId(String str) {
        gameId = str;
    }

    public final void setGameName(String str) {
        gameName = str;
    }

    public final void setServerId(String str) {
        serverId = str;
    }

    public final void setServerName(String str) {
        serverName = str;
    }

    public final void setZoneId(String str) {
        zoneId = str;
    }

    public final void setZoneName(String str) {
        zoneName = str;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Eight strings in constructor argument order. Creator reads them back positionally, so the
     * two must change together.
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

    public AccSetting(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        this.accMode = str;
        this.accArea = str2;
        this.gameId = str3;
        this.gameName = str4;
        this.zoneId = str5;
        this.zoneName = str6;
        this.serverId = str7;
        this.serverName = str8;
    }

    // Each set bit in the mask replaces the matching argument with null
    public AccSetting(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: a mask of 5 (bits 1 and 4) nulls accMode and gameId and keeps the other six
        // arguments.
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : str5, (i & 32) != 0 ? null : str6, (i & 64) != 0 ? null : str7, (i & 128) != 0 ? null : str8);
    }

    public static final class Creator implements Parcelable.Creator<AccSetting> {
        @Override
        public final AccSetting createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            // Argument order here must match the write order in writeToParcel.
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
