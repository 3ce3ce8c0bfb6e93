/*
 * Plain preference that adds nothing beyond passing its context and attributes to Preference.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class MimicsPreference extends Preference {
    public MimicsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
