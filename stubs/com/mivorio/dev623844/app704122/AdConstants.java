/*
 * Stand-in for the ad service's constants (see AdBannerLoader): the placements that the app names.
 */
package com.mivorio.dev623844.app704122;

public final class AdConstants {

    private AdConstants() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
