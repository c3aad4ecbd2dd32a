package com.galvivo.module.personal;

import android.content.Context;
import android.os.Bundle;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

/**
 * The feedback page (from: where the user came from). The feedback form comes with the personal
 * screens.
 */
public class FragmentFeedbackHost extends BaseFragment {

    public static void start(Context context, String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        CommonFragmentActivity.startFragment(context, FragmentFeedbackHost.class, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initViews() {
        SimplePage page = new SimplePage(getContentView(), getResString(R.string.page_feedback),
                v -> requireActivity().finish());
        String from = getArguments() != null ? getArguments().getString("from") : null;
        page.content.setText(from != null ? from : "");
    }
}
