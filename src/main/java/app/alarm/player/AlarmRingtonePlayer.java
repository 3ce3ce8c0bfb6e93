/*
 * Loads alarm audio into the single MediaPlayer held in AlarmApplication.mediaPlayer, speaks
 * reminders, intros and error notices through the tts engine, and falls back to a looping bundled
 * track when a source cannot be played. getSong picks a song from Realm and setSourceForSong makes
 * it the source, or setSourceForRingtone sets a Uri. The speaking methods tag their last utterance
 * with an id, and utteranceListener.onDone turns that id into the next step: "Exception" plays the
 * backup, "Online" streams songSource, and any other id becomes the mode for
 * startPlayerAndHandleExceptions. Load and start failures are reported through handleVoiceError,
 * which speaks a notice tagged "Exception" so the backup follows it. The public tts field must be
 * assigned before any speaking method runs, and speechDone and speechError, which this class only
 * reads, decide whether speech is tried at all.
 */
package app.alarm.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import app.db.AlarmEntity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Random;

import timber.log.Timber;

/**
 * The main purpose of this class is to load and play ringtones, while handling exceptions.
 */
public class AlarmRingtonePlayer {

    // Android variables
    public Context context;
    /**
     * Context whose assets are opened for the songs and for the backup track; chosen in the
     * constructor.
     */
    public Context storageContext;

    //Variables storing ringtone / song info and its play state
    public Integer seekPosition = 0; //Start position used when preparing the player

    /**
     * primaryDescriptor holds the first part of a song. backupDescriptor holds the next part,
     * played by playNext. playBackupWakeUp uses neither.
     */
    public AssetFileDescriptor primaryDescriptor, backupDescriptor;
    public static String currentSongId = ""; //Id of the song most recently set as the source
    /**
     * Boxed and given no start value here, so it must be assigned before completionListener first
     * runs; its comparisons unbox it, and a null would throw a NullPointerException.
     */
    public Integer repeatCount; //Counts the parts played of songs made of several tracks
    public String songPrefix = ""; //Prefix of the current song id, used to determine the source of the song
    public int alarmCheckCount = 0; //For keeping track of the number of spoken reports of the time since the alarm went off
    public boolean playbackStarted = false;


    public TextToSpeech tts; //The instance of the Text to Speech engine
    public String messageText = ""; //The reminder text to utter
    /**
     * Polled every 500 ms, for at most 3500 ms, by playOnlineSourceNoNote,
     * playTextToVoiceNoteAndWakeUp and handleVoiceError; this class never sets it, so those waits
     * end early only when it is set from outside.
     */
    public boolean speechDone = false; //Speech is only attempted once this is true
    /**
     * Checked in the same waits; once true they stop waiting and skip speech whatever speechDone
     * holds.
     */
    public boolean speechError = false; //When true, the backup is played instead of speech
    /**
     * Set from the song's file name in setSourceForSong. For an asset song it is an asset name,
     * and the completion listener looks for "etherie" in it; for an online song it is passed to
     * setDataSource as the stream address.
     */
    public String songSource;
    /**
     * Static, so the count is shared by every instance. While it is zero,
     * playTextToVoiceNoteAndWakeUp uses its first-time wording and then increments it; any later
     * call takes the repeat wording.
     */
    public static int reminderCount;

    public final String logTag = AlarmRingtonePlayer.class.getSimpleName();

