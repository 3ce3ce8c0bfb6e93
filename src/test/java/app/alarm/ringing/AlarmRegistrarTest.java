/*
 * Robolectric test for re-setting alarms after a reboot or a time zone change. One enabled alarm
 * at 7:05 and one disabled alarm at 6:05 are stored. After each broadcast exactly one alarm must
 * be scheduled, at the next 7:05 in the default zone of that moment, with a dispatch action and
 * the alarm's id, and the notification must show "7:05 AM" and "Wake up". A final boot with the
 * alarm snoozed must schedule the snooze time instead.
 */
package app.alarm.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.storage.AlarmPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Job 8: a reboot or a time zone change sets every enabled alarm again and refreshes the notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRegistrarTest {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Ring.setUp();
        alarms = shadowOf(Ring.app.getSystemService(AlarmManager.class));
    }

    /** The next 7:05 from now in the default time zone. */
    private static long next705() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 5);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        return next.getTimeInMillis();
    }

    private void assertSetAgain(Alarm enabled) {
        // Lets anything the receiver posted to the main looper run before the schedule is read.
        Ring.idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one entry means the disabled alarm was not set and a second broadcast did not
        // add a duplicate.
        assertEquals(1, scheduled.size());
        assertEquals(next705(), scheduled.get(0).triggerAtTime);
        Intent dispatch = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertTrue(dispatch.getAction().endsWith("DISPATCH_ALARM"));
        assertEquals(enabled.getAlarmId(), dispatch.getSerializableExtra("alarm_id"));
        Notification shown = shadowOf(Ring.app.getSystemService(NotificationManager.class))
                .getNotification(AlarmNotifications.NOTIFICATION_ID);
        assertEquals("7:05 AM", shadowOf(shown).getContentTitle().toString());
        assertEquals("Wake up", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void rebootAndTimeZoneChangeSetEveryEnabledAlarmAgain() {
        // Notifications are switched on so the refreshed notification can be checked after each
        // broadcast.
        AlarmPreferences.getPreferences(Ring.app).edit().putBoolean("KEY_ENABLE_NOTIFICATIONS", true).commit();
        Alarm enabled = Ring.save(Ring.alarm("randomAll|", "", ""));
        Alarm off = Ring.alarm("randomAll|", "", "");
        // The disabled alarm is earlier than 7:05, so if it were set it would be the next to go
        // off.
        off.hour = 6;
        off.enabled = false;
        Ring.save(off);

        Ring.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertSetAgain(enabled);

        TimeZone zone = TimeZone.getDefault();
        try {
            // Picks a zone whose raw offset differs from the current one (Tokyo when the current
            // offset is 0, UTC otherwise), so the zone always really changes. next705 is then
            // recomputed in the new zone.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "Asia/Tokyo" : "UTC"));
            Ring.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            assertSetAgain(enabled);
        } finally {
            // Restoring the zone in finally keeps later tests in the original zone even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }

        // A snoozed alarm is set again at its snooze time, not at its own.
        Calendar snooze = Calendar.getInstance();
        // Five minutes from now, with milliseconds zeroed because the snooze is stored only to the
        // second, so the trigger time can be compared exactly.
        snooze.add(Calendar.MINUTE, 5);
        snooze.set(Calendar.MILLISECOND, 0);
        enabled.snoozed = true;
        enabled.snoozedHour = snooze.get(Calendar.HOUR_OF_DAY);
        enabled.snoozedMinute = snooze.get(Calendar.MINUTE);
        enabled.snoozedSeconds = snooze.get(Calendar.SECOND);
        // The update goes through the DAO, so the snooze fields are in the stored row when the
        // boot broadcast reads it.
        AlarmDao.getInstance(Ring.app).update(enabled);
        Ring.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ring.idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(snooze.getTimeInMillis(), alarms.getScheduledAlarms().get(0).triggerAtTime);
    }
}
