package adloaders;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * One placeholder ad of a loader, handed to the listeners as the "mediation manager" of the event.
 */
class PlaceholderAd implements MediationBaseManager {
    final String posId;
    private boolean ready;

    PlaceholderAd(String posId) {
        this.posId = posId;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
