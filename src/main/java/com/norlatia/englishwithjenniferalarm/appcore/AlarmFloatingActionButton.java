/*
 * A floating action button that reports its own visibility changes to the alarm list fragment set
 * as its listener. It records in that fragment whether the button is hidden, then asks the host
 * activity to rebuild its options menu.
 */
package com.norlatia.englishwithjenniferalarm.appcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.alarm.ui.AlarmListFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AlarmFloatingActionButton extends FloatingActionButton {
    public VisibilityListener visibilityListener;

    public AlarmFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only changes to this button itself count, not changes to its ancestor views, and nothing
        // happens until a listener is set.
        if (changedView == this && visibilityListener != null) {
            // The listener is cast to AlarmListFragment without a check, so it has to be one at
            // run time.
            AlarmListFragment fragment = (AlarmListFragment) visibilityListener;
            // INVISIBLE leaves fabHidden as it was; only GONE and VISIBLE change it.
            if (visibility == View.GONE)
                fragment.fabHidden = true;
            else if (visibility == View.VISIBLE)
                fragment.fabHidden = false;
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }
    public interface VisibilityListener {
    }
}
