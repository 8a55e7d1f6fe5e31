/*
 * Shows the launch layout with a privacy agreement dialog on top and, when the user accepts,
 * requests notification permissions and records the acceptance in MainViewModel. The view model is
 * resolved lazily from the host activity's store, factory and extras, so the flag is set on the
 * activity-scoped instance. The dialog is built on every resume and dismissed on every pause.
 */
package app.fragment.image;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.netease.uurouter.dialog.PrivacyAgreementDialog;
import com.netease.uurouter.utils.NotificationUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.widget.UUToast;

import app.base.EventSubscribingFragment;
import app.binding.FragmentLaunchBinding;
import app.main.MainViewModel;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

public final class PrivacyFragment extends EventSubscribingFragment {
    /**
     * Created on the first getViewModel call, which must happen while the fragment is attached,
     * since each producer calls requireActivity.
     */
    private final Lazy viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(
            this, Reflection.getOrCreateKotlinClass(MainViewModel.class), new PrivacyFragment$ViewModelStoreProducer(this),
            new PrivacyFragment$CreationExtrasProducer(null, this), new PrivacyFragment$FactoryProducer(this)
    );
    private PrivacyAgreementDialog privacyDialog;

    private MainViewModel getViewModel() {
        return (MainViewModel)this.viewModel$delegate.getValue();
    }

    private void showPrivacyDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity);
            // Kept in a field so onPause can dismiss it; a detached fragment shows no dialog at
            // all.
            this.privacyDialog = dialog;
            dialog.setOnAcceptListener(() -> onPrivacyAccepted(activity, this));
            Dialog shownDialog = this.privacyDialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
        }
    }

    private static Unit onPrivacyAccepted(FragmentActivity activity, PrivacyFragment fragment) {
        NotificationUtils.requestNotificationPermissions(activity);
        fragment.getViewModel().setPrivacyAccepted(true);
        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentLaunchBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause and clearing the field means onResume always builds a new dialog
        // rather than showing a stale one a second time.
        AppCompatDialog dialog = this.privacyDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        this.privacyDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.showPrivacyDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In a non-release build set to use the release host, a toast warns that the production
        // environment is in use.
        if (!UUUtils.isRelease() && PrefUtils.isUseReleaseHost()) {
            UUToast.display("注意当前客户端环境正在使用正式环境");
        }

    }

}
