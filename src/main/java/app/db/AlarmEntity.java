package app.db;

import app.data.c1;
import e.b.e1.n;
import app.data.n0;
import app.data.q0;

import java.util.Date;

/**
 * The setters and getters below map to fields: c and a for uuid, l and h for title, g and i for
 * tone, s and V for voiceNote.
 */
public class AlarmEntity extends n0 implements c1 {
    public String uuid;

    public String title;

    public String scheduledAt;

    public String tone;

    public String voiceNote;

    public boolean enabled;

    public int hour;

    public Date date;

    public final q0<CategoryEntity> categories;

    public AlarmEntity() {
        // Lets a proxy subclass run its own set-up.
        if (this instanceof n) {
            ((n) this).l0();
        }
        // The final field is assigned once here, to null, so getCategories always returns null.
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

    public q0 getCategories() {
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
}
