/*
 * Dialog for a TimePreference. On bind, it sets the TimePicker's 12- or 24-hour mode from the
 * device setting and loads the preference's stored hour and minute. When closed with a positive
 * result, it copies the picked time back into the preference and refreshes the preference's label
 * with the formatted time.
 */
package app.alarm.settings;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.settings.TimePreference;

import app.util.AlarmScheduler;

import io.realm.internal.SyncObjectServerFacade;

/**
 * Handles user-selected time in the dialog fragment.
 */
public class TimePreferenceDialog extends PreferenceDialogFragmentCompat {
    public TimePicker timePicker;

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        TimePreference timePreference = (TimePreference) getPreference();

        timePicker = (TimePicker) view.findViewById(R.id.pref_time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(requireContext()));

        timePicker.setHour(timePreference.hour);
        timePicker.setMinute(timePreference.minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling or dismissing leaves the preference's hour, minute and label unchanged.
        if (!positiveResult) {
            return;
        }

        int currentHour, currentMinute;

        // The picker reports the hour in the 0–23 range whatever its display mode, so 7:30 PM
        // gives hour 19 and minute 30.
        currentHour = timePicker.getHour();
        currentMinute = timePicker.getMinute();

        TimePreference timePreference = (TimePreference) getPreference();
        timePreference.hour = currentHour;
        timePreference.minute = currentMinute;
        timePreference.is24Hour = true;
        timePreference.timeLabel.setText(AlarmScheduler.formatTime(SyncObjectServerFacade.getApplicationContext(), timePreference.hour, timePreference.minute));
    }
}
