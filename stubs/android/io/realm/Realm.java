// Stand-in for Realm Java (io.realm), whose native engine can't run on the JVM: one in-memory store
// shared by every instance, holding the objects themselves, with the members the reader calls.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmModel>> TABLES = new HashMap<>();
    static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();
    private static int depth;

    public interface Transaction { void execute(Realm realm); }

    /** The app's start: the in-memory store, like a new process's, begins empty, with no one listening. */
    public static void init(Context context) { synchronized (LOCK) { TABLES.clear(); } LISTENERS.clear(); }

    public static void setDefaultConfiguration(RealmConfiguration configuration) { }

    public static Object getDefaultModule() { return new Object(); }

    public static Realm getDefaultInstance() { return new Realm(); }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) { return new RealmQuery<>(clazz); }

    /**
     * Unlike Realm, nesting does not throw, a throwing transaction is not rolled back, and
     * listeners run synchronously on this thread after the outermost call.
     */
    public void executeTransaction(Transaction transaction) {
        boolean outermost;
        synchronized (LOCK) {
            outermost = depth++ == 0;
            try { transaction.execute(this); } finally { depth--; }
        }
        if (outermost) for (Runnable listener : LISTENERS) listener.run();
    }

    /** Stores the object, replacing the one with the same @PrimaryKey value. */
    public void insertOrUpdate(RealmModel object) {
        // Unlike Realm, this works outside a transaction and keeps the object itself, so later
        // edits to it change what queries find.
        synchronized (LOCK) {
            List<RealmModel> table = table(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object value = get(object, key);
                table.removeIf(o -> java.util.Objects.equals(get(o, key), value));
            }
            table.add(object);
        }
    }

    @Override public void close() { }

    static List<RealmModel> table(Class<?> clazz) {
        synchronized (LOCK) { return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>()); }
    }

    static void remove(RealmModel object) {
        synchronized (LOCK) { table(object.getClass()).removeIf(o -> o == object); }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try { return get(object, c.getDeclaredField(name)); } catch (NoSuchFieldException ignored) { }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass());
    }

    private static Object get(Object object, Field field) {
        try { field.setAccessible(true); return field.get(object); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
}
