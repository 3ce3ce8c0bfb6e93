package app.alarm.player;

import android.view.View;

/**
 * Forwards the tap to the fragment's callbacks. Those are null after onDetach(), so a tap then throws.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final AlarmRingingFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.callbacks.onDismiss();
    }

    public DismissClickListener(AlarmRingingFragment alarmRingingFragment) {
        this.fragment = alarmRingingFragment;
    }
}
