/*
 * A switch preference that records whether the user has moved it away from the value it started
 * with.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

public class VibratePreference extends SwitchPreferenceCompat {
    /**
     * Never assigned in this class, so it stays false until set from outside.
     */
    public boolean originalVibrate;
    public boolean vibrateChanged;

    public VibratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Compares against originalVibrate, not the previous toggle, so switching back to
                // the starting value clears vibrateChanged. Returning true keeps the new state.
                vibrateChanged = originalVibrate != (boolean)newValue;
                return true;
            }
        });

    }
}
