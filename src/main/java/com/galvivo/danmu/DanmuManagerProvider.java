package com.galvivo.danmu;

import com.galvivo.plugin.provider.IDanmuManagerProvider;

import java.util.ArrayList;
import java.util.List;

import danmu.DanmuPlayConfig;
import f6.DanmuConfig;

/**
 * The danmu plugin: keeps the danmu settings and what is playing, and shows danmu in the danmu
 * layers (DanmuView) that are on screen.
 */
public class DanmuManagerProvider implements IDanmuManagerProvider {
    private DanmuConfig config = new DanmuConfig();
    private final DanmuPlayConfig playConfig = new DanmuPlayConfig(null);
    private final List<DanmuView> views = new ArrayList<>();

    @Override
    public void setConfig(DanmuConfig config) {
        this.config = config;
    }

    @Override
    public DanmuPlayConfig getConfig() {
        return playConfig;
    }

    @Override
    public void sendInstant(String text, int color) {
        for (DanmuView view : new ArrayList<>(views)) {
            view.show(text, color, config.maxCount);
        }
    }

    @Override
    public void send(String text, long time, int color) {
        sendInstant(text, color);
    }

    void addView(DanmuView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    void removeView(DanmuView view) {
        views.remove(view);
    }
}
