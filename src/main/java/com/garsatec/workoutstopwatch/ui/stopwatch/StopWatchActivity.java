package com.garsatec.workoutstopwatch.ui.stopwatch;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatec.common.stopwatch.Constants;
import com.garsatec.common.stopwatch.activities.BaseActivity;
import com.garsatec.common.stopwatch.asynch.MakeSomeNoiseAndVibrateTask;
import com.garsatec.common.stopwatch.asynch.StopWatchService;
import com.garsatec.common.stopwatch.mvp.view.StopwatchView;
import com.garsatec.common.stopwatch.tools.StopWatchUtils;
import com.garsatec.common.stopwatch.tools.Utils;
import com.garsatec.common.stopwatch.ui.CircleStrokeTextView;
import com.garsatec.workoutstopwatch.R;
import com.garsatec.workoutstopwatch.WorkoutApplication;
import com.garsatec.workoutstopwatch.ui.preferences.PreferencesActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Drives StopWatchService over a Messenger. It starts and binds the service, sends numeric command
 * codes with replyMessenger as replyTo, and renders the time, circle progress and set updates that
 * come back through IncomingHandler.
 */
public class StopWatchActivity extends BaseActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, StopwatchView {

    private TimesAdapter timesAdapter;
    private Intent serviceIntent;

    private MakeSomeNoiseAndVibrateTask noiseTask;

    // Messenger between this activity and the Service
    private Messenger serviceMessenger = null;
    /**
     * One Messenger lives as long as the activity, and register, unregister and command messages
     * all carry it as replyTo. IncomingHandler is created on the thread building the activity, so
     * replies run on the main thread and can touch views directly.
     */
    private final Messenger replyMessenger = new Messenger(new IncomingHandler());
    // Whether or not we're bound to the service
    boolean bound = false;

    private WSReceiver    receiver;
    private SetsViewModel setsViewModel;

    @Inject FirebaseAnalytics analytics;
    @Inject FirebaseRemoteConfig remoteConfig;

    @BindView(R.id.buttonPause) Button           buttonPause;
    @BindView(R.id.buttonReset) Button           buttonReset;
    @BindView(R.id.textview1) TextView           textview1;
    @BindView(R.id.rvViewTimes) RecyclerView     rvViewTimes;
    @BindView(R.id.menuButton) ImageView         buttonMenu;
    @BindView(R.id.adView) AdView                mAdView;
    @BindView(R.id.intervalCircleView) CircleStrokeTextView circleStrokeTextView;
    @BindView(R.id.tvSetsCount) TextView tvSetsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Firebase Remote Config
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();

        // This default of false is what getBoolean returns until a fetched value has been
        // activated, including when every fetch fails.
        final Map<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put(Constants.AB_TEST_RED_CIRCLE, false);

        // Settings must be applied before loadRemoteConfig, because it reads the developer-mode
        // flag back from getInfo() to pick the cache expiration.
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(remoteConfigDefaults);

        // The fetch listeners use circleStrokeTextView, which is only set by ButterKnife.bind
        // below. This works because the Task listeners are posted to the main thread and run after
        // onCreate returns.
        loadRemoteConfig();
        // ViewModel holding the recorded sets
        setsViewModel = ViewModelProviders.of(this).get(SetsViewModel.class);
        // look for buttons
        ButterKnife.bind(this);

        // service intent
        serviceIntent = new Intent(this, StopWatchService.class);

        /** Click Listeners **/

        // Opens preferences activity
        buttonMenu.setOnClickListener(this::onPreferencesClick);
        // Begins timer
        textview1.setOnClickListener(this::onStartClick);
        // Pause
        buttonPause.setOnClickListener(this::onPauseClick);
        // Reset
        buttonReset.setOnClickListener(this::onResetClick);

        // look for tenths of a second preference
        boolean decimalPlacesPrefBoolean = Prefs.getBoolean(Constants.DECIMAL_PLACES_KEY, true);

        // Change 00:00.0 to 00:00 if tenths of seconds is disabled
        textview1.setText(decimalPlacesPrefBoolean ? R.string.time_zero : R.string.time_zero_seconds);

        // list times
        rvViewTimes.setLayoutManager(new LinearLayoutManager(this));

        tvSetsCount.setText("0");

        // times list
        setupTimesList();

        // Start the service and bind to it
        startAndBindService();

        // Update the buttons
        updatePauseButtonText();

        // Attach listener to preferences
        Prefs.getPreferences().registerOnSharedPreferenceChangeListener(this);

