/*
 * Checks the rules the list and editor depend on: AlarmScheduler.nextAlarmTime, the repeat text
 * appended to row titles, the minimum length of a voice note, the DAO round trip of every Alarm
 * field, and each branch of the save-or-discard prompt. It reuses launch, store and scheduled from
 * AlarmListScreenTest, and editor helpers such as openRow, row, enterText, button, stored,
 * addAlarm and listShown from AlarmEditorTest. The h1000dp qualifier gives a tall screen, so that
 * all seven rows of the repeat-text test are laid out as children at once.
 */
package app.alarm.ui;

import static app.alarm.ui.AlarmEditorTest.*;
import static app.alarm.ui.AlarmListScreenTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

/** The rules the list and editor rest on: next ring time, repeat text, voice note, stored fields, the save prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlarmRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so that no test sees an instance tied to an earlier test's
        // database.
        AlarmDao.instance = null;
        AlarmNotifications.instance = null;
    }

    /** Minutes from now to the next ring of an alarm at hour:minute on these repeat days (none: one-time). */
    private static long minutesToNext(Calendar now, int hour, int minute, int... days) {
        // Only the hour, minute and repeat days are set, and the alarm is never stored.
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minute = minute;
        for (int day : days) {
            alarm.repeatDays[day] = true;
        }
        // The difference in milliseconds divided by 60000 truncates to whole minutes. Every start
        // time here falls on a whole minute, so the results are exact.
        return (AlarmScheduler.nextAlarmTime(now, alarm) - now.getTimeInMillis()) / 60000;
    }

    @Test
    public void theNextRingTime() {
        Calendar wednesday = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds. The start is a Wednesday at 10:00 on the
        // last day of a year.
        wednesday.clear();
        wednesday.set(2025, Calendar.DECEMBER, 31, 10, 0);
        assertEquals(90, minutesToNext(wednesday, 11, 30)); // later today
        assertEquals(24 * 60, minutesToNext(wednesday, 10, 0)); // now: tomorrow
        assertEquals(23 * 60, minutesToNext(wednesday, 9, 0)); // passed: tomorrow, in the new year
        // Day indexes count from Sunday as 0, so 3 is Wednesday, and 11:00 that day is 60 minutes
        // ahead.
        assertEquals(60, minutesToNext(wednesday, 11, 0, 3)); // today is a repeat day
        // On days 1 and 5, Monday has already passed this week. Friday at 9:00 is two days less an
        // hour away: 2880 - 60 = 2820.
        assertEquals(2 * 24 * 60 - 60, minutesToNext(wednesday, 9, 0, 1, 5)); // the next allowed day, Friday
        // The same time next week is 10080 minutes away, less the hour already past, which gives
        // 10020.
        assertEquals(7 * 24 * 60 - 60, minutesToNext(wednesday, 9, 0, 3)); // only today, passed: next week
        // The clone keeps the zeroed seconds and milliseconds before the new day and time are set.
        Calendar saturdayNight = (Calendar) wednesday.clone();
        saturdayNight.set(2026, Calendar.JANUARY, 3, 23, 30);
        assertEquals(45, minutesToNext(saturdayNight, 0, 15, 0)); // Sunday, past midnight and the week's end
        // Monday at 7:00 is 30 minutes to midnight, plus a whole Sunday of 1440, plus 420, which
        // gives 1890.
        assertEquals(30 + 24 * 60 + 7 * 60, minutesToNext(saturdayNight, 7, 0, 1)); // Monday
    }

    @Test
    public void theRepeatTextOfEachRow() throws Exception {
        store(context, 6, 0, "Run", 1, 2, 3, 4, 5);
        store(context, 7, 0, "Rest", 0, 6);
        store(context, 8, 0, "Daily", 0, 1, 2, 3, 4, 5, 6);
        store(context, 9, 0, "Lessons", 1, 3, 5);
        store(context, 10, 0, "", 1, 2, 3, 4, 5);
        store(context, 11, 0, "Once");
        store(context, 12, 0, "");
        ViewGroup list = launch(context).findViewById(R.id.alarm_recycler_view);

        String[] titles = {"Run (Weekdays)", "Rest (Weekends)", "Daily (Every day)", "Lessons (MO WE FR)", "Weekdays",
            "Once"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.list_item_alarm_title_text_view))
                    .getText().toString());
        }
        assertEquals(View.GONE, list.getChildAt(6).findViewById(R.id.list_item_alarm_title_text_view).getVisibility());
    }

    /**
     * The summary line of the voice-note row in the open editor, which shows the current note or
     * its placeholder.
     */
    private static String summary(AppCompatActivity activity) {
        return ((TextView) row(activity, VOICE).findViewById(android.R.id.summary)).getText().toString();
    }

    @Test
    public void aVoiceNoteOfFewerThanTwoLettersIsCleared() throws Exception {
        Alarm alarm = store(context, 7, 5, "Wake up");
        alarm.voiceNote = " x ";
        AlarmDao.getInstance(context).update(alarm);
        AppCompatActivity activity = openRow(context, 0);
        assertEquals("[A note to be read aloud]", summary(activity));

        enterText(activity, VOICE, " b ");
        button(activity, R.id.right_settings_button).performClick();
        assertEquals("", stored(alarm).voiceNote);

        activity = openRow(context, 0);
        enterText(activity, VOICE, " hi");
        assertEquals(" hi", summary(activity));
        button(activity, R.id.right_settings_button).performClick();
        assertEquals(" hi", stored(alarm).voiceNote);
    }

    @Test
    public void everyAlarmFieldSurvivesTheDao() {
        Alarm alarm = new Alarm(UUID.randomUUID());
        alarm.title = "Title";
        alarm.enabled = false;
        alarm.hour = 23;
        alarm.minute = 59;
        alarm.tone = "song|sorcha_rise";
        alarm.voiceNote = "Good morning";
        alarm.categoryTitle = "Sorcha";
        alarm.audioTitle = "Rise";
        alarm.repeatDays = new boolean[] {true, false, false, true, false, false, true};
        alarm.tongueTwister = false;
        alarm.colorCapture = alarm.expressYourself = alarm.vibrate = alarm.isNew = alarm.snoozed = true;
        alarm.snoozedHour = 6;
        alarm.snoozedMinute = 7;
        alarm.snoozedSeconds = 8;
        AlarmDao dao = AlarmDao.getInstance(context);
        dao.database.insert("alarms", null, AlarmDao.toContentValues(alarm));
        assertEquals(fields(alarm), fields(dao.getById(alarm.alarmId)));

        alarm.enabled = alarm.tongueTwister = true;
        alarm.colorCapture = alarm.expressYourself = alarm.vibrate = alarm.isNew = alarm.snoozed = false;
        alarm.repeatDays = new boolean[] {false, true, true, false, true, true, false};
        dao.update(alarm);
        // update rewrites the row that has the same alarmId instead of adding another one.
        assertEquals(1, dao.getAll().size());
        assertEquals(fields(alarm), fields(dao.getAll().get(0)));
    }

    /**
     * Renders every stored field in a fixed order, with the repeat days as text. One string
     * comparison then checks them all, and a mismatch shows which value differs.
     */
    private static String fields(Alarm a) {
        return java.util.Arrays.asList(a.alarmId, a.title, a.enabled, a.hour, a.minute, a.tone, a.voiceNote,
                a.categoryTitle, a.audioTitle, java.util.Arrays.toString(a.repeatDays), a.tongueTwister, a.colorCapture,
                a.expressYourself, a.vibrate, a.isNew, a.snoozed, a.snoozedHour, a.snoozedMinute, a.snoozedSeconds)
                .toString();
    }

    /**
     * Clicks every ImageButton directly inside the toolbar, which is how the navigation arrow is
     * reached. Idling then lets the prompt or the return to the list take effect.
     */
    private static void toolbarArrow(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.settings_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** The save prompt now showing: checks its message and taps one of its buttons. */
    private static void answer(int which) {
        // getLatestDialog gives the last dialog shown in this test. answer is only called right
        // after a change, so that dialog must be the save prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Save the changes to this alarm?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // which is BUTTON_POSITIVE for Save or BUTTON_NEGATIVE for Discard.
        prompt.getButton(which).performClick();
        idle();
    }

    /**
     * Goes through the activity's back handling, the same path that raises the prompt when the
     * alarm has changed.
     */
    private static void back(AppCompatActivity activity) {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void eachBranchOfTheSaveOrDiscardPrompt() throws Exception {
        // Each branch opens this alarm from row 0. Its vibrate flag starts off, so one click on
        // the vibrate row is the change being tested.
        Alarm alarm = store(context, 7, 5, "Wake up");
        // unchanged: Back leaves at once
        AppCompatActivity activity = openRow(context, 0);
        back(activity);
        // No dialog has been shown anywhere in this test yet.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(listShown(activity));

        // changed, the toolbar's arrow, Discard: nothing stored, nothing scheduled
        activity = openRow(context, 0);
        row(activity, VIBRATE).performClick();
        toolbarArrow(activity);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stored(alarm).vibrate);
        assertNull(scheduled(context, alarm));
        assertTrue(listShown(activity));

        // changed, Back, Save: stored and scheduled
        activity = openRow(context, 0);
        row(activity, VIBRATE).performClick();
        back(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored(alarm).vibrate);
        assertNotNull(scheduled(context, alarm));
        assertTrue(listShown(activity));

        // new, Back, Discard: removed
        Alarm fresh = addAlarm(activity);
        back(activity);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Discarding a new alarm deletes its row, not only the edits made to it.
        assertNull(stored(fresh));
        assertTrue(listShown(activity));

        // new, the toolbar's arrow, Save: stored as an enabled, scheduled alarm
        fresh = addAlarm(activity);
        toolbarArrow(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Saving clears isNew and also enables the alarm.
        assertFalse(stored(fresh).isNew);
        assertTrue(stored(fresh).enabled);
        assertNotNull(scheduled(context, fresh));
        assertTrue(listShown(activity));
    }
}
