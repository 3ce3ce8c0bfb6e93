/*
 * Creates and versions the SQLite file that holds the alarms table read by AlarmCursor.
 * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when the stored
 * version is below VERSION. The upgrade drops the table and builds it again, so every saved alarm
 * is lost.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open of the database run onUpgrade.
     */
    private static final int VERSION = 8;
    private static final String DATABASE_NAME = "alarmDatabase.db";

    public AlarmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from _id, the columns declare no type, so SQLite stores each value in the form it
        // is given.
        db.execSQL("create table alarms(" +
                " _id integer primary key autoincrement, " +
                "uuid, " +
                "title, " +
                "enabled, " +
                "hour, " +
                "minute, " +
                "days, " +
                "tone, " +
                "vibrate, " +
                "tongue_twister, " +
                "color_capture, " +
                "express_yourself, " +
                "new, " +
                "snoozed, " +
                "snoozed_hour, " +
                "snoozed_minute, " +
                "snoozed_seconds, " +
                "voice_note, " +
                "category_title, " +
                "audio_title" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w("Upgrading database from version %s to %s", oldVersion, newVersion);
        // Dropping first lets the create below succeed when an older table exists. The column list
        // must stay identical to the one in onCreate.
        db.execSQL("DROP TABLE IF EXISTS alarms");

        db.execSQL("create table alarms(" +
                " _id integer primary key autoincrement, " +
                "uuid, " +
                "title, " +
                "enabled, " +
                "hour, " +
                "minute, " +
                "days, " +
                "tone, " +
                "vibrate, " +
                "tongue_twister, " +
                "color_capture, " +
                "express_yourself, " +
                "new, " +
                "snoozed, " +
                "snoozed_hour, " +
                "snoozed_minute, " +
                "snoozed_seconds, " +
                "voice_note, " +
                "category_title, " +
                "audio_title" +
                ")");
    }
}
