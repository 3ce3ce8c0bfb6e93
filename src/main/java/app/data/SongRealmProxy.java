/*
 * Binds the AlarmEntity model to a Realm table named "Song". A static schema declares eight stored
 * columns plus a computed "heros" backlink from Hero.songs, and SongColumnInfo resolves each
 * column's key from the live schema. Each proxy holds a ProxyState whose realm and row come from
 * the thread-local object context in realm$injectObjectContext, so that method must run before any
 * getter or setter. Getters check that the realm is still valid and then read the row; setters
 * write either as construction defaults or through the row. The static helpers fill an object from
 * JSON, insert a row and wrap it in a proxy, or copy a managed object back out to a plain
 * AlarmEntity.
 */
package app.data;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.android.JsonUtils;
import app.db.AlarmEntity;
import app.db.CategoryEntity;

import io.realm.BaseRealm;
import io.realm.ImportFlag;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsResults;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SongRealmProxy extends AlarmEntity
    implements RealmObjectProxy, SongRealmInterface {

    /**
     * Holds the column key of each of the eight stored properties, so accessors read by key
     * instead of looking names up on every call.
     */
    public static final class SongColumnInfo extends ColumnInfo {
        public long idIndex;
        public long fullNameIndex;
        public long shortNameIndex;
        public long fileNameIndex;
        public long seekToIndex;
        public long productIdIndex;
        public long isUnlockedIndex;
        public long lastPlayedAtIndex;

        /**
         * Asks the schema for the "Song" object and registers each property under the same Java
         * and table name. The returned keys fill the index fields, and the last call adds the
         * "heros" backlink from Hero.songs.
         */
        public SongColumnInfo(OsSchemaInfo schemaInfo) {
            // Eight matches the eight addColumnDetails calls below.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Song");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.fullNameIndex = addColumnDetails("fullName", "fullName", objectSchemaInfo);
            this.shortNameIndex = addColumnDetails("shortName", "shortName", objectSchemaInfo);
            this.fileNameIndex = addColumnDetails("fileName", "fileName", objectSchemaInfo);
            this.seekToIndex = addColumnDetails("seekTo", "seekTo", objectSchemaInfo);
            this.productIdIndex = addColumnDetails("productId", "productId", objectSchemaInfo);
            this.isUnlockedIndex = addColumnDetails("isUnlocked", "isUnlocked", objectSchemaInfo);
            this.lastPlayedAtIndex = addColumnDetails("lastPlayedAt", "lastPlayedAt", objectSchemaInfo);
            addBacklinkDetails(schemaInfo, "heros", "Hero", "songs");
        }

        /**
         * Copies every column key from one info object to another. Both arguments must be
         * SongColumnInfo, or the casts throw ClassCastException.
         */
        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SongRealmProxy.SongColumnInfo src = (SongRealmProxy.SongColumnInfo) rawSrc;
            final SongRealmProxy.SongColumnInfo dst = (SongRealmProxy.SongColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.fullNameIndex = src.fullNameIndex;
            dst.shortNameIndex = src.shortNameIndex;
            dst.fileNameIndex = src.fileNameIndex;
            dst.seekToIndex = src.seekToIndex;
            dst.productIdIndex = src.productIdIndex;
            dst.isUnlockedIndex = src.isUnlockedIndex;
            dst.lastPlayedAtIndex = src.lastPlayedAtIndex;
        }
    }

    /**
     * The fixed description of the "Song" table, built once when the class loads.
     */
    public static final OsObjectSchemaInfo schemaInfo;
    static {
        // The 8 and 1 are the eight persisted properties and the single computed backlink added
        // below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Song", 8, 1);
        builder.addPersistedProperty("id", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fullName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("shortName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fileName", RealmFieldType.STRING, false, false, false);
        // The last flag is true only for seekTo and isUnlocked, the two columns whose JSON import
        // below rejects null.
        builder.addPersistedProperty("seekTo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("productId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isUnlocked", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("lastPlayedAt", RealmFieldType.DATE, false, false, false);
        // Backlink "heros" from Hero.songs
        long backingBacklinkIndex = Property.nativeCreateComputedLinkProperty("heros", "Hero", "songs");
        // The backlink pointer goes straight into the builder's computed-property array at its
        // current slot.
        long[] backlinkPropertyKeys = builder.computedPropertyPtrArray;
        int backlinkPropertyIdx = builder.computedPropertyPtrCurPos;
        backlinkPropertyKeys[backlinkPropertyIdx] = backingBacklinkIndex;
        // The position is moved past the new entry so that build() includes it and any later
        // computed property cannot overwrite it.
        builder.computedPropertyPtrCurPos = backlinkPropertyIdx + 1;
        schemaInfo = builder.build();
    }

    /**
     * Column keys for this proxy's table. They are copied from the object context and used by
     * every accessor.
     */
    public SongRealmProxy.SongColumnInfo columnInfo;
    /**
     * Holds the realm and row this object is bound to. It stays null until
     * realm$injectObjectContext fills it.
     */
    public ProxyState<AlarmEntity> proxyState;
    /**
     * Caches the backlink results once getHeroes has built them, so later calls return the same
     * live collection.
     */
    public RealmResults<CategoryEntity> heroes;

    public SongRealmProxy() {
        // Ends the construction phase, after which the setters write through the row instead of
        // taking the default-value path.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds the proxy to the realm, row, column info, default-value flag and excluded fields that
     * the caller placed in the thread-local context.
     */
    @Override
    public void realm$injectObjectContext() {
        // A second call is ignored, so an already bound proxy never has its state swapped out.
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SongRealmProxy.SongColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String getId() {
        // Fails if the realm is closed or used from the wrong thread, before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * During construction, values are written only when the context accepts defaults; otherwise
     * the assignment is dropped. After construction a null clears the column and any other string
     * is stored as is.
     */
    @Override
    public void setId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks this write as a default value. It goes through the table
                // by object key because the row is still being set up.
                row.getTable().setNull(columnInfo.idIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.idIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        // After construction, the same validity check as the getters runs before the write.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.idIndex, value);
        }
    }

    /**
     * Returns the stored full name, or null when the column is empty.
     */
    @Override
    public String getFullName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fullNameIndex);
    }

    /**
     * Follows the same construction and null rules as setId, on the fullName column.
     */
    @Override
    public void setFullName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fullNameIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.fullNameIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fullNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fullNameIndex, value);
        }
    }

    /**
     * Returns the stored short name, or null.
     */
    @Override
    public String getShortName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.shortNameIndex);
    }

    /**
     * Follows the same construction and null rules as setId, on the shortName column.
     */
    @Override
    public void setShortName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.shortNameIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.shortNameIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.shortNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.shortNameIndex, value);
        }
    }

    /**
     * Returns the stored file name, or null.
     */
    @Override
    public String getFileName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fileNameIndex);
    }

    /**
     * Follows the same construction and null rules as setId, on the fileName column.
     */
    @Override
    public void setFileName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNameIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.fileNameIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fileNameIndex, value);
        }
    }

    /**
     * The column stores a long, and the cast keeps only its low 32 bits. For example, a stored
     * 4294967303 (2^32 + 7) reads back as 7.
     */
    @Override
    public int getSeekTo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.seekToIndex);
    }

    /**
     * An int has no null case, so both paths write the value directly.
     */
    @Override
    public void setSeekTo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.seekToIndex, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.seekToIndex, value);
    }

    /**
     * Returns the stored product id, or null.
     */
    @Override
    public String getProductId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.productIdIndex);
    }

    /**
     * Follows the same construction and null rules as setId, on the productId column.
     */
    @Override
    public void setProductId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.productIdIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.productIdIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.productIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.productIdIndex, value);
        }
    }

    /**
     * The column is required, so this always yields a plain true or false.
     */
    @Override
    public boolean isUnlocked() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isUnlockedIndex);
    }

    /**
     * Like setSeekTo, it has no null branch. It writes a default during construction and goes
     * through the row afterwards.
     */
    @Override
    public void setUnlocked(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isUnlockedIndex, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isUnlockedIndex, value);
    }

    /**
     * Returns null for an empty column and otherwise the stored date.
     */
    @Override
    public Date getLastPlayedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // The null check comes first so an empty column never reaches getDate.
        if (proxyState.getRow$realm().isNull(columnInfo.lastPlayedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.lastPlayedAtIndex);
    }

    /**
     * A null date clears the column; any other date is stored. The construction rules are those of
     * the other setters.
     */
    @Override
    public void setLastPlayedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastPlayedAtIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setDate(columnInfo.lastPlayedAtIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastPlayedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.lastPlayedAtIndex, value);
        }
    }

    /**
     * Builds, on the first call only, a live result set of every row in CategoryEntity's table
     * whose "songs" list links to this row. Later calls return the cached result.
     */
    @Override
    @SuppressWarnings("cast")
    public RealmResults<CategoryEntity> getHeroes() {
        final BaseRealm realm = proxyState.getRealm$realm();
        realm.checkIfValid();
        // The row must still be attached; a deleted or detached row fails here rather than
        // producing a broken query.
        proxyState.getRow$realm().checkIfAttached();
        if (heroes == null) {
            // Results of all heroes whose "songs" list links to this row
            UncheckedRow row = (UncheckedRow) proxyState.getRow$realm();
            // The backlink source table comes from the schema entry for CategoryEntity, and its
            // "songs" column is the link followed back to this row.
            Table table = realm.getSchema().getTable(CategoryEntity.class);
            OsSharedRealm sharedRealm = realm.sharedRealm;
            long backlinksPtr = OsResults.nativeCreateResultsFromBacklinks(sharedRealm.getNativePtr(), row.getNativePtr(),
                    table.getNativePtr(), table.getColumnKey("songs"));
            OsResults results = new OsResults(sharedRealm, table, backlinksPtr);
            // The wrapped results stay tied to this realm, so they update as links are added or
            // removed.
            heroes = new RealmResults<>(realm, results, CategoryEntity.class);
        }
        return heroes;
    }

    /**
     * Reads one JSON object into a new unmanaged AlarmEntity and then copies it into the realm.
     * Keys missing from the JSON keep the entity's own defaults, and keys not listed here are
     * skipped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static AlarmEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is unmanaged while it is filled, so its setters only change plain fields.
        AlarmEntity obj = new AlarmEntity();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // An explicit JSON null stores null in a nullable string column.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SongRealmInterface) obj).setId(null);
                } else {
                    ((SongRealmInterface) obj).setId((String) reader.nextString());
                }
            } else if (name.equals("fullName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SongRealmInterface) obj).setFullName(null);
                } else {
                    ((SongRealmInterface) obj).setFullName((String) reader.nextString());
                }
            } else if (name.equals("shortName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SongRealmInterface) obj).setShortName(null);
                } else {
                    ((SongRealmInterface) obj).setShortName((String) reader.nextString());
                }
            } else if (name.equals("fileName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SongRealmInterface) obj).setFileName(null);
                } else {
                    ((SongRealmInterface) obj).setFileName((String) reader.nextString());
                }
            } else if (name.equals("seekTo")) {
                // A null for seekTo is consumed and then rejected, because the column is required.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'seekTo' to null.");
                } else {
                    ((SongRealmInterface) obj).setSeekTo((int) reader.nextInt());
                }
            } else if (name.equals("productId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SongRealmInterface) obj).setProductId(null);
                } else {
                    ((SongRealmInterface) obj).setProductId((String) reader.nextString());
                }
            } else if (name.equals("isUnlocked")) {
                // A null for isUnlocked is rejected for the same reason as seekTo.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isUnlocked' to null.");
                } else {
                    ((SongRealmInterface) obj).setUnlocked((boolean) reader.nextBoolean());
                }
            } else if (name.equals("lastPlayedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SongRealmInterface) obj).setLastPlayedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only values of zero or more are used. For example, 1000 becomes one second
                    // after the epoch, while -5 is read and dropped, leaving lastPlayedAt
                    // unchanged.
                    if (timestamp > -1) {
                        ((SongRealmInterface) obj).setLastPlayedAt(new Date(timestamp));
                    }
                } else {
                    ((SongRealmInterface) obj).setLastPlayedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown keys are consumed whole, including nested objects or arrays, so parsing
                // continues at the next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The copy into the realm returns the managed object, and that object, not the unmanaged
        // one, is handed back.
        return (AlarmEntity) realm.copyToRealm(obj);
    }

    /**
     * Returns a managed AlarmEntity for the given object. It reuses the object if it already lives
     * in this same realm file, reuses an earlier copy found in the cache, or else inserts a new
     * row from the object's eight field values.
     */
    public static AlarmEntity copyOrUpdate(Realm realm, SongRealmProxy.SongColumnInfo columnInfo, AlarmEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only a live, unfrozen proxy that is attached to a realm can be returned as is.
        if (object instanceof RealmObjectProxy
            && !RealmObject.isFrozen(object)
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm =  ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Managed objects are bound to the thread of their realm, so an object from another
            // thread is rejected.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                    " threads cannot be copied into this Realm instance.");
            }
            // The same file path means the object is already in this realm, so no copy is made.
            if (otherRealm.configuration.getPath().equals(realm.configuration.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache is keyed by the source object, so the same object seen twice in one copy maps
        // to a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AlarmEntity) cachedRealmObject;
        } else {
            AlarmEntity realmObject = null;

            // 1. check the cache again before copying.
            RealmObjectProxy cachedRealmObject2 = cache.get(object);
            if (cachedRealmObject2 != null) {
                realmObject = (AlarmEntity) cachedRealmObject2;
            } else {
                // 2. object wasn't found in cache. Create row.
                OsObjectBuilder builder = new OsObjectBuilder(realm.getSchema().getTable(AlarmEntity.class), flags);
                // Add all non-"object reference" fields
                builder.addString(columnInfo.idIndex, object.getId());
                builder.addString(columnInfo.fullNameIndex, object.getFullName());
                builder.addString(columnInfo.shortNameIndex, object.getShortName());
                builder.addString(columnInfo.fileNameIndex, object.getFileName());
                builder.addInteger(columnInfo.seekToIndex, object.getSeekTo());
                builder.addString(columnInfo.productIdIndex, object.getProductId());
                builder.addBoolean(columnInfo.isUnlockedIndex, object.isUnlocked());
                builder.addDate(columnInfo.lastPlayedAtIndex, object.getLastPlayedAt());

                // The row is created with every column set at once, so the proxy never sees a
                // half-filled row.
                UncheckedRow row = builder.createNewObject();
                List<String> excludeFields = Collections.emptyList();
                // The context is set just before the proxy is built, so realm$injectObjectContext
                // binds it to this new row with defaults not accepted and no excluded fields.
                objectContext.set(realm, row, realm.getSchema().getColumnInfo(AlarmEntity.class), false, excludeFields);
                realmObject = new SongRealmProxy();
                // Clearing the context keeps a later object on this thread from binding to this
                // row.
                objectContext.clear();
                // Recording the copy lets later references to the same source object resolve to
                // this row.
                cache.put(object, (RealmObjectProxy) realmObject);
            }

            return realmObject;
        }
    }

    /**
     * Copies a managed object into a plain AlarmEntity that is free of any realm. It returns null
     * past maxDepth or for a null input. The cache records the shallowest depth at which each
     * object was reached.
     */
    public static AlarmEntity copyDetached(AlarmEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object has been cached.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AlarmEntity unmanagedObject;
        // The first visit creates the plain object and records it at the current depth.
        if (cachedObject == null) {
            // Object does not exist. Create it and update the cache.
            unmanagedObject = new AlarmEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // The object was already cached; reuse it if it was reached at the same or a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (AlarmEntity) cachedObject.object;
            }
            // Current call reaches the object at a lower depth. Keep it and update the depth.
            unmanagedObject = (AlarmEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }

        // Copy all fields.
        unmanagedObject.setId(realmObject.getId());
        unmanagedObject.setFullName(realmObject.getFullName());
        unmanagedObject.setShortName(realmObject.getShortName());
        unmanagedObject.setFileName(realmObject.getFileName());
        unmanagedObject.setSeekTo(realmObject.getSeekTo());
        unmanagedObject.setProductId(realmObject.getProductId());
        unmanagedObject.setUnlocked(realmObject.isUnlocked());
        unmanagedObject.setLastPlayedAt(realmObject.getLastPlayedAt());
        return unmanagedObject;
    }

    /**
     * Builds a one-line dump of every stored field, such as Song =
     * proxy[{id:a},{fullName:null},...,{lastPlayedAt:null}]. An object whose realm or row is gone
     * shows as "Invalid object".
     */
    @Override
    public String toString() {
        // The validity check comes first because the getters below would throw on an invalid
        // object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Song = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fullName:");
        stringBuilder.append(getFullName() != null ? getFullName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shortName:");
        stringBuilder.append(getShortName() != null ? getShortName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileName:");
        stringBuilder.append(getFileName() != null ? getFileName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seekTo:");
        stringBuilder.append(getSeekTo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{productId:");
        stringBuilder.append(getProductId() != null ? getProductId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isUnlocked:");
        stringBuilder.append(isUnlocked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastPlayedAt:");
        // Date values are appended with Date.toString.
        stringBuilder.append(getLastPlayedAt() != null ? getLastPlayedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Two proxies are equal when they point to the same row: the same realm path, frozen state,
     * realm version, table name and object key. Two distinct Java objects for one row therefore
     * compare equal.
     */
    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only this exact proxy class can match, so a plain AlarmEntity is never equal to a proxy.
        if (o == null || SongRealmProxy.class != o.getClass()) return false;

        SongRealmProxy aSong = (SongRealmProxy)o;

        final BaseRealm otherRealm = aSong.proxyState.getRealm$realm();
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = otherRealm.getPath();
        // Paths are compared null-safely: two null paths count as a match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (proxyState.getRealm$realm().isFrozen() != otherRealm.isFrozen()) return false;
        // A frozen snapshot and a live view, or two different versions, are kept unequal even for
        // the same row.
        if (!proxyState.getRealm$realm().sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSong.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The object key identifies the row within its table.
        if (proxyState.getRow$realm().getObjectKey() != aSong.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Combines the realm path, table name and object key, the same parts equals compares, so equal
     * proxies share a hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        // The object key is read again on each call, not stored.
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long key is folded into an int by XOR of its two halves. For example, 5 gives 5,
        // while 4294967297 (2^32 + 1) gives 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Exposes the proxy state that copyOrUpdate reads to find which realm an object belongs to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
