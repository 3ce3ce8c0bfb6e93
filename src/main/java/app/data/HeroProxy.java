/*
 * Maps a "Hero" object schema of five string columns and one list of links to "Song" objects onto
 * Java getters and setters, by reading and writing a Row held in a ProxyState. The static
 * schemaInfo describes the columns this class expects, while HeroColumnInfo holds the column
 * indices found for those names at run time. l0 must run before any accessor, since it fills
 * columnInfo and proxyState from the context in BaseRealm.o, and every getter and setter then goes
 * through proxyState.realm and proxyState.row. The songs list is read lazily and cached, and
 * equals, hashCode and toString work from the same realm and row data.
 */
package app.data;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import app.db.AlarmEntity;
import app.db.CategoryEntity;
import io.realm.BaseRealm;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;

public class HeroProxy extends CategoryEntity implements RealmObjectProxy, HeroProxyInterface {

    /**
     * Built once when the class loads, and holds the six columns this proxy expects under the name
     * "Hero".
     */
    public static final OsObjectSchemaInfo schemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds one column index per field; the constructor fills the six long fields by name and c
     * copies them between instances.
     */
    public static final class HeroColumnInfo extends ColumnInfo {
        public long idIndex;
        public long fullNameIndex;
        public long shortNameIndex;
        public long descriptionIndex;
        public long songsIndex;
        public long drawableNameIndex;

        public HeroColumnInfo(OsSchemaInfo schemaInfo) {
            // The 6 passed here matches the six index fields below, so adding a column means
            // changing both.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Hero");
            // Each index is looked up by passing the field name twice together with the "Hero"
            // object schema, so these names must match those declared in
            // createExpectedObjectSchemaInfo.
            this.idIndex = b("id", "id", objectSchemaInfo);
            this.fullNameIndex = b("fullName", "fullName", objectSchemaInfo);
            this.shortNameIndex = b("shortName", "shortName", objectSchemaInfo);
            this.descriptionIndex = b("description", "description", objectSchemaInfo);
            this.songsIndex = b("songs", "songs", objectSchemaInfo);
            this.drawableNameIndex = b("drawableName", "drawableName", objectSchemaInfo);
        }

        // Copies the column indices from one column info to another
        @Override
        public final void c(ColumnInfo src, ColumnInfo dst) {
            // Both arguments must be HeroColumnInfo instances, or these casts throw
            // ClassCastException.
            HeroColumnInfo srcInfo = (HeroColumnInfo) src;
            HeroColumnInfo dstInfo = (HeroColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.fullNameIndex = srcInfo.fullNameIndex;
            dstInfo.shortNameIndex = srcInfo.shortNameIndex;
            dstInfo.descriptionIndex = srcInfo.descriptionIndex;
            dstInfo.songsIndex = srcInfo.songsIndex;
            dstInfo.drawableNameIndex = srcInfo.drawableNameIndex;
        }
    }

    /**
     * columnInfo and proxyState stay null until l0 runs, and every accessor dereferences both of
     * them.
     */
    public HeroColumnInfo columnInfo;
    public ProxyState<CategoryEntity> proxyState;
    /**
     * Cache for getSongs, filled on the first call and reused by every later call.
     */
    public RealmList<AlarmEntity> songs;

    public HeroProxy() {
        proxyState.b();
    }

    // Binds this proxy to the object context of the current thread's realm
    @Override
    public void l0() {
        // Returns early once proxyState is set, so a second call keeps the first binding instead
        // of reading the context again.
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.o.get();
        // The context's column info is cast to HeroColumnInfo, so it must have been built for this
        // class.
        columnInfo = (HeroColumnInfo) context.columnInfo;
        proxyState = new ProxyState<CategoryEntity>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    public String getId() {
        // proxyState.realm.a() runs before every column read, and the getter returns whatever
        // row.q yields for the id column index.
        proxyState.realm.a();
        return proxyState.row.q(columnInfo.idIndex);
    }

    @Override
    public void setId(String value) {
        // While the object is under construction the value is written straight through the row's
        // table and the method returns.
        if (proxyState.underConstruction) {
            // With acceptDefaultValue false, a value set during construction is dropped and the
            // column is left as it is.
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                // Null and non-null values go to different table methods, o and p, each given the
                // column index, the row key from row.B() and true.
                row.f().o(columnInfo.idIndex, row.B(), true);
            } else {
                row.f().p(columnInfo.idIndex, row.B(), value, true);
            }
            // Returning here means construction-time writes skip realm.a() and the row.h or row.e
            // path below.
            return;
        }
        proxyState.realm.a();
        // Outside construction a null value goes to row.h and any other string to row.e.
        if (value == null) {
            proxyState.row.h(columnInfo.idIndex);
        } else {
            proxyState.row.e(columnInfo.idIndex, value);
        }
    }

