package app.data;

import app.db.AlarmEntity;

import io.realm.RealmList;

/**
 * The shrunk accessors of a "Hero" (app.db.CategoryEntity); HeroProxyInterface names the same ones by schema name.
 */
public interface a1 {
    void O(String description);

    RealmList<AlarmEntity> M();

    String N();

    void Y(String drawableName);

    String a();

    void c(String id);

    void g(String shortName);

    void g0(RealmList<AlarmEntity> songs);

    String h();

    String i();

    void l(String fullName);

    String o();
}
