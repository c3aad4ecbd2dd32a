package network;

import com.galvivo.net.exception.NetworkException;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests run on the io scheduler and their answers arrive on the main thread.
 */
public class RxSchedulers {

    @SuppressWarnings("rawtypes")
    public static final FlowableTransformer ioToMain = applySchedulers();

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As applySchedulers, and hands on the data of the {code, msg, data} answer; a code other than
     * 200 (or no data) fails with a NetworkException carrying the code and msg.
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> dataTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).flatMap(response -> {
            if (response.getCode() != 200 || response.getData() == null) {
                return Flowable.<T>error(new NetworkException(response.getCode(), response.getMsg()));
            }
            return Flowable.just(response.getData());
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
