/*
 * Hosts one web page in an embedded WebView and connects it to the native side. Launch intents
 * carry the title, URL and toolbar background; setupToolbar reads the URL before setupWebView
 * loads it. The page client routes navigations to in-app schemes, other apps or intent: links. It
 * also blocks URLs that ProxyManager or WebViewBoost flag, and accepts certain certificate errors
 * that a bundled CA verifies. Calls into page JavaScript go through the callJs family. Results
 * from image upload, deleted-image and file-chooser activities come back through onActivityResult
 * and are posted to the page or to the pending file-path callback.
 */
package com.netease.uurouter.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.facebook.react.bridge.Callback;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.dialog.WebLoadingDialog;
import com.netease.uurouter.model.Notice;
import com.netease.uurouter.model.ViewImages;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.FpTokenResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.FilePickerUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.utils.ViewExtKt;
import com.netease.uurouter.utils.WebViewUtils;
import com.netease.uurouter.vpn.ProxyManager;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.AcceleratorState;
import app.base.ApiEndpoints;
import app.base.BaseActivity;
import binding.WebViewBinding;
import app.fragment.image.GenImageUrlDialogFragment;
import app.fragment.image.JsEventListener;
import app.network.JsonHelper;
import app.network.request2.FpTokenRequest;
import app.proxy.WebViewBoost;
import app.storage2.NoticeDatabase;

import analytics.FeedbackLogger;

import upload.ImageUploadCallback;

import com.netease.uurouter.utils.IntentUtils;
import com.netease.uurouter.utils.JsEscaper;
import app.codec.StringUtils2;
import com.netease.uurouter.utils.VersionUtils;

import lifecycle.OnResumeNotifier;

/**
 * Implements OnResumeNotifier so one registered listener hears each onResume after the WebView has
 * been resumed.
 */
public class WebViewActivity extends BaseActivity implements OnResumeNotifier {
    /**
     * Shared across instances and answered once. It is invoked with 1 and cleared when the launch
     * URL is empty, or with 0 and cleared in onDestroy, so a later destroy does not answer it
     * again.
     */
    public static Callback pendingCallback;

    WebViewBinding binding;
    WebLoadingDialog loadingDialog = null;
    /**
     * Answered in onActivityResult for request 10002 with the picked URIs, or with null on cancel,
     * then set to null so it is answered only once.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Echoed as callback_id in every return_image_url reply. It is saved in onSaveInstanceState
     * and restored in onCreate, so a reply after process recreation still reaches the right page
     * handler.
     */
    String pickImageCallbackId;
    /**
     * Filled by setupToolbar from the "url" extra; setupWebView reads it, so setupToolbar must run
     * first.
     */
    private String url;
    private OnResumeNotifier.Listener resumeListener = null;
    /**
     * Stays null until setImageCallback runs; until then dispatchJsBridge drops every event.
     */
    private JsEventListener jsBridge;

    /**
     * Uses an empty title, so the toolbar shows no text. The "notice" extra makes setupToolbar
     * mark this notice as read when the page opens.
     */
    public static Intent createNoticeIntent(Context context, Notice notice) {
        String url = ApiEndpoints.QaPaths.getNoticeDetailUrl(notice.id);
        Intent intent = createIntent(context, "", url, DrawableIds.gradient_toolbar_bg);
        intent.putExtra("notice", notice);
        return intent;
    }

