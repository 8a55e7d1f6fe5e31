/*
 * Shows a VIP promotion card whose look comes from a cached VipEntrance: loadVipEntrance reads the
 * cache and may load a background image first, and showVipEntrance sets visibility, colors, text
 * and click handlers. fetchVipEntrance asks the server for a fresh entrance, stores it through
 * PrefUtils and redraws, so the cached entrance is the hand-off between network and view. Login
 * events start fetches. onResume uses the responseFailed and imageLoadFailed flags to retry
 * whichever step failed last, and otherwise reports another show of the current entrance. The
 * binding is created in onCreateView, and the cached card is drawn in onViewCreated before any
 * fetch returns.
 */
package com.netease.uurouter.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.ps.framework.view.ThrottledClickListener;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.VipEntrance;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.VipEntranceResponse;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;

import app.base.BaseFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;

import databinding.FragmentVipEntranceBinding;

import com.netease.uurouter.event.LoginStateEvent;

import com.netease.uurouter.network.base.AuthRetryListener;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import request.VipEntranceRequest;

import org.greenrobot.eventbus.Subscribe;

import analytics.AnalyticsReporter;

import vip.VipPurchaseLauncher;

import androidx.core.content.ContextCompat;

public class VipEntranceFragment extends BaseFragment {
    /**
     * Set in onCreateView; the drawing methods dereference it, so they rely on the view having
     * been created.
     */
    private FragmentVipEntranceBinding binding;
    /**
     * Makes onUserInfoChangedEvent fetch only for the first event this instance receives.
     */
    private boolean userInfoHandled = false;
    /**
     * Id of the entrance last read from the cache; onResume reports a show for it when nothing
     * needs retrying.
     */
    private String vipEntranceId = null;
    /**
     * Set when the background image fails to load; onResume then reloads instead of reporting a
     * show.
     */
    private boolean imageLoadFailed = false;
    /**
     * Set only on a network error, so onResume refetches; both success and server failure clear
     * it.
     */
    private boolean responseFailed = false;

