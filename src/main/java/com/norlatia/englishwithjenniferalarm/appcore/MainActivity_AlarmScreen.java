package com.norlatia.englishwithjenniferalarm.appcore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import app.alarm.model.Alarm;
import app.alarm.core.notification.AlarmNotifications;
import app.alarm.settings.AlarmSettingsFragment;
import app.alarm.ui.AlarmListFragment;
import app.alarm.ui.AudioVolumeCallback;
import app.storage.SettingsFinder;

import c.b.c.i_2;
import c.m.c.c0;
import c.m.c.m;
import c.r.j_2;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.scheduling.AlarmRegistrar;
import com.google.android.gms.ads.AdView;

import d.d.b.b.a.e_2;
import d.d.b.b.a.f_2;
import d.d.b.b.a.w.b.h1;
import d.d.b.b.g.a.aw;
import d.d.b.b.g.a.f60;
import d.d.b.b.g.a.j60;
import d.d.b.b.g.a.nu;
import d.d.b.b.g.a.ou;
import d.d.b.b.g.a.pu;
import d.d.b.b.g.a.qu;
import d.d.b.b.g.a.sv;
import d.d.b.b.g.a.wf0;
import d.d.b.b.g.a.zr;

import java.util.Objects;
import java.util.UUID;

public class MainActivity_AlarmScreen extends i_2 implements AlarmListFragment.AlarmListListener, AlarmSettingsFragment.AlarmSettingsListener {
    public static AudioManager audioManager;

    public static AdView adView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration runs off the main thread, so it may still be running while the UI below is
        // set up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlarmRegistrar.register(com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen.this);
            }
        }).start();

        setContentView(R.layout.activity_main__alarm_screen);

        setTitle(""); // Hide default app title

        setContentView(R.layout.activity_fragment); // Set main container view

        // Initialize the Mobile Ads SDK
        qu mobileAdsSettingManager = qu.b();
        final AudioVolumeCallback audioVolumeCallback = AudioVolumeCallback.INSTANCE;
        // Under the lock, only the first caller finds both e and f unset, sets e and runs the
        // setup below. Later callers only add the callback, or call a() when f is set.
        synchronized (mobileAdsSettingManager.c) {
            if (mobileAdsSettingManager.e) {
                qu.b().b.add(audioVolumeCallback);
            } else if (mobileAdsSettingManager.f) {
                mobileAdsSettingManager.a();
            } else {
                mobileAdsSettingManager.e = true;
                qu.b().b.add(audioVolumeCallback);
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (f60.a == null) {
                        f60.a = new f60();
                    }
                    f60.a.a(this, null);
                    mobileAdsSettingManager.d(this);
                    mobileAdsSettingManager.d_4.m2(new pu(mobileAdsSettingManager));
                    mobileAdsSettingManager.d_4.J2(new j60());
                    mobileAdsSettingManager.d_4.i();
                    mobileAdsSettingManager.d_4.n1(null, new d.d.b.b.e.b_2<>(null));
                    Objects.requireNonNull(mobileAdsSettingManager.g);
                    Objects.requireNonNull(mobileAdsSettingManager.g);
                    aw.c(this);
                    sv<Boolean> initFlag = aw.n3;
                    // Setup is cut short unless the flag is enabled or c() ends with "0".
                    if (!zr.a.d.a(initFlag).booleanValue() && !mobileAdsSettingManager.c().endsWith("0")) {
                        h1.g("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        mobileAdsSettingManager.h = new nu(mobileAdsSettingManager);
                        wf0.a.post(new ou(mobileAdsSettingManager, audioVolumeCallback));
                    }
                } catch (RemoteException e) {
                    h1.k("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        adView = (AdView) findViewById(R.id.adView);
        e_2.a adRequestBuilder = new e_2.a();
        e_2 adRequest = new e_2(adRequestBuilder);

        adView.a(adRequest);

        // This is the file name used for the app's default shared preferences.
        String sharedPrefsName = getPackageName() + "_preferences";
        AlarmApplication.bannerSize = f_2.g.a(this);

        // The done flag lives in its own preferences file. It is written only after the defaults
        // from pref_global have been applied, so an interrupted first run applies them again.
        SharedPreferences sharedPreferences = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("_has_set_default_values", false)) {
            j_2 xmlPrefsHandler = new j_2(this);
            xmlPrefsHandler.f = sharedPrefsName;
            xmlPrefsHandler.c_4 = null;
            xmlPrefsHandler.g = Context.MODE_PRIVATE;
            xmlPrefsHandler.c_4 = null;
            xmlPrefsHandler.c(this, R.xml.pref_global,  null);
            sharedPreferences.edit().putBoolean("_has_set_default_values", true).apply();
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        AlarmNotifications.get(this).refresh();

        // A launch carrying an alarm id opens that alarm's settings directly. Only the list path
        // makes the banner visible.
        UUID alarmIdExtra = (UUID) getIntent().getSerializableExtra("alarm_id");
        if (alarmIdExtra != null) {
            showAlarmSettings(alarmIdExtra.toString());
        } else {
            c0 fragmentManager = F();
            AlarmListFragment fragment = new AlarmListFragment();
            c.m.c.a fragmentTransaction = new c.m.c.a(fragmentManager);
            fragmentTransaction.e(R.id.fragment_container, fragment, "alarm_list_fragment");
            fragmentTransaction.i();

            adView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAlarmOpened(Alarm alarm) {
        showAlarmSettings(alarm.getAlarmId().toString());
    }

    public final void showAlarmSettings(String alarmId) {
        c0 fragmentManager = F();
        m fragment = new AlarmSettingsFragment();
        Bundle args = new Bundle(1);
        args.putString("alarm_id", alarmId);
        fragment.C0(args);
        // Static handoff; it is replaced every time settings are opened.
        AlarmSettingsFragment.fragmentManager = fragmentManager;
        c.m.c.a fragmentTransaction = new c.m.c.a(fragmentManager);
        fragmentTransaction.f(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.e(R.id.fragment_container, fragment, "settings_fragment");
        fragmentTransaction.i();
    }

    @Override
    public void onSaveComplete() {
        c0 fragmentManager = F();
        AlarmListFragment fragment = new AlarmListFragment();
        c.m.c.a fragmentTransaction = new c.m.c.a(fragmentManager);
        fragmentTransaction.f(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.e(R.id.fragment_container, fragment, "alarm_list_fragment");
        fragmentTransaction.i();

        onAlarmsChanged();
    }

    @Override
    public void onDeleteComplete() {
        c0 fragmentManager = F();
        AlarmListFragment fragment = new AlarmListFragment();
        c.m.c.a fragmentTransaction = new c.m.c.a(fragmentManager);
        fragmentTransaction.f(android.R.anim.fade_in, R.anim.slide_down);
        // No tag here, so a later lookup of "alarm_list_fragment" will not find this list.
        fragmentTransaction.e(R.id.fragment_container, fragment, null);
        fragmentTransaction.i();

        onAlarmsChanged();
    }

    @Override
    public void onAlarmsChanged() {
        AlarmNotifications.get(this).refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the alarm stream instead of the default stream. Returning true
        // consumes the key so the system does not adjust another stream too.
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
        // The settings screen is detected by the "settings_fragment" tag set in showAlarmSettings.
        boolean alarmSettingsFragmentVisible = (F().I("settings_fragment") != null);

        // Back on the settings screen asks for exit confirmation instead of leaving directly.
        if (alarmSettingsFragmentVisible)
            SettingsFinder.findSettingsFragment(F()).confirmExit();
        else
            s.a();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles the same alarm_id extra as onCreate, for an intent delivered to the running
        // activity.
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
