package network;

import android.util.Log;

import com.galvivo.net.exception.NetworkException;
import com.galvivo.views.widgets.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscriber of the app's requests. onSuccess gets each answer; a failure (or an exception thrown
 * by onSuccess) goes to onFailure, and when that returns false (not handled) onNetworkError shows
 * it to the user. An HTTP status failure is also posted as NetExceptionEvent.
 */
public abstract class ApiObserver<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        NetworkException e = NetworkException.parseThrowable(throwable);
        if (!handleError(e)) {
            onNetworkError(e);
        }
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T t) throws Throwable {
    }

    /**
     * Returns true when the failure was handled here and needs no message to the user.
     */
    public boolean onFailure(Throwable e) {
        Log.w("ApiObserver", "request failed: " + e);
        return false;
    }

    protected boolean handleError(Throwable e) {
        if (e instanceof NetworkException && ((NetworkException) e).getCode() >= 400) {
            EventBus.getDefault().post(new NetExceptionEvent(((NetworkException) e).getCode()));
        }
        return onFailure(e);
    }

    protected void onNetworkError(NetworkException e) {
        ToastUtils.show(e.getMessage());
    }
}
