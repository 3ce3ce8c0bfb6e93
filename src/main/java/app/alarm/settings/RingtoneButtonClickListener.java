/*
 * Opens the system ringtone picker from a RingtonePickerFragment, with the fragment's current
 * ringtoneUri preselected.
 */
package app.alarm.settings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

public final class RingtoneButtonClickListener implements View.OnClickListener {
    public final RingtonePickerFragment fragment;

    @Override
    public final void onClick(View view) {
        // The system picker answers to the fragment's onActivityResult under request code 1.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // TYPE_ALL lists ringtones, notification sounds and alarm sounds together.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        // ringtoneUri is read at click time, so the picker opens on whatever the fragment holds
        // then.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, fragment.ringtoneUri);
        fragment.startActivityForResult(intent, 1);
    }

    public RingtoneButtonClickListener(RingtonePickerFragment fragment) {
        this.fragment = fragment;
    }
}
