package app.db;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.RealmResults;
import app.data.SongRealmInterface;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.util.Date;

/**
 * The setters and getters below map to fields: setId and getId for uuid, setFullName and getFullName
 * for title, setShortName and getShortName for tone, setFileName and getFileName for voiceNote.
 */
@RealmClass(name = "Song")
public class AlarmEntity extends RealmObject implements SongRealmInterface {
    @RealmField(name = "id")
    public String uuid;

    @RealmField(name = "fullName")
    public String title;

    @RealmField(name = "productId")
    public String scheduledAt;

    @RealmField(name = "shortName")
    public String tone;

    @RealmField(name = "fileName")
    public String voiceNote;

    @RealmField(name = "isUnlocked")
    public boolean enabled;

    @RealmField(name = "seekTo")
    public int hour;

    @RealmField(name = "lastPlayedAt")
    public Date date;

    @LinkingObjects("songs")
    @RealmField(name = "heros")
    public final RealmResults<CategoryEntity> categories;

    public AlarmEntity() {
        // Lets a proxy subclass run its own set-up.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The final field is assigned once here, to null; the store fills it through reflection with the
        // heroes whose songs hold this song.
        categories = null;
    }

    @Override
    public void setProductId(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    /**
     * setLastPlayedAt and getLastPlayedAt write and read date, and setProductId and getProductId write
     * and read scheduledAt.
     */
    @Override
    public void setLastPlayedAt(Date date) {
        this.date = date;
    }

    @Override
    public int getSeekTo() {
        return hour;
    }

    @Override
    public void setSeekTo(int hour) {
        this.hour = hour;
    }

    @Override
    public String getFileName() {
        return voiceNote;
    }

    @Override
    public String getId() {
        return uuid;
    }

    @Override
    public void setId(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getProductId() {
        return scheduledAt;
    }

    @Override
    public Date getLastPlayedAt() {
        return date;
    }

    @Override
    public void setShortName(String tone) {
        this.tone = tone;
    }

    @Override
    public String getFullName() {
        return title;
    }

    /**
     * setUnlocked and isUnlocked write and read enabled, and setSeekTo and getSeekTo write and read
     * hour.
     */
    @Override
    public void setUnlocked(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getShortName() {
        return tone;
    }

    @Override
    public void setFullName(String title) {
        this.title = title;
    }

    public RealmResults<CategoryEntity> getCategories() {
        return categories;
    }

    @Override
    public void setFileName(String voiceNote) {
        this.voiceNote = voiceNote;
    }

    @Override
    public boolean isUnlocked() {
        return enabled;
    }

    @Override
    public RealmResults<CategoryEntity> getHeroes() {
        return categories;
    }
}