    private void loadVipEntrance() {
        VipEntrance vipEntrance = PrefUtils.getVipEntrance();
        vipEntranceId = vipEntrance.id;
        String backgroundImageUrl = vipEntrance.backgroundImageUrl;
        if (backgroundImageUrl != null) {
            // Hides the card while the image loads, so it never appears without its background;
            // after a failed load it stays hidden until onResume retries.
            binding.vipCard.setVisibility(View.GONE);

            ImageLoader.getInstance().loadImage(backgroundImageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageLoadFailed = true;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The load finishes asynchronously and may complete after the fragment has
                    // left its activity, so drawing is skipped then.
                    if (isDetached()) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }

                    // Clears a failure left by an earlier attempt, so the next onResume does not
                    // reload again.
                    imageLoadFailed = false;
                    showVipEntrance(vipEntrance, loadedImage);
                }
            });
        } else {
            // Without a URL the card is drawn at once with no background layer.
            showVipEntrance(vipEntrance, null);
        }
    }

    /**
     * Applies one entrance to the views. Each branch resets what the other branch set, because the
     * same binding is redrawn on every fetch.
     */
    private void showVipEntrance(VipEntrance vipEntrance, final Bitmap backgroundImage) {
        final Context context = binding.vipCard.getContext();
        binding.vipCard.setVisibility(View.VISIBLE);
        if (backgroundImage != null) {
            binding.backgroundCover.setVisibility(View.VISIBLE);
            binding.backgroundImageView.setVisibility(View.VISIBLE);
            binding.backgroundImageView.setImageBitmap(backgroundImage);
            // With a jump URL, background taps go to the in-app scheme handler when it supports
            // the URL and to a web page otherwise; without one, they open the purchase page.
            if (vipEntrance.jumpUrl != null) {
                binding.backgroundImageView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        if (UUSchemeHandler.support(vipEntrance.jumpUrl)) {
                            UUSchemeHandler.handle(v.getContext(), vipEntrance.jumpUrl);
                        } else {
                            WebViewActivity.start(v.getContext(), "",
                                    vipEntrance.jumpUrl);
                        }
                        // Background and card taps add to today's click tally for this id; the
                        // style-button taps below only report analytics.
                        PrefUtils.increaseVipEntranceClickTimesToday(vipEntrance.id);
                        AnalyticsReporter.getInstance().trackEntranceClick(vipEntrance.id,
                                vipEntrance.jumpUrl, "card");
                    }
                });
            } else {
                binding.backgroundImageView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        VipPurchaseLauncher.openVipPage(v.getContext(), null);
                        PrefUtils.increaseVipEntranceClickTimesToday(vipEntrance.id);
                        AnalyticsReporter.getInstance().trackEntranceClick(vipEntrance.id, null,
                                "card");
                    }
                });
            }
        } else {
            // Drops the image and listener from a previous draw, so a stale background cannot stay
            // visible or clickable.
            binding.backgroundCover.setVisibility(View.GONE);
            binding.backgroundImageView.setVisibility(View.GONE);
            binding.backgroundImageView.setImageBitmap(null);
            binding.backgroundImageView.setOnClickListener(null);
        }

        // Only the two Style values are handled; any other string leaves both buttons and the text
        // colors as they were.
        if (vipEntrance.style.equals(VipEntrance.Style.LIGHT)) {
            binding.darkButton.setVisibility(View.GONE);
            binding.darkButton.setOnClickListener(null);
            binding.lightButton.setVisibility(View.VISIBLE);
            binding.lightButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    VipPurchaseLauncher.openVipPage(v.getContext(), null);
                    AnalyticsReporter.getInstance().trackEntranceClick(vipEntrance.id, null,
                            "vip_button");
                }
            });
            binding.vipType.setTextColor(ContextCompat.getColor(context, R.color.my_vip_type_light));
            binding.vipTime.setTextColor(ContextCompat.getColor(context, R.color.my_vip_time_light));
        } else if (vipEntrance.style.equals(VipEntrance.Style.DARK)) {
            binding.lightButton.setVisibility(View.GONE);
            binding.lightButton.setOnClickListener(null);
            binding.darkButton.setVisibility(View.VISIBLE);
            binding.darkButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    VipPurchaseLauncher.openVipPage(v.getContext(), null);
                    AnalyticsReporter.getInstance().trackEntranceClick(vipEntrance.id, null,
                            "vip_button");
                }
            });
            binding.vipType.setTextColor(ContextCompat.getColor(context, R.color.my_vip_type_dark));
            binding.vipTime.setTextColor(ContextCompat.getColor(context, R.color.my_vip_time_dark));
        }
        // This is null when no user is logged in, and updateVipText then shows the non-member
        // text.
        updateVipText(UserManager.getInstance().getLoginUser());
        binding.placeholder.setVisibility(View.GONE);
        binding.vipCard.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                VipPurchaseLauncher.openVipPage(v.getContext(), null);
                PrefUtils.increaseVipEntranceClickTimesToday(vipEntrance.id);
                AnalyticsReporter.getInstance().trackEntranceClick(vipEntrance.id, null,
                        "card");
            }
        });
    }

    /**
     * Checks membership state in order: trial available, then active membership with its remaining
     * time, then the default text for non-members and logged-out users.
     */
    private void updateVipText(UserInfo user) {
        if (user != null && user.vipInfo.isTrialAvailable()) {
            binding.vipType.setText(R.string.router_vip);
            binding.vipTime.setText(R.string.not_vip);
            binding.lightButton.setText(R.string.get_it_right_now);
            binding.darkButton.setText(R.string.get_it_right_now);
        } else if (user != null && user.vipInfo.isVipAvailable()) {
            binding.vipType.setText(user.vipInfo.getVipType());
            binding.vipTime.setText(getString(R.string.vip_available, user.vipInfo.availableIn()));
            binding.lightButton.setText(R.string.check_vip);
            binding.darkButton.setText(R.string.check_vip);
        } else {
            binding.vipType.setText(R.string.router_vip);
            binding.vipTime.setText(R.string.not_vip);
            binding.lightButton.setText(R.string.understand_vip);
            binding.darkButton.setText(R.string.understand_vip);
        }
    }

    /**
     * The guards skip the request when the fragment is not attached, for example when an event
     * arrives before attach or after detach.
     */
    public void fetchVipEntrance() {
        if (!isAdded()) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        addRequest(new VipEntranceRequest(new AuthRetryListener<VipEntranceResponse>() {
            @Override
            public void onSuccess(VipEntranceResponse response) {
                responseFailed = false;
                VipEntrance oldVipEntrance = PrefUtils.getVipEntrance();
                // Reports a show only for a new entrance that is not the default. For example,
                // cached id a and response id a are not reported again, but response id b is. The
                // check uses the cached entrance before it is overwritten.
                if (response.vipEntrance.id.equals("default")) {
                    // don't track for default vip entrance
                } else if (oldVipEntrance.id.equals(response.vipEntrance.id)) {
                    // don't dup track
                } else {
                    AnalyticsReporter.getInstance().trackEntranceShow(response.vipEntrance.id);
                }
                PrefUtils.setVipEntrance(response.vipEntrance);
                loadVipEntrance();
            }

            @Override
            public void onError(VolleyError error) {
                // A transport error keeps the cached card and leaves the retry to the next
                // onResume.
                error.printStackTrace();
                responseFailed = true;
            }

            @Override
            public void onFailure(FailureResponse response) {
                responseFailed = false;
                // A server-side failure resets the cached entrance and redraws from whatever
                // PrefUtils now returns.
                PrefUtils.setVipEntrance(null);
                loadVipEntrance();
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentVipEntranceBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * With sticky delivery, EventBus hands over the last posted LoginStateEvent as soon as this
     * object registers, so a fetch happens even if login changed earlier.
     */
    @Subscribe(sticky = true)
    public void onLoginStateChangedEvent(LoginStateEvent event) {
        fetchVipEntrance();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries come before reporting: a failed request is refetched first, otherwise a failed
        // image is reloaded. A show is reported only when neither failed, once per resume.
        if (responseFailed) {
            responseFailed = false;
            fetchVipEntrance();
        } else if (imageLoadFailed) {
            imageLoadFailed = false;
            loadVipEntrance();
        } else {
            if (vipEntranceId != null) {
                AnalyticsReporter.getInstance().trackEntranceShow(vipEntranceId);
            }
        }
    }

    /**
     * Receives the same LoginStateEvent type as the sticky handler, but fetches only on the first
     * event it sees.
     */
    @Subscribe
    public void onUserInfoChangedEvent(LoginStateEvent event) {
        if (!userInfoHandled) {
            userInfoHandled = true;
            fetchVipEntrance();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the cached entrance at once, so the card appears before any fetch completes.
        loadVipEntrance();
    }
}
