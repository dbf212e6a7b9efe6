package com.garsatec.workoutstopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.garsatec.common.stopwatch.asynch.StopWatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric, its host here, through its manifest (application class
 * and launcher activity), doing only the host's part that Robolectric leaves out: creating
 * StopWatchService, handing its binder to bindService and idling the main looper. Prints what the
 * main screen shows. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        ComponentName component = new ComponentName(app, launcher.activityInfo.name);

        StopWatchService service = Robolectric.buildService(StopWatchService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, StopWatchService.class), service.onBind(null));

        Class<? extends Activity> activityClass =
                Class.forName(component.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch.setComponent(component))
                .setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Main screen: " + activity.getClass().getName());
        System.out.println("Time: " + text(activity, R.id.textview1));
        System.out.println("Sets: " + text(activity, R.id.tvSetsCount));
        java.lang.reflect.Field interval = com.garsatec.common.stopwatch.ui.CircleStrokeTextView.class
                .getDeclaredField("textValue");
        interval.setAccessible(true);
        System.out.println("Interval: " + interval.get(activity.findViewById(R.id.intervalCircleView)) + " s");
        System.out.println("Pause button: " + text(activity, R.id.buttonPause));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
