/*
 * Holds a book's average star rating and review count, made Parcelable so it can be passed between
 * Android components.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import android.os.Parcel
import android.os.Parcelable

import hk.obnelor.elibraryplusreader.ELibraryReader

data class ReviewMeta(
    val bookId: Int = ELibraryReader.bookId,
    val averageStarRating: Double,
    val totalReviews: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bookId)
        dest.writeDouble(averageStarRating)
        dest.writeInt(totalReviews)
    }

    class Creator : Parcelable.Creator<ReviewMeta> {
        override fun createFromParcel(parcel: Parcel): ReviewMeta {
            // Reads in the same int, double, int order that writeToParcel writes, so reordering
            // either side would put values in the wrong fields.
            return ReviewMeta(parcel.readInt(), parcel.readDouble(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ReviewMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReviewMeta> = Creator()
    }
}
