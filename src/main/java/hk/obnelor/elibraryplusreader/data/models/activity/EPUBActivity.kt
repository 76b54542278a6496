/*
 * Holds one user's reading totals for a book and parcels itself by hand. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. Each nullable field is
 * preceded by an Int flag: 0 for null, 1 when a value follows.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import android.os.Parcel
import android.os.Parcelable

import hk.obnelor.elibraryplusreader.ELibraryReader

import java.util.UUID

/**
 * Defaults are evaluated on each construction, so an instance built without ids takes
 * ELibraryReader's book and user ids at that moment, plus a new random UUID.
 */
data class EPUBActivity(
    val id: String = UUID.randomUUID().toString(),
    val bookId: Int = ELibraryReader.bookId,
    val userId: Int = ELibraryReader.eClassUserId,
    val lastAccessed: Long? = null,
    val maxProgress: Int? = null,
    val totalReadingTime: Int = 0,
    val totalViews: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeInt(bookId)
            writeInt(userId)

            // A null lastAccessed writes only the flag, while a set one writes the flag and then a
            // Long, which is why the reader checks the flag first.
            if (lastAccessed == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(lastAccessed)
            }

            if (maxProgress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(maxProgress)
            }

            writeInt(totalReadingTime)
            writeInt(totalViews)
        }
    }

    class Creator : Parcelable.Creator<EPUBActivity> {
        override fun createFromParcel(parcel: Parcel): EPUBActivity =
            EPUBActivity(
                id = parcel.readString()!!,
                bookId = parcel.readInt(),
                userId = parcel.readInt(),
                lastAccessed = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                maxProgress = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                totalReadingTime = parcel.readInt(),
                totalViews = parcel.readInt()
            )

        override fun newArray(size: Int): Array<EPUBActivity?> =
            arrayOfNulls(size)
    }

    companion object {
        /**
         * Android finds the creator through a static CREATOR field; JvmField exposes it as a real
         * static field instead of a companion getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EPUBActivity> = Creator()
    }

}
