package com.galvivo.views;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import android.os.Bundle;

import com.galvivo.base.CommonFragmentActivity;

/**
 * Hosts one fragment as a dialog-like screen over the current one (a form with its own close
 * button).
 */
public class BirdCommentDialog extends CommonFragmentActivity {

    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args,
                                      int requestCode) {
        activity.startActivityForResult(hostIntent(activity, BirdCommentDialog.class, fragmentClass, args),
                requestCode);
    }
}
