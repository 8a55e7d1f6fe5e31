package com.velrezo.feedback;

import androidx.activity.result.ActivityResultCallback;

import k6.h_2;
import k6.m_2;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Function1 to ActivityResultCallback; equality and hashing go by the wrapped function,
 * so two wrappers around the same function compare equal.
 */
final class CallbackWrapper implements ActivityResultCallback, h_2 {
    private final Function1 function;

    CallbackWrapper(Function1 function1) {
        m_2.e(function1, "function");
        this.function = function1;
    }

    @Override
    public final kotlin.Function<?> a() {
        return function;
    }

    @Override
    public final void onActivityResult(Object obj) {
        function.invoke(obj);
    }

    public final boolean equals(Object obj) {
        // Any other object that is both a callback and an h_2 compares equal when its a() matches.
        return (obj instanceof ActivityResultCallback) && (obj instanceof h_2) &&
                m_2.a(a(), ((h_2) obj).a());
    }

    public final int hashCode() {
        return a().hashCode();
    }
}
