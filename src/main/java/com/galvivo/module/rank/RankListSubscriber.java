/*
 * Receives the rank list response as a String and hands parsing to a background RankResponseTask.
 * refresh tells whether the result may touch the pages; when it is false, a failure shows nothing.
 */
package com.galvivo.module.rank;

import com.galvivo.utils.WeakRefSubscriber;

import executor.BackgroundExecutor;

import org.reactivestreams.Subscription;

class RankListSubscriber extends WeakRefSubscriber<String> {

    final FragmentRankPagerHost host;
    final boolean refresh;

    RankListSubscriber(FragmentRankPagerHost reference, boolean fromServer) {
        host = reference;
        refresh = fromServer;
    }

    @Override
    public boolean onFailure(Throwable ex) {
        super.onFailure(ex);
        if (refresh) {
            host.showError();
        }
        return true;
    }

    @Override
    public void onSuccess(String body) throws Throwable {
        // The body is parsed off the subscriber's thread.
        BackgroundExecutor.getInstance().execute(new RankResponseTask(this, body));
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        super.onSubscribe(subscription);
    }
}
