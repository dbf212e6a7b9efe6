/*
 * Static helpers for the stopwatch app. They play or pre-load the alarm sound chosen in the
 * default shared preferences, format times with SimpleDateFormat, show a themed dialog and toast,
 * and convert between dp, sp and pixels. getSoundUri supplies the sound for both playSound and
 * prepareSound. No state is kept beyond the public format patterns.
 */
package com.garsatec.common.stopwatch.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatec.common.stopwatch.Constants;
import com.garsatec.common.stopwatch.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    private static String LOG_TAG = "Utils";

    public static String DATE_FORMAT = "dd/MM/yyyy hh:mm:ss.SSS";
    /**
     * For example, 75,250 ms formats as 01:15.250 with this pattern and as 01:15 with the next
     * one.
     */
    public static String TIME_FORMAT = "mm:ss.SSS";
    public static String TIME_FORMAT_NO_DECIMAL = "mm:ss";


    /**
     * Plays the chosen sound once on the alarm stream. Nothing plays when no sound preference is
     * set or the alarm volume is zero. The player is released when the sound ends, or at once when
     * nothing plays.
     */
    public static void playSound(Context context) throws IOException{
        Uri soundUri = getSoundUri(context);
        if (soundUri == null) return;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, soundUri);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // A zero alarm volume would make the sound inaudible, so the player is released
            // instead of started.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                mp.setLooping(false);
                mp.prepare();
                // Playback runs asynchronously and the method returns while the sound is still
                // playing; the completion listener frees the player when it ends.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            } else {
                mp.release();
            }
        } catch (IOException | RuntimeException e) {
            // Release before rethrowing so that a failed setDataSource or prepare does not keep
            // the native player alive.
            mp.release();
            throw e;
        }
    }

    /**
     * Same setup as playSound but stops after prepare, without starting playback, and releases
     * the player. A RuntimeException from setDataSource is logged and swallowed.
     */
    public static void prepareSound(Context context) throws IOException {
        Uri sound = getSoundUri(context);
        if (sound == null || context == null) return;
        MediaPlayer mp = new MediaPlayer();
        try {
            try {
                mp.setDataSource(context, sound);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                mp.setLooping(false);
                mp.prepare();
            }
        } finally {
            // The finally block releases the player on every path, including the early return
            // after a failed setDataSource and an IOException from prepare.
            mp.release();
        }
    }

    /**
     * Reads the string stored under Constants.SOUND_KEY. It returns null when the preference is
     * unset, the default notification ringtone URI when the string equals Constants.DEFAULT
     * ignoring case, and otherwise the string parsed as a URI.
     */
    public static Uri getSoundUri(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String sound = sharedPref.getString(Constants.SOUND_KEY, null);
        if (sound == null) return null;

        if (sound.equalsIgnoreCase(Constants.DEFAULT))
            return RingtoneManager.
                    getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        else
            return Uri.parse(sound);
    }

    /**
     * checks if current Android SDK version is at least the one provided as an argument
     */
    public static boolean isHigherVersion(int version){
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Formats epoch milliseconds in the default time zone and locale. A new SimpleDateFormat is
     * made on every call, so no formatter state is shared between callers.
     */
    public static String getDate(long millis, String pattern)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatter.format(calendar.getTime());
    }

    public static String getFormattedStringDate(Date date, String pattern)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Shows the inflated layout in an AlertDialog whose only button is the negative one, labelled
     * R.string.ok. Pressing it calls listener.onNegativeButtonPressed and then cancels the dialog,
     * so onPositiveButtonPressed is never called from here.
     */
    public static void showCustomDialog(Context context, int layoutID, DialogButtonListener listener) {
        AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(layoutID, null);
        aboutBuilder.setView(dialog_view);
        aboutBuilder.setNegativeButton(
                context.getString(R.string.ok),
                (dialog, id) -> {
                    listener.onNegativeButtonPressed();
                    dialog.cancel();
                });
        aboutBuilder.create().show();
    }

    /**
     * Restyles the default toast view: thin sans-serif text, an optional text size in sp (the unit
     * setTextSize(float) uses), and the themed background and text colour. Nothing is shown when
     * context is null.
     */
    public static void showCustomThemeToast(Context context, String text, int duration, Integer textSize) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, text, duration);

        ViewGroup group = (ViewGroup) toast.getView();
        TextView messageTextView = (TextView) group.getChildAt(0);
        messageTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        if (textSize != null)
            messageTextView.setTextSize(textSize);
        group.setBackgroundResource(R.drawable.button_enabled);
        messageTextView.setTextColor(context.getResources().getColor(R.color.orange_50));
        toast.show();
    }

    /**
     * Converts using the display density and truncates the result. For example, 14 dp at density
     * 2.625 is 36.75, which is returned as 36.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public static float spToPx(Context context, int sp) {
        // The int cast drops the fraction before the value widens back to float, so the result is
        // always a whole number.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPxFloat(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, int px) {
        // Divides px by the float density and rounds up. For example, 100 px at density 2.625 is
        // 38.1, which gives 39.
        return (int) Math.ceil(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Measures the text at 48 px and then scales linearly. If the bounds are 36 px tall and the
     * desired height is 12, the size becomes 48 * 12 / 36 = 16.
     */
    public static void setTextSizeForHeight(Paint paint, float desiredHeight, String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredHeight / bounds.height();

        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }

}
