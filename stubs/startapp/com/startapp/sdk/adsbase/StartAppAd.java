// Stand-in for the StartApp ad SDK: just the calls the app makes, no network, no ads.
package com.startapp.sdk.adsbase;

/**
 * disableSplash has an empty body, so calling it changes nothing.
 */
public class StartAppAd {
    public static void disableSplash() {}
}
