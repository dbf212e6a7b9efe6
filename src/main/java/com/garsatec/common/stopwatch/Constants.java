/*
 * Gathers the shared constant values of a stopwatch program in one holder: string keys for stored
 * preferences and saved state, action strings, notification IDs, integer message codes and
 * analytics labels. Nothing here holds logic or state; every member is a static final compile-time
 * constant, so other code reads the values directly and never needs an instance.
 */
package com.garsatec.common.stopwatch;

public class Constants {
	
	public static final String INIT_TIME = "INIT_TIME";
	public static final String SOUND_AND_VIBRATE_KEY = "soundVibratePref";
	public static final String SOUND_KEY = "soundPref";
	public static final String FIRST_TIME = "firstTimePref";
	public static final String PAUSED_TIME = "paused_time";
	public static final String INTERVAL_KEY = "seekBarPreference";
	/**
	 * Default value paired with INTERVAL_KEY; its unit is not fixed here.
	 */
	public static final int DEFAULT_INTERVAL = 60;
	public static final String INTERVAL_ENABLED_KEY = "intervalPref";
	public static final String NOTIFICATION_KEY = "notifPref";
	public static final String TOAST_NOTIFICATION_KEY = "toastNotifPref";
	/**
	 * The string itself is the key, so its exact spelling, including the capital L, is what gets
	 * matched.
	 */
	public static final String DECIMAL_PLACES_KEY = "decimalPLacesPref";
	/**
	 * The two notification IDs hold different values, so each notification can be told apart from
	 * the other.
	 */
	public static final int SERVICE_NOTIFICATION_ID = 1555;
	public static final int INTERVAL_NOTIFICATION_ID = 89150;
	
	public static final String ACTION_RESTART = "com.example.workoutstopwatch.ACTION_RESTART";
	public static final String ACTION_PAUSE = "com.example.workoutstopwatch.ACTION_PAUSE";
	public static final String ACTION_RESUME = "com.example.workoutstopwatch.ACTION_RESUME";
	public static final String ACTION_RESET = "com.example.workoutstopwatch.ACTION_RESET";
	/**
	 * Unlike the four actions above, this value ends in EVENT_INTERVAL rather than an ACTION_
	 * suffix, so code matching on the ACTION_ prefix alone would not see it.
	 */
	public static final String ACTION_INTERVAL = "com.example.workoutstopwatch.EVENT_INTERVAL";
	
	public static final String AB_TEST_RED_CIRCLE = "red_circle_enabled";
	
	public static final String FONT_SIZE_KEY = "seekBarFontSizePreference";
	public static final int DEFAULT_FONT_SIZE_1 = 85;
	
	/**
	 * All the analytics labels below are distinct strings, so no two events share a name.
	 */
	public static final String ANALYTICS_ACTION = "Action";
	public static final String ANALYTICS_SOUND_PREFS = "sound_entered";
	public static final String ANALYTICS_BUTTON_START = "button_start_clicked";
	public static final String ANALYTICS_BUTTON_PREFS = "button_preferences_clicked";
	public static final String ANALYTICS_BUTTON_PAUSE = "button_pause_clicked";
	public static final String ANALYTICS_BUTTON_RESET = "button_reset_clicked";
	public static final String ANALYTICS_INTERVAL = "interval_changed";
	public static final String ANALYTICS_FONT_SIZE = "font_size_changed";
	public static final String ANALYTICS_APP_STARTED = "App_started";
	public static final String ANALYTICS_ABOUT = "about_clicked";
	public static final String ANALYTICS_BACK = "back_pressed";
	
	public static final String DEFAULT = "default";
	public static final String PREFS_NAME = "workout_stopwatch_prefs";
	public static final String ABOUT_KEY = "aboutPref";
	/**
	 * Holds the same string as TOAST_NOTIFICATION_KEY, so both names address one preference.
	 */
	public static final String TOAST_PREFS = "toastNotifPref";

	/**
	 * Message codes sit in three separate ranges (91 to 95, 30 to 34, 65 to 67) with no value
	 * repeated, so a switch over any mix of them stays unambiguous.
	 */
	public static final int MSG_REGISTER_CLIENT = 91;
	public static final int MSG_UNREGISTER_CLIENT = 92;
	public static final int MSG_SET_TIME = 93;
	public static final int MSG_SET_VALUE_SETS = 94;
	public static final int MSG_INTERVAL_ALERT = 95;

	// Event Constants to update the service
	public static final int MSG_ACTION_RESTART = 30;
	public static final int MSG_ACTION_PAUSE = 31;
	public static final int MSG_ACTION_RESUME = 32;
	public static final int MSG_ACTION_RESET = 33;
	public static final int MSG_ACTION_STOP = 34;

	/* Event Constants to be sent to the Handler Client */
	public static final int MSG_NEXT_EXERSIZE = 65;
	public static final int MSG_UPDATE_BUTTONS = 66;
	public static final int MSG_TIME_LEFT = 67;

	/* UI values that are saved */
	public static final String KEY_TIME = "KEY_TIME";
	/**
	 * KEY_TIME and TIME_PASSED are different strings, so they name separate saved entries.
	 */
	public static final String KEY_PERCENTS = "KEY_PERCENTS";
	public static final String KEY_SETS = "KEY_SETS";
	public static final String KEY_RUNNING = "KEY_RUNNING";
	public static final String TIME_PASSED = "TIME_PASSED";
}
