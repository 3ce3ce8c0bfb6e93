package app.alarm.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.AlarmPreferences;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

/**
 * Shows the snooze duration label and calls onSnoozeFinished on the host one second after onResume.
 */
public class SnoozeFragment extends Fragment {
    public Runnable tickRunnable;
    public Handler handler;
    public SnoozeListener listener;

    public interface SnoozeListener {
        void onSnoozeFinished();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SnoozeListener, or this cast throws ClassCastException.
        this.listener = (SnoozeListener) context;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snooze, container, false);

        // Display snooze duration.
        TextView durationView = (TextView) view.findViewById(R.id.alarm_snoozed_duration);
        SharedPreferences alarmPrefs = AlarmPreferences.getPreferences(AlarmApplication.appContext);
        // Falls back to the default label resource when no display value is stored.
        String snoozeDuration = alarmPrefs.getString(this.getString(R.string.pref_snooze_duration_display_key), this.getString(R.string.pref_default_snooze_duration_label));
        durationView.setText(snoozeDuration);

        this.tickRunnable = new Runnable() {
            @Override public void run() {
                SnoozeFragment.this.listener.onSnoozeFinished();
            }
        };
        // The no-argument Handler binds to the creating thread's Looper and needs one to exist.
        this.handler = new Handler();

        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // One-shot delay of 1000 ms, posted again on each onResume.
        this.handler.postDelayed(this.tickRunnable, 1000);
    }

    @Override public void onPause() {
        // Removing the pending run keeps onSnoozeFinished from firing after onPause, and after onDetach has
        // nulled the listener.
        this.handler.removeCallbacks(this.tickRunnable);
        super.onPause();
    }

    @Override public void onDetach() {
        super.onDetach();
        this.listener = null;
    }
}
