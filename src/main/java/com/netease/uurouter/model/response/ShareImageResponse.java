/*
 * Server description of a share card, which isValid both checks and completes. It needs an id,
 * fills a missing slogan, title or description from stored config or string resources, and drops
 * platforms and functions that ShareTargets does not know. At least one platform must remain. The
 * two converters read the values it writes, so isValid should run before them.
 */
package com.netease.uurouter.model.response;

import share.report.ImageGenRequest;

import app.share.ShareTargets;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Billboard;
import com.netease.uurouter.model.ShareInfo;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.share.model.ShareProContent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.codec.StringUtils2;

public class ShareImageResponse extends UUNetworkResponse {

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Only the screenshots value changes how toShareProContent picks a share type.
     */
    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("url")
    public String url;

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
    @SerializedName("qr_code")
    public String qrCode;

    @Expose
    @SerializedName("slogan")
    public String slogan;

    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("source_id")
    public String sourceId;

    @Expose
    @SerializedName("share_platforms")
    public List<String> sharePlatforms;

    @Expose
    @SerializedName("other_functions")
    public List<String> functions;

    @Expose
    @SerializedName("image")
    public String imageUrl;

    /**
     * Source-retained, so only the int values for type exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int screenshots = 0;
        int activity = 2;
        int baike = 3;
        int notice = 4;
        int calender = 101;
    }

    @Override
    public boolean isValid() {
        // Returns before any defaulting, so a response without an id is left unchanged.
        if (!StringUtils2.isNotEmpty(id)) {
            return false;
        }
        // 如果不存在文字描述，优先使用配置中的兜底文字，否则使用默认文本
        if (!StringUtils2.isNotEmpty(slogan)) {
            ConfigResponse config = PrefUtils.getConfig();
            if (config != null && config.shareInfo != null && config.shareInfo.billboard != null && config.shareInfo.billboard.slogan != null) {
                slogan = config.shareInfo.billboard.slogan;
            } else {
                slogan = UUApplication.getInstance().getApplicationContext().getString(StringResources.image_share_slogan);
            }
        }
        // 如果不存在标题，直接使用默认文本
        if (!StringUtils2.isNotEmpty(title)) {
            title = UUApplication.getInstance().getApplicationContext().getString(StringResources.default_share_title);
        }
        // Falls back to the same image_share_slogan resource used for the slogan.
        if (!StringUtils2.isNotEmpty(description))
            description = UUApplication.getInstance().getApplicationContext().getString(StringResources.image_share_slogan);
        // Unknown names are removed in place from the deserialized list; a null list is left null
        // and fails the final check.
        if (sharePlatforms != null) {
            Iterator<String> iterator = sharePlatforms.iterator();
            while (iterator.hasNext()) {
                String sharePlatform = iterator.next();
                if (!ShareTargets.isChannel(sharePlatform)) {
                    iterator.remove();
                }
            }
        }
        // Makes imageUrl non-null after validation.
        if (imageUrl == null)
            imageUrl = "";
        // A missing functions list becomes empty instead of failing validation.
        if (functions == null) {
            functions = new ArrayList<>();
        } else {
            Iterator<String> iterator = functions.iterator();
            while (iterator.hasNext()) {
                String function = iterator.next();
                if (!ShareTargets.isAction(function)) {
                    iterator.remove();
                }
            }
        }
        // Only a missing or emptied platform list fails here; an empty functions list is accepted.
        return sharePlatforms != null && !sharePlatforms.isEmpty();
    }

    public ImageGenRequest toNormalImageContent() {
        ImageGenRequest imageGenRequest = new ImageGenRequest();
        imageGenRequest.imageUrl = imageUrl;
        imageGenRequest.iconUrl = iconUrl;
        imageGenRequest.qrCode = qrCode;
        imageGenRequest.slogan = slogan;
        return imageGenRequest;
    }

    public ShareProContent toShareProContent() {
        ShareProContent shareProContent = new ShareProContent();
        // Fields go into differently named slots, for example id into title and title into text;
        // code reading ShareProContent must follow this mapping.
        shareProContent.title = id;
        shareProContent.url = url;
        shareProContent.text = title;
        shareProContent.description = description;
        shareProContent.subject = iconUrl;
        shareProContent.channel = qrCode;
        shareProContent.source = slogan;
        shareProContent.imageUrls = sharePlatforms;
        shareProContent.extraUrls = functions;
        shareProContent.imageUrl = imageUrl;
        shareProContent.appId = source;
        shareProContent.appName = sourceId;
        shareProContent.referrer = "@ExampleShare";
        shareProContent.tags = new ArrayList<>();
        shareProContent.tags.add("SINA_WEIBO");

        // The screenshots type wins. Otherwise more than one platform picks a multi_platform type
        // that prefers image plus url, then url, then image. One platform or none picks
        // single_platform with url before image. Example: two platforms, url set and imageUrl ""
        // gives multi_platform_share_url. With neither url nor image, shareType stays unset.
        if (type == Type.screenshots) {
            shareProContent.shareType = "multi_platform_share_image_screenshots";
        } else if (shareProContent.imageUrls != null && shareProContent.imageUrls.size() > 1) {
           if (!TextUtils.isEmpty(shareProContent.imageUrl) && !TextUtils.isEmpty(shareProContent.url)) {
                shareProContent.shareType = "multi_platform_share_image_url";
            } else if (!TextUtils.isEmpty(shareProContent.url)) {
                shareProContent.shareType = "multi_platform_share_url";
            } else if (!TextUtils.isEmpty(shareProContent.imageUrl)) {
                shareProContent.shareType = "multi_platform_share_image_normal";
            }
        } else {
            if (!TextUtils.isEmpty(shareProContent.url)) {
                shareProContent.shareType = "single_platform_share_url";
            } else if (!TextUtils.isEmpty(shareProContent.imageUrl)) {
                shareProContent.shareType = "single_platform_share_image_normal";
            }
        }
        return shareProContent;
    }
}
