package com.garsatec.workoutstopwatch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app in Robolectric, its host here, through its manifest (application class
 * and launcher activity), doing only the host's part that Robolectric leaves out (StopwatchTestBase:
 * creating StopWatchService, handing its binder to bindService, idling the main looper). Prints
 * what the main screen shows. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends StopwatchTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        ComponentName component = new ComponentName(app, launcher.activityInfo.name);

        bindService();
        Class<? extends StopWatchActivity> activityClass =
                Class.forName(component.getClassName()).asSubclass(StopWatchActivity.class);
        activity = Robolectric.buildActivity(activityClass, launch.setComponent(component)).setup().get();
        runFor(3000);

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Main screen: " + activity.getClass().getName());
        System.out.println("Time: " + text(R.id.textview1));
        System.out.println("Sets: " + text(R.id.tvSetsCount));
        System.out.println("Interval: " + field(activity.findViewById(R.id.intervalCircleView), "textValue") + " s");
        System.out.println("Pause button: " + text(R.id.buttonPause));
    }
}
