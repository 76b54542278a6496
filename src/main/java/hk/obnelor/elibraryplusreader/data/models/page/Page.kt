/*
 * Immutable page of a book chapter, with RealmPage as its stored form.
 */
package hk.obnelor.elibraryplusreader.data.models.page

data class Page(
    val id: String,
    val bookId: Int,
    val chapterId: String,
    val headContent: String,
    val bodyContent: String,
    val pageNumber: Int
)
