package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small spinner shown while a request runs; owned by the activity it is created in.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
