/*
 * Builds share content from three sources and shows a ShareProLauncher share panel for it.
 * shareForId and shareForScreenshots queue a ShareImageRequest, and shareForJson parses a JSON
 * string locally. shareForJson and createImageFromWebForShareIfNeeded can first render an image
 * with ImageGenerationTask. Every panel gets the caller's ShareCallback for its outcome and the
 * static sOnShareItemClickListener for platform clicks. Request errors, server failures and image
 * failures go to the caller's callback with code 1 and a localized message. Invalid or unparsable
 * JSON in shareForJson produces no panel and no callback.
 */
package com.netease.uurouter.utils.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

import app.network.JsonHelper;
import app.network.RequestManager;
import app.network.request2.ShareImageRequest;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.ShareImageResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.ps.share.ShareProLauncher;
import com.ps.share.model.ShareProContent;

import share.image.GeneratedImage;
import share.callback.ReportCallback;
import share.callback.ShareCallback;
import share.report.ImageGenRequest;
import share.report.ShareErrorCodes;
import share.task.ImageGenerationTask;
import share.task.ImageLoadCallback;

import app.codec.StringUtils2;

/**
 * 带图片分享
 */
public class ImageShareManager {

    /**
     * 通过id进行分享
     * @param id 分享内容的id
     * @param source 分享内容的来源
     * @param listener 对应回调
     */
    public static void shareForId (final Context context, int id, String source, final ShareCallback listener) {
        // The request is queued on the shared RequestManager, and its result arrives through the
        // AuthRetryListener below; this method returns at once.
        RequestManager.getInstance(context).add(new ShareImageRequest(id, source,
            new AuthRetryListener<ShareImageResponse>() {
                @Override
                public void onSuccess(ShareImageResponse response) {
                    // The share click is reported before the panel opens, so it is counted even if
                    // the user then cancels.
                    ShareProContent content = response.toShareProContent();
                    AnalyticsReporter.getInstance().reportShareClick(content.title, content.appId,
                                        content.appName);
                    // A null imageLoader shows the panel without a generated image. Item clicks go
                    // to the shared report callback, and the share outcome goes to the caller's
                    // listener.
                    new ShareProLauncher.ShareProLauncherBuilder()
                            .context(context)
                            .content(content)
                            .imageLoader(null)
                            .callback(sOnShareItemClickListener)
                            .listener(listener)
                            .build().show();
                }

                @Override
                public void onError(VolleyError error) {
                    // Transport errors are reported as code 1 with the retry-later network message
                    // instead of the Volley error text.
                    listener.onResult(1, ShareErrorCodes.newInstance(),
                               context.getString(StringResources.network_error_retry));
                }

                @Override
                public void onFailure(FailureResponse failure) {
                    String errorMsg = failure.message;
                    // An empty server message is replaced by the generic server-data-error string,
                    // so the caller always gets some text.
                    if (!StringUtils2.isNotEmpty(errorMsg)) {
                        errorMsg = context.getString(StringResources.server_data_error);
                    }
                    listener.onResult(1, ShareErrorCodes.newInstance(), errorMsg);
                }
            }));
    }

    /**
     * 通过json内容分享
     * @param context  activity context
     * @param jsonStr 对应分享的信息
     * @param listener 对应回调
     */
    public static void shareForJson(Activity context, String jsonStr, ShareCallback listener) {
        ShareImageResponse resp = new JsonHelper().fromJson(jsonStr, ShareImageResponse.class);
        if (resp != null && resp.isValid()) {
            // type is set to 2 before conversion so that the ShareProContent built from this
            // response carries it.
            resp.type = 2;
            final ShareProContent content = resp.toShareProContent();
            AnalyticsReporter.getInstance().reportShareClick(content.title,
                content.appId, content.appName);
            // A non-empty image URL routes through the image-generation check; an empty string
            // takes the direct path just like null.
            if (content.imageUrl != null && !"".equals(content.imageUrl)) {
                createImageFromWebForShareIfNeeded(context, content, listener, sOnShareItemClickListener);
            } else {
                new ShareProLauncher.ShareProLauncherBuilder()
                        .context(context)
                        .content(content)
                        .imageLoader(null)
                        .callback(sOnShareItemClickListener)
                        .listener(listener)
                        .build().show();
            }
        }
    }

