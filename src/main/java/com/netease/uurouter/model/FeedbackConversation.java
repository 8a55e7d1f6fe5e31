/*
 * One message in a feedback conversation, with content, author, timestamp and image list parsed
 * from JSON.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 对话内容模型
 */

public class FeedbackConversation implements Validatable {

    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("author")
    @Expose
    public String author;
    @SerializedName("time")
    @Expose
    public long time;
    @SerializedName("images")
    @Expose
    public ArrayList<String> images;

    @Override
    public boolean isValid() {
        // A missing images list is replaced by an empty one before the check, so isValidList never
        // gets null and the object keeps that empty list afterwards.
        if (images == null) {
            images = new ArrayList<>();
        }
        return StringUtils2.isNotEmpty(content, author) && StringUtils2.isValidList(images);
    }
}
