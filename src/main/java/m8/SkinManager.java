package m8;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import s4.SkinLoader;

/**
 * The app's skins (themes). A skin overrides colour resources by name; "default" is the app's own
 * colours. Skin files live in files/skins/&lt;name&gt;.skin and are read by the added
 * {@link SkinLoader}s, the first that reads one wins. Stands in for the skin-support library,
 * which is not served.
 */
public class SkinManager {
    public static final String DEFAULT_SKIN = "default";
    private static final String TAG = "SkinManager";
    private static final SkinManager INSTANCE = new SkinManager();

    private final List<SkinLoader> loaders = new CopyOnWriteArrayList<>();
    private volatile Application application;
    private volatile String currentSkin = DEFAULT_SKIN;
    private volatile Map<String, Integer> colors = Collections.emptyMap();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }

    public void addLoader(SkinLoader loader) {
        loaders.add(loader);
    }

    /** Where the file of the named skin is kept (it may not exist yet). */
    public String getSkinFilePath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "skins");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".skin").getAbsolutePath();
    }

    /**
     * Switches to the named skin. "default" (or an empty name) goes back to the app's colours;
     * a skin whose file no loader can read leaves the current skin in place and returns false.
     */
    public boolean applySkin(Context context, String name) {
        if (name == null || name.isEmpty() || DEFAULT_SKIN.equals(name)) {
            colors = Collections.emptyMap();
            currentSkin = DEFAULT_SKIN;
            return true;
        }
        File file = new File(getSkinFilePath(context, name));
        for (SkinLoader loader : loaders) {
            Map<String, Integer> loaded = loader.load(file);
            if (loaded != null) {
                colors = Collections.unmodifiableMap(loaded);
                currentSkin = name;
                return true;
            }
        }
        Log.w(TAG, "skin " + name + " not loaded, keeping " + currentSkin);
        return false;
    }

    /** The colour of the resource in the current skin, else the app's own colour. */
    public int getColor(Context context, int colorRes) {
        Context ctx = context != null ? context : application;
        Integer skinned = colors.get(ctx.getResources().getResourceEntryName(colorRes));
        return skinned != null ? skinned : ctx.getColor(colorRes);
    }

    /**
     * Whether the skin turns on "hue mode" for this flag colour: a dark flag colour means the
     * screen's bar text is drawn dark (on a light skin).
     */
    public boolean isHueMode(int colorRes) {
        int color = getColor(application, colorRes);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return Color.alpha(color) > 0 && luminance < 0.5;
    }
}
