/*
 * Tests SongRealmProxy, which builds AlarmEntity rows in the default Realm from JSON and makes
 * detached copies of stored ones. Each test starts from emptied song and category tables. read
 * feeds a JSON string to createUsingJsonStream, and stored looks a song up by id. The tests cover
 * which keys are read or skipped, null handling per field, the accepted forms of lastPlayedAt, and
 * the depth limit and cache rules of copyDetached.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import io.realm.internal.RealmObjectProxy;
import app.db.AlarmEntity;
import app.db.CategoryEntity;

import io.realm.Realm;
import io.realm.RealmModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** SongRealmProxy reads a "Song" from JSON into the store and makes plain copies of stored songs. */
@RunWith(RobolectricTestRunner.class)
public class SongRealmProxyTest {
    private Realm realm;

    @Before
    public void setUp() {
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> { r.delete(AlarmEntity.class); r.delete(CategoryEntity.class); });
    }

    private AlarmEntity read(String json) throws Exception {
        return SongRealmProxy.createUsingJsonStream(realm, new JsonReader(new StringReader(json)));
    }

    private AlarmEntity stored(String id) {
        return realm.where(AlarmEntity.class).equalTo("id", id).findFirst();
    }

    @Test
    public void aSongReadFromJsonIsStoredAndCopiedOutPlain() throws Exception {
        // Unknown keys, including nested arrays and objects, are skipped. Keys may come in any
        // order, even before id, and the result is the very object the store now holds.
        AlarmEntity song = read("{\"extra\": [1, {\"a\": 2}], \"seekTo\": 12, \"id\": \"etherie_1\", \"fullName\": \"Morning\","
                + " \"shortName\": \"m\", \"fileName\": \"a.mp3\", \"productId\": \"lesson_bundle_1\", \"isUnlocked\": true,"
                + " \"lastPlayedAt\": 1000}");
        assertSame(stored("etherie_1"), song);
        // A depth of 0 with a limit of 0 still copies the song itself. The copy is a separate
        // object with every field, and lastPlayedAt is read as milliseconds.
        AlarmEntity copy = SongRealmProxy.copyDetached(song, 0, 0, new HashMap<>());
        assertNotSame(song, copy);
        assertEquals("etherie_1 Morning m a.mp3 12 lesson_bundle_1 true " + new Date(1000), text(copy));
    }

    private static String text(AlarmEntity s) {
        return s.getId() + " " + s.getFullName() + " " + s.getShortName() + " " + s.getFileName() + " " + s.getSeekTo()
                + " " + s.getProductId() + " " + s.isUnlocked() + " " + s.getLastPlayedAt();
    }

    @Test
    public void nullIsRefusedForSeekToAndIsUnlockedOnlyAndAbsentKeysKeepTheDefaults() throws Exception {
        // seekTo and isUnlocked refuse null with exactly this message, and the failed read leaves
        // no row with id a. The string fields and lastPlayedAt accept null. Absent keys keep 0,
        // false and null, and even {} with no id yields an object.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> read("{\"id\": \"a\", \"seekTo\": null}"));
        assertEquals("Trying to set non-nullable field 'seekTo' to null.", e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> read("{\"id\": \"a\", \"isUnlocked\": null}"));
        assertEquals("Trying to set non-nullable field 'isUnlocked' to null.", e.getMessage());
        assertNull(stored("a"));

        read("{\"id\": \"b\", \"fullName\": null, \"shortName\": null, \"fileName\": null,"
                + " \"productId\": null, \"lastPlayedAt\": null}");
        assertEquals("b null null null 0 null false null", text(stored("b")));
        assertEquals("null null null null 0 null false null", text(read("{}")));
    }

    @Test
    public void lastPlayedAtIsMillisOrDateTextAndANegativeNumberLeavesItUnset() throws Exception {
        // A number is taken as milliseconds, so 0 gives Date(0). -5 leaves the date null, and a
        // string is parsed as ISO-8601 text.
        assertEquals(new Date(0), read("{\"id\": \"n\", \"lastPlayedAt\": 0}").getLastPlayedAt());
        assertNull(read("{\"id\": \"m\", \"lastPlayedAt\": -5}").getLastPlayedAt());
        assertEquals(new Date(1577836800000L), read("{\"id\": \"t\", \"lastPlayedAt\": \"2020-01-01T00:00:00Z\"}").getLastPlayedAt());
    }

    @Test
    public void copiesStopPastTheDepthLimitAndASongReachedTwiceIsCopiedOnce() throws Exception {
        AlarmEntity song = read("{\"id\": \"d\", \"fullName\": \"Deep\", \"seekTo\": 3}");
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        // A depth past the limit, or a null song, gives null and leaves the cache empty.
        assertNull(SongRealmProxy.copyDetached(song, 3, 2, cache));
        assertNull(SongRealmProxy.copyDetached(null, 0, 2, cache));
        assertTrue(cache.isEmpty());

        // This first copy, made at depth 2, goes into the cache.
        AlarmEntity copy = SongRealmProxy.copyDetached(song, 2, 2, cache);
        song.setFullName("Changed");
        // The managed song was renamed in between, yet the same object comes back still holding
        // the old name.
        assertSame(copy, SongRealmProxy.copyDetached(song, 2, 2, cache)); // same depth: the copy as it was
        assertEquals("Deep", copy.getFullName());
        assertSame(copy, SongRealmProxy.copyDetached(song, 1, 2, cache)); // lower depth: the same copy, filled again
        assertEquals("Changed", copy.getFullName());
        // Asking at a lower depth refilled the cached copy and lowered the entry's minDepth from 2
        // to 1.
        assertEquals(1, cache.get(song).minDepth);
        assertFalse(copy instanceof RealmObjectProxy);
    }
}
