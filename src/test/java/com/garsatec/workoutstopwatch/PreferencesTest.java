/*
 * Drives the settings screen through `PreferencesActivity` and its `WSPreferenceFragment`, as a
 * user would: clicking preferences, pressing dialog buttons, and feeding picker results back. The
 * checks cover summaries, stored values, enabled states, and the intents the screen starts.
 * `openSettings` must run before the other helpers, because they all use the `fragment` it stores.
 * Calling it again builds a new screen, which then reflects the current preferences and service
 * state. Stored values are read back from the default shared preferences, and started activities
 * are taken one at a time from the application's shadow.
 */
package com.garsatec.workoutstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.os.Messenger;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.garsatec.common.stopwatch.asynch.StopWatchService;
import com.garsatec.workoutstopwatch.ui.preferences.PreferencesActivity;
import com.garsatec.workoutstopwatch.ui.preferences.WSPreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

public class PreferencesTest extends StopwatchTestBase {
    /**
     * Both fields are replaced on each `openSettings` call. The helpers always act on the most
     * recently opened screen.
     */
    private Activity settings;
    private WSPreferenceFragment fragment;

    private WSPreferenceFragment openSettings() {
        // `setup()` takes the activity through create, start, and resume. The idle that follows
        // lets the fragment transaction finish, so `content_frame` holds the fragment.
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle();
        fragment = (WSPreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        return fragment;
    }

    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        // Clicking through the preference screen starts the same dialog or intent a tap would. The
        // idle afterwards lets any posted work finish.
        preference.performClick(fragment.getPreferenceScreen());
        idle();
        return preference;
    }

    private String summary(String key) {
        return fragment.findPreference(key).getSummary().toString();
    }

    private String stored(String key) {
        // Returns null when the key is absent, which is how a cleared sound choice shows up.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns from Robolectric's queue, so consecutive calls
        // see consecutive launches. It returns null once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsScreenKeepsSummariesAndSoundChoiceCurrent() {
        openSettings();
        // These are the summaries shown before anything is stored: 60 for the interval and 85 for
        // the font size.
        assertEquals("60 seconds", summary("seekBarPreference"));
        assertEquals("85 sp", summary("seekBarFontSizePreference"));
        Preference sound = fragment.findPreference("soundPref");
        assertTrue(sound.isEnabled());
        assertTrue(fragment.findPreference("intervalPref").isEnabled());
        assertTrue(fragment.findPreference("notifPref").isEnabled());
        assertTrue(fragment.findPreference("decimalPLacesPref").isEnabled());

        ((CheckBoxPreference) fragment.findPreference("soundVibratePref")).setChecked(false);
        // Unchecking "soundVibratePref" disables the sound choice, and checking it again
        // re-enables it. This makes the sound preference depend on that checkbox.
        assertFalse(sound.isEnabled());
        ((CheckBoxPreference) fragment.findPreference("soundVibratePref")).setChecked(true);
        assertTrue(sound.isEnabled());
    }

