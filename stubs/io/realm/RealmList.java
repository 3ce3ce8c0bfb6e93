// Stand-in for Realm's RealmList: the list type of a model's to-many link. The in-memory store (see Realm)
// keeps it as a plain list of the linked model objects.
package io.realm;

import io.realm.internal.OsList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A plain ArrayList, without the where, sort and change-listener methods of Realm's RealmList.
 */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    // The managed list over a native OsList that the generated proxies make; the store makes no proxies.
    public RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        throw new UnsupportedOperationException("not used by the in-memory store: it keeps links as plain lists");
    }

    // The store keeps plain lists, never managed ones.
    public boolean isManaged() {
        return false;
    }
}
