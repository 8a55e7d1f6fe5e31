/*
 * Models a server-sent dialog with an id, title, message, style, a "do not remind again" flag, and
 * up to two buttons.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Alert implements Validatable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("style")
    public String style;

    @Expose
    @SerializedName("positive")
    public Clickable positive;

    @Expose
    @SerializedName("negative")
    public Clickable negative;

    @Expose
    @SerializedName("no_more_reminder")
    public boolean noMoreReminder;

    /**
     * A dialog button with a label and a uri. It is valid when its text passes the non-empty
     * check; the uri is not checked.
     */
    public static class Clickable implements Validatable {
        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("uri")
        public String uri;

        @Override
        public boolean isValid() {
            return StringUtils2.isNotEmpty(text);
        }
    }

    /**
     * Title and message are required. Only the negative button is validated, and only when it is
     * present. A null negative button is accepted, and so is any positive button, even one without
     * text.
     */
    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(title, message)) {
            return false;
        }

        if (negative != null) {
            return StringUtils2.isValid(negative);
        }

        return true;
    }
}
