/*
 * Holds one EPUB reading session (progress, optional position data, start and end timestamps) as a
 * Parcelable so it can be passed between Android components. writeToParcel and CREATOR must read
 * and write the fields in the same order, so any added or reordered field has to change in both
 * places. Constructor defaults give each log a new random UUID id, and bookId and userId are taken
 * from ELibraryReader.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import android.os.Parcel
import android.os.Parcelable
import hk.obnelor.elibraryplusreader.ELibraryReader
import java.util.UUID

data class EPUBProgressLog(
    val id: String = UUID.randomUUID().toString(),
    val bookId: Int = ELibraryReader.bookId,
    val userId: Int = ELibraryReader.eClassUserId,
    val progress: Int,
    val cfiRange: String? = null,
    val pageNum: Int? = null,
    val content: String? = null,
    val startTimestamp: Long,
    val endTimestamp: Long,
) : Parcelable {

    /**
     * Strings go in directly because Parcel accepts null strings, but a nullable Int does not. For
     * example, pageNum 12 is written as 1 then 12, and null is written as 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeInt(bookId)
        writeInt(userId)
        writeInt(progress)
        writeString(cfiRange)
        // presence flag, followed by the value when present
        if (pageNum != null) { writeInt(1); writeInt(pageNum) } else writeInt(0)
        writeString(content)
        writeLong(startTimestamp)
        writeLong(endTimestamp)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<EPUBProgressLog> {
            // Reads the values back in the order writeToParcel wrote them. The id cast throws if a
            // null string is found there.
            override fun createFromParcel(source: Parcel): EPUBProgressLog =
                EPUBProgressLog(
                    // id
                    source.readString() as String,
                    // bookId
                    source.readInt(),
                    // userId
                    source.readInt(),
                    // progress
                    source.readInt(),
                    // cfiRange
                    source.readString(),
                    // pageNum
                    if (source.readInt() != 0) source.readInt() else null,
                    // content
                    source.readString(),
                    // startTimestamp
                    source.readLong(),
                    // endTimestamp
                    source.readLong()
                )

            // This returns an empty array of the requested size, which is what Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<EPUBProgressLog?> = Array(size) { null }
        }
    }
}
