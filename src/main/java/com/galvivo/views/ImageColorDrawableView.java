/*
 * An image view that shows a diagonal gradient built from colors sampled out of a loaded image,
 * and cross-fades from the previous gradient to the new one on each load.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import image.BitmapCallback;
import p5.ImageLoader;

public class ImageColorDrawableView extends AppCompatImageView {

    private DrawableImageViewTarget drawableTarget;
    private Drawable currentDrawable;
    private Drawable newDrawable;

    private SparseArray<Drawable> drawableCache = new SparseArray<>();

    public ImageColorDrawableView(Context context) {
        super(context);
    }

    public void loadGradientFromUrl(String url) {
        ImageLoader.getInstance().loadBitmap(getContext(), url, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                super.onBitmapLoaded(bitmap);
                try {
                    // A null bitmap throws here and is caught below, which leaves the current
                    // gradient in place.
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();

                    // sample five colors along the diagonal
                    int[] colors = new int[5];
                    for (int i = 0; i < 5; i++) {
                        // Example: a 100 by 50 bitmap samples (0,0), (20,10), (40,20), (60,30) and
                        // (80,40); a side shorter than 5 pixels gives a step of 0, so every sample
                        // on that axis stays at 0.
                        colors[i] = bitmap.getPixel(width / 5 * i, height / 5 * i);
                    }

                    if (drawableTarget == null) {
                        // Created once and reused, so every load goes into the same target on this
                        // view.
                        drawableTarget = new DrawableImageViewTarget(ImageColorDrawableView.this);
                    }

                    newDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    // The previous gradient is the placeholder, so the cross-fade runs from the
                    // old colors to the new ones; on the first load there is none.
                    Glide.with(getContext())
                            .load(newDrawable)
                            .placeholder(currentDrawable)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(drawableTarget);
                    // Kept so the next load uses it as the placeholder.
                    currentDrawable = newDrawable;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
