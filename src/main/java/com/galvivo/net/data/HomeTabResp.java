/*
 * Maps each named slot of the home tab config to a HomeTabs entry, with getters only. A caller
 * checks each slot for null before reading isEnable() or the other fields.
 */
package com.galvivo.net.data;

/**
 * The config.home.tabs.v4 object: one HomeTabs entry per tab slot (missing slots are null).
 */
public class HomeTabResp {
    /**
     * One field per known slot; a new slot needs a new field and getter here, or it is never read.
     */
    private HomeTabs index;
    private HomeTabs rank;
    private HomeTabs discover;
    /**
     * Numbered extra discover slots, each independent and possibly null.
     */
    private HomeTabs discover2;
    private HomeTabs discover3;
    private HomeTabs discover4;
    private HomeTabs room;
    private HomeTabs mine;

    public HomeTabs getIndex() {
        return index;
    }

    public HomeTabs getRank() {
        return rank;
    }

    public HomeTabs getDiscover() {
        return discover;
    }

    public HomeTabs getDiscover2() {
        return discover2;
    }

    public HomeTabs getDiscover3() {
        return discover3;
    }

    public HomeTabs getDiscover4() {
        return discover4;
    }

    public HomeTabs getRoom() {
        return room;
    }

    public HomeTabs getMine() {
        return mine;
    }
}
