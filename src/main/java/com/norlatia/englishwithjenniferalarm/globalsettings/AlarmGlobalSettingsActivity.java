package com.norlatia.englishwithjenniferalarm.globalsettings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.b.c.i_2;
import c.m.c.c0;
import c.r.f_2;
import c.r.j_2;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.google.android.material.appbar.AppBarLayout;

import app.alarm.core.notifications.AlarmNotifications;
import app.storage.AlarmPreferences;
import app.alarm.ui.DividerItemDecoration;

/**
 * Contains global app settings and options like snooze and ring durations,
 * volume and notifications for the alarm.
 */
public class AlarmGlobalSettingsActivity extends i_2 {

    /**
     * The settings fragment is placed in android.R.id.content, and its O0 inserts the toolbar into
     * the parent of that container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c0 fragmentManager = F();
        c.m.c.a transaction = new c.m.c.a(fragmentManager);
        transaction.e(android.R.id.content, new GlobalSettingsFragment(), null);
        transaction.i();
    }

    /**
     * The volume keys move the slider one step at a time. The slider's listener then applies the
     * level to the alarm stream. Any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle hard keys to adjust the volume slider of the settings fragment
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Relies on the settings fragment being first in the list and its slider already being
            // bound.
            GlobalSettingsFragment globalSettingsFragment =
                    (GlobalSettingsFragment) F().L().get(0);
            SeekBar seekBar = globalSettingsFragment.volumePreference.seekBar;
            int progress = seekBar.getProgress();
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Keeps progress within 0..max, so pressing a key at either end does nothing.
                if (progress > 0) {
                    seekBar.setProgress(progress - 1);
                }
            } else if (progress < seekBar.getMax()) {
                seekBar.setProgress(progress + 1);
            }
            // The key is consumed even at the limits, so super's default volume-key handling never
            // runs for these keys.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // This runs on every pause, so the slide animation also plays when another activity covers
        // this one.
        super.onPause();
        // Add a custom transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Global settings fragment to hold all main settings
     * and actions to configure global app behavior.
     */
    public static class GlobalSettingsFragment extends f_2 implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        public ListPreference snoozeDurationPreference;
        public ListPreference ringDurationPreference;
        public VolumeSliderPreference volumePreference;
        public SwitchPreferenceCompat notificationsPreference;
        public SharedPreferences preferences;

        @Override
        public void N0(Bundle savedInstanceState, String rootKey) {

            // Inflate the global settings XML preferences file
            M0(com.norlatia.englishwithjenniferalarm.R.xml.pref_global);

            // Keep the preferences in device protected storage
            j_2 preferenceManager = j0;
            // Device protected storage only exists from API 24, so older versions keep the default
            // setting.
            if (Build.VERSION.SDK_INT >= 24) {
                preferenceManager.h = 1;
                preferenceManager.c_4 = null;
            }

            // The initial reads here and every write in onSharedPreferenceChanged go through this
            // store.
            preferences = AlarmPreferences.getPreferences(AlarmApplication.appContext);

            // Get current values to initialize preference summaries
            String prefSnoozeDuration =
                    preferences.getString(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key),
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_default_snooze_duration_value));

            String prefRingDuration =
                    preferences.getString(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key),
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_default_ring_duration_value));

            // Notifications count as enabled when the key has never been written.
            boolean prefEnableNotifications =
                    preferences.getBoolean(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key),
                            true);

            snoozeDurationPreference =
                    (ListPreference) b(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key));
            snoozeDurationPreference.N(
                            prefSnoozeDuration);

            ringDurationPreference =
                    (ListPreference) b(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key));
            ringDurationPreference.N(
                            prefRingDuration);

            volumePreference =
                    (VolumeSliderPreference) b(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_volume_key));

            notificationsPreference =
                    (SwitchPreferenceCompat) b(
                            E(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key));
            notificationsPreference.L(
                            prefEnableNotifications);

            // Trigger an initial summary update
            snoozeDurationPreference.I(snoozeDurationPreference.M());
            ringDurationPreference.I(ringDurationPreference.M());
        }

        @Override
        public void f0() {
            // The listener is removed on every f0 and added back in k0, so change callbacks only
            // arrive between those two calls.
            S = true;
            j0.i.l().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void k0() {
            S = true;
            j0.i.l().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            SharedPreferences.Editor editor;
            // Snooze is written under two keys: the text of M() goes under the display key and i0
            // goes under the snooze key itself.
            if (key.equals(E(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key))) {
                snoozeDurationPreference.I(snoozeDurationPreference.M());
                editor = preferences.edit();
                editor.putString(
                        E(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_display_key),
                        snoozeDurationPreference.M().toString());
                editor.putString(
                        E(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key),
                        snoozeDurationPreference.i0);
                editor.apply();
            } else if (key.equals(E(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key))) {
                // Ring duration has no display copy, so only i0 is written back.
                ringDurationPreference.I(ringDurationPreference.M());
                editor = preferences.edit();
                editor.putString(
                        E(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key),
                        ringDurationPreference.i0);
                editor.apply();
            } else if (key.equals(E(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key))) {

                // Get the current status of the switch
                boolean isEnabled = notificationsPreference.a0;
                // Store preference value
                editor = preferences.edit();
                editor.putBoolean(
                        E(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key),
                        notificationsPreference.a0);
                editor.apply();
                // The notification follows the switch straight away on every change of this key.
                AlarmNotifications showNotification = AlarmNotifications.getInstance(l());
                if (isEnabled) {
                    // Set next scheduled alarm into a notification
                    showNotification.show();

                } else {
                    // Dismiss the alarm notification
                    showNotification.cancel();
                }

            }
        }

        @Override
        public RecyclerView O0(
                LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {

            // Add toolbar to fragment container
            LinearLayout root = (LinearLayout) container.getParent();
            // Inflated without attaching, then added at index 0, so the toolbar sits above the
            // list in the LinearLayout.
            AppBarLayout appBar = (AppBarLayout) LayoutInflater.from(l())
                    .inflate(com.norlatia.englishwithjenniferalarm.R.layout.settings_toolbar, root, false);
            root.addView(appBar, 0);
            Toolbar myToolbar = (Toolbar) appBar.findViewById(
                    com.norlatia.englishwithjenniferalarm.R.id.settings_toolbar);

            // The cast assumes the host activity is an i_2.
            i_2 activity = (i_2) i();
            activity.O(myToolbar);

            RecyclerView view = super.O0(inflater, container, savedInstanceState);

            view.g(new DividerItemDecoration(i(), 1));
            return view;
        }
    }

}
