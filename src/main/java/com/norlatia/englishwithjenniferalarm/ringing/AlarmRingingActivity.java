/*
 * Shows a ringing alarm over the lock screen and routes the user's choices back to the alarm
 * service and the stored alarm. onCreate loads the alarm by the id in the launching intent, picks
 * a transcript from the song id that AlarmRingtonePlayer is playing, shows AlarmRingingFragment,
 * schedules an automatic stop after the configured ring duration and listens for the screen
 * turning off. The activity binds to AlarmHandlingService in onStart and unbinds in onStop.
 * Ringing itself is reached through static state: AlarmHandlingService.alarmController,
 * AlarmApplication.mediaPlayer and AlarmApplication.dismissed. Dismiss, snooze, playback,
 * transcript and settings callbacks from the hosted fragments end in these shared objects or in
 * stopAlarmRinging.
 */
package com.norlatia.englishwithjenniferalarm.ringing;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.alarm.player.AlarmRinger;
import app.alarm.player.AlarmRingingFragment;
import app.alarm.player.AlarmRingtonePlayer;
import app.alarm.player.SnoozeFragment;
import app.alarm.settings.AlarmSettingsFragment;
import app.storage.AlarmPreferences;
import app.storage.SettingsFinder;
import app.storage.WakeLockManager;
import app.util.AlarmScheduler;

import timber.log.Timber;

import java.util.Calendar;
import java.util.Objects;
import java.util.UUID;

/**
 * Implements the callbacks of the ringing, snooze and settings fragments. alarmService is set in
 * onServiceConnected and cleared in onServiceDisconnected; onStop unbinds but does not clear it,
 * so code that tests it for null sees the last connected service until a disconnect arrives.
 */
public class AlarmRingingActivity extends AppCompatActivity implements AlarmRingingFragment.Callbacks, SnoozeFragment.SnoozeListener, AlarmSettingsFragment.AlarmSettingsListener {

