/*
 * Copies all six chapter fields one-to-one between EPUBChapter and the Realm-stored RealmChapter,
 * in both directions.
 */
package hk.obnelor.elibraryplusreader.data.models.chapter

/**
 * Inside apply, bare names refer to the new RealmChapter's fields, so the labels are needed to
 * read the source chapter.
 */
fun EPUBChapter.toRealmChapter() = RealmChapter().apply {
    id = this@toRealmChapter.id
    bookId = this@toRealmChapter.bookId
    title = this@toRealmChapter.title
    locatorHref = this@toRealmChapter.locatorHref
    progression = this@toRealmChapter.progression
    level = this@toRealmChapter.level
}

fun RealmChapter.toChapter() = EPUBChapter(
    id = id,
    bookId = bookId,
    title = title,
    locatorHref = locatorHref,
    progression = progression,
    level = level
)
