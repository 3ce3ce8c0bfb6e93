/*
 * Getter and setter pairs, one for each stored field of a song, typed as the schema stores them:
 * seekTo as an int, unlocked as a boolean and lastPlayedAt as a Date. getHeroes alone has no
 * setter, because the backlink follows from the heroes' song lists.
 */
package app.data;

import app.db.CategoryEntity;

import io.realm.RealmResults;

import java.util.Date;

/**
 * The accessors of a "Song" (app.db.AlarmEntity) by their schema names, which the proxy and the JSON reader call.
 */
public interface SongRealmInterface {
    String getId();

    void setId(String value);

    String getFullName();

    void setFullName(String value);

    String getShortName();

    void setShortName(String value);

    String getFileName();

    void setFileName(String value);

    int getSeekTo();

    void setSeekTo(int value);

    String getProductId();

    void setProductId(String value);

    boolean isUnlocked();

    void setUnlocked(boolean value);

    Date getLastPlayedAt();

    void setLastPlayedAt(Date value);

    /** The heroes whose songs hold this song (the backlink "heros" of Hero.songs). */
    RealmResults<CategoryEntity> getHeroes();
}
