/*
 * Pairs startActivityForResult calls with one-shot callbacks. startForResult issues a fresh
 * request code and stores the callback under it. The host activity must forward its
 * onActivityResult to dispatchResult, which runs the matching callback and then removes it.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class ActivityResultHelper {
    private SparseArray callbacks = new SparseArray();
    /**
     * Codes grow by one before each launch, so the first request uses 20001 and later ones follow.
     */
    private int requestCode = 20000;
    private Activity activity;

    public ActivityResultHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean dispatchResult(int requestCode, int resultCode, Intent intent) {
        ResultCallback callback = (ResultCallback) this.callbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
            this.callbacks.remove(requestCode);
            return true;
        } else {
            return false;
        }
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        ++this.requestCode;
        this.callbacks.put(this.requestCode, callback);
        this.activity.startActivityForResult(intent, this.requestCode);
    }

    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
