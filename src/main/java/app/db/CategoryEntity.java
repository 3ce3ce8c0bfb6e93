package app.db;

import android.content.Context;
import android.content.res.Resources;

import app.data.a1;
import e.b.e1.n;
import app.data.j0;
import app.data.n0;

/**
 * The setters and getters below map to fields: c and a for uuid, l and h for title, g and i for
 * subtitle, O and o for note, Y and N for iconName.
 */
public class CategoryEntity extends n0 implements a1 {
    public String uuid;

    public String title;

    public String subtitle;

    public String note;

    public j0<AlarmEntity> alarms;

    public String iconName;

    public CategoryEntity() {
        // Lets a proxy subclass run its own set-up.
        if (this instanceof n) {
            ((n) this).l0();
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
            k.a.a.a_4.b("====== Drawable " + N() + " not found.");
        }
        return result;
    }

    @Override
    public void O(String note) {
        this.note = note;
    }

    @Override
    public j0 M() {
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
    public void g0(j0 alarms) {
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
}
