package adinfo;

/**
 * One show of a self-served ad: the ad's config key (e.g. "config.ad.card") and its position on
 * the page.
 */
public class AdShowInfo {
    private String adKey;
    private int adPosition;

    public AdShowInfo(String adKey, int adPosition) {
        this.adKey = adKey;
        this.adPosition = adPosition;
    }

    public String getAdKey() {
        return adKey;
    }

    public int getAdPosition() {
        return adPosition;
    }
}
