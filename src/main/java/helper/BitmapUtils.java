package helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvivo.utils.AppContext;

/**
 * Bitmaps from the app's resources.
 */
public class BitmapUtils {
    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId);
    }
}
