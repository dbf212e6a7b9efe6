/*
 * Checks the shared stopwatch helpers directly, without a running stopwatch screen: time
 * formatting, density conversion, the custom dialog and toast, sound lookup and playback, the
 * circle view, and the notifications. Each test builds only what it needs on the test application
 * `app` and reads the results back through Robolectric shadows. The sound test depends on the
 * default shared preferences, which `storeSound` writes synchronously before each lookup. Media,
 * volume, and notification state come from Robolectric's shadows rather than a device.
 */
package com.garsatec.common.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatec.common.stopwatch.tools.DialogButtonListener;
import com.garsatec.common.stopwatch.tools.ResourcesHelper;
import com.garsatec.common.stopwatch.tools.StopWatchUtils;
import com.garsatec.common.stopwatch.tools.Utils;
import com.garsatec.common.stopwatch.ui.CircleStrokeTextView;
import com.garsatec.workoutstopwatch.StopwatchTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The stopwatch part's public calls. */
public class StopwatchPartTest extends StopwatchTestBase {

    /**
     * Uses `commit()` rather than `apply()`, so the value is on disk before the next `Utils` call
     * reads it. A null value removes the key, which is how the tests simulate "no sound chosen".
     */
    private void storeSound(String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("soundPref", value).commit();
    }

    @Test
    public void formatsTimes() {
        // 65250 ms is 1 minute, 5 seconds, and 250 ms, so the full format gives "01:05.250" and
        // the no-decimal format drops the ".250".
        assertEquals("01:05.250", Utils.getFormattedStringDate(new Date(65250), Utils.TIME_FORMAT));
        assertEquals("01:05", Utils.getFormattedStringDate(new Date(65250), Utils.TIME_FORMAT_NO_DECIMAL));
        assertEquals("01:05", Utils.getDate(65250, "mm:ss"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void convertsUnitsAndSizesTextForAHeight() {
        // The hdpi qualifier fixes the density at 1.5, so 10 dp becomes 15 px.
        assertEquals(15, Utils.dpToPx(app, 10));
        // 11 dp × 1.5 = 16.5, which the int version cuts to 16 rather than rounding. The float
        // version on the next line keeps the 16.5.
        assertEquals("truncated", 16, Utils.dpToPx(app, 11));
        assertEquals(16.5f, Utils.dpToPxFloat(app, 11), 0.001);
        assertEquals(15f, Utils.spToPx(app, 10), 0.001);
        // 25 px / 1.5 = 16.67 dp, and the conversion gives 17, so this direction rounds rather
        // than truncating.
        assertEquals("rounded up", 17, Utils.pxToDp(app, 25));

        // This fake `Paint` makes the measured text height proportional to the text size, so the
        // size that `setTextSizeForHeight` settles on can be predicted exactly.
        Paint paint = new Paint() {
            @Override
            public void getTextBounds(String text, int start, int end, Rect bounds) {
                // The reported height is `textSize × 34 / 48`, truncated to an int. For example, a
                // size of 24 gives 24 × 34 / 48 = 17.
                bounds.set(0, 0, 20, (int) (getTextSize() * 34 / 48));
            }
        };
        // Asking for a 17 px height must therefore land on size 24, the one size whose fake bounds
        // are exactly 17.
        Utils.setTextSizeForHeight(paint, 17f, "60");
        assertEquals(24f, paint.getTextSize(), 0.001);
    }

    @Test
    public void customDialogCallsTheListenerAndCloses() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array so the anonymous listener can record the press; a plain local boolean
        // could not be assigned from inside it.
        boolean[] pressed = new boolean[1];
        Utils.showCustomDialog(screen, R.layout.simplerow, new DialogButtonListener() {
            @Override
            public void onNegativeButtonPressed() {
                pressed[0] = true;
            }

            @Override
            public void onPositiveButtonPressed() {
            }
        });
        // Grabs the dialog just shown by `showCustomDialog`, because that method does not return
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the queued click and dismiss run on the main looper before the state is checked.
        idle();
        assertTrue(pressed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customToastIsRestyled() {
        // With a null context, nothing is shown: the toast count stays at zero.
        Utils.showCustomThemeToast(null, "nothing", Toast.LENGTH_SHORT, 18);
        assertEquals(0, ShadowToast.shownToastCount());

        Utils.showCustomThemeToast(app, "Interval!", Toast.LENGTH_SHORT, 25);
        Toast toast = ShadowToast.getLatestToast();
        // The restyled toast's message is read as the first child of the toast's view group.
        TextView message = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
        assertEquals("Interval!", message.getText().toString());
        // The size argument is in sp, so the expected pixel size is 25 × `scaledDensity`.
        assertEquals(25 * app.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
        assertEquals(app.getResources().getColor(R.color.orange_50), message.getCurrentTextColor());
    }

    @Test
    public void soundUriFollowsTheSettingAndPlaysOnTheAlarmStream() throws Exception {
        // Three cases of the stored "soundPref" value: missing gives null, the literal "DEFAULT"
        // gives the system notification sound, and any other string is parsed as the URI itself.
        storeSound(null);
        assertNull(Utils.getSoundUri(app));
        storeSound("DEFAULT");
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Utils.getSoundUri(app));
        Uri sound = Uri.parse("content://media/internal/audio/media/3");
        storeSound(sound.toString());
        assertEquals(sound, Utils.getSoundUri(app));

        // Registers the URI as 500 ms of playable media, so the shadow player can prepare it and
        // later report its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each `MediaPlayer` that `playSound` creates, so a player can be inspected after
        // the call returns.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With the alarm stream at volume 0, the player created for this call is expected in the
        // END state at once: released without playing.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        Utils.playSound(app);
        assertEquals("silent alarm volume", ShadowMediaPlayer.State.END, state(players.get(0)));

        // At a non-zero alarm volume, the second player is expected to be STARTED.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        Utils.playSound(app);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(players.get(1)));
        // 600 ms passes the 500 ms media length, so the completion path runs and the player ends
        // up released (END).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("released when the sound ends", ShadowMediaPlayer.State.END, state(players.get(1)));

        // With the key removed, `playSound` creates no third player, so the list still holds two.
        storeSound(null);
        Utils.playSound(app);
        assertEquals("nothing plays without a sound", 2, players.size());
    }

    /**
     * Reads the state that Robolectric's shadow tracks for a real `MediaPlayer` instance.
     */
    private static ShadowMediaPlayer.State state(MediaPlayer player) {
        return ((ShadowMediaPlayer) Shadow.extract(player)).getState();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void circleMeasuresItselfAndTurnsRedAtCompletion() {
        // At xhdpi (density 2), the "50" given for `levelPercents` is stored unchanged as 50, not
        // doubled.
        assertEquals("a percentage, not scaled by density", 50, field(new CircleStrokeTextView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.levelPercents, "50").build()), "level"));

        // A 28 dp radius at density 2 is 56 px. Under an AT_MOST 300 spec, the height is expected
        // to be the 112 px diameter, while the width takes the full 300.
        CircleStrokeTextView circle = new CircleStrokeTextView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.wsCircleRadius, "28").build());
        circle.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(2 * Utils.dpToPx(app, 28), circle.getMeasuredHeight());
        assertEquals(300, circle.getMeasuredWidth());

        // A radius of 0 in exact 80 × 60 bounds is expected to come out as 30, half of the 60 px
        // height, which is the smaller side.
        CircleStrokeTextView fitted = new CircleStrokeTextView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.wsCircleRadius, "0").build());
        fitted.measure(MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        assertEquals(30, field(fitted, "circleRadius"));

        // The view is laid out and given text before drawing, so `draw` runs with real bounds.
        circle.layout(0, 0, 100, 100);
        circle.setTextValue("60");
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // At level 100 without the red option, the fill keeps the `orange_alpha` color.
        circle.setLevel(100);
        circle.draw(canvas);
        assertEquals(app.getResources().getColor(R.color.orange_alpha), ((Paint) field(circle, "fillPaint")).getColor());
        // With the red option on, a fresh level of 100 switches the fill to `orangeA400_alpha` and
        // the text to `themeA700`.
        circle.setRedCircleEnabled(true);
        circle.setLevel(100);
        circle.draw(canvas);
        assertEquals(app.getResources().getColor(R.color.orangeA400_alpha), ((Paint) field(circle, "fillPaint")).getColor());
        assertEquals(app.getResources().getColor(R.color.themeA700), ((Paint) field(circle, "textPaint")).getColor());
    }

