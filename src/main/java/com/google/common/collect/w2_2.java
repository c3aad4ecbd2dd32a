package com.google.common.collect;

import com.google.errorprone.annotations.DoNotCall;

import java.util.Iterator;

/**
 * Iterator whose remove always throws. Subclasses supply only hasNext and next.
 */
public abstract class w2_2<E> implements Iterator<E> {
    protected w2_2() {
    }

    @Override
    @DoNotCall("Always throws UnsupportedOperationException")
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
