/*
 * Keeps server settings in static fields that each Builder setter overwrites at once, so the last
 * call wins app-wide; BKApi reads them on every request through getHost and getApiPath.
 */
package com.obtavio.bklib;

/** Server settings: each Builder setter stores its value at once (there is no build()). */
public class BKConfig {
    private static String sPattern;
    private static String sDebugHost;
    private static String sReleaseHost;
    /**
     * Empty by default, so URLs still join correctly when setApiPath is never called.
     */
    private static String sApiPath = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static String getHost() {
        // Only the exact pattern "debug" selects the debug host; any other value, including null,
        // selects the release host.
        return "debug".equals(sPattern) ? sDebugHost : sReleaseHost;
    }

    public static String getApiPath() {
        return sApiPath;
    }

    public static class Builder {
        public Builder setPattern(String pattern) {
            sPattern = pattern;
            return this;
        }

        public Builder setHost(String debugHost, String releaseHost) {
            sDebugHost = debugHost;
            sReleaseHost = releaseHost;
            return this;
        }

        public Builder setApiPath(String apiPath) {
            sApiPath = apiPath;
            return this;
        }
    }
}
