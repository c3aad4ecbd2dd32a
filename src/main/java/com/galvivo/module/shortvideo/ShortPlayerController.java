package com.galvivo.module.shortvideo;

import android.content.Context;
import android.view.View;

import com.galvivo.player.views.PlayerControllerImpl;
import com.llktkzhic.android.R;

/**
 * The controller of the short-video player: no buttons, a loading spinner and a mask over the
 * whole video that takes taps.
 */
public class ShortPlayerController extends PlayerControllerImpl {
    private View viewMask;

    public ShortPlayerController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_short;
    }

    @Override
    protected void onViewAttached(View root) {
        super.onViewAttached(root);
        viewMask = root.findViewById(R.id.view_mask);
    }

    public View getViewMask() {
        return viewMask;
    }
}
