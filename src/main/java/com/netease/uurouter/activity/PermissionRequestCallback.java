/*
 * Receives the outcome of the storage permission request made for a pick_image_url call from the
 * page, and turns it into either an image picker launch or an empty return_image_url reply. Every
 * outcome first copies the page's callback_id into the activity, so the later reply from
 * sendImageResult or from the upload reaches the right caller. When a rationale is needed, a
 * dialog offers to continue or cancel the request. After a permanent denial, a dialog offers a
 * shortcut to the app settings.
 */
package com.netease.uurouter.activity;

import android.content.Intent;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.dialog.PermissionDialog;
import com.netease.uurouter.model.Jumper;
import com.ps.share.utils.permission.PermissionHelper;

import analytics.FeedbackLogger;

class PermissionRequestCallback extends PermissionHelper.PermissionListener2 {
    final WebViewChromeClient chromeClient;
    final Jumper jumper;
    PermissionRequestCallback(WebViewChromeClient chromeClient, Jumper jumper) {
        this.chromeClient = chromeClient;
        this.jumper = jumper;
    }

    @Override
    public void onGranted() {
        chromeClient.activity.pickImageCallbackId = jumper.getParamString("callback_id");
        // 开启图片选择页面
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // 34212 is the request code that WebViewActivity.onActivityResult checks before uploading
        // the chosen image, so the two values must stay equal.
        chromeClient.activity.startActivityForResult(intent, 34212);
    }

    @Override
    public void onPermanentDenied() {
        // The callback id is stored before the empty reply is sent, because sendImageResult reads
        // it from the activity field.
        chromeClient.activity.pickImageCallbackId = jumper.getParamString("callback_id");
        FeedbackLogger.warn("WEBVIEW", "用户拒绝存储授权");
        // 拒绝授权
        chromeClient.activity.sendImageResult(false);
        // 引导用户去设置中授权
        PermissionDialog permissionException = new PermissionDialog(chromeClient.activity.getActivity());
        permissionException
                .setTitleText(StringResources.storage_permission_request)
                .setMessage(StringResources.use_of_storage_permission)
                .setSecondaryButton(StringResources.go_to_settings, new OpenSettingsClickListener(this))
                .setPrimaryButton(StringResources.cancel, null)
                .show();
    }


    @Override
    public void onDenied() {
        chromeClient.activity.pickImageCallbackId = jumper.getParamString("callback_id");
        FeedbackLogger.warn("WEBVIEW", "用户拒绝存储授权");
        // 拒绝授权
        chromeClient.activity.sendImageResult(false);
    }

    @Override
    public void onCancel() {
        chromeClient.activity.pickImageCallbackId = jumper.getParamString("callback_id");
        FeedbackLogger.warn("WEBVIEW", "用户取消存储授权");
        // 取消授权
        chromeClient.activity.sendImageResult(false);

    }

    @Override
    public void onShowRationale(PermissionHelper.PermissionRationale permissionRationale) {
        PermissionDialog permissionException = new PermissionDialog(chromeClient.activity.getActivity());
        permissionException
                .setTitleText(StringResources.storage_permission_request)
                .setMessage(StringResources.use_of_storage_permission)
                .setSecondaryButton(StringResources.allow, new AllowPermissionClickListener(this, permissionRationale))
                .setPrimaryButton(StringResources.cancel, new CancelPermissionClickListener(this, permissionRationale))
                .show();
    }
}
