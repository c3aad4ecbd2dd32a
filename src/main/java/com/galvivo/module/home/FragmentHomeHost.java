package com.galvivo.module.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.FragmentHome;
import com.llktkzhic.android.R;

/**
 * The home tab: hosts the home page (FragmentHome) and passes the tab's show/hide on to it.
 */
public class FragmentHomeHost extends BaseFragment {

    private static final String HOME_TAG = "home_content";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_host;
    }

    @Override
    protected void initViews() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag(HOME_TAG) == null) {
            fm.beginTransaction().add(R.id.layout_home_content, new FragmentHome(), HOME_TAG).commit();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        setHomeHidden(false);
    }

    @Override
    public void onHide() {
        super.onHide();
        setHomeHidden(true);
    }

    private void setHomeHidden(boolean hidden) {
        if (!isAdded()) {
            return;
        }
        Fragment home = getChildFragmentManager().findFragmentByTag(HOME_TAG);
        if (home != null && home.isHidden() != hidden) {
            if (hidden) {
                getChildFragmentManager().beginTransaction().hide(home).commit();
            } else {
                getChildFragmentManager().beginTransaction().show(home).commit();
            }
        }
    }
}
