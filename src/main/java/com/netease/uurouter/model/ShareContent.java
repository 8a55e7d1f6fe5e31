/*
 * Holds share texts parsed from JSON (title, content, Weibo, Twitter and SMS text, link) and fills
 * placeholders such as <BAIKE_TITLE> or <SHARE_PLATFORM> in them. The order of calls matters:
 * isValid must run first, because it filters the platform groups and copies each text into a
 * private template. Until it runs, the templates are null and the apply methods change nothing.
 * Each later apply call rebuilds a field from its template rather than from the previous output,
 * so calls can be repeated with new values. toShareProContent maps the current fields onto a
 * ShareProContent, filling gaps from the stored config and string resources. The Parcelable
 * methods carry the fields across components.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.share.model.ShareProContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;

import app.base.AcceleratorState;
import app.base.ApiEndpoints;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 多平台分享内容
 */

public class ShareContent implements Validatable, Parcelable, Cloneable {

    public static final String PLATFORM_WECHAT_FRIENDS = "WECHAT_FRIENDS";   // 微信朋友
    public static final String PLATFORM_WECHAT_TIMELINE = "WECHAT_TIMELINE";  // 微信朋友圈
    public static final String PLATFORM_QQ_FRIENDS = "QQ_FRIENDS";     // qq朋友
    public static final String PLATFORM_QQ_ZONE = "QQ_ZONE";       // qq空间
    public static final String PLATFORM_SINA_WEIBO = "SINA_WEIBO";    // 新浪微博
    public static final String PLATFORM_YIXIN_FRIENDS = "YIXIN_FRIENDS";  // 易信
    public static final String PLATFORM_SMS = "SMS";    // 短信
    public static final String PLATFORM_COPY_LINK = "COPY_LINK";       // 拷贝链接
    public static final String PLATFORM_FACEBOOK_TIMEILNE = "FACEBOOK_TIMEILNE";       // Facebook
    public static final String PLATFORM_TWITTER_TIMELINE = "TWITTER_TIMELINE";       // Twitter

    public static final String TYPE_GAME = "game";    // 游戏
    public static final String TYPE_BAIKE = "baike";   // 百科
    public static final String TYPE_NOTICE = "notice";   // 公告

    @Expose
    @SerializedName("title")
    public String title;     // 标题

    @Expose
    @SerializedName("content")
    public String content;  // 内容

    @Expose
    @SerializedName("weibo_text")
    public String weiboText; // 微博文案

    @Expose
    @SerializedName("twitter_text")
    public String twitterText;   // Twitter 文案

    @Expose
    @SerializedName("sms_text")
    public String smsText;  // 短信文案

    @Expose
    @SerializedName("icon")
    public String icon;   // 缩略图地址

    @Expose
    @SerializedName("link")
    public String link;  // 链接

    /**
     * Platform ids in nested groups. isValid removes any id not in SUPPORTED_PLATFORM, and
     * toShareProContent reads only the first two groups.
     */
    @Expose
    @SerializedName("share_platforms")
    public ArrayList<ArrayList<String>> sharePlatform;  // 分享平台列表

    /**
     * These four fields have no JSON mapping. applyBaikeDetail and applyNoticeDetail set the first
     * three, and all four are written to the parcel.
     */
    public String copyHint = null;        // 复制链接提示
    public String contentType = null;     // 内容类型
    public String id = null;              // 内容id
    public String weiboImagePath = null;  // 新浪微博的分享图路径

    @Expose
    @SerializedName("callback")
    public String callback;  // 回调地址

    @Expose
    @SerializedName("callback_id")
    public String callbackId;   // 回调id

    @Expose
    @SerializedName("image")
    public String image;   // 图片链接地址

    /**
     * Raw templates copied from the public texts in isValid. The apply methods always read from
     * here, so earlier replacements never build up. These fields are not parceled, so an instance
     * read back from a Parcel has them null until isValid runs again.
     */
    private String mOriginTitle;
    private String mOriginContent;
    private String mOriginWeiboText;
    private String mOriginTwitterText;
    private String mOriginSmsText;
    private String mOriginLink;

