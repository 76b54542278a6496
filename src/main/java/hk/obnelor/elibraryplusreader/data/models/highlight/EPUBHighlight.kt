/*
 * Holds one highlight or underline in an EPUB book and makes it Parcelable so it can be passed
 * between Android components. writeToParcel writes the fields in a fixed order and nests the
 * content's own parcel form inside. CREATOR reads the fields back in that same order and restores
 * the three enums by name. If no values are given, a new highlight gets a random UUID, the current
 * book and user from ELibraryReader, and the current clock time.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import android.os.Parcel
import android.os.Parcelable
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import java.util.UUID

data class EPUBHighlight(
	val id: String = UUID.randomUUID().toString(),
	val bookId: Int = ELibraryReader.bookId,
	val userId: Int = ELibraryReader.eClassUserId,
	val href: String,
	val cfiRange: String,
	val content: EPUBHighlightContent,
	val type: EPUBHighlightType,
	val color: EPUBHighlightColor,
	var note: String = "",
	val date: Long = System.currentTimeMillis(),
	val pendingSyncStatus: PendingSyncStatus = PendingSyncStatus.NONE,
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			writeString(id)
			writeInt(bookId)
			writeInt(userId)
			writeString(href)
			writeString(cfiRange)
			// The nested content takes up three string slots here, so EPUBHighlightContent's read
			// and write order must stay matched with this sequence.
			content.writeToParcel(this, flags)
			// Enums are written by name, and createFromParcel restores them with valueOf, which
			// throws if a name matches no constant.
			writeString(type.name)
			writeString(color.name)
			writeString(note)
			writeLong(date)
			writeString(pendingSyncStatus.name)
		}
	}
	
	companion object CREATOR : Parcelable.Creator<EPUBHighlight> {

		override fun createFromParcel(parcel: Parcel): EPUBHighlight {
			// The arguments are positional and must follow the write order exactly, because one
			// read out of step shifts every later field.
			return EPUBHighlight(
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				EPUBHighlightContent.CREATOR.createFromParcel(parcel),
				EPUBHighlightType.valueOf(parcel.readString()!!),
				EPUBHighlightColor.valueOf(parcel.readString()!!),
				parcel.readString()!!,
				parcel.readLong(),
				PendingSyncStatus.valueOf(parcel.readString()!!)
			)
		}
		override fun newArray(size: Int): Array<EPUBHighlight?> = arrayOfNulls(size)
	}
	
}
