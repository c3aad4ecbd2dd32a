package config;

import androidx.annotation.NonNull;

/**
 * Told by ConfigManager when the remote config has (re)loaded, with the ad part of it, or when
 * loading failed.
 */
public interface AdConfigListener {
    void onConfigLoaded(@NonNull AdConfig adConfig);

    void onConfigFailed();
}
