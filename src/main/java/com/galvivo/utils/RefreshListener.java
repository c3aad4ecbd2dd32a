/*
 * Callback with a single onRefresh method for refresh events.
 */
package com.galvivo.utils;

public interface RefreshListener {
    void onRefresh();
}
