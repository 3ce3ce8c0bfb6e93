// Stand-in for Realm's internal OsObjectSchemaInfo (the schema of one model class) so that the generated proxies
// compile and the schema infos that they build when their class loads are made (see Property for the "pointers").
// The in-memory store (see io.realm.Realm) reads the schema names off the models' annotations, not from these.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public final class OsObjectSchemaInfo {
    public final String className;
    /** The class name on disk when it differs from className, else null. */
    public final String internalClassName;
    public final List<Property> persistedProperties = new ArrayList<>();
    public final List<Property> computedProperties = new ArrayList<>();
    /** This schema info's pointer, which HeroProxy reads as o. */
    public final long o;

    public OsObjectSchemaInfo(String className, String internalClassName) {
        this.className = className;
        this.internalClassName = internalClassName;
        this.o = Property.handle(this);
    }

    /**
     * Realm's method of this name is native and builds the schema in its core; this one only
     * appends the Property objects behind the given pointers to this info's Java lists.
     */
    public static void nativeAddProperties(long nativePtr, long[] persistedPropertyPtrs, long[] computedPropertyPtrs) {
        OsObjectSchemaInfo info = (OsObjectSchemaInfo) Property.ofHandle(nativePtr);
        for (long ptr : persistedPropertyPtrs) {
            info.persistedProperties.add((Property) Property.ofHandle(ptr));
        }
        for (long ptr : computedPropertyPtrs) {
            info.computedProperties.add((Property) Property.ofHandle(ptr));
        }
    }

    /** Collects the properties of one class; the computed ones' pointers are written into its array directly. */
    public static final class Builder {
        public final String className;
        public final long[] persistedPropertyPtrArray;
        public int persistedPropertyPtrCurPos;
        public final long[] computedPropertyPtrArray;
        public int computedPropertyPtrCurPos;

        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            this.className = className;
            this.persistedPropertyPtrArray = new long[persistedPropertyCapacity];
            this.computedPropertyPtrArray = new long[computedPropertyCapacity];
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            persistedPropertyPtrArray[persistedPropertyPtrCurPos] =
                    Property.nativeCreatePersistedProperty(name, Property.a(type, isRequired), isPrimaryKey, isIndexed);
            persistedPropertyPtrCurPos++;
            return this;
        }

        public OsObjectSchemaInfo build() {
            OsObjectSchemaInfo info = new OsObjectSchemaInfo(className, null);
            nativeAddProperties(info.o, persistedPropertyPtrArray, computedPropertyPtrArray);
            return info;
        }
    }
}
