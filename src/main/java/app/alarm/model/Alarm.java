/*
 * Holds one alarm's settings and snooze state as public fields, filled with defaults by the
 * constructor, and links them to storage and scheduling. schedule() cancels the pending trigger of
 * an enabled, saved alarm or else enables it, clears the snooze and new flags, writes the row
 * through AlarmDao, then hands the alarm to AlarmScheduler. delete() cancels the trigger when
 * enabled and removes the row by uuid. Both reach storage through AlarmApplication.appContext.
 */
package app.alarm.model;

import android.content.Context;
import android.util.Log;

import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import java.util.Calendar;
import java.util.UUID;

import timber.log.Timber;

public class Alarm {
    public UUID alarmId;
    public String title;
    public boolean enabled;
    public int hour;
    public int minute;
    public String tone; //audio descriptor: primary and optional backup, separated by '|'
    public String voiceNote;
    public String categoryTitle;
    public String audioTitle;
    public boolean[] repeatDays; //used for recurring alarms
    public boolean tongueTwister;
    public boolean colorCapture;
    public boolean expressYourself;

    public boolean vibrate;
    /**
     * Stored in the "new" column; schedule() clears it, so a scheduled alarm is saved as not new.
     */
    public boolean isNew;


    //==========  SNOOZE/NAP  =================
    public boolean snoozed;
    /**
     * Snooze time parts, zeroed by the constructor and written to the snoozed_* columns.
     */
    public int snoozedHour;
    public int snoozedMinute;
    public int snoozedSeconds;

    //=========  CONSTRUCTOR ==================
    public Alarm(UUID alarmId) {
        this.alarmId = alarmId;
        Calendar cal = Calendar.getInstance();
        // The default time is one hour from now, and Calendar rolls past midnight: created at
        // 23:15 gives hour 0, minute 15.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        // All seven days false makes isNonRepeating() return true.
        this.repeatDays = new boolean[]{false, false, false, false, false, false, false};
        // A primary tone with an empty backup after the '|' separator.
        this.tone = "randomAll|";
        this.enabled = true;
        this.vibrate = false;
        this.tongueTwister = true;
        this.isNew = false;

        this.snoozed = false;
        this.snoozedHour = 0;
        this.snoozedMinute = 0;
        this.snoozedSeconds = 0;

        // If reading the string resource throws, for example because appContext is not set yet,
        // the fixed English title is used instead.
        try {
            this.title = AlarmApplication.appContext.getResources().getString(R.string.pref_alarm_note);
        } catch (Exception e) {
            this.title = "Wake up and learn!";
            Timber.e(e, "Failed to set alarm note/title in Alarm.java - Alarm(): %s", e.getMessage());
        }

        this.voiceNote = ""; this.audioTitle = ""; this.categoryTitle = "";
    }

    public Alarm() {
        this(UUID.randomUUID());
    }

    public UUID getAlarmId() {
        if (alarmId==null) { Log.e("Alarm.java", "getId() returning null."); }
        return alarmId;
    }

    public String getTitle() {
        if(title == null) {
            // The fallback is stored as well as returned, so toContentValues never writes a null
            // title.
            this.title = "Wake up and learn!";
        }
        return title;
    }

    public long schedule() {
        Context appContext = AlarmApplication.appContext;
        // Only an enabled alarm that is already saved has its current trigger cancelled; a new or
        // disabled one is just switched on.
        if (enabled && !isNew ) {
            //Cancel the currently scheduled alarm first.
            AlarmScheduler.cancelAlarm(appContext, this);
        } else {
            enabled = true;
        }
        //Reset these values now we're rescheduling
        snoozed = false;
        isNew = false;
        //Update to reflect new enabled state and set next alarm. Returns date & time of next alarm
        AlarmDao.getInstance(appContext).update(this);
        return AlarmScheduler.scheduleAlarm(appContext, this);
    }

    public void delete() {
        Context appContext = AlarmApplication.appContext;
        //Cancel it's scheduled alarm/Pending intent
        if (enabled) {
            AlarmScheduler.cancelAlarm(appContext, this);
        }
        // Deletes straight through the DAO's database handle, matching on the uuid column.
        AlarmDao.getInstance(appContext).database.delete("alarms", "uuid = ?",
                new String[]{getAlarmId().toString()});
    }

    public boolean isNonRepeating() {
        // Any true entry among indexes 0 to 6 makes the alarm repeating, so repeatDays needs at
        // least seven entries.
        boolean nonRepeating = true;
        for (int i = 1; i <= 7; i++) {
            if (this.repeatDays[i-1]) {
                nonRepeating = false;
                break;
            }
        }
        return nonRepeating;
    }

}
