package com.google.common.collect;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.CompatibleWith;

import java.util.Collection;
import java.util.Set;

import javax.annotation.CheckForNull;

public interface g2_2<E> extends Collection<E>
{
    /**
     * The int results of add, remove and setCount may be ignored.
     */
    @CanIgnoreReturnValue
    int add(E value, int i);
    @Override
    boolean contains(@CheckForNull Object object);
    @Override
    boolean containsAll(Collection<?> collection);
    int count(@CheckForNull @CompatibleWith("E") Object obj);
    Set<E> elementSet();
    /**
     * Each entry pairs an element with its count.
     */
    Set<a_2<E>> entrySet();
    @CanIgnoreReturnValue
    int remove(@CheckForNull @CompatibleWith("E") Object element, int i);
    @Override
    @CanIgnoreReturnValue
    boolean remove(@CheckForNull Object obj);
    @CanIgnoreReturnValue
    int setCount(E element, int i);
    /**
     * Takes an expected old count and a new count; the boolean reports whether the change was
     * applied.
     */
    @CanIgnoreReturnValue
    boolean setCount(E element, int oldCount, int newCount);
    @Override
    int size();

    interface a_2<E>
    {
        int getCount();
        E getElement();
    }
}
