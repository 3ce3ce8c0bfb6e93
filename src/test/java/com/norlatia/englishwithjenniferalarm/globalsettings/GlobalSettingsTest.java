/*
 * Drives the real alarm-list and settings activities under Robolectric to check the duration and
 * volume settings end to end. launch() opens the launcher activity. openSettings() taps the menu's
 * settings item and builds the settings activity from the intent that the tap fired. choose() taps
 * a list preference's row and then an entry in its dialog. Each step idles the main looper so that
 * posted work finishes first. Tests then read the stored values from shared preferences, or the
 * alarm stream's volume from AudioManager.
 */
package com.norlatia.englishwithjenniferalarm.globalsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.AlarmDao;
import app.storage.AlarmPreferences;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen;
import com.norlatia.englishwithjenniferalarm.globalsettings.AlarmGlobalSettingsActivity.GlobalSettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The global settings screen, opened from the alarm list's menu, and the defaults of its first start. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // These singletons are static and outlive a single test, while each test gets a new
        // Application, so they are cleared before every test.
        AlarmDao.instance = null;
        AlarmNotifications.instance = null;
    }

    private MainActivity_AlarmScreen launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity_AlarmScreen main = Robolectric.buildActivity(MainActivity_AlarmScreen.class, launch).setup().get();
        // Runs the work that the activity posted to the main looper during startup before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private AlarmGlobalSettingsActivity openSettings() {
        MainActivity_AlarmScreen main = launch();
        // Robolectric starts no activity on its own; the click only records the intent, and
        // getNextStartedActivity hands that intent back to build the settings screen.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        AlarmGlobalSettingsActivity settings = Robolectric.buildActivity(
                AlarmGlobalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static GlobalSettingsFragment fragment(AlarmGlobalSettingsActivity activity) {
        // Assumes the settings fragment is the first fragment held by the activity's manager.
        return (GlobalSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Taps the list's row and picks the entry at index in its dialog. */
    private static void choose(GlobalSettingsFragment fragment, ListPreference preference, int index) {
        // The preference's order is used as its adapter position, so this works only while the
        // order matches the row index. The row must also be bound, or
        // findViewHolderForAdapterPosition returns null.
        fragment.getListView().findViewHolderForAdapterPosition(preference.getOrder()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the tag PreferenceFragmentCompat gives to the dialog it shows for a list
        // preference.
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        // getChildAt counts only the rows that are laid out, so index must be a row shown in the
        // dialog. The click picks that entry, stores its value and closes the dialog.
        items.performItemClick(items.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void durationChoicesShowAsSummaryAndAreStoredWhereTheAlarmReadsThem() {
        GlobalSettingsFragment fragment = fragment(openSettings());
        // Before any choice, the summaries show the first-start defaults.
        assertEquals("5 minutes", fragment.snoozeDurationPreference.getSummary().toString());
        assertEquals("2 hours", fragment.ringDurationPreference.getSummary().toString());

        choose(fragment, fragment.snoozeDurationPreference, 2);
        choose(fragment, fragment.ringDurationPreference, 0);

        SharedPreferences prefs = AlarmPreferences.getPreferences(context);
        assertEquals("10 minutes", fragment.snoozeDurationPreference.getSummary().toString());
        // Values are stored as strings of milliseconds: 10 minutes is 10 * 60 000 = 600000.
        assertEquals("600000", prefs.getString("KEY_SNOOZE_DURATION", null));
        assertEquals("1 minute", fragment.ringDurationPreference.getSummary().toString());
        // 1 minute is 60 * 1000 = 60000 ms.
        assertEquals("60000", prefs.getString("KEY_RING_DURATION", null));
    }

    @Test
    public void theSliderAndTheVolumeKeysSetTheAlarmStream() {
        AudioManager audio = context.getSystemService(AudioManager.class);
        // Starts the alarm stream at 3, so each later value shows a change made by the screen.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        AlarmGlobalSettingsActivity activity = openSettings();

        // Moving the slider sets the alarm stream to the slider's value, 5 here.
        fragment(activity).volumePreference.seekBar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Each volume key press moves the alarm stream one step: 5 + 1 = 6, and the two presses
        // down then give 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void theFirstStartWritesTheDefaultsOnce() {
        SharedPreferences defaults =
                context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        launch();
        // 300000 ms is 5 minutes and 7200000 ms is 2 hours, the same defaults the settings
        // summaries show.
        assertEquals("300000", defaults.getString("KEY_SNOOZE_DURATION", null));
        assertEquals("7200000", defaults.getString("KEY_RING_DURATION", null));
        assertTrue(defaults.getBoolean("KEY_ENABLE_NOTIFICATIONS", false));

        // commit writes at once, so the second launch sees the changed value; keeping it shows
        // that a later start does not write the defaults again.
        defaults.edit().putString("KEY_SNOOZE_DURATION", "60000").commit();
        launch();
        assertEquals("60000", defaults.getString("KEY_SNOOZE_DURATION", null));
    }

    @Test
    public void aSnoozeChoiceIsWrittenUnderBothSnoozeKeysARingChoiceUnderItsOwn() {
        GlobalSettingsFragment fragment = fragment(openSettings());
        SharedPreferences prefs = AlarmPreferences.getPreferences(context);

        choose(fragment, fragment.snoozeDurationPreference, 0);
        assertEquals("60000", prefs.getString("KEY_SNOOZE_DURATION", null));
        // A snooze choice also stores its shown text under a second key.
        assertEquals("1 minute", prefs.getString("KEY_SNOOZE_DURATION_DISPLAY", null));

        // Index 4 is 1 hour, 3600000 ms; the snooze values stored before must stay unchanged.
        choose(fragment, fragment.ringDurationPreference, 4);
        assertEquals("3600000", prefs.getString("KEY_RING_DURATION", null));
        assertEquals("60000", prefs.getString("KEY_SNOOZE_DURATION", null));
        assertEquals("1 minute", prefs.getString("KEY_SNOOZE_DURATION_DISPLAY", null));
    }
}
