// Stand-in for Realm's internal OsResults (native query results) so that the generated proxies compile. The
// in-memory store (see io.realm.Realm) reads its results from its own lists and makes no OsResults.
package io.realm.internal;

public final class OsResults {
    static final String NOT_USED = "not used by the in-memory store: it makes no native results";

    public OsResults(OsSharedRealm sharedRealm, Table table, long nativePtr) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /**
     * Realm returns a native results pointer here; this stub always throws.
     */
    public static long nativeCreateResultsFromBacklinks(long sharedRealmPtr, long rowPtr, long srcTablePtr, long srcColumnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }
}
