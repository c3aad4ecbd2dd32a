/*
 * Starts the system translate action with the text as EXTRA_TEXT, through ActivityStarter. What
 * happens when no app handles the action depends on ActivityStarter.
 */
package com.galvivo.module.translate;

import android.content.Context;
import android.content.Intent;

import l7.ActivityStarter;

/**
 * Hands a text to the device's translator (ACTION_TRANSLATE).
 */
public class TranslateHelper {
    public static void translate(Context context, String text) {
        Intent intent = new Intent("android.intent.action.TRANSLATE");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ActivityStarter.startActivity(context, intent);
    }
}
