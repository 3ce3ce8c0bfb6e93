/*
 * Returns the app's private alarm_preferences SharedPreferences. On Android N and later they are
 * kept in device-protected storage, so they can be read before the user unlocks the device.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

/**
 * Shared preferences
 */
public class AlarmPreferences {
    public static final String logTag = AlarmApplication.class.getSimpleName();

    public static SharedPreferences getPreferences(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Move the preferences to device protected storage and read them from there
            Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
            // The move runs on every call. A failure is only logged, and the device-protected file
            // is still returned.
            if (!deviceProtectedContext.moveSharedPreferencesFrom(context, "alarm_preferences")) {
                Log.w(logTag, "Failed to migrate shared preferences.");
            }
            return deviceProtectedContext.getSharedPreferences("alarm_preferences", Context.MODE_PRIVATE);
        }

        return context.getSharedPreferences("alarm_preferences", Context.MODE_PRIVATE);
    }
}
