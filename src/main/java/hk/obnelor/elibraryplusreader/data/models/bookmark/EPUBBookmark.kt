/*
 * Holds one EPUB bookmark and flattens it into an Android Parcel so it can move between
 * components. writeToParcel and createFromParcel must handle the same fields in the same order.
 * The two enums travel as their constant names and are rebuilt with valueOf, so a name that is not
 * in the enum makes reading throw.
 */
package hk.obnelor.elibraryplusreader.data.models.bookmark

import android.os.Parcel
import android.os.Parcelable
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import java.util.UUID

data class EPUBBookmark(
    val id: String = UUID.randomUUID().toString(),
    val bookId: Int = ELibraryReader.bookId,
    val userId: Int = ELibraryReader.eClassUserId,
    val href: String,
    val cfiRange: String?,
    val pageNum: Int?,
    val content: String,
    val color: EPUBBookmarkColor,
    val date: Long = System.currentTimeMillis(),
    val pendingSyncStatus: PendingSyncStatus = PendingSyncStatus.NONE
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPUBBookmark> =
            object : Parcelable.Creator<EPUBBookmark> {
                override fun createFromParcel(parcel: Parcel): EPUBBookmark =
                    EPUBBookmark(
                        id = parcel.readString()!!,
                        bookId = parcel.readInt(),
                        userId = parcel.readInt(),
                        href = parcel.readString()!!,
                        cfiRange = parcel.readString(),
                        pageNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                        content = parcel.readString()!!,
                        color = EPUBBookmarkColor.valueOf(parcel.readString()!!),
                        date = parcel.readLong(),
                        pendingSyncStatus = PendingSyncStatus.valueOf(parcel.readString()!!)
                    )

                override fun newArray(size: Int): Array<EPUBBookmark?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(bookId)
        dest.writeInt(userId)
        dest.writeString(href)
        dest.writeString(cfiRange)
        // A presence flag precedes the nullable page number
        val pageNum = pageNum
        if (pageNum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pageNum)
        }
        dest.writeString(content)
        dest.writeString(color.name)
        dest.writeLong(date)
        dest.writeString(pendingSyncStatus.name)
    }
}
