package image;

import android.content.Context;

import com.galvivo.utils.ImageLoadUtils;

/**
 * Fetches images ahead of their showing, so they come from the cache later.
 */
public class ImagePreloader {
    private static final ImagePreloader INSTANCE = new ImagePreloader();

    public static ImagePreloader getInstance() {
        return INSTANCE;
    }

    public void preload(Context context, String url) {
        ImageLoadUtils.preloadImage(context, url);
    }
}
