// Stand-in for Realm's internal OsObjectBuilder (it writes a new row in one step) so that the generated proxies
// compile. The in-memory store (see io.realm.Realm) keeps plain model objects and writes no rows.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Date;
import java.util.Set;

public final class OsObjectBuilder {
    static final String NOT_USED = "not used by the in-memory store: it keeps plain model objects and writes no rows";

    /**
     * Realm's builder collects column values and creates the row in createNewObject; every member
     * here throws, the constructor first.
     */
    public OsObjectBuilder(Table table, Set<ImportFlag> flags) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void addString(long columnKey, String value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void addInteger(long columnKey, Integer value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void addBoolean(long columnKey, Boolean value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void addDate(long columnKey, Date value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public UncheckedRow createNewObject() {
        throw new UnsupportedOperationException(NOT_USED);
    }
}
