package helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galvivo.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps from the app's resources, and bitmaps kept as PNG files in the external cache dir.
 */
public class BitmapUtils {
    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Writes bitmap as PNG file fileName in the external cache dir; its path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(AppContext.getContext().getExternalCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Draws the view as it is on screen (white behind it) into a new PNG file; its path. */
    public static String saveViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return saveBitmap(bitmap, "capture_" + System.currentTimeMillis() + ".png");
    }
}
