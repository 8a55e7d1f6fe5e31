/*
 * Adapts a Kotlin Function1 into an ActivityResultCallback, so FeedbackLifecycleObserver can
 * register its shared pick callback with the multi-item photo pickers. Each result is passed
 * straight to the wrapped function, and both equality and hash are defined by that function.
 */
package com.velrezo.feedback;

import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

final class CallbackWrapper implements ActivityResultCallback, FunctionAdapter {
    private final Function1 function;

    CallbackWrapper(Function1 function1) {
        // A null function fails here at construction rather than at the first result.
        Intrinsics.checkNotNullParameter(function1, "function");
        this.function = function1;
    }

    @Override
    public final kotlin.Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onActivityResult(Object obj) {
        function.invoke(obj);
    }

    public final boolean equals(Object obj) {
        // Any other object that is both a callback and an FunctionAdapter compares equal when its getFunctionDelegate() matches.
        return (obj instanceof ActivityResultCallback) && (obj instanceof FunctionAdapter) &&
                Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    public final int hashCode() {
        // Kept consistent with equals: wrappers around equal functions hash alike.
        return getFunctionDelegate().hashCode();
    }
}
