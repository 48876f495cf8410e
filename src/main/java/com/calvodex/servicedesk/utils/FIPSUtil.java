/*
 * Reports FIPS mode as on only when the fips.mode system property equals "true", ignoring case.
 */
package com.calvodex.servicedesk.utils;

public class FIPSUtil {

    public static boolean isFIPSModeEnabled() {
        return Boolean.getBoolean("fips.mode");
    }
}
