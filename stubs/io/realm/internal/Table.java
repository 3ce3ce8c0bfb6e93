// Stand-in for Realm's internal Table so that the generated proxies compile. The in-memory store
// (see io.realm.Realm) keeps plain model objects and has no tables.
package io.realm.internal;

import java.util.Date;

public final class Table {
    static final String NOT_USED = "not used by the in-memory store: it keeps plain model objects and has no tables";

    /**
     * Realm's Table reads and writes its native table here; every method of this stub throws or
     * forwards to one that throws.
     */
    public String getName() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for getName. */
    public String h() {
        return getName();
    }

    public long getNativePtr() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public long getColumnKey(String columnName) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void setNull(long columnKey, long objectKey, boolean isDefault) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for setNull. */
    public void o(long columnKey, long objectKey, boolean isDefault) {
        setNull(columnKey, objectKey, isDefault);
    }

    public void setString(long columnKey, long objectKey, String value, boolean isDefault) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for setString. */
    public void p(long columnKey, long objectKey, String value, boolean isDefault) {
        setString(columnKey, objectKey, value, isDefault);
    }

    public void setLong(long columnKey, long objectKey, long value, boolean isDefault) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void setBoolean(long columnKey, long objectKey, boolean value, boolean isDefault) {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public void setDate(long columnKey, long objectKey, Date value, boolean isDefault) {
        throw new UnsupportedOperationException(NOT_USED);
    }
}
