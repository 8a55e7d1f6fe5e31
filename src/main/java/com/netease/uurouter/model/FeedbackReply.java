/*
 * Reply payload for a feedback thread, carrying text, images, free-form extra JSON and context
 * such as network type and the last game. toString keeps null fields in the JSON output and drops
 * every field without @Expose.
 */
package com.netease.uurouter.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 反馈的回复数据模型
 */
public class FeedbackReply implements Validatable {

    @Expose
    @SerializedName("feedback_id")
    public String feedbackId;
    @Expose
    @SerializedName("callback_id")
    public String callbackId;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("images")
    public ArrayList<String> images;
    @Expose
    @SerializedName("extra")
    public JsonElement extra;

    @Override
    public boolean isValid() {
        // Requires content, callbackId and feedbackId; images goes to isValidList as it is,
        // without an empty-list default, and networkType, lastAcc, lastGame and extra are not
        // checked.
        return StringUtils2.isNotEmpty(content, callbackId, feedbackId) && StringUtils2.isValidList(images);
    }

    @Expose
    @SerializedName("network_type")
    public String networkType;
    @Expose
    @SerializedName("last_acc")
    public String lastAcc;
    @Expose
    @SerializedName("last_game")
    public String lastGame;

    @Override
    public String toString() {
        return new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}
