/*
 * Edits one alarm through a preference screen and writes the result back. onCreatePreferences
 * loads the alarm named by the "alarm_id" argument and copies its fields into the preferences,
 * each of which then carries its own changed flag. Leaving through the toolbar runs confirmExit,
 * which asks whether to save when a flag is set or the alarm is new. The buttons preference routes
 * to saveAlarm or to deletion through AlarmEnabledChangeListener. The host must implement
 * AlarmSettingsListener and is held as listener between onAttach and onDetach.
 */
package app.alarm.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;

import app.db.AlarmEntity;
import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.alarm.player.AlarmRingtonePlayer;
import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.settings.ButtonsPreference;
import com.norlatia.englishwithjenniferalarm.settings.NamePreference;
import com.norlatia.englishwithjenniferalarm.settings.RepeatingDaysPreference;
import com.norlatia.englishwithjenniferalarm.settings.RingtonePreference;
import com.norlatia.englishwithjenniferalarm.settings.TextToVoiceNotePreference;
import com.norlatia.englishwithjenniferalarm.settings.TimePreference;
import com.norlatia.englishwithjenniferalarm.settings.VibratePreference;
import com.google.android.material.appbar.AppBarLayout;

import io.realm.Realm;

import timber.log.Timber;

import java.util.UUID;

/**
 * Shows settings for Alarm
 */
public class AlarmSettingsFragment extends PreferenceFragmentCompat {

    public AlarmSettingsListener listener;
    public Alarm alarm;
    public TimePreference timePreference;
    public RepeatingDaysPreference repeatingDaysPreference;
    public NamePreference namePreference;
    public TextToVoiceNotePreference voiceNotePreference;
    public RingtonePreference ringtonePreference;
    public VibratePreference vibratePreference;
    public ButtonsPreference buttonsPreference;
    /**
     * The last attached context; onDetach does not clear it, so confirmExit can restore listener
     * from it.
     */
    public Context context;
    public static FragmentManager transactionHelper;

    public AlarmSettingsFragment() {

    }

