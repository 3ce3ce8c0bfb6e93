// Stand-in for Realm's internal BaseRealm, the base of Realm, so that the generated proxies (app.data.HeroProxy,
// app.data.SongRealmProxy) compile. The in-memory store (see Realm) keeps plain model objects and makes no proxies:
// the thread's object context works, the other members are never reached and throw UnsupportedOperationException.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.OsSharedRealm;

import java.util.List;

public abstract class BaseRealm {
    static final String NOT_USED = "not used by the in-memory store: it keeps plain model objects and makes no proxies";

    /** What a proxy binds itself to while its constructor runs. HeroProxy calls it o. */
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);
    public static final ThreadLocal<RealmObjectContext> o = objectContext;

    /** The thread that opened this instance. */
    public final long threadId = Thread.currentThread().getId();

    /** The store keeps no file and no native realm, so these stay null (HeroProxy calls them r and t). */
    public final RealmConfiguration configuration = null;
    public final RealmConfiguration r = null;
    public final OsSharedRealm sharedRealm = null;
    public final OsSharedRealm t = null;

    public BaseRealm() {
    }

    /**
     * Realm's checkIfValid throws IllegalStateException only when the realm is closed or is used
     * from another thread. Here every call throws UnsupportedOperationException, and so do a() and
     * anything else that calls it.
     */
    public void checkIfValid() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for checkIfValid. */
    public void a() {
        checkIfValid();
    }

    public RealmSchema getSchema() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public String getPath() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    public boolean isFrozen() {
        throw new UnsupportedOperationException(NOT_USED);
    }

    /** HeroProxy's name for isFrozen. */
    public boolean C() {
        return isFrozen();
    }

    /** The realm, row and column keys a proxy under construction binds to. */
    public static final class RealmObjectContext {
        public BaseRealm realm;
        public Row row;
        public ColumnInfo columnInfo;
        public boolean acceptDefaultValue;
        public List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            set(null, null, null, false, null);
        }
    }
}
