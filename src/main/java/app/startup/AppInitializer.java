/*
 * Creates app startup components once each, in dependency order. discoverInitializers scans a
 * metadata Bundle for keys whose value equals the startup_provider_value string. It loads each
 * such key as a class, keeps those implementing Component, and initializes them. initialize builds
 * a component through its no-argument constructor, first initializes its dependencies recursively,
 * then calls create with the application context and caches the result per class. Callers get the
 * single shared instance through getInstance.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.helper.OpenDoorHelper;

import app.errors.StartupException;

import com.ralravik.eclassstudent.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AppInitializer instance;

    public static final Object lock = new Object();
    public final Context appContext;
    public final HashSet discovered;
    public final HashMap initialized;

    /**
     * Keeps the application context rather than the caller's, so this long-lived instance does not
     * hold a shorter-lived context.
     */
    public AppInitializer(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        discovered = new HashSet();
        initialized = new HashMap();
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverInitializers(Bundle bundle) {
        Context context = this.appContext;
        String string = context.getString(R.string.startup_provider_value);
        // A null bundle discovers and creates nothing.
        if (bundle != null) {
            try {
                // Classes currently being initialized, used to detect dependency cycles.
                HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        // A key naming a missing class aborts the whole scan with a
                        // StartupException. Classes that do not implement Component are skipped.
                        Class cls = Class.forName(str);
                        if (Component.class.isAssignableFrom(cls)) {
                            discovered.add(cls);
                        }
                    }
                }
                Iterator it = discovered.iterator();
                while (it.hasNext()) {
                    // Classes already created, for instance as another component's dependency,
                    // return their cached result instead of being created again.
                    initialize((Class) it.next(), hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e, 6);
            }
        }
    }

    public final Object initialize(Class cls, HashSet hashSet) {
        boolean u = OpenDoorHelper.isTraceEnabled();
        try {
            if (u) {
                OpenDoorHelper.beginTraceSection(cls.getSimpleName());
            }
            // A class already in the in-progress set means a cycle. For A depending on B, and B on
            // A: A and B are added, and the nested call for A throws IllegalStateException. Each
            // enclosing catch then wraps it, so the caller sees a StartupException.
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            } else if (this.initialized.containsKey(cls)) {
                return this.initialized.get(cls);
            } else {
                hashSet.add(cls);
                try {
                    // Requires a no-argument constructor. Any failure here, in a dependency or in
                    // create, is rethrown as a StartupException.
                    Component component = (Component) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = component.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!this.initialized.containsKey(dependency)) {
                                initialize(dependency, hashSet);
                            }
                        }
                    }
                    // All dependencies are created before this call, so for A depending on B, B's
                    // result is cached first.
                    Object result = component.create(this.appContext);
                    // Leaving the in-progress set after success means a later path reaching this
                    // class is not reported as a cycle; the cached result answers it instead.
                    hashSet.remove(cls);
                    this.initialized.put(cls, result);
                    return result;
                } catch (Throwable e) {
                    throw new StartupException(e, 6);
                }
            }
        } finally {
            Trace.endSection();
        }
    }
}
