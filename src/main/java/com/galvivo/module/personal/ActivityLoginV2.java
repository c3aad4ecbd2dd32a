package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;

import l7.ActivityStarter;

/**
 * The login screen that LoginUtils and the settings open: the phone-and-SMS-code login
 * (ActivityLogin). from: where the user came from.
 */
public class ActivityLoginV2 extends ActivityLogin {

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, ActivityLoginV2.class);
        intent.putExtra("from", from);
        ActivityStarter.startActivity(context, intent);
    }
}