    /**
     * Keeps the given context for Uri sources and picks the context whose assets hold the audio
     * files.
     */
    public AlarmRingtonePlayer(Context activityContext) {
        context = activityContext;
        // From API 24 (N) assets are read through the device-protected storage context, which,
        // unlike credential-protected storage, is available before the user first unlocks the
        // device after a reboot. Older versions have no such split and use the given context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context deviceProtectedContext = activityContext.createDeviceProtectedStorageContext();
            storageContext = deviceProtectedContext;
        } else {
            storageContext = activityContext;
        }
    }

    /**
     * Plays the parts of songs made of several tracks in turn. For the etherie song it also
     * tells the user, every few rounds, how long the alarm has been going off.
     */
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Only the etherie and sorcha songs continue here; for any other song nothing happens.
        // Each branch reloads the shared player with playFirstAgain or playNext, which reset it,
        // set the source and prepare it, and then moves repeatCount through a fixed cycle.
        public void onCompletion(MediaPlayer arg0) {
            if (songSource.contains("etherie")) {
                // For etherie the counts 0, 1 and 2 load the next part and step up; at 3 the
                // elapsed-time notice is spoken, the first part is reloaded and the count returns
                // to 0. So the next part follows three times for each notice.
                if (repeatCount == 3) {

                    String stage3Dialog = "";

                    // alarmCheckCount picks the notice. Cases 0 to 2 advance it, so the first
                    // three notices differ; from 3 on, the default text is spoken every time and
                    // the count stays at 3.
                    switch (alarmCheckCount) {
                        case 0:
                            stage3Dialog = "Just so you know, it has been a little over five and a half minutes since the alarm has gone off.";
                            incrementCheckCount(AlarmRingtonePlayer.this);
                            break;
                        case 1:
                            stage3Dialog = "It has been a little over eleven minutes since the alarm has gone off.";
                            incrementCheckCount(AlarmRingtonePlayer.this);
                            break;
                        case 2:
                            stage3Dialog = "It does not seem like you care, but anyway, it has been over sixteen minutes since the alarm has gone off.";
                            incrementCheckCount(AlarmRingtonePlayer.this);
                            break;
                        default:
                            stage3Dialog = "Since you do not seem to care, I have stopped keeping track, but it has been over, maybe way over twenty two minutes.";
                            break;
                    }


                    Bundle params = new Bundle();
                    // Volume 1.0 is the top of the engine's 0 to 1 scale for this utterance.
                    params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);

                    tts.setSpeechRate(1.0f);
                    tts.speak(stage3Dialog, TextToSpeech.QUEUE_FLUSH, params, null);

                    // Reloads the primary part; repeatCount is cleared afterwards so the next
                    // completion starts the cycle again with playNext.
                    playFirstAgain();

                    repeatCount = 0;

                } else {
                    playNext();
                    repeatCount = repeatCount + 1;
                }
            } else if (songPrefix.contains("sorcha")) {
                // For sorcha the next part is loaded only when repeatCount is 0; counts 1 to 3
                // reload the first part, and 3 wraps to 0. Trace from 0: next, first, first,
                // first, next, so the next part comes once in every four completions.
                if (repeatCount == 0) {
                    playNext();
                    repeatCount = repeatCount + 1;
                } else {
                    playFirstAgain();

                    if (repeatCount >= 3) {
                        repeatCount = 0;
                    } else {
                        repeatCount = repeatCount + 1;
                    }
                }
            }
        }
    };


    /**
     * Post-increment, so the value returned is the count before the increment, e.g. 0 while the
     * field becomes 1; the listener ignores the return value.
     */
    public static int incrementCheckCount(AlarmRingtonePlayer alarmRingtonePlayer) {
        return alarmRingtonePlayer.alarmCheckCount++;
    }


    /**
     * Reloads the part in primaryDescriptor, which setSourceForSong opened. reset() returns the
     * player to the idle state, the only state in which setDataSource is accepted. On an
     * IOException the spoken error leads on to the backup track.
     */
    public void playFirstAgain() {
        AlarmApplication.mediaPlayer.reset();
        try {
            AlarmApplication.mediaPlayer.setDataSource(primaryDescriptor.getFileDescriptor(), primaryDescriptor.getStartOffset(), primaryDescriptor.getLength());
            AlarmApplication.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("%s %s", "Couldn't play track - playFirstAgain() in AlarmRingtonePlayer - e.getMessage(): ", e.getMessage());
            handleVoiceError("Oh no! An error has occurred playing the next audio file. I will now play the backup for you.");

        }
    }

    /**
     * Loads backupDescriptor, which this class never assigns, so it must hold an open descriptor
     * before the first call. Same reset, set and prepare steps as playFirstAgain, with the same
     * spoken fallback on failure.
     */
    public void playNext() {
        AlarmApplication.mediaPlayer.reset();
        try {
            AlarmApplication.mediaPlayer.setDataSource(backupDescriptor.getFileDescriptor(), backupDescriptor.getStartOffset(), backupDescriptor.getLength());
            AlarmApplication.mediaPlayer.prepare();
            // Only sorcha songs start the next part at seekPosition, which setSourceForSong takes
            // from the song's hour. The seek needs the prepared state, so it comes after
            // prepare().
            if (songPrefix.equals("sorcha")) {
                AlarmApplication.mediaPlayer.seekTo(seekPosition);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("%s %s", "Couldn't play next track - playNext() in AlarmRingtonePlayer - Exception: ", e.getMessage());
            handleVoiceError("Oh no! An error has occurred playing the next track for your selected wake-up. The backup wake-up will now play.");
        }
    }

    /**
     * Returns one song entity for a tone type, or null for "song" when no entity has the id and
     * for any unknown type. "randomAll" and "hero" pick uniformly among their matching unlocked
     * songs.
     */
    public static AlarmEntity getSong(Realm realm, String toneType, String uuid) {
        AlarmEntity toReturn;
        switch (toneType) {
            case "song":
                RealmQuery<AlarmEntity> songItemWithId = realm.where(AlarmEntity.class);
                // Exact match on the id field; findFirst gives null when nothing matches, and
                // setSourceForSong then returns false.
                songItemWithId.equalTo("id", uuid);
                toReturn = songItemWithId.findFirst();
                break;
            case "randomAll":
                RealmQuery<AlarmEntity> basicQuery = realm.where(AlarmEntity.class);
                basicQuery.equalTo("isUnlocked", Boolean.TRUE);
                basicQuery.sort("lastPlayedAt", Sort.ASCENDING);
                RealmResults<AlarmEntity> unlockedSongs = basicQuery.findAll();
                int min = 0;
                int max = unlockedSongs.size() - 1;
                // Uniform index from 0 to size minus 1: with 5 songs, max is 4 and Math.random()
                // times 5 lies in [0, 5), which truncates to 0 through 4. At least one unlocked
                // song is needed for get to succeed.
                int randomNumberBetweenRange = min + (int) (Math.random() * ((max - min) + 1));
                toReturn = unlockedSongs.get(randomNumberBetweenRange);

                break;
            case "hero":
                RealmQuery<AlarmEntity> heroQuery = realm.where(AlarmEntity.class);
                // The dotted field queries through the heros link, matching songs linked to the
                // hero whose id is uuid.
                heroQuery.equalTo("heros.id", uuid);
                heroQuery.equalTo("isUnlocked", Boolean.TRUE);
                heroQuery.sort("lastPlayedAt", Sort.ASCENDING);
                RealmResults<AlarmEntity> resultList = heroQuery.findAll();
                // With no unlocked song for that hero, any unlocked song is chosen instead; the
                // randomAll branch does not read the null uuid.
                if (resultList.isEmpty()) {
                    toReturn = getSong(realm, "randomAll", null);
                } else {
                    int heroMin = 0;
                    int heroMax = resultList.size() - 1;
                    int randomHeroNumberBetweenRange = heroMin + (int) (Math.random() * ((heroMax - heroMin) + 1));
                    toReturn = resultList.get(randomHeroNumberBetweenRange);
                }
                break;
            default:
                toReturn = null;
                Timber.e("getSong() - \'%s\' is not a song tone type", toneType);
                break;
        }

        return toReturn;
    }

    /***** LOAD AN AUDIO TYPE IN TO THE MEDIA PLAYER FOR THE ALARM *****/

    public final void setSourceForRingtone(String toneType, String firebaseUrl) {
        switch (toneType) {
            case "ringtone":
            case "music":
                // Uri.parse does not validate the string, so a bad value shows up only when
                // setDataSource tries to open it.
                Uri selectedTone = Uri.parse(firebaseUrl);
                try {
                    AlarmApplication.mediaPlayer.setDataSource(context, selectedTone);
                } catch (IOException e) {
                    e.printStackTrace();
                    Timber.e(e, "Failed to play ringtone. IOException: %s", e.getMessage());
                    handleVoiceError("Oh no! There has been a problem finding your selected ringtone for the alarm. I will now play the backup for you.");
                }
                break;
            default:
                Timber.e("Unexpected tone type: '%s'", toneType);
                handleVoiceError("Oh no! There has been a problem finding your selected ringtone for the alarm. I will now play the backup for you.");
                break;
        }

    }


    /**
     * Picks a song with getSong and makes it the player's source. Returns true when an asset
     * source was set or the song is online, whose stream is opened later from songSource; returns
     * false when no song was found or its asset could not be opened, the latter after the spoken
     * error has started.
     */
    public final boolean setSourceForSong(String type, String songId) {
        Realm realm = Realm.getDefaultInstance();
        AlarmEntity song = getSong(realm, type, songId);
        if (song == null) {
            Timber.d("setSourceForSong() - Not a song");
            return false;
        }
        currentSongId = song.getId();
        songSource = song.getFileName();
        // executeTransaction runs the ClockTickListener body as a write transaction on this thread
        // and returns once it commits, so it finishes before the prefix is read.
        realm.executeTransaction(new ClockTickListener(song));
        // The prefix is the id up to the first underscore, e.g. an id "online_x" gives "online";
        // an id with no underscore is kept whole.
        songPrefix = song.getId().split("_")[0];
        // Online songs open no asset; playOnlineSourceAndHandleExceptions streams songSource
        // instead.
        if (songPrefix.equals("online")) {
            realm.close();
            return true;
        }
        try {
            if (songPrefix.equals("sorcha")) {
                // The sorcha song always opens the same asset and takes its start offset from
                // getSeekTo(). The seek itself happens in startPlayerAndHandleExceptions and
                // playNext.
                seekPosition = song.getSeekTo();
                primaryDescriptor = storageContext.getAssets().openFd("etherie_instrumental_vocals_pt2.mp3");
            } else {
                // Other asset songs open the file named by songSource. The descriptor stays open
                // in primaryDescriptor so playFirstAgain and the retries in
                // startPlayerAndHandleExceptions can set it again.
                primaryDescriptor = storageContext.getAssets().openFd(songSource);
            }
            // The player is not prepared here; startPlayerAndHandleExceptions prepares and starts
            // it in the chosen mode.
            AlarmApplication.mediaPlayer.setDataSource(primaryDescriptor.getFileDescriptor(), primaryDescriptor.getStartOffset(), primaryDescriptor.getLength());
            realm.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("setSourceForSong() exception in AlarmRingtonePlayer - Song: " + song.getFileName() + " Exception: " + e.getMessage());
            handleVoiceError("Oh no! An error has occurred finding your selected wake-up. No worries. I will play the backup for you.");
        }
        realm.close();
        return false;
    }

    /********** HANDLE LOADING OF THE AUDIO FILE FOR THE ALARM **********/

    public final void startPlayerAndHandleExceptions(String methodType) {
        /* Because the state of the player is not known following an exception, the player is
         * reset before each retry so that it will be in the same initial state. */

        int i = 0;

        // At most three attempts. i grows only when an attempt throws, so methodType must be
        // "Normal", "OnCompletionListener" or "Looping", each of which returns as soon as it
        // starts. onDone passes utterance ids here, so those ids double as mode names.
        while (i < 3) {
            // The first attempt uses the source already set; each later one waits 300 ms and
            // resets the player first.
            if (i > 0) {

                try {
                    // Give the player time to be ready.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Timber.e("%s  e.getMessage(): %s", "error: While loop, waiting to play again.", e.getMessage());
                }
                AlarmApplication.mediaPlayer.reset();
            }

            try {
                // The reset cleared the source, so a retry sets the song's file again.
                if (i > 0 && primaryDescriptor != null) {
                    // A source set from a Uri by setSourceForRingtone is not set again by this
                    // step.
                    AlarmApplication.mediaPlayer.setDataSource(primaryDescriptor.getFileDescriptor(), primaryDescriptor.getStartOffset(), primaryDescriptor.getLength());
                }

                // The seek comes after prepare() because seekTo needs a prepared player; a
                // seekPosition of 0 skips it, since playback starts there anyway.
                if (methodType.equals("Normal")) {
                    AlarmApplication.mediaPlayer.prepare();
                    if (seekPosition > 0) {
                        AlarmApplication.mediaPlayer.seekTo(seekPosition);
                    }

                    AlarmApplication.mediaPlayer.start();
                    return;
                } else if (methodType.equals("OnCompletionListener")) {

                    // The listener is attached before prepare and start so each end of track goes
                    // to completionListener, which loads the next part.
                    AlarmApplication.mediaPlayer.setOnCompletionListener(completionListener);
                    AlarmApplication.mediaPlayer.prepare();

                    AlarmApplication.mediaPlayer.start();
                    return;
                } else if (methodType.equals("Looping")) {
                    // Looping replays the single source until the player is stopped or reset.
                    AlarmApplication.mediaPlayer.setLooping(true);
                    AlarmApplication.mediaPlayer.prepare();

                    AlarmApplication.mediaPlayer.start();
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Timber.e("%s  e.getMessage(): %s", "Couldn't play wake-up track  - startPlayerAndHandleExceptions() in AlarmRingtonePlayer - Exception: ", e.getMessage());

                // Counts the failed attempt; the while condition decides whether another follows.
                i++;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Timber.e("%s  e.getMessage(): %s", "startPlayerAndHandleExceptions - Illegal State Exception", e.getMessage());

                // An IllegalStateException, thrown when the player's state does not allow a call,
                // counts as a failed attempt too.
                i++;
            }

            // Runs once the third attempt has failed, so the warning and the backup come only then.
            if (i >= 3) {
                // Warn the user if there was a problem starting a song.
                handleVoiceError("Oh no! An error has occurred connecting to your selected online station. I will now play the backup for you.");
            }
        }
    }

    /************ ERROR HANDLES ***************/

    public final void playBackupWakeUp() {
        // A missing player is created through AlarmApplication; an existing one is reset to idle
        // so it accepts a new source whatever state the failure left it in.
        if (AlarmApplication.mediaPlayer == null) {
            AlarmApplication.initMediaPlayer();
        } else {
            AlarmApplication.mediaPlayer.reset();
        }
        // The stream type has to be set before prepare() to take effect.
        AlarmApplication.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        boolean shouldPlayStaticBackup = false;
        String rawTrackName = "";
        Random random = new Random();
        // nextInt(6) yields 0 to 5 and each value has a case, so rawTrackName is always one of six
        // asset names.
        int randomCollection = random.nextInt(6);
        switch (randomCollection) {
            case 0:
                rawTrackName = "ome_to_the_point.mp3";
                break;
            case 1:
                rawTrackName = "vocabulary_idioms_about_success.mp3";
                break;
            case 2:
                rawTrackName = "vocabulary_antonyms_and_kindness.mp3";
                break;
            case 3:
                rawTrackName = "pronunciation_linking.mp3";
                break;
            case 4:
                rawTrackName = "pronunciation_stress_and_rhythm.mp3";
                break;
            case 5:
                rawTrackName = "study_session_recommend.mp3";
                break;
        }


        try {

            AssetFileDescriptor sfd = storageContext.getAssets().openFd(rawTrackName);
            AlarmApplication.mediaPlayer.setDataSource(sfd.getFileDescriptor(), sfd.getStartOffset(), sfd.getLength());
            // MediaPlayer does not need the descriptor once setDataSource returns, so it is closed
            // here, while primaryDescriptor stays open for reloading.
            sfd.close();
            // The backup repeats until the player is stopped, since nothing else follows it.
            AlarmApplication.mediaPlayer.setLooping(true);
            AlarmApplication.mediaPlayer.prepare();
            AlarmApplication.mediaPlayer.start();


        } catch (IOException e) {

            e.printStackTrace();
            Timber.e("%s %s", "Couldn't play backup to handle exception - playBackupWakeUp() - e.getMessage(): ", e.getMessage());
            shouldPlayStaticBackup = true;
        }

        // Reached only when the backup asset itself failed; speech is then the last notice,
        // flushed ahead of anything queued, and no wait for speechDone is made.
        if (shouldPlayStaticBackup) {

            tts.setSpeechRate(1.0f);

            tts.speak("Oh no again! The backup could not be played. Please do get up, as no further alarm " +
                    "will go off. Again, please do get up, as no further alarm will go off.", TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    /**
     * Streams songSource. count is 0 after the loop only when a stream started; any other value
     * leads to a spoken warning whose "Exception" id plays the backup.
     */
    public final void playOnlineSourceAndHandleExceptions() {
        int count = 1; // Stays above zero when offline, so that the backup is played
        int maxTries = 3;
        boolean noBackAvailable = false;

        boolean networkAvailable = false;
        try {
            // Uses the application context from AlarmApplication to reach the connectivity
            // service.
            ConnectivityManager connManager = (ConnectivityManager) AlarmApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // A null result means no default network is active.
            if (networkInfo != null && networkInfo.isConnected()) {
                networkAvailable = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("%s  e.getMessage(): %s", "isNetworkAvailable error", e.getMessage());
            networkAvailable = false;
        }

        if (networkAvailable) {
            count = 0;
            // At most three attempts. count is set back to 0 when an attempt starts playing, and
            // any value above zero after the loop leads to the spoken warning and the backup.
            while (count < maxTries) {
                try {

                    // Because the state of the player is not known following the exception, it is
                    // reset before each retry so that it will be in the same initial state.

                    if (count > 0) {
                        AlarmApplication.mediaPlayer.reset();
                    }
                    // Set on each attempt, before setDataSource and prepare.
                    AlarmApplication.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // --> Essentials for streaming
                    AlarmApplication.mediaPlayer.setDataSource(songSource);
                    // prepare() is synchronous, so this thread waits here while the stream
                    // connects and buffers.
                    AlarmApplication.mediaPlayer.prepare();

                    AlarmApplication.mediaPlayer.start();
                    count = 0;
                    break;

                } catch (UnknownHostException e) {
                    {
                        e.printStackTrace();
                        Timber.e("%s  e.getMessage(): %s", "playOnlineSourceAndHandleExceptions - Unknown host exception", e.getMessage());
                    }

                } catch (ConnectException e) {
                    {
                        e.printStackTrace();
                        Timber.e("%s  e.getMessage(): %s", "playOnlineSourceAndHandleExceptions - Connect exception", e.getMessage());
                    }

                } catch (IllegalArgumentException e) {
                    {
                        e.printStackTrace();
                        Timber.e("%s  e.getMessage(): %s", "playOnlineSourceAndHandleExceptions - Illegal Argument Exception", e.getMessage());
                        // An IllegalArgumentException ends the loop with count above 0, so the
                        // warning comes without further tries.
                        count++;
                        break;
                    }

                } catch (IllegalStateException e) {
                    {
                        e.printStackTrace();
                        Timber.e("%s  e.getMessage(): %s", "playOnlineSourceAndHandleExceptions - Illegal State Exception", e.getMessage());
                        // The same holds for an IllegalStateException: no retry, straight to the
                        // warning.
                        count++;
                        break;
                    }

                } catch (final IOException e) {

                    e.printStackTrace();
                    Timber.e("%s  e.getMessage(): %s", "playOnlineSourceAndHandleExceptions - IO Exception", e.getMessage());
                    // Example with three IOExceptions: count goes 1, 2, 3, the loop ends and the
                    // warning follows.
                    count++;
                    SystemClock.sleep(250);
                    continue;
                }
                // Reached only after an UnknownHostException or ConnectException, which leave the
                // try without continue or break; they retry after 250 ms just like the IOException
                // branch.
                SystemClock.sleep(250);
                count++;
            }
        } else {
            // Marks the offline case so the warning says the user seems offline; count keeps its
            // start value of 1.
            noBackAvailable = true;
        }
        // Warn the user and play the backup if the station could not be played.
        if (count > 0) {

            // Both messages go through handleVoiceError with the id "Exception", so the backup
            // follows either.
            if (noBackAvailable) {
                handleVoiceError("Oh no! You seem to be off line. Don't worry. I will play the backup.");
            } else {
                handleVoiceError("Oh no! An error has occurred connecting to your selected online station. I will now play the backup for you.");
            }
        }
    }

    /**
     * Speaks random pre-selected intro phrase of radio station
     */
    public final void playOnlineSourceNoNote() {
        String onlineTrackIntro = "";
        String onlineGreeting = "";
        String onlineIntroWord = "";
        Random random = new Random();

        // nextInt(9) covers cases 0 to 8; case 6 leaves no greeting, so only the pause and the
        // intro are heard.
        switch (random.nextInt(9)) {
            case 0:
                onlineGreeting = "Hey there. ";
                break;
            case 1:
                onlineGreeting = "Hello you. ";
                break;
            case 2:
                onlineGreeting = "Howdy. ";
                break;
            case 3:
                onlineGreeting = "Greetings. ";
                break;
            case 4:
                onlineGreeting = "Hey you. ";
                break;
            case 5:
                onlineGreeting = "Hi there. ";
                break;
            case 6:
                onlineGreeting = "";
                break;
            case 7:
                onlineGreeting = "Hello. ";
                break;
            case 8:
                onlineGreeting = "Hi. ";
                break;
        }

        // Every case builds onlineIntroWord the same way and differs only in the opening words,
        // e.g. "Here is " followed by "your chosen online radio station".
        switch (random.nextInt(6)) {
            case 0:
                onlineIntroWord = randomDeterminer() + " " + randomChoiceWord() + " " + randomRadioPhrase();
                onlineTrackIntro = "Here is ";
                break;
            case 1:
                onlineIntroWord = randomDeterminer() + " " + randomChoiceWord() + " " + randomRadioPhrase();
                onlineTrackIntro = "And now, enjoy ";
                break;
            case 2:
                onlineIntroWord = randomDeterminer() + " " + randomChoiceWord() + " " + randomRadioPhrase();
                onlineTrackIntro = "Now. Enjoy ";
                break;
            case 3:
                onlineTrackIntro = "This here is ";
                onlineIntroWord = randomDeterminer() + " " + randomChoiceWord() + " " + randomRadioPhrase();
                break;
            case 4:
                onlineTrackIntro = "I will now play ";
                onlineIntroWord = randomDeterminer() + " " + randomChoiceWord() + " " + randomRadioPhrase();
                break;
            case 5:
                onlineIntroWord = randomDeterminer() + " " + randomChoiceWord() + " " + randomRadioPhrase();
                onlineTrackIntro = "Prepare for ";
                break;
        }

        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
        tts.setSpeechRate(1.0f);
        // The last utterance below is tagged "Online", and this listener's onDone starts the
        // stream when it ends.
        tts.setOnUtteranceProgressListener(utteranceListener);
        // Up to seven sleeps of 500 ms: countToMax reaches 3500 after the seventh and the loop
        // ends, unless speechDone or speechError ends it sooner.
        int countToMax = 0;
        // For waiting a maximum of three and a half seconds for the tts engine to be ready
        while (!speechDone && !speechError && !(countToMax >= 3500)) {

            try {
                // Give the tts time to be ready.
                Thread.sleep(500);

            } catch (InterruptedException e) {
                e.printStackTrace();
                Timber.e("%s  e.getMessage(): %s", "playOnlineSourceNoNote - InterruptedException", e.getMessage());
            }
            countToMax += 500;
        }

        if (!speechError && speechDone) {
            tts.speak(onlineGreeting, TextToSpeech.QUEUE_FLUSH, params, null);
            // 660 ms of silence separates the greeting from the intro; QUEUE_ADD keeps the three
            // parts in order after the flushing first one.
            tts.playSilentUtterance(660, TextToSpeech.QUEUE_ADD, null);
            tts.speak(onlineTrackIntro + onlineIntroWord, TextToSpeech.QUEUE_ADD, params, "Online");

        } else {
            // Without ready speech the stream starts directly, with no intro.
            playOnlineSourceAndHandleExceptions();
        }
    }

    /**
     * A feedforward mechanism which provides the user with simple phrases for recall of the reminder
     *
     * @param utteranceID the ID of the utterance handled by the utterance listener
     */
    public final void playTextToVoiceNoteAndWakeUp(String utteranceID) {
        // Attached first so the utteranceID on the final utterance reaches onDone, which starts
        // the chosen playback.
        tts.setOnUtteranceProgressListener(utteranceListener);
        Random random = new Random();

        String beginningMessage = "";
        String wakeUpGreeting = "";
        String followingreminder = "";

        // On a repeat the phrases wait for the engine and flush earlier speech; the first-time
        // branch below queues without waiting.
        if (reminderCount > 0) {
            // nextInt(7) covers cases 0 to 6; e.g. case 3 gives "To reiterate", then "Here is the
            // reminder.", then the message.
            switch (random.nextInt(7)) {
                case 0:
                    beginningMessage = "Once more";
                    wakeUpGreeting = randomDeterminer() + " " + randomAdjective() + " reminder is.";
                    break;
                case 1:
                    beginningMessage = "Again";
                    wakeUpGreeting = randomDeterminer() + " reminder is.";
                    break;
                case 2:
                    beginningMessage = "And again";
                    wakeUpGreeting = randomDeterminer() + " " + randomAdjective() + " reminder is.";
                    break;
                case 3:
                    beginningMessage = "To reiterate";
                    wakeUpGreeting = "Here is " + randomDeterminer() + " reminder.";
                    break;
                case 4:
                    beginningMessage = "One more time";
                    wakeUpGreeting = "Here is " + randomDeterminer() + " " + randomAdjective() + " reminder.";
                    break;
                case 5:
                    beginningMessage = "Once again";
                    wakeUpGreeting = "Listen to your brilliant reminder.";
                    break;
                case 6:
                    beginningMessage = "Hello again";
                    wakeUpGreeting = "This is your reminder.";
                    break;
            }

            // A measure to be certain that the engine has been initialized properly.

            try {
                int countToMax = 0;
                // For waiting a maximum of three and a half seconds for the tts engine to be ready
                while (!speechDone && !speechError && !(countToMax >= 3500)) {

                    try {
                        // Give the tts time to be ready.
                        Thread.sleep(500);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Timber.e("%s  e.getMessage(): %s", "PlayTextToVoiceNoteAndWakeUp - while loop", e.getMessage());
                    }
                    countToMax += 500;

                }

                // Only the message carries utteranceID, so playback starts after the whole
                // sequence; pauses of 600 and 650 ms separate the parts.
                if (!speechError && speechDone) {
                    tts.speak(beginningMessage, TextToSpeech.QUEUE_FLUSH, null, null);
                    tts.playSilentUtterance(600, TextToSpeech.QUEUE_ADD, null);
                    tts.speak(wakeUpGreeting, TextToSpeech.QUEUE_ADD, null, null);
                    tts.playSilentUtterance(650, TextToSpeech.QUEUE_ADD, null);
                    tts.speak(messageText, TextToSpeech.QUEUE_ADD, null, utteranceID);
                } else {
                    // Without speech, utteranceID picks the playback directly: an id containing
                    // "Online" goes to the spoken intro path, any other is used as the mode for
                    // startPlayerAndHandleExceptions.
                    if (utteranceID.contains("Online")) {
                        playOnlineSourceNoNote();
                    } else {
                        startPlayerAndHandleExceptions(utteranceID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("%s  e.getMessage(): %s", "PlayTextToVoiceNoteAndWakeUp - textToSpeech error", e.getMessage());

            }

        } else {
            // First-time wording: the message is spoken twice, each time after its own lead-in,
            // with pauses of 650 and 720 ms.
            switch (random.nextInt(7)) {
                case 0:
                    followingreminder = "Your " + randomAdjective() + " reminder is. ";
                    break;
                case 1:
                    followingreminder = "Hey. Do not forget your reminder. ";
                    break;
                case 2:
                    followingreminder = "Your special reminder is. ";
                    break;
                case 3:
                    followingreminder = "This is your " + randomAdjective() + " reminder. ";
                    break;
                case 4:
                    followingreminder = "Just in case you forgot, I did not. Your reminder is. ";
                    break;
                case 5:
                    followingreminder = "Here is that reminder you wanted. ";
                    break;
                case 6:
                    followingreminder = "Here is your " + randomAdjective() + " reminder. ";
                    break;
            }


            // Lead-in and message form one utterance, e.g. "Here is that reminder you wanted. "
            // followed by messageText.
            followingreminder += messageText;

            // QUEUE_ADD, so this waits behind anything already speaking rather than cutting it
            // off.
            tts.speak(followingreminder, TextToSpeech.QUEUE_ADD, null, null);
            tts.playSilentUtterance(650, TextToSpeech.QUEUE_ADD, null);

            // RANDOM DEFAULT REMINDERS

            switch (random.nextInt(6)) {
                // The second lead-in is drawn separately; case 5 gives e.g. "Listen, because this
                // reminder is very special ".
                case 0:
                    followingreminder = "Again. " + randomDeterminer() + " reminder is.";
                    break;
                case 1:
                    followingreminder = "I repeat. " + randomDeterminer() + " reminder is.";
                    break;
                case 2:
                    followingreminder = "Once more.";
                    break;
                case 3:
                    followingreminder = "Once again.";
                    break;
                case 4:
                    followingreminder = "I reiterate. " + randomDeterminer() + " reminder is.";
                    break;
                case 5:
                    followingreminder = "Listen, because this reminder is " + randomIntensifier() + " " + randomAdjective() + " ";
            }

            tts.speak(followingreminder, TextToSpeech.QUEUE_ADD, null, null);
            tts.playSilentUtterance(720, TextToSpeech.QUEUE_ADD, null);

            // Speech fails while the engine is not ready, and no onDone follows, so playback starts here.
            if (tts.speak(messageText, TextToSpeech.QUEUE_ADD, null, utteranceID) != TextToSpeech.SUCCESS) {
                utteranceListener.onDone(utteranceID);
            }
            // Incremented only here, so every later call, on any instance, takes the repeat
            // branch.
            reminderCount++;
        }
    }

    /**
     * Continues after an utterance: plays the backup after an error message, the online source
     * after its intro, and otherwise starts the player in the mode named by the utterance id.
     */
    public UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {

        // compareToIgnoreCase(...) == 0 is a case-insensitive equality test, so an exact id is
        // needed, while playTextToVoiceNoteAndWakeUp tests "Online" with contains. Ids are checked
        // in this order: "Exception" plays the backup, then "Online" streams.
        @Override
        public void onDone(String utteranceId) {

            if (utteranceId.compareToIgnoreCase("Exception") == 0) {
                playBackupWakeUp();
            } else if (utteranceId.compareToIgnoreCase("Online") == 0) {
                playOnlineSourceAndHandleExceptions();
            } else {
                // Any other id must be a mode name that startPlayerAndHandleExceptions accepts.
                startPlayerAndHandleExceptions(utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId) {

        }

        @Override
        public void onStart(String utteranceId) {
        }
    };

    /**
     * Speaks dialog tagged "Exception" so onDone plays the backup once it ends; if the engine is
     * not ready within the 3500 ms wait, the backup plays at once without the notice. The wait
     * blocks the calling thread.
     */
    public final void handleVoiceError(String dialog) {
        tts.setOnUtteranceProgressListener(utteranceListener);

        tts.setSpeechRate(1.0f);
        int countToMax = 0;
        // For waiting a maximum of three and a half seconds for the tts engine to be ready
        while (!speechDone && !speechError && !(countToMax >= 3500)) {

            try {
                // Give the tts time to be ready.
                Thread.sleep(500);

            } catch (InterruptedException e) {
                e.printStackTrace();
                Timber.e("%s  e.getMessage(): %s", "handleException_VoiceError_PlayBackup - while loop", e.getMessage());
            }
            countToMax += 500;
        }

        if (!speechError && speechDone) {
            // QUEUE_FLUSH drops any reminder or intro still queued, so the notice and then the
            // backup come next.
            tts.speak(dialog, TextToSpeech.QUEUE_FLUSH, null, "Exception");
        } else {
            playBackupWakeUp();
        }
    }

    /**
     * Six equally likely entries; case 0 splits again between "clever" and "astute", so each of
     * those has a one-in-twelve chance. Case 3 adds an intensifier, e.g. "highly important".
     */
    public final String randomAdjective() {
        String adjective = "";
        int adjNumber = 0;
        Random adjRand = new Random();
        adjNumber = adjRand.nextInt(6);

        switch (adjNumber) {
            case 0:
                // Overwritten by the inner switch, whose two cases cover both draws.
                adjective = "clever";
                int decideLength = new Random().nextInt(2);

                switch (decideLength) {
                    case 0:
                        adjective = "clever";
                        break;
                    case 1:
                        adjective = "astute";
                        break;
                }
                break;
            case 1:
                adjective = "noteworthy";
                break;
            case 2:
                adjective = "meaningful";
                break;
            case 3:
                adjective = randomIntensifier() + " important";

                break;
            case 4:
                adjective = "very special";
                break;
            case 5:
                adjective = "special";
                break;


        }

        return adjective;
    }

    /**
     * Used by randomRadioPhrase; each of the two draws has its word.
     */
    public final String randomStationWord() {
        String stationWord = "";
        Random random = new Random();
        switch (random.nextInt(2)) {
            case 0:
                stationWord = "station";
                break;
            case 1:
                stationWord = "broadcast";
                break;
        }

        return stationWord;
    }

    /**
     * Three draws, each with a case; the result opens phrases such as "your reminder is."
     */
    public final String randomDeterminer() {
        String determiner = "";

        switch (new Random().nextInt(3)) {
            case 0:
                determiner = "that";
                break;
            case 1:
                determiner = "the";
                break;
            case 2:
                determiner = "your";
                break;
        }
        return determiner;
    }

    /**
     * Fills the middle of the radio intro, e.g. "the selected radio station".
     */
    public final String randomChoiceWord() {
        String choiceWord = "";

        switch (new Random().nextInt(3)) {
            case 0:
                choiceWord = "selected";
                break;
            case 1:
                choiceWord = "chosen";
                break;
        }
        return choiceWord;
    }

    /**
     * Four prefixes times two station words give eight phrases, e.g. "internet radio broadcast".
     */
    public final String randomRadioPhrase() {
        String radioPhrase = "";
        Random random = new Random();
        switch (random.nextInt(4)) {
            case 0:
                radioPhrase = "radio " + randomStationWord();
                break;
            case 1:
                radioPhrase = "internet radio " + randomStationWord();
                break;
            case 2:
                radioPhrase = "online " + randomStationWord();
                break;
            case 3:
                radioPhrase = "online radio " + randomStationWord();
        }

        return radioPhrase;
    }

    /**
     * Three draws, each covered; used by randomAdjective and by one of the repeat lead-ins.
     */
    public final String randomIntensifier() {
        String intensifier = "";

        switch (new Random().nextInt(3)) {
            case 0:
                intensifier = "extremely";
                break;
            case 1:
                intensifier = "very";
                break;
            case 2:
                intensifier = "highly";
                break;
        }

        return intensifier;
    }
}
