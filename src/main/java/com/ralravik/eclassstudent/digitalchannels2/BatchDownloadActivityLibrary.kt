/*
 * Builds a download-library instance for the "LibGlobalFetchLib" namespace and stores it in
 * fetchInstance. It sets the logger's name, makes a storage resolver over the app's
 * "_fetchData/temp" folder and a configuration. Then, holding the lock object q8.h_2.a, it reuses
 * the components registered under the namespace or builds and registers a new set, and bumps a
 * counter on the shared handler wrapper. Finally it unpacks the returned components into the
 * instance's constructor.
 */
package com.ralravik.eclassstudent.digitalchannels2

import android.content.Context
import android.os.Handler
import androidx.lifecycle.l0_2
import glue.j1_2
import i5.n_2
import q8.f_2
import v8.k_2

// Library code that was inlined into BatchDownloadActivity.onCreate (the download library's
// instance builder: its logger, storage resolver, configuration, database, listener coordinator
// and shared per-namespace modules) and moved out of it, unchanged; onCreate asks the library's
// public Fetch.Impl.getInstance instead, and no app code calls this.
fun BatchDownloadActivity.buildFetchInstance(appContext: Context) {
        val logger = u8.a_2.j
        val storageResolver = n_2(appContext, appContext.filesDir.absoluteFile.toString() + "/_fetchData/temp")
        // Only the default name "fetch2" is replaced, so a logger that already has another name
        // keeps it; the logger comes from a static field, so every other user of that object sees
        // the new name.
        if (logger.a == "fetch2") {
            logger.a = "LibGlobalFetchLib"
        }
        val configuration = l8.c_2(appContext, u8.a_2.h, u8.a_2.b, logger, u8.a_2.i, storageResolver, u8.a_2.f)
        // Reuse the shared components of the namespace or create and register them
        val components = synchronized(q8.h_2.a) {
            val registry = q8.h_2.b
            val entry = registry.get("LibGlobalFetchLib") as q8.g_2?
            val created: j1_2
            // On reuse only the configuration is new, and the other seven parts come from the
            // registry entry, so instances built here share them.
            if (entry != null) {
                created = j1_2(configuration, entry.a, entry.b, entry.c, entry.d, entry.e, entry.f, entry.g)
            } else {
                val handlerWrapper = k_2()
                val settings = q8.m_2()
                val migrations = arrayOf(
                    n8.a_2(1, 2, 2), n8.a_2(2, 3, 5), n8.a_2(3, 4, 4), n8.a_2(4, 5, 1),
                    n8.a_2(5, 6, 0), n8.a_2(6, 7, 3)
                )
                // The database manager gets its own resolver over the same temp folder rather than
                // sharing storageResolver.
                val databaseStorageResolver =
                    n_2(appContext, appContext.filesDir.absoluteFile.toString() + "/_fetchData/temp")
                val databaseManager = m8.g_2(appContext, logger, migrations, settings, databaseStorageResolver)
                val databaseWrapper = com.facebook.soloader.n_2(databaseManager)
                val downloadProvider = r8.a_2(databaseWrapper)
                val cache = o8.a_2()
                val providerWrapper = l0_2(downloadProvider)
                val handler = q8.h_2.c
                val coordinator = G6.k_2(providerWrapper, downloadProvider, handler)
                created = j1_2(configuration, handlerWrapper, databaseWrapper, downloadProvider, providerWrapper, handler, cache, coordinator)
                val storage = created.f as t8.a_2
                // The entry's eighth part is the storage read from the new components' field f.
                registry.put(
                    "LibGlobalFetchLib",
                    q8.g_2(handlerWrapper, databaseWrapper, downloadProvider, providerWrapper, handler, cache, coordinator, storage)
                )
            }
            val sharedHandlerWrapper = created.b as k_2
            // The counter changes under the wrapper's own lock a and is left alone while b is set.
            synchronized(sharedHandlerWrapper.a) {
                if (!sharedHandlerWrapper.b) {
                    sharedHandlerWrapper.c++
                }
            }
            created
        }
        // Each part is read from a lettered field of components and cast to the type the
        // constructor needs; a field that holds another type throws ClassCastException here.
        val fetchConfiguration = components.a as l8.c_2
        val configLogger = fetchConfiguration.d
        val handlerWrapper = components.b as k_2
        val handler = components.d as Handler
        val requestHandler = components.g as q8.a_2
        val coordinator = components.e as G6.k_2
        val databaseWrapper = components.c as com.facebook.soloader.n_2
        fetchInstance = f_2(fetchConfiguration, handlerWrapper, handler, requestHandler, configLogger, coordinator, databaseWrapper)
}
