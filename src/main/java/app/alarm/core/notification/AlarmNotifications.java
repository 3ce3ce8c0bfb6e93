/*
 * Keeps one ongoing notification showing the time and title of the enabled alarm that rings
 * soonest. It removes that notification when the notifications preference is off or no alarm is
 * enabled. handleNextAlarmNotification reads the preference and calls show or cancel. show scans
 * every stored alarm through nextTriggerTime, posts under the fixed NOTIFICATION_ID and records
 * what it posted in the public fields. The ringing services post the running-alarm notification
 * under the same id, so whichever was posted last holds the slot, and cancel clears either kind.
 */
package app.alarm.core.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingService_API26;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.storage.AlarmPreferences;
import app.util.AlarmScheduler;

import java.util.Calendar;
import java.util.UUID;

/**
 * The notification of the next enabled alarm: its time and title. A tap opens the alarm list on
 * that alarm. It is shown only while the notifications preference is on.
 */
public class AlarmNotifications {
    public static final String TAG = AlarmNotifications.class.getSimpleName();
    public static final String CHANNEL_ID = "next_alarm";
    public static final int NOTIFICATION_ID = 4242;

    /**
     * Created by the first getInstance call and kept for the process; the public constructor never
     * sets it.
     */
    public static AlarmNotifications instance;

    public Context context;
    /**
     * These four record the alarm behind the last posted notification and are set together at the
     * end of show. cancel clears only showing, so alarmId, triggerTime and snoozed keep their last
     * values.
     */
    public boolean showing = false;
    public UUID alarmId;
    public long triggerTime;
    public boolean snoozed;

    public AlarmNotifications(Context context) {
        // Only the application context is stored, so the long-lived singleton never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy singleton over the application context.
     */
    public static AlarmNotifications getInstance(Context context) {
        // Only the first call's context is kept; the contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new AlarmNotifications(context);
        }
        return instance;
    }

    /**
     * Shows the notification when the preference is on (as the settings switch, it is on until
     * written), and removes it when it is off.
     */
    public void handleNextAlarmNotification() {
        boolean enabled = AlarmPreferences.getPreferences(context)
                .getBoolean(context.getString(R.string.pref_enable_notifications_key), true);
        if (enabled) {
            show();
        } else {
            cancel();
        }
    }

    /**
     * Posts the notification of the enabled alarm that goes off first. With no enabled alarm,
     * any notification is removed.
     */
    public void show() {
        Alarm next = null;
        // This is a placeholder only: the first enabled alarm always wins the null check, so it is
        // overwritten before it is ever compared.
        long nextTime = 0L;
        for (Alarm alarm : AlarmDao.getInstance(context).getAll()) {
            if (!alarm.enabled) continue;
            long time = nextTriggerTime(alarm);
            // Strict less-than keeps the alarm found first when two ring at the same millisecond.
            if (next == null || time < nextTime) {
                next = alarm;
                nextTime = time;
            }
        }
        if (next == null) {
            cancel();
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this can run on every show;
            // IMPORTANCE_LOW posts the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Next alarm",
                    NotificationManager.IMPORTANCE_LOW));
        }

        Intent intent = new Intent(context, MainActivity_AlarmScreen.class);
        // With these flags, an alarm screen already in the task is brought forward and handed the
        // intent rather than started a second time.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("alarm_id", next.getAlarmId());
        // Request code 0 with FLAG_UPDATE_CURRENT makes each show reuse one pending intent and
        // swap in the new alarm_id extra.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute of the computed trigger reach the title, so the day and any
        // snooze seconds are dropped.
        calendar.setTimeInMillis(nextTime);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.alarm_clock_notification);
        builder.setContentTitle(AlarmScheduler.formatTime(context,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        builder.setContentText(next.getTitle());
        builder.setContentIntent(pi);
        // Ongoing, so the user cannot swipe it away; it leaves only through cancel or a
        // replacement under the same id.
        builder.setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());

        showing = true;
        alarmId = next.getAlarmId();
        triggerTime = nextTime;
        snoozed = next.snoozed;
    }

    /**
     * Removes the notification, and ends the foreground service that may hold it.
     */
    public void cancel() {
        // Stopping the foreground service removes the notification it posted through
        // startForeground; manager.cancel then removes any notification posted with notify.
        context.stopService(new Intent(context, AlarmRingingService_API26.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        showing = false;
    }

    /**
     * When the alarm goes off next: a snoozed alarm at its snooze time (today, or tomorrow when
     * that has passed), any other at its scheduled time.
     */
    public static long nextTriggerTime(Alarm alarm) {
        Calendar now = Calendar.getInstance();
        if (!alarm.snoozed) {
            // An alarm that is not snoozed follows its repeat days through the shared scheduler
            // rule.
            return AlarmScheduler.nextAlarmTime(now, alarm);
        }
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.snoozedHour);
        calendar.set(Calendar.MINUTE, alarm.snoozedMinute);
        calendar.set(Calendar.SECOND, alarm.snoozedSeconds);
        calendar.set(Calendar.MILLISECOND, 0);
        // A snooze time equal to now counts as passed. Example: a snooze to 00:05:00 checked at
        // 23:58 gives today's 00:05, which is behind now, so tomorrow's 00:05 is returned.
        if (!calendar.after(now)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }
}
