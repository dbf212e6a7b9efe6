/*
 * Drives the stopwatch service over its Messenger protocol and checks the replies it sends back.
 * Each test sends integer command codes through send, which binds on first use, sets the client
 * Messenger as replyTo and idles the main looper so replies land in received. The helpers codes,
 * last and count then query that list. runFor from the base class lets the service run on the wall
 * clock, so counts and percentages are checked within ranges rather than as exact values. The base
 * class destroys the service after each test.
 */
package com.garsatec.workoutstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.garsatec.common.stopwatch.asynch.StopWatchService;
import com.garsatec.common.stopwatch.asynch.StopWatchService.StopwatchState;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** StopWatchService's message protocol, driven by a client as the main screen drives it. */
public class StopWatchServiceTest extends StopwatchTestBase {
    /**
     * Holds copies of every reply in arrival order. Tests clear it when they want to look only at
     * what follows a given step.
     */
    private final List<Message> received = new ArrayList<>();
    /**
     * Replies are handled on the main looper, so they arrive only while idle() or runFor is
     * running it.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg once handleMessage returns, so a copy is kept. Storing msg
            // itself would leave its fields reset later.
            received.add(Message.obtain(msg));
        }
    });
    private Messenger service;

    private void send(int what) throws RemoteException {
        if (service == null) {
            // The first send in a test creates the service and wraps its binder. Later sends reuse
            // it, so every command in a test reaches one service instance.
            service = new Messenger(bindService().onBind(null));
        }
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        service.send(msg);
        idle();
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (Message msg : received) {
            codes.add(msg.what);
        }
        return codes;
    }

    /**
     * Returns the latest reply with the given code, or null if none came. Callers dereference the
     * result, so a missing reply fails as a NullPointerException.
     */
    private Message last(int what) {
        Message found = null;
        for (Message msg : received) {
            if (msg.what == what) found = msg;
        }
        return found;
    }

    private long count(int what) {
        return codes().stream().filter(code -> code == what).count();
    }

    @Test
    public void registeredClientsGetUpdatesUntilTheyUnregister() throws Exception {
        // Sending 91 alone already produces a 93 reply that holds the zeroed time.
        send(91);
        assertEquals("00:00.0", last(93).getData().getString("KEY_TIME"));

        send(30);
        assertEquals(1, last(94).getData().getInt("KEY_SETS"));
        // After 300 ms of running, more than two 93 replies and at least one 67 reply are
        // expected.
        runFor(300);
        assertTrue(count(93) > 2);
        assertTrue(codes().contains(67));

        send(92);
        // The list is cleared after 92, so any reply in the next 300 ms would show the client is
        // still being sent updates.
        received.clear();
        runFor(300);
        assertTrue(received.isEmpty());
    }

    @Test
    public void commandsChangeTheStateAndResetZeroesEverything() throws Exception {
        send(91);
        send(30);
        // Each 30 raises KEY_SETS by one: it is 1 after the first and 2 after the second, while
        // the state stays RUNNING.
        send(30);
        assertEquals(StopwatchState.RUNNING, StopWatchService.getStopwatchState());
        assertEquals(2, last(94).getData().getInt("KEY_SETS"));
        send(31);
        assertEquals(StopwatchState.PAUSED, StopWatchService.getStopwatchState());
        send(34);
        assertEquals("stop is left to stopService", StopwatchState.PAUSED, StopWatchService.getStopwatchState());
        send(32);
        assertEquals(StopwatchState.RUNNING, StopWatchService.getStopwatchState());
        runFor(200);

        // Pausing first and then clearing the list means only replies caused by 33 are checked
        // below.
        send(31);
        received.clear();
        send(33);
        assertEquals(StopwatchState.STOPPED, StopWatchService.getStopwatchState());
        // 33 must answer with exactly these five codes in this order. The first three carry zero
        // percent, zero time and zero sets.
        assertEquals(List.of(67, 93, 94, 65, 66), codes());
        assertEquals(0, last(67).getData().getInt("KEY_PERCENTS"));
        assertEquals("00:00.0", last(93).getData().getString("KEY_TIME"));
        assertEquals(0, last(94).getData().getInt("KEY_SETS"));
    }

    @Test
    public void intervalIsSignalledEachTimeItPassesAndThePercentStopsAtHundred() throws Exception {
        // With the setting at 1, 700 ms of running puts the percent between 50 and 99. About 2.5 s
        // in total gives exactly two 95 replies, with the percent held at 100.
        Prefs.putInt("seekBarPreference", 1);
        send(91);
        send(30);
        runFor(700);
        int percent = last(67).getData().getInt("KEY_PERCENTS");
        assertTrue("percent " + percent, percent >= 50 && percent < 100);

        runFor(1800);
        assertEquals(2, count(95));
        assertEquals(100, last(67).getData().getInt("KEY_PERCENTS"));
        assertTrue(last(93).getData().getString("KEY_TIME").matches("00:02\\.\\d"));
        assertTrue("no broadcast with the interval notification off",
                shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                        .noneMatch("com.garsatec.workoutstopwatch.EVENT_INTERVAL"::equals));

        // Turning intervalPref on makes the next pass also broadcast the interval action to the
        // application.
        Prefs.putBoolean("intervalPref", true);
        runFor(1100);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .anyMatch("com.garsatec.workoutstopwatch.EVENT_INTERVAL"::equals));

        // With the setting at 5, another 2 s brings the clock to roughly 5.6 s. Switching back to
        // 1 then expects exactly one 95 reply within 300 ms.
        Prefs.putInt("seekBarPreference", 5);
        runFor(2000);
        received.clear();
        Prefs.putInt("seekBarPreference", 1);
        runFor(300);
        assertEquals("an interval shortened below the count so far is due at once", 1, count(95));
    }
}
