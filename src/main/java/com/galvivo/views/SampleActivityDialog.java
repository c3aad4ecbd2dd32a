/*
 * A builder that collects a title, a message, two button labels, an intent action and an optional
 * data URI. It then shows an AlertDialog whose positive button starts an activity from that
 * action. The setters only store values and return the builder for chaining, so they can come in
 * any order before show. The positive-button lambda reads action and data again at tap time, so
 * setters called after show still change what is started.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * A question whose positive answer opens another screen (an intent action with optional data),
 * e.g. the system settings page that grants a permission.
 */
public class SampleActivityDialog {

    public static class DialogBuilder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String action;
        private Uri data;

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public DialogBuilder setData(Uri data) {
            this.data = data;
            return this;
        }

        /**
         * Shows the dialog; the positive button starts the action (with the data), the negative
         * one only closes it.
         */
        public AlertDialog show(Activity activity) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveText, (d, which) -> {
                        // With no data set, the intent carries only the action and the system
                        // picks the screen that handles it.
                        Intent intent = new Intent(action);
                        if (data != null) {
                            intent.setData(data);
                        }
                        // When no installed activity handles the intent, the exception is caught
                        // and only logged, so the dialog closes without opening anything.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w("SampleActivityDialog", "no screen for " + action);
                        }
                    })
                    .setNegativeButton(negativeText, (d, which) -> d.dismiss())
                    .create();
            // Shown here, so callers get the dialog already on screen and can dismiss it
            // themselves.
            dialog.show();
            return dialog;
        }
    }
}
