package app.alarm.player;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import timber.log.Timber;

/**
 * Chooses the text-to-speech language once the engine is ready (UK English, then US English, then the
 * device default) and reports the outcome to the {@link AlarmRingtonePlayer}.
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final AlarmRingtonePlayer player;

    public TtsInitListener(AlarmRingtonePlayer player) {
        this.player = player;
    }

    @Override
    public void onInit(int status) {
        // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
        if (status == TextToSpeech.SUCCESS) {
            // Note that a language may not be available, and the result will indicate this.
            int result = 0;
            // Each fallback runs only when the previous locale is missing or not supported. The
            // country-level success codes are above LANG_AVAILABLE and keep the locale.
            try {
                result = player.tts.setLanguage(Locale.UK);
                if (result < TextToSpeech.LANG_AVAILABLE) {
                    result = player.tts.setLanguage(Locale.US);
                    if (result < TextToSpeech.LANG_AVAILABLE) {
                        Locale loc = Locale.getDefault();
                        result = player.tts.setLanguage(loc);
                    }
                }
            } catch (Exception e) {
                Locale loc = Locale.getDefault();
                try {
                    result = player.tts.setLanguage(loc);
                } catch (Exception f) {
                    f.printStackTrace();
                    Timber.e("%s  f.getMessage(): %s", "======= TTS setLanguage() fail", f.getMessage());
                }
            }

            // Any value but LANG_MISSING_DATA and LANG_NOT_SUPPORTED sets
            // speechDone.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Timber.e("initializeTextToSpeech_AlarmRingTonePlayer: missing data or lang. not supported");
            } else {
                this.player.speechDone = true;
                Log.d(player.logTag, "TTS Initialized.");
                return;
            }
        } else {
            Log.e("TTS", "Initialization failed");
        }
        // Reached on init error or an unsupported language. Each call sets exactly one of
        // speechDone or speechError.
        this.player.speechError = true;
    }


}
