/*
 * Carries the highlighted text plus optional text before and after it, and parcels these three
 * strings in order. EPUBHighlight nests this parcel inside its own, so the read and write order
 * here must stay paired.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import android.os.Parcel
import android.os.Parcelable

class EPUBHighlightContent(
	val highlight: String,
	val before: String? = null,
	val after: String? = null
) : Parcelable {
	
	override fun describeContents(): Int = 0
	
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(highlight)
		dest.writeString(before)
		dest.writeString(after)
	}
	
	companion object CREATOR : Parcelable.Creator<EPUBHighlightContent> {
		
		override fun createFromParcel(parcel: Parcel): EPUBHighlightContent {
			return EPUBHighlightContent(
				parcel.readString() as String,
				parcel.readString(),
				parcel.readString())
		}
		
		override fun newArray(size: Int): Array<EPUBHighlightContent?> = arrayOfNulls(size)
	}
}
