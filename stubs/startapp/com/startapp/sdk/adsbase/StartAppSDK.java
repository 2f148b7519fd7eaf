// Stand-in for the StartApp ad SDK: just the calls the app makes, no network, no ads.
package com.startapp.sdk.adsbase;

import android.content.Context;

/**
 * Both methods have empty bodies: the test-ads flag and all consent arguments are ignored, and
 * nothing is stored or sent.
 */
public class StartAppSDK {
    public static void setTestAdsEnabled(boolean enabled) {}

    public static void setUserConsent(Context context, String type, long timestamp, boolean granted) {}
}
