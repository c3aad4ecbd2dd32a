/*
 * Plain holder of four reward-ad position ids, each paired with the interval field of the same
 * prefix. toString quotes every field, so an unset one shows as 'null'.
 */
package ads2;

/**
 * Reward-ad position ids per scene and their show intervals (seconds, as text), the "reward" part
 * of "config.ad.setting".
 */
public class RewardConfig {
    public String indexRewardId;
    public String preRewardId;
    public String downloadRewardId;
    public String pointsRewardId;
    /**
     * Intervals stay text and nothing here parses or checks them, so a caller must handle empty or
     * non-numeric values.
     */
    public String indexRewardInterval;
    public String preRewardInterval;
    public String downloadRewardInterval;
    public String pointsRewardInterval;

    @Override
    public String toString() {
        return "RewardConfig{indexRewardId='" + indexRewardId + "', preRewardId='" + preRewardId
                + "', downloadRewardId='" + downloadRewardId + "', pointsRewardId='" + pointsRewardId
                + "', indexRewardInterval='" + indexRewardInterval + "', preRewardInterval='" + preRewardInterval
                + "', downloadRewardInterval='" + downloadRewardInterval
                + "', pointsRewardInterval='" + pointsRewardInterval + "'}";
    }
}
