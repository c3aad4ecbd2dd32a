package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.ScreenType;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.utils.DramaNameFormatter;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;

import app.event.IntEvent;
import app.event.RefreshEvent;

/**
 * Base of the full-screen controllers of the player page: besides the common controls, the menu
 * buttons (episodes 0, sources 1, speed 2, next episode 5, skip head/tail 6, danmu 7) ask the page
 * for their menu (IntEvent), the danmu input button asks the page for the danmu input (RefreshEvent),
 * and the rotate button switches between landscape and portrait.
 */
public abstract class BasePlayerControllerLayout extends PlayerControllerImpl {

    public BasePlayerControllerLayout(Context context) {
        super(context);
    }

    public BasePlayerControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewAttached(View root) {
        super.onViewAttached(root);
        bindMenu(root, R.id.btn_menu_episode, 0);
        bindMenu(root, R.id.btn_menu_source, 1);
        bindMenu(root, R.id.btn_menu_speed, 2);
        bindMenu(root, R.id.btn_next, 5);
        bindMenu(root, R.id.btn_menu_skip, 6);
        bindMenu(root, R.id.btn_menu_danmu, 7);
        View danmuInput = root.findViewById(R.id.btn_danmu_input);
        if (danmuInput != null) {
            danmuInput.setOnClickListener(v -> EventBus.getDefault().post(new RefreshEvent()));
        }
        View rotate = root.findViewById(R.id.btn_rotate);
        if (rotate != null) {
            rotate.setOnClickListener(v -> {
                if (playerView != null) {
                    playerView.switchScreenType(playerView.getScreenType() == ScreenType.FULL_SCREEN_LANDSCAPE
                            ? ScreenType.FULL_SCREEN_PORTRAIT : ScreenType.FULL_SCREEN_LANDSCAPE);
                }
            });
        }
    }

    private void bindMenu(View root, int id, int menu) {
        View button = root.findViewById(id);
        if (button != null) {
            button.setOnClickListener(v -> EventBus.getDefault().post(new IntEvent(menu)));
        }
    }

    /** Shows the drama and episode playing. */
    public void setMovieInfo(DramaBean drama, DramaVideosBean video) {
        if (drama != null && video != null) {
            setVideoName(DramaNameFormatter.buildDisplayName(drama, video));
        }
    }
}
