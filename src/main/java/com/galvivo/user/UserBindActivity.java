/*
 * Opens a screen for the password form. start launches it with no extras, and initView puts a new
 * UserBindFragment into the layout's content container.
 */
package com.galvivo.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.BaseActivity;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * Sets the signed-in account's password; the form is UserBindFragment.
 */
public class UserBindActivity extends BaseActivity {

    public static void start(Context context) {
        ActivityStarter.startActivity(context, new Intent(context, UserBindActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bind;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Adds the fragment only on a fresh start. After recreation the FragmentManager restores
        // the existing fragment, and adding another would stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, new UserBindFragment()).commit();
        }
    }
}
