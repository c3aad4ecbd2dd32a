package com.google.common.collect;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.CompatibleWith;
import com.google.errorprone.annotations.DoNotMock;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * 一种将键映射到值集合的映射。
 */
@DoNotMock("Use ImmutableMultimap, HashMultimap, or another implementation")
public interface f2_2<K, V>
{

    /**
     * Views each key with its whole collection of values.
     */
    Map<K, Collection<V>> asMap();
    void clear();
    boolean containsEntry(@CheckForNull @CompatibleWith("K") Object obj, @CheckForNull @CompatibleWith("V") Object value);
    boolean containsKey(@CheckForNull @CompatibleWith("K") Object obj);
    Collection<Map.Entry<K, V>> entries();
    /**
     * Returns a collection of values for the key.
     */
    Collection<V> get(K value);
    boolean isEmpty();
    Set<K> keySet();
    @CanIgnoreReturnValue
    boolean put(K obj, V key);
    @CanIgnoreReturnValue
    boolean putAll(f2_2<? extends K, ? extends V> multiValueMap);
    @CanIgnoreReturnValue
    boolean remove(@CheckForNull @CompatibleWith("K") Object obj, @CheckForNull @CompatibleWith("V") Object value);
    @CanIgnoreReturnValue
    Collection<V> removeAll(@CheckForNull @CompatibleWith("K") Object obj2);
    int size();
    Collection<V> values();
}
