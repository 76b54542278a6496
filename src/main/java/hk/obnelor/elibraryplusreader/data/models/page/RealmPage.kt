/*
 * Realm storage form of a page. Because id is the primary key, each id names at most one stored
 * page.
 */
package hk.obnelor.elibraryplusreader.data.models.page

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmPage : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var chapterId: String = ""
    var headContent: String = ""
    var bodyContent: String = ""
    var bookId: Int = 0
    var pageNumber: Int = 0
}
