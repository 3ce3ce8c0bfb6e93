/*
 * Forwards a click to the fragment's mListener, which is read at click time and must be set by
 * then.
 */
package app.alarm.settings;

import android.view.View;

public final class RandomAllClickListener implements View.OnClickListener {
    public final SongPickerFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.mListener.onRandomAllSelected();
    }

    public RandomAllClickListener(SongPickerFragment fragment) {
        this.fragment = fragment;
    }
}
