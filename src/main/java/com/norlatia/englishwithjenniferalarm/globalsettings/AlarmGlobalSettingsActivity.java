/*
 * Hosts the global alarm settings screen: the activity swaps a preference fragment into its
 * content view and routes the hardware volume keys to that fragment's volume slider. The fragment
 * inflates its preferences and seeds the snooze and ring duration lists and the notifications
 * switch from the app store returned by AlarmPreferences. It shows each list's chosen entry as
 * that list's summary. While resumed, it listens for preference changes and writes each changed
 * value back into that app store, showing or cancelling the alarm notification when the switch
 * flips. It also puts a toolbar above its list and adds row dividers.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.google.android.material.appbar.AppBarLayout;

import app.alarm.core.notification.AlarmNotifications;
import app.storage.AlarmPreferences;
import app.alarm.ui.DividerItemDecoration;

/**
 * Contains global app settings and options like snooze and ring durations,
 * volume and notifications for the alarm.
 */
public class AlarmGlobalSettingsActivity extends AppCompatActivity {

    /**
     * The settings fragment is placed in android.R.id.content, and its onCreateRecyclerView inserts the toolbar into
     * the parent of that container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace leaves the settings fragment as the only fragment added to this manager, which
        // is what onKeyDown reads back as index 0 of the fragment list.
        transaction.replace(android.R.id.content, new GlobalSettingsFragment(), null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle hard keys to adjust the volume slider of the settings fragment
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The first fragment of the manager is cast to the settings fragment; its volume
            // slider is only assigned once the volume row has been bound in
            // VolumeSliderPreference.onBindViewHolder.
            GlobalSettingsFragment globalSettingsFragment =
                    (GlobalSettingsFragment) getSupportFragmentManager().getFragments().get(0);
            SeekBar seekBar = globalSettingsFragment.volumePreference.seekBar;
            int progress = seekBar.getProgress();
            // Steps the slider by one unit and clamps at both ends: at progress 0 volume-down does
            // nothing, and at getMax() volume-up does nothing. Each change reaches
            // VolumeSliderPreference.onProgressChanged, which sets the alarm stream to the new
            // level.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (progress > 0) {
                    seekBar.setProgress(progress - 1);
                }
            } else if (progress < seekBar.getMax()) {
                seekBar.setProgress(progress + 1);
            }
            // Returning true consumes the key without calling super, so the default volume-key
            // handling does not run for these two keys.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Runs on every pause, so the slide animation applies whenever this screen leaves the
        // foreground, not only when going back.
        super.onPause();
        // Add a custom transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Global settings fragment to hold all main settings
     * and actions to configure global app behavior.
     */
    public static class GlobalSettingsFragment extends PreferenceFragmentCompat implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Assigned in onCreatePreferences and read in onSharedPreferenceChanged; the activity also
         * reads volumePreference directly for the key handling.
         */
        public ListPreference snoozeDurationPreference;
        public ListPreference ringDurationPreference;
        public VolumeSliderPreference volumePreference;
        public SwitchPreferenceCompat notificationsPreference;
        /**
         * The app store from AlarmPreferences; values are read from it and written back to it,
         * separately from the fragment's own preference store that the listener watches.
         */
        public SharedPreferences preferences;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            // Inflate the global settings XML preferences file
            addPreferencesFromResource(com.norlatia.englishwithjenniferalarm.R.xml.pref_global);

            // Keep the preferences in device protected storage
            PreferenceManager preferenceManager = getPreferenceManager();
            // Device-protected storage exists from API 24; on older devices the fragment's store
            // stays in its default location.
            if (Build.VERSION.SDK_INT >= 24) {
                preferenceManager.setStorageDeviceProtected();
            }

            // The screen starts from this store, with the resource defaults used when a duration
            // key is absent and true when the notifications key is absent.
            preferences = AlarmPreferences.getPreferences(AlarmApplication.appContext);

