/*
 * Started the same way as NotificationService, but promotes itself to a foreground service. It
 * posts the shared running-alarm notification through startForeground, in the same slot as the
 * next-alarm notification. AlarmNotifications.cancel stops the service, and that removes the
 * notification with it.
 */
package com.norlatia.englishwithjenniferalarm.ringing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norlatia.englishwithjenniferalarm.appcore.NotificationService;

import app.alarm.core.notification.AlarmNotifications;

import java.util.UUID;

/**
 * From API 26: runs in the foreground with the notification of the running alarm; a tap opens
 * the ringing screen. Stopped when the alarm notification is cancelled.
 */
public class AlarmRingingService_API26 extends Service {

    public static void start(Context context, UUID alarmId, long triggerTime, String action) {
        Intent intent = new Intent(context, AlarmRingingService_API26.class);
        intent.setAction(action);
        intent.putExtra("alarm_id", alarmId);
        intent.putExtra("trigger_time", triggerTime);
        // startForegroundService exists only from API 26; after it, the service has a few seconds
        // to call startForeground.
        context.startForegroundService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent still reaches startForeground, with a null id and the fallback text, so
        // the foreground requirement is always met.
        UUID alarmId = intent == null ? null : (UUID) intent.getSerializableExtra("alarm_id");
        // A service started with startForegroundService must call startForeground straight away.
        startForeground(AlarmNotifications.NOTIFICATION_ID, NotificationService.buildNotification(this, alarmId));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
