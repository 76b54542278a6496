/*
 * Immutable review that can be passed between Android components as a Parcelable. Default
 * arguments are evaluated on every construction, so each new review gets a fresh random UUID,
 * reads bookId and userId from ELibraryReader at that moment, and starts with status NONE.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import android.os.Parcelable
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
data class Review(
    val id: String = UUID.randomUUID().toString(),
    val bookId: Int = ELibraryReader.bookId,
    val userId: Int = ELibraryReader.eClassUserId,
    val nameZh: String,
    val nameEn: String,
    val content: String,
    val stars: Int,
    val likes: Int,
    val isLiked: Boolean,
    val date: Long,
    val pendingSyncStatus: PendingSyncStatus = PendingSyncStatus.NONE
) : Parcelable
