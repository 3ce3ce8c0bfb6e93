// Stand-in for Realm's RealmConfiguration so that the generated proxies compile: they read a realm's file path
// from it. The in-memory store (see Realm) keeps no file, so BaseRealm holds none of these.
package io.realm;

public class RealmConfiguration {
    /** The realm's file path; HeroProxy reads it as f. */
    public String f;

    public String getPath() {
        return f;
    }
}
