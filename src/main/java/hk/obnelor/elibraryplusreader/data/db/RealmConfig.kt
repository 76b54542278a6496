package hk.obnelor.elibraryplusreader.data.db

import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Builds the single, app-wide Realm configuration and sets it as the
 * default configuration returned by `Realm.getDefaultInstance()`.
 */
object RealmConfig {

    fun init() {
        val config = RealmConfiguration.Builder()
            .name(DB_NAME)
            .modules(Realm.getDefaultModule())
            .schemaVersion(DB_VERSION)
            .deleteRealmIfMigrationNeeded() // use with caution, around upgrades with schema breaks it deletes the existing realm database on the phone
            .build()

        // Run once before any Realm.getDefaultInstance() call so it gets this file name, version
        // and reset-on-mismatch rule.
        Realm.setDefaultConfiguration(config)
    }

    private const val DB_NAME = "library.realm"
    /**
     * A schema change without a version bump and migration deletes the stored database.
     */
    private const val DB_VERSION = 1L
}
