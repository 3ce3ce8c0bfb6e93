package app.storage;

import androidx.fragment.app.FragmentManager;

import app.alarm.settings.AlarmSettingsFragment;

/**
 * Looks up the settings fragment by its tag
 */
public final class SettingsFinder {
    /**
     * If the tag belongs to another fragment type, the cast throws.
     */
    public static AlarmSettingsFragment findSettingsFragment(FragmentManager fragmentManager) {
        return (AlarmSettingsFragment) fragmentManager.findFragmentByTag("settings_fragment");
    }
}
