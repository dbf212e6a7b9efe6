/*
 * Runs the main stopwatch screen against the real `StopWatchService`, going through its taps,
 * buttons, back key, and settings. Each test checks the displayed time, set count, lap list,
 * interval circle, toasts, notifications, and vibration. Settings are written with `Prefs` before
 * `startMainScreen`, so the screen reads them on start. `runFor` moves time forward so the
 * service's timer and interval logic run. Lifecycle calls on `controller` hide and show the
 * screen, and the service's state is read through the static `getStopwatchState`. The helpers read
 * the screen's views and, through `field`, named members of the list adapter and the circle view.
 */
package com.garsatec.workoutstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garsatec.common.stopwatch.asynch.StopWatchService;
import com.garsatec.common.stopwatch.asynch.StopWatchService.StopwatchState;
import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class StopWatchActivityTest extends StopwatchTestBase {

    private void tapTime() {
        // Each tap on the time view is followed by an idle, so the service's reply has reached the
        // screen before the next assertion.
        activity.findViewById(R.id.textview1).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private List<?> listedTimes() {
        RecyclerView list = activity.findViewById(R.id.rvViewTimes);
        // Reads the lap list from the adapter's "times" member instead of the drawn rows.
        return (List<?>) field(list.getAdapter(), "times");
    }

    private Object circle(String name) {
        return field(activity.findViewById(R.id.intervalCircleView), name);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void mainScreenShowsZeroAndStartsAndBindsTheService() {
        startMainScreen();

        // At start the time shows with one decimal, the set count is 0, the circle shows the 60 s
        // default interval, and the pause button reads "Pause".
        assertEquals("00:00.0", text(R.id.textview1));
        assertEquals("0", text(R.id.tvSetsCount));
        assertEquals("60", circle("textValue"));
        assertEquals("Pause", text(R.id.buttonPause));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // The screen starts `StopWatchService`, and the service's `mClients` list holds one
        // registered client.
        assertEquals(StopWatchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, ((List<?>) field(serviceController.get(), "mClients")).size());
        // The screen's log must contain an "Error fetching config" line.
        assertTrue("the red-circle setting was applied after the fetch",
                ShadowLog.getLogsForTag("StopWatchActivity").stream().anyMatch(log -> log.msg.startsWith("Error fetching config")));
    }

    @Test
    public void mainScreenWithoutTenthsShowsMinutesAndSeconds() {
        // With the decimal preference off, the time shows only minutes and seconds, both before
        // and 300 ms after starting.
        Prefs.putBoolean("decimalPLacesPref", false);
        startMainScreen();
        assertEquals("00:00", text(R.id.textview1));

        tapTime();
        runFor(300);
        assertTrue(text(R.id.textview1), text(R.id.textview1).matches("00:00"));
    }

    @Test
    public void tappingTheTimeStartsTheNextSetAndListsTheTimeSoFar() {
        startMainScreen();

        // The first tap starts the stopwatch and counts set 1. The time at that moment is zero, so
        // nothing is listed and no toast appears.
        tapTime();
        assertEquals("1", text(R.id.tvSetsCount));
        assertEquals(StopwatchState.RUNNING, StopWatchService.getStopwatchState());
        assertTrue("a zero time is left out", listedTimes().isEmpty());
        assertEquals("no praise for the first set", 0, ShadowToast.shownToastCount());

        runFor(400);
        // After 400 ms, the second tap counts set 2 and lists one time with a non-zero tenth. The
        // toast is one of the four praise phrases.
        tapTime();
        assertEquals("2", text(R.id.tvSetsCount));
        assertEquals(1, listedTimes().size());
        assertTrue(listedTimes().get(0).toString().matches("00:00\\.[1-9]"));
        assertTrue(Arrays.asList("Well done!", "Attaboy!", "Good job!", "Keep it up!")
                .contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void runningStopwatchShowsTheTimeAndFillsTheCircle() {
        // A 1 s interval means 500 ms of running leaves the circle partly filled. Its level must
        // lie between 1 and 100.
        Prefs.putInt("seekBarPreference", 1);
        startMainScreen();
        tapTime();
        runFor(500);

        String time = text(R.id.textview1);
        assertTrue(time, time.matches("00:00\\.[1-9]"));
        int level = (Integer) circle("level");
        assertTrue("level " + level, level > 0 && level <= 100);
    }

    @Test
    public void pauseButtonPausesAndResumesAndFollowsTheState() {
        startMainScreen();
        tapTime();
        runFor(300);

        // Pause sets PAUSED and relabels the button "Resume". The time is read 100 ms later and
        // must not change over the next 300 ms.
        click(R.id.buttonPause);
        assertEquals(StopwatchState.PAUSED, StopWatchService.getStopwatchState());
        assertEquals("Resume", text(R.id.buttonPause));
        runFor(100);
        String frozen = text(R.id.textview1);
        runFor(300);
        assertEquals(frozen, text(R.id.textview1));

        // Resume restores RUNNING and "Pause", and the time moves again.
        click(R.id.buttonPause);
        assertEquals(StopwatchState.RUNNING, StopWatchService.getStopwatchState());
        assertEquals("Pause", text(R.id.buttonPause));
        runFor(300);
        assertFalse(frozen.equals(text(R.id.textview1)));
    }

    @Test
    public void resetPutsEverythingBackToZero() {
        Prefs.putInt("seekBarPreference", 1);
        startMainScreen();
        tapTime();
        runFor(400);
        tapTime();
        runFor(300);
        assertEquals(1, listedTimes().size());

        // Reset stops the service and returns the time, count, list, and circle level to zero. It
        // shows "Next exercise" and leaves no notifications.
        click(R.id.buttonReset);
        assertEquals(StopwatchState.STOPPED, StopWatchService.getStopwatchState());
        assertEquals("00:00.0", text(R.id.textview1));
        assertEquals("0", text(R.id.tvSetsCount));
        assertTrue(listedTimes().isEmpty());
        assertEquals(0, circle("level"));
        assertEquals("Next exercise", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** Starts the stopwatch with a 1 s interval, hides the main screen and lets the interval pass. */
    private void passTheIntervalWithTheScreenHidden() {
        Prefs.putInt("seekBarPreference", 1);
        startMainScreen();
        tapTime();
        // Pausing the activity through its controller makes the screen not visible. The 1500 ms
        // that follow pass the 1 s interval.
        controller.pause();
        runFor(1500);
    }

    private long vibratedMillis() {
        // Reads how long the shadow vibrator was last run, in milliseconds. It returns 0 if the
        // vibrator never ran.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void intervalAlertsAndNotifiesWhileTheScreenIsNotVisible() {
        Prefs.putBoolean("intervalPref", true);
        // With the interval preference on and the screen off, the interval shows a toast, vibrates
        // for 350 ms, posts notification 89150, and takes a wake lock.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        passTheIntervalWithTheScreenHidden();

        assertEquals("Interval!", ShadowToast.getTextOfLatestToast());
        assertEquals(350, vibratedMillis());
        assertNotNull(shadowOf(notifications()).getNotification(89150));
        assertNotNull("screen woken", ShadowPowerManager.getLatestWakeLock());

        // Showing the screen again removes the interval notification.
        controller.resume();
        assertNull(shadowOf(notifications()).getNotification(89150));
    }

    @Test
    public void intervalWithoutItsSettingsOnlyShowsTheToast() {
        // With "soundVibratePref" off, the interval shows only the toast: there is no vibration
        // and no interval notification.
        Prefs.putBoolean("soundVibratePref", false);
        passTheIntervalWithTheScreenHidden();

        assertEquals("Interval!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vibratedMillis());
        assertNull(shadowOf(notifications()).getNotification(89150));
    }

    @Test
    public void foregroundNotificationButtonsReachTheService() throws Exception {
        startMainScreen();
        tapTime();

        // Starting the stopwatch puts the service in the foreground with three actions: Restart,
        // Pause, and Reset.
        Notification notification = shadowOf(serviceController.get()).getLastForegroundNotification();
        assertEquals(3, notification.actions.length);
        assertEquals("Restart", notification.actions[0].title);
        assertEquals("Pause", notification.actions[1].title);
        assertEquals("Reset", notification.actions[2].title);

        // Sending the Pause action's intent reaches the service, which pauses and reposts
        // notification 1555 with the middle action relabelled "Resume".
        notification.actions[1].actionIntent.send();
        idle();
        assertEquals(StopwatchState.PAUSED, StopWatchService.getStopwatchState());
        Notification paused = shadowOf(notifications()).getNotification(1555);
        assertEquals("Resume", paused.actions[1].title);

        paused.actions[1].actionIntent.send();
        idle();
        assertEquals(StopwatchState.RUNNING, StopWatchService.getStopwatchState());
        assertEquals("Pause", shadowOf(notifications()).getNotification(1555).actions[1].title);

        // The notification's content intent resolves to `StopWatchActivity`, so tapping it reopens
        // the main screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StopWatchActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void backWhileRunningAsksAndYesStopsTheServiceAndCloses() {
        startMainScreen();
        // Back while stopped raises no question.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull("no question while stopped", ShadowAlertDialog.getLatestAlertDialog());

        tapTime();
        // While running, a full down-and-up back press opens a confirmation dialog. The activity
        // keeps running until the answer is given.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse("the answer decides", activity.isFinishing());
        // Yes finishes the activity and stops `StopWatchService`.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(StopWatchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void changedSettingsTakeEffectBackOnTheMainScreen() {
        startMainScreen();
        // The new values are written while the screen is showing. They take effect only after the
        // pause and resume that follow.
        Prefs.putInt("seekBarPreference", 90);
        Prefs.putInt("seekBarFontSizePreference", 40);
        Prefs.putBoolean("decimalPLacesPref", false);

        controller.pause().resume();
        assertEquals("90", circle("textValue"));
        TextView time = activity.findViewById(R.id.textview1);
        // The font size setting is in sp, so 40 becomes 40 × `scaledDensity` pixels on the time
        // view.
        assertEquals(40 * app.getResources().getDisplayMetrics().scaledDensity, time.getTextSize(), 0.01);
        assertEquals("00:00", time.getText().toString());

        // Turning the decimal preference back on brings back the tenths digit after the next
        // resume.
        Prefs.putBoolean("decimalPLacesPref", true);
        controller.pause().resume();
        assertEquals("00:00.0", time.getText().toString());
    }
}
