/*
 * Robolectric tests of ringing rules, driven through the Ring fixture. A snooze duration that is
 * not a number falls back to five minutes. A repeating alarm that rings again after its snooze and
 * is then dismissed is scheduled for its next repeat day at 7:05, stays enabled and is no longer
 * snoozed. The transcript dialog's title and text follow the song id in the tone, not the alarm's
 * song title.
 */
package app.alarm.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.widget.TextView;

import app.alarm.model.Alarm;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The snooze time, dismiss of a repeating alarm, and the transcript chosen by the song's id. */
@RunWith(RobolectricTestRunner.class)
public class RingingRulesTest {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Ring.setUp();
        alarms = shadowOf(Ring.app.getSystemService(AlarmManager.class));
    }

    /**
     * Fires the PendingIntent and opens the ringing screen bound to the resulting service.
     */
    private static AlarmRingingActivity ring(PendingIntent operation) throws Exception {
        return Ring.open(Ring.goOff(operation)).get();
    }

    /**
     * Drains the main looper after the click, so the app's reaction has run before the test
     * asserts.
     */
    private static void click(AlarmRingingActivity activity, int id) {
        activity.findViewById(id).performClick();
        Ring.idle();
    }

    @Test
    public void aSnoozedRepeatingAlarmKeepsItsTimeAndIsDismissedToItsNextDay() throws Exception {
        Ring.prefs("KEY_SNOOZE_DURATION", "ten minutes"); // not a number: five minutes
        Calendar next = Calendar.getInstance();
        // The repeat day is two days ahead. DAY_OF_WEEK runs from 1 to 7, so the index runs from 0
        // to 6: on a Monday, Wednesday gets index 3. The next 7:05 on that day is therefore never
        // today or tomorrow.
        next.add(Calendar.DAY_OF_YEAR, 2);
        Alarm alarm = Ring.alarm("song|pronunciation_linking", "English Lessons", "Linking Practice");
        alarm.repeatDays[next.get(Calendar.DAY_OF_WEEK) - 1] = true;
        PendingIntent operation = Ring.schedule(Ring.save(alarm));

        // The snooze must fall between before + 300000 and the time after the click + 300000.
        long before = Calendar.getInstance().getTimeInMillis();
        click(ring(operation), R.id.alarm_ringing_snooze);
        // Lets the work that follows a snooze run before the next scheduled alarm is read.
        Ring.idleFor(1000);
        ShadowAlarmManager.ScheduledAlarm snooze = alarms.getNextScheduledAlarm();
        assertTrue(snooze.triggerAtTime >= before + 300000
                && snooze.triggerAtTime <= Calendar.getInstance().getTimeInMillis() + 300000);
        // The first service is destroyed before the snooze's PendingIntent rings the alarm again
        // through a new one.
        Ring.service.destroy();

        // The snooze is over: the alarm rings again and is dismissed.
        click(ring(snooze.operation), R.id.alarm_ringing_dismiss);
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 5);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Dismissing a repeating alarm sets it for 7:05 on its repeat day two days ahead.
        assertEquals(next.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
        assertTrue(Ring.stored(alarm).enabled);
        assertFalse(Ring.stored(alarm).snoozed);
    }

    private static void assertTranscript(String tone, String audioTitle, String title, int text) throws Exception {
        // Rings an alarm with the given tone and song title, opens the transcript dialog, and
        // checks its title and the string resource shown. Ring.end finishes the ringing so a
        // second call in the same test starts clean.
        Alarm alarm = Ring.save(Ring.alarm(tone, "English Lessons", audioTitle));
        AlarmRingingActivity activity = ring(Ring.schedule(alarm));
        click(activity, R.id.transcripts_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(Ring.app.getString(text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Ring.end();
    }

    @Test
    public void theTranscriptIsChosenBySongId() throws Exception {
        // The song title passed is "Linking", yet the dialog shows "Linking Practice", so the
        // title comes from the song id.
        assertTranscript("song|pronunciation_linking", "Linking", "Linking Practice", R.string.transcript_linkingpractice);
        // A song without a transcript shows its title and says so.
        assertTranscript("song|etherie_morning", "Morning Song", "Morning Song", R.string.transcript_erroroccurred);
    }
}
