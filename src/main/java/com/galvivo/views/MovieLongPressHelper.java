/*
 * Builds and shows a dialog from the dialog_movie_preview layout, filled with a drama's cover,
 * name, subtitle and brief, and returns it so the caller can dismiss it. For a null drama nothing
 * is shown and null is returned.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

/**
 * The quick preview of a drama that a long press on its card shows: cover, name, subtitle and
 * brief; a tap closes it.
 */
public class MovieLongPressHelper {
    public static Dialog show(Context context, DramaBean drama) {
        if (drama == null) {
            return null;
        }
        Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_movie_preview, null);
        ImageView cover = view.findViewById(R.id.iv_thumb);
        // The cover is loaded only when the drama has a cover image; otherwise the view keeps what
        // the layout gives it.
        if (drama.getCoverImage() != null) {
            ImageLoadUtils.loadRadiusImage(cover, drama.getCoverImage().getThumbnailPath());
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(drama.getName());
        ((TextView) view.findViewById(R.id.tv_info)).setText(DramaUtils.buildDramaSubtitle(drama));
        ((TextView) view.findViewById(R.id.tv_brief)).setText(drama.getBrief());
        // The whole content view closes the dialog, so a tap anywhere on the preview dismisses it.
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
