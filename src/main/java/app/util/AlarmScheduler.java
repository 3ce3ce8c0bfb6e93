/*
 * Turns an Alarm into an AlarmManager alarm clock, removes it again, and builds the texts shown
 * for alarm times. scheduleAlarm computes the next ring with nextAlarmTime and hands it to
 * scheduleAlarmAt. Both scheduling and cancelAlarm obtain the pending intent from
 * getAlarmPendingIntent, so a cancel matches what was set. timeUntil and formatTime depend only on
 * their arguments, the clock, the device settings and resources.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.alarm.model.Alarm;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmHandlingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sets and cancels the system alarms that start AlarmHandlingService, and formats alarm times.
 */
public final class AlarmScheduler {

    /**
     * Sets the alarm's next ring with AlarmManager and returns its time in millis.
     */
    public static long scheduleAlarm(Context context, Alarm alarm) {
        return scheduleAlarmAt(context, alarm, nextAlarmTime(Calendar.getInstance(), alarm));
    }

    /**
     * Sets the alarm to ring at alarmTime with AlarmManager, replacing any ring set before, and
     * returns alarmTime.
     */
    public static long scheduleAlarmAt(Context context, Alarm alarm, long alarmTime) {
        // setAlarmClock fires at the exact time, even in idle mode. A later call with an equal
        // pending intent replaces the ring set earlier.
        PendingIntent pendingIntent = getAlarmPendingIntent(context, alarm);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent), pendingIntent);
        return alarmTime;
    }

    /**
     * Matches the earlier set because getAlarmPendingIntent rebuilds an equal pending intent: the
     * same service, action and request code.
     */
    public static void cancelAlarm(Context context, Alarm alarm) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .cancel(getAlarmPendingIntent(context, alarm));
    }

    /**
     * The first hour:minute after now, on a day that repeatDays allows (index 0 is Sunday); a
     * non-repeating alarm takes the first such time on any day.
     */
    public static long nextAlarmTime(Calendar now, Alarm alarm) {
        // Cloned so that now stays unchanged for the comparisons in the loop.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarm.hour);
        next.set(Calendar.MINUTE, alarm.minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        boolean nonRepeating = alarm.isNonRepeating();
        // A time equal to now counts as passed. DAY_OF_WEEK minus 1 maps Sunday to index 0.
        // Example: on Wednesday at 08:00, an alarm for 07:30 that repeats on Mondays only starts
        // at Wednesday 07:30. That has passed, so the loop steps through Thursday to Sunday, whose
        // entries are false, and stops on Monday 07:30.
        while (!next.after(now)
                || (!nonRepeating && !alarm.repeatDays[next.get(Calendar.DAY_OF_WEEK) - 1])) {
            // Adding to DAY_OF_YEAR rolls over into the next month or year as needed.
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        return next.getTimeInMillis();
    }

    /**
     * Starts AlarmHandlingService with DISPATCH_ALARM for this alarm; the request code is the
     * alarm's own, so each alarm has its own pending intent.
     */
    public static PendingIntent getAlarmPendingIntent(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmHandlingService.class);
        intent.setAction("com.norlatia.norlatia.ringing.AlarmHandlingService.DISPATCH_ALARM");
        intent.putExtra("alarm_id", alarm.getAlarmId());
        int requestCode = alarm.getAlarmId().hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The service goes to the foreground at once, which from API 26 needs a foreground start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /**
     * For example "Alarm set for 7 hours and 5 minutes from now.", counted in whole minutes
     * rounded up.
     */
    public static String timeUntil(Context context, long alarmTime) {
        // Adding 59999 before dividing rounds any part of a minute up. With 7 h 4 min 30 s left,
        // 25529999 / 60000 gives 425 minutes, split below into 0 days, 7 hours and 5 minutes. With
        // 1 ms left the result is 1 minute; with 0 ms or less it is 0.
        long minutesLeft = (alarmTime - System.currentTimeMillis() + 59999) / 60000;
        // This branch also covers an alarm time that has already passed.
        if (minutesLeft <= 0) {
            return context.getString(R.string.alarm_set_now);
        }
        long days = minutesLeft / (24 * 60);
        long hours = minutesLeft / 60 % 24;
        long minutes = minutesLeft % 60;
        List<String> parts = new ArrayList<>();
        if (days > 0) {
            parts.add(context.getResources().getQuantityString(R.plurals.alarm_days, (int) days, days));
        }
        if (hours > 0) {
            parts.add(context.getResources().getQuantityString(R.plurals.alarm_hours, (int) hours, hours));
        }
        if (minutes > 0) {
            parts.add(context.getResources().getQuantityString(R.plurals.alarm_minutes, (int) minutes, minutes));
        }
        // minutesLeft is at least 1 here, so at least one part exists. The last part becomes the
        // tail after the "and" string, and any others are joined with commas before it.
        String time = parts.remove(parts.size() - 1);
        if (!parts.isEmpty()) {
            time = context.getString(R.string.alarm_time_and, TextUtils.join(", ", parts), time);
        }
        return context.getString(R.string.alarm_set_for, time);
    }

    /**
     * hour:minute as the device shows times, for example "07:05" or "7:05 AM".
     */
    public static String formatTime(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute feed the pattern, so the Calendar's date has no effect on the
        // result.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Follows the device's 24-hour setting; in an English locale, 13:05 becomes "13:05" or
        // "1:05 PM".
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return DateFormat.format(pattern, calendar).toString();
    }
}
