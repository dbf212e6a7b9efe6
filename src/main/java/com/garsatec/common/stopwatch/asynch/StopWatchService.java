/*
 * Runs a stopwatch that counts in 100 ms ticks on a Timer thread and pushes time, progress, set
 * count and alerts as Messages to registered client Messengers. Commands arrive as start intents
 * with action strings or as messages from bound clients, and both paths call the same pause,
 * resume, reset and restart methods. The state, elapsed time, time since the last interval and
 * interval length are static volatile fields, shared between the timer thread and the main thread.
 * Other classes can read the state through static getters without binding. On API 26 and later the
 * service enters the foreground with a notification built for the current action.
 */
package com.garsatec.common.stopwatch.asynch;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garsatec.common.stopwatch.Constants;
import com.garsatec.common.stopwatch.tools.StopWatchUtils;
import com.garsatec.common.stopwatch.tools.Utils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StopWatchService extends Service {
    /**
     * The state is static, so isRunning and getStopwatchState answer for other classes without a
     * bound connection.
     */
    private volatile static StopwatchState stopwatchState = StopwatchState.STOPPED;


    /**
     * This is both the timer period and the amount added to the counters per tick, in
     * milliseconds.
     */
    private static final short INCREMENT_BY = 100;
    private static volatile long timeElapsed;
    /**
     * This is reset to zero each time an interval alert fires. timeElapsed keeps growing until a
     * stop or restart.
     */
    private static volatile long timeFromLastInterval;
    private static volatile long interval;

    private SharedPreferences settings;
    /**
     * This is replaced on every pause, resume, restart and stop, because a cancelled
     * java.util.Timer rejects new schedules.
     */
    private Timer mTimer = new Timer();
    private final Messenger mMessenger = new Messenger(new IncomingMessageHandler());
    private List<Messenger> mClients = new ArrayList<>();
    /**
     * A restart increments this count and a stop sets it back to 0.
     */
    private int setsCount = 0;

    public enum StopwatchState {
        RUNNING, PAUSED, STOPPED
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(getClass().getSimpleName(), "Service Started.");

        settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference holds whole seconds. For example, 60 becomes 60000 ms, which is 600
        // ticks.
        interval = settings.getInt(Constants.INTERVAL_KEY, Constants.DEFAULT_INTERVAL) * 1000;
        showOreoNotification(Constants.ACTION_PAUSE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(getClass().getSimpleName(), "Received start id " + startId + ": " + intent);

        // A START_STICKY service can be restarted with a null intent, and then no command runs.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Constants.ACTION_PAUSE)) {
                pauseTimer();
                showOreoNotification(intent.getAction());
            } else if (intent.getAction().equals(Constants.ACTION_RESUME)) {
                resumeTimer();
                showOreoNotification(intent.getAction());
            } else if (intent.getAction().equals(Constants.ACTION_RESET)) {
                // No notification call follows this, because stopTimer leaves the foreground and
                // cancels notifications.
                resetTimer();
            } else if (intent.getAction().equals(Constants.ACTION_RESTART)) {
                reStartTimer();
                showOreoNotification(intent.getAction());
            }
        }
        return START_STICKY;
    }

    private void showOreoNotification(String intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(Constants.SERVICE_NOTIFICATION_ID,
                    StopWatchUtils.INSTANCE.buildForegroundNotification(getApplicationContext(), intent));
        }
    }


    public static boolean isRunning() {
        if (stopwatchState == null)
            return false;
        return stopwatchState == StopwatchState.RUNNING;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reset also sends zeroed time, progress and sets to any clients still registered.
        resetTimer();
        // resetTimer leaves a fresh Timer whose thread would outlive the service.
        mTimer.cancel();
        Log.i("MyService", "Service Stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(getClass().getSimpleName(), "onBind");
        return mMessenger.getBinder();
    }

    public static StopwatchState getStopwatchState() {
        return stopwatchState;
    }

    private Message getSetsMessage() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_SETS, setsCount);

        Message msg = new Message();
        msg.what = Constants.MSG_SET_VALUE_SETS;
        msg.setData(bundle);
        return msg;
    }

    private Message getTimerMessage() {
        // The elapsed milliseconds are wrapped in a Date only to reuse the date formatter. The
        // formatted text is cut to 7 characters with decimals or 5 without.
        Date date = new Date(timeElapsed);
        boolean isHundredSeconds = settings.getBoolean(Constants.DECIMAL_PLACES_KEY, true);
        String result = Utils.getFormattedStringDate(date, isHundredSeconds ? Utils.TIME_FORMAT : Utils.TIME_FORMAT_NO_DECIMAL)
                .substring(0, isHundredSeconds ? 7 : 5);

        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_TIME, result);

        Message msg = new Message();
        msg.what = Constants.MSG_SET_TIME;
        msg.setData(bundle);
        return msg;
    }


    private Message getTimeLeftMessage() {
        // The progress uses total elapsed time, so it stays at 100 after the first interval until
        // a stop or restart. For example, 15000 / 60000 gives 25. An interval of 0 gives Infinity,
        // which casts to Integer.MAX_VALUE and clamps to 100.
        int percent = (int) (((float) timeElapsed / interval) * 100);
        if (percent > 100)
            percent = 100;
        Message msg = Message.obtain(null, Constants.MSG_TIME_LEFT);

        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_PERCENTS, percent);
        msg.setData(bundle);
        return msg;
    }

    private Message getIntervalMessage() {
        Message msg = new Message();
        msg.what = Constants.MSG_INTERVAL_ALERT;
        return msg;
    }

    private Message getUpdateButtonsMessage() {
        Message msg = new Message();
        msg.what = Constants.MSG_UPDATE_BUTTONS;
        return msg;
    }

    private Message getExcersizeMessage() {
        Message msg = new Message();
        msg.what = Constants.MSG_NEXT_EXERSIZE;
        return msg;
    }

    private void reStartTimer() {
        Log.d(getClass().getSimpleName(), "reStartTimer");
        // The counters are zeroed and the new set count is sent before ticking resumes, so clients
        // see the next set start from zero.
        timeElapsed = 0L;
        timeFromLastInterval = 0L;
        setsCount++;
        sendMessageToUI(getSetsMessage());
        reInitTimer();
        resumeTimer();
    }


    private void stopTimer() {
        Log.d(getClass().getSimpleName(), "stopTimer");
        // No message is sent here. resetTimer notifies clients after this returns.
        stopwatchState = StopwatchState.STOPPED;
        timeElapsed = 0L;
        timeFromLastInterval = 0L;
        setsCount = 0;
        reInitTimer();
        stopForeground(true);
        StopWatchUtils.INSTANCE.cancelAllNotifications(this);
    }

    private void resetTimer() {
        Log.d(getClass().getSimpleName(), "resetTimer");
        stopTimer();
        // These run after stopTimer, so clients receive 0 %, zero time and sets 0, then a button
        // refresh.
        sendMessageToUI(getTimeLeftMessage());
        sendMessageToUI(getTimerMessage());
        sendMessageToUI(getSetsMessage());
        sendMessageToUI(getExcersizeMessage());
        sendMessageToUI(getUpdateButtonsMessage());
    }


    private void pauseTimer() {
        Log.d(getClass().getSimpleName(), "pauseTimer");
        stopwatchState = StopwatchState.PAUSED;
        // Only the ticking stops: timeElapsed and timeFromLastInterval are kept, so a resume
        // continues from them.
        reInitTimer();
        sendMessageToUI(getTimerMessage());
        sendMessageToUI(getUpdateButtonsMessage());
        if (settings.getBoolean(Constants.NOTIFICATION_KEY, true))
            StopWatchUtils.INSTANCE.updateNotification(this, Constants.ACTION_PAUSE, Constants.SERVICE_NOTIFICATION_ID);
    }

    private void reInitTimer() {
        // Cancelling and then purging drops the old tasks before a fresh Timer replaces the
        // unusable cancelled one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        mTimer = new Timer();
    }


    private void resumeTimer() {
        Log.d(getClass().getSimpleName(), "resumeTimer");
        // The old state is captured before it is overwritten. From PAUSED or STOPPED the service
        // enters the foreground, and from RUNNING it only updates the notification.
        boolean isRunning = isRunning();
        stopwatchState = StopwatchState.RUNNING;
        reInitTimer();
        // With a delay of 0 the first tick runs at once, so resuming adds 100 ms immediately.
        // Fixed-rate scheduling catches up after late ticks.
        mTimer.scheduleAtFixedRate(new WatchTask(), 0, INCREMENT_BY);
        if (settings.getBoolean(Constants.NOTIFICATION_KEY, true)) {
            if (!isRunning) {
                startForeground(Constants.SERVICE_NOTIFICATION_ID,
                        StopWatchUtils.INSTANCE.buildForegroundNotification(this, Constants.ACTION_RESUME));
            } else {
                StopWatchUtils.INSTANCE.updateNotification(this, Constants.ACTION_RESUME, Constants.SERVICE_NOTIFICATION_ID);
            }
        }
        sendMessageToUI(getUpdateButtonsMessage());
    }


    private class WatchTask extends TimerTask {

        @Override
        public void run() {

            try {
                if (isRunning()) {
                    // Time advances by tick count and not by the wall clock: 300 ticks always read
                    // as 30000 ms.
                    timeElapsed = timeElapsed + INCREMENT_BY;
                    sendMessageToUI(getTimerMessage());

                    timeFromLastInterval = timeFromLastInterval + INCREMENT_BY;
                    interval = (settings.getInt(Constants.INTERVAL_KEY, Constants.DEFAULT_INTERVAL) * 1000);
                    // The interval is whole seconds in ms, and the count grows from 0 in 100 ms
                    // steps. The count may already be past an interval shortened meanwhile.
                    if (timeFromLastInterval >= interval) {
                        // Clients always get the alert, but the broadcast goes out only when
                        // interval alerts are enabled. With a 30 s interval this fires on every
                        // 300th tick.
                        sendMessageToUI(getIntervalMessage());
                        if (settings.getBoolean(Constants.INTERVAL_ENABLED_KEY, false))
                            sendIntervalBroadcast();
                        timeFromLastInterval = 0L;
                    }
                    sendMessageToUI(getTimeLeftMessage());
                } else if (mTimer != null) {
                    // Stops this task only: mTimer may already be a newer timer, made by a resume.
                    cancel();
                    mTimer.purge();
                }
            } catch (Throwable t) {
                // The catch stops an exception from escaping run, which would end the Timer thread
                // and every later tick.
                Log.e("TimerTick", "Timer Tick Failed.", t);
                Crashlytics.log(t.getMessage());
            }

        }
    }


    private synchronized void sendMessageToUI(Message msg) {
        // Walking backwards lets a dead client be removed without skipping the next one. The
        // timer thread and the main thread both use the list, so it is locked.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                mClients.get(i).send(msg);
            } catch (RemoteException e) {
                // A RemoteException means the client's process is gone, so that client is dropped
                // for good.
                mClients.remove(i);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    private void sendIntervalBroadcast() {
        // setAction replaces the action given to the constructor, so receivers match only the
        // event action.
        Intent intent = new Intent("com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity");
        intent.setAction("com.garsatec.workoutstopwatch.EVENT_INTERVAL");
        sendBroadcast(intent);
    }


    /**
     * The handler binds to the Looper of the thread that builds the service, so commands from
     * clients run there, apart from the timer thread.
     */
    private class IncomingMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(getClass().getSimpleName(), "handleMessage: " + msg.what);
            switch (msg.what) {
                // A stop message is accepted and ignored.
                case Constants.MSG_ACTION_STOP:
                    break;
                case Constants.MSG_REGISTER_CLIENT:
                    synchronized (StopWatchService.this) {
                        // replyTo is the client's Messenger. Registering the same one twice means
                        // it receives every message twice.
                        mClients.add(msg.replyTo);
                    }
                    try {
                        // A new client gets the current time at once instead of waiting for the
                        // next tick. An IllegalStateException from this send is ignored.
                        sendMessageToUI(getTimerMessage());
                    } catch (IllegalStateException e) {
                    }
                    break;
                case Constants.MSG_UNREGISTER_CLIENT:
                    synchronized (StopWatchService.this) {
                        // This removes only the first entry equal to the client's Messenger.
                        mClients.remove(msg.replyTo);
                    }
                    break;
                case Constants.MSG_ACTION_PAUSE:
                    pauseTimer();
                    break;
                case Constants.MSG_ACTION_RESUME:
                    resumeTimer();
                    break;
                case Constants.MSG_ACTION_RESET:
                    resetTimer();
                    break;
                case Constants.MSG_ACTION_RESTART:
                    reStartTimer();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
