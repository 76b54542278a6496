package hk.obnelor.elibraryplusreader.data.models.chapter

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 *  @property id unique id of a single chapter
 *  @property bookId book id (foreign key)
 *  @property title chapter title, may be null
 *  @property locatorHref href link for accessing a chapter
 *  @property progression reading progression of the chapter
 *  @property level level inside the table of contents (TOC)
 * */
open class RealmChapter : RealmObject() {
    @Required
    @PrimaryKey
    var id: String = ""

    var bookId: Int = 0

    /**
     * Left nullable, unlike id and locatorHref, because EPUBChapter.title may be null; the empty
     * default only seeds new objects.
     */
    var title: String? = ""

    @Required
    var locatorHref: String = ""

    var progression: Double = 0.0

    var level: Int = 0
}
