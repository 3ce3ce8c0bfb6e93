/*
 * Robolectric tests of the ringing screen, each ringing a 7:05 alarm through the Ring fixture and
 * keeping the activity, the shared media player and the speech engine for the assertions. They
 * cover what the screen shows for a lesson song, an online station and a ringtone; dismiss;
 * snooze; the media buttons and the transcript; the ring-length timeout; screen-off; and leaving
 * the screen. Tests that ring more than once call Ring.end, or destroy the service, in between, so
 * each ringing starts from a new service.
 */
package app.alarm.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.alarm.model.Alarm;
import app.storage.WakeLockManager;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmHandlingService;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/** Jobs 2 to 7: the ringing screen, dismiss, snooze, media buttons, ring length, screen off, leaving. */
@RunWith(RobolectricTestRunner.class)
public class RingingScreenTest {
    /**
     * These three are set by open() for the alarm that is ringing now.
     */
    private AlarmRingingActivity activity;
    private MediaPlayer player;
    private TextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        Ring.setUp();
    }

    /**
     * Fires a saved, scheduled alarm and opens its ringing screen. The player is the
     * application-wide MediaPlayer and the speech engine is the service controller's.
     */
    private ActivityController<AlarmRingingActivity> open(Alarm alarm) throws Exception {
        ActivityController<AlarmRingingActivity> controller = Ring.open(Ring.goOff(Ring.schedule(Ring.save(alarm))));
        activity = controller.get();
        player = AlarmApplication.mediaPlayer;
        tts = AlarmHandlingService.alarmController.player.tts;
        return controller;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Ring.idle();
    }

    private static boolean vibrating() {
        return shadowOf(Ring.app.getSystemService(Vibrator.class)).isVibrating();
    }

    /**
     * A lesson song with vibration, so dismiss and snooze can check that sound and vibration stop.
     */
    private static Alarm lesson() {
        Alarm alarm = Ring.alarm("song|pronunciation_linking", "English Lessons", "Linking Practice");
        alarm.vibrate = true;
        return alarm;
    }

    private void assertRingingStopped() {
        // END means the player has been released; speech must be stopped and the screen finishing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(vibrating());
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScreenShowsTimeDateSongTitleAndTheLessonButtons() throws Exception {
        open(lesson());

        assertEquals("7:05 AM", text(R.id.alarm_ringing_time));
        // The date line is today's date in the default locale's full format.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), text(R.id.alarm_ringing_date));
        // The track line joins the category and the song title with ": ".
        assertEquals("English Lessons: Linking Practice", text(R.id.alarm_ringing_audio_track));
        assertEquals("Wake up", text(R.id.alarm_ringing_title));
        for (int id : new int[] {R.id.rewind_button, R.id.play_pause_button, R.id.transcripts_button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        Ring.end();

        open(Ring.alarm("song|online_station", "Online Radio", "Morning Station"));
        assertEquals(View.GONE, activity.findViewById(R.id.play_pause_button).getVisibility());
        Ring.end();

        open(Ring.alarm("ringtone|" + Ring.TONE, "", ""));
        assertEquals("Ringtone", text(R.id.alarm_ringing_audio_track));
        assertEquals(View.GONE, activity.findViewById(R.id.rewind_button).getVisibility());
    }

    @Test
    public void dismissStopsSoundVibrationAndSpeechAndSwitchesAOneTimeAlarmOff() throws Exception {
        Alarm alarm = lesson();
        open(alarm);
        assertTrue(player.isPlaying());
        assertTrue(vibrating());

        click(R.id.alarm_ringing_dismiss);

        assertRingingStopped();
        // The lesson has no repeat days, so dismissing it leaves the stored alarm disabled.
        assertFalse(Ring.stored(alarm).enabled);
    }

    @Test
    public void snoozeStoresTheSnoozeTimeArmsTheAlarmAgainAndShowsTheSnoozeScreen() throws Exception {
        // The snooze length is stored as milliseconds in a string; the display text is a separate
        // preference that is shown verbatim.
        Ring.prefs("KEY_SNOOZE_DURATION", "600000");
        Ring.prefs("KEY_SNOOZE_DURATION_DISPLAY", "10 minutes");
        Alarm alarm = lesson();
        open(alarm);

        long before = Calendar.getInstance().getTimeInMillis();
        click(R.id.alarm_ringing_snooze);
        long after = Calendar.getInstance().getTimeInMillis();

        ShadowAlarmManager.ScheduledAlarm next =
                shadowOf(Ring.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The snooze must fall 600000 ms after a moment between before and after the click.
        assertTrue(next.triggerAtTime >= before + 600000 && next.triggerAtTime <= after + 600000);
        assertEquals(alarm.getAlarmId(), shadowOf(next.operation).getSavedIntent().getSerializableExtra("alarm_id"));
        Calendar snoozeTime = Calendar.getInstance();
        snoozeTime.setTimeInMillis(next.triggerAtTime);
        Alarm stored = Ring.stored(alarm);
        assertTrue(stored.snoozed && stored.enabled);
        // The stored snooze fields, zero-padded, must match the trigger's HH:MM:SS: a trigger at
        // 07:15:30 must be stored as 7, 15 and 30.
        assertEquals(String.format("%tT", snoozeTime),
                String.format("%02d:%02d:%02d", stored.snoozedHour, stored.snoozedMinute, stored.snoozedSeconds));
        // The alarm's own time is kept; the ints are joined without padding, hence "7:5".
        assertEquals("7:5", stored.hour + ":" + stored.minute);
        assertEquals("10 minutes", text(R.id.alarm_snoozed_duration));
        assertFalse(player.isPlaying());
        assertFalse(vibrating());
        // The activity stays open for the snooze screen, and after 1000 ms the ringing has fully
        // stopped and the screen finishes.
        assertFalse(activity.isFinishing());

        Ring.idleFor(1000);
        assertRingingStopped();
    }

    @Test
    public void playPauseAndRewindActOnTheSongAndTranscriptsShowItsLinkedText() throws Exception {
        open(Ring.alarm("song|reading_new_day", "English Lessons", "A New Day"));
        // After 20 s of play, the position is about 20000 ms.
        Ring.idleFor(20000);

        int at = player.getCurrentPosition();
        click(R.id.rewind_button);
        // Rewind moves back exactly 5000 ms.
        assertEquals(at - 5000, player.getCurrentPosition());
        click(R.id.play_pause_button);
        assertFalse(player.isPlaying());
        Ring.idleFor(3000);
        click(R.id.play_pause_button);
        assertTrue(player.isPlaying());
        // The position does not move while paused, and resuming goes back another 300 ms: from at
        // = 20000, rewind gives 15000 and playback resumes at 14700.
        assertEquals(at - 5300, player.getCurrentPosition());

        click(R.id.transcripts_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A New Day", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        TextView transcript = (TextView) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The transcript is a TextView inside the dialog's custom frame, with URL spans;
        // LinkMovementMethod makes those links clickable.
        URLSpan[] links = ((Spanned) transcript.getText()).getSpans(0, transcript.length(), URLSpan.class);
        assertEquals("http://localhost/transcripts/newday", links[0].getURL());
        assertTrue(transcript.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void leftAloneTheAlarmStopsAfterTheRingLength() throws Exception {
        // Ring length is 60000 ms; the uptime taken before open marks the start of ringing.
        Ring.prefs("KEY_RING_DURATION", "60000");
        long opened = SystemClock.uptimeMillis();
        open(lesson());

        // Idles to 59 s after opening, where the alarm must still ring; two more seconds reach 61
        // s, by which point it must have stopped.
        Ring.idleFor(opened + 59000 - SystemClock.uptimeMillis());
        assertTrue(player.isPlaying());
        assertFalse(activity.isFinishing());
        Ring.idleFor(2000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOffRingsAgainAndLeavingTheScreenBringsItBack() throws Exception {
        // An earlier alarm is rung, dismissed and fully torn down, activity and service, before
        // the lesson rings.
        ActivityController<AlarmRingingActivity> dismissed = open(Ring.alarm("song|ome_in_one_ear", "", ""));
        click(R.id.alarm_ringing_dismiss); // yesterday's alarm
        dismissed.pause().stop().destroy();
        Ring.service.destroy();
        Alarm alarm = lesson();
        ActivityController<AlarmRingingActivity> controller = open(alarm);
        // After 20 s the song is well past position 0, so a restart can be seen.
        Ring.idleFor(20000);

        // Screen-off must restart the song from 0, vibrate again and hold the full wake lock.
        Ring.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Ring.idle();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        assertTrue(vibrating());
        assertTrue(WakeLockManager.getInstance(Ring.app).fullWakeLock.isHeld());

        // Pausing the screen must start the ringing activity again for the same alarm id.
        controller.pause();
        Intent back = shadowOf(Ring.app).getNextStartedActivity();
        assertEquals(AlarmRingingActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(alarm.getAlarmId(), back.getSerializableExtra("alarm_id"));
    }
}
