/*
 * Drives the app's launcher activity under Robolectric against a freshly reset alarm store, and
 * checks the alarm list through its views, the shadow AlarmManager, toasts and the alarm audio
 * stream. Each test first writes rows directly with store and then starts the screen with launch,
 * so the list is built from what the database holds at that moment. Launching again rebuilds the
 * list after stored data or a system setting has changed. launch, store and scheduled are static
 * and package-visible because AlarmRulesTest imports them. The tests here in turn use addAlarm,
 * stored, editor and idle from AlarmEditorTest.
 */
package app.alarm.ui;

import static app.alarm.ui.AlarmEditorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.globalsettings.AlarmGlobalSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launched app's alarm list: rows, add, the on/off switch, swipe to delete, volume keys and the settings item. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListScreenTest {
    /**
     * The Robolectric application, fetched again before every test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AlarmDao.instance = null; // the singleton outlives a test's database
        // Cleared for the same reason, so that no instance made in an earlier test carries over
        // into this one.
        AlarmNotifications.instance = null;
    }

    /**
     * Starts whichever activity the package's launcher intent names, so the test follows the
     * manifest rather than a fixed class. setup() takes it through create, start and resume. It
     * fails with a NullPointerException if the package has no launcher intent, and with a
     * ClassCastException if the launcher is not an AppCompatActivity.
     */
    static AppCompatActivity launch(Context context) throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends AppCompatActivity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Runs the work posted to the main looper during startup, so the views read afterwards
        // reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Inserts an alarm straight into the alarms table, so a test can prepare rows before anything
     * is launched. Each day index sets that entry of repeatDays, and an index outside the array
     * throws. With no days the alarm repeats on none. Every other field keeps the Alarm default,
     * including the alarmId, which callers later use to look the row up or to find its
     * AlarmManager entry.
     */
    static Alarm store(Context context, int hour, int minute, String title, int... days) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.title = title;
        for (int day : days) {
            alarm.repeatDays[day] = true;
        }
        AlarmDao.getInstance(context).database.insert("alarms", null, AlarmDao.toContentValues(alarm));
        return alarm;
    }

    /** AlarmManager's alarm that dispatches this alarm to AlarmHandlingService, or null. */
    static ScheduledAlarm scheduled(Context context, Alarm alarm) {
        // Goes through every alarm the shadow AlarmManager holds and requires both the alarm_id
        // extra and the dispatch action to match. A pending intent for the same alarm with another
        // action therefore does not count.
        for (ScheduledAlarm s : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(s.operation).getSavedIntent();
            // Comparing from alarm.alarmId makes an intent that lacks the extra a plain non-match.
            if (alarm.alarmId.equals(intent.getSerializableExtra("alarm_id")) && intent.getAction()
                    .equals("com.norlatia.norlatia.ringing.AlarmHandlingService.DISPATCH_ALARM")) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void withNoAlarmTheEmptyViewShows() throws Exception {
        Activity activity = launch(context);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.alarm_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void eachStoredAlarmHasARowWithTimeTitleAndSwitch() throws Exception {
        store(context, 7, 5, "Wake up");
        // Alarms are inserted with the default enabled state, so turning one off takes a second
        // write through update.
        Alarm off = store(context, 18, 30, "Evening lesson");
        off.enabled = false;
        AlarmDao.getInstance(context).update(off);

        Activity activity = launch(context);
        RecyclerView list = activity.findViewById(R.id.alarm_recycler_view);

        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, list.getChildCount());
        // With the default 12-hour clock, 7:05 shows without a leading zero and 18:30 shows as
        // 6:30 PM.
        assertRow(list.getChildAt(0), "7:05 AM", "Wake up", true);
        assertRow(list.getChildAt(1), "6:30 PM", "Evening lesson", false);
        Resources res = context.getResources(); // the first row is taller
        assertEquals(res.getDimensionPixelSize(R.dimen.alarm_list_item_height_tall), list.getChildAt(0).getHeight());
        assertEquals(res.getDimensionPixelSize(R.dimen.alarm_list_item_height), list.getChildAt(1).getHeight());

        // A fresh launch picks up the 24-hour setting, and the hours then show two digits, as in
        // 07:05 and 18:30.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        list = launch(context).findViewById(R.id.alarm_recycler_view);
        assertRow(list.getChildAt(0), "07:05", "Wake up", true);
        assertRow(list.getChildAt(1), "18:30", "Evening lesson", false);

        // Twelve more alarms at 19:00 to 19:11 make the list longer than the screen, so scrolling
        // has to reuse row views.
        for (int minute = 0; minute < 12; minute++) {
            store(context, 19, minute, "Later");
        }
        list = launch(context).findViewById(R.id.alarm_recycler_view);
        // Ten steps of 100 pixels each. Checking after every step catches the reused first-row
        // view wherever it reappears. Its height and top padding must both be back to the ordinary
        // row's values.
        for (int step = 0; step < 10; step++) {
            list.scrollBy(0, 100); // the first row's holder is used again further down
            for (int i = 1; i < list.getChildCount(); i++) { // child 0 may still be the first row
                assertEquals(res.getDimensionPixelSize(R.dimen.alarm_list_item_height), list.getChildAt(i).getHeight());
                assertEquals(0, list.getChildAt(i).getPaddingTop());
            }
        }
    }

    /**
     * Checks one row's time text, title and switch state, then its horizontal layout. The time and
     * title must start exactly 16dp from the left, and the switch must end 16dp before the right
     * edge, in pixels for the current density. For example, at density 1.5 the margin is
     * Math.round(24.0) = 24 pixels.
     */
    private static void assertRow(View row, String time, String title, boolean on) {
        assertEquals(time, ((TextView) row.findViewById(R.id.list_item_alarm_time_text_view)).getText().toString());
        assertEquals(title, ((TextView) row.findViewById(R.id.list_item_alarm_title_text_view)).getText().toString());
        assertEquals(on, ((SwitchCompat) row.findViewById(R.id.list_item_alarm_enabled_switch)).isChecked());
        int side = Math.round(16 * row.getResources().getDisplayMetrics().density); // 16dp each side, the taller row too
        assertEquals(side, row.findViewById(R.id.list_item_alarm_time_text_view).getLeft());
        assertEquals(side, row.findViewById(R.id.list_item_alarm_title_text_view).getLeft());
        assertEquals(row.getWidth() - side, row.findViewById(R.id.list_item_alarm_enabled_switch).getRight());
    }

    @Test
    public void theAddButtonOrTheMenuActionStoresANewAlarmAndOpensItsEditor() throws Exception {
        AppCompatActivity activity = launch(context);
        assertTrue(stored(addAlarm(activity)).isNew);

        activity = launch(context);
        Menu menu = ((Toolbar) activity.findViewById(R.id.settings_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_add_alarm).isVisible());
        activity.findViewById(R.id.fab).setVisibility(View.GONE);
        // Lets the visibility change run its posted work before the menu is read again.
        idle();
        assertTrue(menu.findItem(R.id.action_add_alarm).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_add_alarm);
        idle();
        // Two rows now exist, the one from the first launch and this one, because the store is not
        // cleared between launches.
        assertEquals(2, AlarmDao.getInstance(context).getAll().size());
        assertTrue(stored(editor(activity).alarm).isNew);
    }

    @Test
    public void theSwitchSchedulesOrCancelsTheAlarm() throws Exception {
        Alarm alarm = store(context, 7, 5, "Wake up");
        alarm.enabled = false;
        AlarmDao.getInstance(context).update(alarm);
        // The row starts disabled, so the first click turns it on.
        SwitchCompat toggle = launch(context).findViewById(R.id.list_item_alarm_enabled_switch);

        // Turning the switch on must schedule the alarm, store enabled as true and show a toast.
        // The toast text must equal AlarmScheduler.timeUntil for the exact trigger time that was
        // scheduled.
        toggle.performClick();
        ScheduledAlarm set = scheduled(context, alarm);
        assertEquals(AlarmScheduler.timeUntil(context, set.getTriggerAtMs()), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(alarm).enabled);

        // The second click must remove the AlarmManager entry and store the alarm as off.
        toggle.performClick();
        assertNull(scheduled(context, alarm));
        assertFalse(stored(alarm).enabled);
    }

    @Test
    public void swipingARowDeletesItsAlarmAndDrawsTheRedPanel() throws Exception {
        Alarm alarm = store(context, 7, 5, "Wake up");
        // Scheduling this alarm first lets the test show that deleting it also removes its
        // AlarmManager entry.
        alarm.schedule();
        Alarm kept = store(context, 8, 0, "Later");
        RecyclerView list = launch(context).findViewById(R.id.alarm_recycler_view);
        // The gesture starts at the vertical middle of the first row, 10 pixels in from the right
        // edge.
        float y = list.getChildAt(0).getHeight() / 2f;
        float x = list.getWidth() - 10;

        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of a tenth of the width each, 20 ms apart, drag the finger left by 80% of
        // the list. On a 1000-pixel list it starts at 990 and ends at 190.
        for (int step = 1; step <= 8; step++) {
            x -= list.getWidth() / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        int[] drawn = new int[2]; // red rectangles, bitmaps
        // Draws while the finger is still down into a canvas that only counts calls. Only the
        // float drawRect overload in the app's red and the Rect-to-Rect drawBitmap overload are
        // counted.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                drawn[0] += paint.getColor() == context.getColor(R.color.red) ? 1 : 0;
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[1]++;
            }
        });
        assertTrue("red panel and trash icon", drawn[0] > 0 && drawn[1] > 0);

        // Lifting the finger ends the swipe. Advancing the looper two seconds lets the delayed
        // removal work finish before the checks.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // One row remains and the only stored alarm is the other one. The swiped alarm has neither
        // a database row nor an AlarmManager entry.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(kept.alarmId, AlarmDao.getInstance(context).getAll().get(0).alarmId);
        assertNull(stored(alarm));
        assertNull(scheduled(context, alarm));
    }

    @Test
    public void theVolumeKeysChangeTheAlarmStream() throws Exception {
        Activity activity = launch(context);
        AudioManager audio = context.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void theSettingsItemOpensTheGlobalSettings() throws Exception {
        Activity activity = launch(context);

        // clickMenuItem returns true when the item was handled. The next activity started must
        // then be the global settings class.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmGlobalSettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
