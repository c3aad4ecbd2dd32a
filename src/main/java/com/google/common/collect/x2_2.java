package com.google.common.collect;

import com.google.errorprone.annotations.DoNotCall;

import java.util.ListIterator;

/**
 * Read-only list iterator. add and set always throw, as does the remove inherited from w2_2.
 */
public abstract class x2_2<E> extends w2_2<E> implements ListIterator<E> {
    protected x2_2() {
    }

    @Override
    @DoNotCall("Always throws UnsupportedOperationException")
    @Deprecated
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @DoNotCall("Always throws UnsupportedOperationException")
    @Deprecated
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }
}
