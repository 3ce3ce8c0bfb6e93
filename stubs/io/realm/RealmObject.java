// Stand-in for Realm's RealmObject: the base class of the models. The in-memory store (see Realm) keeps
// plain model objects, never managed proxies, so an object is always valid and never frozen.
package io.realm;

public abstract class RealmObject implements RealmModel {
    public static <E extends RealmModel> boolean isValid(E object) {
        return true;
    }

    public static <E extends RealmModel> boolean isFrozen(E object) {
        return false;
    }
}
