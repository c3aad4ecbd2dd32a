package image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import b0.c_2;
import i0.d_2;

/**
 * A Glide drawable request under the short names the callers use: E loads a drawable, U sets the
 * placeholder, e1 the transition and r0 starts it into a target.
 */
public class ImageRequests {
    private RequestBuilder<Drawable> request;
    private final Context context;

    private ImageRequests(Context context) {
        this.context = context;
    }

    public static ImageRequests with(Context context) {
        return new ImageRequests(context);
    }

    public ImageRequests E(Drawable drawable) {
        request = Glide.with(context).load(drawable);
        return this;
    }

    public ImageRequests U(Drawable placeholder) {
        request = request.placeholder(placeholder);
        return this;
    }

    public ImageRequests e1(c_2 transition) {
        request = request.transition(transition);
        return this;
    }

    public d_2 r0(d_2 target) {
        return request.into(target);
    }
}
