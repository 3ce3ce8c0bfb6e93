/*
 * Shows a single-choice list of categories with a "random all" radio header and reports picks to
 * the host through SongPickerListener, which the host must implement. The current selection
 * arrives as the "ringtone" argument in the "type|id" form, and "randomAll|" pre-checks the
 * header. CharacterAdapter receives the listener, that key and a TextToSpeech engine.
 * SongListChangeListener observes the Realm results, and onDestroy tears all of these down.
 */
package app.alarm.settings;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import app.alarm.character.CharacterAdapter;
import app.alarm.character.TtsInitListener;
import app.db.AlarmEntity;
import app.db.CategoryEntity;

import com.norlatia.englishwithjenniferalarm.R;

import androidx.fragment.app.Fragment;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Lists categories from Realm below a "random all" header. It opens its own Realm in onCreate and closes
 * it in onDestroy.
 */
public class SongPickerFragment extends Fragment {

    public Realm mRealm;
    public String selectedRingtone;
    public View mRootView;
    public ListView mListView;
    public CharacterAdapter songAdapter;
    public SongPickerListener mListener;
    public RadioButton randomAllButton;
    public RealmResults<CategoryEntity> songResults;

    public SongPickerFragment() {
        getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SongPickerListener) {
            this.mListener = (SongPickerListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = this.getArguments();
        if (null != intent) {
            // With no arguments selectedRingtone stays null; the header stays unchecked and the
            // adapter gets a null key.
            this.selectedRingtone = intent.getString("ringtone");
        }

        // Opened here so the Realm is ready before onCreateView queries it.
        this.mRealm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_custom_ringtone_picker, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header, mListView, false);
        randomAllButton = (RadioButton) header.findViewById(R.id.random_all);
        // Exact match on "randomAll|", the value AlarmSettingsFragment stores for a random pick.
        if ((this.selectedRingtone != null) && (this.selectedRingtone.equals("randomAll|"))) {
            randomAllButton.setChecked(true);
        }

        randomAllButton.setOnClickListener(new RandomAllClickListener(this));
        // Added as not selectable, so the header is no list choice; its radio button handles its
        // own clicks.
        mListView.addHeaderView(header, null, false);

        // query all categories
        Realm realm = this.mRealm;
        // findAll returns live results, so later Realm changes reach the change listener
        // registered below.
        RealmResults<CategoryEntity> results = realm.where(CategoryEntity.class).findAll();
        songResults = results;

        songAdapter = new CharacterAdapter(getActivity(), songResults);
        songAdapter.listener = mListener;
        songAdapter.selectedKey = this.selectedRingtone;
        // The TTS init callback receives the adapter it serves.
        songAdapter.tts = new TextToSpeech(songAdapter.context, new TtsInitListener(songAdapter));

        // listen for changes of the results
        RealmResults<CategoryEntity> data = songResults;
        SongListChangeListener listener = new SongListChangeListener(this);
        data.addChangeListener(listener);

        mListView.setAdapter(songAdapter);
        mListView.setChoiceMode(1); //single choice mode

        return this.mRootView;
    }

    @Override
    public void onDestroy() {
        // Order matters: the player is stopped first, then all result observers are dropped
        // before the Realm is closed, and TTS is shut down last.
        super.onDestroy();

        // Relies on onCreateView having created songAdapter and songResults.
        songAdapter.player.release();

        RealmResults<CategoryEntity> data = songResults;
        data.removeAllChangeListeners();

        this.mRealm.close();

        CharacterAdapter adapter = this.songAdapter;
        TextToSpeech textToSpeech = adapter.tts;
        if (textToSpeech != null) {
            textToSpeech.stop();
            adapter.tts.shutdown();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onAttach sets it again on the next attach.
        this.mListener = null;
    }

    /**
     * Callbacks for the picker's choices, passed to CharacterAdapter except the random-all click.
     */
    public interface SongPickerListener {
        void onSongSelected(CategoryEntity category);

        void onAlbumSelected(AlarmEntity entity);

        void onPlaylistSelected(AlarmEntity entity);

        void onRandomAllSelected();
    }
}
