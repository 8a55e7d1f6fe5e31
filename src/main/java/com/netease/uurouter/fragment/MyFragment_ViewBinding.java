/*
 * Finds each view of the account tab layout by resource id and assigns it to the matching
 * package-visible field of MyFragment, casting to TextView or ImageView where the field type needs
 * it. All binding happens once, in the constructor, using the given root view as the source.
 */
package com.netease.uurouter.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class MyFragment_ViewBinding implements Unbinder {
    public MyFragment_ViewBinding(MyFragment target, View source) {
        target.mNotice = Utils.findRequiredView(source, R.id.notice, "field 'mNotice'");
        target.mNoticeIcon = Utils.findRequiredViewAsType(source, R.id.notice_icon, "field 'mNoticeIcon'", TextView.class);
        target.mNoticeRedPoint = Utils.findRequiredView(source, R.id.notice_redpoint, "field 'mNoticeRedPoint'");
        target.mCardPackage = Utils.findRequiredView(source, R.id.card_package, "field 'mCardPackage'");
        target.mCardPackageRedPoint = Utils.findRequiredView(source, R.id.card_package_redpoint, "field 'mCardPackageRedPoint'");
        target.mFeedback = Utils.findRequiredView(source, R.id.feedback, "field 'mFeedback'");
        target.mFeedbackRedPoint = Utils.findRequiredView(source, R.id.feedback_redpoint, "field 'mFeedbackRedPoint'");
        target.mSetting = Utils.findRequiredView(source, R.id.setting, "field 'mSetting'");
        target.mSettingRedPoint = Utils.findRequiredView(source, R.id.setting_redpoint, "field 'mSettingRedPoint'");
        target.mDebug = Utils.findRequiredView(source, R.id.debug, "field 'mDebug'");
        target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickName'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'mVipIcon'", ImageView.class);
        target.mRouter = Utils.findRequiredView(source, R.id.router, "field 'mRouter'");
        target.mBoxSettingRedPoint = Utils.findRequiredView(source, R.id.box_setting_redpoint, "field 'mBoxSettingRedPoint'");
    }

    /**
     * Unbinding here leaves every field assigned; nothing is cleared or detached.
     */
    @Override
    public void unbind() {
    }
}
