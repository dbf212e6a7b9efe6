/*
 * Picks icon resource ids for the stopwatch controls according to the platform version. Each
 * static method returns an R.drawable icon on Lollipop (API 21) and later, and an R.mipmap icon on
 * older releases, so callers need no version checks of their own. No state is kept between calls.
 */
package com.garsatec.common.stopwatch.tools;

import android.os.Build;

import com.garsatec.common.stopwatch.R;

public class ResourcesHelper {

    public static int getItervalIconResId() {
        // SDK_INT is read on every call, so on an API 19 device this returns R.mipmap.ic_interval.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.ic_alarm_on_24dp :
                            R.mipmap.ic_interval;
    }

    public static int getPlayIconResId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.ic_play_arrow_24dp :
                            R.mipmap.ic_play;
    }

    public static int getPauseIconResId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.ic_pause_24dp :
                            R.mipmap.ic_pause;
    }

    public static int getStopIconResId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.ic_stop_24dp :
                            R.mipmap.ic_stop;
    }

    public static int getReplayIconResId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.ic_replay_24dp :
                            R.mipmap.ic_replay;
    }

}