    public static Intent createIntent(Context context, String title, String url, int toolbar_bg) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("toolbar_bg", toolbar_bg);
        return intent;
    }

    private void setupBackButton() {
        binding.back.setOnClickListener((v) -> onBackPressed());
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void setupWebView(Bundle savedInstanceState) {
        // Whether the URL matches the allowed-domains pattern. The same flag configures the
        // WebView and picks the signed headers for the first load.
        boolean l2Domain = WebViewUtils.isMatchingDomain(PrefUtils.getAllowedDomainsPattern(), url);
        WebViewUtils.initCommon(l2Domain, binding.webview);

        // Restores history only after common setup, so the restored WebView keeps the settings
        // applied just above.
        if (savedInstanceState != null) {
            binding.webview.restoreState(savedInstanceState);
        }

        // Nothing is downloaded directly; the user has to confirm in a dialog, and only the
        // neutral button hands the URL to DownloadConfirmClickListener.
        binding.webview.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // 下载确认对话框
            UUAlertDialog dialog = new UUAlertDialog(getActivity());
            dialog.appendText(getString(StringResources.webview_download_confirm_template, url));
            dialog.setNegativeButton(StringResources.cancel, null);
            dialog.setNeutralButton(StringResources.download, new DownloadConfirmClickListener(this, url));
            dialog.show();
        });

        binding.webview.setWebChromeClient(new WebViewChromeClient(this));

        binding.webview.setWebViewClient(new WebViewClient() {
            // One animator shared by onPageStarted and finishProgress. A new page start cancels
            // the running one, so two animations never drive the bar at once.
            private ObjectAnimator progressAnimator;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugUtils.i("onPageStarted: " + url);
                // 自己控制进度条
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                binding.progress.setAlpha(1);
                // The bar creeps toward 0.99 over five seconds and slows as it goes, so it never
                // reads complete until onPageFinished calls finishProgress.
                progressAnimator = ObjectAnimator.ofFloat(binding.progress, "progress", 0.99f);
                progressAnimator.setInterpolator(new DecelerateInterpolator(2));
                progressAnimator.setDuration(5000);
                progressAnimator.start();
                // Hidden on every page start; the page has to call showShareEntrance again to
                // bring the share button back.
                binding.share.setVisibility(View.GONE);
            }

            // Runs the bar to 1 over 200 ms, fades it to alpha 0, then resets progress to 0. The
            // next onPageStarted therefore animates from an empty bar.
            private void finishProgress() {
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                // 直接设置100并隐藏
                binding.progress.setAlpha(1);
                ObjectAnimator animator = ObjectAnimator.ofFloat(binding.progress, "progress", 1f);
                animator.setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.progress.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                binding.progress.setProgress(0);
                            }
                        }).start();
                    }
                });
                animator.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                FeedbackLogger.error("WEBVIEW", "加载错误: view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugUtils.i("shouldOverrideUrlLoading url " + url);

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> resolveInfos;

                // In-app scheme URLs are always consumed here and never reach the WebView or other
                // apps.
                if (UUSchemeHandler.support(url)) {
                    // 这里只考虑交给当前应用来响应，默认行为不处理
                    UUSchemeHandler.handle(getActivity(), url);
                    return true;
                } else if (url.startsWith("file:///android_asset")) {
                    resolveInfos = new ArrayList<>();
                } else {
                    // 同意协议之后才查询可处理该URL的应用
                    resolveInfos = PrefUtils.haveDisplayedAgreementWhenLaunch() ? packageManager.queryIntentActivities(intent, 0) : new ArrayList<>();
                }

                for (ResolveInfo info : resolveInfos) {
                    String resolvePackageName = info.activityInfo.packageName;

                    // For http(s), only a package in the trusted set that still resolves the
                    // explicit intent opens the link; any other resolver is skipped and the loop
                    // continues. For any other scheme, the first resolver is launched at once.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (AcceleratorState.trustedPackages.contains(resolvePackageName)) {
                            intent.setClassName(resolvePackageName, info.activityInfo.name);
                            if (IntentUtils.canResolve(getApplicationContext(), intent)) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } else {
                        // 判断是否是当前应用，如果不是当前应用则需要添加标志位
                        if (!view.getContext().getPackageName().equals(resolvePackageName)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        return true;
                    }
                }

                // Each intent: URL is consumed even when it cannot be opened; in that case a "not
                // supported" toast is shown instead.
                if (url.startsWith("intent:")) {
                    try {
                        // After parsing, the component and selector are cleared and the browsable
                        // category added. The system then resolves only by action, data and
                        // category, not by a class named in the URL.
                        Intent launcherIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        launcherIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        launcherIntent.setComponent(null);
                        launcherIntent.setSelector(null);
                        if (IntentUtils.canResolve(getApplicationContext(), launcherIntent)) {
                            startActivity(launcherIntent);
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    UUToast.display(getApplicationContext(), StringResources.not_support_url);
                    return true;
                }

                // URLs the platform rejects as invalid are stopped and logged rather than loaded.
                if (!URLUtil.isValidUrl(url)) {
                    FeedbackLogger.info("WEBVIEW", "override url not support:" + url);
                    view.stopLoading();
                    return true;
                }

                // Same block rule as isUrlBlocked, applied to navigations the page starts.
                if (ProxyManager.isWebViewVpnUrlNeedIntercept(url) || WebViewBoost.isBoostUrl(url)) {
                    FeedbackLogger.info("WEBVIEW", url + "未命中白名单，被拦截");
                    view.stopLoading();
                    return true;
                }

                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A blocked subresource gets a short plain-text body of spaces instead of null.
                // Returning null would let the WebView fetch it from the network.
                if (ProxyManager.isWebViewVpnUrlNeedIntercept(url) || WebViewBoost.isBoostUrl(url)) {
                    FeedbackLogger.info("WEBVIEW", url + "未命中白名单，被拦截");
                    final String emptyText = "       ";
                    final ByteArrayInputStream emptyStream = new ByteArrayInputStream(emptyText.getBytes(StandardCharsets.UTF_8));
                    return new WebResourceResponse("text/plain", "UTF-8", emptyStream);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Context context = view.getContext();
                try (InputStream is = context.getAssets().open("CARoot.crt")) {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    X509Certificate trustedCa = (X509Certificate) cf.generateCertificate(is);
                    X509Certificate serverCert = null;
                    // Q and later expose the X509Certificate through a public getter; on older
                    // versions it is read from a private field of SslCertificate by reflection.
                    if (VersionUtils.isAtLeastQ()) {
                        serverCert = error.getCertificate().getX509Certificate();
                    } else {
                        // 拿不到就自己去反射了
                        Field field = SslCertificate.class.getDeclaredField("mX509Certificate");
                        field.setAccessible(true);
                        serverCert = (X509Certificate) field.get(error.getCertificate());
                    }

                    if (serverCert != null && error.getPrimaryError() == SslError.SSL_UNTRUSTED
                            && !error.hasError(SslError.SSL_IDMISMATCH)) {
                        // checkValidity and verify throw on failure. The exception skips proceed
                        // and lands in the catch, so the default handling below decides.
                        serverCert.checkValidity();
                        serverCert.verify(trustedCa.getPublicKey());
                        handler.proceed();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onReceivedSslError(view, handler, error);
            }
        });

        FeedbackLogger.info("WEBVIEW", "加载网页: " + url);
        // The first load passes the same block check as later navigations; a blocked URL leaves
        // the page empty.
        if (isUrlBlocked(url)) {
            FeedbackLogger.info("WEBVIEW", url + "未命中白名单，被拦截");
        } else {
            // Signed headers depend on whether the URL is https and on the allowed-domain flag
            // computed above.
            binding.webview.loadUrl(url, SignedRequest.buildHeaders(url.startsWith("https://"), false, l2Domain));
        }
    }

    /**
     * Reads title and URL from the launch intent. An empty URL answers pendingCallback with 1,
     * finishes and shows a toast; onCreate checks isFinishing so setupWebView never runs without a
     * URL.
     */
    private void setupToolbar() {
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if (!StringUtils2.isNotEmpty(url)) {
            if (pendingCallback != null) {
                pendingCallback.invoke(1, "");
                pendingCallback = null;
            }
            finish();
            UUToast.display(getApplicationContext(), StringResources.param_error_reboot);
            return;
        }

        // Opening a notice marks it read, resets the notice fetch time and records that a notice
        // detail was viewed.
        if (getIntent().hasExtra("notice")) {
            Notice notice = getIntent().getParcelableExtra("notice");
            if (notice != null) {
                NoticeDatabase.getInstance().markPushReaded(notice.id);
                PrefUtils.initLastNoticeFetchTime();
                PrefUtils.setViewNoticeDetail(true);
            }
        }

        binding.title.setText(title);
        binding.close.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
    }

    // 设置图片回调区域
    final void setImageCallback(String callback, String callbackId, int maxImageSize) {
        // Replaces any earlier bridge, so only the last callback, callbackId and maxImageSize are
        // used. Both reply shapes call the given callback, or return_images_url when it is null.
        this.jsBridge = ((method, params) -> {
            switch (method) {
                case "image_url":
                    String url = params.getString("url");
                    String failureText = params.getString("failure");
                    // A URL wins over a failure text. For url "a.png" and id "7" the page gets
                    // {"callback_id":"7","images":["a.png"]}. When both are null, nothing is sent.
                    if (url != null) {
                        try {
                            String callbackMethod = callback == null ? "return_images_url" : callback;
                            JSONObject callbackParams = new JSONObject();
                            callbackParams.put("callback_id", callbackId);
                            JSONArray imageArray = new JSONArray();
                            imageArray.put(url);
                            callbackParams.put("images", imageArray);
                            callJs(callbackMethod, callbackParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (failureText != null) {
                        try {
                            String callbackMethod = callback == null ? "return_images_url" : callback;
                            JSONObject callbackParams = new JSONObject();
                            callbackParams.put("callback_id", callbackId);
                            callbackParams.put("message", failureText);
                            callJs(callbackMethod, callbackParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Opens the image-source sheet only when image_method is present, passing the size
                // limit from setImageCallback.
                case "show_image_source_sheet":
                    String imageMethod = params.getString("image_method");
                    if (imageMethod != null) {
                        GenImageUrlDialogFragment.newInstance(imageMethod, maxImageSize).show(getSupportFragmentManager(), null);
                    }
            }
        });
    }

    public static void start(Context context, String title, String url) {
        Intent intent = createIntent(context, title, url, DrawableIds.gradient_toolbar_bg);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, int toolbar_bg) {
        Intent intent = createIntent(context, title, url, toolbar_bg);
        context.startActivity(intent);
    }

    static void startWithNotice(Context context, Notice notice) {
        Intent intent = createNoticeIntent(context, notice);
        context.startActivity(intent);
    }

    /**
     * With no parameters the call is emitted as, for example, "javascript:share()".
     */
    public void callJs(String method) {
        callJs(method, (String) null);
    }

    public void callJs(String method, String paramsString) {
        if (getWebView() != null) {
            // Null or empty parameters give empty parentheses; any other text is escaped before it
            // is put inside them. Nothing runs while getWebView returns null.
            String paramsStringEsc = StringUtils2.isNotEmpty(paramsString) ? JsEscaper.escape(paramsString) : "";
            String js = String.format(Locale.getDefault(), "javascript:%s(%s)", method, paramsStringEsc);
            if (!UUUtils.isRelease()) {
                DebugUtils.i("call js: " + js);
            }
            getWebView().loadUrl(js);
        }
    }

    public void callJs(String method, JSONObject params) {
        // Serializes the object and sends it through the string overload, so it is escaped the
        // same way.
        callJs(method, params.toString());
    }

    // args carries its own brackets, e.g. "({...})"
    public void callJsWithArgs(String method, String args) {
        if (getWebView() != null) {
            getWebView().loadUrl("javascript:" + method + args);
        }
    }

    // 分享按钮点击时调用页面的分享方法
    public void showShareEntrance(String shareClickMethod) {
        // Shows the share button, wires it to the page method, and also calls that method once
        // right away.
        binding.share.setVisibility(View.VISIBLE);
        binding.share.setOnClickListener(v -> callJs(shareClickMethod));
        callJs(shareClickMethod);
    }

    public void dispatchJsBridge(String method, Bundle params) {
        // Reads the field once into a local, so one check-and-call sees a single value even if
        // setImageCallback replaces it meanwhile.
        JsEventListener jsBridge = this.jsBridge;
        if (jsBridge != null) {
            jsBridge.onEvent(method, params);
        }
    }

    public View getRootView() {
        return binding.contentLayout;
    }

    public WebView getWebView() {
        return binding.webview;
    }

    public void reloadWebView() {
        binding.webview.reload();
    }

    @Override
    public void setResumeListener(OnResumeNotifier.Listener listener) {
        this.resumeListener = listener;
    }

    /**
     * Same block rule used by the page client; it logs each blocked URL and returns true.
     */
    public boolean isUrlBlocked(String url) {
        if (ProxyManager.isWebViewVpnUrlNeedIntercept(url) || WebViewBoost.isBoostUrl(url)) {
            FeedbackLogger.info("WEBVIEW", url + "未命中白名单，被拦截");
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugUtils.i("onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Request 34212 with picked data first fetches an upload token, then uploads the image.
        // Each failure path, token error, token check failure or upload failure, replies through
        // sendImageResult(true).
        if (requestCode == 34212 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            addRequest(new FpTokenRequest("feedback", new AuthRetryListener<FpTokenResponse>() {
                @Override
                public void onSuccess(FpTokenResponse response) {
                    FilePickerUtils.uploadImage(getApplicationContext(), response.token, data.getData(), response.url, new ImageUploadCallback() {
                        @Override
                        public void onSuccess(int index, String imageUrl) {
                            // 上传成功，返回图片路径
                            if (StringUtils2.isNotEmpty(imageUrl)) {
                                // Only a non-empty uploaded URL is posted back to the page; an
                                // empty one sends no reply.
                                callJs("return_image_url", "{\"callback_id\": \"" + pickImageCallbackId + "\", \"url\": \"" + imageUrl + "\"}");
                            }

                        }

                        @Override
                        public void onProgress(long uploaded, long total) {
                            // 上传进度
                        }

                        @Override
                        public void onFailure(int index, String fileLocalPath, String tips) {
                            // 上传失败
                            FeedbackLogger.info("WEBVIEW", "上传图片失败: " + index + ", " + tips);
                            sendImageResult(true);
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    FeedbackLogger.info("WEBVIEW", "上传图片获取token失败: " + error.getMessage());
                    sendImageResult(true);
                }

                @Override
                public void onFailure(FailureResponse failureResponse) {
                    FeedbackLogger.info("WEBVIEW", "上传图片获取token数据检查不合法: " + new JsonHelper().toJson(failureResponse));
                    sendImageResult(true);
                }
            }));
        } else if (requestCode == 34212 && resultCode == RESULT_CANCELED) {
            FeedbackLogger.info("WEBVIEW", "取消选取图片");
            sendImageResult(false);
        } else if (requestCode == 23435 && resultCode == RESULT_OK && data != null && data.hasExtra("deleted")) {
            ViewImages deleted = data.getParcelableExtra("deleted");
            // 通知页面删除的图片
            callJs("delete_image_url", new JsonHelper().toJson(deleted));
        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                //  WebView 可以配置为支持单选或多选择模式，而这两种模式都可以由用户发起。
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                //  Explicitly support multiple selection mode
                if (results == null && data != null) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // The array is sized to the item count, so two picked files give a
                        // two-element result.
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                }
                if (results != null) {
                    FeedbackLogger.info("WEBVIEW", "选择本地文件:" + results.length);
                }
                // On success the callback may still get null when neither parseResult nor ClipData
                // gave any URIs.
                if (filePathCallback != null)
                    filePathCallback.onReceiveValue(results);
            } else {
                if (filePathCallback != null)
                    filePathCallback.onReceiveValue(null);

                FeedbackLogger.info("WEBVIEW", "取消本地文件选择");
            }
            // Cleared on every 10002 result, success or cancel, so a stale callback is never
            // answered twice.
            filePathCallback = null;
        }
    }

    /**
     * Both forms send an empty URL with the saved callback id; the failure form adds a localized
     * msg field.
     */
    final void sendImageResult(boolean isFailed) {
        if (isFailed) {
            callJs("return_image_url", "{\"callback_id\": \"" + pickImageCallbackId + "\", \"url\": \"\", \"msg\": \"" + getString(StringResources.upload_image_failed) + "\"}");
        } else {
            callJs("return_image_url", "{\"callback_id\": \"" + pickImageCallbackId + "\", \"url\": \"\"}");
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first, and leaves the activity only when there
        // is no earlier page.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating the WebView can throw when the system WebView component is missing; in that
        // case the activity shows a toast and finishes before any setup.
        try {
            // This has to be called before any WebView is created, so it comes before the binding
            // is inflated.
            if (VersionUtils.isAtLeastLollipop()) {
                WebView.enableSlowWholeDocumentDraw();
            }

            binding = WebViewBinding.inflate(getLayoutInflater());
            setContentView(binding.contentLayout);
            ViewExtKt.adaptationEdgeToEdge(binding.contentLayout, binding.viewStatusBarHolder);
        } catch (Exception e) {
            FeedbackLogger.warn("WEBVIEW", "缺少WebView组件:" + e.getMessage());
            UUToast.display(StringResources.webview_initial_failed);
            finish();
            return;
        }

        setupBackButton();
        setupToolbar();
        // setupToolbar may already have finished the activity because of an empty URL; stopping
        // here keeps setupWebView from loading nothing.
        if (isFinishing()) {
            return;
        }
        setupWebView(savedInstanceState);

        // Restored after setup, so upload replies that arrive later carry the saved callback id.
        if (savedInstanceState != null) {
            pickImageCallbackId = savedInstanceState.getString("pick_image_callback_id");
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView from its container before destroying it, so the view tree no longer
        // holds it.
        if (binding != null) {
            WebView webView = binding.webview;
            binding.webviewContainer.removeView(webView);
            webView.destroy();

        }

        // Any caller still waiting is answered with 0 when the page closes normally.
        if (pendingCallback != null) {
            pendingCallback.invoke(0, "");
            pendingCallback = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the WebView before the base class pauses.
        binding.webview.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the WebView before the base class and the resume listener run.
        binding.webview.onResume();
        super.onResume();

        if (resumeListener != null) {
            resumeListener.onResumed(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the image callback id across recreation; onCreate reads it back.
        outState.putString("pick_image_callback_id", pickImageCallbackId);
    }
}