    public final String                 logTag          = getClass().getSimpleName();
    public Alarm                        alarm;
    public Fragment                     ringingFragment;
    public boolean                      isServiceBound  = false;
    /**
     * Posted to handler in onCreate to end ringing after the ring duration; removed in onDestroy,
     * onDismiss and onSnooze so it cannot fire later.
     */
    public Runnable                     stopRunnable;
    public Handler                      handler;
    public AlarmHandlingService         alarmService;
    /**
     * Playback position in milliseconds to resume from, taken 300 ms before the point where
     * playback was paused.
     */
    public int                          pausePosition   = 0;
    /**
     * Static, so the count is shared by every instance of this activity and survives between
     * alarms; onPause uses it to decide when to report the alarm screen as dismissed.
     */
    public static int                   onPauseCount    = 0;
    /**
     * Static title for the transcript dialog, set in onCreate from the current song id.
     */
    public static String                transcriptTitle = "";
    /**
     * True for every reading_ song id in onCreate; it makes onTranscripts show clickable web links
     * and makes onPause pause the media player instead of reporting a dismissed alarm screen.
     */
    public boolean                      hasLinkedTranscript = false;
    public int transcriptResId = R.string.transcript_erroroccurred;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From API 27 the activity methods show it over the lock screen and wake the display;
        // older releases get the same effect from window flags.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON          |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED        |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON          |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // From API 26 the keyguard is asked to dismiss itself; the null callback means the result
        // is not observed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            Objects.requireNonNull(keyguardManager).requestDismissKeyguard(this, null);
        }

        // Later lines call methods on alarm, so the intent must carry the id of a stored alarm.
        UUID alarmId  = (UUID)   getIntent().getSerializableExtra("alarm_id");
        alarm         = AlarmDao.getInstance(this).getById(alarmId);
        String audio  = getIntent().getStringExtra("alarm_audio_file");
        // A switch on a String throws NullPointerException for a null value, so
        // AlarmRingtonePlayer.currentSongId must be set before this activity is created.
        String songId = AlarmRingtonePlayer.currentSongId;
        switch (songId){
            case "ome_in_one_ear" :
                transcriptResId = R.string.transcript_inoneear;
                transcriptTitle = "In One Ear and Out the Other";
                break;
            case "ome_proverbs" :
                transcriptResId = R.string.transcript_proverbs;
                transcriptTitle = "Proverbs";
                break;
            case "ome_to_point" :
                transcriptResId = R.string.transcript_tothepoint;
                transcriptTitle = "To the Point";
                break;
            case "ome_ing_ed_adjectives" :
                transcriptResId = R.string.transcript_adjing;
                transcriptTitle = "Adjectives with -ing and -ed";
                break;

            case "ome_articles_country_names" :
                transcriptResId = R.string.transcript_countryarticles;
                transcriptTitle = "Articles with Names of Countries";
                break;
            case "reading_power_of_pen" :
                transcriptResId = R.string.transcript_peninhand;
                transcriptTitle = "The Power of a Pen in Hand";
                hasLinkedTranscript = true;
                break;
            case "reading_lead_nation"  :
                transcriptResId = R.string.transcript_leadnation;
                transcriptTitle = "Who Can Lead a Nation?";
                hasLinkedTranscript = true;
                break;
            case "pronunciation_intonation_rise" :
                transcriptResId = R.string.transcript_risingntonation;
                transcriptTitle = "Rising and Falling Intonation";
                break;
            case "pronunciation_stress_and_rhythm" :
                transcriptResId = R.string.transcript_stressrhythm;
                transcriptTitle = "Stress and Rhythm";
                break;

            case "reading_new_day" :
                transcriptResId = R.string.transcript_newday;
                transcriptTitle = "A New Day";
                hasLinkedTranscript = true;
                break;
            case "reading_much_to_do" :
                transcriptResId = R.string.transcript_muchtodo;
                transcriptTitle = "There Is Much to Do";
                hasLinkedTranscript = true;
                break;
            case "reading_world_looking" :
                transcriptResId = R.string.transcript_worldlooking;
                transcriptTitle = "When the World Is Looking at You";
                hasLinkedTranscript = true;
                break;

            case "reading_oral_about_education" :
                transcriptResId = R.string.transcript_abouteducation;
                transcriptTitle = "The Question about Education";
                hasLinkedTranscript = true;
                break;
                
            case "reading_oral_change" :
                transcriptResId = R.string.transcript_change;
                transcriptTitle = "Change";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_different_interests" :
                transcriptResId = R.string.transcript_diiferentinterests;
                transcriptTitle = "Different Interests";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_drive" :
                transcriptResId = R.string.transcript_foradrive;
                transcriptTitle = "Going for a Drive";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_order" :
                transcriptResId = R.string.transcript_order;
                transcriptTitle = "Order, Order";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_walk_the_talk" :
                transcriptResId = R.string.transcript_walktalk;
                transcriptTitle = "Walk the Talk";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_experiencing_life" :
                transcriptResId = R.string.transcript_experiencelife;
                transcriptTitle = "Experiencing Life";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_numbers" :
                transcriptResId = R.string.transcript_numbers;
                transcriptTitle = "Numbers";
                hasLinkedTranscript = true;
                break;
            case "reading_oral_write_letter" :
                transcriptResId = R.string.transcript_writeletter;
                transcriptTitle = "I’ll Sit and Write a Letter";
                hasLinkedTranscript = true;
                break;
            case "reading_all_have_place" :
                transcriptResId = R.string.transcript_haveplace;
                transcriptTitle = "All People Have a Place";
                hasLinkedTranscript = true;
                break;
            case "study_session_suggest" :
                transcriptResId = R.string.transcript_suggest;
                transcriptTitle = "Common Mistakes With “Suggest”";
                break;

            case "study_session_recommend" :
                transcriptResId = R.string.transcript_recommended;
                transcriptTitle = "Common Mistakes With the Verb “Recommended”";
                break;
            case "grammar_embedded" :
                transcriptResId = R.string.transcript_embeddedquestions;
                transcriptTitle = "Embedded Questions";
                break;
            case "conversation_con1" :
                transcriptResId = R.string.transcript_phonetalk;
                transcriptTitle = "Phone Talk";
                break;
            case "vocabulary_antonyms_and_kindness" :
                transcriptResId = R.string.transcript_antonymskindess;
                transcriptTitle = "Antonyms and Kindness";
                break;
            case "vocabulary_idioms_about_success" :
                transcriptResId = R.string.transcript_idiomssuccess;
                transcriptTitle = "Idioms about Success";
                break;
            case "pronunciation_linking" :
                transcriptResId = R.string.transcript_linkingpractice;
                transcriptTitle = "Linking Practice";
                break;
            // Unknown song ids fall back to the error transcript and use the alarm's own audio
            // title for the dialog.
            default :
                transcriptResId = R.string.transcript_erroroccurred;
                transcriptTitle = alarm.audioTitle;
                break;
        }

        Log.d(logTag, "Creating activity!");
        // These four flags are added on every API level, so on API 27 and later they apply
        // alongside setShowWhenLocked and setTurnScreenOn.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_fragment);

        // The fragment receives the alarm id as a string plus the audio file passed in the
        // launching intent.
        String alarmIdString = alarm.getAlarmId().toString();
        Fragment newFragment = new AlarmRingingFragment();
        Bundle args = new Bundle(1);
        args.putString("alarm_id", alarmIdString);
        args.putString("alarm_audio_file", audio);
        newFragment.setArguments(args);
        ringingFragment = newFragment;
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = ringingFragment;
        // The tag "ringing_fragment" is how manageRingingFragment and onBackPressed tell that the
        // ringing screen is still shown; onSnooze later replaces it, so those lookups then return
        // null.
        fm.beginTransaction().replace(R.id.fragment_container, f, "ringing_fragment").commit();

        // new Handler() binds to the looper of the calling thread, here the main thread, so
        // stopAlarmRinging runs on the UI thread.
        stopRunnable = this::stopAlarmRinging;
        handler       = new Handler();

        // The ring duration is stored as a string of milliseconds; the default 7,200,000 ms is two
        // hours. An unparsable value keeps that default, and zero or a negative value posts
        // nothing, so ringing then never stops by itself. For example "600000" ends ringing after
        // ten minutes.
        String duration     = AlarmPreferences.getPreferences(AlarmApplication.appContext).getString("KEY_RING_DURATION", "7200000");
        int    durationInt  = 7200000;
        try {
            durationInt = Integer.parseInt(duration);
        } catch(NumberFormatException e) {
            Timber.e(e);
        }
        if (durationInt > 0) handler.postDelayed(stopRunnable, durationInt);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Shared end point for the timeout, dismiss, snooze completion, back press and settings save
     * or delete. Without a bound service it ends the alarm screen and releases the full wake lock
     * directly; with one it ends the alarm screen and stops the service. Either way the activity
     * finishes afterwards.
     */
    public final void stopAlarmRinging(){
        if (alarmService == null) {
            Log.d("AlarmHandlingService", "Stop alarm - stopAlarmRinging()");
            AlarmHandlingService.finishAlarmUx();
            WakeLockManager.getInstance(AlarmHandlingService.appContext).releaseFullWakeLock();
        } else {
            AlarmHandlingService.finishAlarmUx();
            alarmService.stopSelf();
        }
        finish();
    }

    /**
     * Does nothing unless the service is bound; silencing goes through the static controller,
     * which may not exist yet.
     */
    public final void silenceAlarm() {
        if (alarmService != null) {
            Timber.d("Alarm silenced!");
            AlarmRinger alarmController = AlarmHandlingService.alarmController;
            if (alarmController != null) {
                alarmController.silence();
            }
        }
    }

    /**
     * Turning the screen off, for example with the power button, does not end the alarm;
     * manageRingingFragment silences it and starts it again.
     */
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                manageRingingFragment();
            }
        }
    };

    /**
     * While the ringing fragment is shown and the service is bound, a screen-off silences the
     * alarm, takes the full wake lock again and restarts ringing, creating the shared controller
     * first if none exists. After a snooze the ringing fragment is gone, so only the wake lock
     * step runs.
     */
    private void manageRingingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ringing_fragment");
        boolean isRingingFragmentDisplayed = fragment != null;
        if (isRingingFragmentDisplayed) silenceAlarm();
        WakeLockManager wlm = WakeLockManager.getInstance(getApplicationContext());
        wlm.releaseFullWakeLock();
        // The lock is acquired again only when releasing it left it unheld, which keeps the device
        // awake for the restarted ringing.
        if (!wlm.fullWakeLock.isHeld()) {
            wlm.fullWakeLock.acquire();
            Log.d("WUHeroes:SharedWakeLock", "Acquired Full WAKE_LOCK");
        }
        fragment = getSupportFragmentManager().findFragmentByTag("ringing_fragment");
        boolean isRingerFragmentDisplayed = fragment != null;
        if (isRingerFragmentDisplayed && alarmService != null) {
            Timber.d("Alarm restarted!");
            if (AlarmHandlingService.alarmController == null) {
                AlarmHandlingService.alarmController = new AlarmRinger(alarmService);
            }
            AlarmHandlingService.alarmController.restartRinging();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if it is not running. isServiceBound is set at once,
        // but alarmService stays null until onServiceConnected arrives, so early callbacks must
        // tolerate a null service.
        Intent intent = new Intent(this, AlarmHandlingService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isServiceBound = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For linked transcripts a pause only pauses the media player and stores the resume
        // position. Otherwise the controller is told the alarm screen was dismissed, unless
        // onDismiss already set the dismissed flag. Starting from 0 the first twelve pauses
        // report; the thirteenth resets the counter, which the increment then makes 1, so
        // afterwards one pause in every twelve skips the report. The counter also rises on the
        // linked-transcript path.
        if (hasLinkedTranscript) {
            if (AlarmApplication.mediaPlayer != null) {
                try {
                    if (AlarmApplication.mediaPlayer.isPlaying()) {
                        // Resuming 300 ms early repeats a little audio; a pause at 10,000 ms
                        // resumes at 9,700 ms.
                        pausePosition = AlarmApplication.mediaPlayer.getCurrentPosition() - 300;
                        AlarmApplication.mediaPlayer.pause();
                        AlarmRingingFragment.setPlayPauseIcon(true);
                    }
                } catch (IllegalStateException e) {}
            }
        } else if (onPauseCount < 12) {
            if (alarmService != null) {
                Timber.d("Alarm UX dismissed!");
                if (AlarmHandlingService.alarmController == null) {
                    AlarmHandlingService.alarmController = new AlarmRinger(alarmService);
                }
                AlarmRinger alarmController = AlarmHandlingService.alarmController;
                // onDismiss sets this flag before it stops ringing, so the pause that follows
                // finishing does not report a dismissal again.
                if (!AlarmApplication.dismissed) {
                    alarmController.onAlarmUxDismissed(alarmController.audioFile);
                }
            }
        } else onPauseCount = 0;
        onPauseCount++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds only once per bind because the flag is cleared here and in
        // onServiceDisconnected.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Silencing happens on every destroy, whatever path finished the activity.
        silenceAlarm();
        // Whatever finished the screen, its automatic stop must not run later on a newer alarm.
        handler.removeCallbacks(stopRunnable);
        unregisterReceiver(screenOffReceiver);
    }

    @Override
    public void onBackPressed() {
        // With the settings fragment open, back asks the settings fragment to confirm exit when a
        // fragment is found again under the same tag, and otherwise passes to the default
        // dispatcher. Without settings, back stops ringing only when the ringing fragment is gone,
        // as after a snooze; while it is shown, back is ignored.
        Fragment fragment = (AlarmSettingsFragment) getSupportFragmentManager().findFragmentByTag("settings_fragment");
        boolean isSettingsOpen = fragment != null;
        if (isSettingsOpen) {
            fragment = (AlarmSettingsFragment) getSupportFragmentManager().findFragmentByTag("settings_fragment");
            boolean isCodeDialogOpen = fragment != null;
            if (isCodeDialogOpen) {
                SettingsFinder.findSettingsFragment(getSupportFragmentManager()).confirmExit();
            } else getOnBackPressedDispatcher().onBackPressed();
        } else {
            fragment = getSupportFragmentManager().findFragmentByTag("ringing_fragment");
            boolean isRingingFragmentOpen = fragment != null;
            if (!isRingingFragmentOpen) stopAlarmRinging();
        }
    }

    @Override
    public void onSnoozeFinished() {
        stopAlarmRinging();
    }

    @Override
    public void onPlayPause() {
        try {
            if (AlarmApplication.mediaPlayer.getCurrentPosition() > 0) {
                boolean locked;
                if (AlarmApplication.mediaPlayer.isPlaying()) {
                    pausePosition = AlarmApplication.mediaPlayer.getCurrentPosition() - 300;
                    AlarmApplication.mediaPlayer.pause();
                    locked = true;
                } else {
                    AlarmApplication.mediaPlayer.seekTo(pausePosition);
                    AlarmApplication.mediaPlayer.start();
                    locked = false;
                }
                AlarmRingingFragment.setPlayPauseIcon(locked);
            }
        } catch (IllegalStateException e) {}
    }

    @Override
    public void onRewind() {
        try {
            if (AlarmApplication.mediaPlayer.isPlaying()) {
                MediaPlayer player = AlarmApplication.mediaPlayer;
                player.seekTo(player.getCurrentPosition() - 5000);
            }
        } catch (IllegalStateException e) {}
    }

    @Override
    public void onDismiss() {
        AlarmApplication.dismissed = true;
        silenceAlarm();
        AlarmRinger alarmController = AlarmHandlingService.alarmController;
        if (alarmController != null) {
            AlarmRingtonePlayer alarmRingtonePlayer = alarmController.player;
            if (alarmRingtonePlayer != null) {
                TextToSpeech tts = alarmRingtonePlayer.tts;
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
            }
        }
        Context context = AlarmApplication.appContext;
        boolean hasChanges;
        // One-time alarms are switched off, repeating ones are scheduled again
        if (alarm.isNonRepeating()) {
            alarm.enabled = false;
            hasChanges = true;
        } else {
            AlarmScheduler.scheduleAlarm(context, alarm);
            hasChanges = false;
        }
        if (alarm.snoozed) {
            alarm.snoozed = false;
            hasChanges = true;
        }
        // A repeating alarm that was not snoozed has no changes, so nothing is written for it.
        if (hasChanges) AlarmDao.getInstance(context).update(alarm);
        handler.removeCallbacks(stopRunnable);
        stopAlarmRinging();
        // reminderCount is reset only when the controller still holds a player.
        if (AlarmHandlingService.alarmController.player != null) AlarmRingtonePlayer.reminderCount = 0;
    }

    @Override
    public void onSnooze() {
        silenceAlarm();
        AlarmRinger alarmController = AlarmHandlingService.alarmController;
        if (alarmController != null) {
            AlarmRingtonePlayer alarmRingtonePlayer = alarmController.player;
            if (alarmRingtonePlayer != null) {
                TextToSpeech tts = alarmRingtonePlayer.tts;
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
            }
        }
        handler.removeCallbacks(stopRunnable);
        Objects.requireNonNull(alarm);
        Context context = AlarmApplication.appContext;
        // Stored as a string of milliseconds with a default of 300,000 ms, five minutes; an
        // unparsable value keeps that default, so "600000" snoozes for ten minutes.
        String snoozeDuration = AlarmPreferences.getPreferences(context).getString("KEY_SNOOZE_DURATION", "300000");
        int snoozeMillis = 300000;
        try {
            snoozeMillis = Integer.parseInt(snoozeDuration);
        } catch (NumberFormatException e) {
            Timber.e(e);
        }
        // The same pending intent is used as the alarm operation and as the AlarmClockInfo show
        // intent.
        PendingIntent pendingIntent = AlarmScheduler.getAlarmPendingIntent(context, alarm);
        Calendar calendar = Calendar.getInstance();
        // The current wall-clock time plus the snooze length gives the trigger time handed to
        // AlarmManager.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + snoozeMillis);
        long snoozeTime = calendar.getTimeInMillis();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(snoozeTime, pendingIntent), pendingIntent);
        Calendar snoozeCalendar = Calendar.getInstance();
        snoozeCalendar.setTimeInMillis(snoozeTime);
        // The snooze time goes into the snoozed fields, and the alarm keeps its own time. For
        // example, 07:00:00 plus 300,000 ms is stored as snoozed 07:05:00 with snoozed and enabled set.
        alarm.snoozedHour = snoozeCalendar.get(Calendar.HOUR_OF_DAY);
        alarm.snoozedMinute = snoozeCalendar.get(Calendar.MINUTE);
        alarm.snoozedSeconds = snoozeCalendar.get(Calendar.SECOND);
        alarm.snoozed = true;
        alarm.enabled = true;
        AlarmDao.getInstance(context).update(alarm);
        // Replacing the ringing fragment means later lookups of "ringing_fragment" return null,
        // which changes how back presses and screen-off are handled.
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = new SnoozeFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.fragment_container, f, "snooze_fragment");
        ft.commit();
    }

    @Override
    public void onTranscripts() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlarmRingingActivity.this);
        CharSequence title = transcriptTitle;
        builder.setTitle(title);
        DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        };
        // The OK button only closes the dialog.
        builder.setPositiveButton("OK", positiveButtonClick);
        if (hasLinkedTranscript) {
            final SpannableString transcript = new SpannableString(AlarmApplication.appContext.getString(transcriptResId));
            TextView textView = new TextView(this);
            textView.setText(transcript);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(0x14, 0x14, 10, 5);
            textView.setLinksClickable(true);
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            textView.setLinkTextColor(Color.BLUE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(transcript, Linkify.WEB_URLS);
            builder.setView(textView);
        } else builder.setMessage(transcriptResId);
        AlertDialog transcriptAlert = builder.create();
        transcriptAlert.show();
    }

    @Override
    public void onSaveComplete() {
        stopAlarmRinging();
    }

    @Override
    public void onDeleteComplete() {
        stopAlarmRinging();
    }

    /**
     * A binder that is not an AlarmHandlingService.LocalBinder throws in the cast; the error is
     * logged and alarmService keeps its previous value.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                AlarmHandlingService.LocalBinder binder = (AlarmHandlingService.LocalBinder) service;
                alarmService = binder.getService();
            } catch (Exception e) {
                Log.e(logTag, "onServiceConnected: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection clears both fields so onStop does not try to unbind a service that
            // is gone.
            Log.e(logTag, "onServiceDisconnected -- ");
            alarmService   = null;
            isServiceBound = false;
        }
    };
}
