/*
 * Shows a bottom share sheet, optionally above a generated or screenshot image, and sends content
 * to WeChat, QQ, Weibo, the clipboard or the photo album. launch appends the caller's image
 * provider and three callbacks to static queues and starts the activity; each instance reads the
 * newest entries, and onDestroy removes the oldest. onCreate picks a path from shareType: show the
 * sheet, or share straight to one platform without it. Outcomes are sent through
 * ShareProResultReceiver, and the receiver registered in onCreate maps them to a result code,
 * reports it and closes the activity. The long-image button generates an image, closes this
 * instance and relaunches it with that image as the provider.
 */
package com.netease.ps.share;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import share.callback.ShareCallback;
import com.netease.ps.share.callback.ShareResultCallback;
import share.image.ImageProvider;
import share.image.GeneratedImage;
import com.netease.ps.share.model.ShareProContent;
import share.report.ImageGenRequest;
import com.netease.ps.share.model.ShareResult;
import share.task.ImageGenerationTask;
import share.task.ImageLoadCallback.ImageGenerationCallback;
import com.netease.uurouter.utils.DensityUtils;
import app.share.ImageUtils;
import app.share.AppUtils2;
import com.netease.ps.share.util.file.ShareFileUris;
import com.ps.share.utils.permission.PermissionHelper;
import com.ps.share.utils.permission.PermissionHelper.PermissionRequestCallback;
import com.ps.share.view.ShareLoadingDialog;
import com.ps.framework.view.ThrottledClickListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.LinkedList;

public class ShareProActivity extends AppCompatActivity {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The four queues run in parallel: launch appends one entry to each, even a null one, so their
     * positions stay aligned. peekLast reads the newest launch's entries and onDestroy removes the
     * oldest with pollFirst. Being static, they outlive any single instance, which lets a
     * relaunched instance keep using the same callbacks.
     */
    private static LinkedList<ShareResultCallback> resultCallbacks = new LinkedList<>();
    private static LinkedList<ShareCallback> shareCallbacks = new LinkedList<>();
    private static LinkedList<ImageProvider<?>> imageProviders = new LinkedList<>();
    private static LinkedList<PermissionRequestCallback> permissionCallbacks = new LinkedList<>();

    private View rootView;
    private View bottomContainer;
    private LinearLayout container1;
    private LinearLayout container2;
    private TextView cancelView;
    private View closeView;
    private View savePicView;
    private ImageView imageView;
    private View imageContainer;
    private View fgGradient;
    private View line1;
    private View line2;
    private View imageTop;
    private View imageBottom;
    private IWBAPI weiboApi;
    private ShareProContent shareContent;
    private ShareLoadingDialog loadingDialog;

    /**
     * Set in showContent once an image is on screen, or in onCreate for
     * single_platform_share_image_normal; it selects the image branch of every platform share and
     * the dark background colour.
     */
    private boolean isImageShare = false;
    /**
     * Set by prepareShare; when the exit animation ends, a new instance is launched with the same
     * content instead of only closing.
     */
    private boolean reopenAfterClose = false;
    /**
     * Kept in a field so that onActivityResult can hand QQ's returned intent to the same listener
     * that started the share.
     */
    private com.tencent.tauth.IUiListener qqListener = null;
    /**
     * Set only for permission result 6; it makes the result receiver call finish() at once instead
     * of playing the exit animation.
     */
    private boolean finishOnResult = false;

    private void appendPlatformParam(ShareProContent content, String platform) {
        if (!TextUtils.isEmpty(content.url)) {
            if (content.url.contains("?") && content.url.contains("from_share_platform=")) {
                // The pattern matches the parameter name and its value up to the next ampersand or
                // the end, so other parameters survive the swap.
                content.url = content.url.replaceAll("(from_share_platform=[^&]*)", "from_share_platform=" + platform);
            } else if (content.url.contains("?")) {
                content.url += "&from_share_platform=" + platform;
            } else {
                content.url += "?from_share_platform=" + platform;
            }
        }
    }

    /**
     * 收集ShareProActivity返回的结果，统一回调给上层
     */
    private ShareProResultReceiver resultReceiver = new ShareProResultReceiver() {
        // Maps the flags to a code, checking success first. succeed gives 0; otherwise a cancel
        // gives 2; otherwise isPermission false, which the platform shares send when the app is
        // not installed, gives 4; anything else gives 1. For example, a tap outside the sheet
        // sends succeed=false and canceled=true, giving 2, and a missing WeChat sends
        // permission=false, giving 4.
        @Override
        public void onShareResult(boolean succeed, boolean isCanceled, boolean isPermission, String packageName, String message, boolean result) {
            int code = 1;
            if (succeed) {
                code = 0;
            } else if (isCanceled) {
                code = 2;
            } else if (!isPermission) {
                code = 4;
            }
            // Only a null message falls back to the generic success or failure string. An empty
            // string is kept, so cancellations report no text.
            if (message == null) {
                message = succeed ?
                        getResources().getString(R.string.share_success) :
                        getResources().getString(R.string.share_failed);
            }
            ShareResult shareResult = ShareResult.create();
            // When onCreate got no content, the result carries only the defaults from
            // ShareResult.create.
            if (shareContent != null) {
                shareResult.title = shareContent.title;
                shareResult.platform = packageName;
                shareResult.platformTag = shareContent.platformTag;
                shareResult.callbackTag = shareContent.callbackTag;
            }

            // The caller's callback fires only when the result flag is set, and it is the newest
            // one queued by launch.
            if (result && peekResultCallback() != null) {
                peekResultCallback().onResult(code, shareResult, message);
            }

            // Any result that reaches this receiver ends the activity. onBackPressed goes through
            // animateOut, which may relaunch the sheet when reopenAfterClose is set.
            if (finishOnResult) {
                finish();
            } else {
                ShareProActivity.this.onBackPressed();
            }
        }
    };

