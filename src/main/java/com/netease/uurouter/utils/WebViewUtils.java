/*
 * Prepares WebView instances for the app's pages and decides which URLs count as allowed.
 * initCommon logs the engine version, applies a fixed set of settings, and appends an app
 * identification suffix to the default user agent, then removes the "; wv" marker. The suffix is
 * empty until the launch agreement has been shown, and it carries device and session identifiers
 * only when reportDeviceInfo is true. isMatchingDomain checks a URL against caller-supplied
 * regular expressions, and outside release builds it also lets bare numeric IPv4 hosts through.
 */
package com.netease.uurouter.utils;


import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import analytics.FeedbackLogger;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class WebViewUtils {

    public static final WebViewUtils INSTANCE = new WebViewUtils();

    private WebViewUtils() { }

    /**
     * The leading space separates the suffix from the agent it is appended to. Example: without
     * device info it reads like " UURouter-Android/6.3.0(<locale>; <version code>; vivo)", and
     * with device info the UU device ID and session ID follow as two more fields.
     */
    private final String getUUAgentString(boolean reportDeviceInfo) {
        String agent;
        if (!PrefUtils.haveDisplayedAgreementWhenLaunch()) {
            return "";
        }

        if (reportDeviceInfo) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Locale locale = Locale.getDefault();
            String format = " UURouter-Android/%s(%s; %d; %s; %s; %s)";
            Object[] args = new Object[] {"6.3.0", LocaleUtils.getLocaleString(), AppUtils.getVersionCode(), "vivo", DeviceId.getUUDeviceId(), PrefUtils.getSessionID()};
            agent = String.format(locale, format, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(agent, "format(...)");
            return agent;
        }  else {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Locale locale = Locale.getDefault();
            String format = " UURouter-Android/%s(%s; %d; %s)";
            Object[] args = new Object[] {"6.3.0", LocaleUtils.getLocaleString(), AppUtils.getVersionCode(), "vivo"};
            agent = String.format(locale, format, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(agent, "format(...)");
            return agent;
        }
    }

    /**
     * The result format depends on the path taken: the WebView package versionName when one is
     * reported (never below API 26), otherwise a "Chrome/..." token from the default user agent,
     * and if no token is found or reading fails, this WebView's whole user agent string.
     */
    private final String getWebViewKernelVersion(WebView webView) {
        PackageInfo currentPackageInfo = android.os.Build.VERSION.SDK_INT >= 26 ? WebView.getCurrentWebViewPackage() : null;
        if (currentPackageInfo != null) {
            return currentPackageInfo.versionName;
        } else {
            try {
                String userAgentStr = WebSettings.getDefaultUserAgent(webView.getContext());
                Regex versionPattern = new Regex("Chrome/[\\d.]+");
                MatchResult match = versionPattern.find(userAgentStr, 0);
                if (match != null) {
                    return match.getValue();
                }
            } catch (Exception ex) {
                // ignore
            }
            return webView.getSettings().getUserAgentString();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public static final void initCommon(boolean reportDeviceInfo, WebView webview) {
        Intrinsics.checkNotNullParameter(webview, "webview");
        FeedbackLogger.Companion.info("WEBVIEW", "kernel:" + INSTANCE.getWebViewKernelVersion(webview));
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        WebSettings settings = webview.getSettings();
        // Database files go to the app's private "webview" directory; mode 0 is
        // Context.MODE_PRIVATE.
        File databaseDir = ContextUtilsKt.getContext().getDir("webview", 0);
        settings.setDatabasePath(databaseDir.getPath());
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        // -1 is WebSettings.LOAD_DEFAULT.
        webview.getSettings().setCacheMode(-1);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        WebSettings agentSettings = webview.getSettings();
        // The suffix is appended before the replace, so every "; wv" in the combined string is
        // removed, matched case-sensitively.
        String userAgent = webview.getSettings().getUserAgentString();
        agentSettings.setUserAgentString(StringsKt.replace(userAgent +
                        INSTANCE.getUUAgentString(reportDeviceInfo), "; wv", "", false));
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibilityTraversal");
        webview.removeJavascriptInterface("accessibility");
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    // allowedDomainsPattern 格式: \.example\.com$
    public static final boolean isMatchingDomain(List<String> allowedDomainsPattern, String url) {
        Intrinsics.checkNotNullParameter(allowedDomainsPattern, "allowedDomainsPattern");
        if (url != null && url.length() != 0) {
            boolean pass = false;
            if (Objects.nonNull(allowedDomainsPattern) && !allowedDomainsPattern.isEmpty()) {
                Iterator iterator = allowedDomainsPattern.iterator();
                while(iterator.hasNext()) {
                    String domain =(String) iterator.next();
                    Regex regexp = new Regex(domain, RegexOption.IGNORE_CASE);
                    if (regexp.containsMatchIn(url)) {
                        pass = true;
                        break;
                    }
                }
            }

            if (UUUtils.isRelease()) {
                return pass;
            } else {
                // Non-release builds also accept four dot-separated groups of one to three digits,
                // an optional :port, then a slash or the end; groups are not range-checked, so
                // values above 255 match too.
                Regex host = new Regex("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(:\\d+)?(/|$)");
                return pass || host.containsMatchIn(url);
            }
        } else {
            return false;
        }
    }
}
