/*
 * Null-tolerant emptiness check: a null or zero-size collection counts as empty.
 */
package com.galvivo.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> list) {
        return (list != null && list.size() > 0) ? false : true;
    }


}
