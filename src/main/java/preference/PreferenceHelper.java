package preference;

import com.galvivo.utils.AppContext;

import y6.PrefsBase;

/**
 * The app's user preferences (file "app_preferences"), e.g. the teen-mode switch
 * "sp_key_young_mode".
 */
public class PreferenceHelper extends PrefsBase {
    private static volatile PreferenceHelper instance;

    private PreferenceHelper() {
        super(AppContext.getContext(), "app_preferences");
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    /** Marks that the detail of the drama has been loaded once. */
    public static void setDramaLoaded(int dramaId, boolean loaded) {
        getInstance().putBoolean("drama_loaded_" + dramaId, loaded);
    }
}
