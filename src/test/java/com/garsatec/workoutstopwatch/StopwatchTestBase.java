/*
 * Provides a shared Robolectric harness for the app's tests. bindService builds the real service
 * and registers its binder with the shadow application, so a later bindService call from app code
 * is answered with it. startMainScreen does this before launching the main activity, and
 * stopService destroys whichever service was built. idle and runFor drive the main looper; runFor
 * sleeps on the wall clock so work on other threads can post back. text and field read state from
 * the started activity or from any object, and the Toast shadow gives toasts a view that holds
 * their text.
 */
package com.garsatec.workoutstopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatec.common.stopwatch.asynch.StopWatchService;
import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its host would: the application from the manifest, the real StopWatchService
 * created and handed to bindService (Robolectric does not do that part), the main looper idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StopwatchTestBase.ToastWithView.class)
public abstract class StopwatchTestBase {
    /**
     * This is the application Robolectric built from the manifest. Subclasses cast it to the app's
     * own class.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by bindService. It stays null in tests that never bind, which stopService checks.
     */
    protected ServiceController<StopWatchService> serviceController;
    protected ActivityController<StopWatchActivity> controller;
    protected StopWatchActivity activity;

    /** The host's part: creates the service and answers bindService with its binder. */
    protected StopWatchService bindService() {
        // Each call builds a fresh service and replaces the previous controller, so only the last
        // one built is destroyed after the test.
        serviceController = Robolectric.buildService(StopWatchService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StopWatchService.class),
                serviceController.get().onBind(null));
        return serviceController.get();
    }

    protected StopWatchActivity startMainScreen() {
        // Binding comes first so the registration exists before setup runs the activity's
        // lifecycle.
        bindService();
        controller = Robolectric.buildActivity(StopWatchActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    @After
    public void stopService() {
        if (serviceController != null) {
            serviceController.destroy();
        }
        // Idles after destroy so that messages posted during teardown run before the next test.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the service's timer thread and background tasks run while the main looper is idled. */
    protected static void runFor(long millis) {
        // Loops on real elapsed time in 20 ms sleeps, idling after each one. It can overshoot by
        // up to one step plus the idle time, and with millis of zero or less it never idles at
        // all.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than returning early with less time run.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected String text(int id) {
        // Needs activity to be set by startMainScreen first. An id that is absent or is not a
        // TextView throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. A field
            // declared in a parent therefore throws NoSuchFieldException, which is turned into an
            // AssertionError.
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part: below target 30 the platform gives Toast a view holding its text. */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // ShadowToast builds the toast first. The added LinearLayout holds one TextView with
            // the same text, so code that reads the toast's view finds the message.
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout group = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setText(text);
            group.addView(message);
            toast.setView(group);
            return toast;
        }
    }
}
