/*
 * Collects share arguments through a fluent builder and forwards them in one call to
 * ShareProActivity.start. Each builder setter stores a value and returns the builder for chaining,
 * build copies the current values into a new launcher, and show passes them on. Any field never
 * set is passed as null.
 */
package com.ps.share;

import android.content.Context;

import com.ps.share.model.ShareProContent;
import com.ps.share.utils.permission.PermissionHelper;

import share.image.ImageProvider;
import share.callback.ReportCallback;
import share.callback.ShareCallback;

/**
 * Carries everything ShareProActivity.start needs. The constructor is private, so instances come
 * only from the builder.
 */
public class ShareProLauncher {

    private Context context;
    private ShareProContent content;
    private ImageProvider<?> imageLoader;
    private ReportCallback callback;
    private ShareCallback listener;
    private PermissionHelper.PermissionListener2 permissionHandler;

    public void show() {
        // Argument order is context, content, imageLoader, listener, callback, permissionHandler;
        // here listener comes before callback, unlike the field order.
        ShareProActivity.start(context,content,imageLoader,listener,callback,permissionHandler);
    }

    private ShareProLauncher(Context context, ShareProContent content,
                             ImageProvider<?> imageLoader,
                             ShareCallback listener,
                             ReportCallback callback,
                             PermissionHelper.PermissionListener2 permissionHandler) {
        this.context = context;
        this.content = content;
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.callback = callback;
        this.permissionHandler = permissionHandler;
    }

    /**
     * Fields are package-private, so code in com.ps.share can also assign them directly.
     */
    public static class ShareProLauncherBuilder {
        Context context;
        ShareProContent content;
        ImageProvider<?> imageLoader;
        ReportCallback callback;
        ShareCallback listener;
        PermissionHelper.PermissionListener2 permissionHandler;

        /**
         * Each call makes a fresh launcher from the current values, so one builder can produce
         * several launchers, and later setter calls do not affect launchers already built.
         */
        public ShareProLauncher build() {
            return new ShareProLauncher(
                    context,
                    content,
                    imageLoader,
                    listener,
                    callback,
                    permissionHandler
            );
        }

        public ShareProLauncherBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public ShareProLauncherBuilder content(ShareProContent content) {
            this.content = content;
            return this;
        }

        public ShareProLauncherBuilder imageLoader(ImageProvider<?> imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public ShareProLauncherBuilder callback(ReportCallback callback) {
            this.callback = callback;
            return this;
        }

        public ShareProLauncherBuilder listener(ShareCallback listener) {
            this.listener = listener;
            return this;
        }

    }
}
