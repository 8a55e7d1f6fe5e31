/*
 * Picks images for feedback through Activity Result launchers bound to a lifecycle. On ON_CREATE
 * the observer registers one GetContent launcher if the system photo picker is unavailable, or
 * nine photo-picker launchers if it is available. pickMedia then stores the caller's callback and
 * launches the matching launcher. Every result path ends in that stored callback, with getUris'
 * empty list when nothing was picked. ON_CREATE must therefore be delivered before pickMedia is
 * called, and the Main-dispatcher scope handed out by getScope is cancelled on ON_DESTROY.
 */
package com.velrezo.feedback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import analytics.FeedbackLogger;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class FeedbackLifecycleObserver implements LifecycleEventObserver {
    private final Context context;
    private final ActivityResultRegistry registry;
    /**
     * Stays empty when the photo picker is unavailable; pickMedia then uses getContentLauncher
     * instead.
     */
    private final List<ActivityResultLauncher<PickVisualMediaRequest>> launchers = new ArrayList<>();
    private ActivityResultLauncher<String> getContentLauncher;
    /**
     * Replaced on each pickMedia call. Results go to whichever callback was stored last, and
     * nothing is delivered while it is null.
     */
    private Function1<? super List<? extends Uri>, Unit> callback;

    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

    /**
     * Built on first use by EmptyListProvider; this is the list callbacks receive when a pick
     * yields nothing.
     */
    private final Lazy selectedUris = LazyKt.lazy(EmptyListProvider.INSTANCE);

    public FeedbackLifecycleObserver(Context context, ActivityResultRegistry registry) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.context = context;
        this.registry = registry;
    }

    private final List getUris() {
        return (List) selectedUris.getValue();
    }

    /**
     * Result of the single-item picker. A chosen uri becomes a one-element list, and null, when
     * the user backs out, sends getUris' empty list. The callback here is the shared
     * UrisPickedCallback, which then forwards to the stored field.
     */
    private static final void onSingleUriPicked(Function1 callback, FeedbackLifecycleObserver observer, Uri uri) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(observer, "this$0");
        Unit result;
        if (uri != null) {
            callback.invoke(CollectionsKt.listOf(uri));
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        if (result == null) {
            callback.invoke(observer.getUris());
        }
    }

    /**
     * Result of the GetContent fallback. A uri reaches the stored callback as a one-element list,
     * and a null uri sends the empty list. If no callback is stored, nothing is delivered.
     */
    private static final void onContentPicked(FeedbackLifecycleObserver observer, Uri uri) {
        Intrinsics.checkNotNullParameter(observer, "this$0");
        if (uri != null) {
            Function1 function1 = observer.callback;
            Unit result;
            if (function1 != null) {
                function1.invoke(CollectionsKt.listOf(uri));
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            if (result != null) return;
        }
        Function1 function1 = observer.callback;
        if (function1 != null) {
            function1.invoke(observer.getUris());
            Unit result = Unit.INSTANCE;
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
        switch (event) {
            case ON_CREATE:
                // Launchers are registered on ON_CREATE, before the lifecycle reaches STARTED,
                // which lifecycle-bound registration requires. This availability check has to
                // agree with the one in pickMedia, because it decides which set of launchers
                // exists.
                if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this.context)) {
                    ActivityResultLauncher register = this.registry.register("feedback_sdk_get_content#", source, new ActivityResultContracts.GetContent(), uri -> onContentPicked(this, uri));
                    Intrinsics.checkNotNullExpressionValue(register, "register(...)");
                    this.getContentLauncher = register;
                    return;
                }

                // One instance is shared by every photo-picker launcher. A non-empty list is
                // forwarded to the stored callback, an empty one becomes getUris, and the size is
                // logged in both cases.
                final class UrisPickedCallback extends Lambda implements Function1 {
                    UrisPickedCallback() {
                        super(1);
                    }

                    public final void onUrisPicked(List<? extends Uri> uriList) {
                        Intrinsics.checkNotNullParameter(uriList, "uriList");
                        FeedbackLogger.info("Feedback-PickMedia", "Pick multiple size: " + uriList.size());
                        if (!uriList.isEmpty()) {
                            Function1 function1 = FeedbackLifecycleObserver.this.callback;
                            if (function1 != null) {
                                function1.invoke(uriList);
                            }
                        } else {
                            Function1 function1 = FeedbackLifecycleObserver.this.callback;
                            if (function1 != null) {
                                function1.invoke(FeedbackLifecycleObserver.this.getUris());
                            }
                        }
                    }

                    /**
                     * Entry point used by CallbackWrapper and onSingleUriPicked: it casts the
                     * result to a Uri list and always returns Unit.
                     */
                    @Override
                    public Object invoke(Object o) {
                        onUrisPicked((List<? extends Uri>) o);
                        return Unit.INSTANCE;
                    }
                }

                Function1 callback = new UrisPickedCallback();

                // Launcher at index i lets the user pick up to i + 1 items; index 0 picks a single one
                for (int i = 0; i < 9; i++) {
                    // PickMultipleVisualMedia needs a limit above one, so index 0 uses the
                    // single-item contract with its nullable Uri result.
                    if (i == 0) {
                        List<ActivityResultLauncher<PickVisualMediaRequest>> list = this.launchers;
                        FeedbackLifecycleObserver observer = this;
                        ActivityResultLauncher register = this.registry.register("feedback_sdk_pick_media#" + i, source, new ActivityResultContracts.PickVisualMedia(), uri -> onSingleUriPicked(callback, observer, uri));
                        Intrinsics.checkNotNullExpressionValue(register, "register(...)");
                        list.add(register);
                    } else {
                        List<ActivityResultLauncher<PickVisualMediaRequest>> list = this.launchers;
                        // The multi-pick result is a Uri list, which CallbackWrapper passes to the
                        // shared callback.
                        ActivityResultLauncher register = this.registry.register("feedback_sdk_pick_media#" + i, source, new ActivityResultContracts.PickMultipleVisualMedia(i + 1), new CallbackWrapper(callback));
                        Intrinsics.checkNotNullExpressionValue(register, "register(...)");
                        list.add(register);
                    }
                }
                return;
            case ON_DESTROY:
                // A null cause cancels any coroutines still running in the scope when the
                // lifecycle ends.
                CoroutineScopeKt.cancel(this.scope, null);
                return;
            case ON_ANY:
            case ON_START:
            case ON_RESUME:
            case ON_PAUSE:
            case ON_STOP:
            default:
                return;
        }
    }

    public final CoroutineScope getScope() {
        return this.scope;
    }


    /**
     * maxCount is used only with the photo picker, where it must be 1 to 9. For example, maxCount
     * 1 uses index 0, the single picker, and maxCount 4 uses index 3, which is limited to 4. Any
     * other value makes launchers.get throw. The GetContent path returns at most one image
     * whatever maxCount is.
     */
    public final void pickMedia(int maxCount, Function1<? super List<? extends Uri>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this.context)) {
            ActivityResultLauncher launcher = launchers.get(maxCount - 1);
            launcher.launch(PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE));
        } else {
            ActivityResultLauncher launcher = getContentLauncher;
            // A null launcher means ON_CREATE never ran; Intrinsics.throwUninitializedPropertyAccessException is called with the field name in
            // that case.
            if (launcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("getContentLauncher");
                launcher = null;
            }
            // Limits the fallback to images, matching the ImageOnly request used with the photo
            // picker.
            launcher.launch("image/*");
        }
    }
}
