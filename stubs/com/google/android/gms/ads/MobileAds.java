/*
 * Stand-in for Google Mobile Ads' initializer (an ad service, not served here): reaches no ad
 * server, it only logs the app id it was given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Ads stand-in initialized for " + applicationId);
    }
}
