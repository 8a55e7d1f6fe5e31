/*
 * Feedback reply payload carrying the reply text, recent account and game context, network type,
 * image list, and the callback and feedback ids.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.Validatable;

import app.codec.StringUtils2;

public class ReplyFeedback implements Validatable {
    // 反馈内容
    @Expose
    @SerializedName("content")
    public String content;

    // 最近登录过的用户ID
    @Expose
    @SerializedName("last_acc")
    public String lastAcc;

    // 最近登录过的游戏
    @Expose
    @SerializedName("last_game")
    public String lastGame;

    // 网络类型
    @Expose
    @SerializedName("network_type")
    public String networkType;

    // 图片数组
    @Expose
    @SerializedName("images")
    public ArrayList<String> images;

    // 回调地址ID
    @Expose
    @SerializedName("callback_id")
    public String callbackId;

    // 反馈ID
    @Expose
    @SerializedName("feedback_id")
    public String feedbackId;

    @Override
    public boolean isValid() {
        // content, callbackId and feedbackId must pass isNotEmpty and images must pass
        // isValidList; lastAcc, lastGame and networkType are optional. Unlike OperatorIp, a null
        // images list is not replaced before this check.
        return StringUtils2.isNotEmpty(content, callbackId, feedbackId)
                && StringUtils2.isValidList(images);
    }
}
