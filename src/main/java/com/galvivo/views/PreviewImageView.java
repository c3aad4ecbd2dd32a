/*
 * Shows one picture at a time as a full-size ImageView added on top of an activity's content view,
 * and removes it on tap. A single static Controller holds the current view, so each show first
 * clears any earlier preview.
 */
package com.galvivo.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.utils.ImageLoadUtils;

/**
 * A picture shown over the whole page (e.g. a commenter's avatar); a tap or back hides it.
 */
public class PreviewImageView {
    public static final Controller controller = new Controller();

    public static class Controller {
        private ImageView imageView;

        public boolean isShowing() {
            // A preview counts as showing only while its view is still attached to a parent.
            return imageView != null && imageView.getParent() != null;
        }

        public void show(Activity activity, String url, View anchor) {
            dismiss();
            imageView = new ImageView(activity);
            imageView.setBackgroundColor(0xCC000000);
            imageView.setOnClickListener(v -> dismiss());
            ImageLoadUtils.loadImage(imageView, url);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void dismiss() {
            if (isShowing()) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            // Cleared on every call, even when nothing was attached, so a later isShowing returns
            // false.
            imageView = null;
        }
    }
}
