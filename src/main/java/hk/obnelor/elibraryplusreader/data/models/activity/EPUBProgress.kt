/*
 * Holds one saved reading position for a book and device and parcels itself by hand, with Creator
 * reading the fields in exactly the order writeToParcel writes them. cfiRange and content go
 * through writeString, which carries null directly. pageNum needs a 0/1 flag before its Int.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import android.os.Parcel
import android.os.Parcelable

data class EPUBProgress(
    val id: Int,
    val bookId: Int,
    val userId: Int,
    val deviceType: String,
    val progress: Int,
    val cfiRange: String? = null,
    val pageNum: Int? = null,
    val content: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(id)
            writeInt(bookId)
            writeInt(userId)
            // deviceType is non-null, and createFromParcel asserts that with !! when reading it
            // back.
            writeString(deviceType)
            writeInt(progress)
            writeString(cfiRange)
            if (pageNum == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pageNum)
            }
            writeString(content)
        }
    }

    class Creator : Parcelable.Creator<EPUBProgress> {
        override fun createFromParcel(parcel: Parcel): EPUBProgress =
            EPUBProgress(
                id = parcel.readInt(),
                bookId = parcel.readInt(),
                userId = parcel.readInt(),
                deviceType = parcel.readString()!!,
                progress = parcel.readInt(),
                cfiRange = parcel.readString(),
                pageNum = if (parcel.readInt() == 0) {
                    // A flag of 0 means no Int was written for pageNum; otherwise the next Int is
                    // the page number.
                    null
                } else {
                    parcel.readInt()
                },
                content = parcel.readString()
            )

        override fun newArray(size: Int): Array<EPUBProgress?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPUBProgress> = Creator()
    }
}
