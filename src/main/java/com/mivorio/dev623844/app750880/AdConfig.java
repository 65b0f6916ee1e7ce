package com.mivorio.dev623844.app750880;

/**
 * Where an ad would go; part of the ad network stand-in (see AdHelper).
 */
public final class AdConfig {
    /**
     * CONTENT is the only placement, and AdHelper.loadAd takes it without reading it.
     */
    public enum AdPlacement {
        CONTENT
    }
}
