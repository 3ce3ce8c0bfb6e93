/*
 * Drives the alarm editor opened from the list in the app's launched activity, using static
 * helpers that work with launch, store and scheduled from AlarmListScreenTest. Rows are reached by
 * the adapter positions TIME through BUTTONS; dialog taps a row and returns the newest dialog,
 * enterText fills and confirms it, and button finds the Save and left buttons in the last row. One
 * case edits every row and saves, checking the stored alarm, its AlarmManager trigger and toast;
 * the other uses the left button to delete a stored alarm or cancel a new one, each ending back on
 * the list.
 */
package app.alarm.ui;

import static app.alarm.ui.AlarmListScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.alarm.settings.AlarmSettingsFragment;
import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.settings.RingtonePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm editor opened from the list: its rows, Save, and the left button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlarmEditorTest {
    // the editor's rows in pref_alarm order
    static final int TIME = 0, DAYS = 1, NAME = 2, VOICE = 3, WAKE_UP = 4, VIBRATE = 5, BUTTONS = 6;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so each test builds them against its own application.
        AlarmDao.instance = null;
        AlarmNotifications.instance = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlarmSettingsFragment editor(AppCompatActivity activity) {
        return (AlarmSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings_fragment");
    }

    static boolean listShown(AppCompatActivity activity) {
        // Idles first so a pending return to the list finishes; the list counts as shown only when
        // the editor fragment is gone and the recycler view exists.
        idle();
        return editor(activity) == null && activity.findViewById(R.id.alarm_recycler_view) != null;
    }

    /** Launches the app and opens the editor by tapping the row of the alarm at this list position. */
    static AppCompatActivity openRow(Context context, int position) throws Exception {
        AppCompatActivity activity = launch(context);
        ((ViewGroup) activity.findViewById(R.id.alarm_recycler_view)).getChildAt(position).performClick();
        // Idles so the editor fragment the tap adds is present before the caller looks it up.
        idle();
        return activity;
    }

    static View row(AppCompatActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for an unbound position, so this works
        // only for rows that are laid out.
        return editor(activity).getListView().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row that opens a dialog and returns the dialog. */
    static AlertDialog dialog(AppCompatActivity activity, int position) {
        row(activity, position).performClick();
        idle();
        // The newest dialog shown is taken to be the one this tap opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void enterText(AppCompatActivity activity, int position, String text) {
        AlertDialog dialog = dialog(activity, position);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        // Confirms with the positive button so the preference keeps the entered text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Alarm addAlarm(AppCompatActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        idle();
        // The add button opens the editor on a new, unsaved alarm, which is returned for later
        // checks.
        return editor(activity).alarm;
    }

    static Alarm stored(Alarm alarm) {
        // Reads by id from the DAO, so null means the alarm was deleted.
        return AlarmDao.getInstance(RuntimeEnvironment.getApplication()).getById(alarm.alarmId);
    }

    static Button button(AppCompatActivity activity, int id) {
        return row(activity, BUTTONS).findViewById(id);
    }

    @Test
    public void editingEveryRowAndSavingSchedulesTheAlarmAndReturnsToTheList() throws Exception {
        // Starts from a stored alarm, so the left button reads Delete rather than Cancel.
        Alarm alarm = store(context, 7, 5, "Wake up");
        AppCompatActivity activity = openRow(context, 0);
        assertEquals("Delete", button(activity, R.id.left_settings_button).getText().toString());

        AlertDialog time = dialog(activity, TIME);
        TimePicker picker = time.findViewById(R.id.pref_time_picker);
        // 19:45 shows as 7:45 PM in the row's label, while the stored hour and minute below stay
        // 19 and 45.
        picker.setHour(19);
        picker.setMinute(45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("7:45 PM", ((TextView) row(activity, TIME).findViewById(R.id.time_label)).getText().toString());

        ViewGroup days = (ViewGroup) row(activity, DAYS); // the row is the day buttons' container
        // Children 1 and 3 become true in repeatDays below, so a child's index matches its slot in
        // that array.
        days.getChildAt(1).performClick();
        days.getChildAt(3).performClick();

        // 60 characters go in and 52 are saved, so the name is cut to 52; the voice note is
        // likewise cut from 250 to 240.
        enterText(activity, NAME, "N".repeat(60));
        enterText(activity, VOICE, "V".repeat(250));

        row(activity, WAKE_UP).performClick();
        Intent picking = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtonePickerActivity.class.getName(), picking.getComponent().getClassName());
        // The new alarm's value randomAll| is passed to the picker as current_ringtone_uri.
        assertEquals("randomAll|", picking.getStringExtra("current_ringtone_uri"));
        // The result carries only selected_song_id; the editor derives song|sorcha_rise and the
        // Sorcha and Rise and Shine titles from it.
        shadowOf(activity).receiveResult(picking, Activity.RESULT_OK,
                new Intent().putExtra("selected_song_id", "sorcha_rise"));

        // A single tap on the vibrate row switches vibrate on.
        row(activity, VIBRATE).performClick();
        button(activity, R.id.right_settings_button).performClick();

        Alarm saved = stored(alarm);
        assertEquals("19:45", saved.hour + ":" + saved.minute);
        assertArrayEquals(new boolean[] {false, true, false, true, false, false, false}, saved.repeatDays);
        assertEquals("N".repeat(52), saved.title);
        assertEquals("V".repeat(240), saved.voiceNote);
        assertEquals("song|sorcha_rise", saved.tone);
        assertEquals("Sorcha", saved.categoryTitle);
        assertEquals("Rise and Shine", saved.audioTitle);
        assertTrue(saved.vibrate);
        ShadowAlarmManager.ScheduledAlarm set = scheduled(context, alarm);
        assertNotNull(set);
        // The trigger must equal the scheduler's next occurrence computed now, and the toast must
        // be its time-until text for that trigger.
        assertEquals(AlarmScheduler.nextAlarmTime(java.util.Calendar.getInstance(), saved), set.getTriggerAtMs());
        assertEquals(AlarmScheduler.timeUntil(context, set.getTriggerAtMs()), ShadowToast.getTextOfLatestToast());
        assertTrue(listShown(activity));
    }

    @Test
    public void theLeftButtonDeletesAnExistingAlarmAndCancelsANewOne() throws Exception {
        Alarm alarm = store(context, 7, 5, "Wake up");
        // Scheduled first, so the null check after deleting shows the pending alarm was cancelled
        // too.
        alarm.schedule();
        AppCompatActivity activity = openRow(context, 0);
        button(activity, R.id.left_settings_button).performClick();
        assertNull(stored(alarm));
        assertNull(scheduled(context, alarm));
        assertTrue(listShown(activity));

        addAlarm(activity);
        Button cancel = button(activity, R.id.left_settings_button);
        assertEquals(context.getString(android.R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        // Cancel on a new alarm leaves nothing stored, since the only alarm was deleted just
        // before.
        assertTrue(AlarmDao.getInstance(context).getAll().isEmpty());
        assertTrue(listShown(activity));
    }
}
