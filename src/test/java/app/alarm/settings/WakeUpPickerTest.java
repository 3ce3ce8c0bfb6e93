/*
 * Drives the alarm editor and RingtonePickerActivity together under Robolectric: openEditor
 * launches the app on one stored alarm, openPicker taps the Wake-up row and builds the picker from
 * the intent the editor started, and pick or back deliver the picker's result to the editor and
 * return the row's summary. setUp reseeds the Realm song and category tables, clears test
 * purchases, makes every source but the online stream playable, and inserts a system ringtone
 * named Bell. The cases cover saving a chosen song, random and ringtone choices, previews and
 * their failure messages, purchases, AlarmRingtonePlayer's song lookup and the row's summaries.
 */
package app.alarm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.alarm.player.AlarmRingtonePlayer;
import app.alarm.ui.SeedDataTransaction;
import app.db.AlarmEntity;
import app.db.CategoryEntity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.settings.CharacterArtActivity;
import com.norlatia.englishwithjenniferalarm.settings.RingtonePickerActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The editor's wake-up row opens the picker; what is chosen there comes back to the editor and is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the whole song list fits on the screen
public class WakeUpPickerTest {
    /**
     * Stream address of the online station; setUp leaves it without media info, so each test
     * decides whether it plays or fails.
     */
    private static final String ONLINE = "http://localhost/online_station.mp3";
    private Context context;
    private Uri bellUri;
    private FragmentActivity main;
    private AlarmSettingsFragment editor;
    /**
     * The editor's start-for-result request, kept so back can deliver the picker's result against
     * the same intent.
     */
    private ShadowActivity.IntentForResult request;
    private RingtonePickerActivity picker;
    /**
     * Kept so tearDown can run the picker through destroy; stays null when a test never opens the
     * picker.
     */
    private ActivityController<RingtonePickerActivity> pickerController;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the singleton so getInstance builds the DAO anew for this test's application.
        AlarmDao.instance = null;
        // Drops purchases added by an earlier test, so only those a test adds itself are restored.
        BillingClient.clearPurchasesForTest();
        Realm realm = Realm.getDefaultInstance();
        // Both tables are emptied before seeding, so no rows or unlock changes carry over from a
        // previous test.
        realm.executeTransaction(r -> { r.delete(AlarmEntity.class); r.delete(CategoryEntity.class); });
        realm.executeTransaction(new SeedDataTransaction((AlarmApplication) context, true, realm));
        // Every asset plays; the online stream plays only where a test adds it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(ONLINE)) ? null : new MediaInfo(60000, 0));
        ContentValues bell = new ContentValues(); // a ringtone of the system
        bell.put(MediaStore.Audio.Media.TITLE, "Bell");
        bell.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
        // Inserted into the internal audio store, so the returned URI resolves to the title Bell
        // when the editor summarises a picked ringtone.
        bellUri = context.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, bell);
    }

    @After
    public void tearDown() {
        if (pickerController != null) {
            pickerController.pause().stop().destroy(); // its song list stops listening to the store
        }
    }

    /** The app opened on one stored alarm's editor, as a tap on its notification does. */
    private Alarm openEditor() throws Exception {
        // The alarm is written through the DAO's database directly, so the app can find it by id
        // when launched.
        Alarm alarm = new Alarm();
        AlarmDao.getInstance(context).database.insert("alarms", null, AlarmDao.toContentValues(alarm));
        // Uses the package's launcher intent so the real main activity starts, with alarm_id
        // making it open that alarm's editor.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("alarm_id", alarm.getAlarmId());
        // The activity class comes from the resolved component, so it is built without being named
        // here.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        main = (FragmentActivity) Robolectric.buildActivity(cls, launch).setup().get();
        // Idling runs the posted fragment work, so the editor fragment can be found by its tag.
        idle();
        editor = (AlarmSettingsFragment) main.getSupportFragmentManager().findFragmentByTag("settings_fragment");
        return alarm;
    }

    /** A tap on the editor's wake-up row. */
    private void openPicker() {
        // Lays out the preference list first so its rows exist as views before searching for the
        // Wake-up title.
        View row = withText(laidOut(editor.getListView()), "Wake-up");
        // The title TextView has no click listener of its own; climbing parents reaches the row
        // view that handles the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The editor starts the picker for a result; this intent both builds the picker and later
        // carries the result back.
        request = shadowOf(main).getNextStartedActivityForResult();
        // setup runs create, start and resume, so the picker's fragments and song list are live
        // before idling.
        pickerController = Robolectric.buildActivity(RingtonePickerActivity.class, request.intent).setup();
        picker = pickerController.get();
        idle();
    }

    private String pick(View choice) {
        choice.performClick();
        return back();
    }

    private String back() {
        // A choice, Back or the up arrow must have finished the picker; its result code and intent
        // are then handed to the main activity as if the picker had returned.
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // The Wake-up row's summary shows what the editor took from the result.
        return editor.ringtonePreference.getSummary().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text, or null
     * when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View laidOut(View view) {
        // Measuring unspecified and laying out at 1000 by 10000 pixels gives lists room to bind
        // their rows, so withText can find them.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 10000);
        return view;
    }

    private View songs() {
        return laidOut(picker.findViewById(R.id.listView));
    }

    /**
     * A song's title and its radio or play button share the title's parent, so the control is
     * looked up from there.
     */
    private View song(String title, int id) {
        return ((View) withText(songs(), title).getParent()).findViewById(id);
    }

    /**
     * The view three levels above the found text holds the character's controls, such as its art
     * and random button.
     */
    private View character(String title, int id) {
        return ((View) withText(songs(), title).getParent().getParent().getParent()).findViewById(id);
    }

    private MediaPlayer player() {
        // The first fragment is cast to SongPickerFragment; its adapter owns the one preview
        // player all previews share.
        return ((SongPickerFragment) picker.getSupportFragmentManager().getFragments().get(0)).songAdapter.player;
    }

    private static int icon(View button) {
        // Compares icons by the drawable resource they were created from, so ic_play and ic_pause
        // can be told apart.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private static AlarmEntity stored(String id) {
        return Realm.getDefaultInstance().where(AlarmEntity.class).equalTo("id", id).findFirst();
    }

    @Test
    public void aChosenSongComesBackToTheEditorAndIsSavedWithItsCharacter() throws Exception {
        // Locking online_station leaves Online Radio with no unlocked song, which disables its
        // random button below.
        Realm.getDefaultInstance().executeTransaction(r -> stored("online_station").setUnlocked(false));
        Alarm alarm = openEditor();
        // A fresh alarm starts on Random (All), which the picker then shows checked.
        assertEquals("Random (All)", editor.ringtonePreference.getSummary().toString());
        openPicker();

        TabLayout tabs = picker.findViewById(R.id.tabs);
        assertEquals("Songs", tabs.getTabAt(0).getText().toString());
        assertEquals("Ringtones", tabs.getTabAt(1).getText().toString());
        assertTrue(((CompoundButton) withText(songs(), "Random (All)")).isChecked());
        assertEquals(R.drawable.sorcha, shadowOf(character("Sorcha", R.id.char_im).getBackground()).getCreatedFromResId());
        assertTrue(withText(songs(), "Talks over Etherie's music until you get up.") != null);
        assertTrue(character("English Lessons", R.id.random_button).isEnabled());
        assertFalse(character("Online Radio", R.id.random_button).isEnabled()); // no unlocked song
        assertTrue(song("Linking Practice", R.id.song_item_radio).isEnabled());
        // A New Day is locked in the seed data, so its radio cannot be chosen.
        assertFalse(song("A New Day", R.id.song_item_radio).isEnabled());

        // The summary joins character and title; Save below then stores the id together with both.
        assertEquals("Sorcha - Rise and Shine", pick(song("Rise and Shine", R.id.song_item_radio)));
        laidOut(editor.getListView()).findViewById(R.id.right_settings_button).performClick();

        Alarm saved = AlarmDao.getInstance(context).getById(alarm.getAlarmId());
        assertEquals("song|sorcha_rise", saved.tone);
        assertEquals("Sorcha", saved.categoryTitle);
        assertEquals("Rise and Shine", saved.audioTitle);
    }

    @Test
    public void randomChoicesAndASystemRingtoneComeBackToTheEditor() throws Exception {
        openEditor();
        openPicker();
        assertEquals("Random (Sorcha)", pick(character("Sorcha", R.id.random_button)));
        openPicker();
        // Reopening shows the earlier choice checked, so the editor passes its current value back
        // to the picker.
        assertTrue(((CompoundButton) character("Sorcha", R.id.random_button)).isChecked());
        assertEquals("Random (All)", pick(withText(songs(), "Random (All)")));

        openPicker();
        // The ringtone button hands over to the system ringtone picker, whose result the picker
        // turns into its own result.
        picker.findViewById(R.id.ringtone_picker_btn).performClick();
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, system.intent.getAction());
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bellUri);
        // The picked URI is the Bell inserted in setUp, so the summary reads its title.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, picked);
        assertEquals("Ringtone: Bell", back());
        assertEquals("ringtone|" + bellUri, editor.ringtonePreference.value);

        openPicker(); // the toolbar's up arrow leaves as Back does, and the editor keeps its choice
        ViewGroup toolbar = picker.findViewById(R.id.settings_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The up arrow is an ImageButton child of the toolbar, so the loop clicks each such
            // child.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // back still finds the picker finishing, and the summary keeps the earlier choice.
        assertEquals("Ringtone: Bell", back());
    }

    @Test
    public void aPreviewPlaysAndStopsAndItsFailuresAreSpokenOrToasted() throws Exception {
        openEditor();
        openPicker();
        // Tapping the play button starts a preview; idling lets prepare and start run.
        song("Rise and Shine", R.id.song_item_btn).performClick();
        idle();
        assertEquals(R.drawable.ic_pause, icon(song("Rise and Shine", R.id.song_item_btn)));
        assertTrue(player().isPlaying());
        // A position of 100 right after starting shows the preview seeks into the song rather than
        // starting at 0.
        assertEquals(100, player().getCurrentPosition());
        // A second tap on the same button stops the preview and restores the play icon.
        song("Rise and Shine", R.id.song_item_btn).performClick();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play, icon(song("Rise and Shine", R.id.song_item_btn)));

        // Online: the network is checked first, then the stream is opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ONLINE), new MediaInfo(60000, 0));
        song("Morning Station", R.id.song_item_btn).performClick();
        idle();
        assertTrue(player().isPlaying());
        // Stops the stream before the offline check below.
        song("Morning Station", R.id.song_item_btn).performClick();

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the preview is refused before the stream is opened, a spoken
        // message explains why, and the icon stays on play.
        shadowOf(network).setActiveNetworkInfo(null);
        song("Morning Station", R.id.song_item_btn).performClick();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("You seem to be off line. Check your internet connection.", shadowOf(speech).getLastSpokenText());
        assertEquals(R.drawable.ic_play, icon(song("Morning Station", R.id.song_item_btn)));

        shadowOf(network).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi with a failing stream gives a different spoken message from being
        // offline.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ONLINE), new IOException("no route"));
        song("Morning Station", R.id.song_item_btn).performClick();
        assertEquals("You are online, but a connection error has occurred.", shadowOf(speech).getLastSpokenText());
        // Without a speech engine the failure is toasted.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.ERROR);
        song("Morning Station", R.id.song_item_btn).performClick();
        assertEquals("Connection error occurred.", ShadowToast.getTextOfLatestToast());
        assertFalse(player().isPlaying());
    }

    @Test
    public void tappingACharactersArtShowsItAtFullWidth() throws Exception {
        openEditor();
        openPicker();
        // Tapping Etherie's art starts CharacterArtActivity; it is then built from that same
        // intent to inspect the image.
        character("Etherie", R.id.char_im).performClick();
        Intent art = shadowOf(picker).getNextStartedActivity();
        assertEquals(CharacterArtActivity.class.getName(), art.getComponent().getClassName());

        CharacterArtActivity screen = Robolectric.buildActivity(CharacterArtActivity.class, art).setup().get();
        ImageView image = screen.findViewById(R.id.character_art_img);
        assertEquals(R.drawable.etherie, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The image's width is set to the display width in pixels.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
    }

    @Test
    public void aLockedSongStartsAPurchaseThatLeavesItLocked() throws Exception {
        openEditor();
        openPicker();
        // Playing a locked song starts a purchase; here it ends canceled, so the song stays locked
        // and nothing plays.
        song("A New Day", R.id.song_item_btn).performClick();
        idle();
        assertEquals("Error! Purchase Canceled.", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("reading_new_day").isUnlocked());
        assertFalse(song("A New Day", R.id.song_item_radio).isEnabled());
        assertFalse(player().isPlaying());
    }

    @Test
    public void anOwnedPurchaseIsRestoredAndUnlocksOnlyItsProductsSongs() throws Exception {
        // The paid purchase is restored when the picker opens and unlocks its product's songs; the
        // pending one, state 2, must leave grammar_embedded locked.
        BillingClient.addPurchaseForTest(new Purchase("lesson_bundle_1", "token-1", Purchase.PurchaseState.PURCHASED));
        BillingClient.addPurchaseForTest(new Purchase("lesson_bundle_2", "token-2", 2)); // pending, not paid
        openEditor();
        openPicker();

        assertTrue(stored("reading_new_day").isUnlocked());
        assertFalse(stored("grammar_embedded").isUnlocked());
        assertFalse(song("Embedded Questions", R.id.song_item_radio).isEnabled());
        // Restoring the paid purchase acknowledges it and says so in a toast.
        assertEquals("Purchase acknowledged", ShadowToast.getTextOfLatestToast());
        song("A New Day", R.id.song_item_btn).performClick();
        idle();
        assertTrue(player().isPlaying());
        assertEquals("Lessons - A New Day", pick(song("A New Day", R.id.song_item_radio)));
    }

    @Test
    public void songLookupAndCharacterRandomChoiceFallingBackToAll() {
        Realm realm = Realm.getDefaultInstance();
        // With the song type, getSong finds a song by id and returns null for an unknown one.
        assertEquals("Rise and Shine", AlarmRingtonePlayer.getSong(realm, "song", "sorcha_rise").getFullName());
        assertNull(AlarmRingtonePlayer.getSong(realm, "song", "no_such_song"));
        // Thirty draws make a wrong random pick likely to show; each one must be unlocked and
        // belong to English Lessons.
        for (int i = 0; i < 30; i++) {
            AlarmEntity lesson = AlarmRingtonePlayer.getSong(realm, "hero", "lessons");
            assertTrue(lesson.isUnlocked());
            assertEquals("lessons", lesson.getHeroes().first().getId());
        }
        // Locking sorcha_rise leaves Sorcha with no unlocked song, so her random choice falls back
        // to other characters' unlocked songs.
        realm.executeTransaction(r -> stored("sorcha_rise").setUnlocked(false));
        for (int i = 0; i < 30; i++) {
            AlarmEntity any = AlarmRingtonePlayer.getSong(realm, "hero", "sorcha");
            assertTrue(any.isUnlocked());
            assertNotEquals("sorcha", any.getHeroes().first().getId());
        }
    }

    @Test
    public void theWakeUpRowSummarisesEachTypeAndClearsAnUnknownSongOrCharacter() throws Exception {
        openEditor();
        // Sets the preference's value directly and reads the summary, without going through the
        // picker.
        RingtonePreferenceCheck row = value -> {
            editor.ringtonePreference.setValue(value);
            return editor.ringtonePreference.getSummary().toString();
        };
        // randomAll keeps an empty id after the bar.
        assertEquals("Random (All)", row.summary("randomAll|"));
        assertEquals("Random (English Lessons)", row.summary("hero|lessons"));
        assertEquals("Etherie - Morning Song", row.summary("song|etherie_morning"));
        assertEquals("Ringtone: Bell", row.summary("ringtone|" + bellUri));
        // A music value holds a file path; the summary shows only its file name.
        assertEquals("Music: wake.mp3", row.summary("music|/sdcard/Music/wake.mp3"));
        // An unknown song id both shows No wake-up selected and clears the value to null.
        assertEquals("No wake-up selected", row.summary("song|no_such_song"));
        assertNull(editor.ringtonePreference.value);
        // Sets a valid value first, so the next check shows an unknown character clears a value
        // that was set.
        row.summary("hero|lessons");
        assertEquals("No wake-up selected", row.summary("hero|no_such_character"));
        assertNull(editor.ringtonePreference.value);
    }

    @Test
    public void aPlayingPreviewStopsWhenAnotherStarts() throws Exception {
        openEditor();
        openPicker();
        song("Rise and Shine", R.id.song_item_btn).performClick();
        // Starting Morning Song while Rise and Shine plays stops the first preview; the shared
        // player now plays the new song from 0.
        song("Morning Song", R.id.song_item_btn).performClick();
        idle();
        assertEquals(R.drawable.ic_play, icon(song("Rise and Shine", R.id.song_item_btn)));
        assertEquals(R.drawable.ic_pause, icon(song("Morning Song", R.id.song_item_btn)));
        assertTrue(player().isPlaying());
        assertEquals(0, player().getCurrentPosition());
    }

    private interface RingtonePreferenceCheck {
        String summary(String value);
    }
}
