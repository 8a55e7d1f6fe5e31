/*
 * Pairs a feature name with the minimum app version that supports it; isValid needs featureName
 * and versionName to be non-empty but accepts any versionCode, including 0.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class FeatureMinSupportVersion implements Validatable {

    @SerializedName("feature_name")
    @Expose
    public String featureName;
    @SerializedName("version_code")
    @Expose
    public int versionCode;
    @SerializedName("version_name")
    @Expose
    public String versionName;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(featureName, versionName);
    }
}
