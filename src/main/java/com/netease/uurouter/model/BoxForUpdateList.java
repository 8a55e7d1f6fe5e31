package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import validation.Validatable;

import util.ValidityUtils;

import java.util.List;

public class BoxForUpdateList implements Validatable {
    @SerializedName("uubox_list")
    @Expose
    public List<BoxForUpdate> uuboxList;

    @Override
    public boolean isValid() {
        // Validity is delegated entirely to ValidityUtils.isValidList on uuboxList; individual
        // entries are not checked here.
        return ValidityUtils.isValidList(uuboxList);
    }
}
