/*
 * Getter and setter pairs, one for each stored field of a hero. The songs are a RealmList of
 * AlarmEntity, which is a to-many link to song rows rather than a copy of them.
 */
package app.data;

import app.db.AlarmEntity;

import io.realm.RealmList;

/**
 * The accessors of a "Hero" (app.db.CategoryEntity) by their schema names, which the proxy and the JSON reader call.
 */
public interface HeroProxyInterface {
    String getId();

    void setId(String value);

    String getFullName();

    void setFullName(String value);

    String getShortName();

    void setShortName(String value);

    String getDescription();

    void setDescription(String value);

    RealmList<AlarmEntity> getSongs();

    void setSongs(RealmList<AlarmEntity> value);

    String getDrawableName();

    void setDrawableName(String value);
}
