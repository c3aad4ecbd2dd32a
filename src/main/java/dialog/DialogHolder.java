/*
 * Builds a full-screen, title-less Dialog from the layout dialog_tips, filling its text, button,
 * style and bubble margins from DialogOptions. The static SHOWING set is keyed by options.key.
 * show adds the key and skips showing if it is already present, and the dismiss listener removes
 * it again. The button either closes the dialog or keeps it open, depending on the callback.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.llktkzhic.android.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A built tips dialog: a bubble at the bottom of the screen with a text and one button.
 */
public class DialogHolder {

    /**
     * Keys of the dialogs now on screen.
     */
    private static final Set<String> SHOWING = new HashSet<>();

    private final Dialog dialog;
    private final DialogOptions options;

    DialogHolder(Activity activity, DialogOptions options) {
        this.options = options;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tips, null);
        TextView text = view.findViewById(R.id.tv_tips_text);
        TextView button = view.findViewById(R.id.tv_tips_button);
        View bubble = view.findViewById(R.id.layout_tips_bubble);
        text.setText(options.text);
        text.setTextSize(options.textSize);
        // A gravity of 0 (never set) means centred text. Any other value is applied as given.
        text.setGravity(options.gravity == 0 ? Gravity.CENTER : options.gravity);
        button.setText(options.buttonText);
        // Only the dark style recolours the bubble and text. The light style keeps the layout's
        // own colours.
        if (options.style == DialogOptions.STYLE_DARK) {
            bubble.setBackgroundColor(0xCC000000);
            text.setTextColor(Color.WHITE);
        }
        // The bubble's parent must be a FrameLayout, or this cast throws.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        lp.setMargins(options.marginLeft, options.marginTop, options.marginRight, options.marginBottom);
        bubble.setLayoutParams(lp);
        button.setOnClickListener(v -> {
            // With no callback, a tap always dismisses the dialog.
            boolean keepOpen = options.callback != null && options.callback.onButtonClick(this);
            if (!keepOpen) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        // This runs however the dialog closes, including by the back key, so the key is always
        // freed for the next show.
        dialog.setOnDismissListener(d -> {
            if (options.key != null) {
                SHOWING.remove(options.key);
            }
            if (options.callback != null) {
                options.callback.onDismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window fills the screen with a transparent background, so the bubble's margins
            // place it on the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Shows the dialog, unless a dialog with the same key is already showing.
     */
    public void show() {
        // add returns false when the key is already there, so a second dialog with the same key is
        // not shown. Dialogs with a null key always show.
        if (options.key != null && !SHOWING.add(options.key)) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
