package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

import java.util.List;

public class BoxForUpdateList implements Validatable {
    @SerializedName("uubox_list")
    @Expose
    public List<BoxForUpdate> uuboxList;

    @Override
    public boolean isValid() {
        // Validity is delegated entirely to StringUtils2.isValidList on uuboxList; individual
        // entries are not checked here.
        return StringUtils2.isValidList(uuboxList);
    }
}
