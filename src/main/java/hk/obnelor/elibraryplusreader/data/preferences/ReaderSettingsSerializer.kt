/*
 * Converts ReaderSettings to and from UTF-8 JSON for DataStore, which calls readFrom when it loads
 * and writeTo after each update.
 */
package hk.obnelor.elibraryplusreader.data.preferences

import androidx.datastore.core.Serializer
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

object ReaderSettingsSerializer : Serializer<ReaderSettings> {
    /**
     * Fields other than fontSizeRatio keep the ReaderSettings constructor defaults. DataStore uses
     * this value when no file exists or decoding fails.
     */
    override val defaultValue: ReaderSettings = ReaderSettings(
        fontSizeRatio = 2.0f
    )

    override suspend fun readFrom(input: InputStream): ReaderSettings =
        try {
            Json.decodeFromString(
                ReaderSettings.serializer(),
                input.readBytes().decodeToString()
            )
        } catch (e: SerializationException) {
            // Only decoding errors fall back to defaultValue. Other exceptions from reading the
            // stream still reach DataStore.
            e.printStackTrace()
            defaultValue
        }

    override suspend fun writeTo(t: ReaderSettings, output: OutputStream) {
        withContext(Dispatchers.IO) {
            output.write(
                Json.encodeToString(
                    ReaderSettings.serializer(),
                    t
                ).encodeToByteArray()
            )
        }
    }
}
