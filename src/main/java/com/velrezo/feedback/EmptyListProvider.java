package com.velrezo.feedback;

import j6.a_2;

import java.util.List;

import k6.n_2;

/**
 * Supplies the starting value for the lazily created fallback list.
 */
final class EmptyListProvider extends n_2<List> implements a_2<List> {
    public static final EmptyListProvider INSTANCE = new EmptyListProvider();

    EmptyListProvider() {
        super(0);
    }

    @Override
    public final List invoke() {
        return X5.n_2.h();
    }
}