    @Test
    public void notificationsCarryTheirContentAndButtons() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The interval notification is posted under id 89150, which is also the id that
        // `removeIntervalNotification` clears.
        StopWatchUtils.INSTANCE.intervalNotification(app);
        Notification interval = shadowOf(manager).getNotification(89150);
        assertEquals("reminder", interval.category);
        // The auto-cancel flag is tested bitwise because `flags` can hold other bits as well.
        assertTrue((interval.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("Your interval has passed", interval.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Interval!", interval.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals(R.drawable.ic_alarm_on_24dp, interval.getSmallIcon().getResId());
        assertEquals("workout_stopwatch_service", interval.getChannelId());
        StopWatchUtils.INSTANCE.removeIntervalNotification(app);
        assertNull(shadowOf(manager).getNotification(89150));

        // The pause action passed here produces a notification under the given id 1555. Its three
        // actions are ordered replay, play ("Resume"), and stop.
        StopWatchUtils.INSTANCE.updateNotification(app, "com.example.workoutstopwatch.ACTION_PAUSE", 1555);
        Notification paused = shadowOf(manager).getNotification(1555);
        assertEquals("Resume", paused.actions[1].title);
        assertEquals(ResourcesHelper.getPlayIconResId(), paused.actions[1].getIcon().getResId());
        assertEquals(ResourcesHelper.getReplayIconResId(), paused.actions[0].getIcon().getResId());
        assertEquals(ResourcesHelper.getStopIconResId(), paused.actions[2].getIcon().getResId());
        assertEquals(R.drawable.workout_notification, paused.getSmallIcon().getResId());
        // `buildForegroundNotification` returns the notification without posting it. For the
        // resume action, the middle action shows the pause icon instead of play.
        Notification running = StopWatchUtils.INSTANCE.buildForegroundNotification(app, "com.example.workoutstopwatch.ACTION_RESUME");
        assertEquals(ResourcesHelper.getPauseIconResId(), running.actions[1].getIcon().getResId());
    }
}
