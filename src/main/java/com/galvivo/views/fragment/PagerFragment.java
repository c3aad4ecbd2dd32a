package com.galvivo.views.fragment;

import com.galvivo.base.BaseFragment;

/**
 * A page of a pager; the host hands it its PagerTag.
 */
public abstract class PagerFragment extends BaseFragment {

    protected PagerTag pagerTag;

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }
}
