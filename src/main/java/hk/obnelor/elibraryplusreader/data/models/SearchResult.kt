/*
 * Wraps a Readium Locator with an optional display title so that a search hit can be written to
 * and restored from an Android Parcel.
 */
package hk.obnelor.elibraryplusreader.data.models

import android.os.Parcel
import android.os.Parcelable
import org.readium.r2.shared.publication.Locator

data class SearchResult(
    val locator: Locator,
    val displayTitle: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(locator, flags)
        parcel.writeString(displayTitle)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(parcel: Parcel): SearchResult {
            // Reads the fields in the same order that writeToParcel wrote them. The Locator read
            // is asserted non-null, so a parcel without one throws.
            return SearchResult(
                parcel.readParcelable<Locator>(SearchResult::class.java.classLoader)!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SearchResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResult> = Creator()
    }
}
