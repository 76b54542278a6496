/*
 * Converts between the stored RealmBook and the in-memory Book, in both directions. The book type
 * goes across as its enum name, the EPUB structure as a JSON string, and the display settings as
 * separate flag properties. A bad stored type or structure JSON falls back to TEXT or null rather
 * than failing. lastReadPosition does not go across in either direction.
 */
package hk.obnelor.elibraryplusreader.data.models.book

import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.EPUBStructure
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun RealmBook.toBook(): Book {
    // A stored name that matches no BookType constant makes valueOf throw, so the book loads as
    // TEXT.
    val bookType = try {
        BookType.valueOf(this.bookTypeRawValue)
    } catch (_: Exception) {
        BookType.TEXT
    }

    // 還原 EPUBStructure
    val structure: EPUBStructure? = this.structureData?.let {
        // JSON that is malformed or no longer fits EPUBStructure gives a null structure instead of
        // failing the whole book. A null structureData also stays null.
        try {
            Json.decodeFromString<EPUBStructure>(it)
        } catch (_: Exception) {
            null
        }
    }

    // Each flag is copied one by one, so a new EPUBDisplaySettings field needs a matching line
    // here and in toRealmBook.
    val displaySettings = EPUBDisplaySettings(
        enableDisplayMode = this.enableDisplayMode,
        enableZoom = this.enableZoom,
        enableSearch = this.enableSearch,
        enableThemeSetting = this.enableThemeSetting,
        enableHighlight = this.enableHighlight,
        enableFontSize = this.enableFontSize,
        enableGlossary = this.enableGlossary,
        enableTTS = this.enableTTS,
        enableToc = this.enableToc,
        isRightToLeft = this.isRightToLeft
    )

    // lastReadPosition is always 0 here, whatever was stored, because toRealmBook never writes it.
    return Book(
        id = this.id,
        title = this.title,
        author = this.author,
        contributors = contributors.toList(),  // Realm List → 普通 List
        description = this.description,
        publisher = this.publisher,
        publishDate = this.publishDate,
        coverPath = this.coverPath,
        filePath = this.filePath,
        language = this.language,
        rights = this.rights,
        isbn = this.isbn,
        totalPages = this.totalPages,
        lastReadPosition = 0,
        category = this.category,
        fileSize = this.fileSize,
        version = this.version,
        importedAt = this.importedAt,
        bookType = bookType,
        structure = structure,
        displaySettings = displaySettings
    )
}

fun Book.toRealmBook(): RealmBook {
    return RealmBook().apply {
        id = this@toRealmBook.id
        title = this@toRealmBook.title
        author = this@toRealmBook.author
        // addAll appends to the list the new RealmBook already holds, and does not replace it.
        contributors.addAll(this@toRealmBook.contributors)
        description = this@toRealmBook.description
        publisher = this@toRealmBook.publisher
        publishDate = this@toRealmBook.publishDate
        coverPath = this@toRealmBook.coverPath
        filePath = this@toRealmBook.filePath
        language = this@toRealmBook.language
        rights = this@toRealmBook.rights
        isbn = this@toRealmBook.isbn
        totalPages = this@toRealmBook.totalPages
        category = this@toRealmBook.category
        fileSize = this@toRealmBook.fileSize
        version = this@toRealmBook.version
        importedAt = this@toRealmBook.importedAt

        // BookType → rawValue
        bookTypeRawValue = this@toRealmBook.bookType.name

        // EPUBStructure → 序列化
        structureData = this@toRealmBook.structure?.let {
            // If encoding fails, null is stored, and toBook then gives a null structure, so the
            // round trip drops the structure.
            try {
                Json.encodeToString(it)
            } catch (_: Exception) {
                null
            }
        }

        // 儲存 displaySettings
        enableDisplayMode = this@toRealmBook.displaySettings.enableDisplayMode
        enableZoom = this@toRealmBook.displaySettings.enableZoom
        enableSearch = this@toRealmBook.displaySettings.enableSearch
        enableThemeSetting = this@toRealmBook.displaySettings.enableThemeSetting
        enableHighlight = this@toRealmBook.displaySettings.enableHighlight
        enableFontSize = this@toRealmBook.displaySettings.enableFontSize
        enableGlossary = this@toRealmBook.displaySettings.enableGlossary
        enableTTS = this@toRealmBook.displaySettings.enableTTS
        enableToc = this@toRealmBook.displaySettings.enableToc
        // These flags mirror the EPUBDisplaySettings built in toBook.
        isRightToLeft = this@toRealmBook.displaySettings.isRightToLeft
    }
}
