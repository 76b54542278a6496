/*
 * Declares the DataStore for reader settings, which is stored in reader_settings.json and encoded
 * by ReaderSettingsSerializer.
 */
@file:JvmName("SettingsRepositoryKt")

package hk.obnelor.elibraryplusreader.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.data.preferences.ReaderSettingsSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The delegate gives one instance per process. The SupervisorJob keeps one failed operation from
 * cancelling the store's IO scope.
 */
internal val Context.settingsDataStore: DataStore<ReaderSettings> by dataStore(
    fileName = "reader_settings.json",
    serializer = ReaderSettingsSerializer,
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
