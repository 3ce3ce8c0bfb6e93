// Stand-in for Realm's RealmChangeListener: told of the new contents after each transaction.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
