package dialog;

import androidx.annotation.Nullable;

/**
 * What a tips dialog shows and how: text, button text, text gravity/size, style, a key that keeps
 * two dialogs of the same key from showing at once, margins of the bubble in px, and the callback.
 */
public class DialogOptions {

    public interface DialogCallback {
        /**
         * The button was tapped; return true to keep the dialog open, false to close it.
         */
        boolean onButtonClick(@Nullable DialogHolder dialog);

        void onDismiss();
    }

    /**
     * Style 0: a light bubble at the bottom of the screen; 1: a dark bubble.
     */
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_DARK = 1;

    String text;
    String buttonText;
    int gravity;
    int textSize = 14;
    int style = STYLE_LIGHT;
    String key;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    DialogCallback callback;
}
