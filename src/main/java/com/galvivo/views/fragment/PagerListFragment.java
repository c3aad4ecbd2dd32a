package com.galvivo.views.fragment;

import com.galvivo.base.BaseListFragment;

/**
 * One page of a PagerHostFragment: a card list, built from its PagerTag.
 */
public abstract class PagerListFragment extends BaseListFragment {
    protected PagerTag pagerTag;

    public void setPagerTag(PagerTag tag) {
        pagerTag = tag;
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    /**
     * The page became the current page of its host.
     */
    public void onUserVisible() {
    }

    /**
     * Shown as a tab of the main screen: the page is the current one.
     */
    @Override
    public void onVisible() {
        onUserVisible();
    }
}
