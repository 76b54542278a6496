// Stand-in for Realm Java's io.realm.RealmObject (see Realm.java).
package io.realm;

public abstract class RealmObject implements RealmModel {
    public final void deleteFromRealm() { Realm.remove(this); }
}
