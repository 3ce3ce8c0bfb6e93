/*
 * Shows a slider row that reads and sets the device alarm-stream volume instead of a stored
 * preference value. Each bind reads the slider's range and position from AudioManager and
 * registers this preference as the slider's listener. Every progress change, by touch or through
 * the settings activity's volume keys, is written straight to the alarm stream.
 */
package com.norlatia.englishwithjenniferalarm.globalsettings;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

public class VolumeSliderPreference extends Preference
        implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;
    public AudioManager audioManager;

    public VolumeSliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses a custom row layout, and onBindViewHolder() expects it to contain the volume_level SeekBar.
        setLayoutResource(com.norlatia.englishwithjenniferalarm.R.layout.preference_volumeslider);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Retrieve the current audio stream level
        audioManager =
                (AudioManager) getContext().getSystemService(
                        Context.AUDIO_SERVICE);
        // Example: a stream with maximum 7 at level 4 gives a slider running from 0 to 7, placed
        // at 4.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

        // Initialize the view for the preference
        seekBar =
                (SeekBar) holder.findViewById(com.norlatia.englishwithjenniferalarm.R.id.volume_level);

        // Set initial state
        seekBar.setMax(maxVolume);
        seekBar.setProgress(curVolume);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code, such as those from the volume keys,
        // also set the stream; FLAG_PLAY_SOUND plays a sound at the new level.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                progress, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
