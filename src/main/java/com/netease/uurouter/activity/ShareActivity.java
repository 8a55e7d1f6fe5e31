/*
 * Bottom share sheet. launch stores the callback in a static slot and passes the ShareContent as
 * an extra; onCreate moves the callback into the instance. Each platform list in
 * content.sharePlatform becomes one row of equal-width text items, and only the first two lists
 * are used. A tap runs share for that platform, reports the platform and its boolean result once,
 * and closes the sheet. Window transitions are turned off both on launch and in finish.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.ShareContent;
import com.netease.uurouter.utils.WechatShareUtils;
import com.netease.uurouter.widget.UUToast;


/**
 * Bottom sheet listing the share platforms of a ShareContent (one row per platform list); the
 * chosen platform and whether the share went out are handed to the callback.
 */
public class ShareActivity extends AppCompatActivity {
    public interface Callback {
        void onResult(String platform, boolean result);
    }

    View mRoot;
    View mBottomContainer;
    LinearLayout mContainer1;
    LinearLayout mContainer2;
    TextView mCancel;

    /**
     * Carries the callback from launch to onCreate and across a recreation; onCreate clears it, so
     * each callback belongs to one sheet.
     */
    private static Callback pendingCallback;
    private ShareContent content;
    private Callback callback;

    public static void launch(Activity activity, ShareContent content, Callback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("content", content));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        content = getIntent().getParcelableExtra("content");
        // A missing extra or platform list closes the screen before any layout is set, and the
        // callback is then never called.
        if (content == null || content.sharePlatform == null) {
            finish();
            return;
        }
        setContentView(LayoutRes.activity_share);
        new ShareActivity_ViewBinding(this, getWindow().getDecorView());
        // Tapping outside the sheet or on cancel closes it without calling the callback.
        mRoot.setOnClickListener(v -> finish());
        mCancel.setOnClickListener(v -> finish());
        LinearLayout[] rows = {mContainer1, mContainer2};
        // The loop stops at whichever runs out first: three platform lists fill only two rows, and
        // a single list leaves mContainer2 empty.
        for (int i = 0; i < rows.length && i < content.sharePlatform.size(); i++) {
            for (String platform : content.sharePlatform.get(i)) {
                TextView item = new TextView(this);
                item.setText(platformName(platform));
                item.setGravity(Gravity.CENTER);
                item.setOnClickListener(v -> {
                    boolean result = share(platform);
                    if (callback != null) {
                        callback.onResult(platform, result);
                        // The callback is cleared here, so a second tap before the close completes
                        // cannot report again.
                        callback = null;
                    }
                    finish();
                });
                // A width of 0 with weight 1 splits a row evenly; for example, four platforms get
                // a quarter of the width each.
                rows[i].addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only a configuration change hands the callback to the next instance; a plain close drops
        // it without a call.
        if (isChangingConfigurations()) pendingCallback = callback;
        super.onDestroy();
    }

    private int platformName(String platform) {
        switch (platform) {
            case ShareContent.PLATFORM_WECHAT_FRIENDS:
                return StringResources.wechat;
            case ShareContent.PLATFORM_WECHAT_TIMELINE:
                return StringResources.wechat_timeline;
            case ShareContent.PLATFORM_SMS:
                return StringResources.sms;
            default:
                // Any platform string not matched above gets the copy-link label.
                return StringResources.copy_link;
        }
    }

    private boolean share(String platform) {
        switch (platform) {
            case ShareContent.PLATFORM_WECHAT_FRIENDS:
            case ShareContent.PLATFORM_WECHAT_TIMELINE:
                // WechatShareUtils is initialised on every WeChat tap, before the install check.
                WechatShareUtils.init(getApplicationContext(), "YOUR_WECHAT_APP_ID");
                if (!WechatShareUtils.isWXAppInstalled()) {
                    UUToast.display(StringResources.share_wechat_not_installed);
                    return false;
                }
                // The friends platform goes to the Friend place; timeline, the only other case
                // that reaches here, goes to Zone.
                WechatShareUtils.shareURL(getApplicationContext(), content.link, content.title, content.content,
                        ShareContent.PLATFORM_WECHAT_FRIENDS.equals(platform) ? WechatShareUtils.SharePlace.Friend : WechatShareUtils.SharePlace.Zone);
                return true;
            case ShareContent.PLATFORM_SMS:
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // smsText is used when present; without it, the link itself becomes the message
                // body.
                sms.putExtra("sms_body", content.smsText != null ? content.smsText : content.link);
                // If no app can handle smsto:, a toast is shown and false is reported instead of
                // starting the intent.
                if (sms.resolveActivity(getPackageManager()) == null) {
                    UUToast.display(StringResources.sms_not_installed);
                    return false;
                }
                startActivity(sms);
                return true;
            case ShareContent.PLATFORM_COPY_LINK:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("link", content.link));
                // A copyHint from the content replaces the default toast text.
                UUToast.display(content.copyHint != null ? content.copyHint : getString(StringResources.url_copy_hint));
                return true;
            default:
                // Any other platform string shows a toast and reports false.
                UUToast.display(StringResources.share_failed);
                return false;
        }
    }

    @Override
    public void finish() {
        // Every close path goes through this override, including taps outside the sheet, so
        // closing skips the exit animation just as launch skips the enter animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
