package rights;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rights the signed-in user holds, as the server's rights types (the user power list,
 * ApiPaths.URL_USER_POWER_LIST, loaded by IntegralTaskManager).
 */
public class RightsManager {
    /** Rights type of "no ads" (ad-free) bought with points. */
    public static final int RIGHT_AD_FREE = 1;

    private static final RightsManager INSTANCE = new RightsManager();
    private volatile List<Integer> rightsTypeList = Collections.emptyList();

    public static RightsManager getInstance() {
        return INSTANCE;
    }

    /** The rights types held; empty until the list has been loaded. */
    public List<Integer> getMyRightsTypeList() {
        return rightsTypeList;
    }

    public void setRightsTypeList(List<Integer> list) {
        rightsTypeList = list == null ? Collections.<Integer>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(list));
    }

    /** Whether the user holds the ad-free right, so no ads are shown. */
    public boolean isAdFree() {
        return rightsTypeList.contains(RIGHT_AD_FREE);
    }
}
