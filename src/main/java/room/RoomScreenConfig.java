package room;

import com.galvivo.player.ScreenType;

/**
 * The full-screen type last used on the watch-together room player page, kept for this run.
 */
public class RoomScreenConfig {
    private static final RoomScreenConfig INSTANCE = new RoomScreenConfig();

    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;

    public static RoomScreenConfig getInstance() {
        return INSTANCE;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }
}
