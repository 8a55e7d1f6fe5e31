/*
 * Holds the four agreement page links: service terms, privacy, children's protection and the
 * third-party list. Each field starts with a built-in default link that incoming JSON can replace.
 * isValid requires all four to pass the non-empty check, and getLaunchUrls gathers them into one
 * set.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import collection.SetUtils;

import java.util.Set;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 协议链接配置
 */
public final class Agreements implements Validatable {
    /**
     * These initializers run in the no-argument constructor, so any key the JSON leaves out keeps
     * its default link.
     */
    @Expose
    @SerializedName("service")
    private String service = "https://legal.example/license/20221221/38387_1058618.html";

    @Expose
    @SerializedName("privacy")
    private String privacy = "https://legal.example/license/router_privacy.html";

    @Expose
    @SerializedName("children")
    private String children = "https://legal.example/license/router_children_protect.html";

    @Expose
    @SerializedName("third_party")
    private String thirdParty = "https://legal.example/license/router_service_list.html";

    public Agreements() {

    }

    public final String getService() {
        return service;
    }

    public final void setService(String service) {
        this.service = service;
    }

    public final String getPrivacy() {
        return this.privacy;
    }

    public final void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public final String getChildren() {
        return this.children;
    }

    public final void setChildren(String children) {
        this.children = children;
    }

    public final String getThirdParty() {
        return this.thirdParty;
    }

    public final void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(privacy, service, children, thirdParty);
    }

    /**
     * Builds the set from an array of the four links. Two identical links become a single entry,
     * so the set can hold fewer than four.
     */
    public final Set<String> getLaunchUrls() {
        return SetUtils.ofArray(new String[]{privacy, service, children, thirdParty});
    }
}
