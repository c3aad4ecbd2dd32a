/*
 * Fills one DialogOptions through chained setters, each of which returns the builder, and then
 * hands that object to a new DialogHolder in build.
 */
package dialog;

import android.app.Activity;

/**
 * Builds a tips dialog (see DialogOptions) for an activity.
 */
public class DialogBuilder {
    /**
     * This object is shared with every holder the builder builds. The holder applies text, size,
     * style and margins when it is built, but reads key and callback later, on show, on a tap and
     * on dismiss. Changing those two after build therefore still affects it.
     */
    private final DialogOptions options = new DialogOptions();

    public DialogBuilder setText(String text) {
        options.text = text;
        return this;
    }

    public DialogBuilder setButtonText(String buttonText) {
        options.buttonText = buttonText;
        return this;
    }

    /**
     * Gravity of the text (android.view.Gravity); 0 centres it.
     */
    public DialogBuilder setGravity(int gravity) {
        options.gravity = gravity;
        return this;
    }

    /**
     * Text size in sp.
     */
    public DialogBuilder setTextSize(int textSize) {
        options.textSize = textSize;
        return this;
    }

    public DialogBuilder setStyle(int style) {
        options.style = style;
        return this;
    }

    public DialogBuilder setKey(String key) {
        options.key = key;
        return this;
    }

    /**
     * The margins are in px for the bubble, in left, top, right, bottom order.
     */
    public DialogBuilder setMargins(int left, int top, int right, int bottom) {
        options.marginLeft = left;
        options.marginTop = top;
        options.marginRight = right;
        options.marginBottom = bottom;
        return this;
    }

    public DialogBuilder setCallback(DialogOptions.DialogCallback callback) {
        options.callback = callback;
        return this;
    }

    public DialogHolder build(Activity activity) {
        return new DialogHolder(activity, options);
    }
}
