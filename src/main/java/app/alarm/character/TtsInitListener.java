package app.alarm.character;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import timber.log.Timber;

public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final CharacterAdapter owner;

    @Override
    public void onInit(int status) {
        // 0 is TextToSpeech.SUCCESS.
        if (status == 0) {
            int result = 0;
            boolean useDefault = false;
            try {
                result = owner.tts.setLanguage(Locale.UK);
            } catch (Exception e) {
                useDefault = true;
            }

            // A result below 0 (LANG_AVAILABLE) moves on, and the positive country-level results
            // keep the locale, so locales are tried as UK, then US, then the device default.
            if (!useDefault && result < 0) {
                try {
                    result = owner.tts.setLanguage(Locale.US);
                    if (result < 0) {
                        result = owner.tts.setLanguage(Locale.getDefault());
                    }
                } catch (Exception e) {
                    useDefault = true;
                }
            }

            // fall back to the device locale when setting a preferred locale threw
            if (useDefault) {
                try {
                    result = owner.tts.setLanguage(Locale.getDefault());
                } catch (Exception e) {
                    Timber.e(CharacterAdapter.TAG, "====== onInit - setLanguage() fail: %s ", e.getMessage());
                }
            }

            // Any result but LANG_MISSING_DATA and LANG_NOT_SUPPORTED returns early
            // and leaves ttsReady false.
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d(CharacterAdapter.TAG, "TTS Initialized.");
                return;
            }
            Timber.e(CharacterAdapter.TAG, "====== onInit - Language not supported");
        } else {
            Timber.e(CharacterAdapter.TAG, "====== Initialization failed");
        }

        // Setting this makes CharacterAdapter stop speaking its error messages.
        owner.ttsReady = true;
    }

    public TtsInitListener(CharacterAdapter owner) {
        this.owner = owner;
    }
}
