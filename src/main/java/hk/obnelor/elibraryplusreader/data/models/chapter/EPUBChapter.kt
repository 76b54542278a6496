package hk.obnelor.elibraryplusreader.data.models.chapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so a chapter can be passed in a Bundle; level defaults to 0.
 */
@Parcelize
data class EPUBChapter(
    val id: String,   // for uniqueness of each chapter in a book
    val bookId: Int,
    val title: String?,
    val locatorHref: String,
    val progression: Double,
    val level: Int = 0
) : Parcelable
