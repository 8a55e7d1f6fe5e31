/*
 * Shows a bottom-sheet dialog for startActivityForResult. It has a title, optional content, a
 * positive button, an optional negative button, and a feedback row that appears only when an
 * ErrorCode is passed. Every way of closing it stores a result code and then calls animateOut.
 * animateOut fades and slides the sheet away and only on the animation's end sets the result and
 * finishes. The codes are 10010 for cancel (back, outside tap, negative), 10086 for the positive
 * button, and 10011 for the feedback row; only 10011 returns the launching intent as data.
 */
package com.netease.uurouter.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.netease.uurouter.ColorRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.ErrorCode;
import com.ps.framework.view.ThrottledClickListener;

import app.base.BaseActivity;
import app.binding.BottomDialogBinding;

import analytics.FeedbackLogger;

import com.netease.uurouter.utils.DensityUtils;
import app.codec.StringUtils2;
import com.netease.uurouter.utils.VersionUtils;

public class BottomDialogActivity extends BaseActivity {
    private BottomDialogBinding binding;
    private boolean cancelable = true;
    /**
     * Read by animateOut's end listener. Every path must therefore set it before calling
     * animateOut, or the default 10010 is returned.
     */
    private int resultCode = 10010;


    /**
     * Unlike launch, this passes an ErrorCode. onCreate then shows the feedback row and its
     * divider and puts the formatted error code in front of the title.
     */
    public static void startWithError(Activity activity, int requestCode, CharSequence title, String positiveTitle, String negativeTitle, String gid, ErrorCode error, boolean cancelable) {
        Intent i = new Intent(activity, BottomDialogActivity.class);
        i.putExtra("title", title);

        i.putExtra("positive_title", positiveTitle);

        i.putExtra("negative_title", negativeTitle);
        i.putExtra("cancelable", cancelable);
        i.putExtra("gid", gid);
        i.putExtra("error_code", error);
        activity.startActivityForResult(i, requestCode);
        activity.overridePendingTransition(0, 0);
        FeedbackLogger.info("UI", "显示底部对话框:" + title +  "|" + positiveTitle +  "/" + negativeTitle);
    }

    public static void launch(Activity activity, int requestCode, String title, String positiveTitle, String negativeTitle, boolean cancelable) {
        Intent i = new Intent(activity, BottomDialogActivity.class);
        i.putExtra("title", title);
        i.putExtra("positive_title", positiveTitle);
        i.putExtra("negative_title", negativeTitle);
        i.putExtra("cancelable", cancelable);
        activity.startActivityForResult(i, requestCode);
        activity.overridePendingTransition(0, 0);
        FeedbackLogger.info("UI", "显示底部对话框: " + title + ", " + positiveTitle + ", " + negativeTitle);
    }

    private void animateIn() {
        // Same entrance as in AppUpdateActivity, except that the status bar colour follows the
        // fade only when VersionUtils.supportsLightStatusBar() holds.
        ValueAnimator animator = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(getActivityContext(), ColorRes.transparent),
                ContextCompat.getColor(getActivityContext(), ColorRes.bottom_dialog_background));
        animator.setDuration(200L);
        animator.addUpdateListener(animation -> {
            int argb = (Integer) animation.getAnimatedValue();
            binding.rootLayout.setBackgroundColor(argb);
            if (VersionUtils.supportsLightStatusBar()) {
                getWindow().setStatusBarColor(argb);
            }
        });
        animator.start();

