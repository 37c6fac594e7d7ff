/*
 * Holds the SDK version string that request parameters and the toolbox screen report, behind a
 * lazily created shared instance.
 */
package com.galratro.core.common.bean;

public class SdkInfo {

    public static final String SDK_VERSION = "1.0.0";

    private static SdkInfo instance;

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }
}
