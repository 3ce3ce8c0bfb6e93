/*
 * Shared fixture that rings an alarm the way the device does, used by the ringing tests through
 * static state. The usual order is setUp, then alarm, save, schedule, goOff, and then open or end.
 * goOff leaves the service controller in the service field, and open and end depend on that. setUp
 * clears static singletons and counters, reseeds Realm, makes every mp3 asset and TONE playable
 * for 60000 ms, makes UK English available to the speech engine, and locks the keyguard.
 */
package app.alarm.ringing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.alarm.core.notification.AlarmNotifications;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.alarm.player.AlarmRingtonePlayer;
import app.alarm.ui.SeedDataTransaction;
import app.db.AlarmEntity;
import app.db.CategoryEntity;
import app.storage.AlarmPreferences;
import app.storage.WakeLockManager;
import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmHandlingService;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

/**
 * Rings an alarm as the device does: its scheduled PendingIntent starts the service, the speech engine comes up, the
 * ringer opens the ringing screen. The host plays the app's assets (named by their offset) and TONE.
 */
final class Ring {
    /**
     * Registered in setUp, so a "ringtone|" tone that points here can be prepared like an asset.
     */
    static final String TONE = "content://media/internal/audio/media/7";
    static Application app;
    /**
     * Controller of the service started by the latest goOff; setUp does not clear it, so a test
     * must call goOff before open or end.
     */
    static ServiceController<AlarmHandlingService> service;

    static void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test in the same process and would carry singletons, controllers
        // and counters into the next test.
        AlarmDao.instance = null;
        AlarmNotifications.instance = null;
        WakeLockManager.instance = null;
        AlarmHandlingService.alarmController = null;
        AlarmRingtonePlayer.reminderCount = 0;
        AlarmRingingActivity.onPauseCount = 0;
        // Deleting alarm and category entities and then running the seed transaction gives every
        // test the same seeded Realm data.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(AlarmEntity.class);
            r.delete(CategoryEntity.class);
        });
        realm.executeTransaction(new SeedDataTransaction((AlarmApplication) app, true, realm));
        // Assets are opened as file descriptors at offsets inside the package, so each is named
        // "asset@" plus its offset; asset() builds the same key, so the registered media info is
        // found.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // list("") lists the asset root; each mp3 there gets a 60000 ms duration and no
        // preparation delay.
        for (String name : app.getAssets().list("")) {
            if (name.endsWith(".mp3")) {
                ShadowMediaPlayer.addMediaInfo(asset(name), new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(TONE)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    /**
     * Must build the key exactly as the transform above does, or the player's source will not
     * match.
     */
    static DataSource asset(String name) throws IOException {
        return DataSource.toDataSource("asset@" + app.getAssets().openFd(name).getStartOffset());
    }

    /**
     * Stores a string preference; commit() is synchronous, so the value is visible before the app
     * reads it.
     */
    static void prefs(String key, String value) {
        AlarmPreferences.getPreferences(app).edit().putString(key, value).commit();
    }

    /** An alarm at 7:05 as the alarm settings make it. */
    static Alarm alarm(String tone, String category, String song) {
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minute = 5;
        alarm.title = "Wake up";
        alarm.tone = tone;
        alarm.categoryTitle = category;
        alarm.audioTitle = song;
        return alarm;
    }

    /**
     * Inserts the row directly, so nothing is scheduled by the insert; schedule() does that.
     */
    static Alarm save(Alarm alarm) {
        AlarmDao.getInstance(app).database.insert("alarms", null, AlarmDao.toContentValues(alarm));
        return alarm;
    }

    /**
     * Reads the row back, so tests see what the app wrote rather than the in-memory alarm.
     */
    static Alarm stored(Alarm alarm) {
        return AlarmDao.getInstance(app).getById(alarm.getAlarmId());
    }

    /**
     * Advances the main looper's clock by millis and runs every task that comes due in that time.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PendingIntent that the app set (taken off AlarmManager, as when it fires). */
    static PendingIntent schedule(Alarm alarm) {
        // The app's own scheduler sets the alarm; the entry that fires next is the one returned.
        AlarmScheduler.scheduleAlarm(app, alarm);
        return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
    }

    /** The PendingIntent starts the service; returns the ringing screen that the ringer starts. */
    static Intent goOff(PendingIntent operation) throws InterruptedException {
        // The saved intent is what the PendingIntent would deliver when the alarm fires.
        Intent intent = shadowOf(operation).getSavedIntent();
        service = Robolectric.buildService(AlarmHandlingService.class, intent).create().startCommand(0, 1);
        // Reports a successful init to the listener the service gave the shadow speech engine,
        // which does not report init by itself.
        shadowOf(AlarmHandlingService.alarmController.player.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Polls for up to 500 × 20 ms = 10 s; peek does not consume the intent, and the get below
        // takes it so later checks see only newer starts.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
        }
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("no ringing screen", screen);
        // Joins, for up to 10 s each, every thread caught in a nested class of
        // AlarmHandlingService at this moment, so the ringer's work has finished before the screen
        // intent is returned.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(AlarmHandlingService.class.getName() + "$")) {
                    thread.getKey().join(10000); // the ringer's thread
                }
            }
        }
        return screen;
    }

    static void ring(String tone) throws InterruptedException {
        // Saves, schedules and fires a 7:05 alarm with the given tone, then drains the main
        // looper.
        goOff(schedule(save(alarm(tone, "", ""))));
        idle();
    }

    /** Ends the ringing as dismiss and snooze do. */
    static void end() {
        // The static finish call ends the ringing, and destroying the controller stops the
        // service, so the next goOff starts fresh.
        AlarmHandlingService.finishAlarmUx();
        service.destroy();
    }

    /** Opens the ringing screen, bound to the running service. */
    static ActivityController<AlarmRingingActivity> open(Intent screen) {
        // Hands the running service's binder to Robolectric for binds to AlarmHandlingService, so
        // the screen connects to the service from goOff; service must already be set.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AlarmHandlingService.class), service.get().onBind(screen));
        ActivityController<AlarmRingingActivity> controller =
                Robolectric.buildActivity(AlarmRingingActivity.class, screen).setup();
        idle();
        return controller;
    }
}
