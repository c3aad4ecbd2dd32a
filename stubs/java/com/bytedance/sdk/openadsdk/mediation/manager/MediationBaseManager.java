// Stand-in for the ByteDance CSJ/GroMore mediation type
// com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager, which is not served. The app
// only passes it through its ad callbacks; the stand-in ad loaders hand over their own instance.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    /** True while the ad behind this manager is loaded and can be shown. */
    boolean isReady();
}
