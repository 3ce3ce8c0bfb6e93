/*
 * Preference dialog for the text-to-voice note, reusing the stock edit text field. When the view
 * is bound, it clears notes with fewer than two non-space characters and moves the cursor to the
 * end. It also sets the text colour and hint and caps the input length. It registers itself as the
 * field's focus listener, so gaining focus raises the soft keyboard.
 */
package app.alarm.settings;

import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

/**
 * A dialog for editing text to voice preferences
 */
public class TextToVoicePreferenceDialog extends EditTextPreferenceDialogFragmentCompat implements View.OnFocusChangeListener {
    public EditText noteEditText;

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        noteEditText = (EditText) view.findViewById(android.R.id.edit);

        String noteText = noteEditText.getText().toString();

        // Spaces are stripped before measuring, so a note such as " a " counts as one character
        // and is cleared.
        if (noteText.replace(" ", "") == ""
                || noteText.replace(" ", "").length() < 2) {
            noteEditText.setText("");
        }

        noteEditText.setSelection(noteEditText.getText().length());
        noteEditText.setOnFocusChangeListener(this);
        noteEditText.setTextColor(requireContext().getResources().getColor(R.color.black));
        noteEditText.setHint(R.string.pref_text_to_voice_note_hint);

        InputFilter[] filterArray = new InputFilter[1];
        // The filter array replaces any filters already on the field and stops input beyond 240
        // characters.
        filterArray[0] = new InputFilter.LengthFilter(240);
        noteEditText.setFilters(filterArray);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Show the keyboard shortly after the field gains focus
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The input method service comes from the application-wide instance rather
                    // than from the view. Any exception from showing the keyboard is only logged.
                    InputMethodManager mgr = (InputMethodManager) AlarmApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    try {
                        mgr.showSoftInput(noteEditText, 1);
                    } catch (Exception e) {
                        Log.e("TextToVoicePreferenceD.", "run: " + e.getMessage());
                    }
                }
            },100);
        }
    }
}
