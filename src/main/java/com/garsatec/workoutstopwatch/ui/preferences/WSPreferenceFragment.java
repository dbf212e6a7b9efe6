/*
 * Settings screen that loads the preference XML and caches its preference objects. It writes
 * current values into their summaries and resolves the saved notification sound to a title. It
 * also disables some options while the stopwatch is running or paused. Between onResume and
 * onPause it listens for preference changes to refresh summaries and log analytics events. Tapping
 * the sound preference launches the system ringtone picker with request code 5, and
 * onActivityResult stores the choice. The injected fields are filled by AndroidInjection.inject in
 * onCreate, before any handler that uses firebaseAnalytics can run.
 */
package com.garsatec.workoutstopwatch.ui.preferences;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;

import com.garsatec.common.stopwatch.Constants;
import com.garsatec.common.stopwatch.asynch.StopWatchService;
import com.garsatec.common.stopwatch.tools.DialogButtonListener;
import com.garsatec.common.stopwatch.ui.SeekBarPreference;
import com.garsatec.workoutstopwatch.R;
import com.garsatec.workoutstopwatch.about.AboutDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasFragmentInjector;

import javax.inject.Inject;

public class WSPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, HasFragmentInjector {

    private SeekBarPreference intervalPreference;
    private SeekBarPreference fontSizePreference;
    private CheckBoxPreference toastNotifPreference;
    private CheckBoxPreference notifPreference;
    private CheckBoxPreference soundVibratePreference;
    private CheckBoxPreference intervalCheckPreference;
    private CheckBoxPreference decimalPlacesPreference;
    private Preference aboutPreference = null;
    private Preference soundPreference;
    /**
     * Mirrors the stored sound value; null means no sound. pickRingtone reads it to preselect the
     * current choice in the picker.
     */
    private String soundUri;
    private SharedPreferences preferences;

    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingInjector;

    @Inject
    FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while the fragment is resumed, so changes made elsewhere while
        // it is paused do not reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        firebaseAnalytics.setCurrentScreen(getActivity(), getClass().getSimpleName(),
                getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches dispatchingInjector or firebaseAnalytics.
        AndroidInjection.inject(this);
        addPreferencesFromResource(R.xml.preferences);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        intervalPreference = (SeekBarPreference) findPreference(Constants.INTERVAL_KEY);
        fontSizePreference = (SeekBarPreference) findPreference(Constants.FONT_SIZE_KEY);
        soundPreference = findPreference(Constants.SOUND_KEY);
        aboutPreference = findPreference(Constants.ABOUT_KEY);
        intervalCheckPreference = (CheckBoxPreference) findPreference(Constants.INTERVAL_ENABLED_KEY);
        toastNotifPreference = (CheckBoxPreference) findPreference(Constants.TOAST_NOTIFICATION_KEY);
        notifPreference = (CheckBoxPreference) findPreference(Constants.NOTIFICATION_KEY);
        soundVibratePreference = (CheckBoxPreference) findPreference(Constants.SOUND_AND_VIBRATE_KEY);
        decimalPlacesPreference = (CheckBoxPreference) findPreference(Constants.DECIMAL_PLACES_KEY);

