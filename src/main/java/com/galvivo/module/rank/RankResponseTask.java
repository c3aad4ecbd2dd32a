/*
 * Parses a rank list response off the main thread. A successful BaseResp yields a list sorted
 * ascending by sort order, saved to the page cache and to the plugin config under config.ranking,
 * and shown only when the subscriber's refresh is set. An empty body or unsuccessful response
 * shows the error state under the same condition.
 */
package com.galvivo.module.rank;

import android.text.TextUtils;

import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.utils.PageCacheManager;

import e7.PluginConfigs;
import l7.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class RankResponseTask implements Runnable {

    final RankListSubscriber subscriber;
    final String body;

    RankResponseTask(RankListSubscriber reference, String content) {
        subscriber = reference;
        body = content;
    }

    @Override
    public void run() {
        ArrayList<ConfigRanking> rankedGames;
        if (!TextUtils.isEmpty(body)) {
            BaseResp resp = new BaseResp(body);
            if (resp.isSuccess()) {
                Type rankListType = new ConfigRankingListType(this).getType();
                rankedGames = resp.getData(rankListType);
                if (!rankedGames.isEmpty()) {
                    // Example: sort orders 3, 1, 2 become 1, 2, 3, which is the tab order
                    // populatePagers builds.
                    Collections.sort(rankedGames, Comparator.comparingInt(ConfigRanking::getSortOrder));
                }
                if (subscriber.refresh) {
                    subscriber.host.showRanks(rankedGames);
                }
                // The cache and the plugin config both receive the sorted list.
                PageCacheManager.INSTANCE.saveRankTabConfig(GsonUtils.getGson().toJson(rankedGames));
                PluginConfigs.getInstance().saveConfig(rankedGames, "config.ranking");
            } else {
                if (subscriber.refresh) {
                    subscriber.host.showError();
                }
            }
        } else {
            if (subscriber.refresh) {
                subscriber.host.showError();
            }
        }
    }
}
