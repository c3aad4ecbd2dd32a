package com.galvivo.net.data;

import e7.PluginConfigs;
import java.util.ArrayList;
import java.util.List;
import l7.JsonUtils;

/**
 * A ranking list (tab of the ranking page): its id, its name and its sort order.
 */
public class ConfigRanking {
    private int id;
    private String name;
    private int sortOrder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * The ranking lists last saved by RankResponseTask under the plugin config "config.ranking"
     * (a JSON array), or an empty list when none was saved yet.
     */
    public static List<ConfigRanking> getRankingConfig() {
        String json = PluginConfigs.getInstance().getString("config.ranking", null);
        List<ConfigRanking> list = json == null || json.isEmpty() ? null : JsonUtils.getInstance().fromJsonList(json, ConfigRanking.class);
        return list == null ? new ArrayList<>() : list;
    }
}
