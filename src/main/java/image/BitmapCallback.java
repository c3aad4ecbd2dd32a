package image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Receives a bitmap that p5.ImageLoader.loadBitmap has loaded (null when the load failed).
 */
public class BitmapCallback {
    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
    }
}
