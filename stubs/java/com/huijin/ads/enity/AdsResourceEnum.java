// Stand-in for the huijin ad SDK enum com.huijin.ads.enity.AdsResourceEnum (the network that
// served an ad), which is not served. The only source here is the app's placeholder ad.
package com.huijin.ads.enity;

public enum AdsResourceEnum {
    /** The plain placeholder ad of the stand-in ad loaders (adloaders.*). */
    PLACEHOLDER
}
