/*
 * Writes fields with c.z.VersionedParcelParcel into one Robolectric Parcel and reads them back
 * through a second instance over the same Parcel. The tests check the raw byte layout, lookup by
 * field id, defaults for absent fields, and nesting through sub-parcels. Each test writes its
 * fields in rising id order and calls closeField to finish the last one. It then reads through
 * reader(), which rewinds the shared Parcel to its start.
 */
package c.z;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.os.Parcel;

import androidx.core.graphics.drawable.IconCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** c.z.VersionedParcelParcel writes fields into a Parcel under their ids, with their sizes, and reads them back by id. */
@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own empty Parcel.
     */
    private final Parcel parcel = Parcel.obtain();

    private VersionedParcelParcel reader() {
        // The writer leaves the position after its last field, and reading must start at the first
        // field's size.
        parcel.setDataPosition(0);
        return new VersionedParcelParcel(parcel);
    }

    @Test
    public void aVersionedParcelableGoesThroughASubParcelAndComesBack() {
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.writeString("before", 1);
        writer.writeVersionedParcelable(IconCompat.createWithContentUri("content://app.alarm/tone"), 5);
        writer.writeInt(42, 7);
        // Finishes the last open field so that its size is written; the layout test reads such a
        // size back.
        writer.closeField();

        VersionedParcelParcel reader = reader();
        assertEquals("before", reader.readString(null, 1));
        IconCompat icon = reader.readVersionedParcelable(null, 5);
        assertEquals(IconCompat.TYPE_URI, icon.getType());
        assertEquals("content://app.alarm/tone", icon.getUri().toString());
        assertEquals(42, reader.readInt(0, 7));
    }

    @Test
    public void eachFieldIsItsSizeItsIdThenItsData() {
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.writeInt(42, 3);
        writer.writeLong(7L, 4);
        writer.closeField();

        // The raw ints read here are: size 12, which is 8 header bytes plus the 4-byte int; id 3;
        // the value 42; then size 16, which is 8 plus the 8-byte long; and id 4. The long follows
        // that second header.
        parcel.setDataPosition(0);
        assertArrayEquals(new int[]{12, 3, 42, 16, 4}, new int[]{parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt()}); // sizes count the 8 header bytes
        assertEquals(7L, parcel.readLong());
    }

    @Test
    public void fieldsAreFoundByIdSkippingOthersAndMissingOnesGiveTheDefault() {
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.writeString("one", 1);
        writer.writeByteArray(null, 3);
        writer.writeByteArray(new byte[]{1, 2}, 4);
        writer.writeBoolean(true, 5);
        writer.writeCharSequence("text", 6);
        writer.writeParcelable(new Rect(1, 2, 3, 4), 7);
        writer.closeField();

        VersionedParcelParcel reader = reader();
        assertEquals("none", reader.readString("none", 2)); // field 1 is passed over unread
        // The miss on id 2 left field 3 readable, so a lookup for an absent id does not use up the
        // field after it.
        assertNull(reader.readByteArray(new byte[]{9}, 3)); // a null array comes back null, not the default
        assertArrayEquals(new byte[]{1, 2}, reader.readByteArray(null, 4));
        assertEquals(true, reader.readBoolean(false, 5));
        assertEquals("text", reader.readCharSequence(null, 6).toString());
        assertEquals(new Rect(1, 2, 3, 4), reader.readParcelable(null, 7));
        assertEquals(-1, reader.readInt(-1, 8)); // past the end
    }

    @Test
    public void aSubParcelReadsOnlyWithinItsField() {
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        // Opens field 2 in the outer parcel; the sub-parcel created next writes its own fields
        // inside it.
        writer.setOutputField(2);
        VersionedParcelParcel sub = (VersionedParcelParcel) writer.createSubParcel();
        sub.writeInt(40, 4);
        // The sub-parcel's field 4 is closed before the outer parcel writes field 6, so it ends
        // inside field 2.
        sub.closeField();
        writer.writeInt(60, 6);
        writer.closeField();

        VersionedParcelParcel reader = reader();
        // Positions the reader at field 2 so that the sub-parcel reads from that field's data.
        reader.readField(2);
        VersionedParcelParcel subReader = (VersionedParcelParcel) reader.createSubParcel();
        assertEquals(40, subReader.readInt(-1, 4));
        assertEquals(-1, subReader.readInt(-1, 6)); // the parent's field 6 lies past the sub-parcel's end
        // Once the sub-parcel is done, the outer reader still finds field 6 after field 2.
        assertEquals(60, reader.readInt(-1, 6));
    }
}