    @Override
    public String getFullName() {
        proxyState.realm.a();
        return proxyState.row.q(columnInfo.fullNameIndex);
    }

    @Override
    public void setFullName(String value) {
        // Same construction and null handling as setId, applied to the fullName column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.f().o(columnInfo.fullNameIndex, row.B(), true);
            } else {
                row.f().p(columnInfo.fullNameIndex, row.B(), value, true);
            }
            return;
        }
        proxyState.realm.a();
        if (value == null) {
            proxyState.row.h(columnInfo.fullNameIndex);
        } else {
            proxyState.row.e(columnInfo.fullNameIndex, value);
        }
    }

    @Override
    public String getShortName() {
        proxyState.realm.a();
        return proxyState.row.q(columnInfo.shortNameIndex);
    }

    @Override
    public void setShortName(String value) {
        // Same construction and null handling as setId, applied to the shortName column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.f().o(columnInfo.shortNameIndex, row.B(), true);
            } else {
                row.f().p(columnInfo.shortNameIndex, row.B(), value, true);
            }
            return;
        }
        proxyState.realm.a();
        if (value == null) {
            proxyState.row.h(columnInfo.shortNameIndex);
        } else {
            proxyState.row.e(columnInfo.shortNameIndex, value);
        }
    }

    @Override
    public String getDescription() {
        proxyState.realm.a();
        return proxyState.row.q(columnInfo.descriptionIndex);
    }

    @Override
    public void setDescription(String value) {
        // Same construction and null handling as setId, applied to the description column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.f().o(columnInfo.descriptionIndex, row.B(), true);
            } else {
                row.f().p(columnInfo.descriptionIndex, row.B(), value, true);
            }
            return;
        }
        proxyState.realm.a();
        if (value == null) {
            proxyState.row.h(columnInfo.descriptionIndex);
        } else {
            proxyState.row.e(columnInfo.descriptionIndex, value);
        }
    }

    @Override
    public RealmList<AlarmEntity> getSongs() {
        proxyState.realm.a();
        // realm.a() still runs on every call, even when the cached list is returned.
        if (songs != null) {
            return songs;
        }
        // The first call wraps the row's list at songsIndex in a RealmList of AlarmEntity bound to
        // the same realm, and later calls return that same object.
        OsList osList = proxyState.row.s(columnInfo.songsIndex);
        songs = new RealmList<AlarmEntity>(AlarmEntity.class, osList, proxyState.realm);
        return songs;
    }

    @Override
    public void setSongs(RealmList<AlarmEntity> value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            // During construction an excluded songs field is left untouched.
            if (proxyState.excludeFields.contains("songs")) {
                return;
            }
            // When value.isManaged() is false the list is rebuilt. Null items and proxies are kept, and
            // other items are replaced by what realm.copyToRealm returns. The caller's list object itself is
            // not modified.
            if (value != null && !value.isManaged()) {
                // The cast requires proxyState.realm to be a Realm on this path.
                Realm realm = (Realm) proxyState.realm;
                RealmList<AlarmEntity> originalList = value;
                value = new RealmList<AlarmEntity>();
                for (AlarmEntity item : originalList) {
                    AlarmEntity realmItem = (item == null || item instanceof RealmObjectProxy) ? item : (AlarmEntity) realm.copyToRealm(item);
                    value.add(realmItem);
                }
            }
        }
        // Unlike the string setters, the construction branch does not return, so the possibly
        // rebuilt list falls through to the write below.
        proxyState.realm.a();
        OsList osList = proxyState.row.s(columnInfo.songsIndex);
        // When the new list has as many items as the stored one, positions are overwritten in
        // place with osList.b; otherwise the stored list is emptied and refilled. For example, 3
        // stored and 3 new items give three in-place writes, while 3 stored and 2 new items give a
        // clear followed by two adds.
        if (value != null && value.size() == osList.c()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                AlarmEntity linkedObject = value.get(i);
                // proxyState.a is called on each item before its row key is read, and every item
                // must be a RealmObjectProxy or the cast on the next line throws
                // ClassCastException.
                proxyState.a(linkedObject);
                osList.b(i, ((RealmObjectProxy) linkedObject).a0().row.B());
            }
        } else {
            OsList.nativeRemoveAll(osList.o);
            // A null value leaves the stored list empty after the clear above.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                AlarmEntity linkedObject = value.get(i);
                proxyState.a(linkedObject);
                OsList.nativeAddRow(osList.o, ((RealmObjectProxy) linkedObject).a0().row.B());
            }
        }
    }

    @Override
    public String getDrawableName() {
        proxyState.realm.a();
        return proxyState.row.q(columnInfo.drawableNameIndex);
    }

    @Override
    public void setDrawableName(String value) {
        // Same construction and null handling as setId, applied to the drawableName column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.f().o(columnInfo.drawableNameIndex, row.B(), true);
            } else {
                row.f().p(columnInfo.drawableNameIndex, row.B(), value, true);
            }
            return;
        }
        proxyState.realm.a();
        if (value == null) {
            proxyState.row.h(columnInfo.drawableNameIndex);
        } else {
            proxyState.row.e(columnInfo.drawableNameIndex, value);
        }
    }


    /**
     * Declares six persisted properties in this order: four STRING columns, the songs LIST linking
     * to "Song", then drawableName; no computed properties are added.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        long[] properties = new long[6];
        long[] computedProperties = new long[0];
        RealmFieldType type = RealmFieldType.STRING;
        properties[0] = Property.nativeCreatePersistedProperty("id", Property.a(type, false), false, false);
        properties[1] = Property.nativeCreatePersistedProperty("fullName", Property.a(type, false), false, false);
        properties[2] = Property.nativeCreatePersistedProperty("shortName", Property.a(type, false), false, false);
        properties[3] = Property.nativeCreatePersistedProperty("description", Property.a(type, false), false, false);
        properties[4] = Property.nativeCreatePersistedLinkProperty("songs", Property.a(RealmFieldType.LIST, false), "Song");
        properties[5] = Property.nativeCreatePersistedProperty("drawableName", Property.a(type, false), false, false);
        OsObjectSchemaInfo objectSchemaInfo = new OsObjectSchemaInfo("Hero", null);
        // The native property handles collected above are attached to the "Hero" object schema
        // through its field o.
        OsObjectSchemaInfo.nativeAddProperties(objectSchemaInfo.o, properties, computedProperties);
        return objectSchemaInfo;
    }

    /**
     * setSongs reaches a linked item's row through this accessor on that item.
     */
    @Override
    public ProxyState<?> a0() {
        return proxyState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || HeroProxy.class != o.getClass()) {
            return false;
        }
        HeroProxy aHero = (HeroProxy) o;
        // Equality needs all of these: matching strings at realm.r.f (two nulls match), the same
        // realm.C() result, equal version IDs from realm.t, matching table names from row.f().h()
        // and the same row.B() value. Two distinct HeroProxy objects for one row in the same realm
        // therefore compare equal.
        BaseRealm realm = proxyState.realm;
        BaseRealm otherRealm = aHero.proxyState.realm;
        String path = realm.r.f;
        String otherPath = otherRealm.r.f;
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }
        if (realm.C() != otherRealm.C()) {
            return false;
        }
        if (!realm.t.getVersionID().equals(otherRealm.t.getVersionID())) {
            return false;
        }
        String tableName = proxyState.row.f().h();
        String otherTableName = aHero.proxyState.row.f().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }
        if (proxyState.row.B() != aHero.proxyState.row.B()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same realm string, table name and row key as equals, but not C() or the
        // version, so objects that equals accepts share a hash.
        String realmName = proxyState.realm.r.f;
        String tableName = proxyState.row.f().h();
        long rowIndex = proxyState.row.B();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row key is folded to an int by XOR of its high and low halves; with null name
        // and table and row key 5 the result is 31*(31*17)=16337, then 31*16337+5=506452.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // When RealmObject.isValid returns false, no field is read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output looks like Hero =
        // proxy[{id:a},{fullName:null},...,{songs:RealmList<Song>[3]},{drawableName:b}], with null
        // fields printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("Hero = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("id:");
        // Each getter whose value is non-null runs twice here, once for the check and once for the
        // value.
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("fullName:");
        stringBuilder.append(getFullName() != null ? getFullName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("shortName:");
        stringBuilder.append(getShortName() != null ? getShortName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("description:");
        stringBuilder.append(getDescription() != null ? getDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("songs:");
        // Songs are shown only by size, and calling getSongs here also fills the cached list.
        stringBuilder.append("RealmList<Song>[").append(getSongs().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("drawableName:");
        stringBuilder.append(getDrawableName() != null ? getDrawableName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
