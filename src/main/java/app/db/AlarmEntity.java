package app.db;

import app.data.c1;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.RealmResults;
import app.data.SongRealmInterface;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.util.Date;

/**
 * The setters and getters below map to fields: c and a for uuid, l and h for title, g and i for
 * tone, s and V for voiceNote.
 */
@RealmClass(name = "Song")
public class AlarmEntity extends RealmObject implements c1, SongRealmInterface {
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
            ((RealmObjectProxy) this).l0();
        }
        // The final field is assigned once here, to null; the store fills it through reflection with the
        // heroes whose songs hold this song.
        categories = null;
    }

    @Override
    public void J(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    /**
     * c0 and p write and read date, and J and d0 write and read scheduledAt.
     */
    @Override
    public void c0(Date date) {
        this.date = date;
    }

    @Override
    public int P() {
        return hour;
    }

    @Override
    public void U(int hour) {
        this.hour = hour;
    }

    @Override
    public String V() {
        return voiceNote;
    }

    @Override
    public String a() {
        return uuid;
    }

    @Override
    public void c(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String d0() {
        return scheduledAt;
    }

    @Override
    public Date p() {
        return date;
    }

    @Override
    public void g(String tone) {
        this.tone = tone;
    }

    @Override
    public String h() {
        return title;
    }

    /**
     * h0 and t write and read enabled, and U and P write and read hour.
     */
    @Override
    public void h0(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String i() {
        return tone;
    }

    @Override
    public void l(String title) {
        this.title = title;
    }

    public RealmResults<CategoryEntity> getCategories() {
        return categories;
    }

    @Override
    public void s(String voiceNote) {
        this.voiceNote = voiceNote;
    }

    @Override
    public boolean t() {
        return enabled;
    }

    // The accessors by schema name (SongRealmInterface), over the same fields.
    @Override
    public String getId() {
        return uuid;
    }

    @Override
    public void setId(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getFullName() {
        return title;
    }

    @Override
    public void setFullName(String title) {
        this.title = title;
    }

    @Override
    public String getShortName() {
        return tone;
    }

    @Override
    public void setShortName(String tone) {
        this.tone = tone;
    }

    @Override
    public String getFileName() {
        return voiceNote;
    }

    @Override
    public void setFileName(String voiceNote) {
        this.voiceNote = voiceNote;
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
    public String getProductId() {
        return scheduledAt;
    }

    @Override
    public void setProductId(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    @Override
    public boolean isUnlocked() {
        return enabled;
    }

    @Override
    public void setUnlocked(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Date getLastPlayedAt() {
        return date;
    }

    @Override
    public void setLastPlayedAt(Date date) {
        this.date = date;
    }

    @Override
    public RealmResults<CategoryEntity> getHeroes() {
        return categories;
    }
}
