/*
 * Portrait controller layout that keeps all base behaviour and only supplies its own layout
 * resource.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.llktkzhic.android.R;

public class PlayerControllerLayoutForPortrait extends BasePlayerControllerLayout {

    public PlayerControllerLayoutForPortrait(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The only override: portrait differs from the base layout solely by this resource.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_port;
    }
}
