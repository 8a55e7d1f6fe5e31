/*
 * Supplies the CreationExtras used when building a view model: those from an optional producer, or
 * the hosting activity's defaults when the producer is absent or yields nothing.
 */
package app.fragment.image;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {

    final Function0 extrasProducer;
    final Fragment fragment;

    public CreationExtrasProvider(Function0 extrasProducer, Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    public final CreationExtras invoke() {
        Function0 producer = extrasProducer;
        // A null producer and a producer that returns null both fall through to the activity's
        // defaults; SplashFragment passes null, so there it always takes the activity's extras.
        if (producer != null) {
            CreationExtras extras = (CreationExtras)producer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        // requireActivity throws when the fragment is detached, and the null check throws rather
        // than return null.
        CreationExtras it = fragment.requireActivity().getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(it, "requireActivity().defaultViewModelCreationExtras");
        return it;
    }
}
