/*
 * ApiObserver that can be tied to a host object through a weak reference: when built with a host,
 * errors and results are dropped once the host has been garbage-collected, while the no-argument
 * form always delivers them. Errors are converted to NetworkException and passed to handleError,
 * falling back to onNetworkError when it returns false.
 */
package com.galvivo.utils;

import com.galvivo.net.exception.NetworkException;

import java.lang.ref.WeakReference;

import network.ApiObserver;

public abstract class WeakRefSubscriber<T> extends ApiObserver<T> {

    /**
     * Held weakly so a pending request does not keep the host from being collected.
     */
    private WeakReference<Object> hostRef;
    /**
     * 0.关闭，1.开启
     */
    private int checkHostAlive = 0;
    public final int MODE_OFF = 0;
    public final int MODE_ON = 1;

    public WeakRefSubscriber(Object object) {
        super();
        this.hostRef = new WeakReference<>(object);
        this.checkHostAlive = MODE_ON;
    }

    public WeakRefSubscriber() {
        this.checkHostAlive = MODE_OFF;
    }

    @Override
    public void onError(Throwable throwable) {
        if (checkHostAlive == MODE_ON) {
            // Returning here drops the error silently, so no handler runs for a collected host.
            if (this.hostRef == null || this.hostRef.get() == null) return;
        }
        throwable.printStackTrace();
        NetworkException networkException = NetworkException.parseThrowable(throwable);
        if (!handleError(networkException)) {
            onNetworkError(networkException);
        }
    }

    @Override
    public void onNext(T object) {
        if (checkHostAlive == MODE_ON) {
            if (this.hostRef == null || this.hostRef.get() == null) return;
        }
        // An exception thrown by onSuccess goes to handleError instead of leaving onNext.
        try {
            onSuccess(object);
        } catch (Throwable throwable) {
            handleError(throwable);
        }
    }
}
