/*
 * Stand-in for Fabric's kit starter (not served here): it starts no service, it only logs that
 * the app started crash reporting.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics crashlytics) {
        Log.i("Fabric", "Crash reporting started for " + context.getPackageName());
    }
}
