/*
 * Robolectric tests checking that the app's single next-alarm notification, posted under
 * AlarmNotifications.NOTIFICATION_ID, follows the notifications preference, the set of enabled
 * alarms, and the ringing of an alarm. The helpers write alarm rows straight into the alarms
 * table, flip the preference, drain the main looper and read back whatever notification is posted
 * under that id. Each test drives real activities and services and idles the main looper after
 * every step, so posted work has run before anything is asserted. setUp clears the static DAO and
 * notification singletons, so no state from an earlier test is reused.
 */
package app.alarm.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.alarm.settings.AlarmSettingsFragment;
import app.storage.AlarmPreferences;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen;
import com.norlatia.englishwithjenniferalarm.globalsettings.AlarmGlobalSettingsActivity;
import com.norlatia.englishwithjenniferalarm.globalsettings.AlarmGlobalSettingsActivity.GlobalSettingsFragment;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmHandlingService;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingService_API26;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The next enabled alarm as a notification: the settings switch, the alarms it follows, ringing. */
@RunWith(RobolectricTestRunner.class)
public class NextAlarmNotificationTest {
    /**
     * Robolectric's application for the current test, replaced in every setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These singletons are static and would otherwise outlive a test; clearing them keeps one
        // test's database or notification state out of the next.
        AlarmDao.instance = null;
        AlarmNotifications.instance = null;
        // Every data source reports a 60000 ms duration and no preparation delay, so whatever
        // sound the ringing plays can be prepared without registering each source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Builds an alarm at the current time plus hoursFromNow, keeping the current minute, and
     * inserts its row directly, so nothing is scheduled or shown by the insert itself. The hour
     * wraps past midnight: at 22:30, +3 gives 1:30, and -1 gives an hour that has already passed
     * today. The in-memory alarm is returned so tests can compare its id.
     */
    private Alarm store(int hoursFromNow, String title, boolean enabled) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, hoursFromNow);
        Alarm alarm = new Alarm();
        alarm.hour = at.get(Calendar.HOUR_OF_DAY);
        alarm.minute = at.get(Calendar.MINUTE);
        alarm.title = title;
        alarm.enabled = enabled;
        AlarmDao.getInstance(app).database.insert("alarms", null, AlarmDao.toContentValues(alarm));
        return alarm;
    }

    /**
     * commit() rather than apply() writes synchronously, so the next read of the preference
     * already sees the new value.
     */
    private void notificationsOn(boolean on) {
        AlarmPreferences.getPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_enable_notifications_key), on).commit();
    }

    /**
     * Runs every task already due on the main looper; the tests call it after each action so that
     * posted work has finished before they assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing is posted under the id; the tests read null as "no notification
     * shown".
     */
    private Notification shown() {
        return shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(AlarmNotifications.NOTIFICATION_ID);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * setup() takes the activity through create, start, resume and visible before the looper is
     * drained.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens the main screen with the launcher intent, as a tap on the app icon does.
     */
    private MainActivity_AlarmScreen launch() {
        return start(MainActivity_AlarmScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Scrolling comes first because the list only binds holders for visible positions, and
     * findViewHolderForAdapterPosition returns null for any other. The row is returned so a caller
     * can click a view inside it.
     */
    private static View click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        idle();
        return row;
    }

    /**
     * The alarm's scheduled intent starts the ringing, shown as a notification when notified; the ringing
     * screen is then dismissed.
     */
    private void ringAndDismiss(Alarm alarm, boolean notified) throws Exception {
        // Scheduling and then taking the PendingIntent off the shadow AlarmManager reproduces what
        // the system delivers when the alarm fires.
        alarm.schedule();
        Intent dispatch = shadowOf(shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmHandlingService.class, dispatch).create().startCommand(0, 1);
        Intent ring = null;
        // Polls for up to 200 × 50 ms = 10 s, since the ringing screen is started off the test
        // thread.
        for (int i = 0; i < 200 && ring == null; i++) {
            Thread.sleep(50);
            ring = shadowOf(app).getNextStartedActivity();
        }
        // Waits, with no time limit, until no thread has a frame in AlarmHandlingService or its
        // nested classes, so the service's background work is done before started services are
        // checked.
        while (Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(AlarmHandlingService.class.getName())))) {
            Thread.sleep(50);
        }
        // When notifications are on, the only started service must be the ringing service; when
        // they are off, none may be started and no notification may be shown.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(notified, service != null);
        if (notified) {
            assertEquals(AlarmRingingService_API26.class.getName(), service.getComponent().getClassName());
            // Robolectric only records a started service, so it is created and started by hand to
            // post the ringing notification.
            Robolectric.buildService(AlarmRingingService_API26.class, service).create().startCommand(0, 1);
            assertEquals(app.getString(R.string.notification_alarm_ringing_content_title),
                    shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(alarm.title, text(shown()));
        } else {
            assertNull(shown());
        }
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Dismissing from the ringing screen ends the ringing, which lets the test check that the
        // notification is refreshed afterwards.
        start(AlarmRingingActivity.class, ring).findViewById(R.id.alarm_ringing_dismiss).performClick();
        idle();
    }

    @Test
    public void theSwitchShowsTheNextAlarmAndATapOpensItsEditor() throws Exception {
        Alarm alarm = store(3, "Wake up", true);
        MainActivity_AlarmScreen main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        AlarmGlobalSettingsActivity settings =
                start(AlarmGlobalSettingsActivity.class, shadowOf(main).getNextStartedActivity());
        GlobalSettingsFragment fragment =
                (GlobalSettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        // The preference's order is used as its list position, which holds only while order
        // matches adapter position in the settings list.
        int switchRow = fragment.notificationsPreference.getOrder();
        assertTrue(fragment.notificationsPreference.isChecked()); // first start: on, and so shown
        assertEquals("Wake up", text(shown()));

        click(fragment.getListView(), switchRow);
        assertNull(shown());
        click(fragment.getListView(), switchRow);

        Notification notification = shown();
        // The expected title is the alarm's time in US "h:mm a" form: with the time now 14:20, the
        // alarm is at 17:20 and the title is "5:20 PM".
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 3);
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(at.getTime()),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Wake up", text(notification));
        // The content intent must open the main screen with the editor fragment, tagged
        // "settings_fragment", carrying the alarm's id as a string argument.
        MainActivity_AlarmScreen opened =
                start(MainActivity_AlarmScreen.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(alarm.getAlarmId().toString(), opened.getSupportFragmentManager()
                .findFragmentByTag("settings_fragment").getArguments().getString("alarm_id"));
    }

    @Test
    public void itFollowsSwitchingSavingAndDeletingAnAlarm() throws Exception {
        notificationsOn(true);
        store(3, "Wake up", true);
        MainActivity_AlarmScreen main = launch();
        assertEquals("Wake up", text(shown()));

        RecyclerView list = main.findViewById(R.id.alarm_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.list_item_alarm_enabled_switch).performClick();
        idle();
        assertNull(shown());

        for (int button : new int[] {R.id.right_settings_button, R.id.left_settings_button}) {
            click((RecyclerView) main.findViewById(R.id.alarm_recycler_view), 0);
            AlarmSettingsFragment editor = (AlarmSettingsFragment)
                    main.getSupportFragmentManager().findFragmentByTag("settings_fragment");
            // The buttons preference row holds both buttons; the returned row view is searched for
            // the one this pass clicks.
            click(editor.getListView(), editor.buttonsPreference.getOrder()).findViewById(button).performClick();
            idle();
            if (button == R.id.right_settings_button) {
                assertEquals("Wake up", text(shown())); // saved: scheduled again
            } else {
                assertNull(shown()); // deleted
            }
        }
    }

    @Test
    public void aRingingAlarmIsShownAndTheEndOfRingingRefreshes() throws Exception {
        // the switch never touched: on, as the settings screen shows it
        Alarm ringing = store(1, "Lesson", true);
        store(5, "Later", true);

        ringAndDismiss(ringing, true);

        assertEquals("Later", text(shown()));
    }

    @Test
    public void theNextAlarmIsTheEnabledOneThatGoesOffFirst() {
        notificationsOn(true);
        store(-1, "Tomorrow", true);
        store(5, "Later", true);
        Alarm soon = store(2, "Soon", true);
        store(1, "Disabled", false);
        AlarmNotifications notifications = AlarmNotifications.getInstance(app);

        notifications.handleNextAlarmNotification();
        assertEquals("Soon", text(shown()));
        assertEquals(soon.getAlarmId(), notifications.alarmId);

        // Disabling every row with raw SQL, then refreshing, must remove the notification when no
        // enabled alarm is left.
        AlarmDao.getInstance(app).database.execSQL("UPDATE alarms SET enabled = 0");
        notifications.handleNextAlarmNotification();
        assertNull(shown());
    }

    @Test
    public void switchedOffNothingShowsNeitherWhileRingingNorAfter() throws Exception {
        notificationsOn(false);
        Alarm ringing = store(1, "Lesson", true);
        store(5, "Later", true);
        launch();
        assertNull(shown());

        ringAndDismiss(ringing, false);

        assertNull(shown());
    }
}
