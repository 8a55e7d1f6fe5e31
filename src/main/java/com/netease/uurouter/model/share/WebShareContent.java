/*
 * Holds a share request read from JSON through the @SerializedName keys, completes it, and turns
 * it into a ShareProContent. isValid must run before toShareProContent. It rejects unknown types
 * and types missing their fields, fills empty qrCode, slogan, title, description and url from the
 * saved remote config or app resources, and drops names that ShareTargets does not accept.
 * Instances also travel as a Parcelable, so writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.netease.uurouter.model.share;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.share.model.ShareProContent;

import app.base.AcceleratorState;
import app.network.Validatable;
import app.share.ShareTargets;

import app.codec.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebShareContent implements Parcelable, Validatable {

    /**
     * Rebuilds instances through the package-private Parcel constructor; newArray only allocates
     * the array.
     */
    public static final Creator<WebShareContent> CREATOR = new Creator<WebShareContent>() {
        @Override
        public WebShareContent createFromParcel(Parcel in) {
            return new WebShareContent(in);
        }

        @Override
        public WebShareContent[] newArray(int size) {
            return new WebShareContent[size];
        }
    };

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("share_icon")
    public String iconUrl;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("slogan")
    public String slogan;

    @Expose
    @SerializedName("qr_code")
    public String qrCode;

    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("source_id")
    public String sourceId;

    @Expose
    @SerializedName("image")
    public String imageUrl;

    /**
     * Platform names. isValid removes entries that ShareTargets.isChannel rejects and needs at
     * least one to remain.
     */
    @Expose
    @SerializedName("share_platforms")
    public List<String> sharePlatforms;

    /**
     * Extra action names. isValid keeps only those that ShareTargets.isAction accepts, and an
     * empty list is allowed.
     */
    @Expose
    @SerializedName("other_functions")
    public List<String> functions;

    /**
     * Read from JSON and carried through the parcel, but toShareProContent does not copy it.
     */
    @Expose
    @SerializedName("direct")
    public boolean direct;

    public WebShareContent() {

    }


    /**
     * This is not a pure check, because it changes this object. A null type, or any type other
     * than the six listed strings, returns false before any field is changed.
     */
    @Override
    public boolean isValid() {
        // Each share type needs its own set of fields
        if ("single_platform_share_url".equals(type) ||
                "multi_platform_share_url".equals(type)) {
            if (!StringUtils2.isNotEmpty(url, iconUrl))
                return false;
        } else if ("single_platform_share_image_normal".equals(type) ||
                "multi_platform_share_image_normal".equals(type)) {
            if (!StringUtils2.isNotEmpty(imageUrl))
                return false;
        } else if ("multi_platform_share_image_url".equals(type)) {
            if (!StringUtils2.isNotEmpty(url, iconUrl, imageUrl))
                return false;
        } else if ("multi_platform_share_image_screenshots".equals(type)) {
            if (!StringUtils2.isNotEmpty(imageUrl))
                return false;
        } else
            return false;

        // Missing values fall back to the remote config, then to built-in defaults
        if (!StringUtils2.isNotEmpty(qrCode)) {
            ConfigResponse response = PrefUtils.getConfig();
            // Only a null config value triggers the fallback; an empty billboard qrCode from the
            // config is used as it is.
            if (response != null
                    && response.shareInfo != null
                    && response.shareInfo.billboard != null
                    && response.shareInfo.billboard.qrCode != null) {
                qrCode = response.shareInfo.billboard.qrCode;
            } else {
                qrCode = AcceleratorState.downloadUrl;
            }
        }

        if (!StringUtils2.isNotEmpty(slogan)) {
            ConfigResponse response = PrefUtils.getConfig();
            if (response != null
                    && response.shareInfo != null
                    && response.shareInfo.billboard != null
                    && response.shareInfo.billboard.slogan != null) {
                slogan = response.shareInfo.billboard.slogan;
            } else {
                slogan = UUApplication.getInstance().getApplicationContext().getString(StringResources.image_share_slogan);
            }
        }

        if (!StringUtils2.isNotEmpty(title))
            title = UUApplication.getInstance().getApplicationContext().getString(StringResources.default_share_title);
        // The description fallback reuses the slogan string resource, not the default title.
        if (!StringUtils2.isNotEmpty(description))
            description = UUApplication.getInstance().getApplicationContext().getString(StringResources.image_share_slogan);
        // The two url types already returned false without a url, so this default only reaches
        // image types. For example, a single_platform_share_image_normal with an image but no url
        // gets AcceleratorState.consoleUrl.
        if (!StringUtils2.isNotEmpty(url))
            url = AcceleratorState.consoleUrl;

        // Entries are removed through the iterator so the list can be filtered in place during
        // iteration; the list must therefore support remove.
        if (sharePlatforms != null) {
            Iterator<String> iterator = sharePlatforms.iterator();
            while (iterator.hasNext()) {
                String platform = iterator.next();
                if (!ShareTargets.isChannel(platform))
                    iterator.remove();
            }
        } else {
            // A missing list becomes empty, which makes the final check return false.
            sharePlatforms = new ArrayList<>();
        }

        if (functions == null) {
            functions = new ArrayList<>();
        } else {
            Iterator<String> iterator = functions.iterator();
            while (iterator.hasNext()) {
                String function = iterator.next();
                if (!ShareTargets.isAction(function))
                    iterator.remove();
            }
        }

        // Reached only for a known type with its fields present; id must also be non-empty and at
        // least one accepted platform must be left.
        return StringUtils2.isNotEmpty(id) && !sharePlatforms.isEmpty();
    }

    /**
     * Fields are copied under different names: id goes to title, title to text, iconUrl to
     * subject, qrCode to channel, slogan to source, the two lists to imageUrls and extraUrls, and
     * source and sourceId to appId and appName. The lists are shared with this object, not copied.
     */
    public ShareProContent toShareProContent() {
        ShareProContent content = new ShareProContent();
        content.title = id;
        content.shareType = type;
        content.url = url;
        content.text = title;
        content.description = description;
        content.subject = iconUrl;
        content.channel = qrCode;
        content.source = slogan;
        content.imageUrls = sharePlatforms;
        content.extraUrls = functions;
        content.appId = source;
        content.appName = sourceId;

        // type must be non-null here or equals throws. Only screenshot shares get a parsed Uri,
        // while imageUrl is set for every type.
        if (content.shareType.equals("multi_platform_share_image_screenshots")) {
            content.imageUri = Uri.parse(imageUrl);
        }
        content.imageUrl = imageUrl;
        content.referrer = "@ExampleApp";

        content.tags = new ArrayList<>();
        content.tags.add("SINA_WEIBO");
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the declaration order, and the Parcel constructor reads back in
     * exactly this order, so both must change together. direct is written as a single byte, 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(qrCode);
        dest.writeString(slogan);
        dest.writeStringList(sharePlatforms);
        dest.writeStringList(functions);
        dest.writeString(source);
        dest.writeString(sourceId);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (direct ? 1 : 0));
    }


    WebShareContent(Parcel in) {
        id = in.readString();
        type = in.readString();
        url = in.readString();
        title = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        qrCode = in.readString();
        slogan = in.readString();
        // createStringArrayList returns a new ArrayList, or null when null was written, so isValid
        // can still remove entries after unparcelling.
        sharePlatforms = in.createStringArrayList();
        functions = in.createStringArrayList();
        source = in.readString();
        sourceId = in.readString();
        imageUrl = in.readString();
        direct = in.readByte() != 0;
    }

}
