/*
 * Plain holder of five feed-ad position ids, one per page. toString prints every field quoted, so
 * an unset one appears as 'null'.
 */
package ads2;

/**
 * Feed-ad position ids per page, the "infoFlow" part of "config.ad.setting".
 */
public class InfoFlowConfig {
    public String searchPageId;
    public String historyPageId;
    public String downloadPageId;
    public String playPageId;
    public String myPageId;

    @Override
    public String toString() {
        return "InfoFlowConfig{searchPageId='" + searchPageId + "', historyPageId='" + historyPageId
                + "', downloadPageId='" + downloadPageId + "', playPageId='" + playPageId
                + "', myPageId='" + myPageId + "'}";
    }
}
