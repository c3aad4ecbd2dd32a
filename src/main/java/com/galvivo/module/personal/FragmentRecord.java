package com.galvivo.module.personal;

import android.content.Context;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

/**
 * The watch history page. The history list comes with the personal screens.
 */
public class FragmentRecord extends BaseFragment {

    public static void start(Context context) {
        CommonFragmentActivity.startFragment(context, FragmentRecord.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initViews() {
        new SimplePage(getContentView(), getResString(R.string.page_record), v -> requireActivity().finish());
    }
}
