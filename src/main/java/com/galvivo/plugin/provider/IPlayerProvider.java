package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * The video player kernel plugin ("com.galvivo.player.PlayerProvider").
 */
public interface IPlayerProvider {

    /** Licence of the player kernel: key and secret (decrypted from the app's constants). */
    void setLicenceInfo(String key, String secret);

    void init(Context context);
}
