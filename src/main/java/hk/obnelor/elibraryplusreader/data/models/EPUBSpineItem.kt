/*
 * Holds one spine entry: a required idref and an optional id. It is serializable and Parcelable;
 * writeToParcel writes the two strings in a fixed order, and the nested Creator reads them back in
 * that same order.
 */
package hk.obnelor.elibraryplusreader.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class EPUBSpineItem(
    val idref: String,
    val id: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idref)
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPUBSpineItem> = Creator()
    }

    class Creator : Parcelable.Creator<EPUBSpineItem> {
        override fun createFromParcel(parcel: Parcel): EPUBSpineItem {
            return EPUBSpineItem(
                idref = parcel.readString()!!,
                id = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EPUBSpineItem?> {
            return arrayOfNulls(size)
        }
    }
}
