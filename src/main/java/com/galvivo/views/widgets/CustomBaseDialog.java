package com.galvivo.views.widgets;

import android.app.Dialog;
import android.content.Context;

import com.llktkzhic.android.R;

/**
 * Base of the app's small dialogs: a listener hears confirm or cancel.
 */
public abstract class CustomBaseDialog extends Dialog {

    public interface OnDialogListener {
        void onConfirm();

        void onCancel();
    }

    protected OnDialogListener dialogListener;

    public CustomBaseDialog(Context context) {
        super(context, R.style.confirm_dialog_style);
    }

    public void setDialogListener(OnDialogListener listener) {
        this.dialogListener = listener;
    }
}
