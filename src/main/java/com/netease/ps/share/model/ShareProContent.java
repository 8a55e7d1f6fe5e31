/*
 * Holds the data for one share request, passed between components as a Parcelable and checked by
 * isValid before use. isValid first checks the fields that the shareType needs. It accepts six
 * type strings and rejects all others. It then prunes invalid entries from imagePaths and urlList
 * in place and replaces null lists with empty ones, so calling it changes the object.
 * writeToParcel and the Parcel constructor handle the same fields in the same order.
 */
package com.netease.ps.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.share.AppUtils2;
import com.netease.ps.share.utils.ShareItemValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareProContent implements Parcelable {

    public String title;
    public String shareType;
    public String url;
    public String text;
    public String imageDescription;
    public String packageName;
    public String subtitle;
    public List<String> imagePaths;
    public List<String> urlList;
    public String extra;

    public String platformTag;
    public String callbackTag;

    public String imageUrl;

    // 截图分享
    public Uri imageUri;

    // #话题#
    public String hashtag;

    // @好友
    public List<String> mentionList;

    /**
     * isValid has side effects and can return false after it has already changed the lists. For
     * example, with shareType "single_platform_share_url", a non-empty url and imagePaths holding
     * only paths that ShareItemValidator rejects, the list is emptied and the method returns
     * false.
     */
    public boolean isValid() {
        if ("multi_platform_share_image_screenshots".equals(shareType)) {
            if (imageUri == null) {
                return false;
            }
        } else if ("single_platform_share_url".equals(shareType) || "multi_platform_share_url".equals(shareType)) {
            if (!AppUtils2.isNotEmpty(url)) {
                return false;
            }
        } else if ("single_platform_share_image_normal".equals(shareType) || "multi_platform_share_image_normal".equals(shareType)) {
            if (imageUrl == null) {
                return false;
            }
        } else if ("multi_platform_share_image_url".equals(shareType)) {
            if (!AppUtils2.isNotEmpty(url) || !AppUtils2.isNotEmpty(imageUrl)) {
                return false;
            }
        } else {
            // A null or unrecognised shareType is rejected here, before any list is touched.
            return false;
        }

        // Entries are removed through the iterator, so a non-null imagePaths must be a list that
        // supports removal.
        if (imagePaths != null) {
            Iterator<String> it = imagePaths.iterator();
            while (it.hasNext()) {
                String path = it.next();
                if (!ShareItemValidator.isValidImagePath(path)) {
                    it.remove();
                }
            }
        } else {
            imagePaths = new ArrayList<>();
        }

        if (urlList == null) {
            urlList = new ArrayList<>();
        } else {
            Iterator<String> it = urlList.iterator();
            while (it.hasNext()) {
                // This local imageUrl shadows the field; only urlList entries are checked here and
                // the imageUrl field is left unchanged.
                String imageUrl = it.next();
                if (!ShareItemValidator.isValidUrl(imageUrl)) {
                    it.remove();
                }
            }
        }

        // A null mentionList becomes empty; a non-empty one is valid only together with a
        // non-empty hashtag.
        if (mentionList == null) {
            mentionList = new ArrayList<>();
        } else if (!mentionList.isEmpty()) {
            // 同时存在1个或多个@好友和1个#话题#
            if (!AppUtils2.isNotEmpty(hashtag)) {
                return false;
            }
        }

        // At least one valid image path must survive pruning, whatever the shareType, including
        // the URL types.
        return AppUtils2.isNotEmpty(title, text, imageDescription) && !imagePaths.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added or reordered here must be changed the same way in the Parcel
        // constructor, or the values are read back into the wrong fields.
        parcel.writeString(title);
        parcel.writeString(shareType);
        parcel.writeString(url);
        parcel.writeString(text);
        parcel.writeString(imageDescription);
        parcel.writeString(packageName);
        parcel.writeString(subtitle);
        parcel.writeString(extra);
        parcel.writeStringList(imagePaths);
        parcel.writeStringList(urlList);
        parcel.writeString(platformTag);
        parcel.writeString(callbackTag);
        parcel.writeString(imageUrl);
        parcel.writeParcelable(imageUri, i);
        parcel.writeString(hashtag);
        parcel.writeStringList(mentionList);
    }

    public ShareProContent() {
    }

    private ShareProContent(Parcel parcel) {
        title = parcel.readString();
        shareType = parcel.readString();
        url = parcel.readString();
        text = parcel.readString();
        imageDescription = parcel.readString();
        packageName = parcel.readString();
        subtitle = parcel.readString();
        extra = parcel.readString();
        // A list written as null comes back as null, so a copy made from a parcel can have null
        // lists until isValid runs.
        imagePaths = parcel.createStringArrayList();
        urlList = parcel.createStringArrayList();
        platformTag = parcel.readString();
        callbackTag = parcel.readString();
        imageUrl = parcel.readString();
        // The Uri class loader is passed so the Uri written with writeParcelable can be recreated.
        imageUri = parcel.readParcelable(Uri.class.getClassLoader());
        hashtag = parcel.readString();
        mentionList = parcel.createStringArrayList();
    }

    public static final Creator<ShareProContent> CREATOR = new Creator<ShareProContent>() {

        @Override
        public ShareProContent createFromParcel(Parcel parcel) {
            return new ShareProContent(parcel);
        }

        @Override
        public ShareProContent[] newArray(int i) {
            return new ShareProContent[i];
        }

    };
}
