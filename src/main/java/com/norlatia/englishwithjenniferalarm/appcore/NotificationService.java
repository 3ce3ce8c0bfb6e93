/*
 * A plain started service that reads the alarm id from its start intent and posts the
 * running-alarm notification under AlarmNotifications.NOTIFICATION_ID. That notification replaces
 * the next-alarm notification in the same slot. AlarmRingingService_API26 also uses
 * buildNotification, so the channel, text and tap target are the same on every API level. The
 * service keeps no state and returns at once; AlarmNotifications.show or cancel later replaces or
 * removes what it posted.
 */
package com.norlatia.englishwithjenniferalarm.appcore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;

import java.util.UUID;

/**
 * Posts the notification of the running alarm (below API 26); a tap opens the ringing screen.
 * It takes the slot of the next-alarm notification, which replaces it once ringing is over.
 */
public class NotificationService extends Service {
    /**
     * Has high importance, unlike the low-importance next-alarm channel, and is kept separate so
     * the two can be set apart in the system settings.
     */
    public static final String CHANNEL_ID = "alarm_running";

    /**
     * The alarm id travels as a Serializable UUID extra and is read back under the same alarm_id
     * key.
     */
    public static void start(Context context, UUID alarmId, long triggerTime, String action) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(action);
        intent.putExtra("alarm_id", alarmId);
        intent.putExtra("trigger_time", triggerTime);
        context.startService(intent);
    }

    /**
     * The running alarm's notification: the ringing title, the alarm's title, and a tap that
     * opens AlarmRingingActivity for the alarm.
     */
    public static Notification buildNotification(Context context, UUID alarmId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alarm running",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // A null id skips the lookup; a null alarm makes the text fall back to a fixed phrase.
        Alarm alarm = alarmId == null ? null : AlarmDao.getInstance(context).getById(alarmId);
        Intent intent = new Intent(context, AlarmRingingActivity.class);
        // NEW_TASK opens the ringing screen in a task of its own, and EXCLUDE_FROM_RECENTS keeps
        // it out of the recent apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("alarm_id", alarmId);
        // Request code 1 with FLAG_UPDATE_CURRENT means each build updates the alarm_id extra of a
        // single pending intent.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.alarm_clock_notification);
        builder.setContentTitle(context.getString(R.string.notification_alarm_ringing_content_title));
        builder.setContentText(alarm == null ? "Wake up and learn!" : alarm.getTitle());
        // "alarm" is the standard alarm category, which the system may use when ranking and
        // filtering notifications.
        builder.setCategory("alarm");
        builder.setContentIntent(pi);
        builder.setOngoing(true);
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Guards a start without an intent; nothing is posted then.
            return START_NOT_STICKY;
        }
        UUID alarmId = (UUID) intent.getSerializableExtra("alarm_id");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(AlarmNotifications.NOTIFICATION_ID, buildNotification(this, alarmId));
        // NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
