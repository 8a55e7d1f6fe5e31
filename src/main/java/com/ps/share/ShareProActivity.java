/*
 * Shows a bottom share panel for a ShareProContent read from the launching intent, and sends the
 * content to QQ, WeChat, Weibo, the system chooser or an optional overseas handler loaded by
 * reflection. start() appends the image provider and callbacks to static lists, the getters read
 * the newest entry, and onDestroy removes the oldest. Share paths report through
 * ShareResultReceiver.sendResult, and the shareListener registered in onCreate turns each report
 * into a result code, passes it to the share callback and closes the panel. A WeChat outcome is
 * held in resultState and delivered from onResume instead. Payloads are built in AsyncTasks, some
 * on the serial executor and some on a shared single-thread executor.
 */
package com.ps.share;

import app.share.AppUtils2;
import com.netease.uurouter.utils.DensityUtils;
import app.share.ImageUtils;
import com.ps.share.utils.permission.PermissionHelper;
import com.ps.share.view.DebouncedClickListener;
import share.callback.ReportCallback;
import share.callback.ShareCallback;
import share.core.ShareAnimRes;
import share.core.ShareColorRes;
import share.core.ShareDrawableRes;
import share.core.ShareHandler;
import share.core.ShareIdRes;
import share.core.ShareLayoutRes;
import share.core.ShareResultReceiver;
import share.core.ShareStringRes;
import share.image.GeneratedImage;
import share.image.ImageProvider;
import share.qq.QqShareApi;
import share.qq.QqShareError;
import share.qq.QqShareListener;
import share.report.ImageGenRequest;
import share.report.ShareErrorCodes;
import share.task.ImageGenerationTask;
import share.task.ImageLoadCallback;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.ps.share.model.ShareProContent;
import com.ps.share.view.ShareLoadingDialog;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareProActivity extends AppCompatActivity {
    /**
     * Static lists are shared by every instance, so a relaunched panel sees what start() added.
     * start() appends, the getters peek at the last entry, and onDestroy polls the first. The four
     * lists are always changed together, so matching positions belong to the same launch.
     */
    private static final LinkedList<ShareCallback> shareCallbacks = new LinkedList<>();
    private static final LinkedList<ReportCallback> reportCallbacks = new LinkedList<>();
    private static final LinkedList<ImageProvider<?>> imageProviders = new LinkedList<>();
    private static final LinkedList<PermissionHelper.PermissionListener2> permissionCallbacks = new LinkedList<>();
    /**
     * A single worker thread runs the WeChat, system-share and image-generation tasks one after
     * another. It is also handed to the overseas handler for its own work.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private View rootView;
    private View bottomContainer;
    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private TextView cancelView;
    private View closeView;
    private View savePicView;
    private ImageView imageView;
    private View imageContainer;
    private View gradientView;
    private View topLineView;
    private View bottomLineView;
    private View imageTopView;
    private View imageBottomView;
    /**
     * Set by loadShareContent once a bitmap loads, or by onCreate for single-platform image
     * shares. It picks image or link payloads and the dark or light panel background.
     */
    private boolean imageMode = false;
    /**
     * Set only by shareImage. The exit animation reads it when it ends and, if true, starts a
     * fresh instance after finishing this one.
     */
    private boolean relaunchRequested = false;
    /**
     * Stays null unless reflection succeeds in loadOverseaSharer. While null, no Facebook or
     * Twitter button is created and activity results are not forwarded to it.
     */
    private ShareHandler overseaSharer;
    /**
     * Kept as a field so onActivityResult can pass the same listener to QqShareApi.handleResult
     * when QQ returns.
     */
    private QqShareListener qqCallback = null;
    private IWBAPI weiboApi;
    /**
     * Becomes true when the permission flow reports operation 6. After that, results close the
     * panel with a plain finish instead of the exit animation.
     */
    private boolean denyPermanently = false;
    private ShareProContent content;
    private ShareLoadingDialog loadingDialog;
    /**
     * The fields from here to notifyCaller hold the last result that shareListener received, so
     * onResume can replay it for a WeChat share.
     */
    private ShareErrorCodes shareResult;
    private String resultMessage;
    private int resultCode;
    private boolean notifyCaller;
    /**
     * 0 means no WeChat outcome is pending, 1 means sendReq returned true and 2 means it returned
     * false. While it is non-zero, shareListener leaves the exit to onResume, which resets it to
     * 0.
     */
    private int resultState = 0;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Used for the multi-platform image types. It loads the image, and the transparent status bar
     * lets the colour tween in animateIn show behind it.
     */
    private void setupWindow() {
        loadShareContent();
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @SuppressLint("StaticFieldLeak")
    private void shareQq(ShareProContent content, String platform) {
        // The FileProvider authority is the package name plus ".share.provider", the same
        // authority the WeChat and system paths use.
        QqShareApi qqApi = QqShareApi.create(ShareConfig.tencentOpenId, getApplicationContext(), getPackageName() + ".share.provider");
        // When QQ is missing, the report has confirmed set to false, which shareListener maps to
        // result code 3. That code reaches the share callback for any platform.
        if (!qqApi.isInstalled(getActivity())) {
            ShareResultReceiver.sendResult(getActivity(), false, false, false, platform, getString(ShareStringRes.share_library_qq_not_installed));
            return;
        }
        // Each QQ callback maps to one sendResult call. An error becomes a failure whose message
        // joins the code, detail and message text, completion becomes success, and cancel sets the
        // cancel flag. onStatus reports nothing.
        qqCallback = new QqShareListener() {
            @Override
            public void onStatus(int i) {
            }

            @Override
            public void onError(QqShareError errorMsg) {
                ShareResultReceiver.sendResult(getActivity(), false, false, true, platform, "errorCode(" + errorMsg.errorCode + "), (errorDetail" + errorMsg.errorDetail + "), (errorMessage" + errorMsg.errorMessage + ")");
            }

            @Override
            public void onComplete(Object response) {
                ShareResultReceiver.sendResult(getActivity(), true, false, true, platform, null);
            }

            @Override
            public void onCancel() {
                ShareResultReceiver.sendResult(getActivity(), false, true, true, platform, null);
            }
        };
        // Copying files and rendering bitmaps happen off the main thread. A null Bundle from
        // doInBackground is the single failure signal, and onPostExecute turns it into a
        // generation-failed report.
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... voids) {
                String sharePath;
                Bundle params = new Bundle();
                if (imageMode) {
                    // image share
                    params.putInt("req_type", 5);
                    // Screenshots are copied from imageUri into the cache. Other image types ask
                    // the provider for this platform's bitmap and save it in the provider's own
                    // format.
                    if (content.shareType.equals("multi_platform_share_image_screenshots")) {
                        sharePath = ImageUtils.copyUriToCache(getActivity(), content.imageUri);
                    } else {
                        if (getImageProvider() == null) {
                            return null;
                        }
                        Bitmap imageBitmap = getImageProvider().getPlatformBitmap(platform);
                        if (imageBitmap == null) {
                            return null;
                        }
                        sharePath = ImageUtils.saveToCache(getActivity(), imageBitmap, getImageProvider().getSaveFormat());
                    }
                    // A null path, a missing path or a path that is a directory all abort the
                    // share as a generation failure.
                    if (isInvalidFile(sharePath)) {
                        return null;
                    }
                    params.putString("imageLocalUrl", sharePath);
                } else {
                    // link share
                    params.putInt("req_type", 1);
                    params.putString("title", content.title);
                    // The suffix is added only for platforms listed in suffixPlatforms. For
                    // example, description "Hi" with suffix " #tag" becomes "Hi #tag" for a listed
                    // platform and stays "Hi" otherwise.
                    if (content.suffixPlatforms.contains(platform)) {
                        params.putString("summary", content.description + content.descriptionSuffix);
                    } else {
                        params.putString("summary", content.description);
                    }
                    params.putString("targetUrl", content.url);
                    params.putString("imageUrl", content.thumbUrl);
                }
                // Only these two platform names set cflag. Any other name sends the Bundle without
                // it.
                if ("QQ_FRIENDS".equals(platform)) {
                    params.putInt("cflag", 2);
                } else if ("QQ_ZONE".equals(platform)) {
                    params.putInt("cflag", 1);
                }
                return params;
            }

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected void onPostExecute(Bundle params) {
                super.onPostExecute(params);
                if (params != null) {
                    qqApi.share(getActivity(), params, qqCallback);
                } else {
                    ShareResultReceiver.sendResult(getActivity(), false, false, true, platform, getString(ShareStringRes.share_library_share_info_generation_failed));
                }
                dismissLoading();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void shareWechat(ShareProContent content, String platform) {
        // registerApp runs before the install check, so it runs on every WeChat attempt, including
        // one where the app turns out to be missing.
        IWXAPI wechatApi = WXAPIFactory.createWXAPI(getApplicationContext(), ShareConfig.wechatAppId, true);
        wechatApi.registerApp(ShareConfig.wechatAppId);
        if (!wechatApi.isWXAppInstalled()) {
            ShareResultReceiver.sendResult(getActivity(), false, false, false, platform, getString(ShareStringRes.share_library_wechat_not_installed));
            return;
        }
        boolean hasFileProvider = imageMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        // minimum WeChat API level for sharing through FileProvider URIs
        if (hasFileProvider && wechatApi.getWXAppSupportAPI() < 654314752) {
            ShareResultReceiver.sendResult(getActivity(), false, false, true, platform, getString(ShareStringRes.share_library_wechat_version_too_low));
            return;
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                WXMediaMessage mediaMessage = new WXMediaMessage();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is the current time in milliseconds, an underscore and the
                // platform, for example "123_WECHAT_FRIENDS". It tags this request as unique.
                req.transaction = System.currentTimeMillis() + "_" + platform;
                req.message = mediaMessage;
                if (!imageMode) {
                    WXWebpageObject webpageObject = new WXWebpageObject(content.url);
                    mediaMessage.mediaObject = webpageObject;
                    mediaMessage.title = content.title;
                    if (content.suffixPlatforms.contains(platform)) {
                        mediaMessage.description = content.description + content.descriptionSuffix;
                    } else {
                        mediaMessage.description = content.description;
                    }
                    // Link shares need a 150x150 thumbnail from thumbUrl, compressed through
                    // ImageUtils.compressToLimit with a limit of 32. If it doesn't load, the
                    // result is -1.
                    Bitmap bitmap = AppUtils2.loadBitmapSized(getApplicationContext(), content.thumbUrl, 150, 150);
                    if (bitmap == null) {
                        return -1;
                    }
                    mediaMessage.thumbData = ImageUtils.compressToLimit(bitmap, 32, false);
                } else {
                    WXImageObject imageObject = new WXImageObject();
                    String sharePath;
                    if (content.shareType.equals("multi_platform_share_image_screenshots")) {
                        sharePath = ImageUtils.copyUriToCache(getActivity(), content.imageUri);
                    } else {
                        if (getImageProvider() == null) {
                            return -1;
                        }
                        Bitmap bitmap = getImageProvider().getPlatformBitmap(platform);
                        if (bitmap == null) {
                            return -1;
                        }
                        sharePath = ImageUtils.saveToCache(getActivity(), bitmap, getImageProvider().getSaveFormat());
                    }
                    if (isInvalidFile(sharePath)) {
                        return -1;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(sharePath, options);
                    // Scales the height to keep the aspect ratio at width 150. For a 1080x1920
                    // file, 1920*150/1080 = 266 after integer division. Multiplying before
                    // dividing keeps that precision.
                    int targetHeight = options.outHeight * 150 / options.outWidth;
                    // The file is decoded twice. The first pass above reads only the bounds, and
                    // this pass loads the thumbnail at the computed size.
                    Bitmap bitmap = AppUtils2.loadBitmapSized(getApplicationContext(), "file://" + sharePath, 150, targetHeight);
                    if (bitmap == null) {
                        return -1;
                    }
                    if (hasFileProvider) {
                        File imageFile = new File(sharePath);
                        if (!imageFile.exists()) {
                            return -1;
                        }
                        // The cache path becomes a content URI, and WeChat's package gets read
                        // permission on it. The URI string then replaces the path given to
                        // setImagePath.
                        Uri imageUri = FileProvider.getUriForFile(ShareProActivity.this, getPackageName() + ".share.provider", imageFile);
                        grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharePath = imageUri.toString();
                    }
                    imageObject.setImagePath(sharePath);
                    mediaMessage.mediaObject = imageObject;
                    mediaMessage.thumbData = ImageUtils.compressToLimit(bitmap, 32, false);
                }
                // The scene comes from the platform name. Any other name keeps the request's
                // default scene.
                if ("WECHAT_FRIENDS".equals(platform)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if ("WECHAT_TIMELINE".equals(platform)) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // The network is checked only after the payload is built, and no connection counts
                // as a generation failure (-1).
                if (!AppUtils2.isNetworkAvailable(ShareProActivity.this)) {
                    return -1;
                }
                // 0 means WeChat accepted the request and 1 means sendReq refused it. Either way
                // the panel stays until onResume.
                return wechatApi.sendReq(req) ? 0 : 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // -1 is reported at once. 0 and 1 set resultState before sending, so
                // shareListener, seeing a WeChat platform, neither calls the callback nor closes
                // the panel. onResume does both when the user returns from WeChat.
                switch (result) {
                    case -1:
                        ShareResultReceiver.sendResult(getActivity(), false, false, true, platform, getString(ShareStringRes.share_library_share_info_generation_failed));
                        break;
                    case 0:
                        resultState = 1;
                        ShareResultReceiver.sendResult(ShareProActivity.this, true, false, true, platform, "");
                        break;
                    case 1:
                        resultState = 2;
                        ShareResultReceiver.sendResult(getActivity(), false, false, true, platform, "");
                        break;
                }
                dismissLoading();
            }
        }.executeOnExecutor(executor);
    }

    @SuppressLint("StaticFieldLeak")
    private void shareWeibo(ShareProContent content, String platform) {
        // The Weibo API is created once and kept. Once it exists, onActivityResult routes every
        // result to Weibo first.
        if (weiboApi == null) {
            weiboApi = WBAPIFactory.createWBAPI(this);
        }
        AuthInfo authInfo = new AuthInfo(this, ShareConfig.weiboAppKey, ShareConfig.weiboRedirectUrl, "");
        weiboApi.registerApp(getApplicationContext(), authInfo);
        if (!weiboApi.isWBAppInstalled()) {
            ShareResultReceiver.sendResult(getActivity(), false, false, false, platform, getString(ShareStringRes.share_library_weibo_not_installed));
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                WebpageObject webpageObject = new WebpageObject();
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // The text object is always attached, holding the description and, for suffix
                // platforms, the suffix.
                TextObject textObject = new TextObject();
                weiboMessage.textObject = textObject;
                if (content.suffixPlatforms.contains(platform)) {
                    weiboMessage.textObject.text = content.description + content.descriptionSuffix;
                } else {
                    weiboMessage.textObject.text = content.description;
                }
                if (imageMode) {
                    Bitmap imageBitmap;
                    // A screenshot is copied to the cache and loaded from that file. Other image
                    // types take the provider's bitmap for this platform directly.
                    if (content.shareType.equals("multi_platform_share_image_screenshots")) {
                        String sharePath = ImageUtils.copyUriToCache(getActivity(), content.imageUri);
                        if (sharePath == null) {
                            return false;
                        }
                        imageBitmap = AppUtils2.loadBitmap(getApplicationContext(), "file://" + sharePath);
                    } else {
                        if (getImageProvider() == null) {
                            return false;
                        }
                        imageBitmap = getImageProvider().getPlatformBitmap(platform);
                    }
                    if (imageBitmap == null) {
                        return false;
                    }
                    // The image is shrunk with a limit of 1024 before it becomes both the image
                    // data and the compressed thumbnail.
                    imageBitmap = ImageUtils.shrinkBitmap(imageBitmap, 1024);
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageData(imageBitmap);
                    weiboMessage.imageObject = imageObject;
                    webpageObject.thumbData = ImageUtils.compressToLimit(imageBitmap, 32, false);
                } else {
                    Bitmap bitmap = AppUtils2.loadBitmapSized(getApplication(), content.thumbUrl, 150, 150);
                    if (bitmap == null) {
                        return false;
                    }
                    webpageObject.thumbData = ImageUtils.compressToLimit(bitmap, 32, false);
                    webpageObject.title = content.title;
                }
                // The web page object and its action URL are attached in both modes. In image mode
                // only the thumbnail is set on it, not the title.
                webpageObject.actionUrl = content.url;
                weiboMessage.mediaObject = webpageObject;
                // True here means only that the message was handed to Weibo. The real outcome
                // comes back through onActivityResult and doResultIntent.
                weiboApi.shareMessage(ShareProActivity.this, weiboMessage, false);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result)
                    ShareResultReceiver.sendResult(getActivity(), false, false, true, platform, getString(ShareStringRes.share_library_share_info_generation_failed));
                dismissLoading();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * For normal image types, an image is generated on the shared executor from
     * ImageGenRequest.from(content). Success closes this panel and relaunches with the generated
     * image as the new provider. Every other type relaunches with a null provider. The IMAGE_SHARE
     * button sets the type to multi_platform_share_image_normal before calling this, so that
     * button always takes the generation branch.
     */
    public void shareImage() {
        if (content.shareType.equals("multi_platform_share_image_normal")
                || content.shareType.equals("single_platform_share_image_normal")) {
            new ImageGenerationTask(getActivity(), new ImageLoadCallback.ImageGenerationCallback<GeneratedImage>() {
                @Override
                public void onSuccess(GeneratedImage result) {
                    relaunchRequested = true;
                    animateOut(result);
                }

                @Override
                public void onFailure() {
                    // A failed generation goes straight to the share callback with code 1. It
                    // bypasses shareListener, and the panel then closes without a relaunch.
                    if (getShareCallback() != null)
                        getShareCallback().onResult(1, ShareErrorCodes.newInstance(), getActivity().getString(ShareStringRes.share_library_share_info_generation_failed));
                    animateOut(null);
                }
            }).executeOnExecutor(executor, ImageGenRequest.from(content));
        } else {
            relaunchRequested = true;
            animateOut(null);
        }
    }

    /**
     * Called from onPreDraw, so the heights are measured before they are used as start offsets.
     * The background and status bar fade from transparent to the mode's colour over 300 ms. The
     * bottom sheet slides up by its own height, and the image and gradient slide in from below.
     */
    private void animateIn() {
        ValueAnimator backgroundColorAnim = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(this, ShareColorRes.share_library_transparent),
                ContextCompat.getColor(this, imageMode ? ShareColorRes.share_library_bottom_dialog_background_dark : ShareColorRes.share_library_bottom_dialog_background_light)
        );
        backgroundColorAnim.setDuration(300);
        backgroundColorAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        backgroundColorAnim.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            rootView.setBackgroundColor(color);
            getWindow().setStatusBarColor(color);
        });
        backgroundColorAnim.start();
        bottomContainer.setTranslationY(bottomContainer.getHeight());
        bottomContainer.animate()
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .setDuration(300)
                .start();
        if (imageView.getVisibility() == View.VISIBLE) {
            // This offset puts the container's top edge at the bottom of the root. With a root
            // height of 2000 and a top of 300, it starts 1700 px down.
            imageContainer.setTranslationY(rootView.getHeight() - imageContainer.getTop());
            imageContainer.setTranslationX(0);
            imageContainer.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(0)
                    .setDuration(300)
                    .start();
        }
        if (gradientView.getVisibility() == View.VISIBLE) {
            gradientView.setTranslationY(bottomContainer.getHeight() + gradientView.getHeight());
            gradientView.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(0)
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Reverses animateIn. The colour fade lasts 500 ms while the views move for 300 ms, so finish
     * and any relaunch in the end listener run only after the views are off screen. The relaunch
     * reuses the current callbacks, and start() appends them again for the new instance.
     */
    private void animateOut(ImageProvider<?> imageProvider) {
        ValueAnimator backgroundColorAnim = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(this, imageMode ? ShareColorRes.share_library_bottom_dialog_background_dark : ShareColorRes.share_library_bottom_dialog_background_light),
                ContextCompat.getColor(this, ShareColorRes.share_library_transparent)
        );
        backgroundColorAnim.setDuration(500);
        backgroundColorAnim.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            rootView.setBackgroundColor(color);
            getWindow().setStatusBarColor(color);
        });
        backgroundColorAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        backgroundColorAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                if (relaunchRequested)
                    ShareProActivity.start(getActivity(), content, imageProvider, getShareCallback(), getReportCallback(), getPermissionCallback());
            }
        });
        backgroundColorAnim.start();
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
        // The close button only fades out. It is not moved.
        if (closeView.getVisibility() == View.VISIBLE) {
            closeView.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(0)
                    .setDuration(300)
                    .start();
        }
        if (gradientView.getVisibility() == View.VISIBLE) {
            gradientView.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(bottomContainer.getHeight() + gradientView.getHeight())
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * A link share sends just content.url as plain text. An image share writes a PNG to
     * shared_images/image.png in the cache, replacing any earlier file, and sends it as a content
     * URI with read permission through a chooser.
     */
    @SuppressLint("StaticFieldLeak")
    private void shareSystem(ShareProContent content) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                Intent chooser;
                if (!imageMode) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content.url);
                    shareIntent.setType("text/plain");
                    chooser = Intent.createChooser(shareIntent, getString(ShareStringRes.share_link));
                } else {
                    // If the directory is missing and can't be created, the task returns false,
                    // which shows the failure toast.
                    File cachePath = new File(getCacheDir(), "shared_images");
                    if (!cachePath.exists() && !cachePath.mkdirs())
                        return false;
                    try {
                        FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
                        // Screenshots are loaded from imageUri. Other types use getBitmap(), not
                        // the per-platform bitmap that the other share paths use.
                        Bitmap bitmap = content.shareType.equals("multi_platform_share_image_screenshots")
                                ? AppUtils2.loadBitmap(getApplicationContext(), content.imageUri.toString())
                                : (getImageProvider() != null ? getImageProvider().getBitmap() : null);
                        if (bitmap == null)
                            return false;
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An IOException above is only logged, so this step still runs and builds the
                    // URI for the same file name.
                    File newFile = new File(cachePath, "image.png");
                    Uri contentUri = FileProvider.getUriForFile(ShareProActivity.this, getPackageName() + ".share.provider", newFile);
                    if (contentUri == null) return false;
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    chooser = Intent.createChooser(shareIntent, getString(ShareStringRes.share_pictures));
                }
                // The chooser first opens with a custom slide-in animation. If that throws
                // IllegalArgumentException, it is started again using overridePendingTransition.
                try {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ShareProActivity.this, ShareAnimRes.share_library_enter_from_bottom, 0);
                    startActivity(chooser, options.toBundle());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ShareProActivity.this.overridePendingTransition(ShareAnimRes.share_library_enter_from_bottom, 0);
                    startActivity(chooser);
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Failure shows only a toast. Neither path here calls sendResult.
                if (!result) {
                    Toast.makeText(ShareProActivity.this, ShareStringRes.share_library_share_failed, Toast.LENGTH_SHORT).show();
                }
                dismissLoading();
            }
        }.executeOnExecutor(executor);
    }

    /**
     * This changes content.url itself, so the tag stays for later clicks and an existing value is
     * replaced. "page" becomes "page?from_share_platform=QQ_ZONE", "page?x=1" gains
     * "&from_share_platform=QQ_ZONE", and "page?from_share_platform=QQ_ZONE" clicked for
     * WECHAT_TIMELINE becomes "page?from_share_platform=WECHAT_TIMELINE". A null or empty URL is
     * left alone.
     */
    private void appendPlatformParam(ShareProContent content, String platform) {
        if (!TextUtils.isEmpty(content.url)) {
            if (content.url.contains("?") && content.url.contains("from_share_platform=")) {
                content.url = content.url.replaceAll("(from_share_platform=[^&]*)", "from_share_platform=" + platform);
            } else if (content.url.contains("?")) {
                content.url += "&from_share_platform=" + platform;
            } else {
                content.url += "?from_share_platform=" + platform;
            }
        }
    }

    /**
     * Only operation codes 2, 5 and 6 lead to a report, and only 6 sets denyPermanently. The
     * report carries the cancel flag, the permission tip text and that flag.
     */
    private void handlePermissionResult(int operation) {
        if (operation != 2 && operation != 5 && operation != 6) {
            return;
        }
        denyPermanently = operation == 6;
        ShareResultReceiver.sendResultBroadcast(getActivity(), false, true, true, "UNKNOWN", getString(ShareStringRes.share_library_deny_permission_for_share_image_tips), denyPermanently);
    }

    /**
     * Returns true when the path is null, doesn't exist or isn't a regular file.
     */
    private boolean isInvalidFile(String sharePath) {
        if (sharePath == null)
            return true;
        File file = new File(sharePath);
        return !file.exists() || !file.isFile();
    }

    /**
     * From Android 10 the image is saved without asking for WRITE_EXTERNAL_STORAGE. On earlier
     * versions it saves straight away if already granted, and otherwise asks first. Each
     * permission event is passed to the caller's permission callback, and the save runs only on
     * grant.
     */
    private void saveImage(Context context, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToAlbum(context, bitmap);
        } else if (PermissionHelper.hasPermission(getActivity(), getPackageName(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveToAlbum(context, bitmap);
        } else {
            PermissionHelper.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionListener2() {
                @Override
                public void onGranted() {
                    if (getPermissionCallback() != null)
                        getPermissionCallback().onGranted();
                    saveToAlbum(context, bitmap);
                }

                @Override
                public void onDenied() {
                    if (getPermissionCallback() != null)
                        getPermissionCallback().onDenied();
                }

                @Override
                public void onCancel() {
                    if (getPermissionCallback() != null)
                        getPermissionCallback().onCancel();
                }

                @Override
                public void onPermissionEvent(int operation) {
                    if (getPermissionCallback() != null)
                        getPermissionCallback().onPermissionEvent(operation);
                    handlePermissionResult(operation);
                }
            }, getActivity().getString(ShareStringRes.share_library_external_storage_permission_request, AppUtils2.getAppName(getActivity())), getActivity().getString(ShareStringRes.share_library_carry_on), getActivity().getString(ShareStringRes.share_library_cancel));
        }
    }

    /**
     * Click handlers append the platform tag first, so the copied URL carries
     * from_share_platform=COPY_LINK. The success report then closes the panel through
     * shareListener.
     */
    private void copyLink(ShareProContent content) {
        AppUtils2.copyToClipboard(getApplicationContext(), content.url);
        ShareResultReceiver.sendResult(getActivity(), true, false, true, "COPY_LINK", getString(ShareStringRes.share_library_url_copy_hint));
    }

    /**
     * onCreate calls this straight after setContentView. Every other method reads these fields, so
     * it must come first.
     */
    private void bindViews() {
        rootView = findViewById(ShareIdRes.root);
        bottomContainer = findViewById(ShareIdRes.bottom_container);
        firstContainer = findViewById(ShareIdRes.container1);
        secondContainer = findViewById(ShareIdRes.container2);
        cancelView = findViewById(ShareIdRes.cancel);
        closeView = findViewById(ShareIdRes.close);
        savePicView = findViewById(ShareIdRes.save_pic);
        imageView = findViewById(ShareIdRes.image);
        imageContainer = findViewById(ShareIdRes.image_container);
        gradientView = findViewById(ShareIdRes.fg_gradient);
        topLineView = findViewById(ShareIdRes.line1);
        bottomLineView = findViewById(ShareIdRes.line2);
        imageTopView = findViewById(ShareIdRes.image_top);
        imageBottomView = findViewById(ShareIdRes.image_bottom);
    }

    /**
     * Centres the image in the space above the bottom sheet by giving the top and bottom spacers
     * equal heights. With a root of 2000, a sheet of 600 and an image of 1000, each spacer gets
     * 200. An image as tall as the space or taller leaves the spacers unchanged. In link mode the
     * image area is hidden instead.
     */
    private void adjustImageSize() {
        if (!imageMode) {
            imageContainer.setVisibility(View.GONE);
            return;
        }
        int heightDelta = rootView.getHeight() - bottomContainer.getHeight();
        int heightView = imageView.getHeight();
        int heightSingle;
        if (heightView < heightDelta) {
            ViewGroup.LayoutParams params = imageTopView.getLayoutParams();
            heightSingle = (heightDelta - heightView) / 2;
            params.height = heightSingle;
            imageTopView.setLayoutParams(params);
            params = imageBottomView.getLayoutParams();
            params.height = heightSingle;
            imageBottomView.setLayoutParams(params);
        }
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * This and the three getters below return the newest entry added by start(), or null when that
     * argument was null or the list is empty.
     */
    private ImageProvider<?> getImageProvider() {
        return imageProviders.peekLast();
    }

    private PermissionHelper.PermissionListener2 getPermissionCallback() {
        return permissionCallbacks.peekLast();
    }

    private ReportCallback getReportCallback() {
        return reportCallbacks.peekLast();
    }

    private ShareCallback getShareCallback() {
        return shareCallbacks.peekLast();
    }

    /**
     * Buttons are added before the first draw. The pre-draw listener removes itself, so it runs
     * only once. Returning false cancels that frame, so nothing is drawn in its final place before
     * animateIn sets the start offsets.
     */
    private void showContent() {
        bottomContainer.setVisibility(View.VISIBLE);
        addTopButtons();
        if (content.shareType.equals("multi_platform_share_image_url")
                || content.shareType.equals("multi_platform_share_url")) {
            addBottomButtons();
        }
        bottomContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                bottomContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                adjustImageSize();
                animateIn();
                return false;
            }
        });
    }

    /**
     * Fills the second row from extraUrls and runs only for the two URL share types. Entries
     * outside the four handled names, such as SAVE_ALBUM, add no button. SAVE_ALBUM only controls
     * savePicView.
     */
    private void addBottomButtons() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtils.dpToPx(getActivity(), 8);
        Iterator<String> iterator = content.extraUrls.iterator();
        while (iterator.hasNext()) {
            final String platform = iterator.next();
            View item = null;
            switch (platform) {
                case "COPY_LINK":
                    item = createPlatformItem(ShareStringRes.share_library_copy_link, ShareDrawableRes.share_library_ic_share_link, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            copyLink(content);
                            reportClick(content, platform);
                        }
                    });
                    break;
                case "MORE":
                    item = createPlatformItem(ShareStringRes.share_library_more, ShareDrawableRes.share_library_ic_share_more, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            reportClick(content, platform);
                            finish();
                            shareSystem(content);
                        }
                    });
                    break;
                case "IMAGE_SHARE":
                    item = createPlatformItem(ShareStringRes.share_library_share_pic, ShareDrawableRes.share_library_ic_share_icon_generatepicture, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            reportClick(content, platform);
                            // Rewriting shareType sends shareImage down the generation branch. It
                            // also makes the relaunched instance open in image mode.
                            content.shareType = "multi_platform_share_image_normal";
                            shareImage();
                        }
                    });
                    break;
                case "REFRESH":
                    item = createPlatformItem(ShareStringRes.share_library_refresh, ShareDrawableRes.share_library_ic_share_web_refresh, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            reportClick(content, platform);
                            // Reports a success with the refresh message, which makes
                            // shareListener close the panel.
                            ShareResultReceiver.sendResult(getActivity(), true, false, true, platform, getString(ShareStringRes.share_library_refresh_now));
                        }
                    });
                    break;
            }
            if (item == null)
                continue;
            secondContainer.addView(item, lp);
        }
    }

    /**
     * Fills the first row from imageUrls in list order. Each platform button tags the URL, starts
     * the share and reports the click. Names the switch doesn't handle, and Facebook or Twitter
     * without the overseas handler, are skipped.
     */
    private void addTopButtons() {
        Iterator<String> iterator = content.imageUrls.iterator();
        while (iterator.hasNext()) {
            final String platform = iterator.next();
            View item = null;
            switch (platform) {
                case "QQ_FRIENDS":
                    item = createPlatformItem(ShareStringRes.share_library_qq, ShareDrawableRes.share_library_ic_share_qq, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            shareQq(content, platform);
                            reportClick(content, platform);
                        }
                    });
                    break;
                case "WECHAT_FRIENDS":
                    item = createPlatformItem(ShareStringRes.share_library_wechat, ShareDrawableRes.share_library_ic_share_wechat, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            shareWechat(content, platform);
                            reportClick(content, platform);
                        }
                    });
                    break;
                case "WECHAT_TIMELINE":
                    item = createPlatformItem(ShareStringRes.share_library_wechat_timeline, ShareDrawableRes.share_library_ic_share_moments, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            shareWechat(content, platform);
                            reportClick(content, platform);
                        }
                    });
                    break;
                case "QQ_ZONE":
                    item = createPlatformItem(ShareStringRes.share_library_qq_zone, ShareDrawableRes.share_library_ic_share_qqzone, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            shareQq(content, platform);
                            reportClick(content, platform);
                        }
                    });
                    break;
                case "SINA_WEIBO":
                    item = createPlatformItem(ShareStringRes.share_library_weibo, ShareDrawableRes.share_library_ic_share_weibo, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            shareWeibo(content, platform);
                            reportClick(content, platform);
                        }
                    });
                    break;
                case "MORE":
                    item = createPlatformItem(ShareStringRes.share_library_more, ShareDrawableRes.share_library_ic_share_more, new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View view) {
                            appendPlatformParam(content, platform);
                            reportClick(content, platform);
                            finish();
                            shareSystem(content);
                        }
                    });
                    break;
                case "FACEBOOK":
                    if (overseaSharer != null) {
                        item = createPlatformItem(ShareStringRes.share_library_facebook, ShareDrawableRes.share_library_ic_share_facebook, new DebouncedClickListener() {
                            @Override
                            protected void onDebouncedClick(View view) {
                                appendPlatformParam(content, platform);
                                overseaSharer.share(ShareProActivity.this, content, platform, imageMode, getImageProvider(), executor);
                                reportClick(content, platform);
                            }
                        });
                    }
                    break;
                case "TWITTER":
                    if (overseaSharer != null) {
                        item = createPlatformItem(ShareStringRes.share_library_twitter, ShareDrawableRes.share_library_ic_share_twitter, new DebouncedClickListener() {
                            @Override
                            protected void onDebouncedClick(View view) {
                                appendPlatformParam(content, platform);
                                overseaSharer.shareWithListener(ShareProActivity.this, content, platform, imageMode, getImageProvider(), executor);
                                reportClick(content, platform);
                            }
                        });
                    }
                    break;
            }
            if (item == null)
                continue;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DensityUtils.dpToPx(getActivity(), 8);
            firstContainer.addView(item, lp);
        }
    }

    /**
     * Image types load their bitmap in the background, using the provider's SAVE_ALBUM bitmap for
     * normal images and imageUri for screenshots. A null bitmap reports a generation failure,
     * which closes the panel. Otherwise image mode and its views are turned on before showContent,
     * so animateIn picks the dark background. Link types show the cancel row and divider lines at
     * once.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadShareContent() {
        if (content.shareType.equals("multi_platform_share_image_normal")
                || content.shareType.equals("multi_platform_share_image_screenshots")) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    if (content.shareType.equals("multi_platform_share_image_normal")) {
                        if (getImageProvider() != null) {
                            return getImageProvider().getPlatformBitmap("SAVE_ALBUM");
                        }
                        return null;
                    } else {
                        return AppUtils2.loadBitmap(getApplicationContext(), content.imageUri.toString());
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (bitmap == null) {
                        ShareResultReceiver.sendResult(getActivity(), false, false, true, "UNKNOWN", getString(ShareStringRes.share_library_share_info_generation_failed));
                    } else {
                        imageMode = true;
                        // The save button is shown only when extraUrls includes SAVE_ALBUM.
                        savePicView.setVisibility(content.extraUrls.contains("SAVE_ALBUM") ? View.VISIBLE : View.GONE);
                        closeView.setVisibility(View.VISIBLE);
                        gradientView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                        savePicView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            protected void onDebouncedClick(View view) {
                                saveImage(view.getContext(), bitmap);
                            }
                        });
                        showContent();
                    }
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            topLineView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
            showContent();
        }
    }

    /**
     * Any exception during the lookup or instantiation is swallowed and leaves overseaSharer null.
     */
    private void loadOverseaSharer() {
        try {
            Class<?> c = Class.forName("com.ps.share.oversea.OverseaSharer");
            overseaSharer = (ShareHandler) c.newInstance();
        } catch (Exception e) {
        }

    }

    /**
     * The item is inflated with firstContainer as parent for its layout params but isn't attached,
     * so it can go into either row. Unit 2 in setTextSize is TypedValue.COMPLEX_UNIT_SP, so the
     * label is 12 sp.
     */
    private View createPlatformItem(int texId, int imgId, DebouncedClickListener listener) {
        LinearLayout item = (LinearLayout) getLayoutInflater().inflate(ShareLayoutRes.share_library_item_share_platform, firstContainer, false);
        item.setOnClickListener(listener);
        TextView text = item.findViewById(ShareIdRes.text);
        text.setText(texId);
        text.setTextSize(2, 12);
        text.setTextColor(getResources().getColor(ShareColorRes.share_library_item_share_text));
        ImageView img = item.findViewById(ShareIdRes.icon);
        img.setImageResource(imgId);
        item.setBackgroundColor(ContextCompat.getColor(this, ShareColorRes.share_library_transparent));
        return item;
    }

    /**
     * Builds a report record from the content's id, category, label and extra plus the clicked
     * platform. Nothing happens when no report callback was supplied.
     */
    private void reportClick(ShareProContent content, String platform) {
        if (getReportCallback() != null) {
            getReportCallback().onReport(new ShareErrorCodes(content.shareId, platform, content.reportCategory, content.reportLabel, content.reportExtra));
        }
    }

    /**
     * Reports a SAVE_ALBUM click, saves the bitmap under the current time in milliseconds, and
     * sends a success or failure result that closes the panel.
     */
    private void saveToAlbum(Context context, Bitmap bitmap) {
        reportClick(content, "SAVE_ALBUM");
        boolean isSaveSuccess = ImageUtils.saveToGallery(context, bitmap, String.valueOf(System.currentTimeMillis()));
        String savedHint = getString(isSaveSuccess ? ShareStringRes.share_library_save_success : ShareStringRes.share_library_save_failed);
        ShareResultReceiver.sendResult(getActivity(), isSaveSuccess, false, true, "SAVE_ALBUM", savedHint);
    }

    /**
     * The receiver is registered before any branch can call sendResult, including the
     * invalid-content report. Single-platform types share at once with the first entry of
     * imageUrls and never show the panel, and an unmatched platform name does nothing.
     * Multi-platform image types go through setupWindow, URL types through loadShareContent, and
     * any other type reports a parameter error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShareLayoutRes.share_library_activity_share_pro);
        bindViews();
        loadOverseaSharer();
        content = getIntent().getParcelableExtra("share_content");
        ShareResultReceiver.registerReceiver(getApplicationContext(), shareListener);
        if (content == null || !content.isValid()) {
            ShareResultReceiver.sendResult(getActivity(), false, false, true, "UNKNOWN", getString(ShareStringRes.share_library_param_error));
        } else {
            DebouncedClickListener cancelListener = new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View view) {
                    ShareResultReceiver.sendResult(view.getContext(), false, true, true, "UNKNOWN", "");
                }
            };
            cancelView.setOnClickListener(cancelListener);
            closeView.setOnClickListener(cancelListener);
            // A tap on the dimmed root counts as a cancel, the same as the cancel text and close
            // button.
            rootView.setOnClickListener(cancelListener);
            switch (content.shareType) {
                case "single_platform_share_url":
                case "single_platform_share_image_normal":
                    imageMode = content.shareType.equals("single_platform_share_image_normal");
                    String platform = content.imageUrls.get(0);
                    switch (platform) {
                        case "WECHAT_FRIENDS":
                        case "WECHAT_TIMELINE":
                            shareWechat(content, platform);
                            break;
                        case "QQ_FRIENDS":
                        case "QQ_ZONE":
                            shareQq(content, platform);
                            break;
                        case "SINA_WEIBO":
                            shareWeibo(content, platform);
                            break;
                    }
                    break;
                case "multi_platform_share_image_normal":
                case "multi_platform_share_image_screenshots":
                    setupWindow();
                    break;
                case "multi_platform_share_url":
                case "multi_platform_share_image_url":
                    loadShareContent();
                    break;
                default:
                    ShareResultReceiver.sendResult(getActivity(), false, false, true, "UNKNOWN", getString(ShareStringRes.share_library_param_error));
                    break;
            }
        }
    }

    /**
     * Removes the oldest entry from each static list and releases that image provider, then
     * unregisters the receiver so later results don't reach a destroyed instance.
     */
    @Override
    protected void onDestroy() {
        ImageProvider<?> imageProvider = imageProviders.pollFirst();
        if (imageProvider != null) {
            imageProvider.release();
        }
        shareCallbacks.pollFirst();
        reportCallbacks.pollFirst();
        permissionCallbacks.pollFirst();
        dismissLoading();
        ShareResultReceiver.unregisterReceiver(getApplicationContext(), shareListener);
        super.onDestroy();
    }

    /**
     * Order matters here. Once weiboApi exists, every result goes to Weibo. Otherwise QQ handles
     * it if its listener is set and handleResult accepts it, and anything left goes to the
     * overseas handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboApi != null) {
            weiboApi.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    ShareResultReceiver.sendResult(getActivity(), true, false, true, "SINA_WEIBO", getString(ShareStringRes.share_library_share_success));
                }

                @Override
                public void onError(UiError uiError) {
                    ShareResultReceiver.sendResult(getActivity(), false, false, true, "SINA_WEIBO", getString(ShareStringRes.share_library_share_failed));
                }

                @Override
                public void onCancel() {
                    ShareResultReceiver.sendResult(getActivity(), false, true, true, "SINA_WEIBO", "");
                }
            });
        } else if (qqCallback != null && QqShareApi.handleResult(requestCode, resultCode, data, qqCallback)) {
            // handled
        } else if (overseaSharer != null) {
            overseaSharer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the message the listener stored with a success text for state 1 or a
        // generation-failed text for state 2.
        switch (resultState) {
            case 0:
                break;
            case 1:
                resultMessage = getString(ShareStringRes.share_library_share_success);
                break;
            case 2:
                resultMessage = getString(ShareStringRes.share_library_share_info_generation_failed);
                break;
            default:
                break;
        }
        // The result code, result record and notify flag come from the shareListener call that
        // shareWechat made in onPostExecute. Resetting resultState before closing stops a later
        // resume from delivering the result again.
        if (resultState != 0) {
            if (notifyCaller) {
                if (getShareCallback() != null)
                    getShareCallback().onResult(resultCode, shareResult, resultMessage);
            }
            resultState = 0;
            if (denyPermanently) {
                finish();
            } else {
                animateOut(null);
            }
        }
    }

    /**
     * Reports a cancel under UNKNOWN and starts the exit animation without calling super, so the
     * animation, not the default back handling, ends the activity.
     */
    @Override
    public void onBackPressed() {
        ShareResultReceiver.sendResult(this, false, true, true, "UNKNOWN", "");
        animateOut(null);
    }

    /**
     * Turns off the exit transition every time the activity finishes, including from the exit
     * animation's end listener.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The dialog is created on first use and reused. Nothing is shown once the activity is
     * finishing.
     */
    public void showLoading() {
        if (!isFinishing()) {
            if (loadingDialog == null)
                loadingDialog = new ShareLoadingDialog(ShareProActivity.this);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Result codes are checked in order: success gives 0, then cancel gives 2, then unconfirmed
     * gives 3, otherwise 1. A missing QQ app (false, false, false) gives 3, and a QQ error (false,
     * false, true) gives 1. A null message gets the default success or failure text, but an empty
     * string is kept.
     */
    private final ShareResultReceiver shareListener = new ShareResultReceiver() {
        @Override
        public void onShareResult(boolean success, boolean shareCancel, boolean confirmed, String platform, String errorMsg, boolean notifyCallback) {
            resultMessage = errorMsg;
            notifyCaller = notifyCallback;
            resultCode = 1;
            if (success)
                resultCode = 0;
            else if (shareCancel)
                resultCode = 2;
            else if (!confirmed)
                resultCode = 3;
            if (resultMessage == null) {
                if (success)
                    resultMessage = getResources().getString(ShareStringRes.share_library_share_success);
                else
                    resultMessage = getResources().getString(ShareStringRes.share_library_share_failed);
            }
            shareResult = ShareErrorCodes.newInstance();
            if (content != null) {
                ShareErrorCodes codes = shareResult;
                codes.shareId = content.shareId;
                codes.platform = platform;
                codes.category = content.reportCategory;
                codes.label = content.reportLabel;
            }
            // WeChat results are delivered from onResume unless the share failed before reaching WeChat
            if (notifyCallback && getShareCallback() != null && (resultCode == 3 || (!platform.equals("WECHAT_FRIENDS") && !platform.equals("WECHAT_TIMELINE")))) {
                getShareCallback().onResult(resultCode, shareResult, resultMessage);
            }
            // With no WeChat outcome pending, the panel closes here. Otherwise onResume closes it
            // after giving the callback the stored values.
            if (resultState == 0) {
                if (denyPermanently)
                    finish();
                else
                    animateOut(null);
            }
        }
    };

    /**
     * The four static lists are appended in the same order so the new instance's getters read this
     * launch's values. NEW_TASK lets a non-activity context start it. The no-animation flag and
     * the override below remove the system transition, leaving animateIn as the only entrance.
     */
    static void start(Context context, ShareProContent content, ImageProvider<?> imageProvider, ShareCallback shareCallback, ReportCallback reportCallback, PermissionHelper.PermissionListener2 permissionCallback) {
        Intent intent = new Intent(context, ShareProActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("share_content", content);
        imageProviders.add(imageProvider);
        shareCallbacks.add(shareCallback);
        reportCallbacks.add(reportCallback);
        permissionCallbacks.add(permissionCallback);
        context.startActivity(intent);
        // Prevent the system transition animation
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
