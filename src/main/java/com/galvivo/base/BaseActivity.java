package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.utils.ActivityResultHelper;

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId, then calls initView and
 * initData, so view holders built in initView can already find their views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Pixels per dp, rounded (e.g. 3 on a 480 dpi screen).
     */
    protected int dpUnit;

    private ActivityResultHelper resultHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dpUnit = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        setupWindow(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Sets up the window (bars, flags) before the layout is set; the default leaves it as the
     * theme gives it.
     */
    public void setupWindow(Context context) {
    }

    /**
     * The content layout; 0 means the subclass builds its own content.
     */
    protected abstract int getLayoutId();

    /**
     * Looks up and wires the views of the layout set from getLayoutId.
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Loads the screen's data; runs right after initView.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /** Starts intent for a result; the callback hears the result once. */
    public void startForResult(Intent intent, ActivityResultHelper.ResultCallback callback) {
        if (resultHelper == null) {
            resultHelper = new ActivityResultHelper(this);
        }
        resultHelper.startForResult(intent, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHelper != null) {
            resultHelper.dispatchResult(requestCode, resultCode, data);
        }
    }
}
