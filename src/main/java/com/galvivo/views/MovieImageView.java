package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cover of a movie. With everything disabled it shows the plain image, without the
 * decorations the cards draw on it.
 */
public class MovieImageView extends AppCompatImageView {
    private boolean disableAll;

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableAll(boolean disableAll) {
        this.disableAll = disableAll;
        invalidate();
    }
}
