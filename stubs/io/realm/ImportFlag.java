// Stand-in for Realm's ImportFlag so that the generated proxies compile: SongRealmProxy.copyOrUpdate takes a set of
// them. The in-memory store (see Realm) makes no proxies and knows no import flags.
package io.realm;

public enum ImportFlag {
}
