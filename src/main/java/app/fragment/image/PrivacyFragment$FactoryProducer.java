/*
 * Supplies the host activity's default ViewModelProvider.Factory, so view models requested through
 * it are built by the activity's factory.
 */
package app.fragment.image;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrivacyFragment$FactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public PrivacyFragment$FactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws if the fragment is not attached when this is invoked.
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
