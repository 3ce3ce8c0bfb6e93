// Stand-in for Realm's internal Property (one property of a model's schema) so that the generated proxies compile
// and the schema infos that they build when their class loads are made. Realm hands out native pointers; here a
// "pointer" is the index of the object in a list of the schema objects made so far.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public final class Property {
    /** Added to a type code when the property may hold null. */
    public static final int TYPE_NULLABLE = 64;

    static final List<Object> handles = new ArrayList<>();

    public final String name;
    public final int type;
    public final boolean isPrimaryKey;
    public final boolean isIndexed;
    /** The class a link points at, or for a backlink the class whose link it follows. */
    public final String linkedClassName;
    /** For a backlink, the link property of linkedClassName that it follows. */
    public final String linkOriginPropertyName;

    Property(String name, int type, boolean isPrimaryKey, boolean isIndexed, String linkedClassName, String linkOriginPropertyName) {
        this.name = name;
        this.type = type;
        this.isPrimaryKey = isPrimaryKey;
        this.isIndexed = isIndexed;
        this.linkedClassName = linkedClassName;
        this.linkOriginPropertyName = linkOriginPropertyName;
    }

    static synchronized long handle(Object schemaObject) {
        handles.add(schemaObject);
        return handles.size() - 1;
    }

    static synchronized Object ofHandle(long handle) {
        return handles.get((int) handle);
    }

    /** The type code of a property: the field type, marked nullable unless the property is required. */
    public static int a(RealmFieldType type, boolean isRequired) {
        // Realm maps each field type to its own core type code; this stub uses the enum's ordinal,
        // so its codes need not match Realm's.
        return type.ordinal() + (isRequired ? 0 : TYPE_NULLABLE);
    }

    public static long nativeCreatePersistedProperty(String name, int type, boolean isPrimaryKey, boolean isIndexed) {
        return handle(new Property(name, type, isPrimaryKey, isIndexed, null, null));
    }

    public static long nativeCreatePersistedLinkProperty(String name, int type, String linkedClassName) {
        return handle(new Property(name, type, false, false, linkedClassName, null));
    }

    public static long nativeCreateComputedLinkProperty(String name, String sourceClassName, String sourceFieldName) {
        return handle(new Property(name, RealmFieldType.LIST.ordinal(), false, false, sourceClassName, sourceFieldName));
    }
}
