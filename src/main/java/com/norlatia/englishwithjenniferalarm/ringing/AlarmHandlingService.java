/*
 * Runs the alarm ringing session as a started service. A dispatch action puts the service in the
 * foreground with a full-screen notification that opens AlarmRingingActivity and builds a fresh
 * AlarmRinger with a TextToSpeech engine. On a background thread it then queues the intent in the
 * ringer's pendingIntents, and only the intent that leaves the queue at size one starts ringing,
 * after up to 3.5 seconds of waiting on the speech flags. A stop action calls finishAlarmUx, which
 * stops playback and advances the queue; once the queue is empty, it releases the vibrator and
 * shared media player. The static appContext and alarmController are shared by these paths, and
 * the full wake lock is acquired in onCreate and released in onDestroy.
 */
package com.norlatia.englishwithjenniferalarm.ringing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.scheduling.AlarmRegistrar;

import app.alarm.model.AlarmDao;
import app.alarm.core.notification.AlarmNotifications;
import app.alarm.player.AlarmRinger;
import app.alarm.player.AlarmRingtonePlayer;
import app.alarm.player.AlarmTimer;
import app.alarm.player.TtsInitListener;
import app.storage.WakeLockManager;

import io.realm.internal.SyncObjectServerFacade;

import java.util.UUID;

import timber.log.Timber;

public class AlarmHandlingService extends Service {

    // Current context
    public static Context appContext;

    // Global controller object for the alarm
    public static AlarmRinger alarmController;

    public final String TAG = getClass().getSimpleName();

    // Binder returned to bound clients
    public final IBinder binder = new LocalBinder();

    // State whether the intent is being handled or not
    public boolean handlingAlarm = false;

    /**
     * Finish the Alarm ringing UX session
     */
    public static void finishAlarmUx() {
        Timber.Tree logger = Timber.asTree();
        logger.d("Alarm UX completed!");
        // With no ringer built yet, one is created from appContext, which is set only once
        // onCreate has run.
        if (alarmController == null) {
            alarmController = new AlarmRinger(appContext);
        }
        AlarmRinger controller = alarmController;
        controller.stopPlayback();
        // Set the UX completion
        AlarmApplication.uxCompleted = true;
        // Proceed to handle the next held intent, if any
        if (controller.pendingIntents.poll() != null) {
            // poll() removed the intent whose session just ended; the new head is passed to
            // handleIntent but left queued, so it is removed by the next finish.
            controller.handleIntent(controller.pendingIntents.peek());
        }
        // Clean up once the list is empty
        if (controller.pendingIntents.isEmpty()) {
            // Once the queue is empty, the vibrator and the shared media player are released and
            // the regular alarm notification follows the notifications switch again.
            controller.timer.vibrator = null;
            logger.d("Cleanup no-op");
            logger.d("Cleanup; setting player to null");
            // The shared player on AlarmApplication is released and set to null, so the next
            // dispatch builds a new one through initMediaPlayer.
            MediaPlayer mediaPlayer = AlarmApplication.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                AlarmApplication.mediaPlayer = null;
            }
            AlarmNotifications.getInstance(controller.context).handleNextAlarmNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "Alarm service created! in AlarmHandlingService class that extends JobIntentService");