    /**
     * 进行截图分享
     * @param context  当前页面上下文
     * @param imgUri  截图的对应uri
     * @param listener 回调
     */
    public static void shareForScreenshots(final Context context, final Uri imgUri,
                                           final ShareCallback listener) {
        RequestManager.getInstance(context).add(new ShareImageRequest(
            new AuthRetryListener<ShareImageResponse>() {
                @Override
                public void onSuccess(ShareImageResponse response) {
                    ShareProContent content = response.toShareProContent();
                    // The local screenshot URI replaces whatever image the server response held,
                    // so the panel shares the screenshot.
                    content.imageUri = imgUri;
                    new ShareProLauncher.ShareProLauncherBuilder()
                            .context(context)
                            .content(content)
                            .imageLoader(null)
                            .callback(sOnShareItemClickListener)
                            .listener(listener)
                            .build().show();
                    // The screenshot share is reported after the panel is shown, using the
                    // response's id, source and sourceId rather than the content fields.
                    AnalyticsReporter.getInstance().reportShareScreenshot(
                        response.id, response.source, response.sourceId);
                }

                @Override
                public void onError(VolleyError error) {
                    // Same error mapping as shareForId: code 1 with the network retry message.
                    listener.onResult(1, ShareErrorCodes.newInstance(),
                               context.getString(StringResources.network_error_retry));
                }

                @Override
                public void onFailure(FailureResponse failure) {
                    String errorMsg = failure.message;
                    if (!StringUtils2.isNotEmpty(errorMsg)) {
                        errorMsg = context.getString(StringResources.server_data_error);
                    }
                    listener.onResult(1, ShareErrorCodes.newInstance(), errorMsg);
                }
            }));
    }

    /**
     * One static callback is shared by every panel this class opens. It logs platform, category,
     * shareId and label joined with no separators and reports the same four fields to analytics.
     */
    private static ReportCallback sOnShareItemClickListener = report -> {
        FeedbackLogger.info("BASE", "分享 " + report.platform + report.category + report.shareId + report.label);
        AnalyticsReporter.getInstance().reportSharePlatformClick(
            report.platform, report.category, report.shareId, report.label);
    };

    public static void createImageFromWebForShareIfNeeded(final Activity activity,
                                                           final ShareProContent content, final ShareCallback
                                                                callback,
                                                           final ReportCallback clickCallback) {
        // Only these two share types get a generated image. shareType is dereferenced here, so it
        // must be non-null.
        if (content.shareType.equals("multi_platform_share_image_normal") ||
            content.shareType.equals("single_platform_share_image_normal")) {
            // Tasks go to AsyncTask.SERIAL_EXECUTOR, so generations queue one after another with
            // other serial AsyncTasks in the process. The request is derived from the content with
            // ImageGenRequest.from.
            new ImageGenerationTask(activity, new ImageLoadCallback.ImageGenerationCallback<GeneratedImage>() {
                @Override
                public void onFailure() {
                    // If generation fails, no panel is shown; the caller only gets code 1 with the
                    // image-generation-failed message.
                    callback.onResult(1, ShareErrorCodes.newInstance(),
                               activity.getString(StringResources.image_generation_failed));
                }

                @Override
                public void onSuccess(GeneratedImage image) {
                    // On success the generated image is passed as the imageLoader, so the panel
                    // shares that rendered image.
                    new ShareProLauncher.ShareProLauncherBuilder()
                            .context(activity)
                            .content(content)
                            .imageLoader(image)
                            .listener(callback)
                            .callback(clickCallback)
                            .build().show();
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new ImageGenRequest[]{ImageGenRequest.from(content)});
        } else {
            // Any other share type opens the panel at once without a generated image.
            new ShareProLauncher.ShareProLauncherBuilder()
                    .context(activity)
                    .content(content)
                    .imageLoader(null)
                    .listener(callback)
                    .callback(clickCallback)
                    .build().show();
        }
    }
}
