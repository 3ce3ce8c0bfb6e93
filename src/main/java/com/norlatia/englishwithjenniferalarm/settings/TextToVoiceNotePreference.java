/*
 * An editable text preference that notes when the user changes the text and keeps its summary in
 * step with the new value. When the text is too short, the summary shows a bracketed hint instead.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.norlatia.englishwithjenniferalarm.R;

import io.realm.internal.SyncObjectServerFacade;

public class TextToVoiceNotePreference extends EditTextPreference {
    public boolean textChanged;

    public TextToVoiceNotePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Installed again on every bind. Returning true lets the new text be stored.
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = (String)newValue;
                String oldval=getText();
                // A null stored text counts as a change, so the first entry always sets
                // textChanged.
                if (oldval == null || oldval.compareTo(stringValue) != 0 ){//text hass been uopdated
                    textChanged = true;

                    updateSummary(stringValue);
                }
                return true;
            }
        });

    }
    public final void updateSummary(String value){
        // Text with fewer than two characters once spaces are removed, such as " a ", counts as
        // empty and shows the hint.
        if (value.replace(" ","") == "" || value.replace(" ","").length()<2) {
            value = "";
        }
        if (value.isEmpty()) {
            setSummary("["+SyncObjectServerFacade.getApplicationContext().getResources().getString(R.string.pref_text_to_voice_note_hint)+"]");
        }else
            setSummary(value);
    }
}
