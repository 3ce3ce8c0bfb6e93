// Stand-in for Realm's internal ColumnInfo (a model's column keys in its table) so that the generated proxies
// (app.data.HeroProxy, SongRealmProxy) compile. The in-memory store (see io.realm.Realm) keeps plain model objects,
// has no tables and makes no column infos, so every member throws.
package io.realm.internal;

public abstract class ColumnInfo {
    static final String NOT_USED = "not used by the in-memory store: it has no tables and makes no column infos";

    protected ColumnInfo(int columnCount) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    protected final long addColumnDetails(String javaName, String internalName, OsObjectSchemaInfo objectSchemaInfo) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for addColumnDetails. */
    protected final long b(String javaName, String internalName, OsObjectSchemaInfo objectSchemaInfo) {
        return addColumnDetails(javaName, internalName, objectSchemaInfo);
    }

    protected final void addBacklinkDetails(OsSchemaInfo schemaInfo, String name, String sourceTableName, String sourceColumnName) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** Copies the column keys of src into dst; SongRealmProxy's column info writes it. */
    protected void copy(ColumnInfo src, ColumnInfo dst) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's column info writes the copy under this name. */
    protected void c(ColumnInfo src, ColumnInfo dst) {
        throw new UnsupportedOperationException(NOT_USED);
    }
}
