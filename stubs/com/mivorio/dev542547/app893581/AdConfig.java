package com.mivorio.dev542547.app893581;

/**
 * Stand-in for the ad service's configuration: only the placement the viewer asks for.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
