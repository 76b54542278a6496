// Stand-in for Realm Java's io.realm.RealmConfiguration (see Realm.java); the store is in memory.
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public Builder name(String name) { return this; }
        public Builder modules(Object module, Object... more) { return this; }
        public Builder schemaVersion(long version) { return this; }
        public Builder deleteRealmIfMigrationNeeded() { return this; }
        public RealmConfiguration build() { return new RealmConfiguration(); }
    }
}
