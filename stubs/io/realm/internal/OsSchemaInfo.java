// Stand-in for Realm's internal OsSchemaInfo (a realm's schema) so that the generated proxies' column infos
// compile. The in-memory store (see io.realm.Realm) has no tables and makes no column infos.
package io.realm.internal;

public final class OsSchemaInfo {
    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        // Realm returns the class's schema info; this stub throws.
        throw new UnsupportedOperationException("not used by the in-memory store: it has no tables");
    }

    /** HeroProxy's name for getObjectSchemaInfo. */
    public OsObjectSchemaInfo a(String className) {
        return getObjectSchemaInfo(className);
    }
}
