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
import app.alarm.character.TextToSpeechInitListener;
import app.db.AlarmEntity;
import app.db.CategoryEntity;

import com.norlatia.englishwithjenniferalarm.R;

import app.data.d0;
import app.data.l0;
import app.data.q0;
import app.data.y;

import io.realm.internal.ObservableCollection;
import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.log.RealmLog;

/**
 * Lists categories from Realm below a "random all" header. It opens its own Realm in Q and closes
 * it in V.
 */
public class SongPickerFragment extends c.m.c.m {

    public d0 mRealm;
    public String selectedRingtone;
    public View mRootView;
    public ListView mListView;
    public CharacterAdapter songAdapter;
    public SongPickerListener mListener;
    public RadioButton randomAllButton;
    public q0<CategoryEntity> songResults;

    public SongPickerFragment() {
        getClass().getSimpleName();
    }

    @Override
    public void N(Context context) {
        super.N(context);
        // The host must implement SongPickerListener; attaching to any other context throws at
        // once.
        if (context instanceof SongPickerListener) {
            this.mListener = (SongPickerListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        Bundle intent = this.u;
        if (null != intent) {
            this.selectedRingtone = intent.getString("ringtone");
        }

        this.mRealm = d0.O();
    }

    @Override
    public View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_custom_ringtone_picker, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header, mListView, false);
        randomAllButton = (RadioButton) header.findViewById(R.id.random_all);
        // "randomAll|" is the same value AlarmSettingsFragment stores for the random-all choice.
        if ((this.selectedRingtone != null) && (this.selectedRingtone.equals("randomAll|"))) {
            randomAllButton.setChecked(true);
        }

        randomAllButton.setOnClickListener(new RandomAllClickListener(this));
        // The header is added as not selectable, so list rows for categories start after it.
        mListView.addHeaderView(header, null, false);

        // query all categories
        d0 realm = this.mRealm;
        realm.a();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query = null;
        if (l0.class.isAssignableFrom(CategoryEntity.class)) {
            Table table = realm.y.b(CategoryEntity.class).c;
            long nativeWhere = table.nativeWhere(table.p);
            query = new TableQuery(table.q, table, nativeWhere);
        }
        realm.a();
        OsSharedRealm sharedRealm = realm.t;
        query.a();
        // Live results over all categories, with an empty ordering.
        long nativeResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), query.p, ordering.o);
        OsResults osResults = new OsResults(sharedRealm, query.o, nativeResults);
        q0<CategoryEntity> results = new q0<>(realm, osResults, CategoryEntity.class);
        results.n.a();
        OsResults loadedResults = results.q;
        // Forces the first evaluation now if the results are not yet loaded, so the adapter sees
        // rows at once.
        if (!loadedResults.t) {
            OsResults.nativeEvaluateQueryIfNeeded(loadedResults.p, false);
            loadedResults.notifyChangeListeners(0L);
        }
        songResults = results;

        songAdapter = new CharacterAdapter(i(), songResults);
        songAdapter.listener = mListener;
        songAdapter.selectedKey = this.selectedRingtone;
        songAdapter.textToSpeech = new TextToSpeech(songAdapter.context, new TextToSpeechInitListener(songAdapter));

        // listen for changes of the results
        y data = songResults;
        SongListChangeListener listener = new SongListChangeListener(this);
        data.n.a();
        ((e.b.e1.r.a) data.n.t.capabilities).b("Listeners cannot be used on current thread.");
        OsResults observedResults = data.q;
        ObservableCollection.c_2 wrapper = new ObservableCollection.c_2<>(listener);
        if (observedResults.v.c()) {
            observedResults.nativeStartListening(observedResults.p);
        }
        ObservableCollection.b_2 notifier = new ObservableCollection.b_2<>(data, wrapper);
        observedResults.v.a(notifier);

        mListView.setAdapter(songAdapter);
        mListView.setChoiceMode(1); //single choice mode

        return this.mRootView;
    }

    @Override
    public void V() {
        // Order matters: the player is stopped first, then all result observers are dropped and
        // native listening is stopped before the Realm is closed, and TTS is shut down last. On an
        // already closed Realm this only logs.
        super.V();

        songAdapter.player.release();

        y data = songResults;
        if (data.n.isClosed()) {
            RealmLog.e("Calling removeChangeListener on a closed Realm %s, make sure to close all listeners before closing the Realm.",
                    data.n.r.f);
        }

        OsResults osResults = data.q;
        e.b.e1.k_2 observers = osResults.v;
        observers.b = true;
        observers.a.clear();
        osResults.nativeStopListening(osResults.p);

        this.mRealm.close();

        CharacterAdapter adapter = this.songAdapter;
        TextToSpeech textToSpeech = adapter.textToSpeech;
        if (textToSpeech != null) {
            textToSpeech.stop();
            adapter.textToSpeech.shutdown();
        }
    }

    @Override
    public void X() {
        super.X();
        // Cleared on detach; N sets it again on the next attach.
        this.mListener = null;
    }

    public interface SongPickerListener {
        void onSongSelected(CategoryEntity category);

        void onAlbumSelected(AlarmEntity entity);

        void onPlaylistSelected(AlarmEntity entity);

        void onRandomAllSelected();
    }
}
