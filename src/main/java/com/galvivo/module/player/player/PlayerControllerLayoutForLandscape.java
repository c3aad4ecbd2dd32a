/*
 * Landscape controller layout that, each time the controls are shown, runs the base view update
 * and then hides the header and footer action views.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.llktkzhic.android.R;

public class PlayerControllerLayoutForLandscape extends BasePlayerControllerLayout {

    public PlayerControllerLayoutForLandscape(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForLandscape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_land;
    }

    @Override
    public void onControllerShown() {
        super.onControllerShown();
        hideExtraViews();
    }

    /**
     * Order matters: updateViews runs first, so whatever visibility it gives the header and footer
     * is then replaced by GONE.
     */
    public void hideExtraViews() {
        super.updateViews();

        headerActionView.setVisibility(View.GONE);
        footerActionView.setVisibility(View.GONE);
    }
}
