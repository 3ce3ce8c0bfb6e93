/*
 * Starts an endlessly repeating vibration through the system Vibrator and sets active. Nothing
 * here stops it, so whoever stops the ringing must cancel vibrator and reset active.
 */
package app.alarm.player;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates for a ringing alarm. The pattern repeats until the ringer cancels the vibrator and
 * clears active.
 */
public class AlarmTimer {
    public Context context;
    public Vibrator vibrator;
    public boolean active = false;

    public AlarmTimer(Context context) {
        this.context = context;
    }

    /**
     * Starts vibrating: one second on, one second off, over and over.
     */
    public void vibrate() {
        // The Vibrator is fetched on the first call and reused afterwards.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Timings in milliseconds: wait 0, vibrate 1000, pause 1000.
        long[] pattern = {0, 1000, 1000};
        // Index 0 repeats the whole pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            // Below API 26, the array overload takes the same pattern and repeat index.
            vibrator.vibrate(pattern, 0);
        }
        active = true;
    }
}
