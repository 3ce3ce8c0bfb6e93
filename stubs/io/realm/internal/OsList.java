// Stand-in for Realm's internal OsList (a native to-many link list) so that the generated proxies compile. The
// in-memory store (see io.realm.Realm) keeps links as plain RealmLists and makes no OsLists.
package io.realm.internal;

public final class OsList {
    static final String NOT_USED = "not used by the in-memory store: it keeps links as plain lists";

    /** The native list's pointer, which HeroProxy reads as o. */
    public long o;

    /** The number of links (HeroProxy calls it c). */
    public long c() {
        // Every method here throws UnsupportedOperationException, where Realm reads or writes the
        // native list.
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** Sets the link at a position to a row (HeroProxy calls it b). */
    public void b(long pos, long objectKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public static void nativeRemoveAll(long nativePtr) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public static void nativeAddRow(long nativePtr, long objectKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }
}
