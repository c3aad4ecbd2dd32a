/*
 * Lets the user rate a drama once. showRatingDialog checks the key-value store for a saved score,
 * asks for a score with a SeekBar and hands it to rate, which sends it to the server. Only an
 * accepted response saves the score under KEY_PREFIX plus the drama id, updates the drama's stars
 * from the returned value and calls back. A refused response shows the server's message instead.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SeekBar;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.ResultCallback;
import com.galvivo.views.widgets.ToastUtils;

import app.history.KeyValueStore;
import app.net.api.ApiClient;
import network.ApiObserver;
import network.ApiResponse;
import network.RxSchedulers;

/**
 * Rating a drama (0.5 to 5 stars): the score goes to the server (/api/v3/drama/ratingMovie.do)
 * and, once accepted, is kept on the device under KEY_PREFIX + drama id; a drama is rated once.
 */
public class RatingHelper {
    public static final String KEY_PREFIX = "drama_rating_";

    public static void showRatingDialog(Activity activity, DramaBean drama, ResultCallback callback) {
        // A score already stored for this drama ends the flow here, and so does a null drama.
        if (drama == null || KeyValueStore.get(KEY_PREFIX + drama.getId()) != null) {
            ToastUtils.show("您已经评过分了");
            return;
        }
        SeekBar bar = new SeekBar(activity);
        // Eleven steps from 0 to 10, each worth half a star, starting at full.
        bar.setMax(10);
        bar.setProgress(10);
        // The submitted score is max(1, progress) / 2. Progress 7 gives 3.5 and progress 10 gives
        // 5, while progress 0 is raised to 1, giving 0.5, the lowest score.
        new AlertDialog.Builder(activity)
                .setTitle("我要评分")
                .setView(bar)
                .setPositiveButton("提交", (dialog, which) -> rate(drama, Math.max(1, bar.getProgress()) / 2f, callback))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Sends the score; on success keeps it and calls back with the drama. */
    public static void rate(DramaBean drama, float score, ResultCallback callback) {
        ApiClient.getService().rateMovie(drama.getId(), drama.getType(), score)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<Float>>() {
                    @Override
                    public void onSuccess(ApiResponse<Float> response) {
                        if (response == null || !response.isSuccess()) {
                            ToastUtils.show(response != null ? response.getMsg() : "评分失败");
                            return;
                        }
                        // The score is saved only after the server accepts it, so a failed request
                        // leaves the drama open to rating again.
                        KeyValueStore.put(KEY_PREFIX + drama.getId(), String.valueOf(score));
                        if (response.getData() != null) {
                            // The drama's stars take the server's value when one is sent, not the
                            // score just given.
                            drama.setStars(response.getData());
                        }
                        if (callback != null) {
                            // The callback gets code 0 and the updated drama.
                            callback.onResult(0, drama);
                        }
                    }
                });
    }
}
