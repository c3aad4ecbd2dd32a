package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launch screen: onCreate sets the layout from getLayoutResId, then runs initLogic.
 * The window setup (initWindow) is left to the subclass, which calls it when it is ready.
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initLogic();
    }

    protected abstract int getLayoutResId();

    protected abstract void initLogic();

    /**
     * Status bar and window flags of the splash; the default leaves the window as the theme sets
     * it.
     */
    public void initWindow(Context context) {
    }
}
