package com.galvivo.module.download;

import android.app.Activity;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

/**
 * The Thunder (magnet / torrent) download page, opened from the browser's download button. Its
 * task list comes with the download screens.
 */
public class FragmentThunder extends BaseFragment {

    public static void start(Activity activity) {
        CommonFragmentActivity.startFragment(activity, FragmentThunder.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initViews() {
        SimplePage page = new SimplePage(getContentView(), getResString(R.string.page_thunder),
                v -> requireActivity().finish());
        page.content.setText(R.string.page_thunder_content);
    }
}
