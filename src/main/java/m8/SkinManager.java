package m8;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import s4.SkinLoader;
import skinning.ViewInflater;

/**
 * The app's skins (themes). A skin overrides colour resources by name; "default" is the app's own
 * colours. Skin files live in files/skins/&lt;name&gt;.skin and are read by the added
 * {@link SkinLoader}s, the first that reads one wins. The activities' layouts inflate through the
 * added {@link ViewInflater}s, then AppCompat's; skinnable views take their colours from the skin
 * and take them again when it changes. Stands in for the skin-support library, which is not served.
 */
public class SkinManager {
    public static final String DEFAULT_SKIN = "default";
    private static final String TAG = "SkinManager";
    private static final SkinManager INSTANCE = new SkinManager();

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final List<SkinLoader> loaders = new CopyOnWriteArrayList<>();
    private final List<ViewInflater> inflaters = new CopyOnWriteArrayList<>();
    // The skinnable views (used on the main thread): the colour resources of background and text.
    private final Map<View, int[]> skinnables = new WeakHashMap<>();
    private volatile Application application;
    private volatile String currentSkin = DEFAULT_SKIN;
    private volatile Map<String, Integer> colors = Collections.emptyMap();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Before AppCompat's onCreate, so this factory comes first and hands on to AppCompat's.
                LayoutInflater.from(activity).setFactory2(new LayoutInflater.Factory2() {
                    @Override
                    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                        for (ViewInflater inflater : inflaters) {
                            View view = inflater.createView(context, name, attrs);
                            if (view != null) {
                                return view;
                            }
                        }
                        return activity instanceof AppCompatActivity
                                ? ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs) : null;
                    }

                    @Override
                    public View onCreateView(String name, Context context, AttributeSet attrs) {
                        return onCreateView(null, name, context, attrs);
                    }
                });
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public void addLoader(SkinLoader loader) {
        loaders.add(loader);
    }

    public void addInflater(ViewInflater inflater) {
        inflaters.add(inflater);
    }

    /**
     * A skinnable view: the colour resources its attributes give its background (and a TextView's
     * text) are taken from the current skin, now and at each skin change.
     */
    public void addSkinnable(View view, AttributeSet attrs) {
        int[] res = {colorRes(view, attrs, "background"), colorRes(view, attrs, "textColor")};
        if (res[0] != 0 || res[1] != 0) {
            skinnables.put(view, res);
            applyColors(view, res);
        }
    }

    private static int colorRes(View view, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(ANDROID, name, 0);
        return res != 0 && "color".equals(view.getResources().getResourceTypeName(res)) ? res : 0;
    }

    private void applyColors(View view, int[] res) {
        if (res[0] != 0) {
            view.setBackgroundColor(getColor(view.getContext(), res[0]));
        }
        if (res[1] != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(getColor(view.getContext(), res[1]));
        }
    }

    private void applySkinnables() {
        new Handler(Looper.getMainLooper()).post(() -> skinnables.forEach(this::applyColors));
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
            applySkinnables();
            return true;
        }
        File file = new File(getSkinFilePath(context, name));
        for (SkinLoader loader : loaders) {
            Map<String, Integer> loaded = loader.load(file);
            if (loaded != null) {
                colors = Collections.unmodifiableMap(loaded);
                currentSkin = name;
                applySkinnables();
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
