package app.data;

import java.util.Date;

/**
 * The shrunk accessors of a "Song" (app.db.AlarmEntity); SongRealmInterface names the same ones by schema name.
 */
public interface c1 {
    void J(String productId);

    void c0(Date lastPlayedAt);

    int P();

    void U(int seekTo);

    String V();

    String a();

    void c(String id);

    String d0();

    Date p();

    void g(String shortName);

    String h();

    void h0(boolean isUnlocked);

    String i();

    void l(String fullName);

    void s(String fileName);

    boolean t();
}
