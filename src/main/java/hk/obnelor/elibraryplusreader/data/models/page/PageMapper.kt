/*
 * Converts between the immutable Page and the mutable RealmPage stored by Realm. Both directions
 * copy all six fields one to one, so a round trip keeps every value.
 */
package hk.obnelor.elibraryplusreader.data.models.page

fun RealmPage.toPage(): Page {
    return Page(
        id = id,
        bookId = bookId,
        chapterId = chapterId,
        headContent = headContent,
        bodyContent = bodyContent,
        pageNumber = pageNumber
    )
}

fun Page.toRealmPage(): RealmPage {
    val page = RealmPage().also {
        it.id = id
        it.bookId = bookId
        it.chapterId = chapterId
        it.headContent = headContent
        it.bodyContent = bodyContent
        it.pageNumber = pageNumber
    }
    return page
}
