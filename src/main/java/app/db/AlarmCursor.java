/*
 * Turns the current row of the alarms table into an Alarm. The caller first moves the cursor to a
 * row. readAlarm then reads each column by name, converts the integer flags and the
 * comma-separated days string, and copies the values onto a new Alarm built from the row's uuid.
 */
package app.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import app.alarm.model.Alarm;

import java.util.UUID;

public class AlarmCursor extends CursorWrapper {
    public AlarmCursor(Cursor cursor) {
        super(cursor);
    }

    public Alarm readAlarm() {
        // Column names must match those created by AlarmDatabaseHelper.
        String uuid = getString(getColumnIndex("uuid"));
        String title = getString(getColumnIndex("title"));
        // Flags are stored as integers, and any nonzero value reads as true.
        boolean enabled = getInt(getColumnIndex("enabled")) != 0;
        int hour = getInt(getColumnIndex("hour"));
        int minute = getInt(getColumnIndex("minute"));
        String tone = getString(getColumnIndex("tone"));
        String repeatingDays = getString(getColumnIndex("days"));
        boolean vibrate = getInt(getColumnIndex("vibrate")) != 0;
        boolean hasTongueTwister = getInt(getColumnIndex("tongue_twister")) != 0;
        boolean hasColorCapture = getInt(getColumnIndex("color_capture")) != 0;
        boolean hasExpressYourself = getInt(getColumnIndex("express_yourself")) != 0;
        boolean isNew = getInt(getColumnIndex("new")) != 0;
        boolean snoozed = getInt(getColumnIndex("snoozed")) != 0;
        int snoozedHour = getInt(getColumnIndex("snoozed_hour"));
        int snoozedMinute = getInt(getColumnIndex("snoozed_minute"));
        int snoozedSeconds = getInt(getColumnIndex("snoozed_seconds"));
        String voiceNote = getString(getColumnIndex("voice_note"));
        String categoryTitle = getString(getColumnIndex("category_title"));
        String audioTitle = getString(getColumnIndex("audio_title"));

        // The days column must hold a non-null string with no more entries than alarm.repeatDays
        // has slots.
        String[] days = repeatingDays.split(",");

        // UUID.fromString throws IllegalArgumentException if the stored text is not in UUID form.
        Alarm alarm = new Alarm(UUID.fromString(uuid));
        alarm.title = title;
        alarm.enabled = enabled;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.tone = tone;
        for (int i = 0; i < days.length; i++) {
            // Every entry except the exact text "false" counts as a repeat day. For example,
            // "true,false,true" sets slots 0 and 2 and clears slot 1. Slots past the last entry
            // keep the value the Alarm constructor gave them.
            boolean day = !days[i].equals("false");
            alarm.repeatDays[i] = day;
        }
        alarm.vibrate = vibrate;
        alarm.tongueTwister = hasTongueTwister;
        alarm.colorCapture = hasColorCapture;
        alarm.expressYourself = hasExpressYourself;
        alarm.isNew = isNew;
        alarm.snoozed = snoozed;
        alarm.snoozedHour = snoozedHour;
        alarm.snoozedMinute = snoozedMinute;
        alarm.snoozedSeconds = snoozedSeconds;
        alarm.voiceNote = voiceNote;
        alarm.categoryTitle = categoryTitle;
        alarm.audioTitle = audioTitle;

        return alarm;
    }
}
