/*
 * Defines a Realm-stored category, saved under the class name Hero, with string fields for its
 * names, description and icon, plus a list of AlarmEntity objects. The interface methods read and
 * write those fields directly. resolveDrawableId turns the stored icon name into an Android
 * drawable resource id at run time.
 */
package app.db;

import android.content.Context;
import android.content.res.Resources;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;
import io.realm.RealmObject;
import app.data.HeroProxyInterface;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import timber.log.Timber;

/**
 * The setters and getters below map to fields: setId and getId for uuid, setFullName and getFullName
 * for title, setShortName and getShortName for subtitle, setDescription and getDescription for note,
 * setDrawableName and getDrawableName for iconName.
 */
@RealmClass(name = "Hero")
public class CategoryEntity extends RealmObject implements HeroProxyInterface {
    @RealmField(name = "id")
    public String uuid;

    @RealmField(name = "fullName")
    public String title;

    @RealmField(name = "shortName")
    public String subtitle;

    @RealmField(name = "description")
    public String note;

    /**
     * AlarmEntity.categories is declared as linking objects over this list, so adding an alarm
     * here makes this category appear in that alarm's getCategories and getHeroes.
     */
    @RealmField(name = "songs")
    public RealmList<AlarmEntity> alarms;

    @RealmField(name = "drawableName")
    public String iconName;

    /**
     * A generated proxy subclass uses the instanceof branch to attach its object context.
     */
    public CategoryEntity() {
        // Lets a proxy subclass run its own set-up.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int resolveDrawableId(Context context) {
        Resources resources = context.getResources();
        // The name is looked up among the drawable resources of this app's package, and
        // getIdentifier returns 0 when nothing matches.
        final int result = resources.getIdentifier(
                getDrawableName(),
                "drawable",
                context.getPackageName()
        );
        // A missing drawable is only logged and 0 is still returned, so callers must check for 0
        // before using the value as a resource id.
        if (result == 0) {
            Timber.e("====== Drawable " + getDrawableName() + " not found.");
        }
        return result;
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
    public String getDrawableName() {
        return iconName;
    }

    @Override
    public void setDrawableName(String iconName) {
        this.iconName = iconName;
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
    public void setShortName(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Replaces the list reference itself rather than the contents of the current list.
     */
    @Override
    public void setSongs(RealmList<AlarmEntity> alarms) {
        this.alarms = alarms;
    }

    @Override
    public String getFullName() {
        return title;
    }

    @Override
    public String getShortName() {
        return subtitle;
    }

    @Override
    public void setFullName(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return note;
    }
}
