/*
 * Checks what the application does at start-up and what its generated members injectors write. The
 * first test reads the state left by Robolectric's start of the application: its injectors, the
 * default shared preferences written on first run, and the log line the Fabric stub writes. The
 * second calls onCreate again on the same application to act as later starts, while a media player
 * listener counts the players created. The third gives each injector providers taken from the
 * running application and checks by identity that the targets receive exactly those objects.
 */
package com.garsatec.workoutstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.garsatec.workoutstopwatch.ui.preferences.WSPreferenceFragment;
import com.garsatec.workoutstopwatch.ui.preferences.WSPreferenceFragmentMembersInjector;
import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity;
import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity_MembersInjector;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pixplicity.easyprefs.library.Prefs;

import dagger.android.DispatchingAndroidInjector;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class WorkoutApplicationTest extends StopwatchTestBase {

    @Test
    public void appStartsWithItsGraphAndWritesFirstRunDefaults() {
        WorkoutApplication application = (WorkoutApplication) app;
        assertNotNull(application.activityInjector());
        assertNotNull(application.supportFragmentInjector());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("default", preferences.getString("soundPref", null));
        assertFalse(preferences.getBoolean("firstTimePref", true));
        assertEquals("Prefs reads the same settings", "default", Prefs.getString("soundPref", null));
        // The Fabric stub logs under this tag from with(), so a non-empty log shows that start-up
        // reached Fabric.with.
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());
    }

    @Test
    public void laterStartsKeepTheSettingsAndPrepareTheChosenSound() {
        // Registers the default notification sound with a 500 ms duration and no preparation
        // delay, so a player pointed at it can prepare.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Calls onCreate a second time on the already started application, acting as a later start
        // after the first-run defaults were written.
        app.onCreate();
        // END is the player's state after release.
        assertEquals("prepared, then released", ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(players.get(0))).getState());

        // commit writes synchronously, so the next onCreate sees the new sound.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("soundPref", "content://media/1").commit();
        app.onCreate();
        // The later start must keep the chosen value rather than restoring the default.
        assertEquals("content://media/1", PreferenceManager.getDefaultSharedPreferences(app).getString("soundPref", null));
        // Expects one player per extra start: the one from the first extra onCreate plus one for
        // the content uri.
        assertEquals(2, players.size());
    }

    @Test
    public void membersInjectorsFillTheirTargetsFromTheirProviders() {
        WorkoutApplication application = (WorkoutApplication) app;
        // A bare instance that was never started, so every field checked below was set by the
        // injector alone.
        WorkoutApplication target = new WorkoutApplication();
        new WorkoutApplicationMembersInjector(application::activityInjector, application::broadcastReceiverInjector,
                application::fragmentInjector, application::serviceInjector,
                () -> (DispatchingAndroidInjector<ContentProvider>) application.contentProviderInjector(),
                application::supportFragmentInjector, () -> application.crashlytics,
                () -> application.firebaseAnalytics).injectMembers(target);
        assertSame(application.activityInjector(), target.activityInjector());
        assertSame(application.firebaseAnalytics, target.firebaseAnalytics);

        StopWatchActivity screen = new StopWatchActivity();
        // The stub returns one shared instance, so this exact object is expected back from the
        // field.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        new StopWatchActivity_MembersInjector(application::supportFragmentInjector, application::activityInjector,
                () -> application.firebaseAnalytics, () -> remoteConfig).injectMembers(screen);
        // field reads the private field reflectively, so it must be declared on StopWatchActivity
        // itself.
        assertSame(remoteConfig, field(screen, "remoteConfig"));

        WSPreferenceFragment settings = new WSPreferenceFragment();
        new WSPreferenceFragmentMembersInjector(application::fragmentInjector, () -> application.firebaseAnalytics)
                .injectMembers(settings);
        assertSame(application.firebaseAnalytics, field(settings, "firebaseAnalytics"));
    }
}
