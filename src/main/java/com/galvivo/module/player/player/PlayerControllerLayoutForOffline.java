/*
 * Controller layout for offline playback that hides the loading indicator once its views are
 * attached and lets the caller reveal the footer actions.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.llktkzhic.android.R;

public class PlayerControllerLayoutForOffline extends BasePlayerControllerLayout {

    public PlayerControllerLayoutForOffline(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForOffline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForOffline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_offline_play;
    }

    @Override
    protected void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        setLoadingVisibility(false);
    }

    public void showOfflineControls() {
        // Passes 0, the value of View.VISIBLE, so the footer action view is shown.
        setViewVisibility(footerActionView,0);
    }
}
