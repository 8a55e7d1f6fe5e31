/*
 * Fills the membership, college-discount and banner views from a tab config and routes their taps.
 * onViewCreated draws the config UserManager already holds, then asks UserManager to refresh it
 * and redraws from the response; failures and errors are ignored, so the earlier drawing stays.
 * Both draws go through showConfig, which reads the binding that onCreateView sets and
 * onDestroyView clears, so a response that arrives after the view is gone is dropped.
 */
package app.fragment.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.model.my.Banner;
import com.netease.uurouter.model.my.CollegeDiscount;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.MyTabConfigResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ps.framework.view.ThrottledClickListener;

import app.base.EventSubscribingFragment;
import app.binding.MyVipCardsBinding;
import vip.VipPurchaseLauncher;

/**
 * The membership card, the college discount and the banner of the mine tab. Shows the cached tab
 * config at once, then the one fetched from the server.
 */
public class VipCardsFragment extends EventSubscribingFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; null means there is no view to draw on.
     */
    private MyVipCardsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MyVipCardsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the held config at once so the cards are not blank while the refresh runs;
        // showConfig skips it when it is null or not valid.
        showConfig(UserManager.getInstance().getMyTabConfig());
        // A successful response redraws every section, replacing what the held config drew.
        UserManager.getInstance().updateTabConfig(this, new AuthRetryListener<MyTabConfigResponse>() {
            @Override
            public void onSuccess(MyTabConfigResponse response) {
                showConfig(response);
            }

            @Override
            public void onFailure(FailureResponse response) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void showConfig(MyTabConfigResponse config) {
        // Returns without touching any view when the view is destroyed, the config is missing or
        // isValid reports false, so the previous drawing stays as it was.
        if (binding == null || config == null || !config.isValid()) {
            return;
        }
        binding.vipTitle.setText(config.vipCard.title);
        binding.vipSummary.setText(config.vipCard.summary);
        binding.buyVip.setText(config.vipCard.buttonText);
        // One listener instance serves both the button and the whole card, so whatever throttle
        // state it keeps covers taps on either.
        ThrottledClickListener buy = new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                VipPurchaseLauncher.launch(v.getContext(), null);
            }
        };
        binding.buyVip.setOnClickListener(buy);
        binding.vipContainer.setOnClickListener(buy);

        final CollegeDiscount college = config.collegeDiscount;
        // Visibility is set on every call, so a later config without a discount hides a section
        // that an earlier one showed.
        int collegeVisibility = college == null ? View.GONE : View.VISIBLE;
        binding.collegeContainer.setVisibility(collegeVisibility);
        binding.collegeIcon.setVisibility(collegeVisibility);
        binding.collegeTitle.setVisibility(collegeVisibility);
        binding.collegeSummary.setVisibility(collegeVisibility);
        if (college != null) {
            binding.collegeTitle.setText(college.title);
            binding.collegeSummary.setText(college.summary);
            binding.collegeContainer.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // An offline discount only tells why it can't be opened.
                    if (!college.online) {
                        UUToast.display(v.getContext(), college.offlineToast);
                        return;
                    }
                    open(v, college.uri);
                }
            });
        }

        final Banner banner = config.banner;
        // Same rule as the discount: shown only when the config carries a banner, and hidden again
        // when a later config has none.
        int bannerVisibility = banner == null ? View.GONE : View.VISIBLE;
        binding.banner.setVisibility(bannerVisibility);
        binding.bannerContainer.setVisibility(bannerVisibility);
        if (banner != null) {
            ImageLoader.getInstance().displayImage(banner.image, binding.banner);
            binding.banner.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    open(v, banner.uri);
                }
            });
        }
    }

    /**
     * URIs that UUSchemeHandler accepts are handled in the app; any other is passed to
     * WebViewActivity with an empty string as its second argument.
     */
    private static void open(View v, String uri) {
        if (UUSchemeHandler.support(uri)) {
            UUSchemeHandler.handle(v.getContext(), uri);
        } else {
            WebViewActivity.start(v.getContext(), "", uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the fragment from holding the destroyed view tree; the next view inflates a new
        // binding.
        binding = null;
    }
}