    @Test
    public void sliderDialogShowsBoundsStepsAndSavesOnOk() {
        openSettings();
        // The interval dialog shows 3 and 300 as its bounds and starts from the current value of
        // 60.
        click("seekBarPreference");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("3", text(dialog, R.id.min_value));
        assertEquals("300", text(dialog, R.id.max_value));
        assertEquals("60", text(dialog, R.id.current_value));

        // Up, up, down from 60 gives 61. Each button moves the value by one.
        dialog.findViewById(R.id.btn_up).performClick();
        dialog.findViewById(R.id.btn_up).performClick();
        dialog.findViewById(R.id.btn_down).performClick();
        assertEquals("61", text(dialog, R.id.current_value));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK stores the int and refreshes the summary to "61 seconds".
        assertEquals(61, PreferenceManager.getDefaultSharedPreferences(app).getInt("seekBarPreference", 0));
        assertEquals("61 seconds", summary("seekBarPreference"));

        click("seekBarPreference");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_up).performClick();
        // Cancel after one step up (61 → 62) leaves the stored value and the summary at 61.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("a cancelled dialog saves nothing", "61 seconds", summary("seekBarPreference"));
    }

    @Test
    public void sliderButtonsStayWithinThePreferenceBounds() {
        // Stores each slider at its edge: font size at 150 and interval at 3, the lowest value the
        // interval dialog shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("seekBarFontSizePreference", 150).putInt("seekBarPreference", 3).commit();
        openSettings();

        click("seekBarFontSizePreference");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Up at 150 changes nothing, so the summary stays "150 sp" after OK. This makes 150 the
        // font size's upper limit.
        dialog.findViewById(R.id.btn_up).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("150 sp", summary("seekBarFontSizePreference"));

        click("seekBarPreference");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Down at 3 keeps the interval at 3, its lower limit.
        dialog.findViewById(R.id.btn_down).performClick();
        assertEquals("3", text(dialog, R.id.current_value));
    }

    @Test
    public void intervalNotificationAndTenthsAreLockedWhileRunningOrPaused() throws Exception {
        // Binds the service and sends it messages through a `Messenger` built on the binder that
        // `onBind` returns.
        Messenger service = new Messenger(bindService().onBind(null));
        // For each of the two commands, a newly opened screen must show the interval,
        // notification, and decimal preferences disabled, while the toast preference stays
        // enabled.
        for (int command : new int[] {30, 31}) {
            service.send(Message.obtain(null, command));
            idle();
            // The screen is opened after each command, so it reads the service state that the
            // command produced.
            openSettings();
            assertFalse(fragment.findPreference("seekBarPreference").isEnabled());
            assertFalse(fragment.findPreference("notifPref").isEnabled());
            assertFalse(fragment.findPreference("decimalPLacesPref").isEnabled());
            assertTrue(fragment.findPreference("toastNotifPref").isEnabled());
        }
    }

    /** The host's part: the media that the device would have. */
    private void addSound(Uri uri) {
        // Registers 500 ms of media under the URI, so the player can prepare any sound the screen
        // tries.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void soundChoiceOpensThePickerOnTheCurrentSoundAndStoresThePick() {
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        addSound(defaultSound);
        addSound(picked);
        openSettings();
        // On opening, a missing sound setting is stored as the default notification sound's URI
        // string, and the summary is not "None".
        assertEquals("the default is stored as its uri", defaultSound.toString(), stored("soundPref"));
        assertFalse(summary("soundPref").equals("None"));

        click("soundPref");
        // Clicking the sound preference starts the system ringtone picker, preselected on the
        // stored sound.
        Intent picker = nextStarted();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(defaultSound, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

        // Feeds the picker's result straight to the fragment. The picked URI is stored as its
        // string.
        fragment.onActivityResult(5, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked.toString(), stored("soundPref"));
        assertFalse(summary("soundPref").equals("None"));

        // A result with no picked URI clears the stored value and sets the summary to "None".
        fragment.onActivityResult(5, Activity.RESULT_OK, new Intent());
        assertNull(stored("soundPref"));
        assertEquals("None", summary("soundPref"));

        // A new screen keeps "None". Its picker now offers the silent choice and omits the
        // existing-URI extra, because nothing is stored.
        openSettings();
        assertEquals("None", summary("soundPref"));
        click("soundPref");
        picker = nextStarted();
        assertTrue(picker.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false));
        assertFalse(picker.hasExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }

    @Test
    public void aboutDialogShowsTheAppAndItsLinks() {
        openSettings();
        click("aboutPref");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Workout Stopwatch  v.1.0", text(dialog, R.id.titleTextView));
        TextView content = dialog.findViewById(R.id.contentTextView);
        assertTrue(content.getText().toString().startsWith("A stopwatch for your workout"));
        Spanned links = (Spanned) content.getText();
        // The about text carries exactly two URL spans, which makes those two links clickable.
        assertEquals(2, links.getSpans(0, links.length(), URLSpan.class).length);

        // Each link view starts an activity whose data is the matching string resource, taken in
        // click order from the started-activity queue.
        dialog.findViewById(R.id.otherAppsTextView).performClick();
        assertEquals(app.getString(R.string.other_apps_url), nextStarted().getDataString());
        dialog.findViewById(R.id.privacyPolicyTextView).performClick();
        assertEquals(app.getString(R.string.privacy_policy_url), nextStarted().getDataString());
        dialog.findViewById(R.id.windowsAppTextView).performClick();
        assertEquals(app.getString(R.string.windows_app_url), nextStarted().getDataString());
        dialog.findViewById(R.id.addFreeButton).performClick();
        // The last two buttons open the store pages for the paid variant and the review page. Only
        // the review button also closes the dialog.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.workoutstopwatchplus",
                nextStarted().getDataString());

        dialog.findViewById(R.id.evaluateButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.workoutstopwatch&write_review=true",
                nextStarted().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutDialogIsInRussianForRussiaAndOkCloses() {
        Locale before = Locale.getDefault();
        // The default locale is switched before the screen and dialog are built, so they load the
        // Russian resources. The `finally` restores the previous locale even if building fails, so
        // later tests are unaffected.
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            openSettings();
            click("aboutPref");
        } finally {
            Locale.setDefault(before);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.contentTextView).startsWith("Секундомер для тренировок"));
        assertEquals("Другие приложения", text(dialog, R.id.otherAppsTextView));

        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        // OK closes the dialog without starting any activity.
        assertNull(nextStarted());
    }
}
