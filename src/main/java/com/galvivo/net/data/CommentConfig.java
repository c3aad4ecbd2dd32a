package com.galvivo.net.data;

import config.ConfigManager;

/**
 * Remote config "app.config.comment": whether comments and danmu may be sent, the least seconds
 * between two danmu, and whether hidden comments are shown too.
 */
public class CommentConfig {
    private boolean enableComment = true;
    private boolean enableDanmu = true;
    private int danmuInterval;
    private boolean showAll;

    public static CommentConfig read() {
        return ConfigManager.getInstance().getConfig("app.config.comment", CommentConfig.class, new CommentConfig());
    }

    public boolean enableComment() {
        return enableComment;
    }

    public boolean enableDanmu() {
        return enableDanmu;
    }

    public int getDanmuInterval() {
        return danmuInterval;
    }

    public boolean isShowAll() {
        return showAll;
    }
}
