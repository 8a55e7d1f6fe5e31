/*
 * Chrome client that connects the page to WebViewActivity. It answers file chooser requests,
 * mirrors the page title, hosts full-screen video in the activity's video container and opens
 * new-window links in another app. Its main work is in onJsAlert, which treats the alert message
 * from pages on allowed domains as a Jumper command. It routes that command to share, image,
 * loading-dialog or generic jump handling. It writes directly into the activity's fields, such as
 * filePathCallback, loadingDialog and the binding views, which the activity later reads in
 * onActivityResult and its own methods.
 */
package com.netease.uurouter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.uurouter.dialog.WebLoadingDialog;
import com.netease.uurouter.model.Jumper;
import com.netease.uurouter.model.ViewImages;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.WebViewUtils;
import com.ps.share.utils.permission.PermissionHelper;

import java.util.ArrayList;

import app.fragment.image.ImageSourceDialog;
import app.network.JsonHelper;

import analytics.FeedbackLogger;

import com.netease.uurouter.utils.IntentUtils;
import app.codec.StringUtils2;

class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * customView is the view currently shown full screen, or null when none is. savedScrollY is
     * the page scroll offset captured on entry and restored on exit.
     */
    View customView;
    int savedScrollY = 0;

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before the chooser starts so onActivityResult can answer it under
        // request code 10002. Returning true tells WebView that this client handles the chooser.
        activity.filePathCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        activity.startActivityForResult(intent, 10002);
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // A null or empty title clears the toolbar title instead of keeping the previous one.
        if (StringUtils2.isNotEmpty(title)) {
            activity.binding.title.setText(title);
        } else {
            activity.binding.title.setText("");
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The target URL is read from the last hit test on the page. When it is null, or no app
        // can open it, false is returned and no window is created.
        String url = view.getHitTestResult().getExtra();
        if (url == null) return false;
        Context context = view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (IntentUtils.canResolve(context, intent)) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Exit removes the full-screen view, hides the container and returns to portrait. After
        // 300 ms it scrolls back to the saved offset and resets it.
        if (customView != null) {
            customView.setVisibility(View.GONE);

            activity.binding.videoContainer.removeView(customView);
            customView = null;
            activity.binding.videoContainer.setVisibility(View.GONE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // A saved offset of 0 skips the delayed scroll.
            if (savedScrollY != 0) {
                activity.binding.webview.postDelayed(() -> {
                    activity.binding.webview.scrollTo(0, savedScrollY);
                    savedScrollY = 0;
                }, 300);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // A second full-screen request while one is already shown is refused at once through its
        // callback.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            customView = view;
            customView.setVisibility(View.VISIBLE);
            activity.binding.videoContainer.addView(customView);
            activity.binding.videoContainer.setVisibility(View.VISIBLE);
            // Orientation is unlocked while the video is full screen. The page scroll offset is
            // saved so onHideCustomView can restore it.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            savedScrollY = activity.binding.webview.getScrollY();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Pages outside the allowed-domain pattern return false before the try, so WebView shows
        // the alert normally and nothing is dispatched.
        if (!WebViewUtils.isMatchingDomain(PrefUtils.getAllowedDomainsPattern(), view.getUrl())) {
            FeedbackLogger.warn("WEBVIEW", "js call illegal in page " + view.getUrl());
            return false;
        }

        try {
            DebugUtils.i("js call: " + message);

            // The message is parsed as a Jumper and valid ones are dispatched by method name. The
            // finally block confirms the JsResult on every path inside try, including the early
            // returns, so the page's alert() call returns.
            Jumper jumper = Jumper.from(message);
            if (StringUtils2.isValid(jumper)) {

                switch (jumper.method) {
                    case "display_notice_share":
                    case "multiple_share":
                    case "display_baike_share":
                    case "show_share_entrance":
                        // 显示分享按钮
                        activity.binding.share.setVisibility(View.VISIBLE);
                        activity.binding.share.setOnClickListener(v -> jumper.jump(activity));
                        return true;
                    case "hide_share_entrance":
                        activity.binding.share.setVisibility(View.GONE);
                        activity.binding.share.setOnClickListener(null);
                        return true;
                    case "pick_image_url":
                        // 请求存储授权
                        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                        PermissionHelper.requestWithRationale(activity.getActivity(), true, permission, new PermissionRequestCallback(this, jumper));

                        return true;
                    case "view_images":
                        // 调起图片查看器
                        ViewImages viewImages = new JsonHelper().fromJsonElement(jumper.data, ViewImages.class);
                        ImageViewerActivity.startForResult(activity.getActivity(), viewImages, 23435);
                        return true;
                    case "show_image_source_sheet":
                        // 调起图片来源选择
                        String imageCallback = jumper.getParamString("callback");
                        String imageCallbackId = jumper.getParamString("callback_id");
                        int maxImageSize = jumper.getParamInt("max_image_size");
                        // For example, an image_source of ["camera", {}, "album"] keeps only the
                        // primitive entries "camera" and "album". A missing array or an empty list
                        // returns false, and the alert is still confirmed.
                        JsonArray methods = jumper.getParamArray(jumper.data, "image_source");
                        if (methods == null) {
                            return false;
                        }
                        ArrayList<String> imageMethods = new ArrayList<>();
                        for (int i = 0; i < methods.size(); i++) {
                            JsonElement methodElement = methods.get(i);
                            if (methodElement.isJsonPrimitive()) {
                                String method = methodElement.getAsString();
                                imageMethods.add(method);
                            }
                        }

                        if (imageMethods.isEmpty()) {
                            return false;
                        }

                        // 显示图片来源选择弹窗
                        activity.setImageCallback(imageCallback, imageCallbackId, maxImageSize);
                        ImageSourceDialog.newInstance(imageMethods).show(activity.getSupportFragmentManager(), null);

                        return true;
                    case "display_loading_dialog":
                        String text = jumper.getParamString("text");
                        // 更新或显示loading弹窗
                        if (activity.loadingDialog != null) {
                            // 只有指定了text字段且对话框已经显示时只更新内容
                            if (text != null && activity.loadingDialog.isShowing()) {
                                activity.loadingDialog.setLoadingText(text);
                                return true;
                            }

                            activity.loadingDialog.dismiss();
                            activity.loadingDialog = null;
                        }

                        activity.loadingDialog = new WebLoadingDialog(activity.getActivity(), true);
                        if (text != null) {
                            activity.loadingDialog.setLoadingText(text);
                        }
                        activity.loadingDialog.show();
                        return true;
                    case "dismiss_loading_dialog":
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                            activity.loadingDialog = null;
                        }
                        return true;
                    default:
                        // Every other method is handed to Jumper.jump with the activity.
                        jumper.jump(activity);
                        return true;
                }
            }

            // Reached only when the Jumper is not valid. A null Jumper returns false, while any
            // other invalid one is logged with a stack trace and the method returns true.
            if (jumper == null) {
                return false;
            }
            new Exception("invalid jumper: " + message).printStackTrace();
            FeedbackLogger.warn("WEBVIEW", "invalid jumper: " + message);
        } finally {
            result.confirm();
        }
        return true;
    }
}