    /**
     * Save alarm pressed or backed from toolbar
     */
    public void confirmExit() {
        // The prompt appears when any preference reports a change or the alarm is not stored yet;
        // otherwise the screen closes through onSaveComplete and nothing is written.
        if (arePrefsChanged() || (alarm.isNew)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(R.string.pref_dialog_save_changes_message);

            DialogInterface.OnClickListener positiveListener = (dialog, which) -> saveAlarm(this);

            builder.setPositiveButton(R.string.pref_dialog_save_changes_positive_button, positiveListener);

            // Declining discards a new alarm entirely, while an existing alarm keeps its stored
            // values and the screen closes through onSaveComplete.
            DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
                if (alarm.isNew) {
                    alarm.delete();

                    listener.onDeleteComplete();

                }
                else {
                    // listener is cleared in onDetach, so it is read again from the attached context
                    // before use.
                    if (listener == null) {
                        listener = (AlarmSettingsListener) context;
                    }
                    listener.onSaveComplete();
                }
            };

            builder.setNegativeButton(R.string.pref_dialog_save_changes_negative_button, negativeListener);

            builder.create().show();
        }
        else {
            if (listener == null) {
                listener = (AlarmSettingsListener) context;
            }
            listener.onSaveComplete();
        }
    }

    /**
     * Flags are read straight from the preference objects; the time counts as changed through
     * timePreference.is24Hour, the same flag saveAlarm checks before copying hour and minute.
     */
    private boolean arePrefsChanged() {
        return timePreference.is24Hour ||
              repeatingDaysPreference.changed ||
              namePreference.changed ||
              voiceNotePreference.textChanged ||
              ringtonePreference.ringtoneSet ||
              vibratePreference.vibrateChanged;
    }

    /**
     * Static, so it serves both confirmExit's dialog and AlarmEnabledChangeListener with the
     * fragment passed in. Each field is copied only when its preference flag is set, so untouched
     * settings keep their stored values. It needs the preferences built in onCreatePreferences and
     * an attached fragment, because getActivity and listener are used at the end.
     */
    public static void saveAlarm(AlarmSettingsFragment alarmSettingsFragment) {
        if (alarmSettingsFragment.timePreference.is24Hour) {
            alarmSettingsFragment.alarm.hour = alarmSettingsFragment.timePreference.hour;
            alarmSettingsFragment.alarm.minute = alarmSettingsFragment.timePreference.minute;
        }

        if (alarmSettingsFragment.repeatingDaysPreference.changed) {
            // Copies as many entries as selectedDays holds, so alarm.repeatDays must be at least
            // that long. onCreatePreferences reads 7 entries.
            for (int i = 0; i < alarmSettingsFragment.repeatingDaysPreference.selectedDays.length; i++) {
                alarmSettingsFragment.alarm.repeatDays[i] = alarmSettingsFragment.repeatingDaysPreference.selectedDays[i];
            }
        }

        if (alarmSettingsFragment.namePreference.changed) {
            alarmSettingsFragment.alarm.title = alarmSettingsFragment.namePreference.getText();
        }

        if (alarmSettingsFragment.ringtonePreference.ringtoneSet) {
            alarmSettingsFragment.alarm.tone = alarmSettingsFragment.ringtonePreference.value;
            // The tone has the "type|id" form built in onActivityResult. "song|42" splits to type
            // "song" and id "42". "randomAll|" splits to one element because split drops trailing
            // empty strings, so id becomes "".
            String[] currentValue = alarmSettingsFragment.alarm.tone.split("\\|");
            String type = currentValue[0];
            String id = currentValue.length == 2 ? currentValue[1]:"";

            AlarmEntity alarmEntity = AlarmRingtonePlayer.getSong(Realm.getDefaultInstance(), type,id);

            // With no matching entity both display titles are blanked, so no title from an earlier
            // tone remains.
            if (alarmEntity == null) {
                alarmSettingsFragment.alarm.audioTitle = "";
                alarmSettingsFragment.alarm.categoryTitle = "";
            }
            else {
                // The category title comes from the first hero linked to the entity.
                alarmSettingsFragment.alarm.categoryTitle = alarmEntity.getHeroes().first().getFullName();
                alarmSettingsFragment.alarm.audioTitle = alarmEntity.getFullName();
            }
        }

        if (alarmSettingsFragment.vibratePreference.vibrateChanged) {
            alarmSettingsFragment.alarm.vibrate = alarmSettingsFragment.vibratePreference.isChecked();
        }

        if (alarmSettingsFragment.voiceNotePreference.textChanged) {
            // A note with fewer than 2 characters once spaces are removed is cleared before
            // storing, e.g. " a " becomes ""; onCreatePreferences applies the same rule when
            // loading.
            if (alarmSettingsFragment.voiceNotePreference.getText().replace(" ","") == "" ||
                  alarmSettingsFragment.voiceNotePreference.getText().replace(" ","").length() < 2) {
                alarmSettingsFragment.voiceNotePreference.setText("");
            }
            alarmSettingsFragment.alarm.voiceNote = alarmSettingsFragment.voiceNotePreference.getText();
        }

        // The value returned by schedule() is passed to AlarmScheduler.timeUntil to build the
        // toast text.
        long timeInMillis = alarmSettingsFragment.alarm.schedule();

        String text = AlarmScheduler.timeUntil(alarmSettingsFragment.getActivity(), timeInMillis);

        Toast toastPref = Toast.makeText(alarmSettingsFragment.getActivity(), text, Toast.LENGTH_LONG);
        toastPref.show();

        // listener is non-null only while attached: it is set in onAttach and cleared in onDetach.
        alarmSettingsFragment.listener.onSaveComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1001 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data == null) {
                Timber.w("CustomRingtonePickerFragment returned null intent");
            } else {
                String songId = data.getStringExtra("selected_song_id");
                String heroId = data.getStringExtra("random_for_hero");
                boolean randomAll = data.getBooleanExtra("random_all", false);
                String ringtone = data.getStringExtra("ringtone");
                String music = data.getStringExtra("music");
                // Nothing is stored when the picker set none of the string extras and random_all
                // is false.
                if (songId == null && heroId == null && !randomAll && ringtone == null
                        && music == null) {
                    Timber.w("No result set");
                } else {
                    // stored as "type|id"
                    String value;
                    // The first non-null extra wins, in the order songId, heroId, ringtone, music.
                    // The randomAll branch is reached only when random_all was true, since the
                    // all-empty case was rejected above. Example: songId "7" with heroId "3"
                    // yields "song|7".
                    if (songId != null) {
                        value = "song|" + songId;
                    } else if (heroId != null) {
                        value = "hero|" + heroId;
                    } else if (ringtone != null) {
                        value = "ringtone|" + ringtone;
                    } else if (music == null) {
                        value = "randomAll|";
                    } else {
                        value = "music|" + music;
                    }
                    String currentValue = ringtonePreference.value;
                    // ringtoneSet is raised only for a different value, so picking the same tone
                    // again is not a change for arePrefsChanged or saveAlarm.
                    if (currentValue == null || !currentValue.equals(value)) {
                        ringtonePreference.setValue(value);
                        ringtonePreference.ringtoneSet = true;
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        //get the root view
        LinearLayout rootView = (LinearLayout) viewGroup.getParent();

        //insert app bar at top of fragment
        AppBarLayout appBarLayout = (AppBarLayout) LayoutInflater.from(requireContext())
              .inflate(R.layout.alarm_settings_toolbar, rootView, false);
        // Index 0 places the app bar above the preference list.
        rootView.addView(appBarLayout,0);

        Toolbar toolbar = appBarLayout.findViewById(R.id.settings_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // Toolbar navigation opens the same save prompt as confirmExit.
        toolbar.setNavigationOnClickListener((v -> confirmExit()));

        RecyclerView recyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);

        //create item dividers
        int[] excludedPositions = {timePreference.getOrder(), buttonsPreference.getOrder()};

        // The order values of the time and buttons preferences are used as adapter positions, so
        // those two rows get no divider; this holds only while order equals list position.
        recyclerView.addItemDecoration(new ListDividerDecoration(requireContext(), excludedPositions));
        // Posted so it runs after layout, when getWidth and getHeight hold measured sizes. The
        // width is pinned to its measured value and the height reduced, e.g. 1600 px minus a
        // bannerSize of 150 px leaves 1450 px.
        recyclerView.post(() -> { //shrink the list height by AlarmApplication.bannerSize
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.width = recyclerView.getWidth();
            lp.height = recyclerView.getHeight() - AlarmApplication.bannerSize;
            recyclerView.setLayoutParams(lp);
        });

        return recyclerView;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.pref_alarm);

        // "alarm_id" is required and must be a valid UUID string; UUID.fromString throws
        // IllegalArgumentException otherwise.
        UUID uuid = UUID.fromString(getArguments().getString("alarm_id"));

        this.alarm = AlarmDao.getInstance(requireContext()).getById(uuid);

        // An id the DAO does not find yields a fresh Alarm marked new, so confirmExit and the left
        // button treat it as unsaved.
        if (alarm == null)
        {
            alarm = new Alarm();
            alarm.isNew = true;

            Toast.makeText(getActivity(), "Error occurred. Time set to current plus 1 hour", Toast.LENGTH_LONG).show();
        }

        //time
        timePreference = findPreference(getString(R.string.pref_time_key));
        timePreference.hour = alarm.hour;
        timePreference.minute = alarm.minute;

        //days
        repeatingDaysPreference = (RepeatingDaysPreference) findPreference(getString(R.string.pref_repeating_days_key));

        // Only true days are copied, so selectedDays keeps any entries already true; both arrays
        // need at least 7 entries.
        for (int i = 0; i < 7; i++) {
            if (alarm.repeatDays[i]) {
                repeatingDaysPreference.selectedDays[i] = true;
            }
        }

        //title
        namePreference = findPreference(getString(R.string.pref_name_key));
        String title = alarm.getTitle();
        namePreference.setText(title);
        namePreference.updateSummary(title);

        //voice message
        voiceNotePreference = findPreference(getString(R.string.pref_voice_note_key));
        String voiceNote = alarm.voiceNote;
        // Same rule as in saveAlarm: fewer than 2 non-space characters loads as an empty note.
        if (voiceNote.replace(" ", "") == "" || voiceNote.replace(" ", "").length() < 2) {
            voiceNote = "";
        }
        voiceNotePreference.setText(voiceNote);
        voiceNotePreference.updateSummary(voiceNote);

        //ringtone name
        ringtonePreference = findPreference(getString(R.string.pref_ringtone_key));
        // Gives the ringtone preference a reference to this fragment.
        ringtonePreference.preferenceFragment = this;
        ringtonePreference.setValue(alarm.tone);

        //vibrate
        vibratePreference = findPreference(getString(R.string.pref_vibrate_key));
        vibratePreference.setChecked(alarm.vibrate);
        vibratePreference.originalVibrate = alarm.vibrate;

        //cancel save buttons
        buttonsPreference = (ButtonsPreference) findPreference(getString(R.string.pref_buttons_key));

        int leftBtnStringRes;

        // A new alarm offers Cancel on the left button, an existing one Delete.
        if (alarm.isNew)
            leftBtnStringRes = android.R.string.cancel;
        else
            leftBtnStringRes = R.string.pref_button_delete;

        buttonsPreference.leftText = getResources().getString(leftBtnStringRes);

        buttonsPreference.rightText = getResources().getString(R.string.pref_button_save);
        buttonsPreference.setOnPreferenceChangeListener(new AlarmEnabledChangeListener((this)));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept past onDetach so confirmExit can still reach the host.
        this.context = context;

        // The host must implement AlarmSettingsListener; the cast throws ClassCastException
        // otherwise.
        this.listener = (AlarmSettingsListener) context;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Time, name and voice-note preferences open custom dialogs that get the preference key in
        // their arguments; other types fall through to the default dialog from super.
        PreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof TimePreference) {
            dialogFragment = new TimePreferenceDialog();
            Bundle args = new Bundle( 1 );
            args.putString( "key", preference.getKey() );
            dialogFragment.setArguments( args );
        }
        else if (preference instanceof NamePreference){
            ((NamePreference)preference).setOnBindEditTextListener(null);
            dialogFragment = new TitleEditFragment();
            Bundle args = new Bundle( 1 );
            args.putString( "key", preference.getKey() );
            dialogFragment.setArguments( args );
        }
        else if (preference instanceof TextToVoiceNotePreference){
            ((TextToVoiceNotePreference)preference).setOnBindEditTextListener(null);
            dialogFragment = new TextToVoicePreferenceDialog();
            Bundle args = new Bundle( 1 );
            args.putString( "key", preference.getKey() );
            dialogFragment.setArguments( args );
        }

        if ( dialogFragment != null)
        {
            // The target fragment lets the dialog find its preference in this fragment by the key
            // in its arguments.
            dialogFragment.setTargetFragment( this, 0 );
            dialogFragment.show( getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG" );
        }
        else
            super.onDisplayPreferenceDialog( preference );
    }

    /**
     * Implemented by the host. onSaveComplete ends editing after a save or a discard, and
     * onDeleteComplete follows deletion of the alarm.
     */
    public interface AlarmSettingsListener {
        void onSaveComplete();

        void onDeleteComplete();
    }
}
