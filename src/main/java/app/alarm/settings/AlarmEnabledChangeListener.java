/*
 * Handles a change of the buttons preference in AlarmSettingsFragment. A true value saves the
 * alarm through saveAlarm. False deletes the alarm and reports onDeleteComplete. The new value is
 * accepted in both cases.
 */
package app.alarm.settings;

import androidx.preference.Preference;

public class AlarmEnabledChangeListener implements Preference.OnPreferenceChangeListener {

    public final AlarmSettingsFragment fragment;

    public AlarmEnabledChangeListener(AlarmSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast throws if newValue is not a Boolean, so the preference must send a boolean.
        boolean b = (boolean) newValue;

        if ((b)) {
            AlarmSettingsFragment.saveAlarm(fragment);
        }
        else {
            fragment.alarm.delete();

            fragment.listener.onDeleteComplete();
        }

        // Returning true accepts the new value.
        return true;
    }
}
