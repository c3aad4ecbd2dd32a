/*
 * Callback taking a result code and an untyped payload that the receiver must cast.
 */
package com.galvivo.utils;

public interface ResultCallback {
    void onResult(int resultCode, Object param);
}
