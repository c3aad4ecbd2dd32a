package com.galvivo.net.data;

import config.ConfigManager;

/**
 * The VIP dramas recommended in the VIP tab's row (config config.index.vip.recommend): their ids,
 * "id,id,...".
 */
public class ConfigIndexVipRecommend {
    private String list;

    public static ConfigIndexVipRecommend read() {
        ConfigIndexVipRecommend config = ConfigManager.getInstance().getConfig("config.index.vip.recommend", ConfigIndexVipRecommend.class, null);
        return config != null ? config : new ConfigIndexVipRecommend();
    }

    public String getList() {
        return list;
    }
}
