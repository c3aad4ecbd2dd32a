/*
 * Holds the remote ad settings, parsed from a JSON string stored in plugin configs under
 * "config.ad.setting". Every failure path gives an empty object instead of null.
 */
package ads2;

import com.google.gson.annotations.SerializedName;

import e7.PluginConfigs;
import l7.JsonUtils;

public class RemoteAdConfig {
    @SerializedName("appId")
    public String appId;

    @SerializedName("splashId")
    public String splashId;

    @SerializedName("infoFlow")
    private InfoFlowConfig infoFlow;

    @SerializedName("reward")
    private RewardConfig reward;

    @SerializedName("interstitial")
    private InterstitialConfig interstitial;

    /**
     * An exception while reading or parsing returns an empty config with all ids null.
     */
    public static RemoteAdConfig load() {
        RemoteAdConfig result = new RemoteAdConfig();
        try {
            PluginConfigs pluginConfigs = PluginConfigs.getInstance();
            String json = pluginConfigs.getString("config.ad.setting", "");
            result = JsonUtils.getInstance().fromJson(json, RemoteAdConfig.class);

        } catch (Exception e) {
            return result;
        }
        // If parsing yields null, an empty config is substituted, so callers never receive null.
        if (result == null) {
            result = new RemoteAdConfig();
        }
        return result;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * A missing section gives a new empty object each call. It is not stored, so its ids stay null
     * and the manager's empty-string checks skip them.
     */
    public InfoFlowConfig getInfoFlow() {
        if (infoFlow == null) {
            return new InfoFlowConfig();
        }
        return infoFlow;
    }

    public InterstitialConfig getInterstitial() {
        if (interstitial == null) {
            return new InterstitialConfig();
        }
        return interstitial;
    }

    public RewardConfig getReward() {
        if (reward == null) {
            return new RewardConfig();
        }
        return reward;
    }

    public String getSplashId() {
        return splashId;
    }

    @Override
    public String toString() {
        return "RemoteAdConfig{" +
                "appId='" + appId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", infoFlow=" + infoFlow +
                ", reward=" + reward +
                ", interstitial=" + interstitial +
                '}';
    }
}
