package app.alarm.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.appcore.NotificationService;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingActivity;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmRingingService_API26;

import app.alarm.model.AlarmDao;
import app.alarm.core.notification.AlarmNotifications;
import app.storage.AlarmPreferences;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import timber.log.Timber;

/**
 * Starts ringing for one alarm: vibration, audio through AlarmRingtonePlayer, the ringing screen,
 * and the notification service when that is enabled.
 */
public final class AlarmRinger {
    public Queue<Intent> pendingIntents = new LinkedList<>();
    public AlarmRingtonePlayer player;
    public String audioFile;
    public Context context;
    public AlarmTimer timer;

    public AlarmRinger(Context context) {
        this.audioFile = "";
        this.context = context;
        this.player = new AlarmRingtonePlayer(context);
        this.timer = AlarmApplication.alarmTimer;
    }

    public final void launchRingingActivity(UUID notifyAlarmId) {
        Intent intent = new Intent(context, AlarmRingingActivity.class);
        // Start in a new task and keep the ringing screen out of the recent apps list
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // alarm_id travels as a Serializable UUID. alarm_audio_file carries player.songPrefix from
        // the last startRinging, and is "" before any ring.
        intent.putExtra("alarm_id", notifyAlarmId);
        intent.putExtra("alarm_audio_file", audioFile);
        context.startActivity(intent);
    }

    public void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        AlarmApplication.isActivityVisible = false;
        // A new ring starts a new ringing UX, which is neither completed nor dismissed yet.
        AlarmApplication.uxCompleted = false;
        AlarmApplication.dismissed = false;

        // The intent must carry extras with "alarm_id". startRinging later reads ringingAlarm
        // without a null check, so the id must match a stored alarm.
        UUID alarmId = (UUID) intent.getExtras().getSerializable("alarm_id");
        AlarmApplication.ringingAlarm = AlarmDao.getInstance(context).getById(alarmId);

        //-------- WAKE UP START---------//
        startRinging();
        launchRingingActivity(alarmId);

