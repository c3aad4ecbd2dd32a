package com.galvivo.net.data;

import java.util.List;

/**
 * The "config.search.words" config: the hot search words.
 */
public class ConfigSearchWord {
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
