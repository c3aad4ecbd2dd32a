/*
 * Holds the parsed kernel ids in one shared instance; init replaces the list as a whole, and the
 * list stays empty until init is called. Example: "1#2##x#3" gives [1, 2, 3].
 */
package com.galvivo.player.kernel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which player kernels this build supports, given as their ids separated by '#'
 * (MaxApplication: "1#2#3#4#").
 */
public class PlayerSupportManager {
    private static final PlayerSupportManager INSTANCE = new PlayerSupportManager();
    /**
     * Volatile and unmodifiable, so a reader on another thread sees either the old list or the
     * complete new one, never one still being filled.
     */
    private volatile List<Integer> kernels = Collections.emptyList();

    public static PlayerSupportManager getInstance() {
        return INSTANCE;
    }

    /** Parses "1#2#3#4#"; empty and non-numeric parts are skipped. */
    public void init(String supported) {
        List<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(supported)) {
            for (String part : supported.split("#")) {
                try {
                    if (!part.trim().isEmpty()) {
                        list.add(Integer.parseInt(part.trim()));
                    }
                } catch (NumberFormatException ignore) {
                }
            }
        }
        kernels = Collections.unmodifiableList(list);
    }
}
