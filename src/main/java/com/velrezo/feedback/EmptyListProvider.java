/*
 * A singleton zero-argument Kotlin function returning the shared empty list.
 * FeedbackLifecycleObserver passes INSTANCE to LazyKt.lazy, so getUris yields an empty list.
 */
package com.velrezo.feedback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.List;

import kotlin.jvm.internal.Lambda;

final class EmptyListProvider extends Lambda<List> implements Function0<List> {
    public static final EmptyListProvider INSTANCE = new EmptyListProvider();

    EmptyListProvider() {
        super(0);
    }

    @Override
    public final List invoke() {
        return CollectionsKt.emptyList();
    }
}
