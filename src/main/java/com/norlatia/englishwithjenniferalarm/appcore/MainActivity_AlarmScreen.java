/*
 * Hosts the alarm screen, with one fragment container showing either the alarm list or the
 * settings for a single alarm. Startup begins alarm registration on a background thread, loads a
 * banner ad and writes the global default preferences once. It then picks the list or the settings
 * screen from the launching intent. The list and settings fragments call back through the listener
 * methods, which swap the container's fragment with animations and refresh the next-alarm
 * notification after a save or delete. Volume keys drive the alarm stream through a static
 * AudioManager set in onCreate.
 */
package com.norlatia.englishwithjenniferalarm.appcore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.alarm.model.Alarm;
import app.alarm.core.notification.AlarmNotifications;
import app.alarm.settings.AlarmSettingsFragment;
import app.alarm.ui.AlarmListFragment;
import app.alarm.ui.AudioVolumeCallback;
import app.storage.SettingsFinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.scheduling.AlarmRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.UUID;

public class MainActivity_AlarmScreen extends AppCompatActivity implements AlarmListFragment.AlarmListListener, AlarmSettingsFragment.AlarmSettingsListener {
    /**
     * Static and set in onCreate; onKeyDown relies on it having been assigned there first.
     */
    public static AudioManager audioManager;

    public static AdView adView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration runs off the main thread, so onCreate does not wait for it and carries on
        // at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlarmRegistrar.register(com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen.this);
            }
        }).start();

        setContentView(R.layout.activity_main__alarm_screen);

        setTitle(""); // Hide default app title

        // This second call replaces the layout set just above, so the views looked up below
        // (adView, fragment_container) must exist in activity_fragment.
        setContentView(R.layout.activity_fragment); // Set main container view

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, AudioVolumeCallback.instance);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();

        adView.loadAd(adRequest);

        String sharedPrefsName = getPackageName() + "_preferences";
        // The standard banner height converted to pixels for this display, stored on the
        // application class for other code to read.
        AlarmApplication.bannerSize = AdSize.BANNER.getHeightInPixels(this);

        // A separate private file holds a single flag, so pref_global is inflated only on the
        // first launch. The flag is written right after inflation so that later launches skip this
        // branch.
        SharedPreferences sharedPreferences = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("_has_set_default_values", false)) {
            PreferenceManager xmlPrefsHandler = new PreferenceManager(this);
            xmlPrefsHandler.setSharedPreferencesName(sharedPrefsName);
            xmlPrefsHandler.setSharedPreferencesMode(Context.MODE_PRIVATE);
            xmlPrefsHandler.inflateFromResource(this, R.xml.pref_global,  null);
            sharedPreferences.edit().putBoolean("_has_set_default_values", true).apply();
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Refreshes the next-alarm notification on every creation of the activity.
        AlarmNotifications.getInstance(this).handleNextAlarmNotification();

        // An alarm_id extra, a UUID, opens that alarm's settings directly. Without it the alarm
        // list is shown, and only in that case is the banner made visible.
        UUID alarmIdExtra = (UUID) getIntent().getSerializableExtra("alarm_id");
        if (alarmIdExtra != null) {
            showAlarmSettings(alarmIdExtra.toString());
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            AlarmListFragment fragment = new AlarmListFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "alarm_list_fragment");
            fragmentTransaction.commit();

            adView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAlarmOpened(Alarm alarm) {
        showAlarmSettings(alarm.getAlarmId().toString());
    }

    /**
     * Builds a new settings fragment with the id as a string argument and passes it the fragment
     * manager through a static field. It then replaces the container's contents, sliding in from
     * the right. Its tag, settings_fragment, is what onBackPressed looks for.
     */
    public final void showAlarmSettings(String alarmId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new AlarmSettingsFragment();
        Bundle args = new Bundle(1);
        args.putString("alarm_id", alarmId);
        fragment.setArguments(args);
        AlarmSettingsFragment.transactionHelper = fragmentManager;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "settings_fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onSaveComplete() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AlarmListFragment fragment = new AlarmListFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "alarm_list_fragment");
        fragmentTransaction.commit();

        onAlarmsChanged();
    }

    @Override
    public void onDeleteComplete() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AlarmListFragment fragment = new AlarmListFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, R.anim.slide_down);
        fragmentTransaction.replace(R.id.fragment_container, fragment, null);
        fragmentTransaction.commit();

        onAlarmsChanged();
    }

    @Override
    public void onAlarmsChanged() {
        AlarmNotifications.getInstance(this).handleNextAlarmNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the alarm stream rather than the media stream, playing a sound and
        // showing the system volume UI. Returning true consumes the key, while every other key
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // A fragment under the settings tag means the settings screen is showing, so it gets to
        // confirm leaving instead of the default back action.
        boolean alarmSettingsFragmentVisible = (getSupportFragmentManager().findFragmentByTag("settings_fragment") != null);

        if (alarmSettingsFragmentVisible)
            SettingsFinder.findSettingsFragment(getSupportFragmentManager()).confirmExit();
        else
            getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles an intent that reaches an already running instance: an alarm_id opens that
        // alarm's settings, and an intent without one leaves the current screen unchanged.
        UUID alarmId = (UUID) intent.getSerializableExtra("alarm_id");
        if (alarmId != null)
            showAlarmSettings(alarmId.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
