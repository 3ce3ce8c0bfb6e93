// Stand-in for Realm's internal RealmObjectProxy, the interface of the generated proxies (app.data.HeroProxy,
// SongRealmProxy), so that they compile. The in-memory store (see io.realm.Realm) makes no proxies; its plain
// copies use CacheData (SongRealmProxy.copyDetached).
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {
    // SongRealmProxy writes realm$injectObjectContext and realmGet$proxyState; HeroProxy writes the same two as l0
    // and a0. Each name calls the other, so a proxy writes one of each pair.

    /** Binds the proxy under construction to the realm and row of BaseRealm.objectContext. */
    default void realm$injectObjectContext() {
        // In Realm these are abstract; a proxy that writes neither name of a pair recurses here
        // until StackOverflowError.
        l0();
    }

    default void l0() {
        realm$injectObjectContext();
    }

    default ProxyState<?> realmGet$proxyState() {
        return a0();
    }

    default ProxyState<?> a0() {
        return realmGet$proxyState();
    }

    /** A plain copy of a stored object, and the smallest link depth at which a copy reached it. */
    final class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
