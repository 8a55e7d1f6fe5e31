/*
 * Gson-mapped model holding an image, a uri and an id. Equality compares all three fields by
 * value, and validity is delegated to StringUtils2.isNotEmpty over the same three fields.
 */
package com.netease.uurouter.model.my;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Banner implements Validatable {
    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("uri")
    @Expose
    public String uri;

    @SerializedName("id")
    @Expose
    public String id;

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a Banner. The
     * fields compared here must stay in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Banner banner = (Banner) o;

        if (!Objects.equals(image, banner.image)) return false;
        if (!Objects.equals(uri, banner.uri)) return false;
        return Objects.equals(id, banner.id);
    }

    /**
     * Standard 31-multiplier fold in which a null field adds 0. Example: image "a" (hash 97) with
     * uri and id null gives 97, then 3007, then 93217.
     */
    @Override
    public int hashCode() {
        int result = image != null ? image.hashCode() : 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(image, uri, id);
    }
}
