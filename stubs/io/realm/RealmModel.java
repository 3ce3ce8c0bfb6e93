// Stand-in for Realm's RealmModel: the marker interface of the classes that the store keeps.
package io.realm;

public interface RealmModel {
}
