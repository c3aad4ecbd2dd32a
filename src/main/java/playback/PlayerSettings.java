package playback;

import com.galvivo.utils.AppContext;

import java.util.HashMap;
import java.util.Map;

import y6.PrefsBase;

/**
 * The player's settings: speed, seconds skipped at the opening (skip head) and before the ending
 * (skip tail), the player core (userPref) and its decoder numbers; and the drama and source now
 * playing. Settings set with save true (and speed and skips) are kept on the device.
 */
public class PlayerSettings extends PrefsBase {
    private static volatile PlayerSettings instance;

    private String dramaId;
    private String sourceName;
    private String source;
    private int userPref;
    private int feNum;
    private int softInNum;

    private PlayerSettings() {
        super(AppContext.getContext(), "play_settings");
        userPref = getInt("user_pref", 0);
        feNum = getInt("fe_num", 0);
        softInNum = getInt("soft_in_num", 0);
    }

    public static PlayerSettings getInstance() {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    instance = new PlayerSettings();
                }
            }
        }
        return instance;
    }

    public float getSpeed() {
        return Float.parseFloat(getString("speed", "1.0"));
    }

    public void setSpeed(float speed) {
        putString("speed", String.valueOf(speed));
    }

    /** Seconds skipped at the opening; 0 skips nothing. */
    public int getSkipHead() {
        return getInt("skip_head", 0);
    }

    public void setSkipHead(int seconds) {
        putInt("skip_head", seconds);
    }

    /** Seconds skipped before the end; 0 plays to the end. */
    public int getSkipTail() {
        return getInt("skip_tail", 0);
    }

    public void setSkipTail(int seconds) {
        putInt("skip_tail", seconds);
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public String getDramaId() {
        return dramaId;
    }

    public void setSource(String sourceName, String source) {
        this.sourceName = sourceName;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** The settings handed to the player core. */
    public Map<String, Integer> getPlayConfig() {
        Map<String, Integer> config = new HashMap<>();
        config.put("userPref", userPref);
        config.put("feNum", feNum);
        config.put("softInNum", softInNum);
        return config;
    }

    public int getUserPref() {
        return userPref;
    }

    public void setUserPref(int userPref, boolean save) {
        this.userPref = userPref;
        if (save) {
            putInt("user_pref", userPref);
        }
    }

    public int getFeNum() {
        return feNum;
    }

    public void setFeNum(int feNum, boolean save) {
        this.feNum = feNum;
        if (save) {
            putInt("fe_num", feNum);
        }
    }

    public int getSoftInNum() {
        return softInNum;
    }

    public void setSoftInNum(int softInNum, boolean save) {
        this.softInNum = softInNum;
        if (save) {
            putInt("soft_in_num", softInNum);
        }
    }
}
