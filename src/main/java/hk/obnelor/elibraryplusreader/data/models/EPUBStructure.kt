/*
 * Holds an EPUB package layout: the spine, the manifest map, an optional media-type map and the
 * OPF file path, plus a directory derived from that path. It is both serializable and Parcelable.
 * writeToParcel flattens each list and map into a count followed by its entries. The nested
 * Creator rebuilds the object by reading the same fields in the same order.
 */
package hk.obnelor.elibraryplusreader.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class EPUBStructure(
    val spine: List<EPUBSpineItem>,
    val manifest: Map<String, String>,
    val mediaTypes: Map<String, String>? = null,
    val opfPath: String  // Path to OPF file
) : Parcelable {
    val opfDirectory: String
        get() {
            val lastSlash = opfPath.lastIndexOf('/')
            return if (lastSlash > 0) {
                opfPath.substring(0, lastSlash)
            } else {
                ""
            }
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Spine items are written as a count followed by each item's own parcel data
        dest.writeInt(spine.size)
        spine.forEach { it.writeToParcel(dest, flags) }
        // Manifest pairs follow, written in the map's iteration order.
        dest.writeInt(manifest.size)
        manifest.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
        // A 0/1 flag comes before the map, so that null and an empty map stay distinct after
        // reading.
        if (mediaTypes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mediaTypes.size)
            mediaTypes.forEach { (key, value) ->
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        // opfPath is written last because createFromParcel reads it after both maps; the write and
        // read orders must match.
        dest.writeString(opfPath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPUBStructure> = Creator()
    }

    class Creator : Parcelable.Creator<EPUBStructure> {
        override fun createFromParcel(parcel: Parcel): EPUBStructure {
            val spineSize = parcel.readInt()
            val spine = ArrayList<EPUBSpineItem>(spineSize)
            repeat(spineSize) {
                spine.add(EPUBSpineItem.CREATOR.createFromParcel(parcel))
            }

            val manifestSize = parcel.readInt()
            // LinkedHashMap keeps the order the entries were written in. A null key or value
            // throws.
            val manifest = LinkedHashMap<String, String>(manifestSize)
            repeat(manifestSize) {
                manifest[parcel.readString()!!] = parcel.readString()!!
            }

            val mediaTypes = if (parcel.readInt() == 0) {
                null
            } else {
                val mediaTypesSize = parcel.readInt()
                LinkedHashMap<String, String>(mediaTypesSize).also { map ->
                    repeat(mediaTypesSize) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }
            }

            return EPUBStructure(
                spine = spine,
                manifest = manifest,
                mediaTypes = mediaTypes,
                opfPath = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<EPUBStructure?> {
            return arrayOfNulls(size)
        }
    }
}
