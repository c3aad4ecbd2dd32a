package com.galvivo.net.data;

import java.util.List;

/**
 * The hot search words (config config.search.words).
 */
public class ConfigSearchWord {
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
