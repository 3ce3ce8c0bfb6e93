package app.db;

import android.content.Context;
import android.content.res.Resources;

import app.data.a1;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;
import io.realm.RealmObject;
import app.data.HeroProxyInterface;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import timber.log.Timber;

/**
 * The setters and getters below map to fields: c and a for uuid, l and h for title, g and i for
 * subtitle, O and o for note, Y and N for iconName.
 */
@RealmClass(name = "Hero")
public class CategoryEntity extends RealmObject implements a1, HeroProxyInterface {
    @RealmField(name = "id")
    public String uuid;

    @RealmField(name = "fullName")
    public String title;

    @RealmField(name = "shortName")
    public String subtitle;

    @RealmField(name = "description")
    public String note;

    @RealmField(name = "songs")
    public RealmList<AlarmEntity> alarms;

    @RealmField(name = "drawableName")
    public String iconName;

    public CategoryEntity() {
        // Lets a proxy subclass run its own set-up.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).l0();
        }
    }

    /**
     * Looks up iconName as a drawable in this app's package and returns 0, after logging, when no
     * such drawable exists, so callers must handle 0.
     */
    public int resolveDrawableId(Context context) {
        Resources resources = context.getResources();
        final int result = resources.getIdentifier(
                N(),
                "drawable",
                context.getPackageName()
        );
        if (result == 0) {
            Timber.e("====== Drawable " + N() + " not found.");
        }
        return result;
    }

    @Override
    public void O(String note) {
        this.note = note;
    }

    @Override
    public RealmList<AlarmEntity> M() {
        return alarms;
    }

    @Override
    public String N() {
        return iconName;
    }

    @Override
    public void Y(String iconName) {
        this.iconName = iconName;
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
    public void g(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void g0(RealmList<AlarmEntity> alarms) {
        this.alarms = alarms;
    }

    @Override
    public String h() {
        return title;
    }

    @Override
    public String i() {
        return subtitle;
    }

    @Override
    public void l(String title) {
        this.title = title;
    }

    @Override
    public String o() {
        return note;
    }

    // The accessors by schema name (HeroProxyInterface), over the same fields.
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
        return subtitle;
    }

    @Override
    public void setShortName(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getDescription() {
        return note;
    }

    @Override
    public void setDescription(String note) {
        this.note = note;
    }

    @Override
    public RealmList<AlarmEntity> getSongs() {
        return alarms;
    }

    @Override
    public void setSongs(RealmList<AlarmEntity> alarms) {
        this.alarms = alarms;
    }

    @Override
    public String getDrawableName() {
        return iconName;
    }

    @Override
    public void setDrawableName(String iconName) {
        this.iconName = iconName;
    }
}
