/*
 * Customizes the title editing dialog. The field is single-line, limited to 52 characters and
 * opens with its cursor at the end. Focusing the field brings up the soft keyboard.
 */
package app.alarm.settings;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.norlatia.englishwithjenniferalarm.R;

/**
 * Editing of alarm title with editable dialog
 */
public class TitleEditFragment extends EditTextPreferenceDialogFragmentCompat implements View.OnFocusChangeListener {
    public EditText titleEdit;

    @Override
    public void onBindDialogView(final View view) {
        super.onBindDialogView(view);

        titleEdit = (EditText) view.findViewById(android.R.id.edit);
        titleEdit.setSingleLine();
        // The cursor is placed after the existing title, so typing appends to it.
        titleEdit.setSelection(titleEdit.getText().length());
        titleEdit.setOnFocusChangeListener(this);
        titleEdit.setTextColor(requireContext().getResources().getColor(R.color.black));
        titleEdit.setHint(R.string.pref_title_description_hint);
        // LengthFilter truncates input beyond 52 characters, pasted text included.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(52)});
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Posted with a 100 ms delay instead of running inside the focus callback;
            // SHOW_IMPLICIT requests the keyboard without forcing it.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

}
