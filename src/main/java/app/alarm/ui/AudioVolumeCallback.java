package app.alarm.ui;

import android.media.AudioManager;

import com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen;

public final class AudioVolumeCallback implements d.d.b.b.a.v.c_2 {
    /**
     * Stateless, so one shared instance serves every registration.
     */
    public static final AudioVolumeCallback instance = new AudioVolumeCallback();

    @Override
    public final void a(d.d.b.b.a.v.b_2 status) {
        // Only touches the shared audio manager; nothing else is done on completion
        AudioManager audioManager = MainActivity_AlarmScreen.audioManager;
    }
}
