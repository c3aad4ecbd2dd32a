package b0;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

/**
 * Glide transition options for drawables; h() is the cross-fade.
 */
public class c_2 extends TransitionOptions<c_2, Drawable> {
    public static c_2 h() {
        return new c_2().transition(new DrawableCrossFadeFactory.Builder().build());
    }
}
