package config;

/**
 * The ad part of a loaded remote config: the raw value of "config.ad.setting" (the JSON that
 * ads2.RemoteAdConfig parses; may be null when the config has no ad setting).
 */
public class AdConfig {
    private final String adSetting;

    public AdConfig(String adSetting) {
        this.adSetting = adSetting;
    }
}
