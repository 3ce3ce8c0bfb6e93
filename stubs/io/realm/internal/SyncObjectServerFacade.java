// Stand-in for Realm's io.realm.internal.SyncObjectServerFacade: only its getApplicationContext() is used,
// which gives the context that Realm.init was given.
package io.realm.internal;

import android.content.Context;

import io.realm.Realm;

public class SyncObjectServerFacade {
    public static Context getApplicationContext() {
        return Realm.getApplicationContext();
    }
}
