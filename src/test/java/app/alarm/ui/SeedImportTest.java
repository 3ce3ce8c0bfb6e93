/*
 * Runs the application's onCreate twice against an emptied default Realm to check the seed import.
 * The first call must create 4 categories and 8 songs with their seeded fields and links. Between
 * the two calls the test unlocks one song and sets another song's last-play time. After the second
 * call the counts must be unchanged, and those two user changes must survive. Songs that were not
 * touched keep their seeded unlock state and last-play time. song finds a song by id, or returns
 * null.
 */
package app.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.db.AlarmEntity;
import app.db.CategoryEntity;

import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The app's start imports the seed data; a later start imports it again and keeps what the user's songs gained. */
@RunWith(RobolectricTestRunner.class)
public class SeedImportTest {

    private static AlarmEntity song(Realm realm, String id) {
        return realm.where(AlarmEntity.class).equalTo("id", id).findFirst();
    }

    @Test
    public void startImportsTheSeedAndARestartKeepsUnlocksAndLastPlays() {
        AlarmApplication app = (AlarmApplication) RuntimeEnvironment.getApplication();
        Realm realm = Realm.getDefaultInstance();
        // Robolectric has already run the application's onCreate once. Clearing both tables makes
        // the explicit first call see an empty store.
        realm.executeTransaction(r -> { r.delete(AlarmEntity.class); r.delete(CategoryEntity.class); });

        app.onCreate(); // first start: nothing stored yet
        assertEquals(4, realm.where(CategoryEntity.class).findAll().size());
        assertEquals(8, realm.where(AlarmEntity.class).findAll().size());
        AlarmEntity lesson = song(realm, "reading_new_day");
        assertEquals("A New Day", lesson.getFullName());
        assertEquals("lesson_bundle_1", lesson.getProductId());
        assertFalse(lesson.isUnlocked());
        assertEquals("English Lessons", lesson.getHeroes().first().getFullName());
        assertEquals("Rise and Shine", song(realm, "sorcha_rise").getShortName());

        // Realm only accepts changes inside a transaction.
        realm.executeTransaction(r -> {
            song(r, "reading_new_day").setUnlocked(true);
            song(r, "sorcha_rise").setLastPlayedAt(new Date(123456789L));
        });
        app.onCreate(); // a later start

        assertEquals(4, realm.where(CategoryEntity.class).findAll().size());
        assertEquals(8, realm.where(AlarmEntity.class).findAll().size());
        assertTrue(song(realm, "reading_new_day").isUnlocked());
        assertFalse(song(realm, "grammar_embedded").isUnlocked());
        assertEquals(new Date(123456789L), song(realm, "sorcha_rise").getLastPlayedAt());
        // An untouched song still has the Date(0) it was seeded with.
        assertEquals(new Date(0L), song(realm, "etherie_morning").getLastPlayedAt());
        assertEquals("English Lessons", song(realm, "reading_new_day").getHeroes().first().getFullName());
    }
}
