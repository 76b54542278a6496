// Stand-in for Realm Java's io.realm.RealmResults (see Realm.java): the objects a query found; its
// changeset observable emits the query's result again after each transaction.
package io.realm;

import io.reactivex.Observable;
import io.realm.rx.CollectionChange;
import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final List<E> items;

    RealmResults(RealmQuery<E> query, List<E> items) { this.query = query; this.items = items; }

    @Override public E get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }

    public boolean deleteAllFromRealm() {
        for (E item : items) Realm.remove(item);
        return !items.isEmpty();
    }

    public Observable<CollectionChange<RealmResults<E>>> asChangesetObservable() {
        return Observable.create(emitter -> {
            Runnable listener = () -> emitter.onNext(new CollectionChange<>(query.findAll()));
            Realm.LISTENERS.add(listener);
            emitter.setCancellable(() -> Realm.LISTENERS.remove(listener));
            listener.run();
        });
    }
}
