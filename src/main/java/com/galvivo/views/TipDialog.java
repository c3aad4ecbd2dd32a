package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * A message dialog with a title, a text, a confirm button and an optional cancel button. Confirm
 * reports false to the listener and closes; Back (when cancelable) reports true.
 */
public class TipDialog extends Dialog {

    public interface OnConfirmListener {
        /**
         * @param isBackCancel true when the dialog was left with Back instead of the button
         */
        void onConfirm(boolean isBackCancel);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private OnConfirmListener confirmListener;

    public TipDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        setContentView(view);
        titleView = view.findViewById(R.id.tv_tip_title);
        contentView = view.findViewById(R.id.tv_tip_content);
        confirmButton = view.findViewById(R.id.tv_tip_confirm);
        cancelButton = view.findViewById(R.id.tv_tip_cancel);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(false);
            }
        });
        cancelButton.setOnClickListener(v -> dismiss());
        setOnCancelListener(d -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(true);
            }
        });
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