        binding.bottomContainer.setTranslationY(binding.bottomContainer.getHeight());
        binding.bottomContainer.animate()
                .translationY(0)
                .setDuration(200)
                .start();
    }

    private void animateOut() {
        // Runs the entrance in reverse. setResult and finish wait for the colour animator to end,
        // so the caller only receives its result once the sheet has left the screen.
        ValueAnimator animator = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(getActivityContext(), ColorRes.bottom_dialog_background),
                ContextCompat.getColor(getActivityContext(), ColorRes.transparent));
        animator.setDuration(200L);
        animator.addUpdateListener(animation -> {
            int argb = (Integer) animation.getAnimatedValue();
            binding.rootLayout.setBackgroundColor(argb);
            if (VersionUtils.supportsLightStatusBar()) {
                getWindow().setStatusBarColor(argb);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the feedback code 10011 sends back data: the original intent, so the caller
                // gets its own extras, error_code included.
                if (resultCode == 10011) {
                    setResult(resultCode, getIntent());
                } else {
                    setResult(resultCode);
                }
                finish();
            }
        });
        animator.start();

        binding.bottomContainer.animate()
                .translationY(binding.bottomContainer.getHeight())
                .setDuration(200)
                .start();
    }

    @Override
    protected boolean isOrientationFixed() {
        return true;
    }

    void cancelDialog() {
        // When the dialog is not cancelable this does nothing, which makes back presses and
        // outside taps no-ops.
        if (cancelable) {
            //cancel
            resultCode = 10010;
            animateOut();
        }
    }

    void confirmDialog() {
        resultCode = 10011;
        animateOut();


    }

    void dismissWithCode() {
        resultCode = 10086;
        animateOut();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        cancelDialog();
    }

    @SuppressLint({"RtlHardcoded"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = BottomDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);

        CharSequence title = getIntent().getCharSequenceExtra("title");
        String content = getIntent().getStringExtra("content");
        String positiveTitle = getIntent().getStringExtra("positive_title");
        String negativeTitle = getIntent().getStringExtra("negative_title");
        ErrorCode error = getIntent().getParcelableExtra("error_code");
        cancelable = getIntent().getBooleanExtra("cancelable", true);

        if (error != null) {
            binding.feedback.setVisibility(View.VISIBLE);
            binding.dividerOne.setVisibility(View.VISIBLE);

            // The title is set to the error prefix, and the caller's title is appended to it on
            // the next line. With an ErrorCode the text therefore becomes the formatted code
            // followed by the title.
            binding.title.setText(getString(StringResources.error_code_placeholder, error.errorCode));
        }

        binding.title.append(title);
        binding.positiveTitle.setText(positiveTitle);
        // Without a negative title the button and its divider are hidden, which leaves only the
        // positive action and, with an error, feedback.
        if (null != negativeTitle) {
            binding.negativeTitle.setText(negativeTitle);
        } else {
            binding.dividerTwo.setVisibility(View.GONE);
            binding.negativeTitle.setVisibility(View.GONE);
        }

        if (StringUtils2.isNotEmpty(content)) {
            // When there is content, the title is restyled as a left-aligned 16 sp heading above
            // it. Literal backslash-n pairs in the content become real line breaks, so "a\nb" is
            // shown on two lines.
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            binding.title.setTextColor(ContextCompat.getColor(this, ColorRes.color_black));
            binding.title.setGravity(Gravity.LEFT);

            binding.title.setPadding(DensityUtils.dpToPx(this, 35.0f), DensityUtils.dpToPx(this, 16.0f),
                    DensityUtils.dpToPx(this, 16.0f), DensityUtils.dpToPx(this, 16.0f));
            binding.content.setText(content.replace("\\n", "\n"));
        } else {
            binding.dividerTop.setVisibility(View.GONE);
            binding.content.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.GONE);
        }

        // As in AppUpdateActivity: animate once, on the first pre-draw, after the sheet has a
        // measured height.
        binding.bottomContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                binding.bottomContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                animateIn();
                return false;
            }
        });

        if (!cancelable) {
            // In a dialog that is not cancelable, the negative button still closes the sheet. It
            // bypasses cancelDialog and leaves resultCode untouched, so the caller receives 10010
            // unless another path set it first.
            binding.negativeTitle.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    animateOut();
                }
            });
        }

        // An outside tap goes through cancelDialog, so it only closes a cancelable dialog.
        binding.rootLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                cancelDialog();
            }
        });
        if (cancelable) {
            binding.negativeTitle.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    cancelDialog();
                }
            });
        }
        binding.positiveTitle.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                dismissWithCode();
            }
        });
        binding.feedback.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                confirmDialog();

            }
        });
    }
}