    /**
     * These tokens are passed to String.replaceAll as regex patterns. Angle brackets, letters and
     * underscores have no special meaning in a regex, so each token matches its own text.
     */
    private static final String PLACEHOLDER_BAIKE_TITLE = "<BAIKE_TITLE>";
    private static final String PLACEHOLDER_BAIKE_SUMMARY = "<BAIKE_SUMMARY>";
    private static final String PLACEHOLDER_BAIKE_PUBLIC_URL = "<BAIKE_PUBLIC_URL>";

    private static final String PLACEHOLDER_NOTICE_TITLE = "<NOTICE_TITLE>";
    private static final String PLACEHOLDER_NOTICE_SUMMARY = "<NOTICE_SUMMARY>";
    private static final String PLACEHOLDER_NOTICE_PUBLIC_URL = "<NOTICE_PUBLIC_URL>";

    private static final String PLACEHOLDER_GAME_NAME = "<GAME_NAME>";
    private static final String PLACEHOLDER_SPEED_UP = "<SPEED_UP>";

    private static final String PLACEHOLDER_SHARE_PLATFORM = "<SHARE_PLATFORM>";
    private static final String PLACEHOLDER_LINK = "<LINK>";

    /**
     * The ids that isValid keeps, ten in all. The list is filled by an instance initializer of an
     * anonymous ArrayList subclass, so contains is a linear scan.
     */
    public static final ArrayList<String> SUPPORTED_PLATFORM = new ArrayList<String>() {{
        add(PLATFORM_WECHAT_FRIENDS);
        add(PLATFORM_WECHAT_TIMELINE);
        add(PLATFORM_QQ_FRIENDS);
        add(PLATFORM_QQ_ZONE);
        add(PLATFORM_SINA_WEIBO);
        add(PLATFORM_YIXIN_FRIENDS);
        add(PLATFORM_SMS);
        add(PLATFORM_COPY_LINK);
        add(PLATFORM_FACEBOOK_TIMEILNE);
        add(PLATFORM_TWITTER_TIMELINE);
    }};

    public ShareContent() {
    }

    /**
     * Replaces the baike title, summary, detail page URL (built from baike.id) and <LINK> in one
     * template. baike must be non-null because its fields are read directly. Example: the template
     * "Read <BAIKE_TITLE>: <LINK>" with title "Router" and link "u" gives "Read Router: u".
     */
    private static String applyBaikePlaceHolder(String source, Baike baike, String link) {
        return source.replaceAll(PLACEHOLDER_BAIKE_TITLE, literal(baike.title)).
                replaceAll(PLACEHOLDER_BAIKE_SUMMARY, literal(baike.summary)).
                replaceAll(PLACEHOLDER_BAIKE_PUBLIC_URL, literal(ApiEndpoints.QaPaths.getQaDetailPageUrl(baike.id))).
                replaceAll(PLACEHOLDER_LINK, literal(link));
    }

    private static String applyNoticePlaceHolder(String source, Notice notice, String link) {
        return source.replaceAll(PLACEHOLDER_NOTICE_TITLE, literal(notice.title)).
                replaceAll(PLACEHOLDER_NOTICE_SUMMARY, literal(notice.summary)).
                replaceAll(PLACEHOLDER_NOTICE_PUBLIC_URL, literal(ApiEndpoints.QaPaths.getNoticeDetailPageUrl(notice.id))).
                replaceAll(PLACEHOLDER_LINK, literal(link));
    }

    /**
     * Prepares a value for use as a replaceAll replacement. A null value becomes an empty string.
     * quoteReplacement escapes $ and \, so a summary like "$5 off" is inserted as written instead
     * of being read as a group reference.
     */
    private static String literal(String value) {
        return value == null ? "" : Matcher.quoteReplacement(value);
    }

