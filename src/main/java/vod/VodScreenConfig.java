package vod;

import com.galvivo.player.ScreenType;

/**
 * The full-screen type last used on the drama (video on demand) player page, kept for this run.
 */
public class VodScreenConfig {
    private static final VodScreenConfig INSTANCE = new VodScreenConfig();

    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;

    public static VodScreenConfig getInstance() {
        return INSTANCE;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }
}
