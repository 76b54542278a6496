/*
 * Exposes the stored reader settings as a flow and changes one field at a time through the shared
 * DataStore, copying the current value so the other fields are kept.
 */
package hk.obnelor.elibraryplusreader.data.repository

import android.content.Context
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import kotlinx.coroutines.flow.Flow

class SettingsRepository(private val context: Context) {

    /**
     * Flow of current settings
     */
    val settings: Flow<ReaderSettings> = context.settingsDataStore.data

    suspend fun updateColumnCount(columnCount: Int) {
        // updateData applies the copy to the latest stored value and writes it to the file before
        // returning.
        context.settingsDataStore.updateData {
            it.copy(columnCount = columnCount)
        }
    }

    suspend fun updateFontSize(fontSizeRatio: Float) {
        context.settingsDataStore.updateData {
            it.copy(fontSizeRatio = fontSizeRatio)
        }
    }

    suspend fun updateTheme(theme: ReaderSettings.Theme) {
        context.settingsDataStore.updateData {
            it.copy(theme = theme)
        }
    }
}
