/*
 * Inflates the confirm layout, sets the title and binds the message view and both buttons. Each
 * button forwards to the dialogListener inherited from CustomBaseDialog and dismisses the dialog
 * itself only when no listener is set. setPositiveButton switches to a one-button form by hiding
 * cancel and the divider and installing its own listener. That listener replaces any listener set
 * earlier.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * A title, a message and two buttons (confirm, cancel). With setPositiveButton it is a
 * one-button message whose button runs the given action.
 */
public class MessageDialog extends CustomBaseDialog {
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public MessageDialog(Context context, String title, boolean cancelable) {
        super(context);
        setContentView(R.layout.confirm_dialog);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.tv_confirm_title)).setText(title);
        messageView = findViewById(R.id.tv_confirm_message);
        negativeButton = findViewById(R.id.tv_confirm_cancel);
        positiveButton = findViewById(R.id.tv_confirm_ok);
        // When a listener is set the dialog stays open after a tap; the listener is then
        // responsible for dismissing it.
        negativeButton.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            } else {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            } else {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveButton(String text, Runnable action) {
        positiveButton.setText(text);
        negativeButton.setVisibility(View.GONE);
        View divider = findViewById(R.id.v_confirm_divider);
        // The layout may not contain a divider, so its absence is tolerated.
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        // A later setDialogListener call would replace this listener and drop the action.
        setDialogListener(new OnDialogListener() {
            @Override
            public void onConfirm() {
                // Dismissing before running the action means the action sees the dialog already
                // closed, for example if it opens another dialog.
                dismiss();
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }
}
