package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.preference.Preference;

import c.r.l;

/**
 * Preference with two buttons whose labels come from leftText and rightText. The left button calls
 * b(false) and the right one calls b(true).
 */
public class ButtonsPreference extends Preference {

    public String leftText;
    public String rightText;

    public ButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // use the two-button layout for this preference
        R = com.norlatia.englishwithjenniferalarm.R.layout.preference_buttons;
        if (C) {
            C = false;
            q(J());
            p();
        }
    }
    @Override
    public void t(l holder) {
        super.t(holder);
        final Button buttonLeft  = (Button)holder.H(com.norlatia.englishwithjenniferalarm.R.id.left_settings_button);
        final Button buttonRight = (Button)holder.H(com.norlatia.englishwithjenniferalarm.R.id.right_settings_button);

        // Labels are applied on every bind, so a change to leftText or rightText shows only at the
        // next bind.
        buttonLeft.setText(leftText);
        buttonRight.setText(rightText);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ButtonsPreference.this.b(false);
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ButtonsPreference.this.b(true);
            }
        });

        buttonLeft.setEnabled(true);
        buttonRight.setEnabled(true);
    }
}
