// Stand-in for Realm's internal Row (one stored object) so that the generated proxies (app.data.HeroProxy,
// SongRealmProxy) compile. The in-memory store (see io.realm.Realm) keeps plain model objects and has no rows, so
// every member throws.
package io.realm.internal;

import java.util.Date;

public interface Row {
    String NOT_USED = "not used by the in-memory store: it keeps plain model objects and has no rows";

    /**
     * Realm's Row declares these methods abstract for each row class to write; here each has a
     * default that throws, so UncheckedRow needs no bodies.
     */
    default Table getTable() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for getTable. */
    default Table f() {
        return getTable();
    }

    default long getObjectKey() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for getObjectKey. */
    default long B() {
        return getObjectKey();
    }

    default void checkIfAttached() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default boolean isNull(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default void setNull(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for setNull. */
    default void h(long columnKey) {
        setNull(columnKey);
    }

    default String getString(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for getString. */
    default String q(long columnKey) {
        return getString(columnKey);
    }

    default void setString(long columnKey, String value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for setString. */
    default void e(long columnKey, String value) {
        setString(columnKey, value);
    }

    default long getLong(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default void setLong(long columnKey, long value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default boolean getBoolean(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default void setBoolean(long columnKey, boolean value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default Date getDate(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    default void setDate(long columnKey, Date value) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** The to-many link list in a column (HeroProxy calls it s). */
    default OsList s(long columnKey) {
        throw new UnsupportedOperationException(NOT_USED);
    }
}
