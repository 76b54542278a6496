// Stand-in for Realm Java's io.realm.RealmQuery (see Realm.java): filters the stored objects by field.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) { this.clazz = clazz; }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        conditions.add(o -> test.test(Realm.get(o, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) { return where(field, v -> Objects.equals(v, value)); }
    public RealmQuery<E> equalTo(String field, Integer value) { return where(field, v -> Objects.equals(v, value)); }
    public RealmQuery<E> notEqualTo(String field, String value) { return where(field, v -> !Objects.equals(v, value)); }
    public RealmQuery<E> in(String field, String[] values) { return where(field, v -> Arrays.asList(values).contains(v)); }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (RealmModel o : Realm.table(clazz)) if (conditions.stream().allMatch(c -> c.test(o))) found.add((E) o);
        }
        return new RealmResults<>(this, found);
    }

    /**
     * Unlike Realm, which loads these results in the background, this runs the query at once and
     * returns them loaded.
     */
    public RealmResults<E> findAllAsync() { return findAll(); }

    public E findFirst() { List<E> all = findAll(); return all.isEmpty() ? null : all.get(0); }

    public long count() { return findAll().size(); }
}
