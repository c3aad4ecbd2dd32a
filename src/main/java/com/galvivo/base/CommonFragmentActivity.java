package com.galvivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A plain screen that hosts one fragment, named by class in the intent, with its arguments.
 */
public class CommonFragmentActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT = "fragment_class";
    private static final String EXTRA_ARGS = "fragment_args";

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass) {
        startFragment(context, fragmentClass, null);
    }

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = hostIntent(context, CommonFragmentActivity.class, fragmentClass, args);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(context, fragmentClass, args);
    }

    /**
     * Opens the fragment for a result: the fragment sets it on its activity, and the activity
     * hands it to activity.onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args,
                                      int requestCode) {
        activity.startActivityForResult(hostIntent(activity, CommonFragmentActivity.class, fragmentClass, args),
                requestCode);
    }

    /**
     * The intent that opens host (this class or a subclass) with the fragment and its arguments.
     */
    protected static Intent hostIntent(Context context, Class<? extends CommonFragmentActivity> host,
                                       Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, host);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGS, args);
        return intent;
    }

    /**
     * A result for this screen (started by the screen, not by its fragment) also reaches the hosted
     * fragment, which asked for it on the screen's behalf.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.custom);
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        if (savedInstanceState != null) {
            return; // the fragment manager restores the fragment
        }
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (className == null) {
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), className);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
    }
}
