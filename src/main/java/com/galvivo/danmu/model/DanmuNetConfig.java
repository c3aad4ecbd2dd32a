package com.galvivo.danmu.model;

import java.util.ArrayList;

/**
 * Remote config "app.config.danmu": the play sources that have danmu (playGroup) and the colours
 * of danmu (colorList).
 */
public class DanmuNetConfig {
    private ArrayList<String> playGroup;
    private ArrayList<String> colorList;

    /** Colours a danmu may be sent in ("#RRGGBB"). */
    public ArrayList<String> getColorList() {
        return colorList;
    }

    public ArrayList<String> getPlayGroup() {
        return playGroup;
    }
}
