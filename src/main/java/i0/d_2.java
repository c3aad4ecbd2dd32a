package i0;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Glide's target that sets the loaded drawable on an ImageView.
 */
public class d_2 extends DrawableImageViewTarget {
    public d_2(ImageView view) {
        super(view);
    }
}
