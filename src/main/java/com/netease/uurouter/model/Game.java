/*
 * Gson model holding a game's gid and name, read from the JSON keys of the same names.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Game {
    @Expose
    @SerializedName("gid")
    public String gid;

    @Expose
    @SerializedName("name")
    public String name;
}
