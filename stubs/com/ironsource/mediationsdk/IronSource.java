// Stand-in for the mediation SDK's entry class (the host, which is not to be had here): its ad units.
package com.ironsource.mediationsdk;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER
    }
}
