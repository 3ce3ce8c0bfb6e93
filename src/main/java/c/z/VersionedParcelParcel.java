/*
 * Writes and reads versioned fields on an Android Parcel. Each field is a header of two ints, its
 * total size and its id, followed by the value written through the matching Parcel call.
 * setOutputField writes the header with a zero size, and closeField later patches the real size in
 * place. A writer therefore calls setOutputField before every field and closeField once after the
 * last. readField walks the headers from the reader's start, jumping by each stored size, until
 * the wanted id appears; createSubParcel gives a reader over the same Parcel, limited to a range,
 * sharing the three caches.
 */
package c.z;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class VersionedParcelParcel extends VersionedParcel {
    public final Parcel e;
    public final int f;
    public final int g;
    public final String h;
    /**
     * Maps each field id to the parcel position of its header, so closeField can go back and patch
     * the size.
     */
    public final SparseIntArray positionLookup = new SparseIntArray();
    /**
     * Read cursor: the position of the next header to inspect, advanced by each stored field size.
     */
    public int j = 0;
    /**
     * Id of the last header read; -1 before any has been read.
     */
    public int k = -1;
    /**
     * Id of the field being written; it stays -1 until setOutputField runs, which keeps closeField
     * from patching anything.
     */
    public int i = -1;

    public VersionedParcelParcel(Parcel parcel) {
        // Reads from the parcel's current position up to its data size, with no prefix and fresh
        // caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public VersionedParcelParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readMethodMap, ArrayMap<String, Method> writeMethodMap, ArrayMap<String, Class> classMap) {
        super(readMethodMap, writeMethodMap, classMap);
        this.e = parcel;
        this.f = start;
        this.g = end;

        // The read cursor starts at the first header in this reader's range.
        this.j = start;
        this.h = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child starts at the current read position. It is bounded by the end of the field
        // just located, or by this reader's own end if no field has been read yet.
        return new VersionedParcelParcel(e, e.dataPosition(), j == f ? g : j, h + "  ", mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public void writeCharSequence(CharSequence s) {
        // Paired with readCharSequence, which uses TextUtils.CHAR_SEQUENCE_CREATOR, so styled
        // spans survive the round trip.
        TextUtils.writeToParcel(s, e, 0);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        e.writeParcelable(p, 0);
    }

    @Override
    public void writeByteArray(byte[] data) {
        // A length of -1 stands for null, and readByteArray() turns any negative length back into null.
        if (data != null) {
            e.writeInt(data.length);
            // Parcel.writeByteArray writes its own length before the bytes, so the length appears
            // twice; readByteArray consumes both.
            e.writeByteArray(data);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    public void writeBoolean(boolean b) {
        // Stored as a full int; readBoolean treats any non-zero value as true.
        e.writeInt(b ? 1 : 0);
    }

    @Override
    public void writeString(String s) {
        e.writeString(s);
    }

    @Override
    public void writeInt(int value) {
        e.writeInt(value);
    }


    // Starts a new field: a size placeholder followed by the field id
    @Override
    public void setOutputField(int key) {
        // Closes the previous field first, so every field's size gets patched before the next
        // header is written.
        closeField();
        i = key;
        // Records where this header starts. Writing the same id twice keeps only the later
        // position.
        positionLookup.put(key, e.dataPosition());
        // Size placeholder, overwritten by closeField() once the field's data is complete.
        e.writeInt(0);
        e.writeInt(key);
    }

    // Writes the final size of the current field into its placeholder
    @Override
    public void closeField() {
        if (i >= 0) {
            // The position that setOutputField recorded for the open field's header.
            int fieldStart = positionLookup.get(i);
            // This holds the current write position, just past the field's data.
            int dataSize = e.dataPosition();
            e.setDataPosition(fieldStart);
            // The size counts from the header start, so it includes the 8 header bytes. For
            // example, with the header at 100 and the position at 120 after the data, 20 is
            // stored, and readField() adds it to step straight to the next header.
            e.writeInt(dataSize - fieldStart);
            // Restores the write position so further data goes after the field rather than over
            // it.
            e.setDataPosition(dataSize);
        }
    }
    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }
    @Override
    public byte[] readByteArray() {
        byte[] result = null;
        // A negative length, as written for null, yields null without reading any further.
        int length = e.readInt();
        if (length >= 0) {
            result = new byte[length];
            // Parcel.readByteArray reads the inner length and the bytes into result, and the two
            // lengths must agree.
            e.readByteArray(result);
        }
        return result;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
       // Uses this class's class loader, so the Parcelable's class must be visible to it.
       return e.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return e.readInt() != 0;
    }

    @Override
    public int readInt() {
        return e.readInt();
    }

    @Override
    public String readString() {
        return e.readString();
    }

    // Skips forward through the fields until the one with the given id is reached
    @Override
    public boolean readField(final int desiredKey) {
        // k starts at -1, so the first pass always reads a header instead of matching.
        while (j < g) {
            // A match can only hold after an earlier pass has read that header, which leaves the
            // parcel at that field's data.
            if (k == desiredKey) {
                return true;
            }
            // Ids are compared as decimal strings, so "10" sorts before "9". The search gives up
            // once it passes the wanted id, so fields must be written in that string order or
            // later ones are never found.
            if (String.valueOf(k).compareTo(String.valueOf(desiredKey)) > 0) {
                return false;
            }
            e.setDataPosition(j);
            // After these two reads the parcel sits at the start of the field's data, which is
            // where the caller reads from on a match.
            int fieldSize = e.readInt();
            k = e.readInt();
            // Moves j to the next header. Example: headers at 0 (size 16, id 1) and at 16 (id 2).
            // readField(2) passes "-1", which sorts before any digit, reads id 1 and moves j to
            // 16. It then passes "1" < "2", reads id 2 and matches.
            j += fieldSize;
        }

        // Reached when the range ends; true only if the last header read carries the wanted id.
        return k == desiredKey;

    }

    @Override
    public void writeByteArray(byte[] data, int offset, int length) {
        // Same layout as writeByteArray(byte[]): the length, or -1 for null, then the bytes.
        if (data != null) {
            e.writeInt(length);
            e.writeByteArray(data, offset, length);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long value) {
        e.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        e.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        e.writeDouble(value);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        e.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface value) {
        e.writeStrongInterface(value);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        e.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        // Reads must mirror the write order and types exactly, since the Parcel stores no type
        // tags for these primitives.
        return e.readLong();
    }

    @Override
    public float readFloat() {
        return e.readFloat();
    }

    @Override
    public double readDouble() {
        return e.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return e.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        // Classes inside the Bundle are resolved through this class's class loader.
        return e.readBundle(VersionedParcelParcel.class.getClassLoader());
    }
}
