/*
 * Shows a row with two buttons and reports each tap through the standard change-listener path. A
 * listener set on this preference therefore receives false or true as the new value, depending on
 * which button was tapped.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

/**
 * Preference with two buttons whose labels come from leftText and rightText. The left button calls
 * callChangeListener(false) and the right one calls callChangeListener(true).
 */
public class ButtonsPreference extends Preference {

    /**
     * Read at each bind, so setting these later shows on screen only after the row is bound again.
     */
    public String leftText;
    public String rightText;

    public ButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // use the two-button layout for this preference
        setLayoutResource(com.norlatia.englishwithjenniferalarm.R.layout.preference_buttons);
        // With the row itself unselectable, taps only have an effect through the two buttons.
        setSelectable(false);
    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Both IDs must exist in the layout, or setText below throws on null.
        final Button buttonLeft  = (Button)holder.findViewById(com.norlatia.englishwithjenniferalarm.R.id.left_settings_button);
        final Button buttonRight = (Button)holder.findViewById(com.norlatia.englishwithjenniferalarm.R.id.right_settings_button);

        buttonLeft.setText(leftText);
        buttonRight.setText(rightText);
        // Listeners are attached again at each bind because the row's views may be reused. The
        // return value of callChangeListener is ignored, so nothing is persisted here.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ButtonsPreference.this.callChangeListener(false);
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ButtonsPreference.this.callChangeListener(true);
            }
        });

        buttonLeft.setEnabled(true);
        buttonRight.setEnabled(true);
    }
}