    /**
     * The link template is filled first. Inside it, <LINK> receives the link held before this
     * call, because the argument is evaluated before the assignment. Every text filled afterwards
     * receives the newly resolved link.
     */
    public void applyBaikeDetail(Baike baike, String copyHint) {
        if (!TextUtils.isEmpty(mOriginLink))
            link = applyBaikePlaceHolder(mOriginLink, baike, link);
        if (!TextUtils.isEmpty(mOriginTitle))
            title = applyBaikePlaceHolder(mOriginTitle, baike, link);
        if (!TextUtils.isEmpty(mOriginContent))
            content = applyBaikePlaceHolder(mOriginContent, baike, link);
        if (!TextUtils.isEmpty(mOriginWeiboText))
            weiboText = applyBaikePlaceHolder(mOriginWeiboText, baike, link);
        if (!TextUtils.isEmpty(mOriginTwitterText))
            twitterText = applyBaikePlaceHolder(mOriginTwitterText, baike, link);
        if (!TextUtils.isEmpty(mOriginSmsText))
            smsText = applyBaikePlaceHolder(mOriginSmsText, baike, link);
        // These three fields are set even when no template was present, so contentType and id
        // always reflect the last baike applied.
        this.copyHint = copyHint;
        this.contentType = TYPE_BAIKE;
        this.id = baike.id;
    }

    /**
     * Notice counterpart of applyBaikeDetail. notice must be non-null, and it uses the notice
     * placeholders and the notice detail page URL.
     */
    public void applyNoticeDetail(Notice notice, String copyHint) {
        // The order matches applyBaikeDetail: the link comes first so the later texts embed the
        // resolved link. Fields whose template is empty keep their current value.
        if (!TextUtils.isEmpty(mOriginLink))
            link = applyNoticePlaceHolder(mOriginLink, notice, link);
        if (!TextUtils.isEmpty(mOriginTitle))
            title = applyNoticePlaceHolder(mOriginTitle, notice, link);
        if (!TextUtils.isEmpty(mOriginContent))
            content = applyNoticePlaceHolder(mOriginContent, notice, link);
        if (!TextUtils.isEmpty(mOriginWeiboText))
            weiboText = applyNoticePlaceHolder(mOriginWeiboText, notice, link);
        if (!TextUtils.isEmpty(mOriginTwitterText))
            twitterText = applyNoticePlaceHolder(mOriginTwitterText, notice, link);
        if (!TextUtils.isEmpty(mOriginSmsText))
            smsText = applyNoticePlaceHolder(mOriginSmsText, notice, link);
        this.copyHint = copyHint;
        this.contentType = TYPE_NOTICE;
        this.id = notice.id;
    }

    /**
     * Fills only <SHARE_PLATFORM>. Each field is rebuilt from its raw template, so text produced
     * by an earlier applyBaikeDetail or applyNoticeDetail call is replaced, and <LINK> or baike
     * tokens remain unfilled.
     */
    public void applySharePlatform(String platform) {
        if (!TextUtils.isEmpty(mOriginTitle))
            title = mOriginTitle.replaceAll(PLACEHOLDER_SHARE_PLATFORM, platform);
        if (!TextUtils.isEmpty(mOriginContent))
            content = mOriginContent.replaceAll(PLACEHOLDER_SHARE_PLATFORM, platform);
        if (!TextUtils.isEmpty(mOriginWeiboText))
            weiboText = mOriginWeiboText.replaceAll(PLACEHOLDER_SHARE_PLATFORM, platform);
        if (!TextUtils.isEmpty(mOriginTwitterText))
            twitterText = mOriginTwitterText.replaceAll(PLACEHOLDER_SHARE_PLATFORM, platform);
        if (!TextUtils.isEmpty(mOriginSmsText))
            smsText = mOriginSmsText.replaceAll(PLACEHOLDER_SHARE_PLATFORM, platform);
        if (!TextUtils.isEmpty(mOriginLink))
            link = mOriginLink.replaceAll(PLACEHOLDER_SHARE_PLATFORM, platform);
    }

