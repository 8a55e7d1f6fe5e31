/*
 * Profile screen that switches between two pages inside one activity: the profile page and a phone
 * page. Both are inflated in onCreate and swapped with setContentView. Values are refilled from
 * the logged-in user on every onResume, so changes made on the nickname, phone or crop screens
 * show on return. An account-extra request decides whether the real-name row appears, and
 * onBackPressed leaves the phone page before leaving the activity.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.AccountExtraResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.StringUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ps.framework.view.ThrottledClickListener;

import java.io.File;

import analytics.AnalyticsReporter;
import app.base.BaseActivity;
import app.binding.EditProfileBinding;
import app.binding.EditProfilePhoneBinding;
import app.network.request2.AccountExtraRequest;

/**
 * Shows the logged-in user's avatar, nickname and phone. The avatar is picked from the gallery and
 * cropped and uploaded by CropAvatarActivity; the phone row opens a page with the number change.
 */
public class EditProfileActivity extends BaseActivity {
    /**
     * These are the request codes for the gallery pick and the crop screen. Only the pick result
     * is acted on in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_AVATAR = 2;

    private EditProfileBinding binding;
    private EditProfilePhoneBinding phoneBinding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditProfileBinding.inflate(getLayoutInflater());
        // The phone page is built now but not shown. Its toolbar back also goes through
        // onBackPressed, which swaps back to the profile page.
        phoneBinding = EditProfilePhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.title.setText(StringResources.edit_profile);
        binding.toolbar.back.setOnClickListener(v -> onBackPressed());
        phoneBinding.toolbar.title.setText(StringResources.phone_number);
        phoneBinding.toolbar.back.setOnClickListener(v -> onBackPressed());
        binding.avatar.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Asks a content picker for any image type. The chosen Uri comes back in
                // onActivityResult under REQUEST_PICK_IMAGE.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        binding.nickname.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                EditNicknameActivity.start(v.getContext());
            }
        });
        binding.phone.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Replaces the content with the phone page. The profile page's views stay held in
                // binding for the way back.
                setContentView(phoneBinding.getRoot());
            }
        });
        phoneBinding.clEditPhone.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                EditPhoneActivity.launch(v.getContext());
            }
        });
        // The row stays hidden until a successful response says otherwise, so an error or failure
        // leaves it hidden.
        binding.realNameVerification.setVisibility(View.GONE);
        loadAccountExtra();
    }

    /**
     * The real-name row is shown only when the response does not hide its entrance.
     */
    private void loadAccountExtra() {
        addRequest(new AccountExtraRequest("userinfo", new AuthRetryListener<AccountExtraResponse>() {
            @Override
            public void onSuccess(AccountExtraResponse response) {
                // The state is read once and captured for the click report below, so both reports
                // carry the same value.
                int state = response.getRealNameVerificationState();
                // Entry is reported for every successful response, including those that keep the
                // row hidden.
                AnalyticsReporter.getInstance().reportEditProfileEnter(state);
                if (response.hideEntrance()) {
                    return;
                }
                binding.realNameVerification.setVisibility(View.VISIBLE);
                binding.realNameVerification.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        AnalyticsReporter.getInstance().reportRealNameClick(state);
                        // The verification target is whatever URL the response carries, opened
                        // through the scheme handler.
                        UUSchemeHandler.handle(v.getContext(), response.getRealNameVerificationUrl());
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onFailure(FailureResponse response) {
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user ends the screen on any return, not only on first show.
        UserInfo user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            finish();
            return;
        }
        ImageLoader.getInstance().displayImage(user.avatar, binding.avatarIcon);
        binding.nicknameValue.setText(user.nickname);
        // The same text fills both pages, so the phone page is current whichever page is showing.
        String phone = StringUtils.getPrivacyPhone(user.mobile);
        binding.phoneValue.setText(phone);
        phoneBinding.tvPhoneValue.setText(phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            // The crop output is a fixed file in the cache directory, so each new pick overwrites
            // the previous one.
            Uri output = Uri.fromFile(new File(getCacheDir(), "avatar.jpg"));
            CropAvatarActivity.startForResult(this, data.getData(), output, REQUEST_CROP_AVATAR);
        }
    }

    @Override
    public void onBackPressed() {
        // The phone page sits on top of the profile page; back leaves it first.
        if (phoneBinding.getRoot().getParent() != null) {
            // A parent on the phone root means it is the current content. Setting binding's root
            // again restores the profile page with its views as they were left.
            setContentView(binding.getRoot());
            return;
        }
        super.onBackPressed();
    }
}
