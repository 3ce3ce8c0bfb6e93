// Stand-in for Realm's RealmFieldType so that the generated proxies compile: the types of the properties that
// they describe in their schema info.
package io.realm;

/**
 * Holds only five of Realm's field types; Realm's enum also has FLOAT, DOUBLE, OBJECT and others.
 */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    LIST
}
