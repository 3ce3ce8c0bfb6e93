// Stand-in for Realm's internal ProxyState so that the generated proxies (app.data.HeroProxy, SongRealmProxy)
// compile: what a proxy is bound to (its realm and row) and whether its constructor still runs. The in-memory store
// (see Realm) keeps plain model objects and makes no proxies.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public final class ProxyState<E> {
    public final E model;
    public BaseRealm realm;
    public Row row;
    public boolean acceptDefaultValue;
    public List<String> excludeFields;
    public boolean underConstruction = true;

    public ProxyState(E model) {
        this.model = model;
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }

    public void setRealm$realm(BaseRealm realm) {
        this.realm = realm;
    }

    public Row getRow$realm() {
        return row;
    }

    public void setRow$realm(Row row) {
        this.row = row;
    }

    public boolean getAcceptDefaultValue$realm() {
        return acceptDefaultValue;
    }

    public void setAcceptDefaultValue$realm(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    public void setExcludeFields$realm(List<String> excludeFields) {
        this.excludeFields = excludeFields;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public void setConstructionFinished() {
        underConstruction = false;
    }

    /** HeroProxy's name for setConstructionFinished. */
    public void b() {
        setConstructionFinished();
    }

    /** Checks that an object linked from this proxy belongs to its realm (HeroProxy calls it a). */
    public void a(RealmModel value) {
        // Always throws, whereas Realm's check throws IllegalArgumentException only for an object
        // that is unmanaged, invalid or from another realm.
        throw new UnsupportedOperationException(BaseRealm.NOT_USED);
    }
}
