package com.galvivo.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId; onViewCreated calls initViews,
 * so subclass code after super.onViewCreated sees the views set up. A tab host calls onShow and
 * onHide when it shows or hides the fragment.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The inflated layout (null before onCreateView and after onDestroyView).
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useStatusBar()) {
            applyStatusBarPadding(view);
        }
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    protected abstract int getLayoutId();

    /**
     * Looks up and wires the views of getContentView().
     */
    protected abstract void initViews();

    public View getContentView() {
        return rootView;
    }

    /**
     * The fragment has become the visible tab.
     */
    public void onShow() {
        onShowPage();
    }

    /**
     * The fragment has stopped being the visible tab.
     */
    public void onHide() {
    }

    /**
     * The page is shown (as a tab, or on start): refresh what it displays.
     */
    public void onShowPage() {
    }

    /**
     * True when the page draws under the status bar: the view named by getDefaultClickId (or the
     * whole page) gets a top padding of the status bar height.
     */
    protected boolean useStatusBar() {
        return false;
    }

    /**
     * The view at the top of the page that takes the status bar padding; 0 means the page root.
     */
    protected int getDefaultClickId() {
        return 0;
    }

    private void applyStatusBarPadding(View root) {
        int id = getDefaultClickId();
        View target = id != 0 ? root.findViewById(id) : null;
        if (target == null) {
            target = root;
        }
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + height,
                target.getPaddingRight(), target.getPaddingBottom());
    }

    /**
     * Dark status bar text (for light pages) or light text (for dark pages).
     */
    public void setStatusBarDarkText(boolean dark) {
        Activity activity = getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }
}
