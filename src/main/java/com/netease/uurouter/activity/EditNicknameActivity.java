/*
 * Lets the logged-in user change their nickname. onCreate loads the user and finishes if there is
 * none. Each text change goes through afterTextChanged to updateConfirmButton, which enables
 * confirm only for a valid, changed name, while an input filter caps the weighted length at 14.
 * Confirm sends an UpdateProfileRequest carrying only the nickname and stores the returned user on
 * success. lastFailedNickname remembers a name the server rejected, so that same text cannot be
 * resubmitted until it is edited.
 */
package com.netease.uurouter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.ViewExtKt;
import com.netease.uurouter.widget.UUToast;

import app.base.BaseActivity;
import app.binding.EditNicknameBinding;
import app.network.request2.UpdateProfileRequest;

import com.ps.framework.view.ThrottledClickListener;
import util.NetworkErrorChecker;
import app.codec.StringUtils2;

import login.LoginCallback;

public class EditNicknameActivity extends BaseActivity implements TextWatcher {

    private EditNicknameBinding binding;
    private UserInfo user;
    private String lastFailedNickname = null;

    /**
     * The title comes from the activity's manifest label. If the lookup fails, the title is left
     * as the layout sets it.
     */
    private void initToolbar() {
        binding.toolbar.back.setOnClickListener(v -> onBackPressed());
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            CharSequence title = info.loadLabel(getPackageManager());
            binding.toolbar.title.setText(title);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EditNicknameActivity.class);
        context.startActivity(intent);
    }

    /**
     * Weights each character as 1 if ASCII and 2 otherwise. For example, "ab中" counts 1+1+2 = 4.
     * The name must weigh 2 to 14, so a single non-ASCII character passes but a single ASCII
     * letter does not. It must also differ from both the current nickname and the last rejected
     * one.
     */
    private void updateConfirmButton() {
        String newName = binding.nickname.getText().toString();

        // ASCII characters count as 1, all others as 2
        int length = 0;
        for (int i = 0; i < newName.length(); i++) {
            if (((int) newName.charAt(i)) < 128) {
                length += 1;
            } else {
                length += 2;
            }
        }
        binding.changeNickname.setEnabled(
                length >= 2 &&
                        length <= 14 &&
                        !newName.equals(user.nickname) &&
                        !newName.equals(lastFailedNickname)
        );
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is hidden while the field is empty.
        binding.clear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        updateConfirmButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EditNicknameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewExtKt.adaptationEdgeToEdge(binding.getRoot(), binding.viewStatusBarHolder);
        initToolbar();

        user = UserManager.getInstance().getLoginUser();
        // The text listener is registered only after this check, because updateConfirmButton reads
        // user.nickname and would fail on a null user.
        if (user == null) {
            finish();
            return;
        }

        // The listener is added before setText, so the initial text already sets the clear button
        // and confirm state.
        binding.nickname.addTextChangedListener(this);
        // Without a custom nickname the field starts empty instead of showing the default name.
        if (user.hasCustomNickname) {
            binding.nickname.setText(user.nickname);
            binding.nickname.setSelection(binding.nickname.getText().length());
        } else {
            binding.nickname.setText("");
        }
        // The filter is installed after the initial setText, so the preset name is not trimmed by
        // it.
        binding.nickname.setFilters(new InputFilter[]{new InputFilter() {
            final int maxLength = 14;
            // Limits the weighted length (ASCII 1, others 2) of the whole text
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Counts the whole existing text, including any range being replaced, then adds
                // the inserted characters one by one until the weight passes 14.
                int currentLength = 0;
                int i = 0;
                while (currentLength <= maxLength && i < dest.length()) {
                    if (((int) dest.charAt(i)) < 128) {
                        currentLength += 1;
                    } else {
                        currentLength += 2;
                    }
                    i += 1;
                }
                if (currentLength > maxLength) {
                    return dest.subSequence(0, i - 1);
                }
                i = 0;
                while (currentLength <= maxLength && i < source.length()) {
                    if (((int) source.charAt(i)) < 128) {
                        currentLength += 1;
                    } else {
                        currentLength += 2;
                    }
                    i += 1;
                }
                // Drops the character that crossed the limit and everything after it. For example,
                // with existing text weighing 12 and "ab中" typed, a brings it to 13, b to 14, and
                // 中 to 16, so only "ab" is inserted.
                if (currentLength > maxLength) {
                    return source.subSequence(0, i - 1);
                }
                return source.subSequence(0, i);
            }
        }});
        binding.clear.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                binding.nickname.setText("");
            }
        });

        binding.changeNickname.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                // A spinner replaces the button while the request is pending, which prevents a
                // second submission.
                binding.loading.setVisibility(View.VISIBLE);
                binding.changeNickname.setVisibility(View.INVISIBLE);

                final String nickname = binding.nickname.getText().toString();
                // Passes null for the avatar argument, mirroring CropAvatarActivity passing null
                // for the nickname.
                addRequest(new UpdateProfileRequest(null, nickname, new AuthRetryListener<UserInfoResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        // Connectivity errors get a retry hint, and any other error gets the
                        // generic message.
                        if (NetworkErrorChecker.isNetworkError(error)) {
                            UUToast.display(StringResources.network_error_retry);
                        } else {
                            UUToast.display(StringResources.unknown_error);
                        }
                        binding.loading.setVisibility(View.INVISIBLE);
                        binding.changeNickname.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(FailureResponse response) {
                        // An expired session triggers logout and login. The name is not marked as
                        // rejected in this case.
                        if ("login required".equals(response.status)) {
                            UserManager.getInstance().logout();
                            UserManager.getInstance().login(getActivity(), (LoginCallback) null);
                            UUToast.display(getApplicationContext(), StringResources.login_required);
                        } else {
                            if (StringUtils2.isNotEmpty(response.message)) {
                                UUToast.display(response.message);
                            } else {
                                UUToast.display(StringResources.unknown_error);
                            }
                            // Remembering the rejected name lets updateConfirmButton keep confirm
                            // disabled until the text changes.
                            lastFailedNickname = nickname;
                        }

                        binding.loading.setVisibility(View.INVISIBLE);
                        binding.changeNickname.setVisibility(View.VISIBLE);
                        updateConfirmButton();
                    }

                    @Override
                    public void onSuccess(UserInfoResponse response) {
                        // Stores the updated user so other screens read the new nickname, then
                        // closes.
                        UserManager.getInstance().saveLoginUser(response.userInfo);
                        finish();
                    }
                }));
            }
        });
    }

    /**
     * Required by TextWatcher; all work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
