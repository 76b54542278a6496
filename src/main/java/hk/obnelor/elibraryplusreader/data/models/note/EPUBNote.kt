/*
 * Note on an EPUB location, Parcelable so it can travel in Android bundles and intents.
 */
package hk.obnelor.elibraryplusreader.data.models.note

import android.os.Parcelable
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * Defaults run at each construction, giving a fresh random UUID, the current ELibraryReader book
 * and user ids, and the current time.
 */
@Parcelize
data class EPUBNote(
    val id: String = UUID.randomUUID().toString(),
    val bookId: Int = ELibraryReader.bookId,
    val userId: Int = ELibraryReader.eClassUserId,
    val href: String,
    val cfiRange: String?,
    val pageNum: Int?,
    val content: String,
    val date: Long = System.currentTimeMillis(),
    var note: String,
    val pendingSyncStatus: PendingSyncStatus = PendingSyncStatus.NONE
) : Parcelable