    /**
     * 根据权限回调结果，决定下一步操作
     */
    private void handlePermissionResult(int result) {
        // 权限被拒绝时返回结果
        if (result == 2 ||
                result == 5 ||
                result == 6) {

            // Reached only for results 2, 5 and 6; any other value leaves the sheet open. Only 6
            // sets the flag, so that result closes the activity at once, while 2 and 5 let it
            // animate out.
            finishOnResult = (result == 6);

            // Reported as a cancellation with the permission flag true, so the receiver maps it to
            // code 2; the last argument carries finishOnResult.
            ShareProResultReceiver.broadcastResult(
                    this, false, true, true,
                    "UNKNOWN",
                    getString(R.string.deny_permission_for_share_image_tips),
                    finishOnResult
            );
        }
    }

    /**
     * 判断相应路径下，文件是否存在且是一个完整的文件
     *
     * @param filePath 文件路径
     */
    private boolean isExistingFile(String filePath) {
        // A null path counts as missing, and a directory fails isFile, so only an existing regular
        // file passes.
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * 存储前检查权限
     *
     * @param context 保存图片用的context
     * @param bitmap  待保存的图片
     */
    private void saveImageWithPermission(final Context context, final Bitmap bitmap) {
        // If WRITE_EXTERNAL_STORAGE is already granted, the bitmap is saved immediately. Otherwise
        // permission is requested with the prompt, continue and cancel texts, and saving waits for
        // onGranted.
        if (PermissionHelper.hasPermission(
                self(),
                getPackageName(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            saveToAlbum(context, bitmap);
        } else {
            // Each event is first forwarded to the caller's newest permission callback and then
            // handled here. onResult may close the sheet through handlePermissionResult, and
            // onGranted saves with the captured context and bitmap.
            PermissionRequestCallback permissionCallback = new PermissionRequestCallback() {
                @Override
                public void onResult(int result) {
                    if (peekPermissionCallback() != null) {
                        peekPermissionCallback().onResult(result);
                    }

                    handlePermissionResult(result);
                }

                @Override
                public void onGranted() {
                    if (peekPermissionCallback() != null) {
                        peekPermissionCallback().onGranted();
                    }

                    saveToAlbum(context, bitmap);
                }

                @Override
                public void onCancel() {
                    if (peekPermissionCallback() != null) {
                        peekPermissionCallback().onCancel();
                    }
                }

                @Override
                public void onDenied() {
                    if (peekPermissionCallback() != null) {
                        peekPermissionCallback().onDenied();
                    }
                }
            };
            PermissionHelper.requestPermission(
                    self(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    permissionCallback,
                    getString(R.string.external_storage_permission_request, AppUtils2.getAppName(self())),
                    getString(R.string.share_carry_on),
                    getString(R.string.share_cancel)
            );
        }
    }

    private void copyLink(ShareProContent shareContent) {
        // Copies the url after appendPlatformParam has tagged it. It then reports success with the
        // copy hint as the message, and the receiver closes the sheet.
        AppUtils2.copyToClipboard(getApplicationContext(), shareContent.url);
        ShareProResultReceiver.sendResult(
                self(),
                true,
                false,
                true,
                "COPY_LINK",
                getString(R.string.url_copy_hint)
        );
    }

    private void bindViews() {
        // Must run after setContentView, because every later method uses these fields without null
        // checks.
        rootView = findViewById(R.id.root);
        bottomContainer = findViewById(R.id.bottom_container);
        container1 = findViewById(R.id.container1);
        container2 = findViewById(R.id.container2);
        cancelView = findViewById(R.id.cancel);
        closeView = findViewById(R.id.close);
        savePicView = findViewById(R.id.save_pic);
        imageView = findViewById(R.id.image);
        imageContainer = findViewById(R.id.image_container);
        fgGradient = findViewById(R.id.fg_gradient);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        imageTop = findViewById(R.id.image_top);
        imageBottom = findViewById(R.id.image_bottom);
    }

    /**
     * The four peek methods return null both for an empty queue and for a null entry queued by
     * launch, so each caller checks before use.
     */
    private ImageProvider<?> peekImageProvider() {
        return imageProviders.peekLast();
    }

    private PermissionRequestCallback peekPermissionCallback() {
        return permissionCallbacks.peekLast();
    }

    private ShareCallback peekShareCallback() {
        return shareCallbacks.peekLast();
    }

    private ShareResultCallback peekResultCallback() {
        return resultCallbacks.peekLast();
    }

    private void dismissLoading() {
        // The dialog is created lazily in showLoading, so it may still be null here, for example
        // from onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void addUrlPlatforms() {
        // One LayoutParams instance with an 8 dp right margin is shared by every button added to
        // container2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dpToPx(self(), 8);
        // Only COPY_LINK, REFRESH and IMAGE_SHARE entries produce buttons. Any other entry in
        // urlList, such as SAVE_ALBUM, which showContent reads, is skipped because platformView
        // stays null.
        for (final String platform : shareContent.urlList) {
            View platformView = null;
            switch (platform) {
                case "COPY_LINK"://复制链接
                    platformView = createPlatformView(R.string.copy_link, R.drawable.ic_share_link, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            appendPlatformParam(shareContent, platform);
                            copyLink(shareContent);
                            notifyShareCallback(shareContent, platform);
                        }
                    });
                    break;
                case "REFRESH"://刷新
                    platformView = createPlatformView(R.string.refresh, R.drawable.ic_share_web_refresh, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            // Refresh does no work here. It notifies the share callback and
                            // reports a success with the refresh_now message, and that result
                            // closes the sheet.
                            notifyShareCallback(shareContent, platform);
                            ShareProResultReceiver.sendResult(
                                    self(),
                                    true,
                                    false,
                                    true,
                                    platform,
                                    getString(R.string.refresh_now)
                            );
                        }
                    });
                    break;
                case "IMAGE_SHARE"://生成分享长图
                    platformView = createPlatformView(R.string.share_pic, R.drawable.ic_share_icon_generatepicture, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            notifyShareCallback(shareContent, platform);
                            // The shareType is rewritten before prepareShare so that it takes the
                            // image-generation branch. The relaunched instance then carries the
                            // new type in its intent and shows the generated image.
                            shareContent.shareType = "multi_platform_share_image_normal";
                            prepareShare();
                        }
                    });
                    break;
            }
            if (platformView != null) {
                container2.addView(platformView, params);
            }
        }
    }

    private void addPlatformButtons() {
        // Entries of imagePaths are treated as platform names. The five known ones add buttons to
        // container1 in list order, and unknown ones add nothing.
        for (final String platform : shareContent.imagePaths) {
            View platformView = null;
            switch (platform) {
                case "WECHAT_FRIENDS":
                    platformView = createPlatformView(R.string.wechat, R.drawable.ic_share_wechat, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            // Each click follows the same order: tag the url, start the share,
                            // whose work continues in a background task, then notify the share
                            // callback.
                            appendPlatformParam(shareContent, platform);
                            shareToWeChat(shareContent, platform);
                            notifyShareCallback(shareContent, platform);
                        }
                    });
                    break;
                case "WECHAT_TIMELINE":
                    platformView = createPlatformView(R.string.wechat_timeline, R.drawable.ic_share_moments, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            appendPlatformParam(shareContent, platform);
                            shareToWeChat(shareContent, platform);
                            notifyShareCallback(shareContent, platform);
                        }
                    });
                    break;
                case "QQ_FRIENDS":
                    platformView = createPlatformView(R.string.qq, R.drawable.ic_share_qq, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            appendPlatformParam(shareContent, platform);
                            shareToQq(shareContent, platform);
                            notifyShareCallback(shareContent, platform);
                        }
                    });
                    break;
                case "QQ_ZONE":
                    platformView = createPlatformView(R.string.qq_zone, R.drawable.ic_share_qqzone, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            appendPlatformParam(shareContent, platform);
                            shareToQq(shareContent, platform);
                            notifyShareCallback(shareContent, platform);
                        }
                    });
                    break;
                case "SINA_WEIBO":
                    platformView = createPlatformView(R.string.weibo, R.drawable.ic_share_weibo, new ThrottledClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            appendPlatformParam(shareContent, platform);
                            shareToWeibo(shareContent, platform);
                            notifyShareCallback(shareContent, platform);
                        }
                    });
                    break;
            }
            if (platformView != null) {
                // Unlike addUrlPlatforms, each button here gets its own LayoutParams with the same
                // 8 dp right margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtils.dpToPx(self(), 8);
                container1.addView(platformView, params);
            }
        }
    }

    private void showContent() {
        // The two image types show a bitmap above the buttons. The other types show the text-style
        // sheet with a cancel button and divider lines.
        if (shareContent.shareType.equals("multi_platform_share_image_normal") ||
                shareContent.shareType.equals("multi_platform_share_image_screenshots")) {
            final Bitmap image;
            // 分享长图
            if (shareContent.shareType.equals("multi_platform_share_image_normal")) {
                // The normal long image comes from the newest image provider, which is asked for
                // its SAVE_ALBUM variant. After a relaunch from prepareShare, that provider is the
                // generated image.
                image = (peekImageProvider() != null)
                        ? peekImageProvider().getImage("SAVE_ALBUM") : null;
            } else {
                // 分享截图
                image = d.h.a.b.d.h().o(shareContent.imageUri.toString());
            }
            // Without a bitmap the sheet is never shown. A failure result with
            // image_generation_failed is sent instead, and the receiver closes the activity.
            if (image == null) {
                ShareProResultReceiver.sendResult(
                        self(),
                        false,
                        false,
                        true,
                        "UNKNOWN",
                        getString(R.string.image_generation_failed)
                );
                return;
            }

            // Set here so that later platform clicks take their image branch and animateIn uses
            // the dark background.
            isImageShare = true;
            // The save button appears only when urlList contains SAVE_ALBUM, even though that
            // entry adds no button of its own.
            savePicView.setVisibility(shareContent.urlList.contains("SAVE_ALBUM")
                    ? View.VISIBLE : View.GONE);
            closeView.setVisibility(View.VISIBLE);
            fgGradient.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
            // The listener keeps the bitmap loaded above, so the save writes the same image that
            // is on screen.
            savePicView.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    saveImageWithPermission(v.getContext(), image);
                }
            });
        } else {
            cancelView.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }

        // The url buttons are added only for the two url types, so image sheets never get the
        // copy-link, refresh or long-image buttons.
        bottomContainer.setVisibility(View.VISIBLE);
        addPlatformButtons();

        if (shareContent.shareType.equals("multi_platform_share_image_url") ||
                shareContent.shareType.equals("multi_platform_share_url")) {
            addUrlPlatforms();
        }

        // 确保在bottomContainer显示后再使用动画
        bottomContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it run once. Heights are measured by now,
                // which adjustImagePadding and the start offsets in animateIn need. Returning
                // false drops this frame, so the views are not drawn in their final place before
                // the slide-in starts.
                bottomContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                adjustImagePadding();
                animateIn();
                return false;
            }
        });
    }

    private View createPlatformView(int textRes, int drawableRes, ThrottledClickListener clickListener) {
        // container1 is passed only to supply layout parameters; attachToRoot is false because the
        // caller adds the view to container1 or container2. The cast needs a LinearLayout root in
        // item_share_platform.
        LinearLayout platformView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.item_share_platform, container1, false);

        platformView.setOnClickListener(clickListener);

        TextView text = platformView.findViewById(R.id.text);
        text.setText(textRes);
        // Text size, text colour and a transparent background are applied in code to every
        // platform button.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setTextColor(getResources().getColor(R.color.item_share_text));

        ImageView icon = platformView.findViewById(R.id.icon);
        icon.setImageResource(drawableRes);

        platformView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        return platformView;
    }

    private void notifyShareCallback(ShareProContent content, String platform) {
        // Reports which platform was tapped, not whether the share succeeded. A new ShareResult is
        // built from the content's title and tags and given to the newest share callback.
        if (peekShareCallback() != null) {
            peekShareCallback().onShare(new ShareResult(content.title, platform, content.platformTag, content.callbackTag));
        }
    }

    private void saveToAlbum(Context context, Bitmap image) {
        // The file name is the current time in milliseconds. The SAVE_ALBUM share callback fires
        // before the save; the outcome is then reported with save_success or save_failed, and the
        // receiver closes the sheet.
        String filename = String.valueOf(System.currentTimeMillis());
        notifyShareCallback(shareContent, "SAVE_ALBUM");
        boolean saveSuccess = ImageUtils.saveToAlbum(context, image, filename);
        int saveMsg = saveSuccess ? R.string.save_success : R.string.save_failed;
        ShareProResultReceiver.sendResult(
                self(),
                saveSuccess,
                false,
                true,
                "SAVE_ALBUM",
                getString(saveMsg)
        );
    }

    private void adjustImagePadding() {
        // Only image sheets have spacers to size.
        if (!isImageShare) {
            return;
        }
        // Centres the image in the space above the buttons by giving the top and bottom spacers
        // equal heights. With a 2000 px root, 600 px of buttons and a 1000 px image, the space is
        // 1400 px and each spacer gets 200 px; a 401 px gap also gives 200 each through integer
        // division. An image as tall as the space or taller leaves the spacers unchanged.
        int contentHeight = rootView.getHeight() - bottomContainer.getHeight();
        int imageHeight = imageView.getHeight();
        if (imageHeight < contentHeight) {
            ViewGroup.LayoutParams params1 = imageTop.getLayoutParams();
            params1.height = (contentHeight - imageHeight) / 2;
            imageTop.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = imageBottom.getLayoutParams();
            params2.height = params1.height;
            imageBottom.setLayoutParams(params2);
        }
    }

    private void showContentWithStatusBar() {
        showContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A status bar colour of 0 is fully transparent, and animateIn then fades it with the
            // root background. onCreate uses this only for the two multi-platform image types.
            getWindow().setStatusBarColor(0);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void shareToQq(final ShareProContent content, final String platform) {
        // A new Tencent instance is created on every QQ share. Its third argument is the file
        // provider authority, packageName plus ".auth.fileprovider".
        final com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance(
                ShareAppIds.qqAppId,
                getApplicationContext(),
                getPackageName() + ".auth.fileprovider"
        );
        // When the instance's f check fails, a result with the permission flag false is sent,
        // which the receiver maps to code 4 with the QQ-not-installed message.
        if (!tencent.f(self())) {
            ShareProResultReceiver.sendResult(
                    self(),
                    false,
                    false,
                    false,
                    platform,
                    getString(R.string.share_qq_not_installed)
            );
            return;
        }

        // Cancel, complete and error each send a result that ends the activity, and onWarning does
        // nothing. The error text joins the SDK's code, detail and message.
        qqListener = new com.tencent.tauth.IUiListener() {
            @Override
            public void onCancel() {
                ShareProResultReceiver.sendResult(
                        self(),
                        false,
                        true,
                        true,
                        platform,
                        null
                );
            }

            @Override
            public void onComplete(Object response) {
                ShareProResultReceiver.sendResult(
                        self(),
                        true,
                        false,
                        true,
                        platform,
                        null
                );
            }

            @Override
            public void onError(com.tencent.tauth.UiError uiError) {
                ShareProResultReceiver.sendResult(
                        self(),
                        false,
                        false,
                        true,
                        platform,
                        "errorCode(" + uiError.errorCode + "), (errorDetail" + uiError.errorDetail +
                                "), (errorMessage" + uiError.errorMessage + ")"
                );
            }

            @Override
            public void onWarning(int code) {

            }
        };

        // SERIAL_EXECUTOR runs these share tasks one at a time in submission order. The loading
        // dialog covers the background work and is dismissed in onPostExecute whichever way the
        // task ends.
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Bundle doInBackground(Void... voids) {
                Bundle params = new Bundle();

                // An image share sends req_type 5 with a local file path. Screenshots use the path
                // behind imageUri; generated images come from the newest provider for this
                // platform and are first written to the cache. A missing provider, bitmap or file
                // makes the task return null.
                if (isImageShare) {
                    params.putInt("req_type", 5);
                    String file;
                    if (content.shareType.equals("multi_platform_share_image_screenshots")) {
                        file = ImageUtils.getPathFromUri(self(), content.imageUri);
                    } else {
                        if (peekImageProvider() == null) {
                            return null;
                        }
                        Bitmap image = peekImageProvider().getImage(platform);
                        if (image == null) {
                            return null;
                        }
                        file = ImageUtils.saveToCache(self(), image);
                    }
                    // 判断下file是否存在以及是不是一个文件
                    if (!isExistingFile(file)) {
                        return null;
                    }

                    params.putString("imageLocalUrl", file);
                } else {
                    // A link share sends req_type 1. The summary gains the hashtag only for
                    // platforms listed in mentionList, and content.packageName is passed as
                    // imageUrl.
                    params.putInt("req_type", 1);
                    params.putString("title", content.text);
                    if (content.mentionList.contains(platform)) {
                        params.putString("summary",
                                content.imageDescription + content.hashtag);
                    } else {
                        params.putString("summary", content.imageDescription);
                    }
                    params.putString("targetUrl", content.url);
                    params.putString("imageUrl", content.packageName);
                }

                // cflag is 2 for QQ_FRIENDS and 1 for QQ_ZONE; any other platform name sends no
                // cflag.
                if ("QQ_FRIENDS".equals(platform)) {
                    params.putInt("cflag", 2);
                } else if ("QQ_ZONE".equals(platform)) {
                    params.putInt("cflag", 1);
                }

                return params;
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                super.onPostExecute(bundle);

                // A null bundle is reported as image_generation_failed. Otherwise the bundle and
                // the stored listener go to the instance's i method, and the outcome arrives
                // through that listener.
                if (bundle != null) {
                    tencent.i(self(), bundle, qqListener);
                } else {
                    ShareProResultReceiver.sendResult(
                            self(),
                            false,
                            false,
                            true,
                            platform,
                            getString(R.string.image_generation_failed)
                    );
                }

                dismissLoading();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void shareToWeChat(final ShareProContent content, final String platform) {
        // registerApp uses the same app id the API was created with, and it runs again on every
        // WeChat share.
        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), ShareAppIds.wechatAppId, true);
        api.registerApp(ShareAppIds.wechatAppId);
        // A missing WeChat is reported with the permission flag false, so the receiver gives code
        // 4.
        if (!api.isWXAppInstalled()) {
            ShareProResultReceiver.sendResult(
                    self(),
                    false,
                    false,
                    false,
                    platform,
                    getString(R.string.share_wechat_not_installed)
            );
            return;
        }

        // Image shares on Android 7.0 (API 24) and later pass a content uri from ShareFileUris
        // instead of a raw path. Those shares are refused with the version-too-low message when
        // getWXAppSupportAPI is below 654314752; link shares and older Android versions skip this
        // check.
        final boolean canUseFileProvider = isImageShare && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (canUseFileProvider && api.getWXAppSupportAPI() < 654314752) {
            ShareProResultReceiver.sendResult(
                    self(),
                    false,
                    false,
                    true,
                    platform,
                    getString(R.string.share_wechat_version_too_low)
            );
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                WXMediaMessage msg = new WXMediaMessage();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id joins the current time in milliseconds with the platform, for
                // example "<millis>_WECHAT_TIMELINE".
                req.transaction = System.currentTimeMillis() + "_" + platform;
                req.message = msg;

                // A link share carries the page url, the text as title, and the description with
                // the hashtag only for platforms in mentionList. It also needs a thumbnail
                // obtained from content.packageName with a 150 by 150 size, and a null thumbnail
                // ends the task with false.
                if (!isImageShare) {
                    WXWebpageObject webPageObj = new WXWebpageObject(content.url);
                    msg.title = content.text;
                    if (content.mentionList.contains(platform)) {
                        msg.description = content.imageDescription + content.hashtag;
                    } else {
                        msg.description = content.imageDescription;
                    }
                    Bitmap bitmap = d.h.a.b.d.h().p(content.packageName, new d.h.a.b.j.e(150, 150));
                    if (bitmap == null) {
                        return false;
                    }
                    msg.thumbData = ImageUtils.bitmapToBytes(bitmap, 32, true);
                    msg.mediaObject = webPageObj;
                } else {
                    String file;
                    WXImageObject imageObject = new WXImageObject();

                    // Screenshots use the file behind imageUri. Generated images are fetched from
                    // the newest provider for this platform and written to the cache. A missing
                    // provider, bitmap or file returns false.
                    if (content.shareType.equals("multi_platform_share_image_screenshots")) {
                        file = ImageUtils.getPathFromUri(self(), content.imageUri);
                    } else {
                        if (peekImageProvider() == null) {
                            return false;
                        }
                        Bitmap image = peekImageProvider().getImage(platform);
                        if (image == null) {
                            return false;
                        }
                        file = ImageUtils.saveToCache(self(), image);
                    }

                    if (!isExistingFile(file)) {
                        return false;
                    }

                    int thumbnailWidth = 150;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the image size, not its pixels, and the
                    // thumbnail height keeps the aspect ratio at 150 px wide. A 1080 by 4320 image
                    // gives 4320 * 150 / 1080 = 600; multiplying before dividing keeps integer
                    // precision.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file, options);
                    int thumbnailHeight = options.outHeight * thumbnailWidth / options.outWidth;
                    Bitmap thumbnail = d.h.a.b.d.h().p(
                            "file://" + file,
                            new d.h.a.b.j.e(thumbnailWidth, thumbnailHeight)
                    );
                    if (thumbnail == null) {
                        return false;
                    }

                    // The content uri is used exactly when the version check above applied;
                    // otherwise the plain file path is sent.
                    if (canUseFileProvider) {
                        String path = ShareFileUris.getFileUri(
                                ShareProActivity.this,
                                new File(file)
                        );
                        imageObject.setImagePath(path);
                    } else {
                        imageObject.setImagePath(file);
                    }

                    msg.thumbData = ImageUtils.bitmapToBytes(thumbnail, 32, true);
                    msg.mediaObject = imageObject;
                }

                // Only these two platform names set a scene. The request is then sent, and the
                // boolean from sendReq becomes the task result.
                if ("WECHAT_FRIENDS".equals(platform)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if ("WECHAT_TIMELINE".equals(platform)) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }

                return api.sendReq(req);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // A false result, whether from preparing the message or from sendReq, is reported
                // as image_generation_failed. A true result sends nothing here, and the sheet
                // stays open.
                if (!result) {
                    ShareProResultReceiver.sendResult(
                            self(),
                            false,
                            false,
                            true,
                            platform,
                            getString(R.string.image_generation_failed)
                    );
                }

                dismissLoading();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void shareToWeibo(final ShareProContent content, final String platform) {
        // The Weibo API is created once per activity and kept, and its presence makes
        // onActivityResult hand returned intents to it. registerApp runs again on each share with
        // a new AuthInfo.
        if (weiboApi == null) {
            weiboApi = WBAPIFactory.createWBAPI(ShareProActivity.this);
        }

        AuthInfo authInfo = new AuthInfo(self(), ShareAppIds.weiboAppKey, ShareAppIds.weiboRedirectUrl, "");
        weiboApi.registerApp(getApplicationContext(), authInfo);

        // A missing Weibo app is reported with the permission flag false, so the receiver gives
        // code 4.
        if (!weiboApi.isWBAppInstalled()) {
            ShareProResultReceiver.sendResult(
                    self(),
                    false,
                    false,
                    false,
                    platform,
                    getString(R.string.share_weibo_not_installed)
            );
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                WebpageObject mediaObject = new WebpageObject();
                WeiboMultiMessage message = new WeiboMultiMessage();

                message.textObject = new TextObject();
                message.textObject.text = content.imageDescription;
                // The final text is the image description, with the hashtag appended only for
                // platforms in mentionList.
                if (content.mentionList.contains(platform)) {
                    message.textObject.text = content.imageDescription + content.hashtag;
                } else {
                    message.textObject.text = content.imageDescription;
                }

                // For an image share, the bitmap comes from the newest provider or, for
                // screenshots, from the file behind imageUri. It is attached as image data and
                // also encoded as the thumbnail. A missing provider, bitmap or path ends the task
                // with false.
                if (isImageShare) {
                    Bitmap image;
                    // 分享长图
                    if (!content.shareType.equals("multi_platform_share_image_screenshots")) {
                        if (peekImageProvider() == null) {
                            return false;
                        }
                        image = peekImageProvider().getImage(platform);
                        if (image == null) {
                            return false;
                        }
                    } else {
                        // 分享截图
                        String file = ImageUtils.getPathFromUri(self(), content.imageUri);
                        if (file == null) {
                            return false;
                        }
                        image = d.h.a.b.d.h().o("file://" + file);
                    }

                    message.imageObject = new ImageObject();
                    message.imageObject.setImageData(image);
                    mediaObject.thumbData = ImageUtils.bitmapToBytes(image, 32, true);
                } else {
                    // 分享网页
                    Bitmap image = d.h.a.b.d.h().p(content.packageName, new d.h.a.b.j.e(150, 150));
                    // A link share uses a thumbnail obtained from content.packageName at 150 by
                    // 150, and the text as title.
                    mediaObject.thumbData = ImageUtils.bitmapToBytes(image, 32, true);
                    mediaObject.title = content.text;
                }

                // Both kinds set the share url as actionUrl.
                mediaObject.actionUrl = content.url;
                message.mediaObject = mediaObject;
                weiboApi.shareMessage(message, false);

                // Once shareMessage is called the task reports true. The outcome arrives later
                // through onActivityResult and the Weibo callback there.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (!result) {
                    ShareProResultReceiver.sendResult(
                            self(),
                            false,
                            false,
                            true,
                            platform,
                            getString(R.string.image_generation_failed)
                    );
                }

                dismissLoading();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void showLoading() {
        // No dialog is shown once the activity is finishing. The dialog is created lazily and
        // reused, and show is skipped when it is already visible, so overlapping tasks share one
        // dialog.
        if (isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new ShareLoadingDialog(ShareProActivity.this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 启动分享页面，各回调入队，在onDestroy中出队
     */
    static void launch(
            Context context,
            ShareProContent shareContent,
            ImageProvider<?> imageProvider,
            ShareResultCallback resultCallback,
            ShareCallback shareCallback,
            PermissionRequestCallback permissionCallback
    ) {
        // NEW_TASK allows starting from a context that is not an Activity. CLEAR_TOP clears
        // activities above an existing instance in the task. NO_ANIMATION and
        // overridePendingTransition(0, 0) remove the system transition, because the sheet animates
        // itself.
        Intent intent = new Intent(context, ShareProActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_content", shareContent);
        // Entries are appended even when null so the four queues stay aligned. onDestroy removes
        // one entry from each queue per destroyed instance.
        imageProviders.add(imageProvider);
        resultCallbacks.add(resultCallback);
        shareCallbacks.add(shareCallback);
        permissionCallbacks.add(permissionCallback);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    private void animateIn() {
        // Fades the root and, on Lollipop and later, the status bar from transparent to the dark
        // background for images or the light one otherwise, over 300 ms. At the same time the
        // sheet slides up by its own height.
        ValueAnimator animator = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this,
                        isImageShare ? R.color.bottom_dialog_background_dark : R.color.bottom_dialog_background_light
                ));
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                rootView.setBackgroundColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(color);
                }
            }
        });
        animator.start();

        // These start offsets need measured heights, which is why animateIn is called from the
        // pre-draw listener. The image starts with its top at the root's bottom edge, offset by
        // root height minus its top, and the gradient starts below the lowered sheet by its own
        // height.
        bottomContainer.setTranslationY(bottomContainer.getHeight());
        bottomContainer.animate()
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .setDuration(300)
                .start();

        if (imageView.getVisibility() == View.VISIBLE) {
            imageContainer.setTranslationY(rootView.getHeight() - imageContainer.getTop());
            imageContainer.setTranslationX(0);
            imageContainer.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(0)
                    .setDuration(300)
                    .start();
        }

        if (fgGradient.getVisibility() == View.VISIBLE) {
            fgGradient.setTranslationY(bottomContainer.getHeight() + fgGradient.getHeight());
            fgGradient.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(0)
                    .setDuration(300)
                    .start();
        }
    }

    private void animateOut(final ImageProvider<?> imageProvider) {
        // The colour fade back to transparent takes 500 ms while the slides take 300 ms, so finish
        // in onAnimationEnd runs after every view has left the screen.
        ValueAnimator animator = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(this,
                        isImageShare ? R.color.bottom_dialog_background_dark : R.color.bottom_dialog_background_light
                ),
                ContextCompat.getColor(this, R.color.transparent));
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                rootView.setBackgroundColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(color);
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish is called before launch, but onDestroy runs later, so the queues still
                // hold this instance's entries and peekLast hands the same callbacks to the new
                // instance. The provider is the argument: the generated image from prepareShare,
                // or null after a back press.
                finish();
                if (reopenAfterClose) {
                    launch(
                            self(),
                            shareContent,
                            imageProvider,
                            peekResultCallback(),
                            peekShareCallback(),
                            peekPermissionCallback()
                    );
                }
            }
        });
        animator.start();

        bottomContainer.animate()
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(bottomContainer.getHeight())
                .setDuration(300)
                .start();

        if (imageView.getVisibility() == View.VISIBLE) {
            imageContainer.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(rootView.getHeight() - imageContainer.getTop())
                    .setDuration(300)
                    .start();
        }

        // The close button fades out instead of sliding.
        if (closeView.getVisibility() == View.VISIBLE) {
            closeView.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(0)
                    .setDuration(300)
                    .start();
        }

        if (fgGradient.getVisibility() == View.VISIBLE) {
            fgGradient.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(bottomContainer.getHeight() + fgGradient.getHeight())
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * The two normal image types go through image generation. Every other type reopens the sheet
     * through the exit animation with a null image provider.
     */
    public void prepareShare() {
        // 平台分享分为：生成图片、分享链接
        if (shareContent.shareType.equals("multi_platform_share_image_normal") ||
                shareContent.shareType.equals("single_platform_share_image_normal")) {

            ImageGenerationCallback<GeneratedImage> listener = new ImageGenerationCallback<GeneratedImage>() {
                @Override
                public void onSuccess(GeneratedImage imageResult) {
                    // The image generated by ImageGenerationTask is passed as the ImageProvider for the
                    // relaunched instance. That instance therefore shows the generated long image
                    // rather than asking the caller's provider again.
                    reopenAfterClose = true;
                    animateOut(imageResult);
                }

                @Override
                public void onFailure() {
                    // On failure, code 1 is reported to the caller directly with an empty
                    // ShareResult. The sheet then closes without reopening, because
                    // reopenAfterClose is not set on this path.
                    if (peekResultCallback() != null) {
                        peekResultCallback().onResult(
                                1,
                                ShareResult.create(),
                                self().getString(R.string.image_generation_failed)
                        );
                    }
                    onBackPressed();
                }
            };
            // The request is built from shareContent as it stands, including the shareType set by
            // the long-image button.
            new ImageGenerationTask(ShareProActivity.this, listener).executeOnExecutor(
                    AsyncTask.SERIAL_EXECUTOR,
                    ImageGenRequest.from(shareContent)
            );
        } else {
            reopenAfterClose = true;
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Suppresses the exit transition on every close path, matching the zero transitions used
        // when launching.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While weiboApi exists, returned intents go to the Weibo handler. Otherwise QQ's listener
        // receives them when one is set and accepts them, and the superclass handles the rest.
        if (weiboApi != null) {
            weiboApi.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    ShareProResultReceiver.sendResult(
                            self(),
                            true,
                            false,
                            true,
                            "SINA_WEIBO",
                            getString(R.string.share_success)
                    );
                }

                @Override
                public void onError(UiError uiError) {
                    ShareProResultReceiver.sendResult(
                            self(),
                            false,
                            false,
                            true,
                            "SINA_WEIBO",
                            getString(R.string.share_failed)
                    );
                }

                @Override
                public void onCancel() {
                    // The empty message is kept as is by the receiver, so a Weibo cancellation
                    // reports code 2 with no text.
                    ShareProResultReceiver.sendResult(
                            self(),
                            false,
                            true,
                            true,
                            "SINA_WEIBO",
                            ""
                    );
                }
            });
        } else if (qqListener != null && com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)) {
            // 结果已交给QQ回调处理
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never uses the default behaviour. It always plays the exit animation, which
        // finishes the activity and relaunches it when reopenAfterClose is set.
        animateOut(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pro);

        bindViews();

        shareContent = getIntent().getParcelableExtra("share_content");

        // Registered before validation so that the param_error result sent just below still
        // reaches the receiver, which then closes the activity.
        ShareProResultReceiver.registerReceiver(getApplicationContext(), resultReceiver);

        if (shareContent == null || !shareContent.isValid()) {
            ShareProResultReceiver.sendResult(
                    self(),
                    false,
                    false,
                    true,
                    "UNKNOWN",
                    getString(R.string.param_error)
            );
            return;
        }

        // One listener serves the cancel button, the close button and taps on the root. It reports
        // a cancellation, which gives code 2, and the receiver then animates the sheet out.
        ThrottledClickListener clickListener = new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                ShareProResultReceiver.sendResult(
                        v.getContext(),
                        false,
                        true,
                        true,
                        "UNKNOWN",
                        ""
                );
            }
        };
        cancelView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);

        boolean isParamValid = true;
        // Multi-platform image types show the sheet with a transparent status bar, and
        // multi-platform url types show it without. Single-platform types share straight to the
        // first entry of imagePaths without showing any buttons. Any other type is a parameter
        // error.
        switch (shareContent.shareType) {
            case "multi_platform_share_image_normal":
            case "multi_platform_share_image_screenshots":
                showContentWithStatusBar();
                break;
            case "single_platform_share_image_normal":
            case "single_platform_share_url":
                // Set here for single-platform shares, because showContent, which sets it
                // otherwise, is not called on this path.
                isImageShare = shareContent.shareType.equals("single_platform_share_image_normal");
                final String platform = shareContent.imagePaths.get(0);
                switch (platform) {
                    case "WECHAT_FRIENDS":
                    case "WECHAT_TIMELINE":
                        shareToWeChat(shareContent, platform);
                        break;
                    case "QQ_FRIENDS":
                    case "QQ_ZONE":
                        shareToQq(shareContent, platform);
                        break;
                    case "SINA_WEIBO":
                        shareToWeibo(shareContent, platform);
                        break;
                }
                break;
            case "multi_platform_share_image_url":
            case "multi_platform_share_url":
                showContent();
                break;
            default:
                isParamValid = false;
        }

        if (!isParamValid) {
            ShareProResultReceiver.sendResult(
                    self(),
                    false,
                    false,
                    true,
                    "UNKNOWN",
                    getString(R.string.param_error)
            );
        }
    }

    @Override
    protected void onDestroy() {
        // pollFirst removes the oldest entry from each queue, which is this instance's when
        // instances are destroyed in launch order. The provider removed here is released.
        ImageProvider<?> provider = imageProviders.pollFirst();
        if (provider != null) {
            provider.release();
        }
        resultCallbacks.pollFirst();
        shareCallbacks.pollFirst();
        permissionCallbacks.pollFirst();
        dismissLoading();
        // Matches the registration in onCreate, so a finished instance no longer receives results.
        ShareProResultReceiver.unregisterReceiver(getApplicationContext(), resultReceiver);
        super.onDestroy();
    }

    /**
     * Gives anonymous listeners and tasks a short way to reach the activity, where a plain this
     * would name the inner object.
     */
    private ShareProActivity self() {
        return this;
    }
}
