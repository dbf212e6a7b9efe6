/*
 * Runs one alert off the main thread: when sound is enabled it vibrates for 350 ms and plays a
 * sound, then it may show a short toast with the interval text.
 */
package com.garsatec.common.stopwatch.asynch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.widget.Toast;

import com.garsatec.common.stopwatch.R;
import com.garsatec.common.stopwatch.tools.Utils;

public class MakeSomeNoiseAndVibrateTask extends AsyncTask<Void, Void, Void> {
    private Vibrator vibrator;
    private Context context;
    private boolean soundEnabled;
    private boolean toastNotif;

    public MakeSomeNoiseAndVibrateTask(Context context, boolean soundEnabled, boolean toastNotif) {
        this.context = context;
        this.soundEnabled = soundEnabled;
        this.toastNotif = toastNotif;
    }

    @Override
    protected void onPreExecute() {
        // The vibrator is fetched on the main thread before doInBackground starts, and
        // doInBackground relies on it being set.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Vibration is gated by the sound flag too, so with sound disabled neither happens. An
        // exception from vibrate also skips playSound.
        if (soundEnabled) {
            try {
                vibrator.vibrate(350);
                Utils.playSound(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // This runs on the main thread, which shows the toast. The toast depends only on
        // toastNotif and not on soundEnabled.
        if (toastNotif)
            Utils.showCustomThemeToast(context, context.getString(R.string.interval), Toast.LENGTH_SHORT, 18);
    }
}
