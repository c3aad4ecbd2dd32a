/*
 * Posts a request for the recommended rooms and parses the JSON reply into a RespRoomWrapper on
 * the schedulers set by RxSchedulers. It then rebuilds its children as one LiveRoomCardImpl per
 * room, and the cards share the row's width. loadData and show share the request field, and each
 * load drops the previous subscription first.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespRoomWrapper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import l5.HttpClient;
import l7.JsonUtils;
import network.RxSchedulers;

/**
 * The header cards of the live home: the recommended rooms (api/live/getList.do with
 * recommend=1), one live-room card each, side by side; loadData loads them anew.
 */
public class LiveRoomDynamicCardWrapImpl extends LinearLayout {
    private Disposable request;

    public LiveRoomDynamicCardWrapImpl(Context context) {
        this(context, null);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void loadData() {
        // Disposing the earlier subscription keeps a slow older reply from replacing the cards of
        // a newer one.
        if (request != null) {
            request.dispose();
        }
        Map<String, String> params = new HashMap<>();
        params.put("recommend", "1");
        // A failed request removes every card rather than leaving stale ones.
        request = HttpClient.getInstance().post("api/live/getList.do", new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(json -> show(JsonUtils.getInstance().fromJson((String) json, RespRoomWrapper.class)),
                        error -> removeAllViews());
    }

    private void show(RespRoomWrapper rooms) {
        // The row is cleared before the null check, so a missing reply or missing data list also
        // leaves it empty.
        removeAllViews();
        if (rooms == null || rooms.getData() == null) {
            return;
        }
        for (RespRoomWrapper.DataBean room : rooms.getData()) {
            LiveRoomCardImpl card = new LiveRoomCardImpl(getContext());
            card.bindData(new CardItem(45, room));
            // A width of 0 with weight 1 splits the row evenly: three rooms get a third of the
            // width each.
            addView(card, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
