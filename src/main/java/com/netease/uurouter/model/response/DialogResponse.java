/*
 * Stores dialog records as raw Gson JsonObject items, so each record's fields are read later by
 * whatever consumes them. isValid accepts any instance, including one whose list is null.
 */
package com.netease.uurouter.model.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 弹窗返回数据. */
public final class DialogResponse extends UUNetworkResponse {

  /** 弹窗记录. */
  @SerializedName("records")
  @Expose
  private List<JsonObject> records;

  public DialogResponse(List<JsonObject> records) {
      this.records = records;
  }

    public final List<JsonObject> getRecords() {
        return this.records;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public final void setRecords(List<JsonObject> records) {
        this.records = records;
    }
}
