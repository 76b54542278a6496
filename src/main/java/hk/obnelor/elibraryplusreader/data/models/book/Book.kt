/*
 * Book is the app's book record, passed between Android components by a hand-written Parcelable
 * implementation. writeToParcel writes every field in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so any field added, removed or
 * reordered must be changed in both places. The custom copy only replaces the id, file path, book
 * type, structure and display settings, and carries every other field across unchanged.
 */
package hk.obnelor.elibraryplusreader.data.models.book

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.EPUBStructure

/**
 * All fields are read-only except totalPages, so an instance can have its page count changed after
 * construction.
 */
data class Book(
    val id: Int,
    val title: String,
    val author: String,
    val contributors: List<String>,
    val description: String? = null,
    val publisher: String? = null,
    val publishDate: String? = null,
    val coverPath: String? = null,
    val filePath: String,
    val language: String? = null,
    val rights: String? = null,
    val isbn: String? = null,
    var totalPages: Int = 0,
    val lastReadPosition: Int = 0,
    val category: String? = null,
    val fileSize: Long = 0,
    val version: String? = null,
    val importedAt: Long,
    val bookType: BookType = BookType.TEXT,
    val structure: EPUBStructure? = null,
    val displaySettings: EPUBDisplaySettings = EPUBDisplaySettings()
) : Parcelable {

    // 如果要修改書本資料，建立新 instance
    fun copy(
        newId: Int? = null,
        newFilePath: String? = null,
        newBookType: BookType? = null,
        newStructure: EPUBStructure? = null,
        newDisplaySettings: EPUBDisplaySettings? = null
    ): Book {
        // A null argument keeps the current value, so this method cannot clear structure back to
        // null; for example copy(newStructure = null) returns a book with the existing structure.
        return Book(
            id = newId ?: id,
            title = title,
            author = author,
            contributors = contributors,
            description = description,
            publisher = publisher,
            publishDate = publishDate,
            coverPath = coverPath,
            filePath = newFilePath ?: filePath,
            language = language,
            rights = rights,
            isbn = isbn,
            totalPages = totalPages,
            lastReadPosition = lastReadPosition,
            category = category,
            fileSize = fileSize,
            version = version,
            importedAt = importedAt,
            bookType = newBookType ?: bookType,
            structure = newStructure ?: structure,
            displaySettings = newDisplaySettings ?: displaySettings
        )
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the read order in createFromParcel, which reads positionally with no
     * field tags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(author)
        parcel.writeStringList(contributors)
        parcel.writeString(description)
        parcel.writeString(publisher)
        parcel.writeString(publishDate)
        parcel.writeString(coverPath)
        parcel.writeString(filePath)
        parcel.writeString(language)
        parcel.writeString(rights)
        parcel.writeString(isbn)
        parcel.writeInt(totalPages)
        parcel.writeInt(lastReadPosition)
        parcel.writeString(category)
        parcel.writeLong(fileSize)
        parcel.writeString(version)
        parcel.writeLong(importedAt)
        // The enum is written by its constant name, and createFromParcel rebuilds it with
        // BookType.valueOf.
        parcel.writeString(bookType.name)
        // writeTypedObject writes a presence marker before the object, so readTypedObject can give
        // back null for a missing structure.
        parcel.writeTypedObject(structure, flags)  // 自動處理可空
        // The display settings are written inline with no null marker, and createFromParcel reads
        // them back through the parcelize-generated creator.
        displaySettings.writeToParcel(parcel, flags)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable machinery
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<Book> {
        /**
         * Arguments are positional and follow the write order. The !! reads on title, author,
         * contributors, filePath and the book type name throw if the parcel holds null there.
         */
        override fun createFromParcel(source: Parcel) = Book(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.createStringArrayList()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readLong(),
            source.readString(),
            source.readLong(),
            BookType.valueOf(source.readString()!!),
            source.readTypedObject(EPUBStructure.CREATOR),  // 自動處理可空
            parcelableCreator<EPUBDisplaySettings>().createFromParcel(source)
        )

        /**
         * Allocates an array of nulls that the framework fills when it unparcels Book arrays.
         */
        override fun newArray(size: Int) = arrayOfNulls<Book>(size)
    }
}
