/*
 * A dialog preference with its own row and dialog layouts, whose row shows the hour and minute
 * fields as a formatted time. Each bind reformats those fields through AlarmScheduler.formatTime.
 * The fields must hold the wanted time before the row is bound for the label to be current.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;

import io.realm.internal.SyncObjectServerFacade;

public class TimePreference extends DialogPreference {
    public TextView timeLabel;
    public int hour;
    public int minute;
    public boolean is24Hour;
    public TimePreference(Context context, AttributeSet attrs) {


        super(context, attrs);

        setLayoutResource(R.layout.preference_time);
        setDialogLayoutResource(R.layout.preference_timedialog);

    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        timeLabel = (TextView) view.findViewById(R.id.time_label);
        // Reads hour and minute at bind time only, so changing them later does not update the
        // label until the row is bound again.
        timeLabel.setText(AlarmScheduler.formatTime(SyncObjectServerFacade.getApplicationContext(), hour, minute));

    }

}
