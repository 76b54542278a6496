// Stand-in for Realm Java's io.realm.rx.CollectionChange (see ../Realm.java).
package io.realm.rx;

public class CollectionChange<E> {
    private final E collection;

    public CollectionChange(E collection) { this.collection = collection; }

    public E getCollection() { return collection; }
}