        /**
         * Ads. For paid version the ad view is hidden
         */
        if ("free".equals("paid")) {  //check if paid version
            // no ads
            mAdView.setVisibility(View.GONE);
        } else {
            //enable ads
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            // show ads
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        }

        // create new workoutstopwatch receiver and message filter for notification actions
        receiver = new WSReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garsatec.workoutstopwatch.EVENT_INTERVAL");
        filter.addAction("com.garsatec.workoutstopwatch.ACTION_PAUSE");
        filter.addAction("com.garsatec.workoutstopwatch.ACTION_RESUME");
        filter.addAction("com.garsatec.workoutstopwatch.ACTION_RESTART");
        filter.addAction("com.garsatec.workoutstopwatch.ACTION_RESET");
        // Registered for the activity's lifetime and unregistered in onDestroy, so notification
        // actions only reach the service while this activity exists.
        registerReceiver(receiver, filter);
    }

    /**
     * Button case - On preferences clicked - opens new Activity
     *
     * @param view view
     */
    private void onPreferencesClick(View view) {
        Intent intent = new Intent(getBaseContext(), PreferencesActivity.class);
        startActivity(intent);

        // A null bundle logs the event with no parameters.
        analytics.logEvent(Constants.ANALYTICS_BUTTON_PREFS, null);
    }

    /**
     * Button case - On start clicked
     *
     * @param view view
     */
    private void onStartClick(View view) {
        // If onServiceConnected has not run yet, sendToService returns early. A tap that early
        // starts nothing, yet the label still changes.
        sendToService(Constants.MSG_ACTION_RESTART, 0); // start stopwatch
        // Change the text on the pause button
        buttonPause.setText(R.string.pause);

        analytics.logEvent(Constants.ANALYTICS_BUTTON_START, null);
    }

    /**
     * Button case - On pause clicked
     *
     * @param view view
     */
    private void onPauseClick(View view) {
        togglePause();

        analytics.logEvent(Constants.ANALYTICS_BUTTON_PAUSE, null);
    }

    /**
     * Button case - On reset clicked
     *
     * @param view view
     */
    private void onResetClick(View view) {
        // Like every command here, this is dropped silently when not bound.
        sendToService(Constants.MSG_ACTION_RESET, 0); // reset stopwatch

        analytics.logEvent(Constants.ANALYTICS_BUTTON_RESET, null);
    }

    /**
     * Firebase Remote Config
     */
    public void loadRemoteConfig() {
        // no cache in developer mode, 60 min otherwise
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;

        // The expiration is in seconds: 0 forces a network fetch on every call, 3600 allows a
        // cached result up to one hour old. Listeners added without an executor run on the main
        // thread.
        remoteConfig
                .fetch(cacheExpiration)
                .addOnSuccessListener(this::onConfigFetched)
                .addOnFailureListener(this::onConfigFetchFailed);
    }

    private void onConfigFetched(Void aVoid) {
        // Without activation, fetched values stay invisible to getBoolean and the circle keeps the
        // previous or default setting.
        remoteConfig.activateFetched();
        applyRedCircleConfig();
    }

    private void onConfigFetchFailed(Exception e) {
        // getMessage() may be null, in which case the log reads "null".
        Log.w("StopWatchActivity", "Error fetching config: " + e.getMessage());
        // Apply whatever is cached (or default) so the circle still renders correctly.
        applyRedCircleConfig();
    }

    private void applyRedCircleConfig() {
        Boolean enabled = remoteConfig.getBoolean(Constants.AB_TEST_RED_CIRCLE);
        circleStrokeTextView.setRedCircleEnabled(enabled);
    }

    @Override
    protected void onResume() {
        // Preferences are re-read here on every resume, since returning from PreferencesActivity
        // passes through onResume and onSharedPreferenceChanged does nothing.
        super.onResume();
        // don't display the notification when we've got the app visible
        StopWatchUtils.INSTANCE.removeIntervalNotification(this);

        // update value in circle view
        int intervalTimePrefInt = Prefs.getInt(Constants.INTERVAL_KEY, Constants.DEFAULT_INTERVAL);
        circleStrokeTextView.setTextValue(String.valueOf(intervalTimePrefInt));

        int fontSize = Prefs.getInt(Constants.FONT_SIZE_KEY, Constants.DEFAULT_FONT_SIZE_1);
        // An int size is taken as sp units, so the default is 85sp.
        textview1.setTextSize(fontSize);

        // add or remove the tenths of a second on the shown time
        String newTimeText = textview1.getText().toString();
        boolean decimalPlacesPrefBoolean = Prefs.getBoolean(Constants.DECIMAL_PLACES_KEY,
                true);
        // This relies on the displayed format. Exactly 5 characters ("01:23") means no tenths;
        // anything else is treated as "mm:ss.t". For example, "01:23.4" becomes "01:23", and
        // "01:23" becomes "01:23.0" until the next time update. Text shorter than 5 characters
        // would make substring throw.
        if (newTimeText.length() == 5) {
            // only if boolean is true add .0
            if (decimalPlacesPrefBoolean) {
                newTimeText += ".0";
                textview1.setText(newTimeText);
            }
            // boolean is false now so cut .0 if it's there
        } else {
            if (!decimalPlacesPrefBoolean) {
                // remove .0
                newTimeText = newTimeText.substring(0, 5);
                textview1.setText(newTimeText);
            }
        }

        // so we know whether we can send notifications to this Activity
        WorkoutApplication.Companion.setForeground(true);

        // Set analytics screen name
        analytics.setCurrentScreen(this, "StopWatchActivity", null);
    }

    @Override
    protected void onPause() {
        // WSReceiver reads this flag to decide whether an interval event should raise a
        // notification.
        super.onPause();
        // This Activity is no longer running in the foreground
        WorkoutApplication.Companion.setForeground(false);
    }

    /**
     * Creates a new adapter with the recorded times and binds it to the list view
     */
    private void setupTimesList() {
        // A fresh adapter is built on every call, from onCreate and after each set update, so the
        // whole list is replaced rather than notified of changes.
        timesAdapter = new TimesAdapter(this);
        // add all from viewmodel to timesAdapter's List
        List<String> items = new ArrayList<>(setsViewModel.getSets().getValue());
        Iterator<String> i = items.iterator();
        while (i.hasNext()) {
            String s = i.next();
            // Zero times are dropped in both the tenths and no-tenths forms. Iterator.remove
            // avoids a ConcurrentModificationException.
            if (s.equalsIgnoreCase("00:00.0") ||
                    s.equalsIgnoreCase("00:00")) {
                i.remove(); // remove zero times
            }
        }
        timesAdapter.setTimes(items);
        rvViewTimes.setAdapter(timesAdapter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    /**
     * Communicates with the service to pause or resume the timer's status
     */
    private void togglePause() {
        // In STOPPED state only the label changes; no resume is sent for a stopwatch that never
        // started.
        if (StopWatchService.isRunning()) {
            sendToService(Constants.MSG_ACTION_PAUSE, 0); // pause stopwatch
            // Set the pause button to resume
            buttonPause.setText(R.string.resume);
        } else {
            // If the timer has started, resume the timer
            if (StopWatchService.getStopwatchState() != StopWatchService.StopwatchState.STOPPED) {
                sendToService(Constants.MSG_ACTION_RESUME, 0); // resume stopwatch
            }
            // Set the pause button to pause
            buttonPause.setText(R.string.pause);
        }
    }

    /**
     * Updates the text on the pause button depending on the state of the stopwatch
     */
    private void updatePauseButtonText() {
        // With a null state the label is left unchanged. STOPPED and unknown states show "pause"
        // like RUNNING.
        if (StopWatchService.getStopwatchState() != null)
            switch (StopWatchService.getStopwatchState()) {
                case RUNNING:
                    buttonPause.setText(R.string.pause);
                    break;
                case PAUSED:
                    buttonPause.setText(R.string.resume);
                    break;
                case STOPPED:
                    buttonPause.setText(R.string.pause);
                    break;
                default:
                    buttonPause.setText(R.string.pause);
                    break;
            }
    }

    /**
     * Sends a message to the Stopwatch Service
     *
     * @param message The specific message to perform
     * @param data    Additional Data required by message
     */
    private void sendToService(int message, int data) {
        // Commands before the connection completes or after a disconnect are dropped without any
        // error.
        if (!bound || serviceMessenger == null) {
            return;
        }
        try {
            // The data value travels in arg1; arg2 is always 0 here.
            Message msg = Message.obtain(null, message, data, 0);
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the service and bind to it
     */
    private void startAndBindService() {
        /*
         * might be running already, in which case just bind to it;
         * might not be running, in which case we start it and bind to it
         */
        if (StopWatchService.isRunning()) {
            // service exists
            bindToService();
        } else {
            // start service, service will call its onStartCommand and stay alive
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O onward a started background service must be a foreground service.
                // The service then has to call startForeground within a few seconds, or the system
                // stops it with an error.
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // bind to service
            bindToService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that is not registered.
        // The broad catch keeps that from skipping the cleanup below.
        try {
            unbindFromService();
        } catch (Throwable th) {
            Log.e(getClass().getSimpleName(), "Failed to unbind from the service", th);
        }

        // stop vibration asynctask when we destroy
        if (noiseTask != null) noiseTask.cancel(true);
        // Pairs with registerReceiver in onCreate; unregistering an unregistered receiver throws,
        // hence the null check.
        if (receiver != null) unregisterReceiver(receiver);
    }

    /**
     * Binds the Activity to the Stopwatch Service
     */
    private void bindToService() {
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        // bound becomes true before onServiceConnected runs. sendToService also checks
        // serviceMessenger, so commands still wait for the real connection.
        bound = true;

        Log.d(getClass().getSimpleName(), "Binding.");
    }

    /**
     * If the Activity is Bound to the Stopwatch Service, unbind from it
     */
    private void unbindFromService() {
        if (bound) {
            // Tell the service to stop sending updates to this client
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null,
                            Constants.MSG_UNREGISTER_CLIENT); // unregister client
                    msg.replyTo = replyMessenger;
                    // The unregister message is sent while the connection is still up, before
                    // unbindService below.
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the
                    // service has crashed or if we've somehow
                    // been unbound
                }
            }

            unbindService(this);
            bound = false;

            Log.d(getClass().getSimpleName(), "Unbinding.");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bound = true;
        // The binder is wrapped once per connection; a reconnect after the service restarts
        // replaces it and registers again below.
        serviceMessenger = new Messenger(service);

        Log.d(getClass().getSimpleName(), "Attached.");

        try {
            Message msg = Message.obtain(null, Constants.MSG_REGISTER_CLIENT); // register client
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // nothing special since we're registering a client that just connected
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This runs when the service's process dies. With BIND_AUTO_CREATE the binding stays, so
        // onServiceConnected runs again if the service comes back.
        bound = false;
        serviceMessenger = null;
    }

    /**
     * Update the view with the time.
     *
     * @param time The time to display to the user
     */
    @Override
    public void updateTimerView(String time) {
        textview1.setText(time);
    }

    private void updateLevel(int progress) {
        circleStrokeTextView.setLevel(progress);
    }

    /**
     * Updates the sets count and adds the current time to the recorded sets
     *
     * @param setsCount current sets count for adapter
     */
    @Override
    public void updateSetsView(int setsCount) {
        tvSetsCount.setText(String.valueOf(setsCount));
        // The set time is read from the displayed text, so it is in whatever format the tenths
        // preference gives. A count of 0 means a reset and clears all recorded sets.
        if (setsCount > 0) {
            // record the current time as a new set
            String tempTime = textview1.getText().toString();
            setsViewModel.addSet(tempTime);
        } else {
            // clear LiveData if User tapped Reset and sets count is 0
            setsViewModel.clearSets();
        }
        // update stopwatch times list
        setupTimesList();
    }

    @Override
    public void showIntervalAlert() {
        // READ Preferences before asynctask, check every time sound & vibrate is fired
        boolean preferencesSoundPrefBoolean = Prefs.getBoolean(
                Constants.SOUND_AND_VIBRATE_KEY, true);
        // Preferences are read on each alert so changes take effect without restarting anything.
        boolean preferencesToastNotifPrefBoolean = Prefs.getBoolean(
                Constants.TOAST_NOTIFICATION_KEY, true);

        // start asynctask to vibrate/ringtone if it's set in Prefs
        noiseTask = new MakeSomeNoiseAndVibrateTask(this,
                preferencesSoundPrefBoolean,
                preferencesToastNotifPrefBoolean);
        // Each alert replaces noiseTask, and onDestroy cancels only the most recent one.
        noiseTask.execute();
    }

    @Override
    public void showAttaboyAlert(int setsTotal, boolean nextExercise) {
        boolean stopwatchToastNotifPrefBoolean = Prefs.getBoolean(Constants.TOAST_NOTIFICATION_KEY, true);
        // nextExercise takes precedence over the count. The attaboy toast appears only when
        // setsTotal is above 1, so the first set gets none.
        if (stopwatchToastNotifPrefBoolean) {
            if (nextExercise) {
                String logText = getString(R.string.nextexercise);
                Utils.showCustomThemeToast(this, logText, Toast.LENGTH_SHORT, 18);
            } else {
                if (setsTotal > 1) {
                    String attaboyTag = StopWatchUtils.INSTANCE.getRandomAttaboyAlert(this);
                    Utils.showCustomThemeToast(this, attaboyTag, Toast.LENGTH_SHORT, 25);
                }
            }
        }
    }

    /**
     * Incoming Handler for messages from the Service
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case Constants.MSG_SET_TIME: // update time text
                        final String time = msg.getData().getString(Constants.KEY_TIME);
                        updateTimerView(time);
                        break;
                    case Constants.MSG_TIME_LEFT: // update circle progress
                        final int percentage = msg.getData().getInt(Constants.KEY_PERCENTS);
                        updateLevel(percentage);
                        break;
                    case Constants.MSG_SET_VALUE_SETS: // update sets list
                        final int setsTotal = msg.getData().getInt(Constants.KEY_SETS);
                        updateSetsView(setsTotal);
                        // attaboy text
                        showAttaboyAlert(setsTotal, false);
                        break;
                    case Constants.MSG_NEXT_EXERSIZE:
                        // next exercise alert
                        showAttaboyAlert(0, true);
                        break;
                    case Constants.MSG_INTERVAL_ALERT: // interval alert
                        showIntervalAlert();
                        break;
                    case Constants.MSG_UPDATE_BUTTONS: // update buttons
                        updatePauseButtonText();
                        break;
                    default:
                        // Unknown codes go to the default Handler handling.
                        super.handleMessage(msg);
                }
            }
        }
    }

    public class WSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the five actions in the onCreate filter reach this method. The wake-up below
            // runs for every interval event, whether or not the activity is visible.
            if (intent.getAction().equals("com.garsatec.workoutstopwatch.EVENT_INTERVAL")) {
                boolean intervalPref = Prefs.getBoolean(Constants.INTERVAL_ENABLED_KEY, false);
                // Don't Notify if we are Running Activity already
                if (!WorkoutApplication.Companion.isForeground() && intervalPref) {
                    // Sound, Vibrate and Display the Interval notification
                    StopWatchUtils.INSTANCE.intervalNotification(context);
                }
                /** Wake up phone if it's on standby **/
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (!pm.isScreenOn()) {
                    PowerManager.WakeLock wakeLock = pm.newWakeLock(
                            PowerManager.ON_AFTER_RELEASE |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WSLock");
                    // The 10000 ms timeout releases the lock automatically, so no release call is
                    // needed; the same applies to the CPU lock below.
                    wakeLock.acquire(10000);
                    /** CPU wakelock **/
                    PowerManager.WakeLock wakeLockCPU = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WSCpuLock");
                    wakeLockCPU.acquire(10000);
                }
            } else if (intent.getAction().equals("com.garsatec.workoutstopwatch.ACTION_PAUSE")) {
                sendToService(Constants.MSG_ACTION_PAUSE, 0); // pause stopwatch
            } else if (intent.getAction().equals("com.garsatec.workoutstopwatch.ACTION_RESTART")) {
                sendToService(Constants.MSG_ACTION_RESTART, 0); // start stopwatch
            } else if (intent.getAction().equals("com.garsatec.workoutstopwatch.ACTION_RESET")) {
                sendToService(Constants.MSG_ACTION_RESET, 0); // reset stopwatch
            } else if (intent.getAction().equals("com.garsatec.workoutstopwatch.ACTION_RESUME")) {
                sendToService(Constants.MSG_ACTION_RESUME, 0); // resume stopwatch
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirmation dialog only appears while the service is running, and then it alone
        // decides; otherwise back is handled normally by super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (StopWatchService.isRunning())) {
            analytics.logEvent(Constants.ANALYTICS_BACK, null);
            DialogInterface.OnClickListener dialogClickListener = this::onExitDialogClick;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.stop_the_service))
                    .setPositiveButton(getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.no), dialogClickListener).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onExitDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The stop code goes out first, while still bound. stopService alone does not
                // destroy a bound service; the unbind in onDestroy, after finish, lets it stop.
                sendToService(Constants.MSG_ACTION_STOP, 0); // stop service
                stopService(serviceIntent);
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // do nothing
                break;
        }
    }

    /**
     * Intentionally empty. Preference changes are applied in onResume instead.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

    }
}
