/*
 * Drives the app's alarm ringing through the Ring helper with wake-up values of the form type|id,
 * and checks on Robolectric's shadow MediaPlayer and text-to-speech what the shared
 * AlarmApplication.mediaPlayer plays. Each case calls Ring.ring, reads the player's data source
 * and state, then calls Ring.end before the next ring, so exactly one wake-up is inspected at a
 * time. failOnce swaps in a player whose first prepare throws, to show a single failure is retried
 * without a warning. assertBackupAfter checks that real failures speak a warning starting with "Oh
 * no!" and loop one of a fixed set of backup lesson tracks.
 */
package app.alarm.ringing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;

import app.db.AlarmEntity;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.ringing.AlarmHandlingService;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The wake-up value ("type|id") chooses what plays; each failure warns and plays a backup track. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpChoiceTest {
    /**
     * Stream address of the online_station song; each test registers media info or an exception
     * for it with ShadowMediaPlayer, so the shadow player either prepares it or fails.
     */
    private static final String STATION = "http://localhost/online_station.mp3";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each starts from the fixture Ring prepares; seeded songs and
        // network state are then changed inside the test itself.
        Ring.setUp();
    }

    /**
     * Ends the ring after the checks, so the next Ring.ring call in the same test starts from a
     * stopped player.
     */
    private static void assertPlays(DataSource source) {
        assertEquals(source, shadowOf(AlarmApplication.mediaPlayer).getDataSource());
        assertTrue(AlarmApplication.mediaPlayer.isPlaying());
        Ring.end();
    }

    @Test
    public void eachWakeUpTypePlaysItsSource() throws Exception {
        // Without registered media info the shadow player cannot prepare this stream; a 60000 ms
        // duration lets it prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STATION), new ShadowMediaPlayer.MediaInfo(60000, 0));

        Ring.ring("song|pronunciation_linking");
        // A chosen song loops rather than stopping after one play.
        assertTrue(AlarmApplication.mediaPlayer.isLooping());
        assertPlays(Ring.asset("pronunciation_linking.mp3"));
        Ring.ring("hero|sorcha"); // Etherie's music, then Sorcha from her seek point
        assertEquals(Ring.asset("etherie_instrumental_vocals_pt2.mp3"), shadowOf(AlarmApplication.mediaPlayer).getDataSource());
        // Idling the looper 60000 ms carries playback past Etherie's track so the player switches
        // to Sorcha's; a position of 100 right after shows the switch seeks rather than starting
        // at 0.
        Ring.idleFor(60000);
        assertEquals(100, AlarmApplication.mediaPlayer.getCurrentPosition());
        assertPlays(Ring.asset("sorcha_rise.mp3"));
        Ring.ring("song|online_station");
        assertPlays(DataSource.toDataSource(STATION));
        // A ringtone value carries a content URI after the bar, so the expected source is built
        // from the app context and that URI.
        Ring.ring("ringtone|" + Ring.TONE);
        assertPlays(DataSource.toDataSource(Ring.app, Uri.parse(Ring.TONE)));

        // Random choices take unlocked songs; a character with none falls back to all songs.
        Realm.getDefaultInstance().executeTransaction(r -> {
            // Leaves exactly one unlocked song, so both random choices below can only land on
            // ome_in_one_ear.
            for (AlarmEntity song : r.where(AlarmEntity.class).findAll()) {
                song.setUnlocked(song.getId().equals("ome_in_one_ear"));
            }
        });
        Ring.ring("randomAll");
        assertPlays(Ring.asset("ome_in_one_ear.mp3"));
        // Etherie has no unlocked song after the loop, so her random choice falls back to the
        // whole unlocked set, which here is one song.
        Ring.ring("hero|etherie");
        assertPlays(Ring.asset("ome_in_one_ear.mp3"));
    }

    /**
     * The next wake-up's first prepare() fails, as a busy file or a dropped connection can make it. A call in a wrong
     * state throws, as on a device.
     */
    private static void failOnce() {
        // Replaces the shared player before ringing; Robolectric still shadows this subclass, so
        // the shadowOf checks later keep working.
        AlarmApplication.mediaPlayer = new MediaPlayer() {
            // Per-instance flag: only the first prepare on this player throws, and the retry
            // reaches the real prepare.
            boolean failed;

            @Override
            public void prepare() throws IOException {
                if (!failed) {
                    failed = true;
                    throw new IOException("busy");
                }
                super.prepare();
            }
        };
        // With EMULATE, the retry succeeds only if the player is brought back to a state where
        // setting a source and preparing are legal after the failed prepare.
        shadowOf(AlarmApplication.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    @Test
    public void aSongOrStationThatFailsOnceIsTriedAgainWithoutAWarning() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STATION), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Covers both a bundled asset and the online stream, each with its own freshly failing
        // player.
        for (String tone : new String[] {"song|pronunciation_linking", "song|online_station"}) {
            failOnce();
            Ring.ring(tone);
            List<String> spoken = shadowOf(AlarmHandlingService.alarmController.player.tts).getSpokenTextList();
            // Every warning starts with "Oh no!", so finding none means the single failure was
            // retried silently; the spoken list is printed as the failure message.
            assertTrue(spoken.toString(), spoken.stream().noneMatch(s -> s.startsWith("Oh no!")));
            assertPlays(tone.endsWith("station") ? DataSource.toDataSource(STATION) : Ring.asset("pronunciation_linking.mp3"));
        }
    }

    /**
     * Shared tail of each failure case: warning spoken, a backup looping and playing, then the
     * ring ended.
     */
    private static void assertBackupAfter(String warning) throws IOException {
        List<String> spoken = shadowOf(AlarmHandlingService.alarmController.player.tts).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.stream().anyMatch(s -> s.startsWith("Oh no!") && s.contains(warning)));
        List<DataSource> backups = new ArrayList<>();
        // The backup may be any one of these six tracks, so the check is membership rather than
        // equality.
        for (String name : new String[] {"ome_to_the_point", "vocabulary_idioms_about_success",
                "vocabulary_antonyms_and_kindness", "pronunciation_linking", "pronunciation_stress_and_rhythm",
                "study_session_recommend"}) {
            backups.add(Ring.asset(name + ".mp3"));
        }
        assertTrue(backups.contains(shadowOf(AlarmApplication.mediaPlayer).getDataSource()));
        assertTrue(AlarmApplication.mediaPlayer.isLooping());
        assertTrue(AlarmApplication.mediaPlayer.isPlaying());
        Ring.end();
    }

    @Test
    public void eachFailureSpeaksAWarningAndPlaysTheBackup() throws Exception {
        // An id with no stored song fails at the lookup itself.
        Ring.ring("song|no_such_song");
        assertBackupAfter("problem finding your selected ringtone");

        // Registering an exception for the tone's URI makes preparing it throw, so a vanished
        // system ringtone gives the same warning as an unknown song.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Ring.app, Uri.parse(Ring.TONE)), new IOException("gone"));
        Ring.ring("ringtone|" + Ring.TONE);
        assertBackupAfter("problem finding your selected ringtone");

        // The song record exists, so this failure happens after the lookup succeeds and yields a
        // different warning from an unknown id.
        Realm.getDefaultInstance().executeTransaction(r -> {
            AlarmEntity song = new AlarmEntity();
            song.setId("lessons_gone");
            song.setFileName("gone.mp3");
            r.copyToRealm(song);
        });
        Ring.ring("song|lessons_gone");
        assertBackupAfter("error has occurred finding your selected wake-up");

        // The network is still up, so the failing stream gives the connection warning.
        ShadowMediaPlayer.addException(DataSource.toDataSource(STATION), new IOException("unreachable"));
        Ring.ring("song|online_station");
        assertBackupAfter("error has occurred connecting to your selected online station");

        // With no active network the offline warning wins even though the stream's registered
        // exception is still in place, showing the network is checked first.
        shadowOf(Ring.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Ring.ring("song|online_station");
        assertBackupAfter("You seem to be off line");
    }
}
