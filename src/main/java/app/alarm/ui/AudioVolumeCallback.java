/*
 * Completion callback for mobile ads initialization, shared as a single static instance.
 */
package app.alarm.ui;

import android.media.AudioManager;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen;

public final class AudioVolumeCallback implements OnInitializationCompleteListener {
    /**
     * Holds no state, so the one instance can be passed to every initialization call.
     */
    public static final AudioVolumeCallback instance = new AudioVolumeCallback();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // Only touches the shared audio manager; nothing else is done on completion
        AudioManager audioManager = MainActivity_AlarmScreen.audioManager;
    }
}