        // The service instance becomes the static context that finishAlarmUx and onStartCommand
        // use.
        appContext = this;
        // Set lock and hold it to keep the device awake
        WakeLockManager wlManager = WakeLockManager.getInstance(this);
        // The isHeld check keeps a repeated onCreate from acquiring the full wake lock a second
        // time.
        if (!wlManager.fullWakeLock.isHeld()) {
            wlManager.fullWakeLock.acquire();
            Log.d("AlarmClock:SharedWakeLock", "Acquired Full WAKE_LOCK");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handlingAlarm is reset only here, so a second dispatch to the same instance is refused
        // until it is destroyed.
        handlingAlarm = false;
        // In case we left TTS on...
        if (alarmController != null) {
            // The speech engine created on dispatch is stopped and shut down along with the
            // service.
            AlarmRingtonePlayer player = alarmController.player;
            if (player.tts != null) {
                player.tts.stop();
                player.tts.shutdown();
            }
        }

        Log.d(TAG, "Alarm service destroyed!");
        // Release lock and wake device
        WakeLockManager.getInstance(appContext).releaseFullWakeLock();

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as a sticky service gets when restarted, or an intent without an action
        // is dropped with START_NOT_STICKY.
        if (intent == null)
            return START_NOT_STICKY;

        String action = intent.getAction();
        if (action == null)
            return START_NOT_STICKY;

        Log.d(TAG, "===== onStartCommand() -> just got in here!! intent Action-->");
        if ("com.norlatia.norlatia.ringing.AlarmHandlingService.DISPATCH_ALARM"
                .equals(intent.getAction())) {
            // While this instance is already handling an alarm, further dispatches are ignored
            // rather than queued.
            if (handlingAlarm) {
                Log.d(TAG, "===== onHandleIntent() -> mHandlingAlarm is true!!");
                return START_NOT_STICKY;
            }
            // Run in the foreground with the alarm ringing notification
            Context context = appContext;
            // Notification channels exist from API 26; creating a channel whose id already exists
            // is allowed, so this runs on every dispatch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel mChannel = new NotificationChannel("48382", "App Service",
                            NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(mChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(AlarmNotifications.TAG,
                            "===== createAlarmRingingNotification_API26 Exception: %s", e.getMessage());
                }
            }
            // Retrieve alarm if passed
            UUID alarmId = (UUID) intent.getExtras().getSerializable("alarm_id");

            // Uses the same channel id as the channel created above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "48382");
            builder.setSmallIcon(R.drawable.alarm_clock_notification);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(),
                    R.mipmap.ic_launcher));
            builder.setContentTitle(context.getString(
                    R.string.notification_alarm_ringing_content_title));

            String alarmTitle;
            try {
                // Any exception while looking up the alarm's title falls back to the fixed text
                // below.
                alarmTitle = AlarmDao.getInstance(context).getById(alarmId).getTitle();
            } catch (Exception e) {
                Log.e(AlarmNotifications.TAG,
                        "createAlarmRingingNotification_API26 - null when getting alarm title: "
                                + e.getMessage());
                alarmTitle = "Wake up and learn!";
            }
            builder.setContentText(alarmTitle);

            Intent ringingIntent = new Intent(context, AlarmRingingActivity.class);
            ringingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ringingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ringingIntent.putExtra("alarm_id", alarmId);

            // Deriving the request code from the alarm id keeps PendingIntents for different
            // alarms apart; least significant bits of -42 give code 42, and a missing id uses a
            // fixed code.
            int requestCode = alarmId == null ? 1324924 : (int) Math.abs(alarmId.getLeastSignificantBits());
            // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same
            // code, and FLAG_IMMUTABLE stops the receiving side from changing them.
            PendingIntent pi = PendingIntent.getActivity(context, requestCode, ringingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Maximum priority, alarm category, public visibility
            builder.setPriority(2);
            builder.setCategory("alarm");
            builder.setVisibility(1);
            builder.setFullScreenIntent(pi, true);
            // Promotes the service to the foreground with this notification before any ringing
            // work starts.
            startForeground(784360874, builder.build());

            Log.d(TAG, "===== Dispatch Alarm action!");
            // If an alarm is being launched start ring service if needed
            Context applicationContext = getApplicationContext();
            // Each accepted dispatch replaces any earlier ringer, so finishAlarmUx and onDestroy
            // act on this one.
            alarmController = new AlarmRinger(applicationContext);
            AlarmRingtonePlayer alarmPlayer = alarmController.player;
            // TtsInitListener is given the player, and the wait loop below polls that player's
            // speechDone and speechError flags.
            alarmPlayer.tts = new TextToSpeech(alarmPlayer.context, new TtsInitListener(alarmPlayer));
            // Register BroadcastReceivers for pre-defined actions
            AlarmRegistrar.register(this);
            // The speech wait and ringing start run off the main thread, so the sleeps below do
            // not hold up onStartCommand.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AlarmRinger controller = alarmController;
                    // offer() queues the intent; only when it is then the sole entry does this
                    // thread start ringing, and later entries wait for finishAlarmUx to advance
                    // the queue.
                    if (controller.pendingIntents.offer(intent)
                            && controller.pendingIntents.size() == 1) {
                        AlarmRingtonePlayer player = controller.player;
                        Timber.d("initialize no-op");
                        if (AlarmApplication.mediaPlayer == null) {
                            AlarmApplication.initMediaPlayer();
                        }
                        // The counter grows by 500 per 500 ms sleep and the loop stops at 3500, so
                        // at most seven sleeps, about 3.5 seconds, pass before giving up.
                        int mTtsTimeOut = 0; // this will be our counter for TTS timeout
                        boolean speechDone;
                        while (!(speechDone = player.speechDone) &&
                                !player.speechError &&
                                mTtsTimeOut < 3500) {
                            // Waiting for TTS initialization
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Timber.e("%s  e.getMessage(): %s",
                                        "error: While loop, waiting for TTS ot init.", e.getMessage());
                            }
                            mTtsTimeOut += 500;
                        }

                        // speechDone holds the last value read in the loop condition, so false
                        // here means the loop ended on speechError or on the timeout.
                        if (!speechDone) {
                            // probably an error occurred but before even starting so just disable TTS
                            player.speechError = true;
                        }
                        // Set up the vibrator and start ringer
                        AlarmTimer timer = controller.timer;
                        // A timer without a context takes the application context from
                        // SyncObjectServerFacade to look up the vibrator.
                        if (timer.context == null) {
                            timer.context = SyncObjectServerFacade.getApplicationContext();
                        }
                        timer.vibrator = (Vibrator) timer.context.getSystemService(Context.VIBRATOR_SERVICE);
                        // The head is peeked, not removed; finishAlarmUx removes it when its
                        // session ends.
                        controller.handleIntent(controller.pendingIntents.peek());
                    }
                }
            }).start();
            // Set right after the thread starts, without waiting for it, so a dispatch arriving
            // later is refused by the check above.
            handlingAlarm = true;


        } else if ("com.norlatia.norlatia.ringing.AlarmHandlingService.STOP_ALARM"
                .equals(intent.getAction())) {
            Log.d(TAG, "===== Stop alarm - onHandleWork ");
            finishAlarmUx();
        }


        // Every non-null action ends with START_STICKY, so the system may restart the service with
        // a null intent, which the first check drops.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the LocalBinder, whose getService returns this instance.
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "====== TASK REMOVED!!! ============");
    }

    /**
     * Binder interface for client
     */
    public class LocalBinder extends Binder {
        public AlarmHandlingService getService() {
            return AlarmHandlingService.this;
        }
    }
}
