// Stand-in for Realm's RealmSchema so that the generated proxies compile: they look up a model's table and column
// keys in it. The in-memory store (see Realm) keeps plain model objects and has no tables.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

public class RealmSchema {
    /**
     * Realm returns the model's table here; this stub always throws.
     */
    public Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException(BaseRealm.NOT_USED);
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException(BaseRealm.NOT_USED);
    }
}
