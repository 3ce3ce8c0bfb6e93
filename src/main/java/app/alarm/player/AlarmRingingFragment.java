/*
 * Shows the ringing screen for one alarm. It parses the alarm id from the "alarm_id" string
 * argument, loads the alarm through AlarmDao and shows its time, today's date, a track label and
 * the title. The buttons forward taps to the host's Callbacks, which are set in onAttach and
 * cleared in onDetach. The pulsing animators are built in onCreateView, run from onResume and are
 * cancelled in onPause. The play/pause button is static so that setPlayPauseIcon can change it
 * without an instance.
 */
package app.alarm.player;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norlatia.englishwithjenniferalarm.R;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.util.AlarmScheduler;
import app.util.date.calendar.DateCalendar;

import java.text.DateFormat;
import java.util.UUID;

public class AlarmRingingFragment extends Fragment  {
    public ImageView snoozeButton;
    public ImageView dismissButton;
    public ObjectAnimator snoozeAnimator;
    public ObjectAnimator dismissAnimator;
    /**
     * Static and assigned only when the media controls are shown, so setPlayPauseIcon works only
     * after such a view has been created.
     */
    public static ImageView playPauseButton;
    public ImageView rewindButton;

    public Alarm alarm;
    public Callbacks callbacks;
    public final String tag = getClass().getSimpleName();

    /**
     * The context passed to onAttach must implement this, or the cast there throws ClassCastException.
     */
    public interface Callbacks {
        void onPlayPause();
        void onSnooze();
        void onRewind();
        void onDismiss();
        void onTranscripts();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callbacks; the cast throws otherwise.
        this.callbacks = (Callbacks) context;

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id arrives as a string argument and is parsed here, so it must be in standard UUID
        // text form.
        UUID alarmId = UUID.fromString(this.getArguments().getString("alarm_id"));
        // The alarm's row must exist: the fields below are read without a null check.
        this.alarm = AlarmDao.getInstance(this.requireContext()).getById(alarmId);

        View view = inflater.inflate(R.layout.fragment_alarm_ringing, container, false);

        TextView time = (TextView) view.findViewById(R.id.alarm_ringing_time);
        time.setText(AlarmScheduler.formatTime(requireContext(), this.alarm.hour, this.alarm.minute));

        TextView date = (TextView) view.findViewById(R.id.alarm_ringing_date);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        // The date shown is today's, taken when the view is created, not a date stored with the
        // alarm.
        String today = dateFormat.format(DateCalendar.now().toDate());
        date.setText(today);

        String audioTrack = "";
        // An empty category means a ringtone; otherwise the label joins both titles, e.g. category
        // "News" and audio "Morning" give "News: Morning".
        if (this.alarm.categoryTitle.equals("")) {
            audioTrack = "Ringtone";
        } else {
            audioTrack = this.alarm.categoryTitle + ": " + this.alarm.audioTitle;
        }

        TextView textAudioTrack = (TextView) view.findViewById(R.id.alarm_ringing_audio_track);
        textAudioTrack.setText(audioTrack);

        // getTitle() gives the fixed fallback text when the stored title is null.
        String title = this.alarm.getTitle();
        TextView textTitle = (TextView) view.findViewById(R.id.alarm_ringing_title);
        textTitle.setText(title);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.LinearLayoutSnoozeScreen);
        layout.setBackgroundResource(R.drawable.alarm_ringing_background);

        dismissButton = (ImageView) view.findViewById(R.id.alarm_ringing_dismiss);
        dismissButton.setOnClickListener(new DismissClickListener(this));
        snoozeButton = (ImageView) view.findViewById(R.id.alarm_ringing_snooze);
        snoozeButton.setOnClickListener(new SnoozeClickListener(this));

        try {
            // Rewind, play/pause and transcripts appear only for a non-empty category that does
            // not contain "Online"; otherwise they keep the layout's own visibility. Errors while
            // setting them up are logged, and the rest of the view still loads.
            if (!this.alarm.categoryTitle.contains("Online") && !this.alarm.categoryTitle.equals("")) {

                rewindButton = (ImageView) view.findViewById(R.id.rewind_button);
                rewindButton.setBackgroundResource(R.drawable.rewind_button_images);
                rewindButton.setOnClickListener(new RewindClickListener(this));
                rewindButton.setVisibility(View.VISIBLE);
                
                playPauseButton = (ImageView) view.findViewById(R.id.play_pause_button);
                // Starts on the pause image, since audio is playing when the screen opens.
                playPauseButton.setBackgroundResource(R.drawable.pause_button);
                playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
                playPauseButton.setVisibility(View.VISIBLE);
                
                ImageView transcriptsButton = (ImageView) view.findViewById(R.id.transcripts_button);
                transcriptsButton.setBackgroundResource(R.drawable.transcript_button_images);
                transcriptsButton.setOnClickListener(new TranscriptsClickListener(this));
                transcriptsButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.e(this.tag, "onCreateView: " + e.getMessage());
        }

        // Pulses from scale 0.9 to 1.1 and back every 1500 ms, forever. onResume starts it and
        // onPause cancels it.
        PropertyValuesHolder snoozeSizeX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1.1f, 0.9f);
        PropertyValuesHolder snoozeSizeY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1.1f, 0.9f);
        // Each animator scales its button from 0.9 to 1.1 and back over 1500 ms, repeating until
        // it is cancelled.
        snoozeAnimator = ObjectAnimator.ofPropertyValuesHolder(snoozeButton, snoozeSizeX, snoozeSizeY);
        snoozeAnimator.setDuration(1500);
        snoozeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        snoozeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        PropertyValuesHolder dismissSizeX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1.1f, 0.9f);
        PropertyValuesHolder dismissSizeY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1.1f, 0.9f);
        dismissAnimator = ObjectAnimator.ofPropertyValuesHolder(dismissButton, dismissSizeX, dismissSizeY);
        dismissAnimator.setDuration(1500);
        dismissAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        dismissAnimator.setRepeatCount(ValueAnimator.INFINITE);

        return view;
    }

    @Override public void onResume() {
        super.onResume();
        Log.d(this.tag, "Entered onResume! - AlarmRingingFragment");
        // The animators are started here, not in onCreateView, so they run only while the fragment
        // is resumed.
        snoozeAnimator.start();
        dismissAnimator.start();
    }

    /**
     * true shows the play image and false shows the pause image, so the icon shows the action the
     * next tap will take.
     */
    public static void setPlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setBackgroundResource(R.drawable.play_button);
        } else {
            playPauseButton.setBackgroundResource(R.drawable.pause_button);
        }
    }

    @Override public void onPause() {
        super.onPause();
        Log.d(this.tag, "Entered onPause! - AlarmRingingFragment");
        // Cancelling here stops the pulsing while the screen is paused; onResume starts it again.
        snoozeAnimator.cancel();
        dismissAnimator.cancel();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.d(this.tag, "Entered onDestroy! - AlarmRingingFragment");
    }

    @Override public void onDetach() {
        super.onDetach();
        // After this the click listeners find null callbacks, so taps must not arrive once the
        // fragment is detached.
        this.callbacks = null;
    }
}