            // Get current values to initialize preference summaries
            String prefSnoozeDuration =
                    preferences.getString(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key),
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_default_snooze_duration_value));

            String prefRingDuration =
                    preferences.getString(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key),
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_default_ring_duration_value));

            boolean prefEnableNotifications =
                    preferences.getBoolean(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key),
                            true);

            // Setting each list's value from the app store makes getEntry() return the matching
            // label, which the summaries below rely on.
            snoozeDurationPreference =
                    (ListPreference) findPreference(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key));
            snoozeDurationPreference.setValue(
                            prefSnoozeDuration);

            ringDurationPreference =
                    (ListPreference) findPreference(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key));
            ringDurationPreference.setValue(
                            prefRingDuration);

            // The volume row takes its level from the alarm stream, not from a stored value, so
            // nothing is set on it here.
            volumePreference =
                    (VolumeSliderPreference) findPreference(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_volume_key));

            notificationsPreference =
                    (SwitchPreferenceCompat) findPreference(
                            getString(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key));
            notificationsPreference.setChecked(
                            prefEnableNotifications);

            // Trigger an initial summary update
            snoozeDurationPreference.setSummary(snoozeDurationPreference.getEntry());
            ringDurationPreference.setSummary(ringDurationPreference.getEntry());
        }

        @Override
        public void onPause() {
            // The listener is removed on every onPause and added back in onResume, so change callbacks only
            // arrive between those two calls.
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered on the fragment's preference store, which the list and switch rows write
            // to, so their edits reach onSharedPreferenceChanged while the fragment is resumed.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            SharedPreferences.Editor editor;
            // Snooze is written under two keys: the text of getEntry() goes under the display key and getValue()
            // goes under the snooze key itself.
            if (key.equals(getString(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key))) {
                // getEntry() is the label paired with getValue() in the list's arrays, so the
                // summary and the stored display text both follow the current selection.
                snoozeDurationPreference.setSummary(snoozeDurationPreference.getEntry());
                editor = preferences.edit();
                editor.putString(
                        getString(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_display_key),
                        snoozeDurationPreference.getEntry().toString());
                editor.putString(
                        getString(com.norlatia.englishwithjenniferalarm.R.string.pref_snooze_duration_key),
                        snoozeDurationPreference.getValue());
                editor.apply();
            } else if (key.equals(getString(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key))) {
                // Ring duration has no display copy, so only getValue() is written back.
                ringDurationPreference.setSummary(ringDurationPreference.getEntry());
                editor = preferences.edit();
                editor.putString(
                        getString(com.norlatia.englishwithjenniferalarm.R.string.pref_ring_duration_key),
                        ringDurationPreference.getValue());
                editor.apply();
            } else if (key.equals(getString(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key))) {

                // Get the current status of the switch
                boolean isEnabled = notificationsPreference.isChecked();
                // Store preference value
                editor = preferences.edit();
                editor.putBoolean(
                        getString(com.norlatia.englishwithjenniferalarm.R.string.pref_enable_notifications_key),
                        notificationsPreference.isChecked());
                editor.apply();
                AlarmNotifications showNotification = AlarmNotifications.getInstance(requireContext());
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
        public RecyclerView onCreateRecyclerView(
                LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {

            // Add toolbar to fragment container
            LinearLayout root = (LinearLayout) container.getParent();
            // The toolbar layout is inflated without attaching and then inserted at index 0, so it
            // sits above the list container in the parent; the cast fails if that parent is not a
            // LinearLayout.
            AppBarLayout appBar = (AppBarLayout) LayoutInflater.from(requireContext())
                    .inflate(com.norlatia.englishwithjenniferalarm.R.layout.settings_toolbar, root, false);
            root.addView(appBar, 0);
            Toolbar myToolbar = (Toolbar) appBar.findViewById(
                    com.norlatia.englishwithjenniferalarm.R.id.settings_toolbar);

            // The cast assumes the host activity is an AppCompatActivity.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // Making the inflated toolbar the support action bar lets the activity's title and
            // menu appear in it.
            activity.setSupportActionBar(myToolbar);

            // The library builds the list itself; only the divider decoration is added here.
            RecyclerView view = super.onCreateRecyclerView(inflater, container, savedInstanceState);

            view.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            return view;
        }
    }

}
