package p5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loads through Glide 4.11. Loads for a context that is gone (see
 * {@link GlideUtils#isContextValid}) are skipped.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadResource(Context context, ImageView view, int resId) {
        if (GlideUtils.isContextValid(context)) {
            Glide.with(context).load(resId).into(view);
        }
    }

    public void load(Context context, ImageView view, String url) {
        if (GlideUtils.isContextValid(context)) {
            Glide.with(context).load(url).into(view);
        }
    }

    /** A round image of {@code size}×{@code size} pixels; {@code placeholder} while loading and on error. */
    public void loadCircle(Context context, ImageView view, String url, int size, int placeholder) {
        if (GlideUtils.isContextValid(context)) {
            Glide.with(context).load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .override(size, size)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(view);
        }
    }

    /**
     * A centre-cropped image with corners of {@code radius} pixels (square corners for 0);
     * {@code fallback} while loading and on error.
     */
    public void loadSized(Context context, ImageView view, String url, int radius, Drawable fallback) {
        if (!GlideUtils.isContextValid(context)) {
            return;
        }
        RequestOptions options = radius > 0
                ? RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)))
                : RequestOptions.centerCropTransform();
        Glide.with(context).load(url).apply(options).placeholder(fallback).error(fallback).into(view);
    }

    /** Loads the image as a bitmap and hands it to callback (null when it cannot be loaded). */
    public void loadBitmap(Context context, String url, image.BitmapCallback callback) {
        if (!GlideUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onBitmapLoaded(null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Fetches the image into Glide's caches so that a later load shows at once. */
    public void preload(Context context, String url) {
        if (GlideUtils.isContextValid(context) && url != null && !url.isEmpty()) {
            Glide.with(context).load(url).preload();
        }
    }
}
