// Stand-in for Realm's internal OsSharedRealm (the native realm) so that the generated proxies compile. The
// in-memory store (see io.realm.Realm) has no native realm.
package io.realm.internal;

public final class OsSharedRealm {
    public Object getVersionID() {
        throw new UnsupportedOperationException("not used by the in-memory store: it has no native realm");
    }

    public long getNativePtr() {
        throw new UnsupportedOperationException("not used by the in-memory store: it has no native realm");
    }
}