    /**
     * Always returns true; its real work is the side effects. Calling it again after an apply
     * method would save the filled texts as the new templates.
     */
    @Override
    public boolean isValid() {
        // A null list becomes empty. The loop below, writeToParcel (which reads size) and
        // toShareProContent can then rely on a non-null list.
        if (sharePlatform == null)
            sharePlatform = new ArrayList<>();
        for (ArrayList<String> platforms : sharePlatform) {
            // An explicit Iterator is used because removing during a for-each loop throws
            // ConcurrentModificationException. Example: the group ["SMS", "FOO"] becomes ["SMS"].
            // A group left empty stays in the outer list.
            Iterator<String> iterator = platforms.iterator();
            while (iterator.hasNext()) {
                if (!SUPPORTED_PLATFORM.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        // 保存原始文案，供后续替换占位符使用
        mOriginTitle = title;
        mOriginContent = content;
        mOriginWeiboText = weiboText;
        mOriginTwitterText = twitterText;
        mOriginSmsText = smsText;
        mOriginLink = link;
        return true;
    }

    /**
     * Reads the current, possibly filled fields, not the templates. The mapping is used as
     * written: title goes to text, content to description, icon to subject, and id to both title
     * and appName.
     */
    public ShareProContent toShareProContent() {
        ShareProContent shareProContent = new ShareProContent();
        shareProContent.title = id;
        shareProContent.shareType = "multi_platform_share_url";
        shareProContent.url = link;
        shareProContent.text = title;
        shareProContent.description = content;
        shareProContent.subject = icon;
        // The first group is copied when there is at least one group, and the second when there
        // are at least two. With one group, imageUrls is set and extraUrls is not.
        if (sharePlatform != null && sharePlatform.size() > 0) {
            shareProContent.imageUrls = sharePlatform.get(0);
        }
        if (sharePlatform != null && sharePlatform.size() > 1) {
            shareProContent.extraUrls = sharePlatform.get(1);
        }
        shareProContent.appId = contentType;
        shareProContent.appName = id;
        // channel uses billboard.qrCode when config, shareInfo, billboard and qrCode are all
        // non-null, and otherwise falls back to AcceleratorState.downloadUrl. source follows the
        // same chain for slogan and falls back to the image_share_slogan string.
        ConfigResponse config = PrefUtils.getConfig();
        shareProContent.channel = config != null && config.shareInfo != null
                && config.shareInfo.billboard != null
                && config.shareInfo.billboard.qrCode != null ?
                config.shareInfo.billboard.qrCode : AcceleratorState.downloadUrl;
        shareProContent.source = config != null && config.shareInfo != null
                && config.shareInfo.billboard != null
                && config.shareInfo.billboard.slogan != null ?
                config.shareInfo.billboard.slogan : UUApplication.getInstance().getApplicationContext().getString(StringResources.image_share_slogan);
        // These fallbacks run after the mapping, so a title, content or link that
        // StringUtils2.isNotEmpty rejects is replaced by the default title, the slogan or
        // AcceleratorState.consoleUrl.
        if (!StringUtils2.isNotEmpty(shareProContent.text))
            shareProContent.text = UUApplication.getInstance().getApplicationContext().getString(StringResources.default_share_title);
        if (!StringUtils2.isNotEmpty(shareProContent.description))
            shareProContent.description = UUApplication.getInstance().getApplicationContext().getString(StringResources.image_share_slogan);
        if (!StringUtils2.isNotEmpty(shareProContent.url))
            shareProContent.url = AcceleratorState.consoleUrl;
        shareProContent.referrer = "@示例应用";
        // A new tags list is built on each call and holds only PLATFORM_SINA_WEIBO.
        shareProContent.tags = new ArrayList<>();
        shareProContent.tags.add(PLATFORM_SINA_WEIBO);
        return shareProContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.weiboText);
        dest.writeString(this.twitterText);
        dest.writeString(this.smsText);
        dest.writeString(this.icon);
        dest.writeString(this.link);
        // The group count is written first so the constructor knows how many string lists to read
        // before copyHint.
        dest.writeInt(this.sharePlatform.size());
        for (ArrayList<String> platforms : sharePlatform) {
            dest.writeStringList(platforms);
        }
        dest.writeString(this.copyHint);
        dest.writeString(this.contentType);
        dest.writeString(this.id);
        dest.writeString(this.weiboImagePath);
    }

    @Override
    public ShareContent clone() {
        try {
            return (ShareContent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. sharePlatform is always non-null afterwards,
     * even when zero groups were written.
     */
    protected ShareContent(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.weiboText = in.readString();
        this.twitterText = in.readString();
        this.smsText = in.readString();
        this.icon = in.readString();
        this.link = in.readString();
        int sharePlatformSize = in.readInt();
        this.sharePlatform = new ArrayList<>();
        for (int i = 0; i < sharePlatformSize; i++) {
            this.sharePlatform.add(in.createStringArrayList());
        }
        this.copyHint = in.readString();
        this.contentType = in.readString();
        this.id = in.readString();
        this.weiboImagePath = in.readString();
    }

    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel source) {
            return new ShareContent(source);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