        AlarmNotifications notifications = AlarmNotifications.getInstance(context);
        // The notification is shown only when the preference is on, and it defaults to on. Shared
        // notification state is set before the service starts.
        if (AlarmPreferences.getPreferences(notifications.context)
                .getBoolean(notifications.context.getString(R.string.pref_enable_notifications_key), true)) {
            notifications.showing = true;
            notifications.alarmId = alarmId;
            notifications.triggerTime = 0L;
            notifications.snoozed = false;
            // The service class depends on the API level. Both get the same id, a 0 trigger time
            // and "alarm_running".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AlarmRingingService_API26.start(notifications.context, alarmId, 0L, "alarm_running");
            } else {
                NotificationService.start(notifications.context, alarmId, 0L, "alarm_running");
            }
        }
    }

    public void stopPlayback() {
        // Stop vibrating, then stop and reset the shared media player
        if (timer != null && timer.active) {
            timer.vibrator.cancel();
            timer.active = false;
        }
        MediaPlayer mediaPlayer = AlarmApplication.mediaPlayer;
        if (mediaPlayer == null) {
            Timber.w("Unable to stop; MediaPlayer is null");
        } else {
            if (mediaPlayer.isPlaying()) {
                AlarmApplication.mediaPlayer.stop();
            }
            // Reset runs even when nothing is playing, so the shared player goes back to idle and
            // can take a new data source.
            AlarmApplication.mediaPlayer.reset();
        }
    }

    /**
     * Stops the sound and the vibration of the ringing alarm.
     */
    public void silence() {
        stopPlayback();
    }

    /**
     * Rings the ringing alarm again, e.g. after silence() when the screen went off.
     */
    public void restartRinging() {
        startRinging();
    }

    /**
     * The ringing screen was left without dismissing or snoozing the alarm: bring it back, unless
     * the ringing UX has already been completed.
     */
    public void onAlarmUxDismissed(String audio) {
        if (AlarmApplication.uxCompleted || AlarmApplication.ringingAlarm == null) {
            return;
        }
        audioFile = audio;
        launchRingingActivity(AlarmApplication.ringingAlarm.getAlarmId());
    }

    /**
     * AlarmApplication.ringingAlarm must be set before this is called.
     */
    public void startRinging() {
        try {
            if (AlarmApplication.ringingAlarm.vibrate) {
                timer.vibrate();
            }
        }
        catch (Exception f) {
            f.printStackTrace();
            Timber.e("%s  e.getMessage(): %s", "ERROR: startAlarmRinging - .shouldVibrate()", f.getMessage());
        }


        String _audioFile = AlarmApplication.ringingAlarm.tone;

        // With a null tone, vibration may still run, but no audio plays and audioFile keeps its
        // previous value.
        if (_audioFile == null) return;

        player.messageText = AlarmApplication.ringingAlarm.voiceNote; // must set messageText before playback starts.

        // Set the player to 80% if the alarm stream volume is low.
        AudioManager mAudioManager = (AudioManager) AlarmApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        // If the volume cannot be read, the level stays 0 and the 0.8 player gain is applied.
        int currentVolumeLevel = 0;
        try {
            currentVolumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        }
        catch (Exception f) {
            f.printStackTrace();
            Timber.e("%s  e.getMessage(): %s", "error: While loop, waiting for TTS ot init.", f.getMessage());

        }

        if (currentVolumeLevel < 3) {
            AlarmApplication.mediaPlayer.setVolume(0.8f, 0.8f);
        }

        // A note counts only if it has a non-space character and is longer than one char. " a"
        // passes; "a" fails.
        if (!player.messageText.replace(" ", "").equals("") && player.messageText.length()>1) {
            player.playbackStarted=true; //let's use this flag to assess if we need to start the player, or speak tts to voice note
        }

        try {
            // After a failure the backup message goes to handleVoiceError, and audioFile is still
            // taken from songPrefix.
            playAudioFile(_audioFile);
        } catch (Exception f){
            f.printStackTrace();
            Timber.e(f, "Failed to play tone");
            player.handleVoiceError("Oh no! Your selected wake-up could not be played, due to an error. The backup will now be played for you. Enjoy!");
        }

        // Remember the source type which was played; it is passed on to the ringing activity.
        audioFile = player.songPrefix;
    }

    /**
     * Does nothing if the shared player is missing or already playing, so a second ring does not
     * restart the audio.
     */
    private void playAudioFile(String audioFile) {

        if (AlarmApplication.mediaPlayer == null || AlarmApplication.mediaPlayer.isPlaying()) {
            return;
        }

        AlarmApplication.mediaPlayer.reset();

        //Let's isolate the  backup file for later use
        String[] parts = audioFile.split("\\|");
        String primaryDescriptor = parts[0]; //the audioFile - see default examples in Alarm constructor
        String backupDescriptor = (parts.length == 2)? parts[1] : "";

        // A song source is tried first. The ringtone is used only if setSourceForSong returns
        // false.
        if (!player.setSourceForSong(primaryDescriptor, backupDescriptor)) {
            player.setSourceForRingtone(primaryDescriptor, backupDescriptor);
        }

        // Local sources start as soon as they are prepared, on the alarm stream. "online" sources
        // set neither.
        if (!player.songPrefix.equals("online")) {
            AlarmApplication.mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            AlarmApplication.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        }

        if (null != player.songSource) {

            // For etherie, unless the source is already a pt2 part, the pt2 asset is opened by
            // replacing "pt1". For sorcha, the same asset is opened again. An IOException is
            // logged and playback still goes ahead.
            if ((player.songPrefix.equals("etherie") && !player.songSource.contains("pt2")) || player.songPrefix.equals("sorcha")) {
                try {
                    if (player.songPrefix.equals("etherie")) {
                        //let's grab the second part
                        player.backupDescriptor = player.storageContext.getAssets().openFd(player.songSource.replace("pt1", "pt2"));
                    } else {
                        player.backupDescriptor = player.storageContext.getAssets().openFd(player.songSource);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Timber.e("%s  e.getMessage(): %s", "error: set track to play for Etherie or Sorcha", e.getMessage());
                }

                player.repeatCount = 0;
                if (player.playbackStarted) {
                    player.playTextToVoiceNoteAndWakeUp("OnCompletionListener");
                } else {
                    player.startPlayerAndHandleExceptions("OnCompletionListener"); //let's call the implementation specifying our caller;
                }
            } else if (player.songPrefix.equals("online")) {
                Timber.d("Preparing to stream: %s", player.songSource);
                if (player.playbackStarted) {
                    player.playTextToVoiceNoteAndWakeUp("Online");
                } else {
                    player.playOnlineSourceNoNote();
                }
            } else if (!player.playbackStarted) {
                player.startPlayerAndHandleExceptions("Looping");
            } else {
                player.playTextToVoiceNoteAndWakeUp("Looping");
            }

        } else if (player.playbackStarted==false) {
            player.startPlayerAndHandleExceptions("Looping"); //let's call the implementation specifying our caller;
        } else { //playbackStarted == true
            player.playTextToVoiceNoteAndWakeUp("Looping");
        }
    }

}