        // A stored value equal to Constants.DEFAULT (case ignored) is replaced here by the
        // device's default notification URI and persisted. If no default exists, or its ringtone
        // cannot be loaded, null is stored instead and the summary shows "none". Any other value
        // is parsed and only looked up for its title, never rewritten.
        soundUri = preferences.getString(Constants.SOUND_KEY, null);
        String ringtoneTitle = null;
        if (soundUri != null) {
            if (soundUri.equalsIgnoreCase(Constants.DEFAULT)) {
                Uri rintoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                SharedPreferences.Editor editor = preferences.edit();
                if (rintoneuri != null) {
                    Ringtone soundtone = RingtoneManager.getRingtone(getActivity(), rintoneuri);
                    if (soundtone != null) {
                        ringtoneTitle = soundtone.getTitle(getActivity());
                        soundUri = rintoneuri.toString();
                        editor.putString(Constants.SOUND_KEY, rintoneuri.toString()).apply();
                    } else {
                        ringtoneTitle = getString(R.string.none);
                        editor.putString(Constants.SOUND_KEY, null).apply();
                    }
                } else {
                    ringtoneTitle = getString(R.string.none);
                    editor.putString(Constants.SOUND_KEY, null).apply();
                }
            } else {
                Uri ruri = Uri.parse(soundUri);
                Ringtone soundtone = RingtoneManager.getRingtone(getActivity(), ruri);
                if (soundtone != null) {
                    ringtoneTitle = soundtone.getTitle(getActivity());
                } else {
                    ringtoneTitle = getString(R.string.none);
                }
            }
        } else {
            ringtoneTitle = getString(R.string.none);
        }
        soundPreference.setSummary(ringtoneTitle);
        // The sound choice is usable only while sound-and-vibrate is on; a missing key counts as
        // on.
        boolean soundEnabled = preferences.getBoolean(Constants.SOUND_AND_VIBRATE_KEY, true);
        soundPreference.setEnabled(soundEnabled);
        soundPreference.setOnPreferenceClickListener(preference -> onSoundClicked(preference));
        int interval = preferences.getInt(Constants.INTERVAL_KEY, Constants.DEFAULT_INTERVAL);
        final int fontSize = preferences.getInt(Constants.FONT_SIZE_KEY, Constants.DEFAULT_FONT_SIZE_1);
        // For example, a stored font size of 40 shows as "40 " followed by the font_summary
        // string.
        fontSizePreference.setSummary(fontSize + " " + getString(R.string.font_summary));
        intervalPreference.setSummary(interval + " " + getString(R.string.seconds));
        // Interval, notification and decimal-place settings are editable only when the stopwatch
        // is neither RUNNING nor PAUSED. The state is read once here, so it is not rechecked while
        // the screen stays open.
        if (StopWatchService.getStopwatchState() != StopWatchService.StopwatchState.RUNNING &&
                StopWatchService.getStopwatchState() != StopWatchService.StopwatchState.PAUSED) {
            decimalPlacesPreference.setEnabled(true);
            intervalPreference.setEnabled(true);
            notifPreference.setEnabled(true);
        } else {
            intervalPreference.setEnabled(false);
            notifPreference.setEnabled(false);
            decimalPlacesPreference.setEnabled(false);
        }
        aboutPreference.setOnPreferenceClickListener(preference -> onAboutClicked(preference));
    }

    /**
     * Returning true marks the click as handled, so the preference does no default action of its
     * own.
     */
    private boolean onSoundClicked(Preference preference) {
        firebaseAnalytics.logEvent(Constants.ANALYTICS_SOUND_PREFS, null);
        pickRingtone();
        return true;
    }

    private boolean onAboutClicked(Preference preference) {
        firebaseAnalytics.logEvent(Constants.ANALYTICS_ABOUT, null);
        // The evaluate button maps to onNegativeButtonPressed and opens the store review page. The
        // literals differ, so the else branch's URL is the one used.
        AboutDialog.show(getActivity(), new DialogButtonListener() {
            @Override
            public void onNegativeButtonPressed() {
                String url;
                if ("free".equals("paid")) {
                    url = "https://play.google.com/store/apps/details?id=com.example.workoutstopwatchplus&write_review=true";
                } else {
                    url = "https://play.google.com/store/apps/details?id=com.example.workoutstopwatch&write_review=true";
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            @Override
            public void onPositiveButtonPressed() {

            }
        });
        return true;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void pickRingtone() {
        // Null soundUri leaves sound null, so the picker opens with the silent entry shown instead
        // of a preselected ringtone.
        Uri sound = null;
        if (soundUri != null) {
            if (soundUri.equalsIgnoreCase(Constants.DEFAULT)) {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                sound = Uri.parse(soundUri);
            }
        }
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_sound));
        if (sound != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, sound);
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        }
        // Supplying the default URI lets the picker offer a "default" entry.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Request code 5 must match the check in onActivityResult, or the picked sound is ignored.
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the ringtone request is stored. A null picked URI means
        // silent was chosen, so null is saved and the summary shows "none".
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            String title;
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            SharedPreferences.Editor editor = preferences.edit();
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                title = ringtone.getTitle(getActivity());
                editor.putString(Constants.SOUND_KEY, uri.toString()).apply();
                soundUri = uri.toString();
            } else {
                title = getString(R.string.none);
                editor.putString(Constants.SOUND_KEY, null).apply();
                soundUri = null;
            }
            soundPreference.setSummary(title);
        }
        // Runs for every result, whatever the request code, and refreshes both numeric summaries
        // from the stored values.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int interval = sharedPreferences.getInt(Constants.INTERVAL_KEY, Constants.DEFAULT_INTERVAL);
        int fontSize = sharedPreferences.getInt(Constants.FONT_SIZE_KEY, Constants.DEFAULT_FONT_SIZE_1);
        fontSizePreference.setSummary(fontSize + " " + getString(R.string.font_summary));
        intervalPreference.setSummary(interval + " " + getString(R.string.seconds));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only three keys are handled; changes to any other key are ignored. Each analytics event
        // uses the same constant for its name and its bundle key.
        if (key.equals(Constants.FONT_SIZE_KEY)) {
            int fontSize = sharedPreferences.getInt(Constants.FONT_SIZE_KEY, Constants.DEFAULT_FONT_SIZE_1);
            fontSizePreference.setSummary(fontSize + " " + getString(R.string.font_summary));
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.ANALYTICS_FONT_SIZE, fontSize);
            firebaseAnalytics.logEvent(Constants.ANALYTICS_FONT_SIZE, bundle);
        } else if (key.equals(Constants.INTERVAL_KEY)) {
            int interval = sharedPreferences.getInt(Constants.INTERVAL_KEY, Constants.DEFAULT_INTERVAL);
            intervalPreference.setSummary(interval + " " + getString(R.string.seconds));
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.ANALYTICS_INTERVAL, interval);
            firebaseAnalytics.logEvent(Constants.ANALYTICS_INTERVAL, bundle);
        } else if (key.equals(Constants.SOUND_AND_VIBRATE_KEY)) {
            final boolean enabled = sharedPreferences.getBoolean(Constants.SOUND_AND_VIBRATE_KEY, true);
            // This keeps the sound preference's enabled state in step with the checkbox while the
            // screen is open.
            soundPreference.setEnabled(enabled);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onResume, so the listener is not left registered when the
        // fragment is destroyed.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public AndroidInjector<Fragment> fragmentInjector() {
        // Returns the injected dispatcher, through which child fragments of this fragment obtain
        // their injectors.
        return dispatchingInjector;
    }
}
