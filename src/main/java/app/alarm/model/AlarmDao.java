/*
 * Gives single-instance access to the "alarms" SQLite table, turning an Alarm into ContentValues
 * on write and reading rows back through AlarmCursor. The first getInstance call builds the
 * instance; on API 24 and later it moves the database file into device-protected storage and opens
 * it there. Later calls return that same instance whatever context they pass. getById and getAll
 * close their cursors, while cursors from queryAlarms are left for the caller to close.
 */
package app.alarm.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.db.AlarmCursor;
import app.db.AlarmDatabaseHelper;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class AlarmDao {
    public static final String TAG = AlarmApplication.class.getSimpleName();
    public SQLiteDatabase database;
    public Context context;
    public static AlarmDao instance;

    public AlarmDao(Context context) {
        // The application context is kept, so the shared instance holds no reference to the
        // activity or service that first called it.
        this.context = context.getApplicationContext();

        Context deContext = this.context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Device-protected storage can be read before the user unlocks the device; the file is
            // moved there from the default storage.
            deContext = deContext.createDeviceProtectedStorageContext();
            boolean migrated=deContext.moveDatabaseFrom(this.context, "alarmDatabase.db");

            // A failed move is only logged, and the helper still opens the database in
            // device-protected storage.
            if (!migrated) {

                Timber.e(TAG, "======== Failed to migrate AlarmDatabaseHelper =======");

            }
        }

        AlarmDatabaseHelper helper = new AlarmDatabaseHelper(deContext);
        database = helper.getWritableDatabase();
    }

    public static AlarmDao getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDao(context);
        }
        return instance;
    }

    public Alarm getById(UUID id) {
        // The uuid is bound as a "?" argument, so its text is never spliced into the SQL.
        AlarmCursor cursor = queryAlarms("uuid = ?", new String[]{id.toString()}, null);

        try {
            // No matching row gives null; the finally block still closes the cursor on this early
            // return.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            // Only the first row is read, since uuid is used as the row's identity.
            return cursor.readAlarm();
        } finally {
            cursor.close();
        }

    }

    public List<Alarm> getAll() {
        List<Alarm> alarms = new ArrayList<>();

        // Rows come back ordered by hour, then minute: 6:45 comes before 7:05.
        AlarmCursor cursor = queryAlarms(null, null,
                "hour, minute" //sorting by time
        );

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            alarms.add(cursor.readAlarm());
            cursor.moveToNext();
        }
        cursor.close();
        return alarms;
    }

    public void update(Alarm alarm) {
        ContentValues values = AlarmDao.toContentValues(alarm);

        // Only an existing row with this uuid is changed; if none matches, nothing is written.
        database.update("alarms", values,
                "uuid = ?",
                new String[]{alarm.getAlarmId().toString()});
    }

    /**
     * Passing null for whereClause and whereArgs selects every row; the caller must close the
     * returned cursor.
     */
    public final AlarmCursor queryAlarms(String whereClause, String[] whereArgs, String sortBy) {
        Cursor cursor = database.query(
                "alarms",
                null, // Columns - null selects all columns
                whereClause,
                whereArgs,
                null, // groupBy
                null, // having
                sortBy
        );
        return new AlarmCursor(cursor);
    }

    public static ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("uuid", alarm.getAlarmId().toString());
        values.put("title", alarm.getTitle());
        // Booleans are written as 1 or 0 here and for "new" and "snoozed".
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minute", alarm.minute);

        //Values for audio preferences
        String audioTitle = alarm.tone != null ? alarm.tone : "";
        values.put("tone", audioTitle);
        String voiceNote = alarm.voiceNote != null ? alarm.voiceNote : "";
        values.put("voice_note", voiceNote);
        String categoryTitle = alarm.categoryTitle != null ? alarm.categoryTitle : "";
        values.put("category_title", categoryTitle);
        String songTitle = alarm.audioTitle != null ? alarm.audioTitle : "";
        values.put("audio_title", songTitle);

        // Repeat days stored as a comma-terminated list of "true"/"false" values.
        String days = "";
        for (int i = 0; i < 7; i++) {
            // Needs at least seven entries: {true, then six false} gives
            // "true,false,false,false,false,false,false,".
            days = days + alarm.repeatDays[i] + ",";
        }
        values.put("days", days);

        values.put("vibrate", alarm.vibrate);
        values.put("tongue_twister", alarm.tongueTwister);
        values.put("color_capture", alarm.colorCapture);
        values.put("express_yourself", alarm.expressYourself);
        values.put("new", alarm.isNew ? 1 : 0);

        values.put("snoozed", alarm.snoozed ? 1 : 0);
        values.put("snoozed_hour", alarm.snoozedHour);
        values.put("snoozed_minute", alarm.snoozedMinute);
        values.put("snoozed_seconds", alarm.snoozedSeconds);

        return values;
    }
}
