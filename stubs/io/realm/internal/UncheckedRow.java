// Stand-in for Realm's internal UncheckedRow so that the generated proxies compile. The in-memory store
// (see io.realm.Realm) keeps plain model objects and has no rows.
package io.realm.internal;

public final class UncheckedRow implements Row {
    public long getNativePtr() {
        throw new UnsupportedOperationException(Table.NOT_USED);
    }
}
