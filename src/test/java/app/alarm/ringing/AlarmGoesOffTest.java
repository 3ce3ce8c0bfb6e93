/*
 * Robolectric test of an alarm going off end to end, through the shared Ring fixture: the alarm is
 * saved, scheduled and fired through its PendingIntent. It checks the service's foreground
 * notification, the ringing-screen intent with the alarm id, vibration, and that the voice note is
 * spoken before any song starts. The song starts only after the main looper is idled. Because
 * Ring.setUp gives every mp3 asset a 60000 ms duration, idling 60 s plays the first part out and
 * moves on to the second.
 */
package app.alarm.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Vibrator;

import app.alarm.model.Alarm;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmHandlingService;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the scheduled PendingIntent fires, the service rings the alarm and opens the ringing screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmGoesOffTest {
    @Before
    public void setUp() throws Exception {
        // Resets statics and the Realm data, registers media for the assets and the tone, and
        // locks the keyguard.
        Ring.setUp();
    }

    @Test
    public void theAlarmRingsInTheForegroundSpeaksItsNoteAndOpensTheRingingScreen() throws Exception {
        // The tone string is a kind and an id joined by "|"; here a song, with its category and
        // song title.
        Alarm alarm = Ring.alarm("song|etherie_morning", "Etherie", "Morning Song");
        alarm.vibrate = true;
        alarm.voiceNote = "Bring your books";
        Intent screen = Ring.goOff(Ring.schedule(Ring.save(alarm)));

        // The foreground notification comes from the service controller that the last goOff left
        // in Ring.service.
        Notification notification = shadowOf(Ring.service.get()).getLastForegroundNotification();
        assertEquals("Alarm ringing", shadowOf(notification).getContentTitle().toString());
        assertEquals("Wake up", shadowOf(notification).getContentText().toString());
        assertEquals(AlarmRingingActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(alarm.getAlarmId(), screen.getSerializableExtra("alarm_id"));
        assertTrue(shadowOf(Ring.app.getSystemService(Vibrator.class)).isVibrating());
        // The note is spoken first, then the song starts.
        assertEquals("Bring your books", shadowOf(AlarmHandlingService.alarmController.player.tts).getLastSpokenText());
        // Right after the ring the player is not yet playing: the spoken note comes first and the
        // song waits for main-looper work.
        assertFalse(AlarmApplication.mediaPlayer.isPlaying());
        Ring.idle();
        // Ring.asset names the file by its offset in the package, matching the transform set in
        // Ring.setUp, so this compares the exact source being played.
        assertEquals(Ring.asset("etherie_morning_pt1.mp3"), shadowOf(AlarmApplication.mediaPlayer).getDataSource());
        assertTrue(AlarmApplication.mediaPlayer.isPlaying());
        // Etherie's song goes on with its second part.
        Ring.idleFor(60000);
        assertEquals(Ring.asset("etherie_morning_pt2.mp3"), shadowOf(AlarmApplication.mediaPlayer).getDataSource());
        assertTrue(AlarmApplication.mediaPlayer.isPlaying());
    }
}
