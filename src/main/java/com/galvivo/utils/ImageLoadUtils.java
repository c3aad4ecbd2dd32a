/*
 * Static helpers that put images into ImageViews. Most first resolve the URL through
 * RequestParams.resolveUrl and URL-decode it, then hand it to ImageLoader or Glide. When resolving
 * yields an empty string, the view is cleared or shown a fallback and no request is made.
 */
package com.galvivo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.llktkzhic.android.R;

import screen.DensityUtils;

import java.net.URLDecoder;

import network.RequestParams;
import p5.GlideUtils;
import p5.ImageLoader;
import z6.LogUtils;

public class ImageLoadUtils {
    /**
     * Pixel corner radius read from movie_image_radius on the first rounded load and shared
     * afterwards; 0 means not yet read.
     */
    public static int imageRadius;

    public static void loadResourceImage(ImageView img, int resId) {
        ImageLoader.getInstance().loadResource(img.getContext(), img, resId);
    }

    /**
     * Center-crops and then rounds the corners, with the default cover as placeholder; the view
     * must not be null.
     */
    public static void loadRadiusImage(ImageView img, String url) {
        String urlValid = RequestParams.resolveUrl(url);
        if (!TextUtils.isEmpty(urlValid)) {
            String realUrl = URLDecoder.decode(urlValid);
            // When the context is not valid for Glide, nothing is loaded and the view keeps its
            // current image.
            if (GlideUtils.isContextValid((img != null) ? img.getContext() : null)) {
                if (imageRadius == 0) {
                    imageRadius = (int) img.getResources().getDimension(R.dimen.movie_image_radius);
                }
                RequestOptions roundedCorners = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(imageRadius)));
                Glide.with(img.getContext())
                        .load(realUrl)
                        .placeholder(R.drawable.default_cover_bg)
                        .set(Downsampler.ALLOW_HARDWARE_CONFIG, Boolean.FALSE)
                        .apply(roundedCorners)
                        .into(img);
            }

        } else {
            img.setImageBitmap(null);
        }
    }

    /**
     * Same as loadImageWithSize with padding 0.
     */
    public static void loadImageScaled(ImageView img, String url, int placeholderResId) {
        loadImageWithSize(img, url, 0, placeholderResId);
    }

    /**
     * An empty URL shows the default avatar without a request. Otherwise a circle crop is loaded
     * at 20dp converted to pixels, with the default avatar resource passed along.
     */
    public static void loadAvatar(ImageView img, String url) {
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        int size = DensityUtils.dp2px(img.getContext(), 20);
        ImageLoader.getInstance().loadCircle(img.getContext(), img, url, size, R.mipmap.ic_default_avatar);
    }

    /**
     * Passes the URL straight through, without resolving or decoding it.
     */
    public static void loadImage(ImageView img, String url) {
        ImageLoader.getInstance().load(img.getContext(), img, url);
    }

    /**
     * Logs the final decoded URL before loading it.
     */
    public static void loadDecodedImage(ImageView img, String url) {
        String preparedUrl = RequestParams.resolveUrl(url);
        if (TextUtils.isEmpty(preparedUrl)) {
            img.setImageBitmap(null);
            return;
        }
        String finalUrl = URLDecoder.decode(preparedUrl);
        LogUtils.logUrl(finalUrl);
        ImageLoader.getInstance().load(img.getContext(), img, finalUrl);
    }

    public static void loadImageWithSize(ImageView img, String url, int padding, int placeholderResId) {
        loadImageWithFallback(img, url, padding, AppContext.getDrawable(placeholderResId));
    }

    /**
     * The fallback drawable is shown for an empty URL and is also passed to loadSized for the
     * loader's own use.
     */
    public static void loadImageWithFallback(ImageView img, String url, int padding, Drawable fallback) {
        String prepared = RequestParams.resolveUrl(url);
        if (TextUtils.isEmpty(prepared)) {
            img.setImageDrawable(fallback);
            return;
        }

        String finalUrl = URLDecoder.decode(prepared);
        ImageLoader.getInstance().loadSized(img.getContext(), img, finalUrl, padding, fallback);
    }

    /**
     * Unlike the load methods, the resolved URL is not URL-decoded, and an empty result is still
     * passed on.
     */
    public static void preloadImage(Context ctx, String url) {
        String preparedUrl = RequestParams.resolveUrl(url);
        ImageLoader.getInstance().preload(ctx, preparedUrl);
    }
}
