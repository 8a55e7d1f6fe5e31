/*
 * Holds the data for one share request and carries it between Android components as a Parcelable.
 * isValid both checks and changes the object: it first rejects a shareType whose required fields
 * are missing, then filters imageUrls and extraUrls in place, replaces null lists with empty ones,
 * and finally requires a url or imageUrl plus a non-empty imageUrls. writeToParcel and the private
 * Parcel constructor read and write the same fields in the same order, so the two must always
 * change together.
 */
package com.ps.share.model;

import app.share.AppUtils2;
import app.share.ShareTargets;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareProContent implements Parcelable {

    public String url;
    public String imageUrl;

    public String title;
    public String text;
    public String description;
    public String subject;
    /**
     * 分享类型，取值：
     * multi_platform_share_image_screenshots
     * single_platform_share_url
     * multi_platform_share_url
     * single_platform_share_image_normal
     * multi_platform_share_image_normal
     * multi_platform_share_image_url
     */
    public String shareType;
    /**
     * isValid keeps only the entries that ShareTargets.isChannel accepts, and a non-empty list
     * after that filter is required for the object to be valid.
     */
    public List<String> imageUrls;
    /**
     * isValid keeps only the entries that ShareTargets.isAction accepts. A null value becomes an
     * empty list.
     */
    public List<String> extraUrls;
    public String channel;
    public String source;
    /**
     * When this list is non-empty, isValid also requires referrer to pass AppUtils2.allNotEmpty. A
     * null value is replaced with an empty list.
     */
    public List<String> tags;
    public String referrer;
    public String appId;
    public String appName;
    /**
     * Checked only for the screenshot share type, and only against null.
     */
    public Uri imageUri;
    public String extra;
    /**
     * Report fields, sent back with every click and result.
     */
    public String shareId;
    public String reportCategory;
    public String reportLabel;
    public String reportExtra;
    public String thumbUrl;
    /**
     * Appended to the description on the platforms listed in suffixPlatforms.
     */
    public String descriptionSuffix;
    /**
     * Starts as an empty list on a newly built instance. After a parcel round trip it holds
     * whatever createStringArrayList returns.
     */
    public List<String> suffixPlatforms = new ArrayList<>();

    /**
     * This is not a pure check. When the type check passes, it removes entries from the caller's
     * lists through Iterator.remove, so those lists must be modifiable. For example, with type
     * multi_platform_share_url, a url that passes allNotEmpty, and imageUrls ["a","b"] where only
     * "a" passes isChannel, imageUrls becomes ["a"], tags null becomes empty, and the result is
     * true.
     */
    public boolean isValid() {
        if ("multi_platform_share_image_screenshots".equals(shareType)) {
            if (imageUri == null) return false;
        } else if ("single_platform_share_url".equals(shareType) || "multi_platform_share_url".equals(shareType)) {
            if (!AppUtils2.allNotEmpty(url)) {
                return false;
            }
        } else if ("single_platform_share_image_normal".equals(shareType) || "multi_platform_share_image_normal".equals(shareType)) {
            // For the normal image types, only null is rejected here. The stricter allNotEmpty
            // test on imageUrl or url comes at the final return.
            if (imageUrl == null) return false;
        } else if ("multi_platform_share_image_url".equals(shareType)) {
            if (!AppUtils2.allNotEmpty(url) || !AppUtils2.allNotEmpty(imageUrl)) {
                return false;
            }
        } else {
            // An unknown or null shareType returns before any list is filtered or filled in, so
            // the lists stay exactly as they were.
            return false;
        }

        // The rejected entries are removed from this same list object, so any caller holding a
        // reference to it sees the change.
        if (imageUrls != null) {
            Iterator<String> it = imageUrls.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (!ShareTargets.isChannel(item)) {
                    it.remove();
                }
            }
        } else {
            imageUrls = new ArrayList<>();
        }

        if (extraUrls == null) {
            extraUrls = new ArrayList<>();
        } else {
            Iterator<String> it = extraUrls.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (!ShareTargets.isAction(item)) {
                    it.remove();
                }
            }
        }

        if (tags == null) {
            tags = new ArrayList<>();
        } else if (!tags.isEmpty() && !AppUtils2.allNotEmpty(referrer)) {
            return false;
        }

        // imageUrls is non-null here because of the normalization above. An empty list after
        // filtering makes the content invalid even when every field check passed.
        return (AppUtils2.allNotEmpty(imageUrl) || AppUtils2.allNotEmpty(url)) && !imageUrls.isEmpty();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are reported, even though imageUri is written as a nested
        // Parcelable.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private constructor exactly. To add a
        // field, append it at the same position in both.
        dest.writeString(this.title);
        dest.writeString(this.shareType);
        dest.writeString(this.url);
        dest.writeString(this.text);
        dest.writeString(this.description);
        dest.writeString(this.subject);
        dest.writeString(this.channel);
        dest.writeString(this.source);
        dest.writeStringList(this.imageUrls);
        dest.writeStringList(this.extraUrls);
        dest.writeString(this.appId);
        dest.writeString(this.appName);
        dest.writeString(this.imageUrl);
        // The flags are passed through to the nested Uri.
        dest.writeParcelable(this.imageUri, flags);
        dest.writeString(this.referrer);
        dest.writeStringList(this.tags);
        dest.writeString(this.extra);
        dest.writeString(this.shareId);
        dest.writeString(this.reportCategory);
        dest.writeString(this.reportLabel);
        dest.writeString(this.reportExtra);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.descriptionSuffix);
        dest.writeStringList(this.suffixPlatforms);
    }

    /**
     * Used to build content field by field. Every field starts null except suffixPlatforms.
     */
    public ShareProContent() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A mismatch would shift every later value
     * into the wrong field.
     */
    private ShareProContent(Parcel in) {
        this.title = in.readString();
        this.shareType = in.readString();
        this.url = in.readString();
        this.text = in.readString();
        this.description = in.readString();
        this.subject = in.readString();
        this.channel = in.readString();
        this.source = in.readString();
        this.imageUrls = in.createStringArrayList();
        this.extraUrls = in.createStringArrayList();
        this.appId = in.readString();
        this.appName = in.readString();
        this.imageUrl = in.readString();
        // Uses Uri's class loader so the nested Parcelable can be unmarshalled.
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        this.referrer = in.readString();
        this.tags = in.createStringArrayList();
        this.extra = in.readString();
        this.shareId = in.readString();
        this.reportCategory = in.readString();
        this.reportLabel = in.readString();
        this.reportExtra = in.readString();
        this.thumbUrl = in.readString();
        this.descriptionSuffix = in.readString();
        this.suffixPlatforms = in.createStringArrayList();
    }

    /**
     * The Android Parcelable mechanism finds this factory through the static field named CREATOR.
     */
    public static final Parcelable.Creator<ShareProContent> CREATOR = new Parcelable.Creator<ShareProContent>() {
        @Override
        public ShareProContent createFromParcel(Parcel source) {
            return new ShareProContent(source);
        }

        @Override
        public ShareProContent[] newArray(int size) {
            return new ShareProContent[size];
        }
    };
}
