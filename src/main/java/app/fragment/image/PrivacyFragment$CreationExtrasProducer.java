/*
 * Supplies CreationExtras for a view model lookup: the initializer's result when there is one,
 * otherwise the host activity's defaults.
 */
package app.fragment.image;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrivacyFragment$CreationExtrasProducer extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 initializer;
    final Fragment fragment;
    public PrivacyFragment$CreationExtrasProducer(Function0 initializer, Fragment fragment) {
        super(0);
        this.initializer = initializer;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.initializer;
        // A null initializer, or one that returns null, falls through to the host activity;
        // PrivacyFragment passes null, so it always gets the activity's extras.
        if (producer != null) {
            CreationExtras extras = (CreationExtras)producer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
