package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import io.realm.internal.SyncObjectServerFacade;

public class NamePreference extends EditTextPreference {

    public boolean changed = false;

    public NamePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // update the summary whenever a different name is entered
    setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // The listener is set again on every bind and always returns true, so every entered
            // value is accepted. changed and the summary are updated only when getText() is null or
            // differs from the new name.
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newName = (String)newValue;
                if ((getText() == null) || (getText().compareTo(newName) != 0)) {
                    changed = true;
                    updateSummary(newName);
                }
                return true;
            }
        });
    }

    /**
     * A null or empty name shows the hint string in square brackets, for example "[hint]".
     */
    public final void updateSummary(String newName) {
        String summary;
        if ((newName != null) && !newName.isEmpty()) {
            summary = newName;
        } else {
            String placeholder = "[" + SyncObjectServerFacade.getApplicationContext().getResources().getString(com.norlatia.englishwithjenniferalarm.R.string.pref_title_description_hint) + "]";
            summary = placeholder;
        }
        setSummary(summary);
    }
}
