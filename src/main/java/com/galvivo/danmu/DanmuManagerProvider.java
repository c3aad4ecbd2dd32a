package com.galvivo.danmu;

import com.galvivo.plugin.provider.IDanmuManagerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import danmu.DanmuPlayConfig;
import f6.DanmuConfig;

/**
 * The danmu plugin: keeps the danmu settings and what is playing, keeps the danmu sent for each
 * episode (drama id and episode title of the applied DanmuPlayConfig) with their video time and
 * colour, and shows them in the danmu layers (DanmuView) that are on screen.
 */
public class DanmuManagerProvider implements IDanmuManagerProvider {

    /** One danmu: its text, the video time it shows at (-1: now) and its ARGB colour. */
    public static final class Danmu {
        public final String text;
        public final long time;
        public final int color;

        Danmu(String text, long time, int color) {
            this.text = text;
            this.time = time;
            this.color = color;
        }
    }

    private DanmuConfig config = new DanmuConfig();
    private final DanmuPlayConfig playConfig = new DanmuPlayConfig(this::onApply);
    private final List<DanmuView> views = new ArrayList<>();
    private String episodeKey = "";
    private final Map<String, List<Danmu>> danmus = new ConcurrentHashMap<>();

    private void onApply() {
        episodeKey = playConfig.dramaId + "/" + playConfig.title;
    }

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
        add(new Danmu(text, -1, color));
    }

    @Override
    public void send(String text, long time, int color) {
        add(new Danmu(text, time, color));
    }

    private void add(Danmu danmu) {
        List<Danmu> list = danmus.computeIfAbsent(episodeKey, k -> new ArrayList<>());
        synchronized (list) {
            list.add(danmu);
            int max = config != null && config.maxCount > 0 ? Math.max(config.maxCount, 100) : 100;
            while (list.size() > max) {
                list.remove(0);
            }
        }
        for (DanmuView view : new ArrayList<>(views)) {
            view.show(danmu.text, danmu.color, config.maxCount);
        }
    }

    /** The danmu of the episode playing, oldest first. */
    public List<Danmu> getDanmus() {
        List<Danmu> list = danmus.get(episodeKey);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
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
