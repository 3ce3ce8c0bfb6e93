package app.storage;

import c.m.c.c0;

import app.alarm.settings.AlarmSettingsFragment;

/**
 * Looks up the settings fragment by its tag
 */
public final class SettingsFinder {
    /**
     * If the tag belongs to another fragment type, the cast throws.
     */
    public static AlarmSettingsFragment findSettingsFragment(c0 fragmentManager) {
        return (AlarmSettingsFragment) fragmentManager.I("settings_fragment");
    }
}
