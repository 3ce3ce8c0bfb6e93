/*
 * Created once per process before any other component. onCreate fills the static fields the rest
 * of the app reads. It then opens the default Realm to run the seed import and closes it again.
 */
package com.norlatia.englishwithjenniferalarm.appcore;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import app.alarm.model.Alarm;
import app.alarm.player.AlarmTimer;
import app.alarm.ui.CrashReportingTree;
import app.alarm.ui.SeedDataTransaction;
import app.db.AlarmEntity;

import io.realm.Realm;

import timber.log.Timber;

/**
 * Holds the state shared by the whole app and imports the seed data on start.
 */
public class AlarmApplication extends Application {
    public static Context appContext;
    public static AlarmApplication instance;
    public static MediaPlayer mediaPlayer;
    // The alarm that rings now, set by the ringer before it starts
    public static Alarm ringingAlarm;
    public static AlarmTimer alarmTimer;
    public static boolean isActivityVisible;
    public static boolean uxCompleted;
    public static boolean dismissed;
    // The banner's height in pixels, set by the main screen
    public static int bannerSize;

    /**
     * Replaces the shared player with a new, idle one.
     */
    public static void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Planted first, so the later startup steps already log through the tree.
        Timber.plant(new CrashReportingTree());
        initMediaPlayer();
        alarmTimer = new AlarmTimer(appContext);

        // Import the seed data; when songs are stored already, their unlock state and last play carry over.
        Realm.init(this);
        // Realm.init must have run before the first getDefaultInstance.
        Realm realm = Realm.getDefaultInstance();
        // Checked before the transaction runs, so it describes the database as it was before
        // seeding.
        boolean nothingStored = realm.where(AlarmEntity.class).findAll().isEmpty();
        realm.executeTransaction(new SeedDataTransaction(this, nothingStored, realm));
        // executeTransaction is synchronous, so the import has committed by the time this instance
        // is closed.
        realm.close();
    }
}
