/*
 * Dialog subclass with no behaviour: isSupported always returns true and clicks are ignored.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class PlaceholderDialog extends Dialog implements View.OnClickListener {

    public static boolean isSupported(Context context) {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    protected PlaceholderDialog() {
        super(null);
    }
}
